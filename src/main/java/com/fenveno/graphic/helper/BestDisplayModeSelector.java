/*
 * Picks a screen mode for a graphics device. The device-id overload looks up the local screens and
 * passes that device's modes to the array overload. The array overload drops modes smaller than
 * the minimum window resolution, sorts the rest best-first and returns the head of the list.
 * Ranking prefers an aspect ratio within the tolerance of the original mode's ratio, then a width
 * nearest 1280, then greater bit depth, then a higher refresh rate. An empty filtered list, or any
 * exception while ranking, yields the original mode unchanged.
 */
package com.fenveno.graphic.helper;

import com.fenveno.exception.IllegalGraphicDeviceIdException;
import com.fenveno.feature.manager.settings.DisplayManagerSettings;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;

import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.math3.util.FastMath;

public class BestDisplayModeSelector {
    private static final Logger logger = LoggerFactory.getLogger(BestDisplayModeSelector.class.getSimpleName());
    /**
     * Largest absolute difference between width/height ratios for a mode to count as matching the
     * original; with a 1.6 original, 1680x1050 (1.6) matches while 1280x1024 (1.25) does not.
     */
    private static final double ASPECT_RATIO_TOLERANCE = 0.05;

    /**
     * Valid ids run from 0 to the number of screen devices minus one; an id outside that range
     * throws IllegalGraphicDeviceIdException before any mode is read, so this overload does not
     * fall back to the original mode.
     */
    public static DisplayMode selectBestDisplayMode(int deviceId, DisplayMode originalDisplayMode) {
        if (deviceId < 0) {
            throw new IllegalGraphicDeviceIdException("Negative device id");
        }
        GraphicsEnvironment devices = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice[] graphicsDevices = devices.getScreenDevices();
        if (deviceId >= graphicsDevices.length) {
            throw new IllegalGraphicDeviceIdException(
                    "Device id [" + deviceId + "] does not exist (available maximum: " + graphicsDevices.length + ")");
        }
        DisplayMode[] displayModes = graphicsDevices[deviceId].getDisplayModes();
        return selectBestDisplayMode(displayModes, originalDisplayMode);
    }

