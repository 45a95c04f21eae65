package com.fenveno.awt.geom;

import com.fenveno.awt.Rectangle;
import com.fenveno.awt.Shape;

/**
 * An ellipse inscribed in the rectangle given by its top-left corner, width and height.
 */
public abstract class Ellipse2D implements Shape {

	// Control point distance, as a fraction of the radius, for a cubic curve drawing a quarter
	// circle.
	private static final double CONTROL = 0.5522847498307933;

	public abstract double getX();

	public abstract double getY();

	public abstract double getWidth();

	public abstract double getHeight();

	@Override
	public Rectangle getBounds() {
		return getBounds2D().getBounds();
	}

	@Override
	public Rectangle2D getBounds2D() {
		return new Rectangle2D.Double(getX(), getY(), getWidth(), getHeight());
	}

	@Override
	public boolean contains(double x, double y) {
		if (getWidth() <= 0 || getHeight() <= 0) {
			return false;
		}
		double nx = (x - getX()) / getWidth() - 0.5;
		double ny = (y - getY()) / getHeight() - 0.5;
		return nx * nx + ny * ny < 0.25;
	}

	@Override
	public boolean contains(Point2D p) {
		return contains(p.getX(), p.getY());
	}

	/**
	 * Scaled so that the ellipse becomes a circle, the rectangle's point nearest the centre
	 * decides.
	 */
	@Override
	public boolean intersects(double x, double y, double w, double h) {
		if (w <= 0 || h <= 0 || getWidth() <= 0 || getHeight() <= 0) {
			return false;
		}
		double nx = Math.max((x - getX()) / getWidth(), Math.min(0.5, (x + w - getX()) / getWidth())) - 0.5;
		double ny = Math.max((y - getY()) / getHeight(), Math.min(0.5, (y + h - getY()) / getHeight())) - 0.5;
		return nx * nx + ny * ny < 0.25;
	}

	@Override
	public boolean intersects(Rectangle2D r) {
		return intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}

	/**
	 * The ellipse is convex, so it holds the rectangle when it holds its four corners.
	 */
	@Override
	public boolean contains(double x, double y, double w, double h) {
		return w > 0 && h > 0 && contains(x, y) && contains(x + w, y) && contains(x, y + h) && contains(x + w, y + h);
	}

	@Override
	public boolean contains(Rectangle2D r) {
		return contains(r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}

	/**
	 * Four cubic curves, clockwise from the rightmost point, closed.
	 */
	@Override
	public PathIterator getPathIterator(AffineTransform at) {
		double rx = getWidth() / 2;
		double ry = getHeight() / 2;
		double cx = getX() + rx;
		double cy = getY() + ry;
		double kx = rx * CONTROL;
		double ky = ry * CONTROL;
		GeneralPath path = new GeneralPath(PathIterator.WIND_NON_ZERO);
		path.moveTo(cx + rx, cy);
		path.curveTo(cx + rx, cy + ky, cx + kx, cy + ry, cx, cy + ry);
		path.curveTo(cx - kx, cy + ry, cx - rx, cy + ky, cx - rx, cy);
		path.curveTo(cx - rx, cy - ky, cx - kx, cy - ry, cx, cy - ry);
		path.curveTo(cx + kx, cy - ry, cx + rx, cy - ky, cx + rx, cy);
		path.closePath();
		return path.getPathIterator(at);
	}

	@Override
	public PathIterator getPathIterator(AffineTransform at, double flatness) {
		return new FlatteningPathIterator(getPathIterator(at), flatness);
	}

	public static class Double extends Ellipse2D {

		public double x;
		public double y;
		public double width;
		public double height;

		public Double(double x, double y, double w, double h) {
			this.x = x;
			this.y = y;
			this.width = w;
			this.height = h;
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
		public double getWidth() {
			return width;
		}

		@Override
		public double getHeight() {
			return height;
		}
	}
}
