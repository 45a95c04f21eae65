/*
 * Describes a background animation played at a terrain position. It holds the position, size,
 * rotation angle and direction, and a duration factor, all fixed once by the constructor.
 */
package com.fenveno.event.animation.base;

import com.fenveno.domain.geometry.Coordinates;

public abstract class TerrainEffectAnimationEvent extends AnimationEvent {

	private static final long serialVersionUID = 1L;

	protected final Coordinates _coordinates;
	protected final double _rotationRadians;
	protected final boolean _rotationDirectionClockwise;
	protected final double _size;

	/**
	 * animationDurationFactor is a factor applied to the animation to set its
	 * duration.
	 */
	public TerrainEffectAnimationEvent(String id, Coordinates coordinates, double size, double rotationRadians, boolean rotationDirectionClockwise, double animationDurationFactor) {
		super(id);
		_coordinates = coordinates;
		_size = size;
		_rotationRadians = rotationRadians;
		_rotationDirectionClockwise = rotationDirectionClockwise;
		_animationDurationFactor = animationDurationFactor;
	}

	/**
	 * Declared below the constructor, but as a final field without an initializer it is still
	 * assigned exactly once there, like the fields above.
	 */
	protected final double _animationDurationFactor;

	public Coordinates getCoordinates() {
		return _coordinates;
	}

	public double getRotationRadians() {
		return _rotationRadians;
	}

	public double getSize() {
		return _size;
	}

	/**
	 * Replaces the base default of false, so every subclass runs as a background animation unless
	 * it overrides this again.
	 */
	@Override
	public boolean isBackgroundAnimation() {
		return true;
	}

	public double getAnimationDurationFactor() {
		return _animationDurationFactor;
	}

	public boolean isRotationDirectionClockwise() {
		return _rotationDirectionClockwise;
	}

}
