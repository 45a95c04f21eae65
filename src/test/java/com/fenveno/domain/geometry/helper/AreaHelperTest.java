/*
 * Tests AreaHelper's static operations on AreaX shapes. Each test builds a square, rectangle,
 * circle or point set with AreaHelper's creators, applies one operation, and checks the result's
 * bounds, whether sample points lie inside, or distances. Straight-edged results use a tight
 * tolerance. Results from flattened curves get looser ones, because arcs are cut into short
 * chords.
 */
package com.fenveno.domain.geometry.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.fenveno.awt.geom.Line2D;
import com.fenveno.awt.geom.PathIterator;
import com.fenveno.awt.geom.Point2D;
import com.fenveno.awt.geom.Rectangle2D;
import com.fenveno.domain.ValuesMap;
import com.fenveno.domain.geometry.Coordinates;
import com.bric.geom.AreaX;

import java.util.Arrays;

import org.junit.Test;

/**
 * The area rules the battle board rests on, run through AreaHelper and the geometry it builds on.
 */
public class AreaHelperTest {

	private static final double DELTA = 1e-6;

	/**
	 * An axis-aligned square with its top-left corner at (x, y).
	 */
	private static AreaX square(double x, double y, double size) {
		return AreaHelper.createFilledArea(x, y, size, size);
	}

	private static void assertBounds(double x, double y, double w, double h, AreaX area, double delta) {
		Rectangle2D bounds = area.getBounds2D();
		assertEquals(x, bounds.getX(), delta);
		assertEquals(y, bounds.getY(), delta);
		assertEquals(w, bounds.getWidth(), delta);
		assertEquals(h, bounds.getHeight(), delta);
	}

	@Test
	public void closestCoordinatesLieOnTheNearestEdge() {
		// (15,5) lies right of the 10-wide square, so the nearest boundary point is straight to
		// the left on the edge x=10, at (10,5).
		Coordinates closest = AreaHelper.closestCoordinatesOrNull(new Coordinates(15, 5), square(0, 0, 10), 0.001, 0.5);
		assertEquals(10, closest.x, DELTA);
		assertEquals(5, closest.y, DELTA);
	}

	@Test
	public void furthestCoordinatesAreAFarCorner() {
		// The corners (0,0) and (0,10) are both hypot(15,5) ≈ 15.81 from (15,5), so only x and the
		// distance are checked, not which of the two corners comes back.
		Coordinates furthest = AreaHelper.furthestCoordinatesOrNull(new Coordinates(15, 5), square(0, 0, 10), 0.001, 0.5);
		assertEquals(0, furthest.x, DELTA);
		assertEquals(Math.hypot(15, 5), Math.hypot(15 - furthest.x, 5 - furthest.y), DELTA);
	}

	@Test
	public void closestPointOfAPointInsideIsThePointItselfAndFurthestIsAFarCorner() {
		Point2D inside = new Point2D.Double(3, 4);
		// assertSame: a point inside is returned as the same object, not a new one.
		assertSame(inside, AreaHelper.closestPoint(inside, square(0, 0, 10), 0.001, 0.5));
		// From (3,4), the corner (10,10) is furthest, with dx 7 and dy 6.
		assertEquals(Math.hypot(7, 6), inside.distance(AreaHelper.furthestPoint(inside, square(0, 0, 10), 0.001, 0.5)), DELTA);
	}

	@Test
	public void closestPointOfACircleIsFoundOnItsFlattenedCurve() {
		AreaX circle = AreaHelper.createCircleArea(new Coordinates(0, 0), 5);
		// The nearest point of a radius-5 circle to (10,0) is (5,0); y gets 0.1 of room because
		// the curve is flattened into segments.
		Point2D closest = AreaHelper.closestPoint(new Point2D.Double(10, 0), circle, 0.001, 0.1);
		assertEquals(5, closest.getX(), 0.01);
		assertEquals(0, closest.getY(), 0.1);
	}

	@Test
	public void flattenedCirclePointsStayOnTheCircle() {
		// Every flattened point of the radius-4 circle about (2,3) must lie within 0.002 of it.
		// The approximated area must come within 0.01 of π·16 ≈ 50.27.
		Point2D[] points = AreaHelper.getPoints(AreaHelper.createCircleArea(new Point2D.Double(2, 3), 4), 0.001);
		assertTrue(points.length > 8);
		for (Point2D point : points) {
			assertEquals(4, point.distance(2, 3), 0.002);
		}
		assertEquals(Math.PI * 16, AreaHelper.approximateArea(AreaHelper.createCircleArea(new Point2D.Double(2, 3), 4), 0.001), 0.01);
	}

	@Test
	public void linesOfARectangleRunRoundItsOutline() {
		Line2D[] lines = AreaHelper.getLines(AreaHelper.createFilledArea(1, 2, 6, 4), 0.001);
		double length = 0;
		for (Line2D line : lines) {
			length += line.getP1().distance(line.getP2());
			// every line lies on one of the four sides
			assertTrue(line.getX1() == line.getX2() || line.getY1() == line.getY2());
		}
		// A 6 by 4 rectangle has an outline of 2·(6+4)=20.
		assertEquals(20, length, DELTA);
	}