    public static DisplayMode selectBestDisplayMode(DisplayMode[] displayModes, DisplayMode originalDisplayMode) {
        try {
            // Computed once before sorting so that the comparator reuses it for every comparison.
            final double preferredAspectRatio = DisplayModeHelper.calculateAspectRatio(originalDisplayMode);
            List<DisplayMode> filteredDisplayModes = new LinkedList<>();
            for (DisplayMode displayMode : displayModes) {
                // Both dimensions must reach the minimum; a mode exactly at the minimum is kept.
                if (displayMode.getHeight() >= DisplayManagerSettings.WINDOW_RESOLUTION_MINIMUM.height
                        && displayMode.getWidth() >= DisplayManagerSettings.WINDOW_RESOLUTION_MINIMUM.width) {
                    filteredDisplayModes.add(displayMode);
                }
            }

            // Collections.sort is stable, so modes that compare EQUAL keep their order from the
            // device's list.
            Collections.sort(filteredDisplayModes, new Comparator<DisplayMode>() {
                private static final int AFTER = 1;
                private static final int EQUAL = 0;
                private static final int BEFORE = -1;

                @Override
                public int compare(DisplayMode objectA, DisplayMode objectB) {
                    boolean aspectRatioAInTolerance = FastMath.abs(
                            DisplayModeHelper.calculateAspectRatio(objectA)
                                    - preferredAspectRatio) < ASPECT_RATIO_TOLERANCE;
                    boolean aspectRatioBInTolerance = FastMath.abs(
                            DisplayModeHelper.calculateAspectRatio(objectB)
                                    - preferredAspectRatio) < ASPECT_RATIO_TOLERANCE;
                    // This decides only when exactly one of the two modes matches the ratio; with
                    // a 1.6 original, 1440x900 sorts before 1280x1024 even though the latter's
                    // width is exactly 1280.
                    if (aspectRatioAInTolerance != aspectRatioBInTolerance) {
                        if (aspectRatioAInTolerance) {
                            return BEFORE;
                        } else if (aspectRatioBInTolerance) {
                            return AFTER;
                        }
                    }
                    // Equal distances from 1280 (e.g. 1024 and 1536, both 256 away) fall through
                    // to bit depth and refresh rate.
                    Integer diffA = FastMath.abs(1280 - objectA.getWidth());
                    // The differences are boxed Integers, so they are compared with equals; ==
                    // would compare references for values outside the small-integer cache.
                    Integer diffB = FastMath.abs(1280 - objectB.getWidth());
                    if (!diffA.equals(diffB)) {
                        // Width closer to 1280 has preference
                        return diffA.compareTo(diffB);
                    } else if (objectA.getBitDepth() != objectB.getBitDepth()) {
                        // With more bit depth has preference
                        if (objectA.getBitDepth() == DisplayMode.BIT_DEPTH_MULTI) {
                            // BIT_DEPTH_MULTI marks a mode that supports several depths; it is
                            // ranked after any fixed depth rather than compared numerically.
                            return AFTER;
                        }
                        if (objectB.getBitDepth() == DisplayMode.BIT_DEPTH_MULTI) {
                            return BEFORE;
                        }
                        // Negated so that the larger depth sorts first; 32 against 16 gives -1,
                        // which puts the 32-bit mode ahead.
                        return -Integer.valueOf(objectA.getBitDepth())
                                .compareTo(Integer.valueOf(objectB.getBitDepth()));
                    } else if (objectA.getRefreshRate() != objectB.getRefreshRate()) {
                        // WIth higher refresh rate has preference
                        if (objectA.getRefreshRate() == 0) {
                            // A refresh rate of 0 is DisplayMode.REFRESH_RATE_UNKNOWN and is
                            // ranked after any known rate.
                            return AFTER;
                        }
                        if (objectB.getRefreshRate() == 0) {
                            return BEFORE;
                        }
                        // Negated so that the higher rate sorts first; 75 against 60 puts the 75
                        // Hz mode ahead.
                        return -Integer.valueOf(objectA.getRefreshRate())
                                .compareTo(Integer.valueOf(objectB.getRefreshRate()));
                    }
                    return EQUAL;
                }
            });

            // The guard means the per-mode strings, each of which formats an aspect ratio, are
            // built only when debug output is on.
            if (logger.isDebugEnabled()) {
                StringBuilder debugMessage = new StringBuilder();
                debugMessage.append("\nSelecting best display mode\n");
                debugMessage.append("Original display mode: " + getDisplayModeInfoString(originalDisplayMode) + "\n");
                debugMessage.append("List of display modes (best-first): ");
                for (DisplayMode displayMode : filteredDisplayModes) {
                    debugMessage.append("\n " + getDisplayModeInfoString(displayMode));
                }
                logger.debug(debugMessage.toString());
            }
            // The list is empty when the device reports no modes or every mode is below the
            // minimum resolution.
            if (!filteredDisplayModes.isEmpty()) {
                DisplayMode bestDisplayMode = filteredDisplayModes.get(0);
                logger.debug("Best display mode: " + getDisplayModeInfoString(bestDisplayMode));
                return bestDisplayMode;
            }

            logger.error("No display modes available to select");
            return originalDisplayMode;
        } catch (Exception e) {
            logger.error(
                    "Cannot select the best display mode. Returning original: "
                            + getDisplayModeInfoString(originalDisplayMode),
                    e);
            // Any failure in the helpers or the comparator degrades to the original mode instead
            // of propagating to the caller.
            return originalDisplayMode;
        }
    }

    /**
     * Formats a mode for the logs as the display manager's encoding plus its aspect ratio to two
     * decimals; 1920x1080 gives 1.78.
     */
    private static String getDisplayModeInfoString(DisplayMode displayMode) {
        String aspectRatio = new DecimalFormat("#.00").format(DisplayModeHelper.calculateAspectRatio(displayMode));
        return SwingDisplayManager.encodeDisplayMode(displayMode) + " (aspect ratio = " + aspectRatio + ")";
    }
}
