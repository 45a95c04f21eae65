/*
 * A base for Swing borders that keep their rendered images in one static map, shared by every
 * subclass and by getLineBorderImage. Callers build a string key from all inputs of an image and
 * look it up; on a miss they render the image and store it. Key prefixes such as the class name
 * keep the different image kinds apart.
 */
package com.fenveno.component.swing.border.base;

import com.fenveno.animation.ColorProcessor;
import com.fenveno.graphic.helper.SwingImageProcessor;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.CacheHelper;

import java.awt.Color;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Map;

import javax.swing.border.AbstractBorder;

/**
 * Provides static image cache for future use.
 */
public abstract class CachedSwingBorder extends AbstractBorder {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = LoggerFactory.getLogger(CachedSwingBorder.class.getSimpleName());

	protected static final Map<String, BufferedImage> _cacheBorderImages = CacheHelper.createCache("CachedSwingBorder", 600L);

	/**
	 * Clear all border cached images.
	 */
	public static final void clearBorderCache() {
		// Each image is flushed to release its cached resources before the map is emptied, and
		// then a garbage collection is requested. Borders re-render on their next paint.
		logger.debug("Image cache cleared");
		for (Image image : _cacheBorderImages.values()) {
			image.flush();
		}
		_cacheBorderImages.clear();
		System.gc();
	}

	// *****************************************************************
	// ********************** Tools ************************************
	// *****************************************************************

	public static BufferedImage getLineBorderImage(final int width, final int height, final Color color) {
		final String key = "lineBorder[" + width + "x" + height + "]" + "[color=" + ColorProcessor.colorToStringKey(color) + "]";
		BufferedImage lineBorderImage = _cacheBorderImages.get(key);
		if (lineBorderImage == null) {
			lineBorderImage = SwingImageProcessor.createLineBorderImage(width, height, color);
			_cacheBorderImages.put(key, lineBorderImage);
		}
		return lineBorderImage;
	}

}
