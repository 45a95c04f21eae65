/*
 * Defines a lightning ranged attack whose only adjustable setting is the attack count, three by
 * default. The attribute string is the type and the count, e.g. "MediumLightingRangedAttack,3",
 * and the String constructor parses that count text back into the int constructor.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.RangedAttackAttribute;

public class MediumLightingRangedAttack extends RangedAttackAttribute {

    private static final long serialVersionUID = -3892837075338933188L;

    public static final String TYPE = MediumLightingRangedAttack.class.getSimpleName();

    public MediumLightingRangedAttack() {

        this(3);

    }

    public MediumLightingRangedAttack(int attacksCount) {

        super(attacksCount, Integer.MAX_VALUE, false,10.5,false,524);

    }

    @Override
    public String getAttributeString() {

        return getType() + ',' + getAttacksCount();

    }

    /**
     * Integer.parseInt throws NumberFormatException on text that is not an integer, e.g. "three".
     */
    public MediumLightingRangedAttack(String argAttacksCount) {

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

        // Wraps the multi-target and range tags in parentheses after the name "Lightning".
        return getNameString() + " (" + getMultiTargetTag() + getRangeTag() + ")";

    }

    @Override
    public String getNameString() {

        return "Lightning";

    }

}
