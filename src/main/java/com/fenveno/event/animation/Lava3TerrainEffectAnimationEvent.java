/*
 * Names a further kind of lava terrain effect animation. Position, size, rotation, rotation
 * direction and duration factor go unchanged to TerrainEffectAnimationEvent, so the class adds
 * only its type and its text form.
 */
package com.fenveno.event.animation;

import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.event.animation.base.TerrainEffectAnimationEvent;

public class Lava3TerrainEffectAnimationEvent extends TerrainEffectAnimationEvent {
	private static final long serialVersionUID = 1L;
	
	public Lava3TerrainEffectAnimationEvent(final String id, final Coordinates coordinates, final double size, final double rotationRadians, final boolean rotationDirectionClockwise, final double animationDurationFactor) {
		super(id, coordinates, size, rotationRadians, rotationDirectionClockwise, animationDurationFactor);
	}

	@Override
	public String toString() {
		// Concatenating getClass() yields "class " plus the fully qualified name. The rotation
		// direction flag is not printed.
		return this.getClass() + " [_animationDurationFactor=" + _animationDurationFactor + ", _coordinates="
				+ _coordinates + ", _rotationRadians=" + _rotationRadians + ", _size=" + _size + ", _id=" + _id + "]";
	}
}
