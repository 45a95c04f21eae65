/*
 * Names a stone missile animation that runs from a start position to an end position.
 */
package com.fenveno.event.animation;

import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.event.animation.base.MissleAnimationEvent;

public class StoneMissleAnimationEvent extends MissleAnimationEvent {
	private static final long serialVersionUID = 1L;
	
	public StoneMissleAnimationEvent(final String id, final Coordinates startCoordinates, final Coordinates endCoordinates) {
		// Both numeric base arguments, one after each coordinate, are set to 1.0, so callers
		// cannot change them.
		super(id, startCoordinates, 1.0, endCoordinates, 1.0);
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName() + " [id=" + _id + ", startCoordinates=" + _startCoordinates + ", endCoordinates=" + _endCoordinates + "]";
	}
}
