/*
 * Paints a JButton once per distinct look into an off-screen image and reuses that image from a
 * cache shared by all instances. The key combines size, text, icon, colors and model state, so a
 * change in any of these yields a new image. updateUI empties the whole cache.
 */
package com.fenveno.component.swing;

import com.fenveno.animation.ColorProcessor;
import com.fenveno.graphic.helper.SwingDisplayManager;
import com.fenveno.graphic.helper.SwingImageProcessor;
import com.fenveno.utils.CacheHelper;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JButton;

public class CachedSwingButton extends JButton {

	private static final long						serialVersionUID		= 1L;

	protected static final Map<String, BufferedImage> _cacheButtonImages	= CacheHelper.createCache(
																				"CachedSwingBorder", 900L);

	public CachedSwingButton(String label) {

		super(label);
	}

	@Override
	public void updateUI() {

		// The cache is static, so a look-and-feel change on one button discards the images of
		// every button.
		_cacheButtonImages.clear();
		super.updateUI();
	}

	@Override
	public void paintComponent(Graphics graphics) {

		Graphics2D graphics2d = (Graphics2D) graphics;

		String text = getText();
		int height = getHeight();
		int width = getWidth();
		Icon icon = getIcon();
		Color foreground = getForeground();
		Color background = getBackground();

		// button model state as bit flags for the cache key
		int buttonState = 0;
		if (model.isArmed())
			buttonState |= 0x1;
		if (model.isEnabled())
			buttonState |= 0x2;
		if (model.isPressed())
			buttonState |= 0x4;
		if (model.isRollover())
			buttonState |= 0x8;
		if (model.isSelected())
			buttonState |= 0x10;

		String key = "CachedSwingButton" + "[" + width + "x" + height + "]" //
			+ "[text=" + text + "]" //
			+ "[buttonState=" + buttonState + "]" //
			+ "[icon=" + icon + "]" //
			+ "[color=" + ColorProcessor.colorToStringKey(foreground) + "]" //
			+ "[background=" + ColorProcessor.colorToStringKey(background) + "]" //
		;

		BufferedImage buttonImage = _cacheButtonImages.get(key);
		if (buttonImage == null) {

			// Draws the standard button into a fresh image of the same size and caches it; later
			// paints with the same key only copy the image.
			buttonImage = SwingImageProcessor.createEmptyCompatibleImage(width, height, true);

			Graphics2D buttonImageGraphics2d = buttonImage.createGraphics();

			buttonImageGraphics2d = SwingDisplayManager.createOptimizedGraphics2D(buttonImageGraphics2d);
			SwingDisplayManager.applyRenderingHints(buttonImageGraphics2d);

			super.paintComponent(buttonImageGraphics2d);

			buttonImageGraphics2d.dispose();

			_cacheButtonImages.put(key, buttonImage);
		}
		graphics2d.drawImage(buttonImage, 0, 0, null);
	}
}
