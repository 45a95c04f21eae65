/*
 * Ray animation from the given game objects to one target object, with a hit flag; it adds no
 * state and passes every argument straight to RayGameObjectAnimationEvent.
 */
package com.fenveno.event.animation;

import com.fenveno.event.animation.base.RayGameObjectAnimationEvent;

public class DeathRayGameObjectAnimationEvent extends RayGameObjectAnimationEvent {

	private static final long serialVersionUID = 1L;

	public DeathRayGameObjectAnimationEvent(String id, long[] gameObjectIds, long targetGameObjectId, boolean targetHit) {
		super(id, gameObjectIds, targetGameObjectId, targetHit);
	}
}
