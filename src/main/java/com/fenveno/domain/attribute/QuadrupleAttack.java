/*
 * Gives a unit four melee attacks. The class supplies only the type key and display text built
 * from the count 4.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

/**
 * QuadrupleAttack attribute. This game object can make 4 melee attacks!
 */
public final class QuadrupleAttack extends Attribute {

    private static final long serialVersionUID = -3808272736305128778L;

    public static final String TYPE = QuadrupleAttack.class.getSimpleName();

    public QuadrupleAttack() {
        super(60, 0, 557, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
    }

    public String getDescriptionHtml() {
        // The count passed here only sets the description text; this class does not itself change
        // how attacks resolve.
        return getMeleeAttacksCountDescription(4);
    }

    public String getInfoString() {
        return getNameString();
    }

    public String getNameString() {
        return "Quadruple Attack";
    }
}
