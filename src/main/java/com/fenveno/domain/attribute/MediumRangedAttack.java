/*
 * Defines a ranged arrow attack with one attack by default, written out as type plus count. It is
 * marked for removal whenever a LongRangedAttack type is among the current attribute types;
 * otherwise the base rule decides.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.RangedAttackAttribute;

import java.util.Set;

public class MediumRangedAttack extends RangedAttackAttribute {

    private static final long serialVersionUID = -7024392505758466473L;

    public static final String TYPE = MediumRangedAttack.class.getSimpleName();

    public MediumRangedAttack() {

        // The default count is 1, so the string form is "MediumRangedAttack,1".
        this(1);

    }

    public MediumRangedAttack(int attacksCount) {

        super(attacksCount, Integer.MAX_VALUE, false,10.5,false,526);

    }

    @Override
    public String getAttributeString() {

        return getType() + ',' + getAttacksCount();

    }

    public MediumRangedAttack(String argAttacksCount) {

        // Rejects non-integer text with NumberFormatException before any object state is set.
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
    public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes)
    {

       // This check runs first, so a set holding both this type and LongRangedAttack removes this
       // attack whatever the base rule would say.
       if (currentAttributeTypes.contains(LongRangedAttack.TYPE))
       {

           return true;

       }

       return super.isToRemove(gameObject, currentAttributeTypes);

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
