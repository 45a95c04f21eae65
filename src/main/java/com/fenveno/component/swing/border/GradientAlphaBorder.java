/*
 * A border that paints a blurred frame image of one color around a component; SwingImageProcessor
 * builds the image and the shared border cache keeps it. Insets equal the thickness on every side.
 */
package com.fenveno.component.swing.border;

import com.fenveno.animation.ColorProcessor;
import com.fenveno.component.swing.border.base.CachedSwingBorder;
import com.fenveno.graphic.helper.SwingImageProcessor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.image.BufferedImage;

public class GradientAlphaBorder extends CachedSwingBorder {

	private static final long serialVersionUID = 1L;

	private final Insets _insets;

	private final Color _color;

	private final int _thickness;

	private final boolean _outside;

	public GradientAlphaBorder(final Color color, final int thickness, final boolean outside) {
		_insets = new Insets(thickness, thickness, thickness, thickness);
		_color = color;
		_thickness = thickness;
		_outside = outside;
	}

	@Override
	public void paintBorder(final Component component, final Graphics graphics, final int x, final int y, final int width, final int height) {
		final Graphics2D graphics2d = (Graphics2D) graphics;
		// The key covers every input of the image (size, thickness, outside flag, color), so
		// borders with the same settings on same-sized components share one cached image.
		final String key = "GradientAlphaBorder[" + width + "x" + height + "][thickness=" + _thickness + "][outside=" + _outside + "]" + "[color=" + ColorProcessor.colorToStringKey(_color)
				+ "]";
		BufferedImage borderImage = _cacheBorderImages.get(key);
		if (borderImage == null) {
			// With outside set, the image is one pixel smaller each way: a 100x50 area gets a
			// 99x49 image drawn from x, y.
			borderImage = SwingImageProcessor.createBluredBorderImage(width - (_outside ? 1 : 0), height - (_outside ? 1 : 0), _color, _thickness, _outside);
			_cacheBorderImages.put(key, borderImage);
		}
		graphics2d.drawImage(borderImage, x, y, null);
	}

	@Override
	public Insets getBorderInsets(final Component c) {
		return _insets;
	}

	/**
	 * @see javax.swing.border.Border#isBorderOpaque()
	 */
	@Override
	public boolean isBorderOpaque() {
		// Returning false tells Swing that the border may leave pixels in its area unpainted, so
		// whatever lies beneath must be painted first.
		return false;
	}

}
