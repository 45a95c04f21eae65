/*
 * Abstract point read through getX and getY, so distance, equality and hashing work alike for
 * Point2D.Double and any subclass such as com.fenveno.awt.Point.
 */
package com.fenveno.awt.geom;

/**
 * A location in double precision coordinate space.
 */
public abstract class Point2D {

	public abstract double getX();

	public abstract double getY();

	public double distance(double px, double py) {
		return Math.hypot(px - getX(), py - getY());
	}

	public double distance(Point2D point) {
		return distance(point.getX(), point.getY());
	}

	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Point2D)) {
			return false;
		}
		Point2D point = (Point2D) obj;
		// Two Point2D instances with equal coordinates are equal whatever their class, e.g.
		// Point(1,2) and Point2D.Double(1,2).
		return getX() == point.getX() && getY() == point.getY();
	}

	@Override
	public int hashCode() {
		// Mixes the two 64-bit patterns, then folds the high half into the low with xor.
		long bits = java.lang.Double.doubleToLongBits(getX()) * 31 + java.lang.Double.doubleToLongBits(getY());
		return (int) (bits ^ (bits >>> 32));
	}

	public static class Double extends Point2D {

		public double x;
		public double y;

		public Double(double x, double y) {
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

		@Override
		public String toString() {
			return "Point2D.Double[" + x + ", " + y + "]";
		}
	}
}
