/*
 * Defines an enhancement attribute whose description lists its bonuses plus a note that the unit
 * won't gain Coward. It asks to be removed from any unit whose initial morale is zero.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.EnhancementAttribute;

import java.util.Set;

public final class Brave extends EnhancementAttribute {

    // FIELDS
    private static final long serialVersionUID = -5515572088950609847L;
    public static final String TYPE = Brave.class.getSimpleName();
    
    // CONTRUCTOR
    public Brave() {
        super(60, 0, 0, Integer.MAX_VALUE, 0, 0, 0, 0, 2, 0, false);
    }

    // BUSINESS METHODS
    @Override
    public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {
        // A zero initial morale forces removal regardless of the current attribute types. In every
        // other case the inherited removal rules decide.
        if (gameObject.getInitMorale() == 0)
            return true;
        return super.isToRemove(gameObject, currentAttributeTypes);
    }

    @Override
    public String getDescriptionHtml() {
        return getBonusesDescription() + "&nbsp;\u2022 " + "Unit won't gain <u>Coward</u>";
    }

    // SERVICE METHODS
    @Override
    public String getInfoString() {
        return getNameString();
    }

    @Override
    public String getNameString() {
        return "Brave";
    }
}
