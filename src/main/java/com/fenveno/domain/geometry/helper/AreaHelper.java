/*
 * Static geometry helpers built on AreaX. They flatten shapes into vertex lists or edge lines,
 * rebuild areas from point lists, and combine, transform and measure areas. The terrain path turns
 * a ValuesMap grid into an area: createArea cuts every accessible cell out of the map rectangle,
 * and createTerrainArea then either smooths the outline or only thins its vertices, clips it to
 * the map and surrounds it with a large frame. The smoothing pipeline runs reducePoints,
 * insertPoints, averagePoints and reducePoints again, then emits straight or cubic segments.
 * Closest, furthest and random point queries sample the flattened outline rather than the
 * interior. The only shared state is the empty arrays, the logger and one Random used by
 * randomPointWithinArea.
 */
package com.fenveno.domain.geometry.helper;

import com.fenveno.awt.BasicStroke;
import com.fenveno.awt.Shape;
import com.fenveno.awt.geom.AffineTransform;
import com.fenveno.awt.geom.Ellipse2D;
import com.fenveno.awt.geom.FlatteningPathIterator;
import com.fenveno.awt.geom.GeneralPath;
import com.fenveno.awt.geom.Line2D;
import com.fenveno.awt.geom.PathIterator;
import com.fenveno.awt.geom.Point2D;
import com.fenveno.awt.geom.Rectangle2D;
import com.fenveno.domain.ValuesMap;
import com.fenveno.domain.geometry.AreaGenerationParameters;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.RandomHelper;
import com.bric.geom.AreaX;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

import org.apache.commons.math3.util.FastMath;

public class AreaHelper {

	/**
	 * Zero-length arrays handed to List.toArray so each result gets the right element type without
	 * a new array per call.
	 */
	private static final Line2D[] LINE2D_EMPTYARRAY = new Line2D[0];

	private static final AreaX[] AREAX_EMPTYARRAY = new AreaX[0];

	private static final Logger logger = LoggerFactory.getLogger(AreaHelper.class.getSimpleName());

	// small margin used to enlarge cells and to treat very thin areas as empty
	private static final double AREAEXTEND_VALUE = 0.0001;

	// wielkosc miedzy punktami ktora sie pomija podczas wyznaczania granic
	public static final double AREA_FLATNESS = 0.001;

	private static final Point2D[] POINT2D_EMPTYARRAY = new Point2D[0];

	/**
	 * Shared by every randomPointWithinArea call, so results depend on how many calls came before.
	 */
	private static final Random random = RandomHelper.createRandom();

	/**
	 * Returns the input position when it lies inside the area; otherwise returns the nearest
	 * sampled outline point. Returns null only when the flattened outline has no vertices.
	 */
	public static final Coordinates closestCoordinatesOrNull(Coordinates coordinates, AreaX area, double flatness,
	    double distance) {
		Point2D point = closestPoint(new Point2D.Double(coordinates.x, coordinates.y), area, flatness, distance);
		if(point == null) {
			return null;
		}
		return new Coordinates(point.getX(), point.getY());
	}

	/**
	 * Unlike the closest variant, there is no inside shortcut, so the answer is always a sampled
	 * outline point, or null when the outline has no vertices.
	 */
	public static final Coordinates furthestCoordinatesOrNull(Coordinates coordinates, AreaX area, double flatness,
	    double distance) {
		Point2D point = furthestPoint(new Point2D.Double(coordinates.x, coordinates.y), area, flatness, distance);
		if(point == null) {
			return null;
		}
		return new Coordinates(point.getX(), point.getY());
	}

	/**
	 * Linear scan over the candidates. The strict comparison keeps the first of several equally
	 * near points, and an empty array gives null.
	 */
	public static final Coordinates closestCoordinatesOrNull(Coordinates coordinates, Point2D[] points) {
		Point2D selectedPoint = null;
		double selectedDistance = 0;
		for(Point2D candidatePoint : points) {
			double candidateDistance = candidatePoint.distance(coordinates.x, coordinates.y);
			if(selectedPoint == null || selectedDistance > candidateDistance) {
				selectedPoint = candidatePoint;
				selectedDistance = candidateDistance;
			}
		}
		if(selectedPoint == null) {
			return null;
		}
		return new Coordinates(selectedPoint);
	}

	public static final Point2D closestPoint(Point2D point, AreaX area, double flatness, double pointsDistance) {
		return closestOrFurthestPoint(point, true, area, flatness, pointsDistance);
	}

	public static final Point2D furthestPoint(Point2D point, AreaX area, double flatness, double pointsDistance) {
		return closestOrFurthestPoint(point, false, area, flatness, pointsDistance);
	}

	/**
	 * Candidates are the flattened outline vertices plus points inserted so no gap along an edge
	 * exceeds pointsDistance. The answer is therefore accurate to about pointsDistance. For
	 * example, a 10-unit edge with pointsDistance 2 is sampled at 0, 2, 4, 6 and 8.
	 */
	private static final Point2D closestOrFurthestPoint(Point2D point, boolean closest, AreaX area, double flatness,
	    double pointsDistance) {

		// A contained point is already at distance zero, so the closest search can stop before
		// flattening anything; furthest has no such case.
		if(closest && area.contains(point)) {
			return point;
		}

		Point2D selectedPoint = null;
		double selectedDistance = 0;
		Point2D[] areaPoints = getPoints(area, flatness);
		areaPoints = insertPoints(areaPoints, pointsDistance);
		for(Point2D candidatePoint : areaPoints) {
			double candidateDistance = point.distance(candidatePoint);
			// The null test seeds the first candidate. Strict comparisons keep the earliest point
			// on ties for both modes.
			if(selectedPoint == null || (closest && selectedDistance > candidateDistance)
			    || (!closest && selectedDistance < candidateDistance)) {
				selectedPoint = candidatePoint;
				selectedDistance = candidateDistance;
			}
		}
		return selectedPoint;
	}

	/**
	 * Reads no flattening. Each raw segment, close segments included, adds the point held in the
	 * first two buffer slots. For move and line segments this is the end point; for curves it is
	 * the first control point.
	 */
	public static Point2D[] getPoints(Shape shape) {
		List<Point2D> pointsList = new LinkedList<Point2D>();
		PathIterator pathIterator = shape.getPathIterator(null);
		double[] coords = new double[6];
		while(!pathIterator.isDone()) {
			pathIterator.currentSegment(coords);
			Point2D point = new Point2D.Double(coords[0], coords[1]);
			pointsList.add(point);
			pathIterator.next();
		}
		return pointsList.toArray(POINT2D_EMPTYARRAY);
	}

