/*
 * Abstract rectangle read through four getters, which Rectangle2D.Double backs with public fields;
 * every test and outline is computed from those getters. Point tests include only the left and top
 * edges, rectangle tests reject empty inputs, and the outline is a GeneralPath of straight lines.
 */
package com.fenveno.awt.geom;

import com.fenveno.awt.Rectangle;
import com.fenveno.awt.Shape;

/**
 * An axis-aligned rectangle given by its top-left corner, width and height. It holds the points
 * from its left and top edges up to, but not including, its right and bottom edges.
 */
public abstract class Rectangle2D implements Shape {

	public abstract double getX();

	public abstract double getY();

	public abstract double getWidth();

	public abstract double getHeight();

	public boolean isEmpty() {
		return getWidth() <= 0 || getHeight() <= 0;
	}

	public double getCenterX() {
		return getX() + getWidth() / 2;
	}

	public double getCenterY() {
		return getY() + getHeight() / 2;
	}

	/**
	 * The smallest integer rectangle holding this one.
	 */
	@Override
	public Rectangle getBounds() {
		// Floors the near edges and ceils the far ones, so x 0.5 and width 1 give x 0 and width 2.
		int x1 = (int) Math.floor(getX());
		int y1 = (int) Math.floor(getY());
		int x2 = (int) Math.ceil(getX() + getWidth());
		int y2 = (int) Math.ceil(getY() + getHeight());
		return new Rectangle(x1, y1, x2 - x1, y2 - y1);
	}

	@Override
	public Rectangle2D getBounds2D() {
		return new Rectangle2D.Double(getX(), getY(), getWidth(), getHeight());
	}

	@Override
	public boolean contains(double x, double y) {
		return x >= getX() && y >= getY() && x < getX() + getWidth() && y < getY() + getHeight();
	}

	@Override
	public boolean contains(Point2D p) {
		return contains(p.getX(), p.getY());
	}

	@Override
	public boolean intersects(double x, double y, double w, double h) {
		if (isEmpty() || w <= 0 || h <= 0) {
			return false;
		}
		// Strict comparisons make rectangles that only share an edge not intersect, e.g. 0..1 and
		// 1..2 in x.
		return x + w > getX() && y + h > getY() && x < getX() + getWidth() && y < getY() + getHeight();
	}

	@Override
	public boolean intersects(Rectangle2D r) {
		return intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}

	@Override
	public boolean contains(double x, double y, double w, double h) {
		if (isEmpty() || w <= 0 || h <= 0) {
			return false;
		}
		// Unlike the point test, the far edges are inclusive here, so the rectangle itself counts
		// as contained.
		return x >= getX() && y >= getY() && x + w <= getX() + getWidth() && y + h <= getY() + getHeight();
	}

	@Override
	public boolean contains(Rectangle2D r) {
		return contains(r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}

	/**
	 * Clockwise from the top-left corner, closed.
	 */
	@Override
	public PathIterator getPathIterator(AffineTransform at) {
		GeneralPath path = new GeneralPath(PathIterator.WIND_NON_ZERO);
		path.moveTo(getX(), getY());
		path.lineTo(getX() + getWidth(), getY());
		path.lineTo(getX() + getWidth(), getY() + getHeight());
		path.lineTo(getX(), getY() + getHeight());
		// Returning to the start explicitly makes the closing edge zero length, which
		// GeneralPath's edge builder then skips.
		path.lineTo(getX(), getY());
		path.closePath();
		return path.getPathIterator(at);
	}

	@Override
	public PathIterator getPathIterator(AffineTransform at, double flatness) {
		// All segments are straight, so there is nothing to flatten and flatness is not used.
		return getPathIterator(at);
	}

	public static class Double extends Rectangle2D {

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
