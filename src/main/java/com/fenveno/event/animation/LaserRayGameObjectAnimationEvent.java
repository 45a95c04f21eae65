/*
 * Ray animation event from source objects to one target. Unlike the other ray events in this
 * package, it passes the caller's targetHit flag through to the base class.
 */
package com.fenveno.event.animation;

import com.fenveno.event.animation.base.RayGameObjectAnimationEvent;

public class LaserRayGameObjectAnimationEvent extends RayGameObjectAnimationEvent {

    private static final long serialVersionUID = 1L;

    public LaserRayGameObjectAnimationEvent(String id, long[] sourceGameObjectIds, long targetGameObjectId, boolean targetHit) {
        super(id, sourceGameObjectIds, targetGameObjectId, targetHit);
    }
}