	/**
	 * Flattening replaces curves with lines that stay within flatness of them, so only move and
	 * line points are collected and a two-slot buffer is enough. All subpaths' vertices are
	 * concatenated in path order with no separator, and close segments add nothing.
	 */
	@SuppressWarnings("incomplete-switch")
	public static final Point2D[] getPoints(Shape shape, double flatness) {

		// LinkedList keeps appends cheap; the list is turned into an array once at the end.
		List<Point2D> pointsList = new LinkedList<Point2D>();
		PathIterator pathIterator = shape.getPathIterator(null);
		FlatteningPathIterator flatteningPathIterator = new FlatteningPathIterator(pathIterator, flatness);
		double[] coords = new double[2];
		while(!flatteningPathIterator.isDone()) {
			int type = flatteningPathIterator.currentSegment(coords);
			Point2D point = new Point2D.Double(coords[0], coords[1]);
			switch(type) {
			case PathIterator.SEG_LINETO:
			case PathIterator.SEG_MOVETO:
				pointsList.add(point);
				break;
			default:
				break;
			}
			flatteningPathIterator.next();
		}
		return pointsList.toArray(POINT2D_EMPTYARRAY);
	}

	/**
	 * Flattened vertices resampled so no step is longer than pointsDistance; see insertPoints for
	 * how the extra points are placed.
	 */
	public static final Point2D[] getPointsWithDistance(Shape shape, double flatness, double pointsDistance) {
		return insertPoints(getPoints(shape, flatness), pointsDistance);
	}

	/**
	 * Returns one line per flattened line segment plus, for each close, a line from the point in
	 * the buffer back to the subpath's start. Curves arrive already split by the flattening
	 * iterator.
	 */
	@SuppressWarnings("incomplete-switch")
	public static final Line2D[] getLines(Shape shape, double flatness) {

		List<Line2D> linesList = new LinkedList<Line2D>();
		PathIterator pathIterator = shape.getPathIterator(null);
		FlatteningPathIterator flatteningPathIterator = new FlatteningPathIterator(pathIterator, flatness);
		double[] coords = new double[2];
		// Both points are null until the first segment, so a path is expected to begin with a
		// move.
		Point2D lastPoint = null;
		Point2D startPoint = null;
		while(!flatteningPathIterator.isDone()) {
			int type = flatteningPathIterator.currentSegment(coords);
			Point2D point = new Point2D.Double(coords[0], coords[1]);
			Line2D line;
			switch(type) {
			case PathIterator.SEG_LINETO:
				line = new Line2D.Double(lastPoint, point);
				linesList.add(line);
				lastPoint = point;
				break;
			case PathIterator.SEG_CLOSE:
				line = new Line2D.Double(point, startPoint);
				linesList.add(line);
				break;
			case PathIterator.SEG_MOVETO:
				startPoint = point;
				break;
			default:
				break;
			}
			lastPoint = point;
			flatteningPathIterator.next();
		}
		return linesList.toArray(LINE2D_EMPTYARRAY);
	}

	/**
	 * Thins by flatness only; the distance limit is effectively switched off.
	 */
	private static final Point2D[] reducePoints(Point2D[] points, double flatness) {
		return reducePoints(points, flatness, Double.MAX_VALUE);
	}

	/**
	 * Greedy thinning: a line grows from startPoint to each next point while that point lies
	 * within flatness of the current line's infinite extension and within distance of startPoint.
	 * When a point breaks either rule, the start is emitted and the run's end starts the next run.
	 * With flatness 0.001, the input (0,0),(1,0.0001),(2,0),(2,1) becomes (0,0),(2,0),(2,1). Fewer
	 * than two input points give an empty result.
	 */
	private static final Point2D[] reducePoints(Point2D[] points, double flatness, double distance) {
		List<Point2D> newPointsList = new LinkedList<Point2D>();
		Point2D startPoint = null;
		Line2D line = null;
		for(int i = 0; i < points.length; i++) {
			if(startPoint == null) {
				startPoint = points[i];
				continue;
			}
			if(line == null) {
				line = new Line2D.Double(startPoint, points[i]);
				continue;
			}

			// do linii dodanego punktu nie przesuwa sie poczatku
			if(line.ptLineDist(points[i]) < flatness && startPoint.distance(points[i]) < distance) {
				line = new Line2D.Double(startPoint, points[i]);
				continue;
			}

			// ostatni punkt nie pasuje do wstepnej linii
			newPointsList.add(line.getP1());
			// The run's end becomes the next start, so consecutive runs share a vertex and no gap
			// opens in the outline.
			startPoint = line.getP2();
			line = new Line2D.Double(startPoint, points[i]);
		}

		// The last open run has not been emitted yet, so both of its ends are added here.
		if(line != null) {
			newPointsList.add(line.getP1());
			newPointsList.add(line.getP2());
		}
		return newPointsList.toArray(POINT2D_EMPTYARRAY);
	}

