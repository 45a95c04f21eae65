/*
 * Records one game object's death as an event: the attacker, the dead object, and whether the
 * killing attack was melee. All three are final and fixed at construction, and the event id goes
 * to the ProcessActionEvent base.
 */
package com.fenveno.event.process;

import com.fenveno.domain.GameObject;
import com.fenveno.event.process.base.ProcessActionEvent;

public class MoraleLossAfterDeathProcessActionEvent extends ProcessActionEvent {

	private static final long serialVersionUID = 1L;

	final GameObject _attacker;

	final GameObject _deadGameObject;

	/**
	 * Marks a melee kill apart from any other attack; unlike the other fields, toString does not
	 * print it.
	 */
	final boolean _meleeAttack;

	public MoraleLossAfterDeathProcessActionEvent(String id, GameObject attacker, GameObject deadGameObject, boolean meleeAttack) {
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
		return getClass().getSimpleName() + " [id=" + _id + ", attacker=" + _attacker + ", deadGameObject=" + _deadGameObject + "]";
	}

}
