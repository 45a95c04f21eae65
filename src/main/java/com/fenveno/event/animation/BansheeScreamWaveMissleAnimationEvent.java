package com.fenveno.event.animation;

import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.event.animation.base.MissleAnimationEvent;

/**
 * Missile animation event for a banshee scream wave whose start and end size factors are supplied
 * by the caller, so its size can differ between start and end coordinates.
 */
public class BansheeScreamWaveMissleAnimationEvent extends MissleAnimationEvent {

	private static final long serialVersionUID = 1L;

	public BansheeScreamWaveMissleAnimationEvent(String id, Coordinates startCoordinates, double startSizeFactor, Coordinates endCoordinates, double endSizeFactor) {
		super(id, startCoordinates, startSizeFactor, endCoordinates, endSizeFactor);
	}

	/**
	 * Both size factors appear in the text, since they vary per event rather than being fixed at
	 * 1.
	 */
	@Override
	public String toString() {
		return getClass().getSimpleName() + " [id=" + _id + ", startCoordinates=" + _startCoordinates + ", startSizeFactor=" + _startSizeFactor + ", endCoordinates=" + _endCoordinates
				+ ", endSizeFactor=" + _endSizeFactor + "]";
	}
}
