package com.fenveno.awt.geom;

import java.util.Arrays;

/**
 * Walks another path iterator with every curve replaced by straight lines that stay within
 * flatness of it. Curves are halved until their control points lie that close to the chord, at
 * most 10 times.
 */
public class FlatteningPathIterator implements PathIterator {

	private static final int LIMIT = 10;

	private final PathIterator src;
	private final double squareFlatness;
	private final double[] segment = new double[6];

	// Points (x,y pairs) standing for the current source segment.
	private double[] points = new double[16];
	private int pointsCount;
	private int pointIndex;
	private int type;
	private double lastX;
	private double lastY;
	private double moveX;
	private double moveY;
	private boolean done;

	public FlatteningPathIterator(PathIterator src, double flatness) {
		if (flatness < 0) {
			throw new IllegalArgumentException("flatness must be >= 0");
		}
		this.src = src;
		this.squareFlatness = flatness * flatness;
		fetch();
	}

	@Override
	public int getWindingRule() {
		return src.getWindingRule();
	}

	@Override
	public boolean isDone() {
		return done;
	}

	@Override
	public void next() {
		pointIndex += 2;
		if (pointIndex >= pointsCount) {
			src.next();
			fetch();
		}
	}

	/**
	 * Returns SEG_MOVETO, SEG_LINETO or SEG_CLOSE; only the first two write coords[0] and
	 * coords[1].
	 */
	@Override
	public int currentSegment(double[] coords) {
		if (done) {
			throw new java.util.NoSuchElementException("flattening iterator out of bounds");
		}
		if (type != SEG_CLOSE) {
			coords[0] = points[pointIndex];
			coords[1] = points[pointIndex + 1];
		}
		return type;
	}

	private void fetch() {
		pointsCount = 0;
		pointIndex = 0;
		done = src.isDone();
		if (done) {
			return;
		}
		int srcType = src.currentSegment(segment);
		type = (srcType == SEG_QUADTO || srcType == SEG_CUBICTO) ? SEG_LINETO : srcType;
		switch (srcType) {
		case SEG_MOVETO:
			moveX = segment[0];
			moveY = segment[1];
			addPoint(moveX, moveY);
			break;
		case SEG_LINETO:
			addPoint(segment[0], segment[1]);
			break;
		case SEG_QUADTO:
			// The quadratic curve as a cubic one: the same curve.
			addCubic(lastX, lastY, lastX + 2 * (segment[0] - lastX) / 3, lastY + 2 * (segment[1] - lastY) / 3,
					segment[2] + 2 * (segment[0] - segment[2]) / 3, segment[3] + 2 * (segment[1] - segment[3]) / 3, segment[2], segment[3], 0);
			break;
		case SEG_CUBICTO:
			addCubic(lastX, lastY, segment[0], segment[1], segment[2], segment[3], segment[4], segment[5], 0);
			break;
		default:
			// SEG_CLOSE carries no point but still counts as one segment; it returns to the
			// subpath start.
			pointsCount = 2;
			lastX = moveX;
			lastY = moveY;
			break;
		}
	}

	private void addPoint(double x, double y) {
		if (pointsCount + 2 > points.length) {
			points = Arrays.copyOf(points, points.length * 2);
		}
		points[pointsCount++] = x;
		points[pointsCount++] = y;
		lastX = x;
		lastY = y;
	}

	private void addCubic(double x0, double y0, double x1, double y1, double x2, double y2, double x3, double y3, int level) {
		if (level >= LIMIT
				|| (squareSegmentDistance(x1, y1, x0, y0, x3, y3) <= squareFlatness && squareSegmentDistance(x2, y2, x0, y0, x3, y3) <= squareFlatness)) {
			addPoint(x3, y3);
			return;
		}
		// Halving at t = 0.5.
		double x01 = (x0 + x1) / 2;
		double y01 = (y0 + y1) / 2;
		double x12 = (x1 + x2) / 2;
		double y12 = (y1 + y2) / 2;
		double x23 = (x2 + x3) / 2;
		double y23 = (y2 + y3) / 2;
		double xa = (x01 + x12) / 2;
		double ya = (y01 + y12) / 2;
		double xb = (x12 + x23) / 2;
		double yb = (y12 + y23) / 2;
		double xm = (xa + xb) / 2;
		double ym = (ya + yb) / 2;
		addCubic(x0, y0, x01, y01, xa, ya, xm, ym, level + 1);
		addCubic(xm, ym, xb, yb, x23, y23, x3, y3, level + 1);
	}

	private static double squareSegmentDistance(double px, double py, double x1, double y1, double x2, double y2) {
		double dx = x2 - x1;
		double dy = y2 - y1;
		double lengthSquare = dx * dx + dy * dy;
		double t = (lengthSquare == 0) ? 0 : Math.max(0, Math.min(1, ((px - x1) * dx + (py - y1) * dy) / lengthSquare));
		double ex = px - (x1 + t * dx);
		double ey = py - (y1 + t * dy);
		return ex * ex + ey * ey;
	}

}
