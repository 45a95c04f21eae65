package com.fenveno.graphic.helper;

import com.fenveno.exception.ChangeDisplayModeException;
import com.fenveno.exception.ConfigurationException;
import com.fenveno.exception.DimensionParseException;
import com.fenveno.exception.DisplayScreenTooSmallException;
import com.fenveno.exception.InitializationException;
import com.fenveno.exception.UnknownRenderingQualityLevelException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.feature.manager.settings.DisplayManagerSettings;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.OperatingSystemHelper;
import com.bric.graphics.OptimizedGraphics2D;

import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.RepaintManager;

/**
 * Provides helper methods to use the java2d-capable display
 * 
 * The public methods can be used without knowing implementation details on how
 * the Java2D based GUI system works
 */
public class SwingDisplayManager {
	
	private static final Logger logger = LoggerFactory.getLogger(SwingDisplayManager.class.getSimpleName());

	/**
	 * GraphicLog file name
	 */
	public static final String GRAPHICLOG_FILE = "aof-graphic.log";

	/**
	 * All possible resolutions values for Player Settings to allow to choose
	 * those values
	 */
	public static final String[] WINDOW_RESOLUTIONS = { DisplayManagerSettings.WINDOW_RESOLUTION_DEFAULT, "1200x900", "1600x1200" };

	/**
	 * Styles to load gui.{style}.conf file
	 */
	public static final String[] GUI_STYLES = { "config", "standard", "humans", "undead", "greenskins", "chaos", "dwarves", "forest", "shinobi" };

	/**
	 * Used to indicate multi-bitdepth mode
	 */
	private static final String MULTIBITDEPTH_MARKER = "MULTI";

	/**
	 * Used to indicate refresh rate in the String representation of
	 * DisplayMode
	 */
	private static final String REFRESHRATE_MARKER = "Hz";

	/**
	 * Regular expression used to validate the display mode string operation
	 */
	private static final String DISPLAYMODE_STRINGREGEX = "^[0-9]+x[0-9]+x([0-9]+|" + MULTIBITDEPTH_MARKER + ")(| [0-9]+" + REFRESHRATE_MARKER + ")$";

	/**
	 * Current Graphic device implementation
	 */
	private static GraphicsDevice graphicsDevice = null;

	/**
	 * Original display mode before application of game-specific modifications
	 */
	private static DisplayMode originalDisplayMode = null;

	/**
	 * Whether we use fullscreen mode of the game or not
	 */
	private static final boolean fullscreenEnabled = FeatureManager.DISPLAYFULLSCREEN_ENABLED.getValue();

	/**
	 * Rendering quality level
	 */
	public static final int renderingQualityLevel = FeatureManager.RENDERING_QUALITY_LEVEL.getValue();

	/**
	 * Whether rendering hints is used or not
	 */
	public static final boolean renderingHintsEnabled = FeatureManager.RENDERING_HINTS_ENABLED.getValue();

	/**
	 * Whether OptimizedGraphics2D is used or not
	 */
	public static final boolean optimizedGraphics2DEnabled = FeatureManager.OPTIMIZEDGRAPHICS2D_ENABLED.getValue();

	/**
	 * Current display mode
	 */
	private static final String displayMode = FeatureManager.DISPLAY_MODE.getValue();

	/**
	 * Scale transform set to apply on transform-set of the Graphics2D object
	 * 
	 * Basically is retrieved using the Scale of the default configuration of the
	 * saved GraphicsConfiguration object of the GraphicsDevice
	 */
	public static double scale = 1.0;

	/**
	 * Dumps current DisplayManager configuration
	 */
	public static final void logSetup() { // NO_UCD
		// These fields were read once when the class loaded. Later FeatureManager changes are not
		// reflected here.
		logger.info("Rendering mode = [" + displayMode + "]");
		logger.info("Rendering quality level = [" + renderingQualityLevel + "]");
		if (renderingHintsEnabled == false) {
			logger.warn("Rendering hints disabled");
		}
	}

