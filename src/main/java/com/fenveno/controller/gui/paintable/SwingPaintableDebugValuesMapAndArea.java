/*
 * Debug overlay that draws two optional items from the view: a values map painted by the painter
 * factory, and a debug area drawn as a narrow blue outline at full opacity. Each item is skipped
 * when null, so both, one or neither may appear. Its altitude of 5000 is the highest in this
 * package.
 */
package com.fenveno.controller.gui.paintable;

import com.fenveno.animation.Color;
import com.fenveno.awt.Rectangle;
import com.fenveno.controller.gui.BattleBoardView;
import com.fenveno.controller.gui.paintable.base.PaintableArea;
import com.fenveno.controller.gui.painter.GuiPainter;
import com.fenveno.controller.gui.painter.factory.GuiPainterFactory;
import com.fenveno.domain.ValuesMap;
import com.fenveno.domain.geometry.helper.AreaHelper;
import com.bric.geom.AreaX;

public class SwingPaintableDebugValuesMapAndArea extends PaintableArea
{
    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     * 
     * @param battleBoardView
     */
    public SwingPaintableDebugValuesMapAndArea(BattleBoardView battleBoardView)
    {
        super(battleBoardView);
    }

    @Override
    public int getAltitude()
    {
        return 5000;
    }

    @Override
    public void paintObject(Object graphicsObject)
    {
        ValuesMap debugValuesMap = _battleBoardView.getDebugValuesMap();
        // The cast expects the view's debug area to be an AreaX. Any other type throws
        // ClassCastException before either item is painted.
        AreaX debugArea = (AreaX)_battleBoardView.getDebugArea();

        if (debugValuesMap != null)
        {
            GuiPainterFactory.getInstance().paintDebugValuesMap(debugValuesMap, graphicsObject,
                _battleBoardView.getUnitsPerMeter());
        }

        if (debugArea != null)
        {
            // The area is scaled by units per meter here, and the same factor is also passed to
            // paintArea. The other paintables pass unscaled areas along with that factor.
            AreaX scaledDebugArea = AreaHelper.scaleArea(debugArea, _battleBoardView.getUnitsPerMeter());
            GuiPainterFactory.getInstance().paintArea(scaledDebugArea, GuiPainter.FILLTYPE_OUTLINE_NARROW,
                Color.BLUE, 1.0f, graphicsObject, _battleBoardView.getUnitsPerMeter());
        }
    }

    @Override
    public Rectangle[] getClipBounds()
    {
        // Clip bounds use the raw debug area from the view, not the scaled copy that paintObject
        // draws.
        return new Rectangle[] { getAreaClipBounds(_battleBoardView.getDebugArea()) };
    }
}
