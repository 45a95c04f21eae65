/*
 * Supplies, whenever asked, the rectangles a repaint should be limited to.
 */
package com.fenveno.controller.gui.paintable;

import com.fenveno.awt.Rectangle;

import java.io.Serializable;

public interface ClipBounds extends Serializable
{
    public Rectangle[] getClipBounds();
}
