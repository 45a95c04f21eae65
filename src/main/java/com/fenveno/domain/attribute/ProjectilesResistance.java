/*
 * Defines the Projectiles Resistance attribute as a type key plus its display text. The class
 * holds no combat logic of its own, so the resistance it describes depends on code that reads its
 * TYPE.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

/**
 * ProjectilesResistance attribute. Resists critical hits of ranged attacks.
 */
public final class ProjectilesResistance extends Attribute {

    private static final long serialVersionUID = 5177613673847488771L;

    /**
     * The key is the simple class name, so renaming the class changes the string that lookups such
     * as hasActiveAttribute match against.
     */
    public static final String TYPE = ProjectilesResistance.class.getSimpleName();

    public ProjectilesResistance() {
        super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
    }

    /**
     * The last line states the vulnerability exception in plain text; the two helper lines limit
     * the resistance to critical hits and ranged attacks.
     */
    public String getDescriptionHtml() {
        return new StringBuilder()
            .append(getOnlyCriticalHitsDescription())
            .append(getOnlyRangedAttacksDescription())
                .append("<i>Does not protect against attack or spell if unit is vulnerable to it.</i><br>")
                .toString();
    }

    public String getInfoString() {
        return getNameString();
    }

    public String getNameString() {
        return "Projectiles Resistance";
    }
}
