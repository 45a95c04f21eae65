/*
 * An enhancement whose effect comes entirely from its constructor bonuses; the description is just
 * the base class bonuses text.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.EnhancementAttribute;

/**
 * Quickness enhancement.
 */
public final class Quickness extends EnhancementAttribute {

    private static final long serialVersionUID = -3106586630016104377L;

    public static final String TYPE = Quickness.class.getSimpleName();

    public Quickness() {
        super(60, 0, 0, Integer.MAX_VALUE, 0, 0, 0, 0, 0, 0.30000000000000004d, false);
    }

    public String getDescriptionHtml() {
        return getBonusesDescription();
    }

    public String getInfoString() {
        return getNameString();
    }

    public String getNameString() {
        return "Quickness";
    }
}
