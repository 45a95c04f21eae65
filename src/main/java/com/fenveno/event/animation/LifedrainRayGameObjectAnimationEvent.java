/*
 * Names a life drain ray animation between game objects. The ids, target id and hit flag go
 * unchanged to RayGameObjectAnimationEvent.
 */
package com.fenveno.event.animation;

import com.fenveno.event.animation.base.RayGameObjectAnimationEvent;

public class LifedrainRayGameObjectAnimationEvent extends RayGameObjectAnimationEvent {
	private static final long serialVersionUID = 1L;

	public LifedrainRayGameObjectAnimationEvent(String id, long[] gameObjectIds, long targetGameObjectId, boolean targetHit) {
		super(id, gameObjectIds, targetGameObjectId, targetHit);
	}

}