	@Test
	public void createAreaFillsThePolygonOfThePoints() {
		// The triangle's long side is x+y=10: (2,2) sums to 4 and lies inside, (6,6) sums to 12
		// and lies outside.
		AreaX triangle = AreaHelper.createArea(new Point2D[] { new Point2D.Double(0, 0), new Point2D.Double(10, 0), new Point2D.Double(0, 10) },
				PathIterator.WIND_NON_ZERO);
		assertTrue(triangle.contains(2, 2));
		assertFalse(triangle.contains(6, 6));
		assertBounds(0, 0, 10, 10, triangle, DELTA);
	}

	@Test
	public void createPolygonAreaCoversAllPoints() {
		// (5,5) and (3,8) lie inside the square spanned by the four corners, so the result must be
		// that full square, of area 10·10=100.
		Point2D[] points = { new Point2D.Double(0, 0), new Point2D.Double(5, 5), new Point2D.Double(10, 0), new Point2D.Double(10, 10),
				new Point2D.Double(0, 10), new Point2D.Double(3, 8) };
		AreaX polygon = AreaHelper.createPolygonArea(points);
		assertBounds(0, 0, 10, 10, polygon, DELTA);
		assertTrue(polygon.contains(9, 1));
		assertTrue(polygon.contains(1, 9));
		assertEquals(100, AreaHelper.approximateArea(polygon, 0.001), DELTA);
	}

	@Test
	public void createPolygonAreaCoversAllPointsWhenTheThreeLeftMostStandOnOneLine() {
		// a team's units as a deploy area sees them: three on the line x = 5
		Point2D[] points = { new Point2D.Double(5, 16), new Point2D.Double(5, 20), new Point2D.Double(5, 25), new Point2D.Double(10, 25),
				new Point2D.Double(10, 16) };
		AreaX polygon = AreaHelper.createPolygonArea(points);
		// The points span x 5 to 10 and y 16 to 25, giving width 5 and height 9.
		assertBounds(5, 16, 5, 9, polygon, DELTA);
		assertTrue(polygon.contains(7, 20));
	}

	@Test
	public void createPolygonAreaOfTwoPointsIsEmpty() {
		// Two points enclose no area.
		assertTrue(AreaHelper.createPolygonArea(new Point2D[] { new Point2D.Double(0, 0), new Point2D.Double(1, 1) }).isEmpty());
	}

	@Test
	public void expandedAreaGrowsAndShrinksByHalfTheThickness() {
		// A thickness of 4 moves each edge out by 2, so the right edge goes from 10 to 12. The
		// corner point (11.8,11.8) is 1.8·√2 ≈ 2.55 from (10,10), beyond the rounded reach of 2.
		AreaX grown = AreaHelper.createExpandedArea(square(0, 0, 10), 4);
		assertTrue(grown.contains(11.9, 5));
		assertFalse(grown.contains(12.1, 5));
		// round joins keep the corners round
		assertFalse(grown.contains(11.8, 11.8));

		// Thickness -4 moves each edge in by 2, leaving the square from 2 to 8, with bounds
		// (2,2,6,6).
		AreaX shrunk = AreaHelper.createExpandedArea(square(0, 0, 10), -4);
		assertFalse(shrunk.contains(1.9, 5));
		assertTrue(shrunk.contains(2.1, 5));
		assertBounds(2, 2, 6, 6, shrunk, 0.01);
	}

	@Test
	public void transformsMoveTheArea() {
		// Scaling by 2 turns the unit square at (1,2) into a square of size 2 at (2,4).
		assertBounds(2, 4, 2, 2, AreaHelper.scaleArea(square(1, 2, 1), 2), DELTA);
		// Translating by (3,-3) moves the square's corner from (1,2) to (4,-1).
		assertBounds(4, -1, 1, 1, AreaHelper.translateArea(square(1, 2, 1), 3, -3), DELTA);
		// Flipping about x=5 maps x to 10-x, so the span 1..3 becomes 7..9.
		assertBounds(7, 0, 2, 1, AreaHelper.flipAreaHorizontal(AreaHelper.createFilledArea(1, 0, 2, 1), 5, 0), DELTA);
		// a quarter turn about (5,5) maps (x,y) to (10-y, x)
		assertBounds(8, 0, 2, 10, AreaHelper.rotateArea90(AreaHelper.createFilledArea(0, 0, 10, 2), 5, 5), DELTA);
		// about (4,2) the result moves on by (-2,2), as if turned about (2,2)
		assertBounds(2, 0, 2, 10, AreaHelper.rotateArea90(AreaHelper.createFilledArea(0, 0, 10, 2), 4, 2), DELTA);
	}

