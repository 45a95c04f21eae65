/*
 * Carries one ray animation from a single source game object toward a target object, recording
 * whether the ray hit that target. The constructor accepts only a one-element id array, so several
 * rays must be sent as separate events.
 */
package com.fenveno.event.animation.base;

import com.fenveno.exception.InitializationException;

import java.util.Arrays;

/**
 * Events that involve animating rays against a target.
 * 
 */
public abstract class RayGameObjectAnimationEvent extends GameObjectAnimationEvent {

	private static final long serialVersionUID = 1L;

	private final long _targetGameObjectId;
	private final boolean _targetHit;

	public RayGameObjectAnimationEvent(String id, long[] gameObjectIds, long targetGameObjectId, boolean targetHit) {
		super(id, gameObjectIds);
		_targetGameObjectId = targetGameObjectId;
		_targetHit = targetHit;
		// The check runs after super() has stored the array, so it reads the inherited field; {3}
		// passes, while {} or {3, 9} throws.
		if (super._gameObjectIds.length != 1) {
			throw new InitializationException(getClass().getSimpleName() + " does not support batch animations");
		}
	}

	public long getTargetGameObjectId() {
		return _targetGameObjectId;
	}

	public boolean isTargetHit() {
		return _targetHit;
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName() + " [id=" + super._id + ", gameObjectIds=" + Arrays.toString(super._gameObjectIds) + ", targetGameObjectId=" + _targetGameObjectId + ", targetHit="
				+ _targetHit + "]";
	}
}
