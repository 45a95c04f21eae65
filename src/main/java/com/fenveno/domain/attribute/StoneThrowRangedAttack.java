/*
 * Ranged attack attribute called Stone Throw that passes fixed settings to its base class and
 * builds its texts from inherited helpers.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.RangedAttackAttribute;

public class StoneThrowRangedAttack extends RangedAttackAttribute {
    private static final long serialVersionUID = -8006917437959647131L;

    public static final String TYPE = StoneThrowRangedAttack.class.getSimpleName();

    public StoneThrowRangedAttack() {
        super ( 1, Integer.MAX_VALUE, false, 7.0, false, 530 );
    }

    @Override
    public String getDescriptionHtml() {
        // Description is the attack-count text followed by the ranged damage text for argument 1.
        return
            getAttacksCountDescription () +
            getDamageRangedDescription ( 1 );
    }

    @Override
    public String getInfoString() {
        // Appends the base class's range tag in parentheses, giving "Stone Throw (<tag>)".
        return getNameString() + " (" + getRangeTag() + ")";
    }

    @Override
    public String getNameString() {
        return "Stone Throw";
    }
}
