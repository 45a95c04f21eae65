/*
 * Defines a ranged-attack attribute that holds one integer, the Defence limit above which enemy
 * Defence is ignored. The limit is fixed at construction and read through getDefenceLimit, both
 * for the HTML description and by callers. It can be built with the default of 3, from an int, or
 * from a string that is parsed into an int.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

/**
 * Ranged attacks ignore enemy Defence above a limit.
 */
public final class CriticalHit extends Attribute {

    private static final long serialVersionUID = 7339729659938415225L;

    public static final String TYPE = CriticalHit.class.getSimpleName();

    private final int _defenceLimit;

    /**
     * Default constructor.
     */
    public CriticalHit() {
        // The default limit is 3, so the description reads "Ignores enemy Defence above 3".
        this(3);
    }

    public CriticalHit(int defenceLimit) {
        super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
        _defenceLimit = defenceLimit;
    }


    /**
     * @see com.fenveno.domain.attribute.base.Attribute#getAttributeString()
     */
    @Override
    public String getAttributeString() {
        // Writes the type followed by the single limit value, for example ending in ",3" for the
        // default. That one value matches the one-argument String constructor below.
        return getType() + "," + _defenceLimit;
    }

    /**
     * Used for string generated attributes
     *
     * @param argMaxTargetDefence String
     */
    public CriticalHit(String argMaxTargetDefence) {
        // Integer.parseInt throws NumberFormatException for non-numeric text, so a malformed
        // attribute string fails here instead of producing a limit.
        this(Integer.parseInt(argMaxTargetDefence));
    }

    /**
     * @see com.fenveno.domain.attribute.base.Attribute#getDescriptionHtml()
     */
    @Override
    public String getDescriptionHtml() {
        return "&nbsp;\u2022 Ignores enemy Defence above " + getDefenceLimit() + "<br>"
                + getOnlyRangedAttacksDescription()
                + "<i>Defence reduction is applied before all other modifiers.</i><br>";
    }

    /**
     * @see com.fenveno.domain.attribute.base.Attribute#getInfoString()
     */
    @Override
    public String getInfoString() {
        return getNameString();
    }

    /**
     * @see com.fenveno.domain.attribute.base.Attribute#getNameString()
     */
    @Override
    public String getNameString() {
        return "Precision (ranged attack)";
    }

    public int getDefenceLimit() {
        return _defenceLimit;
    }

}
