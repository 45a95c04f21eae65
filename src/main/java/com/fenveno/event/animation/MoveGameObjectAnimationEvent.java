package com.fenveno.event.animation;

import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.event.animation.base.GameObjectAnimationEvent;
import com.fenveno.exception.InitializationException;

import java.util.Arrays;

/**
 * Animation event that moves exactly one game object from a start coordinate to an end coordinate
 * at a given speed.
 */
public class MoveGameObjectAnimationEvent extends GameObjectAnimationEvent {

    private static final long serialVersionUID = 1L;

    private final Coordinates _startCoordinates;
    private final Coordinates _endCoordinates;

    /**
     * The speed is stored raw; nothing here checks its sign or whether it is zero.
     */
    private final double _gameObjectSpeed;
    
    /**
     * The three fields are assigned before the batch check, so the check's exception is the only
     * rejection path for bad input.
     */
    public MoveGameObjectAnimationEvent(String id, long[] gameObjectIds, Coordinates startCoordinates, Coordinates endCoordinates, double gameObjectSpeed) {
        super(id, gameObjectIds);

        _startCoordinates = startCoordinates;
        _endCoordinates = endCoordinates;
        _gameObjectSpeed = gameObjectSpeed; 
        
        // Any id array whose length is not one throws InitializationException. This includes an
        // empty array, and a two-element array fails the same way.
        if (_gameObjectIds.length != 1) {
            throw new InitializationException(this.getClass().getSimpleName() + " does not support batch animations");
        }
    }

    public Coordinates getStartCoordinates() {
        return _startCoordinates;
    }

    public Coordinates getEndCoordinates() {
        return _endCoordinates;
    }
    
    @Override
    public String toString() {
        // Prints every stored value, including speed and both coordinates.
        return this.getClass().getSimpleName() + " [id=" + _id  + ", gameObjectIds=" + Arrays.toString(_gameObjectIds) + ", startCoordinates=" + _startCoordinates + ", endCoordinates=" + _endCoordinates + ", gameObjectSpeed=" + _gameObjectSpeed + "]";
    } 
  
    public double getGameObjectSpeed() {
        return _gameObjectSpeed;
    }
}
