/*
 * Names a red fog terrain effect animation. Every constructor argument goes unchanged to
 * TerrainEffectAnimationEvent, so only the type and the text form are specific to this class.
 */
package com.fenveno.event.animation;

import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.event.animation.base.TerrainEffectAnimationEvent;

public class RedFogTerrainEffectAnimationEvent extends TerrainEffectAnimationEvent {
	private static final long serialVersionUID = 1L;
	
	public RedFogTerrainEffectAnimationEvent(final String id, final Coordinates coordinates, final double size, final double rotationRadians, final boolean rotationDirectionClockwise, final double animationDurationFactor) {
		super(id, coordinates, size, rotationRadians, rotationDirectionClockwise, animationDurationFactor);
	}

	@Override
	public String toString() {
		// Concatenating getClass() gives "class " plus the fully qualified name. The rotation
		// direction flag is left out of the text.
		return this.getClass() + " [_animationDurationFactor=" + _animationDurationFactor + ", _coordinates="
				+ _coordinates + ", _rotationRadians=" + _rotationRadians + ", _size=" + _size + ", _id=" + _id + "]";
	}
}
