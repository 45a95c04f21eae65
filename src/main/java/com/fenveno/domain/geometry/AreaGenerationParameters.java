package com.fenveno.domain.geometry;

import java.io.Serializable;

/**
 * Class encapsulating parameters to be used for generating an area.
 * 
 */
public class AreaGenerationParameters implements Serializable {

	private static final long serialVersionUID = 24463490404712737L;

	/**
	 * Defaults apply to every new instance until a setter changes them. No setter checks ranges,
	 * so negative or zero values are accepted as given.
	 */
	private double _pointsDistanceFactor = 0.7;

	private double _lineFlatnessFactor = 0.22;

	private double _edgeSharpness = -0.5;

	private double _curveSmoothness = 1.0;

	private int _bordersExtension = 2;

	private boolean _noAreaAdjustments = false;

	/**
	 * @return the noAreaAdjustments
	 */
	public boolean isNoAreaAdjustments() {
		return _noAreaAdjustments;
	}

	/***
	 * @return the _pointsDistanceFactor
	 */
	public double getPointsDistanceFactor() {
		return _pointsDistanceFactor;
	}

	/**
	 * @param pointsDistanceFactor
	 *            the _pointsDistanceFactor to set
	 */
	public void setPointsDistanceFactor(double pointsDistanceFactor) {
		this._pointsDistanceFactor = pointsDistanceFactor;
	}

	/**
	 * @return the _lineFlatnessFactor
	 */
	public double getLineFlatnessFactor() {
		return _lineFlatnessFactor;
	}

	/**
	 * @param lineFlatnessFactor
	 *            the _lineFlatnessFactor to set
	 */
	public void setLineFlatnessFactor(double lineFlatnessFactor) {
		this._lineFlatnessFactor = lineFlatnessFactor;
	}

	/**
	 * @return the _edgeSharpness
	 */
	public double getEdgeSharpness() {
		return _edgeSharpness;
	}

	/**
	 * @param edgeSharpness
	 *            the _edgeSharpness to set
	 */
	public void setEdgeSharpness(double edgeSharpness) {
		this._edgeSharpness = edgeSharpness;
	}

	/**
	 * @return the _curveSmoothness
	 */
	public double getCurveSmoothness() {
		return _curveSmoothness;
	}

	/**
	 * @param curveSmoothness
	 *            the _curveSmoothness to set
	 */
	public void setCurveSmoothness(double curveSmoothness) {
		this._curveSmoothness = curveSmoothness;
	}

	@Override
	public String toString() {
		// toString leaves out bordersExtension, so two instances that print alike may still differ
		// in that field.
		return "GenerationParameters [noAreaAdjustments=" + _noAreaAdjustments + ", curveSmoothness=" + _curveSmoothness + ", edgeSharpness=" + _edgeSharpness + ", lineFlatnessFactor=" + _lineFlatnessFactor + ", pointsDistanceFactor=" + _pointsDistanceFactor + "]";
	}

	public void setNoAreaAdjustments(boolean noAreaAdjustments) {
		this._noAreaAdjustments = noAreaAdjustments;

	}

	public int getBordersExtension() {
		return _bordersExtension;
	}

	public void setBordersExtension(int bordersExtension) {
		_bordersExtension = bordersExtension;
	}
}
