/*
 * Defines the Magical Weapon enhancement, whose effect and description both come from the bonus
 * values passed to the superclass constructor. Its info string and name are the same text.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.EnhancementAttribute;

public final class MagicalWeapon extends EnhancementAttribute {

    private static final long serialVersionUID = 5306205135998142923L;

    public static final String TYPE = MagicalWeapon.class.getSimpleName();

    public MagicalWeapon() {
        super(60, 0, 0, Integer.MAX_VALUE, 2, 0, 0, 0, 0, 0.0, false);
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
        return "Magical Weapon";
    }
}
