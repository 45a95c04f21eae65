/*
 * Animation event carrying a turns-left count for a batch of game object ids. The count is stored
 * exactly as given, with no range check.
 */
package com.fenveno.event.animation;

import com.fenveno.event.animation.base.GameObjectAnimationEvent;

import java.util.Arrays;

public class CountdownGameObjectAnimationEvent extends GameObjectAnimationEvent {
 
    private static final long serialVersionUID = 1L;

    private final int _turnsLeft;

    public CountdownGameObjectAnimationEvent(String id, long[] gameObjectIds, int turnsLeft) {
        super(id, gameObjectIds);
        _turnsLeft = turnsLeft;
    }

    @Override
    public String toString() {
        // The count is printed after the ids, which are rendered with Arrays.toString.
        return this.getClass().getSimpleName() + " [id=" + _id  + ", gameObjectIds=" + Arrays.toString(_gameObjectIds) + ", turnsLeft=" + _turnsLeft + "]";
    } 
  
    public int getTurnsLeft() {
        return _turnsLeft;
    }
}
