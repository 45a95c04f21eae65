/*
 * Animation event for a batch of game objects with one panicMove flag applied to the whole batch.
 */
package com.fenveno.event.animation;

import com.fenveno.event.animation.base.GameObjectAnimationEvent;

import java.util.Arrays;

public class PanicGameObjectAnimationEvent extends GameObjectAnimationEvent {
    
    private static final long serialVersionUID = 1L;

    final boolean _panicMove;
    
    public PanicGameObjectAnimationEvent(String id, long[] gameObjectIds, boolean panicMove) {
        super(id, gameObjectIds);
        _panicMove = panicMove;
    }

    @Override
    public String toString() {
        // The label printed here keeps the field's leading underscore, unlike the labels in
        // sibling events.
        return this.getClass().getSimpleName() + " [id=" + _id  + ", gameObjectIds=" + Arrays.toString(_gameObjectIds) + ", _panicMove=" + _panicMove + "]";
    }  
    
    /**
     * The getter returns the same flag that the constructor received.
     */
    public boolean isPanicMove() {
        return _panicMove;
    }
}
