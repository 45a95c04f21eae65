/*
 * Requests the second step of a teleportation animation for exactly one game object. The
 * constructor refuses batches of ids.
 */
package com.fenveno.event.animation;

import com.fenveno.event.animation.base.GameObjectsAnimationEvent;
import com.fenveno.exception.InitializationException;

import java.util.Arrays;

public class TeleportationStep2GameObjectAnimationEvent extends GameObjectsAnimationEvent {
	private static final long serialVersionUID = 1L;
	
	public TeleportationStep2GameObjectAnimationEvent(String id, long[] gameObjectIds) {
		super(id, gameObjectIds);
		
		// Runs after super, on the inherited array. For example, an empty array or 2 ids throw
		// InitializationException, and 1 id passes.
		if (this._gameObjectIds.length != 1) {
			throw new InitializationException(this.getClass().getSimpleName() + " does not support batch animations");
		}
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName() + " [id=" + _id + ", gameObjectIds=" + Arrays.toString(_gameObjectIds) + "]";
	}
}
