package com.fenveno.controller.gui.clipbounds;

import com.fenveno.awt.Rectangle;

import java.io.Serializable;

/**
 * Implementing class calculates clip bounds to be repainted.
 */
public interface ClipBounds extends Serializable {

	/**
	 * returns clip bounds
	 */
	public Rectangle[] getClipBounds();

	/**
	 * Zero length, so no caller can change the shared instance.
	 */
	public static final Rectangle[] RECTANGLE_EMPTY_ARRAY = new Rectangle[] {}; // shared empty rectangle array
	
}
