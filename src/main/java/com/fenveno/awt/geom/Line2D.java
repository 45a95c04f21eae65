/*
 * Segment given by two endpoints, read through abstract getters that Line2D.Double backs with
 * public fields; the instance ptLineDist overloads delegate to the static one.
 */
package com.fenveno.awt.geom;

/**
 * A straight segment from (x1,y1) to (x2,y2).
 */
public abstract class Line2D {

	public abstract double getX1();

	public abstract double getY1();

	public abstract double getX2();

	public abstract double getY2();

	public Point2D getP1() {
		return new Point2D.Double(getX1(), getY1());
	}

	public Point2D getP2() {
		return new Point2D.Double(getX2(), getY2());
	}

	/**
	 * Distance from (px,py) to the infinite line through (x1,y1) and (x2,y2); a line of zero
	 * length gives the distance to that point.
	 */
	public static double ptLineDist(double x1, double y1, double x2, double y2, double px, double py) {
		double dx = x2 - x1;
		double dy = y2 - y1;
		double length = Math.hypot(dx, dy);
		if (length == 0) {
			return Math.hypot(px - x1, py - y1);
		}
		// The cross product of (px-x1, py-y1) and (dx, dy) is their parallelogram's area, so
		// dividing by the base gives the height: for (0,0)-(4,0) and point (1,3), |1*0 - 3*4| / 4
		// = 3. Points beyond the ends are measured to the extended line.
		return Math.abs((px - x1) * dy - (py - y1) * dx) / length;
	}

	public double ptLineDist(double px, double py) {
		return ptLineDist(getX1(), getY1(), getX2(), getY2(), px, py);
	}

	public double ptLineDist(Point2D point) {
		return ptLineDist(point.getX(), point.getY());
	}

	public static class Double extends Line2D {

		public double x1;
		public double y1;
		public double x2;
		public double y2;

		public Double(double x1, double y1, double x2, double y2) {
			this.x1 = x1;
			this.y1 = y1;
			this.x2 = x2;
			this.y2 = y2;
		}

		public Double(Point2D p1, Point2D p2) {
			this(p1.getX(), p1.getY(), p2.getX(), p2.getY());
		}

		@Override
		public double getX1() {
			return x1;
		}

		@Override
		public double getY1() {
			return y1;
		}

		@Override
		public double getX2() {
			return x2;
		}

		@Override
		public double getY2() {
			return y2;
		}
	}
}
