/*
 * Ray animation from the given game objects to a single target object with a hit flag; it adds no
 * state and hands every argument to RayGameObjectAnimationEvent.
 */
package com.fenveno.event.animation;

import com.fenveno.event.animation.base.RayGameObjectAnimationEvent;

public class FastLightningRayGameObjectAnimationEvent extends RayGameObjectAnimationEvent {

	private static final long serialVersionUID = 1L;

	public FastLightningRayGameObjectAnimationEvent(String id, long[] gameObjectIds, long targetGameObjectId, boolean targetHit) {
		super(id, gameObjectIds, targetGameObjectId, targetHit);
	}
}
