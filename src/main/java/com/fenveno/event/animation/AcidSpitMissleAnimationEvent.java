/*
 * Missile animation event for an acid spit that travels from a start to an end coordinate, always
 * at size factor 1 at both ends.
 */
package com.fenveno.event.animation;

import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.event.animation.base.MissleAnimationEvent;

public class AcidSpitMissleAnimationEvent extends MissleAnimationEvent {

	private static final long serialVersionUID = 1L;

	public AcidSpitMissleAnimationEvent(String id, Coordinates startCoordinates, Coordinates endCoordinates) {
		super(id, startCoordinates, 1d, endCoordinates, 1d);
	}

	/**
	 * Size factors are left out of the text because the constructor always passes 1 for both.
	 */
	@Override
	public String toString() {
		return getClass().getSimpleName() + " [id=" + _id + ", startCoordinates=" + _startCoordinates + ", endCoordinates=" + _endCoordinates + "]";
	}
}
