/*
 * Builds Swing custom cursors from a pointer image with an optional marker image drawn over it,
 * and caches them by image names. At class load, the toolkit's maximum cursor colors decide
 * whether custom cursors are supported. The setter or a feature flag can change that outcome
 * later. getCursor returns the default cursor when custom cursors are unsupported. Otherwise it
 * layers the images onto a canvas of the toolkit's preferred size and stores the result in a
 * shared static cache.
 */
package com.fenveno.component.swing.style;

import com.fenveno.exception.CannotLoadImageException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.graphic.factory.SwingCursorImageFactory;
import com.fenveno.graphic.helper.SwingImageProcessor;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.CacheHelper;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.util.Map;

/**
 * Cursor helper
 *
 */
public class SwingCursorHelper {

	private final static Logger logger = LoggerFactory.getLogger(SwingCursorHelper.class.getSimpleName());

	/** Cursor marker image file names */
	
	public final static String CURSORMARKER_LOOKACTION_FILENAME = "cursor-marker-lookaction.png";
	public final static String CURSORMARKER_EXCHANGE_FILENAME = "cursor-marker-exchange.png";
	public final static String CURSORMARKER_WRITE_FILENAME = "cursor-marker-write.png";
	public final static String CURSORMARKER_WAITING_FILENAME = "cursor-marker-waiting.png";
	public final static String CURSORMARKER_LOCATIONACTION_FILENAME = "cursor-marker-locationaction.png";

	private static Map<String, Cursor> _cachedCursors = CacheHelper.createCache("SwingCursorHelper", 1800L);
	private static boolean _customCursorSupported;

	static {
		/** Custom cursors are only used when the JVM supports at least 8 cursor colors */
		int maximumCursorColors = Toolkit.getDefaultToolkit().getMaximumCursorColors();
		// Fewer than 8 colors, for example 2 on a monochrome display, turns custom cursors off.
		_customCursorSupported = maximumCursorColors >= 8;
		if (!_customCursorSupported) {
			logger.warn("This Java Virtual Machine supports only " + maximumCursorColors + " cursor colors. Custom cursors will not be used.");
		}
	}

	/**
	 * @return Returns the customCursorSupported.
	 */
	public final static boolean isCustomCursorSupported() {
		// The feature flag forces custom cursors even when detection or the setter made the flag
		// false.
		return _customCursorSupported || FeatureManager.FORCECUSTOMCURSORS_ENABLED.getValue().booleanValue();
	}

	/**
	 * @param customCursorSupported The customCursorSupported to set.
	 */
	public final static void setCustomCursorSupported(boolean customCursorSupported) {
		_customCursorSupported = customCursorSupported;
	}

	public final static Cursor getCursor(String imageFileName, String markerFileName) throws CannotLoadImageException {
		if (!isCustomCursorSupported()) { return Cursor.getDefaultCursor(); }
		// For example, "arrow.png" with marker "cursor-marker-write.png" gives key
		// "arrow.png_cursor-marker-write.png", and a null marker gives just "arrow.png".
		String key = imageFileName + (markerFileName == null ? "" : "_" + markerFileName);
		Cursor cursor = _cachedCursors.get(key);
		if (cursor == null) {
			// cursor not yet built

			Toolkit toolkit = Toolkit.getDefaultToolkit();
			// If loading throws here, nothing is cached and the exception reaches the caller.
			BufferedImage pointerImage = SwingCursorImageFactory.loadImage(imageFileName, 32, 32);

			// request a 32x32 cursor size
			Dimension bestCursorSize = toolkit.getBestCursorSize(32, 32);
			// The canvas takes the toolkit's best size, which may differ from the 32x32 requested.
			BufferedImage cursorImage = SwingImageProcessor.createEmptyImage((int) bestCursorSize.getWidth(), (int) bestCursorSize.getHeight(), true);
			cursorImage = SwingImageProcessor.mergeImages(cursorImage, pointerImage, 0, 0);

			if (markerFileName != null) {
				// do add a marker
				BufferedImage markerImage = SwingCursorImageFactory.loadImage(markerFileName, 32, 32);
				// The marker is drawn at the origin over the pointer, so both images share the
				// top-left corner.
				cursorImage = SwingImageProcessor.mergeImages(cursorImage, markerImage, 0, 0);
			}
			// always 100%
			cursorImage = SwingImageProcessor.optimizeImageAcceleration(cursorImage, 1.0F, true);

			// The hotspot (0,0) is the canvas's top-left pixel, and the cache key doubles as the
			// cursor's name.
			cursor = toolkit.createCustomCursor(cursorImage, new Point(0, 0), key);
			// Later calls with the same image names reuse this cursor instead of rebuilding it.
			_cachedCursors.put(key, cursor);
		}
		return cursor;
	}


}
