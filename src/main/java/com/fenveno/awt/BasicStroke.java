package com.fenveno.awt;

import com.fenveno.awt.geom.GeneralPath;
import com.fenveno.awt.geom.PathIterator;

/**
 * A solid stroke of a given width, line cap and line join. The outline is traced by
 * java.awt.BasicStroke, which takes the same cap and join values.
 */
public class BasicStroke implements Stroke {

	/**
	 * Ends of open subpaths get a half circle of diameter width.
	 */
	public final static int CAP_ROUND = 1;

	/**
	 * Corners get a circular arc of diameter width.
	 */
	public final static int JOIN_ROUND = 1;

	private final float width;
	private final int cap;
	private final int join;

	public BasicStroke(float width, int cap, int join) {
		this.width = width;
		this.cap = cap;
		this.join = join;
	}

	@Override
	public Shape createStrokedShape(Shape s) {
		java.awt.geom.Path2D.Double awtPath = new java.awt.geom.Path2D.Double();
		double[] coords = new double[6];
		for (PathIterator iterator = s.getPathIterator(null); !iterator.isDone(); iterator.next()) {
			switch (iterator.currentSegment(coords)) {
			case PathIterator.SEG_MOVETO:
				awtPath.moveTo(coords[0], coords[1]);
				break;
			case PathIterator.SEG_LINETO:
				awtPath.lineTo(coords[0], coords[1]);
				break;
			case PathIterator.SEG_QUADTO:
				awtPath.quadTo(coords[0], coords[1], coords[2], coords[3]);
				break;
			case PathIterator.SEG_CUBICTO:
				awtPath.curveTo(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
				break;
			default:
				awtPath.closePath();
				break;
			}
		}
		java.awt.Shape stroked = new java.awt.BasicStroke(width, cap, join).createStrokedShape(awtPath);
		java.awt.geom.PathIterator awtIterator = stroked.getPathIterator(null);
		GeneralPath outline = new GeneralPath(awtIterator.getWindingRule());
		for (; !awtIterator.isDone(); awtIterator.next()) {
			switch (awtIterator.currentSegment(coords)) {
			case PathIterator.SEG_MOVETO:
				outline.moveTo(coords[0], coords[1]);
				break;
			case PathIterator.SEG_LINETO:
				outline.lineTo(coords[0], coords[1]);
				break;
			case PathIterator.SEG_QUADTO:
				outline.quadTo(coords[0], coords[1], coords[2], coords[3]);
				break;
			case PathIterator.SEG_CUBICTO:
				outline.curveTo(coords[0], coords[1], coords[2], coords[3], coords[4], coords[5]);
				break;
			default:
				outline.closePath();
				break;
			}
		}
		return outline;
	}

}
