/*
 * Animation event marking a fade-out for a batch of game objects. It carries one fastMove flag
 * that applies to the whole batch.
 */
package com.fenveno.event.animation;

import com.fenveno.event.animation.base.GameObjectAnimationEvent;

import java.util.Arrays;

public class IncorporealMoveFadeOutGameObjectAnimationEvent extends GameObjectAnimationEvent {
    
    private static final long serialVersionUID = 1L;

    /**
     * A single flag is shared by every id in the array; there is no per-object value.
     */
    private final boolean _fastMove;  

    public IncorporealMoveFadeOutGameObjectAnimationEvent(String id, long[] gameObjectIds, boolean fastMove) {
        super(id, gameObjectIds);

        _fastMove = fastMove;
    }
 
    @Override
    public String toString() {
        // The flag is included in the text so the two fade-out speeds can be told apart in logs.
        return this.getClass().getSimpleName() + " [id=" + _id  + ", gameObjectIds=" + Arrays.toString(_gameObjectIds) + ", fastMove=" + _fastMove + "]";
    }

    public boolean isFastMove() {
        return _fastMove;
    }
}
