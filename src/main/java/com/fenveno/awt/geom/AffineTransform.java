package com.fenveno.awt.geom;

/**
 * A 2D affine transform mapping (x,y) to (m00*x + m01*y + m02, m10*x + m11*y + m12).
 */
public class AffineTransform {

	private final double m00;
	private final double m10;
	private final double m01;
	private final double m11;
	private final double m02;
	private final double m12;

	private AffineTransform(double m00, double m10, double m01, double m11, double m02, double m12) {
		this.m00 = m00;
		this.m10 = m10;
		this.m01 = m01;
		this.m11 = m11;
		this.m02 = m02;
		this.m12 = m12;
	}

	/**
	 * The matrix is given as { m00 m10 m01 m11 } or { m00 m10 m01 m11 m02 m12 }.
	 */
	public AffineTransform(double[] flatmatrix) {
		this(flatmatrix[0], flatmatrix[1], flatmatrix[2], flatmatrix[3], flatmatrix.length > 5 ? flatmatrix[4] : 0,
				flatmatrix.length > 5 ? flatmatrix[5] : 0);
	}

	public static AffineTransform getTranslateInstance(double tx, double ty) {
		return new AffineTransform(1, 0, 0, 1, tx, ty);
	}

	public static AffineTransform getScaleInstance(double sx, double sy) {
		return new AffineTransform(sx, 0, 0, sy, 0, 0);
	}

	/**
	 * Rotation by theta radians (positive turns the x axis toward the y axis) about (anchorx,
	 * anchory).
	 */
	public static AffineTransform getRotateInstance(double theta, double anchorx, double anchory) {
		double sin = Math.sin(theta);
		double cos = Math.cos(theta);
		// Quarter turns keep exact coordinates: a sine or cosine of magnitude 1 makes the other 0.
		if (Math.abs(sin) == 1.0) {
			cos = 0.0;
		} else if (Math.abs(cos) == 1.0) {
			sin = 0.0;
		}
		return new AffineTransform(cos, sin, -sin, cos, anchorx - anchorx * cos + anchory * sin, anchory - anchorx * sin - anchory * cos);
	}

	/**
	 * Fills flatmatrix with { m00 m10 m01 m11 } and, when it holds six values, m02 m12.
	 */
	public void getMatrix(double[] flatmatrix) {
		flatmatrix[0] = m00;
		flatmatrix[1] = m10;
		flatmatrix[2] = m01;
		flatmatrix[3] = m11;
		if (flatmatrix.length > 5) {
			flatmatrix[4] = m02;
			flatmatrix[5] = m12;
		}
	}

	/**
	 * Transforms numPts points (x,y pairs) from src into dst; the arrays may be the same.
	 */
	public void transform(double[] src, int srcOff, double[] dst, int dstOff, int numPts) {
		for (int i = 0; i < numPts; i++) {
			double x = src[srcOff + 2 * i];
			double y = src[srcOff + 2 * i + 1];
			dst[dstOff + 2 * i] = m00 * x + m01 * y + m02;
			dst[dstOff + 2 * i + 1] = m10 * x + m11 * y + m12;
		}
	}

}
