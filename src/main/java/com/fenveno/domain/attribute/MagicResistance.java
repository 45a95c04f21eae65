/*
 * Models a permanent magic resistance whose only value is a resist chance (25 by default). Its
 * description shows the chance, and it removes itself when a stronger resistance or immunity is
 * among the unit's current attributes. The value goes into the attribute string, so the String
 * constructor can rebuild it.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;

import java.util.Set;

public class MagicResistance extends Attribute {

    private static final long serialVersionUID = -3603466708988330712L;

    public static final String TYPE = MagicResistance.class.getSimpleName();

    /**
     * Passed unchanged to the description and the attribute string; no range is checked.
     */
    private final int _resistChance;

    public MagicResistance() {
        this(25);
    }

    @Override
    public String getAttributeString() {
        return getType() + "," + getResistChance();
    }

    public MagicResistance(final int resistChance) {
        super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
        _resistChance = resistChance;
    }

    public MagicResistance(final String argResistChance) {
        // Integer.parseInt throws NumberFormatException on text that is not a plain integer.
        this(Integer.parseInt(argResistChance));
    }

    @Override
    public boolean isToRemove(final GameObject gameObject, final Set<String> currentAttributeTypes) {
        if (currentAttributeTypes.contains(ImprovedMagicResistance.TYPE)) {
            return true;
        }
        if (currentAttributeTypes.contains(MagicImmunity.TYPE)) {
            return true;
        }
        return super.isToRemove(gameObject, currentAttributeTypes);
    }

    @Override
    public String getDescriptionHtml() {
        return getMagicResistanceDescription(getResistChance());
    }

    public int getResistChance() {
        return _resistChance;
    }

    @Override
    public String getInfoString() {
        return getNameString();
    }

    @Override
    public String getNameString() {
        return "Magic Resistance";
    }
}
