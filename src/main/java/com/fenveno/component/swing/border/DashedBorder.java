/*
 * Draws a rounded-rectangle border with a dashed stroke of a given thickness and color, optionally
 * over a solid stroke in a background color. The insets equal the thickness on every side.
 * paintBorder draws the background line first so the dashes sit on top of it.
 */
package com.fenveno.component.swing.border;

import com.fenveno.component.swing.border.base.CachedSwingBorder;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;

public class DashedBorder extends CachedSwingBorder {
	private static final long serialVersionUID = 1L;
	private final Insets _insets;
	private final int _thickness;
	private final Color _color;
	private final Color _backgroundColor;

	/**
	 * Build a dashed border without any background
	 * @param color Dashed color
	 * @param thickness Thickness
	 */
	public DashedBorder(final Color color, final int thickness) {
		this(color, thickness, null);
	}

	/**
	 * Build a dashed border
	 * @param color Dashed color
	 * @param thickness Thickness
	 * @param backgroundColor Background color (null if not needed)
	 */
	public DashedBorder(final Color color, final int thickness, final Color backgroundColor) {
		_insets = new Insets(thickness, thickness, thickness, thickness);
		_color = color;
		_thickness = thickness;
		_backgroundColor = backgroundColor;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int w, int h) {
		final Graphics2D g2d = (Graphics2D) g;

		// Corner arcs grow with thickness: a thickness of 2 gives an arc width and height of 8.
		final int arcThickness = _thickness * 4;

		if (_backgroundColor != null) {
			g2d.setColor(_backgroundColor);
			g2d.setStroke(new BasicStroke(_thickness, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1.f));
			// w - 1 and h - 1 keep the right and bottom edges inside the area, since drawRoundRect
			// covers width + 1 by height + 1 pixels.
			g2d.drawRoundRect(x, y, w - 1, h - 1, arcThickness, arcThickness);
		}

		g2d.setColor(_color);
		// A single dash length makes dashes and gaps equal at 2.5 times the thickness, and the
		// pattern starts half a thickness in. A thickness of 2 gives 5-pixel dashes and gaps with
		// a phase of 1.
		g2d.setStroke(new BasicStroke(_thickness, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 1.0f, new float[] {
				_thickness * 2.5f, }, _thickness / 2.f));
		g2d.drawRoundRect(x, y, w - 1, h - 1, arcThickness, arcThickness);
	}

	@Override
	public Insets getBorderInsets(Component c) {
		return _insets;
	}

	@Override
	public boolean isBorderOpaque() {
		// The gaps between dashes leave whatever lies under the border visible.
		return false;
	}
}
