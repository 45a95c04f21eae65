package com.fenveno.controller.gui.paintable;

import com.fenveno.animation.Color;
import com.fenveno.awt.Rectangle;
import com.fenveno.controller.gui.BattleBoardView;
import com.fenveno.controller.gui.paintable.base.PaintableArea;
import com.fenveno.controller.gui.painter.GuiPainter;
import com.fenveno.controller.gui.painter.factory.GuiPainterFactory;

/**
 * 
 * Paintable displaying mission specific selectable areas
 * 
 */
public class PaintableSelectableCoordinatesArea extends PaintableArea
{
	/** Serialization Version ID */
	private static final long serialVersionUID = 1L;

	/** Initialize object with parameters */
	public PaintableSelectableCoordinatesArea(BattleBoardView battleBoardView)
	{
		// The selectable area is read from the view each frame.
		super(battleBoardView);
	}

	// ****************************************************
	// Class Method
	// ****************************************************

	/** @see Paintable */
	@Override
	public int getAltitude()
	{
		// 2600 keeps this area above HUD names at 2350 and below the marked area at 2900.
		return 2600;
	}

	/** @see Paintable */
	@Override
	public void paintObject(Object graphicsObject)
	{
		// Get selectable area color
		Color selectableAreaColor = _battleBoardView.getSelectableAreaColor();

		// Selectable coordinates area
		Object selectableCoordinatesArea = _battleBoardView.getSelectableCoordinatesArea();
		// The color is fetched even when no area is painted.
		if (selectableCoordinatesArea != null)
		{
			// Paint selectable coordinate area
			GuiPainterFactory.getInstance().paintArea(selectableCoordinatesArea, GuiPainter.FILLTYPE_FULL, selectableAreaColor, 0.3f, graphicsObject, _battleBoardView.getUnitsPerMeter());
		}
	}

	/** @see Paintable */
	@Override
	public boolean isVisible(com.fenveno.awt.Rectangle clipBounds)
	{
		// Selectable area
		Object selectableArea = _battleBoardView.getSelectableCoordinatesArea();
		// Visibility ignores the clip bounds and depends only on an area existing.
		return selectableArea != null;
	}

	/** @see Paintable */
	@Override
	public com.fenveno.awt.Rectangle[] getClipBounds()
	{
		return new com.fenveno.awt.Rectangle[] { getAreaClipBounds(_battleBoardView.getSelectableCoordinatesArea()) };
	}
}
