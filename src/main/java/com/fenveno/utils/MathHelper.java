package com.fenveno.utils;

import java.awt.Point;

/**
 * Static math helpers.
 */
public class MathHelper {

	/**
	 * Fits value into the range [min, max]: 1.5 with range 0..1 gives 1.0, -0.2 gives 0.0.
	 *
	 * @param value
	 * @param min
	 * @param max
	 * @return
	 */
	public static final float fitToValue(final float value, final float min, final float max) {
		if (value < min) {
			return min;
		}
		if (value > max) {
			return max;
		}
		return value;
	}

	/**
	 * Manhattan distance of two points: (100, 100) and (104, 95) are 9 apart.
	 *
	 * @param point1
	 * @param point2
	 * @return
	 */
	public static final int manhattanDistance2D(final Point point1, final Point point2) {
		return Math.abs(point1.x - point2.x) + Math.abs(point1.y - point2.y);
	}
}
