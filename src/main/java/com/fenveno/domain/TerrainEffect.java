/*
 * Serializable record of one effect placed on terrain, with an id, a type string, a position, a
 * size, a fixed rotation in radians, a spin direction and a factor that scales its animation
 * duration. All state is fixed at construction except the coordinates, which setCoordinates can
 * replace to move the effect.
 */
package com.fenveno.domain;

import com.fenveno.domain.geometry.Coordinates;

import java.io.Serializable;

public class TerrainEffect implements Serializable {

	private static final long serialVersionUID = 7011259091369120738L;
	
	/**
	 * A shared zero-length array has no elements that could change, so this one instance can stand
	 * for "no effects" without allocating a new array.
	 */
	public static final TerrainEffect[] EMPTY_TERRAINEFFECTS = new TerrainEffect[0];
	
	private final long _id;
	private final String _type;
	private final boolean _rotationDirectionClockwise;
	private final double _size;
	private final double _animationDurationFactor;
	
	private final double _rotationRadians;
	
	/**
	 * This is the only non-final field, and Coordinates must itself be serializable for an
	 * instance of this class to be written.
	 */
	private Coordinates _coordinates;
	
	public TerrainEffect(long id, String type, Coordinates coordinates, double size, double rotationRadians, boolean rotationDirectionClockwise, double animationDurationFactor) {
		this._id = id;
		this._type = type;
		this._coordinates = coordinates;
		this._size = size;
		this._rotationRadians = rotationRadians;
		this._rotationDirectionClockwise = rotationDirectionClockwise;
		this._animationDurationFactor = animationDurationFactor;
	}
	
	public Coordinates getCoordinates() {
		return _coordinates;
	}
	
	/**
	 * Only the reference is stored, so the caller and this effect share the same Coordinates
	 * object.
	 */
	public void setCoordinates(Coordinates coordinates) {
		_coordinates = coordinates;
	}

	public String getType() {
		return _type;
	}
	
	public long getId() {
		return _id;
	}
	
	public double getRotationRadians() {
		return _rotationRadians;
	}

	public double getSize() {
		return _size;
	}

	public double getAnimationDurationFactor() {
		return _animationDurationFactor;
	}

	public boolean isRotationDirectionClockwise() {
		return _rotationDirectionClockwise;
	}

}
