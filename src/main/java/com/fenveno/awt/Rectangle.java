package com.fenveno.awt;

import com.fenveno.awt.geom.Rectangle2D;

/**
 * An axis-aligned rectangle in integer coordinate space.
 */
public class Rectangle extends Rectangle2D {

	public int x;
	public int y;
	public int width;
	public int height;

	public Rectangle(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public Rectangle(Rectangle r) {
		this(r.x, r.y, r.width, r.height);
	}

	/**
	 * Grows this rectangle to hold r as well. A rectangle with a negative width or height holds
	 * nothing: if this one is such, it becomes a copy of r; if r is, this one stays.
	 */
	public void add(Rectangle r) {
		if (width < 0 || height < 0) {
			x = r.x;
			y = r.y;
			width = r.width;
			height = r.height;
			return;
		}
		if (r.width < 0 || r.height < 0) {
			return;
		}
		int x2 = Math.max(x + width, r.x + r.width);
		int y2 = Math.max(y + height, r.y + r.height);
		x = Math.min(x, r.x);
		y = Math.min(y, r.y);
		width = x2 - x;
		height = y2 - y;
	}

	/**
	 * A new rectangle holding both this one and r, by the rules of add.
	 */
	public Rectangle union(Rectangle r) {
		Rectangle union = new Rectangle(this);
		union.add(r);
		return union;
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
