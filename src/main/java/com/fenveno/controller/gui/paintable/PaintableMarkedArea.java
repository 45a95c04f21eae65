package com.fenveno.controller.gui.paintable;

import com.fenveno.awt.Rectangle;
import com.fenveno.controller.gui.BattleBoardView;
import com.fenveno.controller.gui.paintable.base.PaintableArea;
import com.fenveno.controller.gui.painter.GuiPainter;
import com.fenveno.controller.gui.painter.factory.GuiPainterFactory;

/**
 * 
 * Paintable displaying mission specific marked areas
 * 
 */
public class PaintableMarkedArea extends PaintableArea
{
	/** Serialization Version ID */
	private static final long serialVersionUID = 1L;

	/** Initialize object with parameters */
	public PaintableMarkedArea(BattleBoardView battleBoardView)
	{
		// The marked area is read from the view each frame.
		super(battleBoardView);
	}

	// ****************************************************
	// Class Method
	// ****************************************************

	/** @see Paintable */
	@Override
	public int getAltitude()
	{
		// 2900 places the marked area over HUDs, below floating text at 3000.
		return 2900;
	}

	/** @see Paintable */
	@Override
	public void paintObject(Object graphicsObject)
	{
		// Get marked area
		Object markedArea = _battleBoardView.getMarkedArea();
		if (markedArea != null)
		{
			// Paint marked area
			GuiPainterFactory.getInstance().paintArea(markedArea, GuiPainter.FILLTYPE_OUTLINE, _battleBoardView.getMarkerColor(), .5f, graphicsObject, _battleBoardView.getUnitsPerMeter());
		}
	}

	/** @see Paintable */
	@Override
	public boolean isVisible(com.fenveno.awt.Rectangle clipBounds)
	{
		// Marked area
		Object markedArea = _battleBoardView.getMarkedArea();
		// Visibility ignores the clip bounds and depends only on an area existing.
		return markedArea != null;
	}

	/** @see Paintable */
	@Override
	public com.fenveno.awt.Rectangle[] getClipBounds()
	{
		return new com.fenveno.awt.Rectangle[] { getAreaClipBounds(_battleBoardView.getMarkedArea()) };
	}
}
