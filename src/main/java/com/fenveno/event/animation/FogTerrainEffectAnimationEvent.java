/*
 * Terrain effect animation for fog at one coordinate, carrying size, rotation in radians, rotation
 * direction and a duration factor, all passed unchanged to TerrainEffectAnimationEvent.
 */
package com.fenveno.event.animation;

import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.event.animation.base.TerrainEffectAnimationEvent;

public class FogTerrainEffectAnimationEvent extends TerrainEffectAnimationEvent {

	private static final long serialVersionUID = 1L;

	public FogTerrainEffectAnimationEvent(String id, Coordinates coordinates, double size, double rotationRadians, boolean rotationDirectionClockwise, double animationDurationFactor) {
		super(id, coordinates, size, rotationRadians, rotationDirectionClockwise, animationDurationFactor);
	}

	/**
	 * Uses getClass() instead of the simple name, and the rotation direction flag is not printed.
	 */
	@Override
	public String toString() {
		return getClass() + " [_animationDurationFactor=" + _animationDurationFactor + ", _coordinates=" + _coordinates + ", _rotationRadians=" + _rotationRadians + ", _size=" + _size + ", _id="
				+ _id + "]";
	}
}
