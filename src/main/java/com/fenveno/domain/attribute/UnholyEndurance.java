/*
 * Defines an enhancement attribute whose one varying value is a bonus to maximum hit points,
 * handed to the base constructor. It can be built with the default bonus of 1, from an int, or
 * from a decimal string, and getAttributeString writes the type and bonus joined by a comma.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.EnhancementAttribute;

public final class UnholyEndurance extends EnhancementAttribute {
    private static final long serialVersionUID = -2582371177844762505L;
    public static final String TYPE = UnholyEndurance.class.getSimpleName();

    public UnholyEndurance() {
        this(1);
    }

    public UnholyEndurance(int bonusMaxHitPoints) {
        super(60, 0, 0, Integer.MAX_VALUE, 0, 0, bonusMaxHitPoints, 0, 0, 0, false);
    }
    
    @Override
    public String getAttributeString() {
        // For example, a bonus of 3 yields the type followed by ",3".
        return getType() + "," + getBonusMaxHitPoints();
    }
    
    public UnholyEndurance(String argBonusMaxHitPoints) {
        // Integer.parseInt throws NumberFormatException on a non-numeric or out-of-range string,
        // so a malformed value fails construction.
        this(Integer.parseInt(argBonusMaxHitPoints));
    }
    
    @Override
    public String getDescriptionHtml() {
        return getBonusesDescription();
    }

    @Override
    public String getInfoString() {
        return getNameString();
    }

    @Override
    public String getNameString() {
        return "Unholy Endurance";
    }
}