	/**
	 * Stops at the first shape that overlaps; an empty array gives false.
	 */
	public static final boolean intersects(Shape shape1, Shape[] shapes) {
		for(Shape shape2 : shapes) {
			if(intersects(shape1, shape2)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Three stages, cheapest first. The same reference counts as overlapping; a bounds test
	 * rejects shapes that cannot meet; only then is the exact intersection built. Through isEmpty,
	 * touching edges or slivers thinner than AREAEXTEND_VALUE do not count as overlap.
	 */
	public static final boolean intersects(Shape shape1, Shape shape2) {
		if(shape1 == shape2) {
			return true;
		}
		if(!shape1.intersects(shape2.getBounds2D())) {
			return false;
		}

		AreaX newArea = new AreaX(shape1);
		newArea.intersect(shape2);
		return !AreaHelper.isEmpty(newArea);
	}

	/**
	 * Besides a truly empty area, anything whose bounding box is below AREAEXTEND_VALUE in height
	 * or width counts as empty, such as a 5 by 0.00005 strip. Only the bounding box is tested.
	 */
	public static final boolean isEmpty(AreaX area) {
		if(area.isEmpty()) {
			return true;
		}
		Rectangle2D bounds2D = area.getBounds2D();
		if(bounds2D.getHeight() < AREAEXTEND_VALUE || bounds2D.getWidth() < AREAEXTEND_VALUE) {
			// obszar pusty, maly
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Emits one cubic per edge, ending at vertex i. Indices below zero or past the end come
	 * through ArrayHelper.getRoundedArrayValue. The loop runs to length inclusive, so the last
	 * curve closes the ring. The array must not be empty, and curveSmoothness is accepted from 0
	 * to 1 inclusive.
	 */
	private static final void addSmoothSubpath(GeneralPath generalPath, Point2D[] subpathPoints, double curveSmoothness) {
		// Zero is allowed; it places both control points on the edge's own vertices, which draws
		// straight edges.
		if(0 > curveSmoothness || curveSmoothness > 1) {
			throw new IllegalArgumentException("CurveSmoothness argument [" + curveSmoothness + "] is out of range 1..0 (excluded)");
		}
		for(int i = 0; i <= subpathPoints.length; i++) {
			if(i == 0) {
				generalPath.moveTo(subpathPoints[i].getX(), subpathPoints[i].getY());
			} else {
				// f((i-1)-1), f((i-1)-0),f(i-0),f((i-0)+1)
				Point2D vertexPoint0 = ArrayHelper.getRoundedArrayValue(subpathPoints, i - 2);
				Point2D vertexPoint1 = ArrayHelper.getRoundedArrayValue(subpathPoints, i - 1);
				Point2D vertexPoint2 = ArrayHelper.getRoundedArrayValue(subpathPoints, i + 0);
				Point2D vertexPoint3 = ArrayHelper.getRoundedArrayValue(subpathPoints, i + 1);
				double x0 = vertexPoint0.getX();
				double y0 = vertexPoint0.getY();
				double x1 = vertexPoint1.getX();
				double y1 = vertexPoint1.getY();
				double x2 = vertexPoint2.getX();
				double y2 = vertexPoint2.getY();
				double x3 = vertexPoint3.getX();
				double y3 = vertexPoint3.getY();
				// Midpoints of the edge before, the current edge and the edge after.
				double xc1 = (x0 + x1) / 2.0;
				double yc1 = (y0 + y1) / 2.0;
				double xc2 = (x1 + x2) / 2.0;
				double yc2 = (y1 + y2) / 2.0;
				double xc3 = (x2 + x3) / 2.0;
				double yc3 = (y2 + y3) / 2.0;
				double len1 = FastMath.hypot(x1 - x0, y1 - y0);
				double len2 = FastMath.hypot(x2 - x1, y2 - y1);
				double len3 = FastMath.hypot(x3 - x2, y3 - y2);
				// The ratio splits the way between two midpoints by edge length. Edges of length 1
				// and 3 give k1 = 0.25, so the split point lies a quarter of the way from the
				// first midpoint.
				double k1 = len1 / (len1 + len2);
				double k2 = len2 / (len2 + len3);
				// Each control point simplifies to its vertex plus curveSmoothness times the
				// vector from the split point to the current edge's midpoint. With curveSmoothness
				// 0.5 it moves halfway along that vector; with 0 it stays on the vertex.
				double xm1 = xc1 + (xc2 - xc1) * k1;
				double ym1 = yc1 + (yc2 - yc1) * k1;
				double xm2 = xc2 + (xc3 - xc2) * k2;
				double ym2 = yc2 + (yc3 - yc2) * k2;
				// Resulting control points, scaled by curveSmoothness whose value
				// should be in range [0...1].
				Point2D controlPoint1 = new Point2D.Double((xm1 + (xc2 - xm1) * curveSmoothness + x1 - xm1), (ym1 + (yc2 - ym1) * curveSmoothness + y1
				    - ym1));
				Point2D controlPoint2 = new Point2D.Double((xm2 + (xc2 - xm2) * curveSmoothness + x2 - xm2), (ym2 + (yc2 - ym2) * curveSmoothness + y2
				    - ym2));

				generalPath.curveTo(controlPoint1.getX(), controlPoint1.getY(), controlPoint2.getX(), controlPoint2.getY(), vertexPoint2.getX(),
				    vertexPoint2.getY());
			}
		}

	}

	// nieoptymalizowane
	public static final AreaX createPolygonArea(Point2D[] points) {
		// Sorts the caller's array in place by x, then seeds a triangle and grows the area over
		// each later point that is not yet inside. Each outline edge is joined with that point
		// into a triangle and unioned in. Fewer than three points give an empty area. The
		// comparator returns the sign of the x difference, so it never overflows int.
		AreaX polygonArea = new AreaX();
		if(points.length <= 2) {
			return polygonArea;
		}

		// sortowanie po X - skutkuje spójnym obrysem figury
		Arrays.sort(points, new Comparator<Point2D>() {

			@Override
            public int compare(Point2D o1, Point2D o2) {
				return (int)FastMath.signum(o1.getX() - o2.getX());
			}
		});

		// pierwsze trzy punkty tworzą trójkat
		// Three points on one line make an empty triangle, and then nothing is ever added: a later
		// point that is off the line takes the third place.
		for(int k = 3; k < points.length && (points[1].getX() - points[0].getX()) * (points[2].getY() - points[0].getY()) == (points[1].getY() - points[0].getY()) * (points[2].getX() - points[0].getX()); k++) {
			Point2D point = points[2];
			points[2] = points[k];
			points[k] = point;
		}
		polygonArea = createArea(ArrayHelper.trim(points, 3), PathIterator.WIND_NON_ZERO);
		// The polygon's edges are all straight, so a very small flatness reads them back
		// unchanged.
		double flatness = 0.00001;
		for(int i = 3; i < points.length; i++) {
			// Points already covered add nothing. Every other point costs one union per current
			// edge, which grows with the outline.
			if(polygonArea.contains(points[i])) {
				continue;
			}
			Line2D[] lines = getLines(polygonArea, flatness);
			for(Line2D line : lines) {
				AreaX triangleArea = createArea(new Point2D[] { line.getP1(), line.getP2(), points[i] }, PathIterator.WIND_NON_ZERO);
				polygonArea.add(triangleArea);
			}
		}

		return polygonArea;
	}

	/**
	 * One closed polygon through the points in the given order, filled by the given winding rule.
	 * At least one point is needed because the path starts at points[0].
	 */
	public static final AreaX createArea(Point2D[] points, int windingRule) {
		GeneralPath generalPath = new GeneralPath(windingRule);
		addSubpath(generalPath, points);
		generalPath.closePath();
		return new AreaX(generalPath);
	}

	/**
	 * The first point is both moved to and drawn to, which adds a zero-length segment. The last
	 * step draws back to the first point before the caller closes the path.
	 */
	private static final void addSubpath(GeneralPath generalPath, Point2D[] subpathPoints) {
		for(int i = 0; i <= subpathPoints.length; i++) {
			if(i == 0) {
				generalPath.moveTo(subpathPoints[i].getX(), subpathPoints[i].getY());
			}
			if(i < subpathPoints.length) {
				generalPath.lineTo(subpathPoints[i].getX(), subpathPoints[i].getY());
			} else {
				generalPath.lineTo(subpathPoints[0].getX(), subpathPoints[0].getY());
			}
		}
	}

	/**
	 * The outline is stroked with width |thickness| and round caps and joins. The band reaches
	 * half the width on each side of the outline, so thickness 4 grows or shrinks the area by
	 * about 2. Null gives null, and zero gives an unchanged area.
	 */
	public static final AreaX createExpandedArea(AreaX area, double thickness) {
		if(area == null) {
			return null;
		}
		AreaX newArea = new AreaX(area);
		if(thickness == 0) {
			return newArea;
		}
		BasicStroke stroke = new BasicStroke((float)FastMath.abs(thickness), BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
		Shape outLinedShape = stroke.createStrokedShape(createGeneralPath(area));
		if(thickness > 0) {
			newArea.add(outLinedShape);
		} else {
			newArea.subtract(outLinedShape);
		}
		return newArea;
	}

	/**
	 * Copies segments one by one and keeps the source winding rule. Any segment type outside the
	 * five handled ones throws.
	 */
	public static final GeneralPath createGeneralPath(AreaX area) {
		PathIterator pathIterator = area.getPathIterator(null);
		GeneralPath generalPath = new GeneralPath(pathIterator.getWindingRule());
		while(!pathIterator.isDone()) {

			double[] coords = new double[6];
			int type = pathIterator.currentSegment(coords);
			switch(type) {
			case PathIterator.SEG_CUBICTO:
				generalPath.curveTo(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
				break;
			case PathIterator.SEG_LINETO:
				generalPath.lineTo(coords[0], coords[1]);
				break;
			case PathIterator.SEG_MOVETO:
				generalPath.moveTo(coords[0], coords[1]);
				break;
			case PathIterator.SEG_QUADTO:
				generalPath.quadTo(coords[0], coords[1], coords[2], coords[3]);
				break;
			case PathIterator.SEG_CLOSE:
				generalPath.closePath();
				break;
			default:
				throw new UnsupportedOperationException("Unknown segment type found [" + type + "]");

			}
			pathIterator.next();
		}
		return generalPath;
	}

	/**
	 * Each edge casts a four-sided shadow from its own endpoints to those endpoints pushed outward
	 * from the light. Edges touching the light, or with both ends beyond shadowDistance, are
	 * skipped. Segments whose union throws InternalError are dropped and left out of the count in
	 * the debug log.
	 */
	public static final AreaX createShadowArea(Point2D lightSourcePoint, List<Line2D> shadowEdgesList, double shadowDistance) {
		long startTime = System.currentTimeMillis();
		AreaX shadowArea = new AreaX();
		int iLinesCount = 0;
		for(Line2D shadowEdge : shadowEdgesList) {
			Point2D p1 = shadowEdge.getP1();
			Point2D p2 = shadowEdge.getP2();

			// treat only lines which are not touching source
			if(lightSourcePoint.equals(p1) || lightSourcePoint.equals(p2)) {
				continue;
			}

			//do not process lines that are to far
			double minDistance = FastMath.min(lightSourcePoint.distance(p1), lightSourcePoint.distance(p2));

			if(minDistance > shadowDistance) {
				continue;
			}

			// count line scaling factor to find x1,y1 and x2,y2 shadow edge line points
			double scaleFactor = shadowDistance
			    / Line2D.ptLineDist(p1.getX(), p1.getY(), p2.getX(), p2.getY(), lightSourcePoint.getX(), lightSourcePoint.getY());

			// Scaling about the light by shadowDistance over the light's distance from the edge's
			// line moves that line to exactly shadowDistance from the light. With the light at
			// (0,0), the edge (1,−1)–(1,1) and shadowDistance 10, the far side runs from (10,−10)
			// to (10,10).
			Point2D s1 = new Point2D.Double(lightSourcePoint.getX() + (p1.getX() - lightSourcePoint.getX()) * scaleFactor, lightSourcePoint
			    .getY()
			    + (p1.getY() - lightSourcePoint.getY()) * scaleFactor);
			Point2D s2 = new Point2D.Double(lightSourcePoint.getX() + (p2.getX() - lightSourcePoint.getX()) * scaleFactor, lightSourcePoint
			    .getY()
			    + (p2.getY() - lightSourcePoint.getY()) * scaleFactor);

			// create line shadow segment as polygon
			GeneralPath shadowSegment = new GeneralPath();
			shadowSegment.moveTo(p1.getX(), p1.getY());
			shadowSegment.lineTo(s1.getX(), s1.getY());
			shadowSegment.lineTo(s2.getX(), s2.getY());
			shadowSegment.lineTo(p2.getX(), p2.getY());
			shadowSegment.lineTo(p1.getX(), p1.getY());
			shadowSegment.closePath();
			// add segment to final shadow area
			try {
				shadowArea.add(shadowSegment);
				iLinesCount++;
			} catch(java.lang.InternalError e) {
				// just ignore this one bad shadow segment
			}
		}
		long endTime = System.currentTimeMillis();
		if(logger.isDebugEnabled()) {
			logger.debug("Shadow area processed " + iLinesCount + " of " + shadowEdgesList.size() + " shadow edge lines in " + (endTime - startTime) + " ms");
		}

		return shadowArea;
	}

	/**
	 * Produces one area per closed subpath, in path order, each with the source winding rule.
	 * Every subpath is filled on its own, so a subpath that outlines a hole also becomes a filled
	 * area. Segments after the last close produce nothing.
	 */
	public static final AreaX[] splitIntoSeparateAreas(Shape area) {
		PathIterator pathIterator = area.getPathIterator(null);
		int windingRule = pathIterator.getWindingRule();
		List<AreaX> areasList = new LinkedList<AreaX>();
		GeneralPath generalPath = null;

		double[] coords = new double[6];
		while(!pathIterator.isDone()) {

			switch(pathIterator.currentSegment(coords)) {
			case PathIterator.SEG_CUBICTO:
				generalPath.curveTo(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
				break;
			case PathIterator.SEG_LINETO:
				generalPath.lineTo(coords[0], coords[1]);
				break;
			case PathIterator.SEG_MOVETO:
				generalPath = new GeneralPath(windingRule);
				generalPath.moveTo(coords[0], coords[1]);
				break;
			case PathIterator.SEG_QUADTO:
				generalPath.quadTo(coords[0], coords[1], coords[2], coords[3]);
				break;
			case PathIterator.SEG_CLOSE:
				generalPath.closePath();
				areasList.add(new AreaX(generalPath));
				break;
			default:
				break;

			}
			pathIterator.next();
		}
		return areasList.toArray(AREAX_EMPTYARRAY);
	}

	/**
	 * Shoelace formula over all flattened vertices, taken as one closed ring. The square
	 * (0,0),(2,0),(2,2),(0,2) sums to 8 and gives 4. No vertices give 0.
	 */
	public static final double approximateArea(Shape area, double flatness) {
		Point2D[] points = getPoints(area, flatness);
		double totalArea = 0;
		int nPoints = points.length;
		for(int i = 0; i < nPoints; i++) {
			totalArea += points[i].getX() * points[(i + 1) % nPoints].getY() - points[i].getY() * points[(i + 1) % nPoints].getX();
		}
		return FastMath.abs(totalArea / 2);
	}

	/**
	 * Plain mean of the flattened vertices, not the area centroid, so densely sampled stretches
	 * pull it toward them. With no vertices both coordinates are NaN from 0/0.
	 */
	public static final Point2D approximateMiddlePoint(Shape area) {
		Point2D[] points = getPoints(area, AREA_FLATNESS);
		double sumX = 0;
		double sumY = 0;
		for(Point2D point : points) {
			sumX += point.getX();
			sumY += point.getY();
		}
		return new Point2D.Double(sumX / points.length, sumY / points.length);
	}

	/**
	 * Returns the first closed subpath whose own region contains middlePoint. If none does, it
	 * logs a warning and returns the whole shape as an area.
	 */
	public static final AreaX removeDisconnectedSubareas(Shape area, Point2D middlePoint) {
		PathIterator pathIterator = area.getPathIterator(null);
		int windingRule = pathIterator.getWindingRule();
		GeneralPath generalPath = null;

		double[] coords = new double[6];
		while(!pathIterator.isDone()) {

			switch(pathIterator.currentSegment(coords)) {
			case PathIterator.SEG_CUBICTO:
				generalPath.curveTo(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
				break;
			case PathIterator.SEG_LINETO:
				generalPath.lineTo(coords[0], coords[1]);
				break;
			case PathIterator.SEG_MOVETO:
				generalPath = new GeneralPath(windingRule);
				generalPath.moveTo(coords[0], coords[1]);
				break;
			case PathIterator.SEG_QUADTO:
				generalPath.quadTo(coords[0], coords[1], coords[2], coords[3]);
				break;
			case PathIterator.SEG_CLOSE:
				generalPath.closePath();
				if(generalPath.contains(middlePoint)) {
					return new AreaX(generalPath);
				}
				break;
			default:
				break;

			}
			pathIterator.next();
		}
		logger.warn("The middlePoint [" + middlePoint + "] is outside all subareas. Full area will be returned");
		return new AreaX(area);
	}

	/**
	 * Each closed subpath is gathered from the flattened path and run through the pipeline. It
	 * drops near-collinear vertices, resamples every pointsDistance, blends with averagePoints,
	 * and thins again. It then writes straight edges when curveSmoothness is 0, and cubics
	 * otherwise. The output keeps the source winding rule.
	 */
	public static final AreaX createSmoothedArea(AreaX area, double pointsDistance, double lineFlatness, double edgeSharpness, double curveSmoothness) {
		PathIterator pathIterator = area.getPathIterator(null);
		FlatteningPathIterator flatteningPathIterator = new FlatteningPathIterator(pathIterator, lineFlatness);
		GeneralPath generalPath = new GeneralPath(flatteningPathIterator.getWindingRule());
		List<Point2D> subpathPointsList = new LinkedList<Point2D>();

		double[] coords = new double[2];
		while(!flatteningPathIterator.isDone()) {
			int type = flatteningPathIterator.currentSegment(coords);
			Point2D point = new Point2D.Double(coords[0], coords[1]);
			switch(type) {
			case PathIterator.SEG_LINETO:
				subpathPointsList.add(point);
				break;
			case PathIterator.SEG_MOVETO:
				subpathPointsList.add(point);
				break;
			case PathIterator.SEG_CLOSE:
				Point2D[] subpathPoints = subpathPointsList.toArray(POINT2D_EMPTYARRAY);
				subpathPoints = reducePoints(subpathPoints, lineFlatness);
				subpathPoints = insertPoints(subpathPoints, pointsDistance);
				subpathPoints = averagePoints(subpathPoints, edgeSharpness);
				subpathPoints = reducePoints(subpathPoints, lineFlatness);
				if(curveSmoothness == 0) {
					addSubpath(generalPath, subpathPoints);
				} else {
					addSmoothSubpath(generalPath, subpathPoints, curveSmoothness);
				}
				generalPath.closePath();
				// Cleared after each close so the next subpath starts with no leftover points.
				subpathPointsList.clear();
				break;
			default:
				break;
			}

			flatteningPathIterator.next();
		}
		return new AreaX(generalPath);
	}

	/**
	 * Each output point is a weighted mean of p(i−1), p(i), p(i+1) and p(i+2) with weights 1, 1+e,
	 * 1+e and 1. It therefore lies near the middle of edge i, and the ring shifts half a step. e =
	 * 0 gives (p0+p1+p2+p3)/4; e = 1 gives (p0+2p1+2p2+p3)/6. A larger e pulls toward the edge
	 * midpoint. The count is unchanged, and e must exceed −1.
	 */
	private static final Point2D[] averagePoints(Point2D[] points, double edgeSharpness) {
		if(-1 >= edgeSharpness) {
			throw new IllegalArgumentException("EdgeSharpness argument [" + edgeSharpness + "] is out of range -1.. (included)");
		}
		List<Point2D> newPointsList = new ArrayList<Point2D>(points.length);
		for(int i = 0; i < points.length; i++) {
			Point2D p0 = ArrayHelper.getRoundedArrayValue(points, i - 1);
			Point2D p1 = ArrayHelper.getRoundedArrayValue(points, i + 0);
			Point2D p2 = ArrayHelper.getRoundedArrayValue(points, i + 1);
			Point2D p3 = ArrayHelper.getRoundedArrayValue(points, i + 2);
			Point2D p = new Point2D.Double((p0.getX() + (1 + edgeSharpness) * (p1.getX() + p2.getX()) + p3.getX()) / (4 + 2 * edgeSharpness),
			    (p0.getY() + (1 + edgeSharpness) * (p1.getY() + p2.getY()) + p3.getY()) / (4 + 2 * edgeSharpness));
			newPointsList.add(p);
		}

		return newPointsList.toArray(POINT2D_EMPTYARRAY);
	}

	/**
	 * For each vertex and its successor, the method emits the vertex, then steps exactly distance
	 * toward the successor while the remaining gap is larger. The successor itself is emitted as
	 * the next vertex. From (0,0) to (5,0) with distance 2 it adds (0,0), (2,0) and (4,0), leaving
	 * a final gap of 1.
	 */
	private static final Point2D[] insertPoints(Point2D[] points, double distance) {
		List<Point2D> newPointsList = new LinkedList<Point2D>();
		for(int i = 0; i < points.length; i++) {
			Point2D p1 = ArrayHelper.getRoundedArrayValue(points, i + 0);
			Point2D p2 = ArrayHelper.getRoundedArrayValue(points, i + 1);
			newPointsList.add(p1);
			double ppDistance;
			Point2D p;
			while((ppDistance = p1.distance(p2)) > distance) {
				p = new Point2D.Double(p1.getX() + (p2.getX() - p1.getX()) * (distance / ppDistance),
				    p1.getY() + (p2.getY() - p1.getY()) * (distance / ppDistance));
				newPointsList.add(p);
				p1 = p;
			}
		}

		return newPointsList.toArray(POINT2D_EMPTYARRAY);
	}

	/**
	 * Builds the blocked area of a values map, clipped to the extended map and framed outside. A
	 * null parameter object means no border extension and the nonsmoothed path. Both the blocked
	 * area and the map rectangle come from the extended map, so they line up.
	 */
	public static final AreaX createTerrainArea(ValuesMap valuesMap, AreaGenerationParameters areaGenerationParameters) {

		int bordersExtension = 0;
		if(areaGenerationParameters != null) {
			bordersExtension = areaGenerationParameters.getBordersExtension();
		}
		ValuesMap extendedValuesMap = valuesMap.createExtendedBordersValueMap(bordersExtension);

		AreaX area = createArea(extendedValuesMap);
		AreaX filledArea = createFilledArea(extendedValuesMap);

		if(areaGenerationParameters != null && !areaGenerationParameters.isNoAreaAdjustments()) {

			// add a large frame surrounding the extended map before smoothing
			double maxRange = 3 * FastMath.max(extendedValuesMap.getWidth(), extendedValuesMap.getHeight());
			// The frame reaches 3 × max(width, height) around the map's top-left. Blocked cells on
			// the map edge thus join a shape whose outline lies far outside, and smoothing does
			// not round them along the border. A 100 × 60 map gives maxRange 300 and a 600-unit
			// square.
			AreaX outerExtendedArea = new AreaX(new Rectangle2D.Double(
			    extendedValuesMap.getCoordinatesTopLeft().x - maxRange,
					extendedValuesMap.getCoordinatesTopLeft().y - maxRange, 2 * maxRange,
			    2 * maxRange));
			outerExtendedArea.subtract(filledArea);
			area.add(outerExtendedArea);

			area = AreaHelper.createSmoothedArea(area, extendedValuesMap.getCellSize() * areaGenerationParameters.getPointsDistanceFactor(),
			    extendedValuesMap.getCellSize() * areaGenerationParameters.getLineFlatnessFactor(),
			    areaGenerationParameters.getEdgeSharpness(), areaGenerationParameters.getCurveSmoothness());
		} else {
			area = AreaHelper.createNonsmoothedArea(area, AREA_FLATNESS);
		}

		// Smoothing may push the outline past the map edge, so the result is cut back to the
		// extended map rectangle.
		area.intersect(filledArea);

		// add a large frame surrounding the map
		double maxRange = 3 * FastMath.max(valuesMap.getWidth(), valuesMap.getHeight());
		// Everything outside the extended map but inside this larger square counts as blocked. The
		// frame is sized from the unextended map.
		AreaX outerArea = new AreaX(new Rectangle2D.Double(
		    valuesMap.getCoordinatesTopLeft().x - maxRange,
		    valuesMap.getCoordinatesTopLeft().y - maxRange,
		    2 * maxRange,
		    2 * maxRange));
		outerArea.subtract(filledArea);
		area.add(outerArea);

		return area;
	}

	/**
	 * Flattening always uses AREA_FLATNESS; lineFlatness drives only the vertex thinning in
	 * reducePoints.
	 */
	@SuppressWarnings("incomplete-switch")
	public static AreaX createNonsmoothedArea(AreaX area, double lineFlatness) {
		PathIterator pathIterator = area.getPathIterator(null);
		FlatteningPathIterator flatteningPathIterator = new FlatteningPathIterator(pathIterator, AREA_FLATNESS);
		GeneralPath generalPath = new GeneralPath(flatteningPathIterator.getWindingRule());
		List<Point2D> subpathPointsList = new LinkedList<Point2D>();

		double[] coords = new double[2];

		while(!flatteningPathIterator.isDone()) {
			int type = flatteningPathIterator.currentSegment(coords);
			Point2D point = new Point2D.Double(coords[0], coords[1]);

			switch(type) {
			case PathIterator.SEG_MOVETO:
				subpathPointsList.add(point);
				break;
			case PathIterator.SEG_LINETO:
				subpathPointsList.add(point);
				break;
			case PathIterator.SEG_CLOSE:
				Point2D[] subpathPoints = subpathPointsList.toArray(POINT2D_EMPTYARRAY);
				subpathPoints = reducePoints(subpathPoints, lineFlatness);
				addSubpath(generalPath, subpathPoints);
				generalPath.closePath();
				subpathPointsList.clear();
				break;
			default:
				break;
			}

			flatteningPathIterator.next();
		}
		return new AreaX(generalPath);
	}
	/**
	 * The top-left coordinates are treated as the centre of the first cell, so the rectangle
	 * starts half a cell up and left of them. This matches the cell squares cut in createArea.
	 */
	private static final AreaX createFilledArea(ValuesMap valuesMap) {
		Coordinates coordinatesTopLeft = valuesMap.getCoordinatesTopLeft();
		double cellSize = valuesMap.getCellSize();
		return new AreaX(new Rectangle2D.Double(coordinatesTopLeft.x - cellSize / 2, coordinatesTopLeft.y - cellSize / 2, valuesMap.getWidth(),
		    valuesMap.getHeight()));
	}

	/**
	 * Samples the area at cell centres across its bounds. Cell counts are truncated, so bounds
	 * 10.5 wide with cellSize 2 give 5 columns centred at x+1 up to x+9, dropping the leftover
	 * strip. The ValuesMap receives the centre of the bounds as its coordinates.
	 */
	public static final ValuesMap createValuesMap(AreaX area, double cellSize, long valueDefault, long valueContains) {

		Rectangle2D bounds = area.getBounds2D();
		int gridWidth = (int)(bounds.getWidth() / cellSize);
		int gridHeight = (int)(bounds.getHeight() / cellSize);
		Coordinates coordinates0 = new Coordinates(bounds.getCenterX(), bounds.getCenterY());
		long[][] grid = new long[gridWidth][gridHeight];

		for(int cellX = 0; cellX < gridWidth; cellX++) {
			for(int cellY = 0; cellY < gridHeight; cellY++) {
				Point2D point = new Point2D.Double(bounds.getX() + cellX * cellSize + cellSize / 2, bounds.getY() + cellY * cellSize + cellSize / 2);
				if(area.contains(point)) {
					grid[cellX][cellY] = valueContains;
				} else {
					grid[cellX][cellY] = valueDefault;
				}
			}
		}

		return new ValuesMap(coordinates0, grid, cellSize);
	}

	/**
	 * Converts {@link ValuesMap} instance to {@link AreaX} instance - the filled rectangle of the values map with every
	 * accessible cell (slightly enlarged, side equal to cellSize) cut out of it.
	 *
	 * @param valuesMap
	 *            values map to convert
	 * @return AreaX instance covering the non-accessible cells.
	 */
	public static final AreaX createArea(ValuesMap valuesMap) {
		Coordinates coordinatesTopLeft = valuesMap.getCoordinatesTopLeft();
		double cellSize = valuesMap.getCellSize();
		valuesMap.printDebugInfo();
		AreaX area = createFilledArea(valuesMap);
		for(int cellX = 0; cellX < valuesMap.getGridWidth(); cellX++) {
			for(int cellY = 0; cellY < valuesMap.getGridHeight(); cellY++) {
				if(valuesMap.isAccessible(cellX, cellY)) {
					// Each cell square is centred on its grid position and widened by
					// AREAEXTEND_VALUE on every side. Neighbouring cut-outs therefore overlap, and
					// no hairline strip is left between them.
					AreaX cellArea = new AreaX(new Rectangle2D.Double(coordinatesTopLeft.x + cellX * cellSize - cellSize / 2.0 - AREAEXTEND_VALUE , coordinatesTopLeft.y  + cellY * cellSize
					    - cellSize / 2.0 - AREAEXTEND_VALUE, cellSize + 2 * AREAEXTEND_VALUE,
					    cellSize + 2 * AREAEXTEND_VALUE));

					area.subtract(cellArea);
				}
			}
		}
		return area;

	}

	/**
	 * Keeps only the part of the area inside the given rectangle.
	 */
	public static final AreaX cutArea(AreaX area, double x, double y, double width, double height) {
		AreaX newArea = new AreaX(area);
		newArea.intersect(createFilledArea(x, y, width, height));
		return newArea;
	}

	/**
	 * Scales about the origin, not the area's centre: factor 2 maps (3,4) to (6,8).
	 */
	public static final AreaX scaleArea(AreaX area, double scaleFactor) {
		AreaX newArea = new AreaX(area);
		if(scaleFactor == 1) {
			return newArea;
		}
		newArea.transform(AffineTransform.getScaleInstance(scaleFactor, scaleFactor));
		return newArea;
	}

	/**
	 * The two transforms together map (x,y) to (2·centerY − y, x). With centre (5,3) the point
	 * (1,2) becomes (4,1). When the centres are equal, the rotation alone gives the same mapping.
	 */
	public static final AreaX rotateArea90(AreaX area, double centerX, double centerY) {
		AreaX newArea = new AreaX(area);
		newArea.transform(AffineTransform.getRotateInstance(Math.PI / 2, centerX, centerY));
		if(centerX != centerY) {
			// translate canvas back by difference between 'canvas' width and height
			newArea.transform(AffineTransform.getTranslateInstance(centerY - centerX, centerX - centerY));
		}
		return newArea;
	}

	public static final AreaX translateArea(AreaX area, double tx, double ty) {
		AreaX newArea = new AreaX(area);
		if(tx == 0 && ty == 0) {
			return newArea;
		}
		newArea.transform(AffineTransform.getTranslateInstance(tx, ty));
		return newArea;
	}

	/**
	 * The matrix negates x, and the translation adds 2·centerX, so x becomes 2·centerX − x while y
	 * is untouched. With centerX 5, x = 2 becomes 8.
	 */
	public static final AreaX flipAreaHorizontal(AreaX area, double centerX, double centerY) {
		AreaX newArea = new AreaX(area);
		newArea.transform(new AffineTransform(new double[] { -1, 0, 0, 1 }));
		newArea.transform(AffineTransform.getTranslateInstance(2 * centerX, 0));

		return newArea;
	}

	public static final AreaX createFilledArea(double x, double y, double width, double height) {
		return new AreaX(new Rectangle2D.Double(x, y, width, height));
	}

	/**
	 * A rectangular ring of width thickness lying inside the given rectangle. A 10 × 6 rectangle
	 * with thickness 1 leaves an 8 × 4 hole and a ring of area 28.
	 */
	public static final AreaX createBorderArea(double x, double y, double width, double height, double thickness) {
		AreaX insideArea = createFilledArea(x + thickness, y + thickness, width - 2 * thickness, height - 2 * thickness);
		AreaX borderArea = createFilledArea(x, y, width, height);
		borderArea.subtract(insideArea);
		return borderArea;
	}

	/**
	 * Same result as translateArea; zero offsets return an untransformed area.
	 */
	public static final AreaX createShiftedArea(AreaX area, double dx, double dy) {
		AreaX shiftedArea = new AreaX(area);
		if(dx == 0 && dy == 0) {
			return shiftedArea;
		}
		shiftedArea.transform(AffineTransform.getTranslateInstance(dx, dy));
		return shiftedArea;
	}

	/**
	 * Disc of the given radius centred on the coordinates.
	 */
	public static final AreaX createCircleArea(Coordinates coordinates, double radius) {
		AreaX area = new AreaX(new Ellipse2D.Double(coordinates.x - radius, coordinates.y - radius, 2 * radius, 2 * radius));
		return area;
	}

	/**
	 * Same disc as the Coordinates overload, centred on a Point2D.
	 */
	public static final AreaX createCircleArea(Point2D point, double radius) {
		AreaX area = new AreaX(new Ellipse2D.Double(point.getX() - radius, point.getY() - radius, 2 * radius, 2 * radius));
		return area;
	}

	/**
	 * The radians argument is used as the radius. A triangle from the centre to two points beside
	 * a spot 1.1 radii out along the direction is intersected with the disc. Its far side lies
	 * outside the disc, so the sector ends in the arc. Its half-angle is
	 * atan(tan(spreadRadians)/1.1): spread π/4 gives about 42.3°.
	 */
	public static final AreaX createCircleSectorArea(Coordinates coordinates, double radians, double directionRadians, double spreadRadians) {
		AreaX circleSectorArea = createCircleArea(coordinates, radians);
		Point2D circleCentre = coordinates.getPoint2D(1);
		double opositeSizeFactor = FastMath.tan(spreadRadians);
		double sinDirectionRadians = FastMath.sin(directionRadians + (3.0 / 2.0) * FastMath.PI);
		double cosDirectionRadians = FastMath.cos(directionRadians + (3.0 / 2.0) * FastMath.PI);
		// Since sin(d + 3π/2) = −cos d and cos(d + 3π/2) = sin d, k is centre + 1.1·radius·(cos d,
		// −sin d). Direction 0 points toward +x, and angles turn toward −y.
		Point2D k = new Point2D.Double(circleCentre.getX() - radians * sinDirectionRadians * 1.1, circleCentre.getY() - radians * cosDirectionRadians
		    * 1.1);

		Point2D s1 = new Point2D.Double(k.getX() - radians * opositeSizeFactor * cosDirectionRadians, k.getY() + radians * opositeSizeFactor
		    * sinDirectionRadians);
		Point2D s2 = new Point2D.Double(k.getX() + radians * opositeSizeFactor * cosDirectionRadians, k.getY() - radians * opositeSizeFactor
		    * sinDirectionRadians);

		// create sector 2D shape
		GeneralPath sectorSegment = new GeneralPath();
		sectorSegment.moveTo(circleCentre.getX(), circleCentre.getY());
		sectorSegment.lineTo(s1.getX(), s1.getY());
		sectorSegment.lineTo(s2.getX(), s2.getY());
		sectorSegment.lineTo(circleCentre.getX(), circleCentre.getY());
		sectorSegment.closePath();
		circleSectorArea.intersect(sectorSegment);
		return circleSectorArea;
	}

	public static final AreaX createCircleSliceSectorArea(Coordinates coordinates, double radius, double directionRadians, double spreadRadians,
	    double thickness) {
		// the sector of the spread plus a band reaching thickness to each side of the direction line, cut to the circle
		AreaX circleSliceSectorArea = createCircleSectorArea(coordinates, radius, directionRadians, spreadRadians);
		// The end point uses cos for x and minus sin for y, the same convention as the sector, so
		// the band lies along the sector's axis. The band is cut to the disc before the union.
		if(thickness > 0) {
			AreaX bandArea = createThickLineArea(coordinates.x, coordinates.y, coordinates.x + radius * FastMath.cos(directionRadians),
			    coordinates.y - radius * FastMath.sin(directionRadians), 2 * thickness);
			bandArea.intersect(createCircleArea(coordinates, radius));
			circleSliceSectorArea.add(bandArea);
		}
		return circleSliceSectorArea;
	}

	/**
	 * An empty array gives a new empty area; otherwise the areas are unioned in array order.
	 */
	public static final AreaX mergeAreas(AreaX[] areas) {
		if(areas.length == 0) {
			return new AreaX();
		}

		AreaX mergedArea = new AreaX(areas[0]);
		for(int i = 1; i < areas.length; i++) {
			mergedArea.add(areas[i]);
		}
		return mergedArea;
	}

	/**
	 * Same union as the array overload; an empty list gives a new empty area.
	 */
	public static final AreaX mergeAreas(List<AreaX> areasList) {
		if(areasList.size() == 0) {
			return new AreaX();
		}

		AreaX mergedArea = new AreaX(areasList.get(0));
		for(int i = 1; i < areasList.size(); i++) {
			mergedArea.add(areasList.get(i));
		}
		return mergedArea;
	}

	/**
	 * Up to 1000 tries. Each picks a radius in [0, distance), clips that circle to the area and
	 * returns a random vertex of the clipped outline. The point therefore lies on the boundary of
	 * circle ∩ area, not uniformly inside it. If every clip has no vertices, the result is null.
	 */
	public static final Point2D randomPointWithinArea(Point2D point, double distance, AreaX area) {

		for(int i = 0; i < 1000; i++) {
			AreaX circle = AreaHelper.createCircleArea(point, distance * random.nextDouble());
			circle.intersect(area);
			Point2D[] points = AreaHelper.getPoints(circle, AREA_FLATNESS);
			// if no place in circle to drop new centre try again
			if(points.length == 0) {
				continue;
			}

			return points[random.nextInt(points.length)];
		}
		return null;
	}

	/**
	 * Null whenever randomPointWithinArea gives up after its tries.
	 */
	public static final Coordinates randomCoordinatesWithinArea(Coordinates coordinates, double distance, AreaX area) {
		Point2D randomPoint = randomPointWithinArea(new Point2D.Double(coordinates.x, coordinates.y), distance, area);
		if(randomPoint == null) {
			return null;
		}
		return new Coordinates(randomPoint.getX(), randomPoint.getY());

	}

	/**
	 * Builds a quadrilateral around the segment. The perpendicular offset has length thickness/2,
	 * and each component is then pushed a further thickness/64 away from zero. For (0,0)–(10,0)
	 * with thickness 4 the offsets are −0.0625 and 2.0625. The corners are (−0.0625,2.0625),
	 * (0.0625,−2.0625), (9.9375,−2.0625) and (10.0625,2.0625). A zero-length segment gives an
	 * empty area.
	 */
	public static AreaX createThickLineArea(double x1, double y1, double x2, double y2, double thickness) {
		double dX = x2 - x1;
		double dY = y2 - y1;
		double lineLength = FastMath.hypot(dX, dY);

		if(lineLength == 0) {
			return new AreaX();
		}

		double scale = thickness / (2 * lineLength);
		double ddx = -scale * (dY);
		double ddy = scale * (dX);
		ddx += (ddx > 0) ? thickness / 64.0 : -thickness / 64.0;
		ddy += (ddy > 0) ? thickness / 64.0 : -thickness / 64.0;
		double dx = ddx;
		double dy = ddy;

		double[] xPoints = new double[4];
		double[] yPoints = new double[4];
		xPoints[0] = x1 + dx;
		yPoints[0] = y1 + dy;
		xPoints[1] = x1 - dx;
		yPoints[1] = y1 - dy;
		xPoints[2] = x2 - dx;
		yPoints[2] = y2 - dy;
		xPoints[3] = x2 + dx;
		yPoints[3] = y2 + dy;

		return AreaHelper.createArea(
		    new Point2D[] { new Point2D.Double(xPoints[0], yPoints[0]), new Point2D.Double(xPoints[1], yPoints[1]),
		        new Point2D.Double(xPoints[2], yPoints[2]), new Point2D.Double(xPoints[3], yPoints[3]) },
		    PathIterator.WIND_NON_ZERO);
	}

}
