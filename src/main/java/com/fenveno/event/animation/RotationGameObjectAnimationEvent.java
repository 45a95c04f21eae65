/*
 * Animation event that rotates exactly one game object from a start angle to an end angle, both in
 * radians.
 */
package com.fenveno.event.animation;

import com.fenveno.event.animation.base.GameObjectAnimationEvent;
import com.fenveno.exception.InitializationException;

import java.util.Arrays;

public class RotationGameObjectAnimationEvent extends GameObjectAnimationEvent {

    private static final long serialVersionUID = 1L;

    /**
     * Protected so subclasses can read the angles directly. The angles are stored as given, with
     * no normalization, so values outside a single turn pass through unchanged.
     */
    protected final double _startRadians;
    protected final double _endRadians;
    
    public RotationGameObjectAnimationEvent(String id, long[] gameObjectIds, double startRadians, double endRadians) {
        super(id, gameObjectIds);

        _startRadians = startRadians;
        _endRadians = endRadians;
        
        // Any id array whose length is not one throws InitializationException. This happens after
        // the angles are stored and after the base constructor has run.
        if (_gameObjectIds.length != 1) {
            throw new InitializationException(this.getClass().getSimpleName() + " does not support batch animations");
        }
    }

    @Override
    public String toString() {
        // Omits both angles, so the log text shows only the id and the object ids.
        return this.getClass().getSimpleName() + " [id=" + _id  + ", gameObjectIds=" + Arrays.toString(_gameObjectIds) + "]";
    } 
  
    public double getStartRadians() {
        return _startRadians;
    }
    
    public double getEndRadians() {
        return _endRadians;
    }
}
