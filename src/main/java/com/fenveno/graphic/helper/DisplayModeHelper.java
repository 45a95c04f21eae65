/*
 * Gives a mode's width divided by its height as a double; 1920x1080 gives about 1.78.
 */
package com.fenveno.graphic.helper;

import java.awt.DisplayMode;

public class DisplayModeHelper {
    static double calculateAspectRatio(DisplayMode displayMode) {
        return (double) displayMode.getWidth() / displayMode.getHeight();
    }
}
