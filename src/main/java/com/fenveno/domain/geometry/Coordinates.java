/*
 * Immutable 2D point whose operations each return a new instance: vector addition, straight and
 * axis-based distances, the angle to another point, tangent and perpendicular-diameter points
 * against a circle, bounded random jitter and a comma-separated text round trip. Conversion to
 * screen units multiplies by a pixels-per-meter factor. One static Random shared by all instances
 * drives randomShift. equals and hashCode both compare the bit patterns of x and y, so they stay
 * consistent with each other.
 */
package com.fenveno.domain.geometry;

import com.fenveno.awt.Point;
import com.fenveno.awt.geom.Point2D;
import com.fenveno.exception.IllegalCoordinatesException;
import com.fenveno.utils.RandomHelper;
import com.fenveno.utils.StringHelper;

import java.io.Serializable;
import java.util.Locale;
import java.util.Random;

import org.apache.commons.math3.util.FastMath;

/**
 * Coordinates object, main properties are immutable
 * 
 */
public class Coordinates implements Serializable {

	private static final long serialVersionUID = -4632652763847221096L;

	private static final Random random = RandomHelper.createRandom();

	public final double x;
	public final double y;

	public Coordinates() {
		this(0, 0);
	}

	public Coordinates(double x, double y) {
		this.x = x;
		this.y = y;
	}

	public Coordinates(Point2D point2D) {
		this.x = point2D.getX();
		this.y = point2D.getY();
	}

	public Coordinates add(double x, double y) {
		return new Coordinates(this.x + x, this.y + y);
	}

	public Coordinates add(Coordinates coordinates) {
		return new Coordinates(x + coordinates.x, y + coordinates.y);
	}

	/**
	 * Work fine when this lies inside circle O or on it's surface
	 * 
	 * @param circleO
	 * @param circleRadius
	 * @return intersectionCoordinates[0] clockwise, intersectionCoordinates[1] against clockwise, null if invalid case (this and circleO
	 *         lie on one point)
	 */
	public Coordinates[] getDiameterIntersectionCoordinates(Coordinates circleO, double circleRadius) {
		double distance = this.distance2DTo(circleO);
		if (distance == 0) {
			return null;
		}
		double k = circleRadius / distance;
		Coordinates[] ret = new Coordinates[2];
		// Rotates the vector from circleO to this by a quarter turn and scales it to the radius;
		// e.g. O=(0,0), this=(2,0), r=1 gives k=0.5, ret[0]=(0,1), ret[1]=(0,-1).
		ret[0] = new Coordinates(circleO.x - k * (this.y - circleO.y), circleO.y + k * (this.x - circleO.x));
		ret[1] = new Coordinates(circleO.x + k * (this.y - circleO.y), circleO.y - k * (this.x - circleO.x));
		return ret;
	}

	/**
	 * Work fine when this lies outside of the circle
	 * 
	 * @param circleO
	 * @param circleRadius
	 * @return intersectionCoordinates[0] clockwise, intersectionCoordinates[1] against clockwise, null if invalid case (this on the
	 *         circle surface, or lie on one point)
	 */
	public Coordinates[] getTangleIntersectionCoordinates(Coordinates circleO, double circleRadius) {
		// Tangent points come from T = O + (p*r² ± r*sqrt(|p|²-r²)*perp(p)) / |p|², with p the
		// offset from circleO; e.g. this=(2,0), O=(0,0), r=1 gives D≈1.732, ret[0]=(0.5,-0.866),
		// ret[1]=(0.5,0.866).
		double px = x - circleO.x;
		double py = y - circleO.y;
		// point lies on one point => there are no valid solution
		if (px == 0 && py == 0) {
			return null;
		}
		double r = circleRadius;
		double r2 = r * r;
		double px2py2 = px * px + py * py;
		double D = r * FastMath.sqrt(px2py2 - r2);
		double pxr2 = px * r2;
		double pyr2 = py * r2;
		double pxD = px * D;
		double pyD = py * D;
		double T1x = pxr2;
		double T1y = pyr2;
		double T2x = T1x;
		double T2y = T1y;
		T1x += pyD;
		T1y -= pxD;
		T2x -= pyD;
		T2y += pxD;
		T1x /= px2py2;
		T1y /= px2py2;
		T2x /= px2py2;
		T2y /= px2py2;
		T1x += circleO.x;
		T1y += circleO.y;
		T2x += circleO.x;
		T2y += circleO.y;
		Coordinates ret[] = new Coordinates[2];
		ret[0] = new Coordinates(T1x, T1y);
		ret[1] = new Coordinates(T2x, T2y);
		return ret;
	}

