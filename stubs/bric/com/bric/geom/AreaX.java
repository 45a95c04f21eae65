package com.bric.geom;

import com.fenveno.awt.Rectangle;
import com.fenveno.awt.Shape;
import com.fenveno.awt.geom.AffineTransform;
import com.fenveno.awt.geom.FlatteningPathIterator;
import com.fenveno.awt.geom.PathIterator;
import com.fenveno.awt.geom.Point2D;
import com.fenveno.awt.geom.Rectangle2D;

import java.awt.geom.Area;
import java.awt.geom.Path2D;

/**
 * Stand-in for com.bric.geom.AreaX, an outside area library that no registry serves. It keeps
 * only the members the game calls and hands the area arithmetic on to java.awt.geom.Area.
 */
public class AreaX implements Shape {

	private Area area;

	public AreaX() {
		area = new Area();
	}

	public AreaX(Shape shape) {
		area = new Area(toAwt(shape));
	}

	public void add(Shape shape) {
		area.add(toAwtArea(shape));
	}

	public void subtract(Shape shape) {
		area.subtract(toAwtArea(shape));
	}

	public void intersect(Shape shape) {
		area.intersect(toAwtArea(shape));
	}

	public boolean isEmpty() {
		return area.isEmpty();
	}

	public void transform(AffineTransform transform) {
		double[] matrix = new double[6];
		transform.getMatrix(matrix);
		area.transform(new java.awt.geom.AffineTransform(matrix));
	}

	@Override
	public Rectangle getBounds() {
		java.awt.Rectangle bounds = area.getBounds();
		return new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height);
	}

	@Override
	public Rectangle2D getBounds2D() {
		java.awt.geom.Rectangle2D bounds = area.getBounds2D();
		return new Rectangle2D.Double(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
	}

	@Override
	public boolean contains(double x, double y) {
		return area.contains(x, y);
	}

	@Override
	public boolean contains(Point2D p) {
		return area.contains(p.getX(), p.getY());
	}

	@Override
	public boolean intersects(double x, double y, double w, double h) {
		return area.intersects(x, y, w, h);
	}

	@Override
	public boolean intersects(Rectangle2D r) {
		return area.intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}

	@Override
	public boolean contains(double x, double y, double w, double h) {
		return area.contains(x, y, w, h);
	}

	@Override
	public boolean contains(Rectangle2D r) {
		return area.contains(r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}

	@Override
	public PathIterator getPathIterator(AffineTransform at) {
		final java.awt.geom.PathIterator iterator = area.getPathIterator(null);
		final AffineTransform transform = at;
		return new PathIterator() {

			@Override
			public int getWindingRule() {
				return iterator.getWindingRule();
			}

			@Override
			public boolean isDone() {
				return iterator.isDone();
			}

			@Override
			public void next() {
				iterator.next();
			}

			@Override
			public int currentSegment(double[] coords) {
				int type = iterator.currentSegment(coords);
				if (transform != null) {
					transform.transform(coords, 0, coords, 0, (type == SEG_CUBICTO) ? 3 : (type == SEG_QUADTO) ? 2 : (type == SEG_CLOSE) ? 0 : 1);
				}
				return type;
			}
		};
	}

	@Override
	public PathIterator getPathIterator(AffineTransform at, double flatness) {
		return new FlatteningPathIterator(getPathIterator(at), flatness);
	}

	private static Area toAwtArea(Shape shape) {
		return (shape instanceof AreaX) ? ((AreaX) shape).area : new Area(toAwt(shape));
	}

	private static java.awt.Shape toAwt(Shape shape) {
		if (shape instanceof AreaX) {
			return ((AreaX) shape).area;
		}
		PathIterator iterator = shape.getPathIterator(null);
		Path2D.Double path = new Path2D.Double(iterator.getWindingRule());
		double[] coords = new double[6];
		for (; !iterator.isDone(); iterator.next()) {
			switch (iterator.currentSegment(coords)) {
			case PathIterator.SEG_MOVETO:
				path.moveTo(coords[0], coords[1]);
				break;
			case PathIterator.SEG_LINETO:
				path.lineTo(coords[0], coords[1]);
				break;
			case PathIterator.SEG_QUADTO:
				path.quadTo(coords[0], coords[1], coords[2], coords[3]);
				break;
			case PathIterator.SEG_CUBICTO:
				path.curveTo(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
				break;
			default:
				path.closePath();
				break;
			}
		}
		return path;
	}

}
