/*
 * Missile animation event for a thrown knife travelling between two coordinates, always with size
 * factor 1 at both ends.
 */
package com.fenveno.event.animation;

import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.event.animation.base.MissleAnimationEvent;

public class KnifeThrowMissleAnimationEvent extends MissleAnimationEvent {

	private static final long serialVersionUID = 1L;

	public KnifeThrowMissleAnimationEvent(String id, Coordinates startCoordinates, Coordinates endCoordinates) {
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