	@Test
	public void intersectsComparesTheShapesNotOnlyTheirBounds() {
		AreaX circle = AreaHelper.createCircleArea(new Coordinates(0, 0), 1);
		// Unit circles whose centres are 1.5 apart overlap, since the gap is less than 2. At
		// (1.6,1.6) the centres are 1.6·√2 ≈ 2.26 apart.
		assertTrue(AreaHelper.intersects(circle, AreaHelper.createCircleArea(new Coordinates(1.5, 0), 1)));
		// the bounds overlap at the corner, the circles do not
		assertFalse(AreaHelper.intersects(circle, AreaHelper.createCircleArea(new Coordinates(1.6, 1.6), 1)));
		assertFalse(AreaHelper.intersects(circle, AreaHelper.createCircleArea(new Coordinates(5, 0), 1)));
	}

	@Test
	public void removeDisconnectedSubareasKeepsThePartHoldingThePoint() {
		// The squares at (0,0) and (5,5), each of size 2, do not touch, so splitting gives two
		// parts.
		AreaX twoSquares = AreaHelper.mergeAreas(new AreaX[] { square(0, 0, 2), square(5, 5, 2) });
		assertEquals(2, AreaHelper.splitIntoSeparateAreas(twoSquares).length);
		// (6,6) lies in the second square, so only that square is kept.
		assertBounds(5, 5, 2, 2, AreaHelper.removeDisconnectedSubareas(twoSquares, new Point2D.Double(6, 6)), DELTA);
		// outside every part the whole area comes back
		assertBounds(0, 0, 7, 7, AreaHelper.removeDisconnectedSubareas(twoSquares, new Point2D.Double(3, 3)), DELTA);
	}

	@Test
	public void shadowAreaReachesFromTheEdgeAwayFromTheLight() {
		Point2D light = new Point2D.Double(0, 0);
		// Lit from the origin, the edge x=1 with y from -1 to 1 casts a wedge bounded by y=±x. At
		// x=5 it spans y -5..5, so (5,4) is inside and (5,6) is not. At x=10 it reaches y ±10.
		AreaX shadow = AreaHelper.createShadowArea(light, Arrays.asList((Line2D) new Line2D.Double(1, -1, 1, 1)), 10);
		assertTrue(shadow.contains(5, 0));
		assertTrue(shadow.contains(5, 4));
		assertFalse(shadow.contains(5, 6));
		assertFalse(shadow.contains(0.5, 0));
		assertBounds(1, -10, 9, 20, shadow, DELTA);
		// an edge touching the light source casts no shadow
		assertTrue(AreaHelper.createShadowArea(light, Arrays.asList((Line2D) new Line2D.Double(0, 0, 1, 1)), 10).isEmpty());
	}

	@Test
	public void thickLineAreaCoversTheLine() {
		AreaX line = AreaHelper.createThickLineArea(0, 0, 10, 0, 2);
		// Thickness 2 gives a half-width of 1: y 0.9 is inside, 1.5 is outside, and x 11 lies
		// beyond the end of the line.
		assertTrue(line.contains(5, 0.9));
		assertFalse(line.contains(5, 1.5));
		assertFalse(line.contains(11, 0));
		// A line of zero length gives an empty area.
		assertTrue(AreaHelper.createThickLineArea(3, 3, 3, 3, 2).isEmpty());
	}

	@Test
	public void valuesMapMarksTheCellsInsideTheArea() {
		AreaX area = AreaHelper.createFilledArea(0, 0, 4, 2);
		area.subtract(AreaHelper.createFilledArea(2, 1, 2, 1));
		ValuesMap valuesMap = AreaHelper.createValuesMap(area, 1, 0, 7);
		// The grid is indexed [x][y]. The 4-wide, 2-high area gives four columns of two cells. The
		// removed block at x 2..4, y 1..2 leaves 0 in cells [2][1] and [3][1].
		long[][] grid = valuesMap.getGrid();
		assertArrayEquals(new long[] { 7, 7 }, grid[0]);
		assertArrayEquals(new long[] { 7, 7 }, grid[1]);
		assertArrayEquals(new long[] { 7, 0 }, grid[2]);
		assertArrayEquals(new long[] { 7, 0 }, grid[3]);
	}

	@Test
	public void valuesMapQuarterTurnKeepsEveryValue() {
		ValuesMap valuesMap = ValuesMap.createEmptyMap(4, 4, 1);
		long[][] grid = valuesMap.getGrid();
		for (int x = 0; x < 4; x++) {
			for (int y = 0; y < 4; y++) {
				// Distinct values 1..16, so a lost or duplicated cell shows up after sorting.
				grid[x][y] = 1 + x * 4 + y;
			}
		}
		valuesMap.rotate(Math.PI / 2);
		long[] rotated = new long[16];
		for (int x = 0; x < 4; x++) {
			for (int y = 0; y < 4; y++) {
				rotated[x * 4 + y] = valuesMap.getGrid()[x][y];
			}
		}
		// Only the set of values is compared after the turn, not where each cell lands.
		Arrays.sort(rotated);
		for (int i = 0; i < 16; i++) {
			assertEquals(i + 1, rotated[i]);
		}
	}

}
