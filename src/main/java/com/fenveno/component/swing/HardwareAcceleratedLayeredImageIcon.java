package com.fenveno.component.swing;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.ImageIcon;

/**
 * Icon made of image layers drawn one over the other, first layer at the bottom. Layers stay
 * separate images and are scaled to the icon size while painting, so Java2D can keep each of them
 * in accelerated memory instead of a merged copy per size.
 */
public class HardwareAcceleratedLayeredImageIcon extends ImageIcon {

	private static final long serialVersionUID = 1L;

	private final Image[] _layers;
	private final int _width;
	private final int _height;

	/**
	 * @param layers images from bottom to top; null entries are skipped
	 * @param width icon width
	 * @param height icon height
	 */
	public HardwareAcceleratedLayeredImageIcon(final Image[] layers, final int width, final int height) {
		_layers = layers;
		_width = width;
		_height = height;
	}

	@Override
	public synchronized void paintIcon(final Component component, final Graphics graphics, final int x, final int y) {
		for (final Image layer : _layers) {
			if (layer != null) {
				graphics.drawImage(layer, x, y, _width, _height, component);
			}
		}
	}

	@Override
	public int getIconWidth() {
		return _width;
	}

	@Override
	public int getIconHeight() {
		return _height;
	}
}
