/*
 * Constants for display settings: display-mode names, the default display device, rendering
 * quality levels, full-screen resolution choices and the minimum window size.
 */
package com.fenveno.feature.manager.settings;

import java.awt.Dimension;

public class DisplayManagerSettings {

	// Display Modes		
	public static final String DISPLAYMODE_FAILSAFE		= "FailSafe";
	public static final String DISPLAYMODE_OPENGL		= "OpenGL";
	public static final String DISPLAYMODE_DIRECT3D		= "Direct3D";	
	public static final String DISPLAYMODE_JAVA2D		= "Java2D";
	public static final String DISPLAYMODE_QUARTZ2D		= "Quartz2D";
	public static final String DISPLAYMODE_XRENDER		= "XRender";

	// Display devices
	public static final int DISPLAYDEVICE_DEFAULT	= -1;
	
	// Rendering quality
	public static final int RENDERINGQUALITY_BEST		= 5;
	/**
	 * Levels are consecutive, from LOWEST 1 up to BEST 5.
	 */
	public static final int RENDERINGQUALITY_GOOD		= 4;
	public static final int RENDERINGQUALITY_MEDIUM		= 3;
	public static final int RENDERINGQUALITY_LOW		= 2;
	public static final int RENDERINGQUALITY_LOWEST		= 1;

	// Full screen resolution
	public static final String FULLSCREEN_RESOLUTION_DEFAULT		= "Default";
	public static final String FULLSCREEN_RESOLUTION_AUTOSELECT		= "AutoSelect";
	
	// Window Mode
    public static final Dimension WINDOW_RESOLUTION_MINIMUM	= new Dimension(1000, 700);
    /**
     * Derived from the minimum dimension, giving "1000x700". The default window text therefore
     * always matches WINDOW_RESOLUTION_MINIMUM.
     */
    public static final String WINDOW_RESOLUTION_DEFAULT	= WINDOW_RESOLUTION_MINIMUM.width + "x" + WINDOW_RESOLUTION_MINIMUM.height;	
}
