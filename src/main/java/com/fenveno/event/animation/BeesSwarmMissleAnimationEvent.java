/*
 * Missile animation event between a start and an end coordinate. It passes 1.0 for each numeric
 * argument the base class takes after a coordinate.
 */
package com.fenveno.event.animation;

import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.event.animation.base.MissleAnimationEvent;

public class BeesSwarmMissleAnimationEvent extends MissleAnimationEvent {

    private static final long serialVersionUID = 1L;

    public BeesSwarmMissleAnimationEvent(String id, Coordinates startCoordinates, Coordinates endCoordinates) {
        super(id, startCoordinates, 1.0, endCoordinates, 1.0);
    }

    @Override
    public String toString() {
        // Reports only the id and the two coordinates, not the fixed numeric values.
        return this.getClass().getSimpleName() + " [id=" + _id  + ", startCoordinates=" + _startCoordinates + ", endCoordinates=" + _endCoordinates + "]";
    }
}
