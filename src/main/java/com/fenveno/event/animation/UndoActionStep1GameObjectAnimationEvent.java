/*
 * Requests the first step of an undo action animation for exactly one game object. The constructor
 * rejects batches.
 */
package com.fenveno.event.animation;

import com.fenveno.event.animation.base.GameObjectsAnimationEvent;
import com.fenveno.exception.InitializationException;

import java.util.Arrays;

public class UndoActionStep1GameObjectAnimationEvent extends GameObjectsAnimationEvent {
	private static final long serialVersionUID = 1L;
	
	public UndoActionStep1GameObjectAnimationEvent(String id, long[] gameObjectIds) {
		super(id, gameObjectIds);
		
		// Checks the inherited id array after super returns. An array of 0 or 2 ids throws
		// InitializationException.
		if (this._gameObjectIds.length != 1) {
			throw new InitializationException(this.getClass().getSimpleName() + " does not support batch animations");
		}
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName() + " [id=" + _id + ", gameObjectIds=" + Arrays.toString(_gameObjectIds) + "]";
	}
}
