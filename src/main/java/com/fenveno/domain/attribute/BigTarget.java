/*
 * Marks a unit as easier to hit with ranged attacks. Its public constant holds the size of that
 * penalty, which the description shows.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

public final class BigTarget extends Attribute {

    public static final String TYPE = BigTarget.class.getSimpleName();
    /**
     * This is a positive size; the description passes it negated, so it shows as a defence penalty
     * of 2.
     */
    public static final int ATTACKBONUS_RANGED_VULNERABILITY = 2;
    private static final long serialVersionUID = -465722022940883177L;

    public BigTarget() {
        super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
    }

    @Override
    public String getDescriptionHtml() {
        return getBonusDefenceVsRangedDescription(-ATTACKBONUS_RANGED_VULNERABILITY);
    }

    @Override
    public String getNameString() {
        return "Big Target";
    }

    @Override
    public String getInfoString() {
        return getNameString();
    }

}
