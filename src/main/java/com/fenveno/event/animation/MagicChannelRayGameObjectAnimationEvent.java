/*
 * Names a magic channel ray animation. Callers give no hit flag, and the constructor passes false
 * to RayGameObjectAnimationEvent in its place.
 */
package com.fenveno.event.animation;

import com.fenveno.event.animation.base.RayGameObjectAnimationEvent;

public class MagicChannelRayGameObjectAnimationEvent extends RayGameObjectAnimationEvent {
	private static final long serialVersionUID = 1L;

	public MagicChannelRayGameObjectAnimationEvent(String id, long[] gameObjectIds, long targetGameObjectId) {
		super(id, gameObjectIds, targetGameObjectId, false);
	}
}
