/*
 * Defines the Magical Armour enhancement, whose effect and description both come from the bonus
 * values passed to the superclass constructor. Its info string and name are the same text.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.EnhancementAttribute;

public final class MagicalArmor extends EnhancementAttribute {

    private static final long serialVersionUID = 6950146065614283113L;

    public static final String TYPE = MagicalArmor.class.getSimpleName();

    public MagicalArmor() {
        super(60, 0, 0, Integer.MAX_VALUE, 0, 2, 0, 0, 0, 0.0, false);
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
        return "Magical Armour";
    }
}
