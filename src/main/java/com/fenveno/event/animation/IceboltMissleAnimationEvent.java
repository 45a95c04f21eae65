package com.fenveno.event.animation;

import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.event.animation.base.MissleAnimationEvent;

public class IceboltMissleAnimationEvent extends MissleAnimationEvent {

	private static final long serialVersionUID = 1L;

	public IceboltMissleAnimationEvent(String id, Coordinates startCoordinates, Coordinates endCoordinates) {
		// Size factors are fixed at 1 at both ends.
		super(id, startCoordinates, 1d, endCoordinates, 1d);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [id=" + _id + ", startCoordinates=" + _startCoordinates + ", endCoordinates=" + _endCoordinates + "]";
	}
}
