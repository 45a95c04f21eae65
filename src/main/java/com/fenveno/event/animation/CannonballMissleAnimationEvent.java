/*
 * Missile animation event for a cannonball moving between two coordinates, always built with size
 * factor 1 at start and end.
 */
package com.fenveno.event.animation;

import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.event.animation.base.MissleAnimationEvent;

public class CannonballMissleAnimationEvent extends MissleAnimationEvent {

	private static final long serialVersionUID = 1L;

	public CannonballMissleAnimationEvent(String id, Coordinates startCoordinates, Coordinates endCoordinates) {
		super(id, startCoordinates, 1d, endCoordinates, 1d);
	}

	/**
	 * Size factors are omitted because the constructor always fixes them at 1.
	 */
	@Override
	public String toString() {
		return getClass().getSimpleName() + " [id=" + _id + ", startCoordinates=" + _startCoordinates + ", endCoordinates=" + _endCoordinates + "]";
	}
}