	public Point2D getPoint2D(double pixelsPerMeter) {
		return new Point2D.Double(x * pixelsPerMeter, y * pixelsPerMeter);
	}

	public Point getPoint(double pixelsPerMeter) {
		// The int casts truncate toward zero, so x=1.99 at 10 pixels per meter gives 19, and -1.5
		// at 1 gives -1.
		Point point = new Point((int) (x * pixelsPerMeter), (int) (y * pixelsPerMeter));
		return point;
	}

	public Coordinates getScaledCoordinates(double scaleFactor) {
		return new Coordinates(x * scaleFactor, y * scaleFactor);
	}

	/**
	 * Adds PI to atan2 of the y offset over the negated x offset, giving a result in [0, 2PI] with
	 * the y axis flipped: a target one unit along +x gives 2PI, along +y gives 3PI/2, along -x
	 * gives PI.
	 */
	public double getRotationRadiansTo(Coordinates coordinates) {
		double opposite = -y + coordinates.y;
		double adjacent = +x - coordinates.x;
		return +Math.PI + FastMath.atan2(opposite, adjacent);
	}

	public double getRotationRadiansTo(Point2D point) {
		double opposite = -y + point.getY();
		double adjacent = +x - point.getX();
		return +Math.PI + FastMath.atan2(opposite, adjacent);
	}

	public double distance2DTo(Coordinates coordinates) {
		return distance2DTo(coordinates.x, coordinates.y);
	}

	public double manhattanDistance2DTo(Coordinates coordinates) {
		return manhattanDistance2DTo(coordinates.x, coordinates.y);
	}

	public double distance2DTo(Point2D point) {
		return distance2DTo(point.getX(), point.getY());
	}

	public double manhattanDistance2DTo(Point2D point) {
		return manhattanDistance2DTo(point.getX(), point.getY());
	}

	public final double distance2DTo(double x, double y) {
		double px = x - this.x;
		double py = y - this.y;
		return FastMath.hypot(px, py);
	}

	/**
	 * Returns the larger absolute axis offset, so a point (3,4) away gives 4, not 5 or 7.
	 */
	public final double manhattanDistance2DTo(double x, double y) {
		double px = x - this.x;
		double py = y - this.y;
		return FastMath.max(FastMath.abs(px), FastMath.abs(py));
	}

	@Override
	public String toString() {
		return "(" + x + "," + y + ")";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		long temp;
		temp = Double.doubleToLongBits(x);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(y);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Comparing doubleToLongBits makes NaN equal to NaN and 0.0 differ from -0.0, matching
		// hashCode.
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		Coordinates other = (Coordinates) obj;
		if (Double.doubleToLongBits(x) != Double.doubleToLongBits(other.x)) {
			return false;
		}
		if (Double.doubleToLongBits(y) != Double.doubleToLongBits(other.y)) {
			return false;
		}
		return true;
	}

	/**
	 * Samples up to 100 points uniformly in the square of half-side maxDistance and keeps the
	 * first whose distance lies in [minDistance, maxDistance]; if no sample qualifies, the
	 * hundredth is returned whatever its distance.
	 */
	public Coordinates randomShift(double minDistance, double maxDistance) {
		Coordinates shiftedCoordinates = null;
		for (int i = 0; i < 100; i ++) {
			shiftedCoordinates = new Coordinates(this.x + (2 * random.nextDouble() - 1) * maxDistance, this.y
					+ (2 * random.nextDouble() - 1) * maxDistance);
			double distance = shiftedCoordinates.distance2DTo(this);
			if ((distance <= maxDistance) && (distance >= minDistance)) {
				break;
			}
		}
		return shiftedCoordinates;
	}

	public static Coordinates parseCoordinates(String cooridnatesString) throws IllegalCoordinatesException {
		// String.split drops trailing empty strings, so "1,2," still yields two parts, while
		// "1,2,3" and "1" throw; a null string throws before the try and is not wrapped.
		String coordinateTags[] = cooridnatesString.split(",");
		if (coordinateTags.length != 2) {
			throw new IllegalCoordinatesException(cooridnatesString);
		}
		try {
			return new Coordinates(StringHelper.parseDouble(coordinateTags[0]),
					StringHelper.parseDouble(coordinateTags[1]));
		} catch (Exception e) {
			throw new IllegalCoordinatesException(cooridnatesString, e);
		}
	}

	public String toCoorinatesString() {
		// Locale.US forces a dot decimal separator, keeping the comma the only separator
		// parseCoordinates splits on; values are rounded to eight decimals.
		return String.format(Locale.US, "%.8f", x) + "," + String.format(Locale.US, "%.8f", y);
	}
}
