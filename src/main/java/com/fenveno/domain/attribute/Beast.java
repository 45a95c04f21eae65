/*
 * Describes the Beast attribute for display only: the constructor passes fixed values to the
 * Attribute base, and the tooltip joins four base-class description helpers with two lines of
 * italic flavour text.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

public class Beast extends Attribute {

    public static final String TYPE = Beast.class.getSimpleName();
    private static final long serialVersionUID = 8556326108114258550L;

    public Beast() {
        super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
    }

    @Override
    public String getDescriptionHtml() {
        return getImmunityToFearDescription() +
                getCannotToBribedDescription() +
                getUnaffectedByRacialAnimosityMoraleDescription() +
                getIgnoredRacialAnimosityMoraleDescription() +
                "<i>Those wild and savage animals live across lands, occasionally</i><br>" +
                "<i>going after humans and their livestock.</i><br>";
    }

    @Override
    public String getInfoString() {
        // The info string is just the plain name, with no cost, cooldown or range tags added.
        return getNameString();
    }

    @Override
    public String getNameString() {
        return "Beast";
    }
}
