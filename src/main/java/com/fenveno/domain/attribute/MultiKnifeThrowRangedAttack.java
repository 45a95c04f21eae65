/*
 * A ranged knife-throw attack built from fixed base-class settings. Its description combines
 * inherited helpers for attack count, ranged damage and melee-weapon text. It hides its status
 * indicator once no uses remain and always allows melee weapons.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.RangedAttackAttribute;

public class MultiKnifeThrowRangedAttack extends RangedAttackAttribute {
    private static final long serialVersionUID = 3866367579075722952L;
    
    public static final String TYPE = MultiKnifeThrowRangedAttack.class.getSimpleName();

    public MultiKnifeThrowRangedAttack() {
        super(3, Integer.MAX_VALUE, false, 7.0, false, 533);
    }

    @Override
    public String getDescriptionHtml() {
        return
            getAttacksCountDescription() +
            getDamageRangedDescription(1) +
            getCanEquipMeleeWeapons()
        ;
    }

    @Override
    public String getInfoString() {
        return getNameString() + " (" + getRangeTag() + ")";
    }

    @Override
    public String getNameString() {
        return "Multi Knife Throw";
    }

    @Override
    public int getStatusIndicatorDisplayOrder(final GameObject gameObject) {
        // At zero or fewer uses left, the method returns 0 instead of the inherited display order.
        if (getUsesLeft() <= 0) {
            return 0;
        }
        return super.getStatusIndicatorDisplayOrder(gameObject); 
    }
    
    @Override
    public boolean canUnitEquipMeleeWeapons() {
        // Fixed true: a unit with this attack can still equip melee weapons.
        return true;
    }
}
