/*
 * Marks a group of game objects for a panic animation and records whether it is a panic move.
 * Readers get that flag through isPanicMove.
 */
package com.fenveno.event.animation;

import com.fenveno.event.animation.base.GameObjectsAnimationEvent;

import java.util.Arrays;

public class PanicGameObjectsAnimationEvent extends GameObjectsAnimationEvent {
	private static final long serialVersionUID = 1L;
	
	final boolean _panicMove;
	
	public PanicGameObjectsAnimationEvent(String id, long[] gameObjectIds, boolean panicMove) {
		super(id, gameObjectIds);
		
		this._panicMove = panicMove;
	}

	@Override
	public String toString() {
		// Arrays.toString prints the ids themselves rather than the array's identity hash.
		return this.getClass().getSimpleName() + " [id=" + _id + ", gameObjectIds=" + Arrays.toString(_gameObjectIds) + ", _panicMove=" + _panicMove + "]";
	}

	public boolean isPanicMove() {
		return _panicMove;
	}
}
