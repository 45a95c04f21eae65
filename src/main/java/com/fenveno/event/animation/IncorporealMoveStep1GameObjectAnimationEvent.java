/*
 * Animation event for the first step of an incorporeal move of exactly one game object, with a
 * fast-move flag; construction rejects any other number of ids.
 */
package com.fenveno.event.animation;

import com.fenveno.event.animation.base.GameObjectsAnimationEvent;
import com.fenveno.exception.InitializationException;

import java.util.Arrays;

public class IncorporealMoveStep1GameObjectAnimationEvent extends GameObjectsAnimationEvent {

	private static final long serialVersionUID = 1L;
	
	private final boolean _fastMove;

	public IncorporealMoveStep1GameObjectAnimationEvent(String id, long[] gameObjectIds, boolean fastMove) {
		super(id, gameObjectIds);
		_fastMove = fastMove;
		
		// Java requires super() first, so the length check runs after the parent has stored the
		// ids; 0 ids or 2 or more ids throw InitializationException.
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
