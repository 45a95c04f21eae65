package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.RangedAttackAttribute;

/**
 * Lightning ranged attack at long range, one attack unless a count is given. The engine adds the
 * defender's lightning defence bonus and the lightning damage rules.
 */
public class LightingRangedAttack extends RangedAttackAttribute {

    private static final long serialVersionUID = 3979058735854610141L;

    public static final String TYPE = LightingRangedAttack.class.getSimpleName();

    public LightingRangedAttack() {

        this(1);

    }

    public LightingRangedAttack(int attacksCount) {

        super(attacksCount, Integer.MAX_VALUE, false, 13.5, false, 520);

    }

    @Override
    public String getAttributeString() {

        // Serialised as type and attack count, the form the String constructor parses back.
        return getType() + ',' + getAttacksCount();

    }

    public LightingRangedAttack(String argAttacksCount) {

        // A non-numeric argument throws NumberFormatException.
        this(Integer.parseInt(argAttacksCount));

    }

    @Override
    public String getDescriptionHtml() {

        return
                getAttacksCountDescription() +
                getLightningDamageRangedDescription(1)
                        ;

    }

    @Override
    public String getInfoString() {

        return getNameString() + " (" + getMultiTargetTag() + getRangeTag() + ")";

    }

    @Override
    public String getNameString() {

        return "Lightning";

    }

}