	/**
	 * Applies rendering hints that makes renderer use no scaling algoritm
	 * (just choice of the best pixel). This can be used for optimized
	 * drawing of the same-size images
	 * 
	 * @param graphics2d
	 *          Graphics2D object
	 */
	public static final void applyRenderingHintsNoInterpolation(final Graphics2D graphics2d) {

		// If Rendering hints are not enabled - return
		if (renderingHintsEnabled == false) {
			// When hints are disabled, the Graphics2D keeps whatever hints it already carries,
			// including those set by earlier calls on the same object.
			return;
		}

		// INTERPOLATION_NEAREST_NEIGHBOR - Pick closest to interpolated point
		// pixel
		graphics2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);

	}

	/**
	 * Returns OptimizeGraphics2D of a given graphics2d object
	 * 
	 * The object is not wrapped on OpenJDK or when OptimizedGraphics2D is
	 * disabled in configuration
	 * 
	 * @param graphics2d
	 * @return
	 */
	public static final Graphics2D createOptimizedGraphics2D(final Graphics2D graphics2d) {
		// If we already have OptimizeGraphics2D - skip
		if (graphics2d instanceof OptimizedGraphics2D) {
			// Returning the object as-is keeps an OptimizedGraphics2D from being wrapped a second
			// time.
			return graphics2d;
		}

		// Wrap only outside OpenJDK and when OptimizedGraphics2D is enabled
		if (OperatingSystemHelper.isOpenJDK() == false && optimizedGraphics2DEnabled == true) {
			if (!(graphics2d instanceof OptimizedGraphics2D)) {
				return new OptimizedGraphics2D(graphics2d);
			}
		}

		// On OpenJDK, or with the feature off, the caller gets back the object it passed in.
		// Callers must not assume the result is an OptimizedGraphics2D.
		return graphics2d;
	}

	/**
	 * Applies rendering hints that makes renderer use no additional
	 * image-quality related algoritms (like color enhancements) - to improve
	 * speed. This is set for border scrolling, where font quality is not an
	 * issue and no scaling is performed
	 * 
	 * @param graphics2d
	 *          Graphics2D object
	 */
	public static final void applyRenderingHintsBorder(final Graphics2D graphics2d) {

		// If Rendering hints are not enabled - return
		if (renderingHintsEnabled == false) {
			return;
		}

		graphics2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
		graphics2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		graphics2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
		graphics2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
		// INTERPOLATION_NEAREST_NEIGHBOR - Pick closest to interpolated point
		// pixel
		graphics2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
		graphics2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);

	}

	/**
	 * Applies rendering hints that makes renderer use no enhancements in
	 * visual quality (like alias smoothing) - to improve speed.
	 * This is set for terrain map rendering, where no smoothing is needed
	 * 
	 * @param graphics2d
	 *          Graphics2D object
	 */
	public static final void applyRenderingHintsTerrain(final Graphics2D graphics2d) {

		// If Rendering hints are not enabled - return
		if (renderingHintsEnabled == false) {
			return;
		}

		graphics2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
		// Antialiasing off and STROKE_PURE are the only differences from
		// applyRenderingHintsBorder.
		graphics2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		graphics2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
		graphics2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
		// INTERPOLATION_NEAREST_NEIGHBOR - Pick closest to interpolated point
		// pixel
		graphics2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
		graphics2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
		graphics2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);

	}

	/**
	 * Applies additional rendering hints in case operation graph requires
	 * smooth or more high-quality rendering
	 * 
	 * @param graphics2d
	 *          Graphics2D object
	 */
	public static final void applyRenderingHints(final Graphics2D graphics2d) {

		// If Rendering hints are not enabled - return
		if (renderingHintsEnabled == false) {
			return;
		}

		// renderingQualityLevel is read once when the class loads. A value outside 1 to 5 is not
		// rejected at startup. It throws UnknownRenderingQualityLevelException on the first call
		// here, and only when hints are enabled.
		switch (renderingQualityLevel) {

		// Maximum speed
			case DisplayManagerSettings.RENDERINGQUALITY_LOWEST: {
				// Turbo (very low-quality)
				graphics2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
				graphics2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
				graphics2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
				graphics2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
				// INTERPOLATION_NEAREST_NEIGHBOR - Pick closest to interpolated point
				// pixel
				graphics2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
				graphics2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);

				break;
			}

			// Minimal-quality and performance
			case DisplayManagerSettings.RENDERINGQUALITY_LOW: {
				graphics2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
				graphics2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				graphics2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
				graphics2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DISABLE);
				// INTERPOLATION_BILINEAR calculates weight average of the nearest
				// pixels
				graphics2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				graphics2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_DEFAULT);

				break;
			}

			// High-quality and performance
			case DisplayManagerSettings.RENDERINGQUALITY_MEDIUM: {
				graphics2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
				graphics2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				graphics2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_SPEED);
				graphics2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DISABLE);
				// INTERPOLATION_BILINEAR calculates weight average of the nearest
				// pixels
				graphics2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				graphics2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_DEFAULT);
				break;
			}

			// Minimal-performance image
			case DisplayManagerSettings.RENDERINGQUALITY_GOOD: {
				graphics2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
				graphics2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				graphics2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
				graphics2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DISABLE);
				// INTERPOLATION_BILINEAR calculates weight average of the nearest
				// pixels
				graphics2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
				graphics2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
				break;
			}

			// Maximum-quality image
			case DisplayManagerSettings.RENDERINGQUALITY_BEST: {
				graphics2d.setRenderingHint(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
				graphics2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				graphics2d.setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);
				graphics2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_DISABLE);
				graphics2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
				graphics2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
				break;
			}

			default: {
				throw new UnknownRenderingQualityLevelException(renderingQualityLevel);
			}
		}

		// Text speed settings
		graphics2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
		// The text hints are set after the switch, so every quality level gets the same text
		// settings.
		graphics2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);

	}

	/**
	 * Returns number if display devices (e.g. 2 for dual-monitor)
	 * 
	 * @return
	 */
	public static final int getDisplayDevicesCount() {
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices().length;
	}

	/**
	 * Initializes display
	 * 
	 * @param configMode
	 *          Whether we work in config mode or game mode. In config mode
	 *          the rendering mode properties are not set
	 */
	public static final void initializeDisplayMode(final boolean configMode) {

		// The sun.java2d and apple.awt properties set here are read when Java2D starts its
		// rendering pipeline. This method has to run before any window or Graphics object is
		// created.
		try {

			// Disabled Background erase, if configured
			if (FeatureManager.BACKGROUNDNOERASE_ENABLED.getValue() == true) {
				logger.info("Disabling background erase");
				// Turns off background erase
				System.setProperty("sun.awt.noerasebackground", "true");
			}

			// Set drag'n'drop threshold
			final int dragAndDropThreshold = FeatureManager.DRAGANDDROP_THRESHOLD.getValue();
			System.setProperty("awt.dnd.drag.threshold", "" + dragAndDropThreshold);

			// Only macOS turns on global double buffering here. Other systems keep the
			// RepaintManager setting they already have.
			if (OperatingSystemHelper.isMacOSX()) {
				// Sets global double buffering on Mac OSX
				RepaintManager.currentManager(null).setDoubleBufferingEnabled(true);
			}

			// Config mode skips the rendering mode setup
			if (configMode == false) {

				// SWING RENDERING MODE

				if (displayMode.equals("FailSafe") == true) {
					// FailSafe sets no property and leaves the pipeline choice to Java2D.
					logger.info("Enabled Default rendering");
				} else if (displayMode.equals("Direct3D") == true) {
					// Force Direct3D support
					System.setProperty("sun.java2d.d3d", "true");
					// -1 = Default, 16 = 16-bit, 32 = 32-bit
					System.setProperty("sun.java2d.d3dtexbpp", "16");
					System.setProperty("sun.java2d.ddforcevram", "true");
					System.setProperty("sun.java2d.ddoffscreen", "true");
					System.setProperty("sun.java2d.ddscale", "true");
					System.setProperty("sun.java2d.translaccel", "true");
					logger.info("Enabled Direct3D rendering");
				} else if (displayMode.equals("OpenGL") == true) {
					// Enable OpenGL renderer for Java2D
					System.setProperty("sun.java2d.opengl", "true");
					System.setProperty("sun.java2d.ddoffscreen", "true");
					logger.info("Enabled OpenGL rendering");
				} else if (displayMode.equals("Java2D") == true) {
					// Force Java2D drawing
					System.setProperty("sun.java2d.d3d", "false");
					System.setProperty("sun.java2d.opengl", "false");
					System.setProperty("sun.java2d.xrender", "false");
					System.setProperty("sun.java2d.noddraw", "true");
					logger.info("Enabled Java2D rendering");
				} else if (displayMode.equals("Quartz2D") == true) {
					System.setProperty("apple.awt.graphics.EnableQ2DX", "true");
					System.setProperty("apple.awt.graphics.EnableDeferredUpdates", "true");
					System.setProperty("apple.awt.graphics.UseQuartz", "true");
					System.setProperty("apple.awt.graphics.EnableLazyDrawingQueueSize", "50");
					System.setProperty("apple.awt.graphics.EnableLazyDrawing", "true");
					System.setProperty("apple.awt.graphics.OptimizeShapes", "true");
					System.setProperty("apple.awt.antialiasing", "on");
					System.setProperty("apple.awt.textantialiasing", "on");
					System.setProperty("apple.awt.rendering", "speed");
					logger.info("Enabled Quartz2D rendering");
				} else if (displayMode.equals("XRender") == true) {
					System.setProperty("sun.java2d.xrender", "true");
					logger.info("Enabled XRender rendering");
				} else {
					// An unrecognised mode name throws ConfigurationException. The catch below
					// wraps it in InitializationException.
					final String message = "Unsupported display mode [" + displayMode + "]";
					logger.error(message);
					throw new ConfigurationException(message);
				}

				// Special mode to enforce loading of images into video memory
				if (FeatureManager.FORCEHARDWAREACCELERATEDIMAGESLOAD_ENABLED.getValue() == true) {
					// A threshold of 0 makes Java2D accelerate images at first usage
					System.setProperty("sun.java2d.accthreshold", "0");
				}

			} else {
				// Config mode can avoid acting on DisplayManager
				logger.info("Skipping DisplayMode initialiation");
			}

		} catch (final Exception e) {
			// The finally block below still runs after this is thrown. The graphics device and the
			// original mode are therefore captured even when setting the rendering properties
			// failed. An exception thrown inside the finally block, such as
			// DisplayScreenTooSmallException, replaces this one.
			throw new InitializationException("Could not initalize display", e);

		} finally {
			// GRAPHIC DEVICE STATIC VALUE INITIALIZATION

			final int selectedDisplayDevice = FeatureManager.FULLSCREEN_DISPLAYDEVICE.getValue();
			// The selected index is used only in fullscreen mode and only when 0 <= index < device
			// count. Otherwise the default screen is used: -1 picks it, and so does index 1 on a
			// single-monitor machine.
			final GraphicsDevice graphicDevices[] = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();

			// If we use fullscreen for display and a valid display device is selected
			if (fullscreenEnabled == true && selectedDisplayDevice != DisplayManagerSettings.DISPLAYDEVICE_DEFAULT && selectedDisplayDevice >= 0 && selectedDisplayDevice < graphicDevices.length) {
				graphicsDevice = graphicDevices[selectedDisplayDevice];

				// Save the scale factor of the default transform
				scale = graphicsDevice.getDefaultConfiguration().getDefaultTransform().getScaleY();

			} else {
				// Otherwise use the default screen device
				graphicsDevice = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();

				// Save the scale factor of the default transform
				scale = graphicsDevice.getDefaultConfiguration().getDefaultTransform().getScaleY();

			}

			// The mode captured here is what restoreOriginalDisplayMode, "Default" and
			// "AutoSelect" refer to. Until this line has run, originalDisplayMode stays null.
			originalDisplayMode = graphicsDevice.getDisplayMode();

			// The minimum-size check below uses the current mode of the chosen device, not the
			// configured fullscreen resolution.
			final int width = originalDisplayMode.getWidth();
			final int height = originalDisplayMode.getHeight();

			logger.info("Graphic Device Implementation = [" + graphicsDevice.getClass().getSimpleName() + "] [size=" + width + "x" + height + "]");

			// Java2D diagnostics
			if (FeatureManager.DEBUGJAVA2DTRACE_ENABLED.getValue() == true) {
				// This instructs Java2D to output a trace of any remarkable
				// renderer-related activities that happen at runtime,
				// redirected to a log file in the game home folder.
				System.setProperty("sun.java2d.trace", "log,out:" + OperatingSystemHelper.getGameHomeFolder() + GRAPHICLOG_FILE);
			}

			// If we are not in config mode and have too small display, we show error
			// message.
			if (configMode == false) {
				// We require at least the minimum window resolution
				if (width < DisplayManagerSettings.WINDOW_RESOLUTION_MINIMUM.width || height < DisplayManagerSettings.WINDOW_RESOLUTION_MINIMUM.height) {
					// Only game mode enforces the minimum. Config mode accepts a screen of any
					// size.
					throw new DisplayScreenTooSmallException("Display screen is too small [" + width + "x" + height + "]. Minimum supported screen size is " + DisplayManagerSettings.WINDOW_RESOLUTION_MINIMUM.width + "x" + DisplayManagerSettings.WINDOW_RESOLUTION_MINIMUM.height + ".");
				}
			}

		}
	}

	/**
	 * Returns DisplayModes encoded with encodeDisplayMode(DisplayMode) into String
	 * based on configuration parameter:
	 * 
	 * Filter unsupported if configured to.
	 * Sort using the "Likeness" comparator
	 * 
	 * @return
	 */
	public static final String[] getAvailableEncodedDisplayModes() {

		// Return all available modes
		DisplayMode[] displayModes = getGraphicsDevice().getDisplayModes();

		// If filtering enabled in configuration
		if (FeatureManager.FILTERINCOMPATIBLEMODES_ENABLED.getValue() == true) {
			// Filtering runs before sorting and encoding. If every mode is removed, the method
			// returns an empty array.
			displayModes = filterIncompatibleDisplayModes(displayModes);
		}

		// Sort the likeness
		sortByLikenessToSelect(displayModes);

		// Encode into String
		String[] encodedDisplayModes = new String[displayModes.length];
		for (int i = 0; i < displayModes.length; i++) {
			// Modes that encode to the same string are equal in every field and compare EQUAL, so
			// their strings sit next to each other after the sort.
			encodedDisplayModes[i] = encodeDisplayMode(displayModes[i]);
		}

		// Remove duplicates because on some machines display mode can show
		// twice (same resolution, same color depth)
		encodedDisplayModes = ArrayHelper.removeDuplicates(encodedDisplayModes);

		// Strings follow the likeness order. An empty or fully filtered mode list gives an empty
		// array.
		return encodedDisplayModes;
	}

	/**
	 * Sorts the array of display modes by their "likeness" to standard display mode.
	 * The array must not be null
	 * @param displayModes
	 */
	private static final void sortByLikenessToSelect(final DisplayMode[] displayModes) {

		// Order: larger width first, then larger height, then a known bit depth before MULTI and a
		// higher depth first, then a known refresh rate before an unknown one and a higher rate
		// first. For example: 1920x1080x32 60Hz, 1920x1080x32, 1920x1080xMULTI, 1280x1024x32 60Hz.
		final Comparator<DisplayMode> likenessComparator = new Comparator<DisplayMode>() {

			static final int EQUAL = 0;
			static final int AFTER = 1;
			static final int BEFORE = -1;

			@Override
			public int compare(final DisplayMode objectA, final DisplayMode objectB) {

				// We sort the bigger ones first
				if (objectA.getWidth() > objectB.getWidth()) {
					return BEFORE;
				} else if (objectA.getWidth() < objectB.getWidth()) {
					return AFTER;
				}

				// If widths are equal, compare height
				if (objectA.getHeight() > objectB.getHeight()) {
					return BEFORE;
				} else if (objectA.getHeight() < objectB.getHeight()) {
					return AFTER;
				}

				// If resolutions are equal, compare bitDepth (a known bit depth is
				// placed before MULTI)
				if (objectB.getBitDepth() == DisplayMode.BIT_DEPTH_MULTI && objectA.getBitDepth() != DisplayMode.BIT_DEPTH_MULTI) {
					return BEFORE;
				} else if (objectA.getBitDepth() == DisplayMode.BIT_DEPTH_MULTI && objectB.getBitDepth() != DisplayMode.BIT_DEPTH_MULTI) {
					return AFTER;
				}

				if (objectA.getBitDepth() > objectB.getBitDepth()) {
					return BEFORE;
				} else if (objectA.getBitDepth() < objectB.getBitDepth()) {
					return AFTER;
				}

				// If bitDepth is equal too, compare refreshRate (a known refresh
				// rate is placed before unknown)
				if (objectB.getRefreshRate() == DisplayMode.REFRESH_RATE_UNKNOWN && objectA.getRefreshRate() != DisplayMode.REFRESH_RATE_UNKNOWN) {
					return BEFORE;
				} else if (objectA.getRefreshRate() == DisplayMode.REFRESH_RATE_UNKNOWN && objectB.getRefreshRate() != DisplayMode.REFRESH_RATE_UNKNOWN) {
					return AFTER;
				}

				if (objectA.getRefreshRate() > objectB.getRefreshRate()) {
					return BEFORE;
				} else if (objectA.getRefreshRate() < objectB.getRefreshRate()) {
					return AFTER;
				} else {
					return EQUAL;
				}
			}
		};

		// The array is sorted in place. Arrays.sort on objects is stable, so modes that compare
		// EQUAL keep their order from the device.
		Arrays.sort(displayModes, likenessComparator);
	}

	/**
	 * Returns DisplayMode array with removed incompatibleDisplayModes
	 * in accordance with configuration
	 * 
	 * @param displayModes
	 * @return
	 */
	private static final DisplayMode[] filterIncompatibleDisplayModes(final DisplayMode[] displayModes) {

		final List<DisplayMode> displayModesList = new ArrayList<DisplayMode>();

		for (final DisplayMode displayMode : displayModes) {

			// If available DisplayMode is not incompatible with set
			// minimum settings (at least 16-bit or multi bit depth)
			if (displayMode.getWidth() >= DisplayManagerSettings.WINDOW_RESOLUTION_MINIMUM.width && displayMode.getHeight() >= DisplayManagerSettings.WINDOW_RESOLUTION_MINIMUM.height && (displayMode.getBitDepth() >= 16 || displayMode.getBitDepth() == DisplayMode.BIT_DEPTH_MULTI)) {
				// A mode with bit depth 8 is dropped even at a large resolution. Depth 16, 32 or
				// MULTI passes when both width and height reach WINDOW_RESOLUTION_MINIMUM.
				displayModesList.add(displayMode);
			}
		}

		return displayModesList.toArray(new DisplayMode[0]);
	}

	/**
	 * Decodes an encoded String representation of the Dimension into Dimension
	 * object
	 * 
	 * Format is like "{width}x{height}" like "800x600"
	 * 
	 * @param encodedDimension
	 * @return
	 */
	public static final Dimension decodeDimension(final String encodedDimension) {

		// If string has the right format
		if (encodedDimension.matches("^(\\d+)x(\\d+)$")) {

			// Property values
			final int width, height;

			// Decode the String format
			final String values[] = encodedDimension.split("x");

			// Assign the values
			width = Integer.parseInt(values[0]);
			// The regex admits only digits, but a value beyond Integer.MAX_VALUE, such as
			// "3000000000x600", still makes parseInt throw. That escapes as NumberFormatException
			// rather than DimensionParseException.
			height = Integer.parseInt(values[1]);

			return new Dimension(width, height);

			// Wrong dimension format
		} else {
			final String errorMessage = "Dimension [" + encodedDimension + "] cannot be decoded";
			logger.error(errorMessage);
			throw new DimensionParseException(errorMessage);
		}
	}

	/**
	 * Decodes an encoded String representation of the DisplayMode into DisplayMode
	 * object
	 * 
	 * Format is like "{width}x{height}x{bitDepth} {refreshRate}Hz" like
	 * "800x600x32 60Hz", where bitDepth may be MULTI and the refresh rate
	 * is optional
	 * 
	 * If refresh rate was not found, it will be 0, which is a valid value.
	 * If bit depth is MULTI, it will be DisplayMode.BIT_DEPTH_MULTI
	 * 
	 * @param encodedDisplayMode
	 * @return
	 */
	public static final DisplayMode decodeDisplayMode(final String encodedDisplayMode) {

		// If string has the right format
		if (encodedDisplayMode.matches(DISPLAYMODE_STRINGREGEX)) {

			// Property values
			final int bitDepth, width, height, refreshRate;

			// The regex already fixes the shape of the string. This try only catches parse
			// failures such as a number beyond int range, and reports them as
			// ChangeDisplayModeException, the same as a malformed string.
			try {

				// Decode the String format
				final String[] spaceSplit = encodedDisplayMode.split(" ");

				// For "1024x768x32 60Hz", the space split gives "1024x768x32" and "60Hz", and the
				// x split gives 1024, 768 and 32.
				final String[] xSplit = spaceSplit[0].split("x");

				// Assign the values
				width = Integer.parseInt(xSplit[0]);
				height = Integer.parseInt(xSplit[1]);

				final String bitDepthString = xSplit[2];

				if (bitDepthString.equals(MULTIBITDEPTH_MARKER)) {
					bitDepth = DisplayMode.BIT_DEPTH_MULTI;
				} else {
					bitDepth = Integer.parseInt(bitDepthString);
				}

				// If no refresh rate was specified (for example, by settings) we
				// set it to Unknown value
				if (spaceSplit.length <= 1) {
					// Without a rate, "800x600x32" decodes with REFRESH_RATE_UNKNOWN (0). Such a
					// mode only equals device modes that also report an unknown rate.
					refreshRate = DisplayMode.REFRESH_RATE_UNKNOWN;
				} else {
					String refreshRateString = spaceSplit[1];
					// Remove the refresh rate marker
					refreshRateString = refreshRateString.replaceAll(REFRESHRATE_MARKER, "");
					refreshRate = Integer.parseInt(refreshRateString);
				}

				// Wrong formatted string
			} catch (final Exception e) {
				final String errorMessage = "Display mode [" + encodedDisplayMode + "] cannot be decoded";
				logger.error(errorMessage);
				throw new ChangeDisplayModeException(errorMessage, e);
			}

			// Example: "800x600xMULTI" gives width 800, height 600, BIT_DEPTH_MULTI and
			// REFRESH_RATE_UNKNOWN.
			return new DisplayMode(width, height, bitDepth, refreshRate);

			// Wrong display mode format
		} else {
			final String errorMessage = "Display mode [" + encodedDisplayMode + "] cannot be decoded";
			logger.error(errorMessage);
			throw new ChangeDisplayModeException(errorMessage);
		}
	}

	/**
	 * Validates DisplayMode for supported display mode of the screen device
	 * 
	 * @param displayMode
	 * @return
	 */
	private static final boolean validateDisplayMode(final DisplayMode displayMode) {

		// Get available
		final DisplayMode[] displayModes = getGraphicsDevice().getDisplayModes();

		for (final DisplayMode displayModeTmp : displayModes) {
			// DisplayMode.equals compares width, height, bit depth and refresh rate. All four have
			// to match a device mode exactly.
			if (displayModeTmp.equals(displayMode) == true) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Converts dimension into String using convention of lower letter "x" between
	 * width and height
	 * ("WIDTHxHEIGHT")
	 * 
	 * @param dimension
	 * @return
	 */
	public static final String encodeDimension(final Dimension dimension) {
		return dimension.width + "x" + dimension.height;
	}

	/**
	 * Converts DisplayMode into String using dimension pattern:
	 * {width}x{height}x{bitDepth (-1 is a multibit value)} {refreshRate (0 is
	 * unknown/default value)}
	 * 
	 * (800x600x32 100Hz)
	 * 
	 * @param displayMode
	 * @return
	 */
	public static final String encodeDisplayMode(final DisplayMode displayMode) {

		final String refreshRateString;

		final int refreshRate = displayMode.getRefreshRate();

		// If refresh rate is unknown
		if (refreshRate == DisplayMode.REFRESH_RATE_UNKNOWN) {
			refreshRateString = "";
		} else {
			refreshRateString = refreshRate + REFRESHRATE_MARKER;
		}

		final String bitDepthString;

		final int bitDepth = displayMode.getBitDepth();

		// If bit depth is multi
		if (bitDepth == DisplayMode.BIT_DEPTH_MULTI) {
			bitDepthString = "x" + MULTIBITDEPTH_MARKER;
		} else {
			bitDepthString = "x" + bitDepth;
		}

		// trim removes the trailing space left by an unknown rate. 800x600x32 with rate 0 becomes
		// "800x600x32"; with 100Hz it becomes "800x600x32 100Hz". For a non-negative rate and a
		// depth that is non-negative or MULTI, the result matches DISPLAYMODE_STRINGREGEX and
		// decodes back to the same values.
		return (displayMode.getWidth() + "x" + displayMode.getHeight() + bitDepthString + " " + refreshRateString).trim();
	}

	/**
	 * Restores DisplayMode to the one saved at first DisplayMode usage
	 */
	public static final void restoreOriginalDisplayMode() {
		// Must run after initializeDisplayMode. Before that, originalDisplayMode is null and the
		// equals call in changeDisplayMode fails.
		changeDisplayMode(originalDisplayMode);
	}

	/**
	 * Switches mode to mode set in configuration
	 */
	public static final void switchConfiguredDisplayMode() {

		// The value may be "Default", "AutoSelect", or a string in encodeDisplayMode form such as
		// "1024x768x32 60Hz".
		final String displayModeString = FeatureManager.FULLSCREEN_RESOLUTION.getValue();
		logger.info("Setting display mode (fullscreen) [ " + displayModeString + "]");

		// Decode DisplayMode or make required conversion
		final DisplayMode configuredDisplayMode = decodeDisplayModeWithSpecialModes(displayModeString);

		// Set the required display mode
		changeDisplayMode(configuredDisplayMode);
	}

	/**
	 * Decodes configured display mode string. Supports special modes like
	 * default and auto-select
	 * 
	 * @param displayModeString
	 * @return
	 */
	public static final DisplayMode decodeDisplayModeWithSpecialModes(final String displayModeString) {

		DisplayMode displayMode;

		// If default mode is used (original display mode in system)
		if (displayModeString.equals("Default")) {

			displayMode = originalDisplayMode;

		} else if (displayModeString.equals("AutoSelect")) {

			// Find best compatible by current screen display mode
			displayMode = BestDisplayModeSelector.selectBestDisplayMode(0, originalDisplayMode);

		} else {
			// Decode the String representation of the desired display mode
			displayMode = decodeDisplayMode(displayModeString);
		}

		// Both special values rely on originalDisplayMode. Before initializeDisplayMode, "Default"
		// returns null. Any other string that is not a valid encoded mode throws
		// ChangeDisplayModeException.
		return displayMode;
	}

	/**
	 * Changes DisplayMode to desired settings. Basically the method is garantied
	 * change display mode unlest changing mode is not supported on this PC or
	 * display device
	 * 
	 * @param displayMode
	 */
	private static final void changeDisplayMode(final DisplayMode displayMode) {

		// If same exactly
		if (displayMode.equals(getGraphicsDevice().getDisplayMode())) {
			// Returning here skips all further device calls when the mode already matches, even on
			// a device that cannot change modes.
			return;
		}

		logger.info("Changing display mode to " + encodeDisplayMode(displayMode));

		// If screen does not support changing display mode
		if (!getGraphicsDevice().isDisplayChangeSupported()) {
			logger.error("Changing display mode is not suported on this machine.");
			// An unsupported mode change is only logged. The caller gets no exception and the
			// display keeps its current mode, whereas an unsupported mode below throws.
			return;
		}

		// If display mode is not supported by display-device
		if (!validateDisplayMode(displayMode)) {
			final String errorMessage = "Display mode [" + encodeDisplayMode(displayMode) + "] is not supported on this platform";
			logger.error(errorMessage);
			throw new ChangeDisplayModeException(errorMessage);
		}

		// scale is re-read after the switch from the device's default transform, for example 2.0
		// on a display set to 200 percent.
		getGraphicsDevice().setDisplayMode(displayMode);

		// Reset scaling because the value will change with graphics device after
		// changing mode
		scale = getGraphicsDevice().getDefaultConfiguration().getDefaultTransform().getScaleX();
	}

	/**
	 * Outputs the saved GraphicsDevice object used by this class
	 * 
	 * It is basically set and saved by initializeDisplayMode method
	 */
	public static final GraphicsDevice getGraphicsDevice() {
		// If NOT initialized
		if (graphicsDevice == null) {
			// Every method that reaches the device goes through this check. Calling them before
			// initializeDisplayMode throws InitializationException instead of using a null device.
			throw new InitializationException("DisplayManager not initialized");
		}

		return graphicsDevice;
	}

	public static boolean isMultipleScreens() {
		// Get number of display screens
		final GraphicsDevice[] gs = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
		// True if we have at least 2 screens
		return gs.length > 1;
	}
	
	/**
	 * Returns the scroll mode for a pane: 1 if opaque, otherwise 0
	 * @param opaque
	 * @return
	 */
	public static int getPaneScrollMode(boolean opaque){
		if (opaque){
			return 1;
		}else{
			return 0;
		}
	}
}
