/*
 * Records a kill as an event: the attacker plus every game object that died from it. The event id
 * goes to the ProcessActionEvent base.
 */
package com.fenveno.event.process;

import com.fenveno.domain.GameObject;
import com.fenveno.event.process.base.ProcessActionEvent;

import java.util.Arrays;

public class MoraleGainAfterKillProcessActionEvent extends ProcessActionEvent {

	private static final long serialVersionUID = 1L;

	final GameObject _attacker;

	/**
	 * The array is stored and returned as given, with no copy, so a change to its elements by
	 * anyone holding it shows in this event.
	 */
	final GameObject[] _deadGameObjects;

	public MoraleGainAfterKillProcessActionEvent(String id, GameObject attacker, GameObject[] deadGameObjects) {
		super(id);
		_attacker = attacker;
		_deadGameObjects = deadGameObjects;
	}

	public GameObject getAttacker() {
		return _attacker;
	}

	public GameObject[] getDeadGameObjects() {
		return _deadGameObjects;
	}

	@Override
	public String toString() {
		// Arrays.toString prints each element in turn, or "null" when the array itself is null.
		return getClass().getSimpleName() + " [id=" + _id + ", attacker=" + _attacker + ", deadGameObjects=" + Arrays.toString(_deadGameObjects) + "]";
	}

}
