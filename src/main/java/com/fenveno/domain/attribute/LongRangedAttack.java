package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.RangedAttackAttribute;

/**
 * Arrow ranged attack at long range, one attack by default. It replaces MediumRangedAttack, which
 * removes itself once this is present.
 */
public class LongRangedAttack extends RangedAttackAttribute {

    private static final long serialVersionUID = 1149460453574190374L;

    public static final String TYPE = LongRangedAttack.class.getSimpleName();

    public LongRangedAttack() {

        this(1);

    }

    public LongRangedAttack(int attacksCount) {

        super(attacksCount, Integer.MAX_VALUE, false, 13.5, false, 527);

    }

    @Override
    public String getAttributeString() {

        return getType() + ',' + getAttacksCount();

    }

    public LongRangedAttack(String argAttacksCount) {

        // A non-numeric argument throws NumberFormatException.
        this(Integer.parseInt(argAttacksCount));

    }

    @Override
    public String getDescriptionHtml() {

        return
                getAttacksCountDescription() +
                getDamageRangedDescription(1)
                        ;

    }

    @Override
    public String getInfoString() {

        return getNameString() + " (" + getMultiTargetTag() + getRangeTag() + ")";

    }

    @Override
    public String getNameString() {

        return "Shoot Arrow";

    }

}
