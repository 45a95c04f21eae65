package com.fenveno.awt.geom;

/**
 * Walks the outline of a {@link com.fenveno.awt.Shape} one segment at a time. Segment codes and
 * their coordinate layout match java.awt.geom.PathIterator.
 */
public interface PathIterator {

	/**
	 * Winding rules: a point is inside when the crossing count is odd, or when it is not zero.
	 */
	public static final int WIND_EVEN_ODD = 0;
	public static final int WIND_NON_ZERO = 1;

	/**
	 * Segment types returned by currentSegment, with 1, 1, 2, 3 and 0 points.
	 */
	public static final int SEG_MOVETO = 0;
	public static final int SEG_LINETO = 1;
	public static final int SEG_QUADTO = 2;
	public static final int SEG_CUBICTO = 3;
	public static final int SEG_CLOSE = 4;

	public int getWindingRule();

	public boolean isDone();

	public void next();

	/**
	 * Writes the points of the current segment into coords (x,y pairs) and returns its type.
	 */
	public int currentSegment(double[] coords);

}
