/*
 * A ranged magic-missile attack whose only per-instance value is the attack strength, which
 * defaults to 3. getAttributeString writes the strength out, and the String constructor parses it
 * back in. The description feeds the strength into an inherited magic-attack helper. Activation is
 * refused while the unit carries SuppressingChainItem, before the base checks run.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.RangedAttackAttribute;

public class MultiMagicMissleRangedAttack extends RangedAttackAttribute {
    private static final long serialVersionUID = -6229335445829708849L;
    
    public static final String TYPE = MultiMagicMissleRangedAttack.class.getSimpleName();
    
    /**
     * Set once in the int constructor and read by getAttributeString and getDescriptionHtml.
     */
    private final int _attackStrength;
    
    public MultiMagicMissleRangedAttack() {
        this(3 /*attack strength*/);
    }
    
    @Override
    public String getAttributeString() {
        // Writes type and strength separated by a comma, e.g. the default instance gives the type
        // followed by ",3".
        return getType() + "," + _attackStrength;
    }
    
    public MultiMagicMissleRangedAttack(final String argAttackStrength) {
        // Integer.parseInt throws NumberFormatException for text that is not an integer.
        this(Integer.parseInt(argAttackStrength));
    }
    
    public MultiMagicMissleRangedAttack(final int attackStrength) {
        super(3, Integer.MAX_VALUE, false, 10.5, false, 528);
        _attackStrength = attackStrength;
    }

    @Override
    public String getDescriptionHtml() {
        return
            getAttacksCountDescription() +
            getMagicAttackPlusOnePerLevelDescription(getAttackStrength()) +
            getMagicDamageRangedDescription(1) +
            getCanEquipMeleeWeapons()
        ;
    }

    @Override
    public String getInfoString() {
        return getNameString() + " (" + getRangeTag() + ")";
    }

    @Override
    public String getNameString() {
        return "Multi Magic Missile";
    }

    public int getAttackStrength() {
        return _attackStrength;
    }    

    @Override
    public boolean isActionActivateEnabled(final GameObject gameObject, final boolean unblocked) {
        // Checked before the base class, so the chain item disables the attack whatever the base
        // rules would allow.
        if (gameObject.hasActiveAttribute(SuppressingChainItem.TYPE)) {
            return false;
        }
        return super.isActionActivateEnabled(gameObject, unblocked);
    }

    @Override
    public boolean canUnitEquipMeleeWeapons() {
        return true;
    }
}
