/*
 * Keeps a path in two growing arrays, one of segment type codes and one of all their coordinates
 * back to back, and replays them through an iterator that can map points through an
 * AffineTransform. The builders reject any segment before the first moveTo and fold repeated
 * moveTo and closePath calls. Hit tests flatten the path into straight edges, then count signed
 * ray crossings for points and clip each edge against rectangles.
 */
package com.fenveno.awt.geom;

import com.fenveno.awt.Rectangle;
import com.fenveno.awt.Shape;

import java.util.Arrays;

/**
 * A path of straight and curved segments, built with moveTo, lineTo, quadTo, curveTo and
 * closePath. Hit tests follow the path's winding rule on its outline flattened to lines.
 */
public class GeneralPath implements Shape {

	// Flatness used to turn curves into lines for hit tests.
	private static final double HIT_TEST_FLATNESS = 0.001;

	// Number of coordinates each segment type carries.
	private static final int[] SEGMENT_COORDS = { 2, 2, 4, 6, 0 };

	private final int windingRule;
	/**
	 * Segment i's coordinates start in coords at the sum of SEGMENT_COORDS over the segments
	 * before it; typesCount and coordsCount are the used lengths of the two arrays.
	 */
	private int[] types;
	private double[] coords;
	private int typesCount;
	private int coordsCount;

	public GeneralPath() {
		this(PathIterator.WIND_NON_ZERO);
	}

	public GeneralPath(int windingRule) {
		this(windingRule, 10);
	}

	public GeneralPath(int windingRule, int initialCapacity) {
		if (windingRule != PathIterator.WIND_EVEN_ODD && windingRule != PathIterator.WIND_NON_ZERO) {
			throw new IllegalArgumentException("Winding rule must be WIND_EVEN_ODD or WIND_NON_ZERO");
		}
		this.windingRule = windingRule;
		// A capacity below 1 still gets one slot, since append grows types by doubling and a
		// zero-length array would stay empty.
		this.types = new int[Math.max(initialCapacity, 1)];
		this.coords = new double[Math.max(initialCapacity, 1) * 2];
	}

	public void moveTo(double x, double y) {
		if (typesCount > 0 && types[typesCount - 1] == PathIterator.SEG_MOVETO) {
			// A second moveTo in a row replaces the first.
			coords[coordsCount - 2] = x;
			coords[coordsCount - 1] = y;
		} else {
			append(PathIterator.SEG_MOVETO, x, y);
		}
	}

	public void lineTo(double x, double y) {
		checkMoveTo();
		append(PathIterator.SEG_LINETO, x, y);
	}

	public void quadTo(double x1, double y1, double x2, double y2) {
		checkMoveTo();
		append(PathIterator.SEG_QUADTO, x1, y1, x2, y2);
	}

	public void curveTo(double x1, double y1, double x2, double y2, double x3, double y3) {
		checkMoveTo();
		append(PathIterator.SEG_CUBICTO, x1, y1, x2, y2, x3, y3);
	}

	public void closePath() {
		if (typesCount == 0 || types[typesCount - 1] != PathIterator.SEG_CLOSE) {
			checkMoveTo();
			append(PathIterator.SEG_CLOSE);
		}
	}

	/**
	 * Testing only for an empty path is enough: the first segment can only come from moveTo,
	 * because every other builder calls this check first.
	 */
	private void checkMoveTo() {
		if (typesCount == 0) {
			throw new IllegalPathStateException("missing initial moveto in path definition");
		}
	}

	private void append(int type, double... points) {
		// coords takes the larger of double and the needed size, because one segment can outgrow a
		// doubled small array: with capacity 1, a moveTo fills coords of length 2 and a following
		// curveTo needs 8, more than 4.
		if (typesCount == types.length) {
			types = Arrays.copyOf(types, types.length * 2);
		}
		if (coordsCount + points.length > coords.length) {
			coords = Arrays.copyOf(coords, Math.max(coords.length * 2, coordsCount + points.length));
		}
		types[typesCount++] = type;
		System.arraycopy(points, 0, coords, coordsCount, points.length);
		coordsCount += points.length;
	}

	@Override
	public PathIterator getPathIterator(final AffineTransform at) {
		// The iterator reads the path's fields directly, so segments appended after it is made are
		// also walked; coordIndex moves by the coordinate count of the segment just left.
		return new PathIterator() {

			private int typeIndex;
			private int coordIndex;

			@Override
			public int getWindingRule() {
				return windingRule;
			}

			@Override
			public boolean isDone() {
				return typeIndex >= typesCount;
			}

			@Override
			public void next() {
				coordIndex += SEGMENT_COORDS[types[typeIndex++]];
			}

			@Override
			public int currentSegment(double[] segmentCoords) {
				int type = types[typeIndex];
				int count = SEGMENT_COORDS[type];
				if (at == null) {
					System.arraycopy(coords, coordIndex, segmentCoords, 0, count);
				} else {
					at.transform(coords, coordIndex, segmentCoords, 0, count / 2);
				}
				return type;
			}
		};
	}

	@Override
	public PathIterator getPathIterator(AffineTransform at, double flatness) {
		return new FlatteningPathIterator(getPathIterator(at), flatness);
	}

	/**
	 * Bounds of all points of the path, curve control points included.
	 */
	@Override
	public Rectangle2D getBounds2D() {
		if (coordsCount == 0) {
			return new Rectangle2D.Double(0, 0, 0, 0);
		}
		double minX = coords[0];
		double minY = coords[1];
		double maxX = minX;
		double maxY = minY;
		for (int i = 2; i < coordsCount; i += 2) {
			minX = Math.min(minX, coords[i]);
			maxX = Math.max(maxX, coords[i]);
			minY = Math.min(minY, coords[i + 1]);
			maxY = Math.max(maxY, coords[i + 1]);
		}
		return new Rectangle2D.Double(minX, minY, maxX - minX, maxY - minY);
	}

