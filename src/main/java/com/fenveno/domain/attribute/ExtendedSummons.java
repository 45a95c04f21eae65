/*
 * Carries a text-only attribute shown as "Advanced Summoning", whose description states the extra
 * summon duration from BONUSTURNS_SUMMONS.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

/**
 * Makes summoned units last longer on the board.
 * 
 *
 */
public class ExtendedSummons extends Attribute {

    private static final long serialVersionUID = 3118503114924091087L;
    public static final String TYPE = ExtendedSummons.class.getSimpleName();
    /**
     * Public so other code can read it. In this class it only builds the description, which reads
     * "+2 turn(s)".
     */
    public static final int BONUSTURNS_SUMMONS = 2;

    // Constructors

    public ExtendedSummons() {
        super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
    }

    // Instance methods required to override from Attribute

    @Override
    public String getDescriptionHtml() {
        // The leading non-breaking space and bullet format this as a list entry inside larger
        // HTML.
        return "&nbsp;\u2022 Summoned units last for +" + BONUSTURNS_SUMMONS + " turn(s) longer";
    }

    @Override
    public String getInfoString() {
        return getNameString();
    }

    @Override
    public String getNameString() {
        return "Advanced Summoning";
    }

}
