/*
 * A border drawn as a cached image: the whole area is filled with the color, then the interior is
 * cleared to transparent. This leaves a one-pixel frame whose inside corners are rounded by the
 * thickness. Images are shared through CachedSwingBorder by size, thickness and color.
 */
package com.fenveno.component.swing.border;

import com.fenveno.animation.ColorProcessor;
import com.fenveno.component.swing.border.base.CachedSwingBorder;
import com.fenveno.graphic.helper.SwingDisplayManager;
import com.fenveno.graphic.helper.SwingImageProcessor;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.image.BufferedImage;

public class RoundedCornerBorder extends CachedSwingBorder {

	private static final long serialVersionUID = 1L;

	private final Insets _insets;

	private final Color _color;

	private final int _thickness;

	public RoundedCornerBorder(final Color color, final int thickness) {
		// The insets reserve thickness pixels per side, even though the drawn line is one pixel
		// wide away from the rounded corners.
		_insets = new Insets(thickness, thickness, thickness, thickness);
		_color = color;
		_thickness = thickness;
	}

	@Override
	public void paintBorder(final Component component, final Graphics graphics, final int x, final int y, final int width, final int height) {
		Graphics2D graphics2d = (Graphics2D) graphics;
		final String key = "RoundedCornerBorder[" + width + "x" + height + "][thickness=" + _thickness + "][color=" + ColorProcessor.colorToStringKey(_color) + "]";
		BufferedImage borderImage = _cacheBorderImages.get(key);
		if (borderImage == null) {
			borderImage = SwingImageProcessor.createEmptyCompatibleImage(width, height, true);
			Graphics2D borderImageGraphics2d = borderImage.createGraphics();
			borderImageGraphics2d = SwingDisplayManager.createOptimizedGraphics2D(borderImageGraphics2d);
			SwingDisplayManager.applyRenderingHintsBorder(borderImageGraphics2d);

			borderImageGraphics2d.setColor(_color);
			borderImageGraphics2d.fillRect(0, 0, width, height);
			// Clear makes the next fill erase pixels to full transparency instead of painting. For
			// a 100x40 area, the cleared region starts at 1,1 and is 98x38, so one pixel of color
			// remains on each edge. With thickness 1 or less, the corners stay square.
			borderImageGraphics2d.setComposite(AlphaComposite.Clear);
			if (_thickness > 1) {
				borderImageGraphics2d.fillRoundRect(1, 1, width - 2, height - 2, _thickness, _thickness);
			} else {
				borderImageGraphics2d.fillRect(1, 1, width - 2, height - 2);
			}
			// The image's graphics is released before caching; only the image is kept.
			borderImageGraphics2d.dispose();
			_cacheBorderImages.put(key, borderImage);
		}
		graphics2d.drawImage(borderImage, x, y, null);
	}

	@Override
	public Insets getBorderInsets(final Component c) {
		return _insets;
	}

}
