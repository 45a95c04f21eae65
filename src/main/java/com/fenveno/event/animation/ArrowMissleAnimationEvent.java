/*
 * Missile animation event drawn between two coordinates at size factor 1 at both ends, with an
 * integer arrow type stored as given and printed by toString.
 */
package com.fenveno.event.animation;

import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.event.animation.base.MissleAnimationEvent;

public class ArrowMissleAnimationEvent extends MissleAnimationEvent {

	private static final long serialVersionUID = 1L;

	/**
	 * Named arrow type values; the numbering jumps from 4 to 10 for the ballista, so the values do
	 * not form one contiguous range.
	 */
	public static final int ARROW_BOW			= 0;
	public static final int ARROW_FIRE_BOW		= 1;
	public static final int ARROW_POISON_BOW	= 2;
	public static final int ARROW_FREEZING_BOW	= 3;
	public static final int ARROW_LIGHTNING_BOW	= 4;
	public static final int ARROW_BALLISTA		= 10;

	private final int _arrowType;

	public ArrowMissleAnimationEvent(String id, Coordinates startCoordinates, Coordinates endCoordinates, int arrowType) {
		super(id, startCoordinates, 1d, endCoordinates, 1d);
		_arrowType = arrowType;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [id=" + _id + ", startCoordinates=" + _startCoordinates + ", endCoordinates=" + _endCoordinates + ", arrowType=" + _arrowType + "]";
	}

	/**
	 * Returns the raw int passed to the constructor, which may be any value, not only one of the
	 * constants above.
	 */
	public int getArrowType() {
		return _arrowType;
	}
}
