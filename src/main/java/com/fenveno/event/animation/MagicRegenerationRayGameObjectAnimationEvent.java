/*
 * Names a magic regeneration ray animation. No hit flag is taken, and false is passed to
 * RayGameObjectAnimationEvent in its place.
 */
package com.fenveno.event.animation;

import com.fenveno.event.animation.base.RayGameObjectAnimationEvent;

public class MagicRegenerationRayGameObjectAnimationEvent extends RayGameObjectAnimationEvent {
	private static final long serialVersionUID = 1L;
	
	public MagicRegenerationRayGameObjectAnimationEvent(String id, long[] gameObjectIds, long targetGameObjectId) {
		super(id, gameObjectIds, targetGameObjectId, false);
	}
}
