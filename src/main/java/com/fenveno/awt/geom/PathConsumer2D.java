package com.fenveno.awt.geom;

/**
 * The {@code PathConsumer2D} interface allows various objects to stream in
 * coordinate data expressed in the form of path segments such as might be
 * used to define a {@link Shape}, but where the specific
 * object doing the iteration has no specific knowledge of the categorization
 * of the coordinates into specific kinds of segment types.  This interface
 * provides the essential mechanism for a {@code PathConsumer}
 * to walk, or navigate, any path object of unknown origin by simply making
 * method calls to a well known receiving interface.
 */
public interface PathConsumer2D {
    /**
     * Adds a point to the path by moving to the specified
     * coordinates specified in {@code float} precision.
     *
     * @param x the X coordinate
     * @param y the Y coordinate
     */
    public void moveTo(float x, float y);

    /**
     * Adds a point to the path by drawing a straight line from the
     * current coordinates to the new specified coordinates
     * specified in {@code float} precision.
     *
     * @param x the X coordinate
     * @param y the Y coordinate
     */
    public void lineTo(float x, float y);

    /**
     * Adds a curved segment, defined by two new points, to the path by
     * drawing a Quadratic curve that intersects both the current
     * coordinates and the specified coordinates {@code (x2,y2)},
     * using the specified point {@code (x1,y1)} as a quadratic
     * parametric control point.
     * All coordinates are specified in {@code float} precision.
     * @param x1 the X coordinate of the quadratic control point
     * @param y1 the Y coordinate of the quadratic control point
     * @param x2 the X coordinate of the final end point
     * @param y2 the Y coordinate of the final end point
     */
    public void quadTo(float x1, float y1, float x2, float y2);

    /**
     * Adds a curved segment, defined by three new points, to the path by
     * drawing a B&eacute;zier curve that intersects both the current
     * coordinates and the specified coordinates {@code (x3,y3)},
     * using the specified points {@code (x1,y1)} and {@code (x2,y2)}
     * as B&eacute;zier control points.
     * All coordinates are specified in {@code float} precision.
     * @param x1 the X coordinate of the first B&eacute;zier control point
     * @param y1 the Y coordinate of the first B&eacute;zier control point
     * @param x2 the X coordinate of the second B&eacute;zier control point
     * @param y2 the Y coordinate of the second B&eacute;zier control point
     * @param x3 the X coordinate of the final end point
     * @param y3 the Y coordinate of the final end point
     */
    public void curveTo(float x1, float y1,
                        float x2, float y2,
                        float x3, float y3);

    /**
     * Closes the current subpath by drawing a straight line back to
     * the coordinates of the last {@code moveTo}.  If the path is already
     * closed, then this method has no effect.
     */
    public void closePath();

    /**
     * Marks the end of the specified path.  This method is
     * usually used as a signal that the path is about to be
     * repainted or reset.
     */
    public void pathDone();

    /**
     * @return Handle of the native consumer.
     */
    long getNativeConsumer();
}
