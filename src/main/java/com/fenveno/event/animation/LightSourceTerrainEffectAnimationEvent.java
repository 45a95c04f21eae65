/*
 * Names a light source terrain effect animation. All six constructor arguments go unchanged to
 * TerrainEffectAnimationEvent, which holds the fields that toString prints.
 */
package com.fenveno.event.animation;

import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.event.animation.base.TerrainEffectAnimationEvent;

public class LightSourceTerrainEffectAnimationEvent extends TerrainEffectAnimationEvent {
	/**
	 * Fixed stream version for Java serialization. Unlike its siblings it is not 1L, and changing
	 * it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1803301320392480475L;
	
	public LightSourceTerrainEffectAnimationEvent(String id, Coordinates coordinates, double size, double rotationRadians, boolean rotationDirectionClockwise,
			double animationDurationFactor) {
		super(id, coordinates, size, rotationRadians, rotationDirectionClockwise, animationDurationFactor);
	}

	@Override
	public String toString() {
		return this.getClass() + " [_animationDurationFactor=" + _animationDurationFactor + ", _coordinates="
				+ _coordinates + ", _rotationRadians=" + _rotationRadians + ", _size=" + _size + ", _id=" + _id + "]";
	}
}
