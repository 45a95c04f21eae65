/*
 * Missile animation event for a freeze wave whose start and end size factors are chosen by the
 * caller, so its size can differ from start to end.
 */
package com.fenveno.event.animation;

import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.event.animation.base.MissleAnimationEvent;

public class FreezeWaveMissleAnimationEvent extends MissleAnimationEvent {

	private static final long serialVersionUID = 1L;

	public FreezeWaveMissleAnimationEvent(String id, Coordinates startCoordinates, double startSizeFactor, Coordinates endCoordinates, double endSizeFactor) {
		super(id, startCoordinates, startSizeFactor, endCoordinates, endSizeFactor);
	}

	/**
	 * Both size factors are printed, as they vary per event instead of being fixed at 1.
	 */
	@Override
	public String toString() {
		return getClass().getSimpleName() + " [id=" + _id + ", startCoordinates=" + _startCoordinates + ", startSizeFactor=" + _startSizeFactor + ", endCoordinates=" + _endCoordinates
				+ ", endSizeFactor=" + _endSizeFactor + "]";
	}
}
