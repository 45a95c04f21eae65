/*
 * Contract for a 2D shape: integer and floating-point bounds, containment and intersection tests
 * against a point or an x, y, w, h rectangle, and iteration over its outline path, optionally
 * through an affine transform and with a flatness value.
 */
package com.fenveno.awt;

import com.fenveno.awt.geom.AffineTransform;
import com.fenveno.awt.geom.PathIterator;
import com.fenveno.awt.geom.Point2D;
import com.fenveno.awt.geom.Rectangle2D;

public interface Shape {

	public Rectangle getBounds();

	public Rectangle2D getBounds2D();

	public boolean contains(double x, double y);

	public boolean contains(Point2D p);

	public boolean intersects(double x, double y, double w, double h);

	public boolean intersects(Rectangle2D r);

	public boolean contains(double x, double y, double w, double h);

	public boolean contains(Rectangle2D r);

	public PathIterator getPathIterator(AffineTransform at);

	public PathIterator getPathIterator(AffineTransform at, double flatness);

}
