/*
 * Upgrade attribute for a unit's second upgrade level; it adds the bonuses shown through
 * getBonusesDescription and asks to be removed as soon as the unit also carries Elite, so the two
 * levels are not kept active together.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.EnhancementAttribute;

import java.util.Set;

public final class Veteran extends EnhancementAttribute {

    private static final long serialVersionUID = -5123673146928379745L;
    public static final String TYPE = Veteran.class.getSimpleName();

    /**
     * Veteran is an endless upgrade (level 2) of given type ({@link #TYPE}); it is removed once the unit is Elite.
     */
    public Veteran() {

        super(60, 0, 0, Integer.MAX_VALUE, 1, 1, 1, 2, 1, 0, false);

    }

    @Override
    public boolean isToRemove(final GameObject gameObject, final Set<String> currentAttributeTypes) {

        // Elite takes precedence: its presence in the current type set forces removal regardless
        // of the inherited expiry rules.
        if (currentAttributeTypes.contains(Elite.TYPE)) {
            return true;
        }

        return super.isToRemove(gameObject, currentAttributeTypes);
    }

    @Override
    public String getInfoString() {
        return getNameString();
    }

    @Override
    public String getNameString() {
        return "Veteran";
    }

    @Override
    public String getDescriptionHtml() {
        final StringBuilder sb = new StringBuilder();

        // The level heading is a literal, so changing the upgrade level means editing this text as
        // well.
        sb.append("<u>Upgrade level ").append(2).append("</u>");
        sb.append("<br>");

        sb.append(getBonusesDescription());
        sb.append("<i>Certain skills and spells become more powerful</i>").append("<br>");
        sb.append("<i>when the unit advances.</i>").append("<br>");

        return sb.toString();
    }
}
