/*
 * Integer point whose int fields back the double getters, so Point2D's distance, equals and
 * hashCode use them.
 */
package com.fenveno.awt;

import com.fenveno.awt.geom.Point2D;

/**
 * A location in integer coordinate space.
 */
public class Point extends Point2D {

	public int x;
	public int y;

	public Point(int x, int y) {
		this.x = x;
		this.y = y;
	}

	@Override
	public double getX() {
		return x;
	}

	@Override
	public double getY() {
		return y;
	}

}
