package com.fenveno.controller.gui.clipbounds;

import com.fenveno.awt.Rectangle;

/**
 * Implementation of Clip bounds interface that returns no clip bounds.
 */
public class EmptyClipBounds implements ClipBounds {

	private static final long serialVersionUID = 1L;

	final static Rectangle[] EMPTY_RECTANGLE_ARRAY = new Rectangle[0];
	 
	@Override
	public Rectangle[] getClipBounds() {
		// Zero length, so callers cannot change the one shared array.
		return EMPTY_RECTANGLE_ARRAY;
	}

}
