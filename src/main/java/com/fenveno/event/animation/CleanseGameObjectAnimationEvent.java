/*
 * Hands an event id and the ids of the objects to animate straight to GameObjectAnimationEvent,
 * adding only a text form.
 */
package com.fenveno.event.animation;

import com.fenveno.event.animation.base.GameObjectAnimationEvent;

import java.util.Arrays;

public class CleanseGameObjectAnimationEvent extends GameObjectAnimationEvent {

    private static final long serialVersionUID = 1L;

    public CleanseGameObjectAnimationEvent(String id, long[] gameObjectIds) {
        super(id, gameObjectIds);
    }

    @Override
    public String toString() {
        // Arrays.toString lists the ids, for example [3, 7].
        return this.getClass().getSimpleName() + " [id=" + _id + ", gameObjectIds=" + Arrays.toString(_gameObjectIds) + "]";
    }
}
