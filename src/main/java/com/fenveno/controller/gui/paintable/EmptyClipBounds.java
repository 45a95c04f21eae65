/*
 * Reports no clip rectangles, returning the same shared zero-length array on every call.
 */
package com.fenveno.controller.gui.paintable;

import com.fenveno.awt.Rectangle;

public class EmptyClipBounds implements ClipBounds
{
    private static final long serialVersionUID = 1L;

    static final Rectangle[] EMPTY_RECTANGLE_ARRAY = new Rectangle[0];

    @Override
    public Rectangle[] getClipBounds()
    {
        return EMPTY_RECTANGLE_ARRAY;
    }
}
