/*
 * Defines the Bad Luck enhancement, whose only adjustable setting is a defence bonus defaulting to
 * -2; it writes itself as text and can be rebuilt from the number in that text.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.EnhancementAttribute;

public final class BadLuck extends EnhancementAttribute {

    private static final long serialVersionUID = 1741146211396068456L;

    public static final String TYPE = BadLuck.class.getSimpleName();

    public BadLuck() {
        // The default is a defence penalty, a bonus of -2.
        this(-2);
    }

    public BadLuck(int bonusDefence) {
        super(60, 0, 0, Integer.MAX_VALUE, 0, bonusDefence , 0, 0, 0, 0.0,false);
    }

    public String getAttributeString() {
        // Gives the type, a comma and the defence value, e.g. type,-2. The String constructor
        // accepts only the part after the comma.
        return getType() + "," + getBonusDefence();
    }

    public BadLuck(String argBonusDefence) {
        // Non-numeric input makes Integer.parseInt throw NumberFormatException instead of falling
        // back to the default.
        this(Integer.parseInt(argBonusDefence));
    }


    public String getDescriptionHtml() {
        return getBonusesDescription();
    }

    public String getInfoString() {
        return getNameString();
    }

    public String getNameString() {
        return "Bad Luck";
    }

}
