/*
 * Melee attribute carrying a configurable attack bonus, by default -1. It can be rebuilt from text
 * through the String constructor. The bonus feeds both the serialized attribute string and the
 * HTML description.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

public final class WeakMeleeAttack extends Attribute {

    private static final long serialVersionUID = 3841034222551876014L;

    public static final String TYPE = WeakMeleeAttack.class.getSimpleName();

    @Override
    public String getAttributeString() {
        // Joins type and bonus with a comma, so the default instance gives "WeakMeleeAttack,-1";
        // the number after the comma is the form the String constructor accepts.
        return this.getType() + "," + _attackBonus;
    }

    private final int _attackBonus;

    public WeakMeleeAttack() {
        this(-1);
    }

    public WeakMeleeAttack(String argAttackBonusStrength) {
        // Integer.parseInt throws NumberFormatException if the argument is null or not a plain
        // integer.
        this(Integer.parseInt(argAttackBonusStrength));
    }

    public WeakMeleeAttack(int attackBonus) {
        super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
        _attackBonus = attackBonus;
    }

    @Override
    public String getDescriptionHtml() {
        return getBonusAttackDescription(getAttackBonus()) + getOnlyMeleeAttacksDescription();
    }

    @Override
    public String getInfoString() {
        return getNameString();
    }

    @Override
    public String getNameString() {
        return "Weak Melee Attack";
    }

    public int getAttackBonus() {
        return _attackBonus;
    }
}
