package com.fenveno.component.swing.stroke;

import com.fenveno.utils.RandomHelper;

import java.awt.BasicStroke;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.util.Random;

/**
 * Stroke drawing a hand-shaken line: the outline is walked in steps of about {@code detail}
 * pixels, each step point is moved randomly by up to {@code amplitude} pixels in x and y, and the
 * resulting path is stroked with round caps and joins at the given width.
 */
public class WobbleStroke implements Stroke {

	private static final Random random = RandomHelper.createRandom();

	private final float _detail;
	private final float _amplitude;
	private final BasicStroke _stroke;

	public WobbleStroke(final float width, final float detail, final float amplitude) {
		_detail = detail;
		_amplitude = amplitude;
		_stroke = new BasicStroke(width, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND);
	}

	@Override
	public Shape createStrokedShape(final Shape shape) {
		final GeneralPath result = new GeneralPath();
		final float[] coords = new float[6];
		float moveX = 0, moveY = 0, lastX = 0, lastY = 0;
		// Flattening turns curves into line segments, which are then cut into detail-long steps.
		for (final PathIterator it = shape.getPathIterator(null, 1.0); !it.isDone(); it.next()) {
			switch (it.currentSegment(coords)) {
			case PathIterator.SEG_MOVETO:
				moveX = lastX = coords[0];
				moveY = lastY = coords[1];
				result.moveTo(wobble(lastX), wobble(lastY));
				break;
			case PathIterator.SEG_CLOSE:
				coords[0] = moveX;
				coords[1] = moveY;
				// fall through: close is a line back to the start
			case PathIterator.SEG_LINETO:
				final float dx = coords[0] - lastX;
				final float dy = coords[1] - lastY;
				final int steps = Math.max(1, (int) (Math.sqrt(dx * dx + dy * dy) / _detail));
				for (int i = 1; i <= steps; i++) {
					result.lineTo(wobble(lastX + dx * i / steps), wobble(lastY + dy * i / steps));
				}
				lastX = coords[0];
				lastY = coords[1];
				break;
			}
		}
		return _stroke.createStrokedShape(result);
	}

	private float wobble(final float value) {
		return value + (random.nextFloat() * 2f - 1f) * _amplitude;
	}
}
