/*
 * Marks a unit that strikes every adjacent enemy at once. The class only supplies fixed base-class
 * settings, a name and description text, with no behaviour of its own.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

public final class MultiAttack extends Attribute {
    private static final long serialVersionUID = -4692967041585728126L;
    
    public static final String TYPE = MultiAttack.class.getSimpleName();
    
    public MultiAttack() {
        super(
            60,
            0, 
            550,
            Integer.MAX_VALUE, 0, Integer.MAX_VALUE,
            false
        );
    }

    @Override
    public String getDescriptionHtml() {
        // Puts the attribute's own bullet first, then appends the inherited melee-only text.
        return
            "&nbsp;\u2022 Unit simultaneously attacks all surrounding enemies<br>" +
            getOnlyMeleeAttacksDescription()
        ;
    }

    @Override
    public String getInfoString() {
        return getNameString();
    }

    @Override
    public String getNameString() {
        return "Multi-Attack";
    }
}
