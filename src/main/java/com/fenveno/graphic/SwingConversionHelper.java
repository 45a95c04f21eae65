/*
 * Converts between the game's own geometry, shape and color types and their java.awt counterparts.
 * Each method builds a new object from its argument's fields or getters. Double coordinates become
 * integer ones by casting, and array methods map element by element into a new array of the same
 * length. A shape is converted by replaying its path segments into a GeneralPath that is wrapped
 * in an Area. Only the color conversions accept null, returning null.
 */
package com.fenveno.graphic;

import com.fenveno.awt.geom.PathIterator;

import java.awt.Color;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Area;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Helper class which provide conversion between common Com.AOF Objects and
 * Swing Objects.
 */
public final class SwingConversionHelper {

	public final static Color COLOR_BLACK = Color.BLACK;
	/**
	 * All four components are zero, so the color is fully transparent.
	 */
	public final static Color COLOR_ALPHA = new Color(0, 0, 0, 0);

	////////////////////////////////////////////////////////////////////
	// Geometry

	public final static Point2D toAwtPoint2D(com.fenveno.awt.geom.Point2D point) {
		return new Point2D.Double(point.getX(), point.getY());
	}

	public final static Point toAwtPoint(com.fenveno.awt.geom.Point2D point) {
		// The int cast truncates toward zero, so 2.7 becomes 2 and -2.7 becomes -2.
		return new Point((int) point.getX(), (int) point.getY());
	}

	public final static com.fenveno.awt.geom.Point2D toAofPoint2D(Point2D point) {
		return new com.fenveno.awt.geom.Point2D.Double(point.getX(), point.getY());
	}

	public final static com.fenveno.awt.Point toAofPoint(Point2D point) {
		// Same truncation as toAwtPoint, into the game's integer point.
		return new com.fenveno.awt.Point((int) point.getX(), (int) point.getY());
	}

	public final static Point2D[] toAwtPoint2DArray(com.fenveno.awt.geom.Point2D points[]) {

		// An empty input gives an empty array, and a null element throws NullPointerException when
		// its getX is called.
		Point2D awtPoints[] = new Point2D[points.length];
		for (int i = 0; i < awtPoints.length; i++) {
			awtPoints[i] = toAwtPoint2D(points[i]);
		}
		return awtPoints;
	}

	/////

	public final static Rectangle toAwtRectangle(com.fenveno.awt.Rectangle rectangle) {
		// Copies the public int fields, so no rounding happens here.
		return new Rectangle(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
	}

	public final static Rectangle2D toAwtRectangle2D(com.fenveno.awt.geom.Rectangle2D rectangle) {
		return new Rectangle2D.Double(rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight());
	}

	public final static com.fenveno.awt.Rectangle toAofRectangle(Rectangle rectangle) {
		return new com.fenveno.awt.Rectangle(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
	}

	public final static com.fenveno.awt.geom.Rectangle2D toAofRectangle2D(Rectangle2D rectangle) {
		return new com.fenveno.awt.geom.Rectangle2D.Double(rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight());
	}

	/////

	public final static Line2D toAwtLine2D(com.fenveno.awt.geom.Line2D line) {
		return new Line2D.Double(line.getX1(), line.getY1(), line.getX2(), line.getY2());
	}

	public final static Line2D[] toAwtLine2DArray(com.fenveno.awt.geom.Line2D[] lines) {
		// Same element-by-element mapping as the point array, in the other direction.
		Line2D[] awtLines = new Line2D[lines.length];
		for (int i = 0; i < awtLines.length; i++) {
			awtLines[i] = toAwtLine2D(lines[i]);
		}
		return awtLines;
	}

	public final static com.fenveno.awt.geom.Line2D toAofLine2D(Line2D line) {
		return new com.fenveno.awt.geom.Line2D.Double(line.getX1(), line.getY1(), line.getX2(), line.getY2());
	}

	public final static com.fenveno.awt.geom.Line2D[] toAofLine2DArray(Line2D[] lines) {
		com.fenveno.awt.geom.Line2D[] aofLines = new com.fenveno.awt.geom.Line2D[lines.length];
		for (int i = 0; i < aofLines.length; i++) {
			aofLines[i] = toAofLine2D(lines[i]);
		}
		return aofLines;
	}

	////////////////////////////////////////////////////////////////////
	// Shape

	public final static Shape toAwtShape(com.fenveno.awt.Shape shape) {

		// Iterate each segment of shape and create an
		// equivalent awt Shape
		final PathIterator pathIterator = shape.getPathIterator(null);

		// The winding rule is passed through unchanged, so the fill rule survives, but the value
		// must be one GeneralPath accepts or its constructor throws.
		final GeneralPath generalPath = new GeneralPath(pathIterator.getWindingRule());
		while (!pathIterator.isDone()) {

			// Six slots cover a cubic's three points, while move and line segments fill two and
			// quad segments four.
			final double coords[] = new double[6];
			final int type = pathIterator.currentSegment(coords);
			switch (type) {
			case PathIterator.SEG_MOVETO:
				generalPath.moveTo(coords[0], coords[1]);
				break;
			case PathIterator.SEG_LINETO:
				generalPath.lineTo(coords[0], coords[1]);
				break;
			case PathIterator.SEG_QUADTO:
				generalPath.quadTo(coords[0], coords[1], coords[2], coords[3]);
				break;
			case PathIterator.SEG_CUBICTO:
				generalPath.curveTo(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
				break;
			case PathIterator.SEG_CLOSE:
				generalPath.closePath();
				break;
			default:
				// One unknown segment aborts the whole conversion, so no partial shape is
				// returned.
				throw new UnsupportedOperationException("Unknown segment type found [" + type + "]");
			}
			// Advancing comes after reading, or the first segment would be skipped.
			pathIterator.next();
		}
		// Wrapping in Area keeps only enclosed regions, so open subpaths are treated as closed and
		// a path of bare lines yields an empty shape.
		return new Area(generalPath);
	}

	////////////////////////////////////////////////////////////////////
	// Color

	public final static Color toAwtColor(com.fenveno.animation.Color color) {
		if (color == null)
			return null;
		// The java.awt Color constructor throws IllegalArgumentException if any component is
		// outside 0..255.
		return new Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
	}

	public final static com.fenveno.animation.Color toAofColor(Color color) {
		if (color == null)
			return null;
		return new com.fenveno.animation.Color(color.getRed(), color.getGreen(), color.getBlue(), color.getAlpha());
	}

};
