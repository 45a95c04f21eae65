package com.fenveno.controller.gui.paintable;

import com.fenveno.animation.Color;
import com.fenveno.awt.Rectangle;
import com.fenveno.controller.gui.BattleBoardView;
import com.fenveno.controller.gui.paintable.base.PaintableArea;
import com.fenveno.controller.gui.painter.GuiPainter;
import com.fenveno.controller.gui.painter.factory.GuiPainterFactory;

/**
 * 
 * Paintable displaying mission specific initial deploy areas filling
 * 
 */
public class PaintableInitialDeployArea extends PaintableArea
{
	/** Serialization Version ID */
	private static final long serialVersionUID = 1L;

	/** Initialize object with parameters */
	public PaintableInitialDeployArea(BattleBoardView battleBoardView)
	{
		// Area paintables take no game object id and read their area from the view each frame.
		super(battleBoardView);
	}

	// ****************************************************
	// Class Method
	// ****************************************************

	/** @see Paintable */
	@Override
	public int getAltitude()
	{
		// 130 keeps the deploy area beneath every sprite, including ground ones at 150.
		return 130;
	}

	/** @see Paintable */
	@Override
	public void paintObject(Object graphicsObject)
	{
		// Get deploy area
		Object deployArea = _battleBoardView.getDeployArea();
		// No deploy area means nothing is painted.
		if (deployArea != null)
		{
			// Get move area color
			Color hoverMoveAreaColor = _battleBoardView.getHoverMoveAreaColor();

			// Paint initial deploy area
			GuiPainterFactory.getInstance().paintArea(deployArea, GuiPainter.FILLTYPE_DASHEDOUTLINE, hoverMoveAreaColor, 0.5f, graphicsObject, _battleBoardView.getUnitsPerMeter());
		}
	}

	/** @see Paintable */
	@Override
	public com.fenveno.awt.Rectangle[] getClipBounds()
	{
		// The area is read again here and may be null.
		return new com.fenveno.awt.Rectangle[] { getAreaClipBounds(_battleBoardView.getDeployArea()) };
	}

	/** @see Paintable */
	@Override
	public boolean isVisible(com.fenveno.awt.Rectangle clipBounds)
	{
		// Deploy area
		Object deployArea = _battleBoardView.getDeployArea();
		// Visibility follows only the existence of an area, not the clip bounds passed in.
		return deployArea != null;
	}
}
