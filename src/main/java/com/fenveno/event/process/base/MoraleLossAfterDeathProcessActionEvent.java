/*
 * Carries a single death for morale processing: the attacker, the object that died, and whether
 * the attack was melee. All three are fixed at construction and read back through getters.
 */
package com.fenveno.event.process.base;

import com.fenveno.domain.GameObject;

public class MoraleLossAfterDeathProcessActionEvent extends ProcessActionEvent {
    private static final long serialVersionUID = 1L;

    final GameObject _attacker;
    final GameObject _deadGameObject;
    /**
     * Read only through isMeleeAttack and set once by the constructor's meleeAttack argument.
     */
    final boolean _meleeAttack;

    public MoraleLossAfterDeathProcessActionEvent(String id, GameObject attacker, GameObject deadGameObject,
                                                  boolean meleeAttack) {
        super(id);
        _attacker = attacker;
        _deadGameObject = deadGameObject;
        _meleeAttack = meleeAttack;
    }

    public GameObject getAttacker() {
        return _attacker;
    }

    public GameObject getDeadGameObject() {
        return _deadGameObject;
    }

    public boolean isMeleeAttack() {
        return _meleeAttack;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + " [" + "id=" + _id + ", attacker=" + _attacker
                + ", deadGameObject=" + _deadGameObject + "]";
    }
}
