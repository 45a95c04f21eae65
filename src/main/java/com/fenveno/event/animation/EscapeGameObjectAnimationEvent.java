/*
 * Animation event for exactly one game object. The id array goes to the base constructor first,
 * and its length is checked afterward.
 */
package com.fenveno.event.animation;

import com.fenveno.event.animation.base.GameObjectAnimationEvent;
import com.fenveno.exception.InitializationException;

import java.util.Arrays;

public class EscapeGameObjectAnimationEvent extends GameObjectAnimationEvent {
 
    private static final long serialVersionUID = 1L;

    public EscapeGameObjectAnimationEvent(String id, long[] gameObjectIds) {
        super(id, gameObjectIds);

        // Any length other than one, including an empty array, throws InitializationException
        // after the base constructor has already run.
        if (_gameObjectIds.length != 1) {
            throw new InitializationException(this.getClass().getSimpleName() + " does not support batch animations");
        }
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + " [id=" + _id  + ", gameObjectIds=" + Arrays.toString(_gameObjectIds) + "]";
    } 
}
