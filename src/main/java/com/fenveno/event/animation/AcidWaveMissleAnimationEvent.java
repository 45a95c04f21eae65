/*
 * Missile animation event for an acid wave whose start and end size factors come from the caller,
 * so the size can differ between the two coordinates.
 */
package com.fenveno.event.animation;

import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.event.animation.base.MissleAnimationEvent;

public class AcidWaveMissleAnimationEvent extends MissleAnimationEvent {

	private static final long serialVersionUID = 1L;

	public AcidWaveMissleAnimationEvent(String id, Coordinates startCoordinates, double startSizeFactor, Coordinates endCoordinates, double endSizeFactor) {
		super(id, startCoordinates, startSizeFactor, endCoordinates, endSizeFactor);
	}

	/**
	 * Unlike the fixed-size missiles, both size factors are printed here because each event can
	 * set its own.
	 */
	@Override
	public String toString() {
		return getClass().getSimpleName() + " [id=" + _id + ", startCoordinates=" + _startCoordinates + ", startSizeFactor=" + _startSizeFactor + ", endCoordinates=" + _endCoordinates
				+ ", endSizeFactor=" + _endSizeFactor + "]";
	}
}
