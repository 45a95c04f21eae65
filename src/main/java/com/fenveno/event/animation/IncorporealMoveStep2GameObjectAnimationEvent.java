/*
 * Animation event for the second step of an incorporeal move of exactly one game object, with a
 * fast-move flag; any other number of ids is rejected.
 */
package com.fenveno.event.animation;

import com.fenveno.event.animation.base.GameObjectsAnimationEvent;
import com.fenveno.exception.InitializationException;

import java.util.Arrays;

public class IncorporealMoveStep2GameObjectAnimationEvent extends GameObjectsAnimationEvent {

	private static final long serialVersionUID = 1L;

	private final boolean _fastMove;
	
	public IncorporealMoveStep2GameObjectAnimationEvent(String id, long[] gameObjectIds, boolean fastMove) {
		super(id, gameObjectIds);
		_fastMove = fastMove;
		
		// The check must follow super(), so it reads the inherited field; an array of 0 ids or 2
		// or more ids throws InitializationException.
		if (_gameObjectIds.length != 1) {
			throw new InitializationException(getClass().getSimpleName() + " does not support batch animations");
		}
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [id=" + _id + ", gameObjectIds=" + Arrays.toString(_gameObjectIds) + ", fastMove=" + _fastMove + "]";
	}

	public boolean isFastMove() {
		return _fastMove;
	}
}
