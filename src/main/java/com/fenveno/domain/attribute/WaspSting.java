/*
 * Passive melee attribute whose only shown logic is display text: the HTML description joins a
 * bonus-poison-attack line, built from the two constants below, with a melee-only note, and the
 * info string is the plain display name.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

public final class WaspSting extends Attribute {

    private static final long serialVersionUID = 8143652692953360453L;

    public static final String TYPE = WaspSting.class.getSimpleName();

    /**
     * Both constants are used here only as arguments to the description helper, paired as bonus
     * value and defence limit.
     */
    public static final int ATTACKBONUS_LOW_DEFENSE = 2;
    public static final int LOW_DEFENSE_LIMIT = 3;

    public WaspSting() {
        super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
    }

    @Override
    public String getDescriptionHtml() {
        return getBonusPoisonAttackVsLowDefenceDescription(ATTACKBONUS_LOW_DEFENSE, LOW_DEFENSE_LIMIT) + getOnlyMeleeAttacksDescription();
    }

    @Override
    public String getInfoString() {
        return getNameString();
    }

    @Override
    public String getNameString() {
        return "Wasp's Sting";
    }
}
