/*
 * Names a screaming skull missile animation that runs from a start position to an end position.
 */
package com.fenveno.event.animation;

import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.event.animation.base.MissleAnimationEvent;

public class ScreamingSkullMissleAnimationEvent extends MissleAnimationEvent {
	private static final long serialVersionUID = 1L;
	
	public ScreamingSkullMissleAnimationEvent(final String id, final Coordinates startCoordinates, final Coordinates endCoordinates) {
		// Sets both numeric base arguments, the one after each coordinate, to 1.0, so callers
		// supply only the id and the two positions.
		super(id, startCoordinates, 1.0, endCoordinates, 1.0);
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName() + " [id=" + _id + ", startCoordinates=" + _startCoordinates + ", endCoordinates=" + _endCoordinates + "]";
	}
}
