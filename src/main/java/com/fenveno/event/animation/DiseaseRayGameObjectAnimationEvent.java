/*
 * Ray animation event from one or more source game objects to one target, with the base class's
 * target-hit argument fixed to false.
 */
package com.fenveno.event.animation;

import com.fenveno.event.animation.base.RayGameObjectAnimationEvent;

public class DiseaseRayGameObjectAnimationEvent extends RayGameObjectAnimationEvent {

    private static final long serialVersionUID = 1L;

    public DiseaseRayGameObjectAnimationEvent(String id, long[] sourceGameObjectIds, long targetGameObjectId) {
        super(id, sourceGameObjectIds, targetGameObjectId, false);
    }
}
