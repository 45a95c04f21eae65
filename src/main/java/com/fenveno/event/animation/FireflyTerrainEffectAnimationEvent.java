/*
 * Terrain effect animation for fireflies at one coordinate, with a size, a rotation in radians, a
 * rotation direction and a duration factor, all passed unchanged to TerrainEffectAnimationEvent.
 */
package com.fenveno.event.animation;

import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.event.animation.base.TerrainEffectAnimationEvent;

public class FireflyTerrainEffectAnimationEvent extends TerrainEffectAnimationEvent {

	private static final long serialVersionUID = 1L;

	public FireflyTerrainEffectAnimationEvent(String id, Coordinates coordinates, double size, double rotationRadians, boolean rotationDirectionClockwise,
			double animationDurationFactor) {
		super(id, coordinates, size, rotationRadians, rotationDirectionClockwise, animationDurationFactor);
	}

	/**
	 * getClass() prints the full class form rather than the simple name, and the rotation
	 * direction flag is not included.
	 */
	@Override
	public String toString() {
		return getClass() + " [_animationDurationFactor=" + _animationDurationFactor + ", _coordinates=" + _coordinates + ", _rotationRadians=" + _rotationRadians + ", _size=" + _size + ", _id="
				+ _id + "]";
	}
}