	@Override
	public Rectangle getBounds() {
		return getBounds2D().getBounds();
	}

	@Override
	public boolean contains(double x, double y) {
		// Sums signed crossings of a ray from (x,y) toward +x: +1 where an edge runs toward larger
		// y, -1 otherwise. For the unit square, (0.5,0.5) crosses only the right edge, giving 1
		// and inside; (-0.5,0.5) crosses both sides, +1 and -1, giving 0 and outside.
		int winding = 0;
		double[] edges = getEdges();
		for (int i = 0; i < edges.length; i += 4) {
			double y1 = edges[i + 1];
			double y2 = edges[i + 3];
			// A half-open span in y counts a vertex on the ray once.
			if ((y1 <= y) != (y2 <= y)) {
				// The span test above makes y1 and y2 differ, so this division is never by zero.
				double crossX = edges[i] + (y - y1) * (edges[i + 2] - edges[i]) / (y2 - y1);
				if (crossX > x) {
					winding += (y2 > y1) ? 1 : -1;
				}
			}
		}
		// Under the even-odd rule the lowest bit decides, which also holds for a negative sum.
		return (windingRule == PathIterator.WIND_NON_ZERO) ? winding != 0 : (winding & 1) != 0;
	}

	@Override
	public boolean contains(Point2D p) {
		return contains(p.getX(), p.getY());
	}

	@Override
	public boolean intersects(double x, double y, double w, double h) {
		if (w <= 0 || h <= 0) {
			return false;
		}
		// A rectangle wholly inside the shape is found by its centre, and a shape wholly inside
		// the rectangle by its edges touching it.
		return contains(x + w / 2, y + h / 2) || edgeMeetsRectangle(x, y, w, h);
	}

	@Override
	public boolean intersects(Rectangle2D r) {
		return intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}

	/**
	 * True when the rectangle lies inside and no edge of the path touches it.
	 */
	@Override
	public boolean contains(double x, double y, double w, double h) {
		if (w <= 0 || h <= 0) {
			return false;
		}
		return contains(x + w / 2, y + h / 2) && !edgeMeetsRectangle(x, y, w, h);
	}

	@Override
	public boolean contains(Rectangle2D r) {
		return contains(r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}

	/**
	 * The flattened outline as x1,y1,x2,y2 groups, each subpath closed back to its start.
	 */
	private double[] getEdges() {
		double[] edges = new double[16];
		int count = 0;
		double[] segment = new double[6];
		double startX = 0;
		double startY = 0;
		double lastX = 0;
		double lastY = 0;
		PathIterator iterator = getPathIterator(null, HIT_TEST_FLATNESS);
		// One more pass runs after the iterator ends, treated as a moveTo, so the last subpath
		// also gets its edge back to its start; a moveTo or close draws that edge from the last
		// point.
		while (true) {
			boolean done = iterator.isDone();
			int type = done ? PathIterator.SEG_MOVETO : iterator.currentSegment(segment);
			double toX = (type == PathIterator.SEG_LINETO) ? segment[0] : startX;
			double toY = (type == PathIterator.SEG_LINETO) ? segment[1] : startY;
			if (count + 4 > edges.length) {
				edges = Arrays.copyOf(edges, edges.length * 2);
			}
			// Zero-length edges are skipped, such as a close after a path that already returned to
			// its start, or the pass for the first moveTo, where both ends are the initial (0,0).
			if (toX != lastX || toY != lastY) {
				edges[count++] = lastX;
				edges[count++] = lastY;
				edges[count++] = toX;
				edges[count++] = toY;
			}
			if (done) {
				return Arrays.copyOf(edges, count);
			}
			if (type == PathIterator.SEG_MOVETO) {
				startX = segment[0];
				startY = segment[1];
			}
			lastX = (type == PathIterator.SEG_MOVETO) ? startX : toX;
			lastY = (type == PathIterator.SEG_MOVETO) ? startY : toY;
			iterator.next();
		}
	}

	/**
	 * Whether any edge of the outline touches the closed rectangle (clipping each edge to it).
	 */
	private boolean edgeMeetsRectangle(double x, double y, double w, double h) {
		double[] edges = getEdges();
		for (int i = 0; i < edges.length; i += 4) {
			double x1 = edges[i];
			double y1 = edges[i + 1];
			double dx = edges[i + 2] - x1;
			double dy = edges[i + 3] - y1;
			// Edge points are (x1 + t*dx, y1 + t*dy) for t in 0..1, and each side requires p[k]*t
			// <= q[k]; negative p raises tMin, positive p lowers tMax, and an edge parallel to a
			// side with q negative lies outside, which tMax = -1 records. Edge (-1,0.5)-(2,0.5)
			// against rectangle 0,0,1,1 gives tMin 1/3 and tMax 2/3, so they meet; touching
			// counts.
			double[] p = { -dx, dx, -dy, dy };
			double[] q = { x1 - x, x + w - x1, y1 - y, y + h - y1 };
			double tMin = 0;
			double tMax = 1;
			for (int k = 0; k < 4 && tMin <= tMax; k++) {
				if (p[k] == 0) {
					if (q[k] < 0) {
						tMax = -1;
					}
				} else if (p[k] < 0) {
					tMin = Math.max(tMin, q[k] / p[k]);
				} else {
					tMax = Math.min(tMax, q[k] / p[k]);
				}
			}
			if (tMin <= tMax) {
				return true;
			}
		}
		return false;
	}

}
