/*
 * Paints the area a unit may move within as a light gray fill at 30% opacity, but only while the
 * view's terrain-area display is switched on. Two debug flags add extra drawing: red markers at
 * the points of the movement area, and yellow fills at 15% opacity for each initial deploy area.
 * Clip bounds come from the same movement area, fetched with false as the second argument where
 * painting passes true.
 */
package com.fenveno.controller.gui.paintable;

import com.fenveno.animation.Color;
import com.fenveno.awt.Rectangle;
import com.fenveno.controller.gui.BattleBoardView;
import com.fenveno.controller.gui.paintable.base.PaintableArea;
import com.fenveno.controller.gui.painter.GuiPainter;
import com.fenveno.controller.gui.painter.factory.GuiPainterFactory;
import com.fenveno.feature.manager.FeatureManager;

public class PaintableTerrainMovementArea extends PaintableArea
{
    private static final long serialVersionUID = 1L;

    /**
     * These static finals are set once, when the class is initialized, so changing the feature
     * values later has no effect here until the JVM restarts.
     */
    private static final boolean debugEnabled = FeatureManager.DEBUG_ENABLED.getValue().booleanValue();
    private static final boolean debugTerrainAreaPointsEnabled = FeatureManager.DEBUGTERRAINAREAPOINTS_ENABLED
        .getValue().booleanValue();

    /**
     * Constructor
     * 
     * @param battleBoardView
     */
    public PaintableTerrainMovementArea(BattleBoardView battleBoardView)
    {
        super(battleBoardView);
    }

    @Override
    public int getAltitude()
    {
        return 100;
    }

    @Override
    public void paintObject(Object graphicsObject)
    {
        if (!_battleBoardView.isShowTerrainArea())
        {
            return;
        }

        Object movementArea = _battleBoardView.getMovementArea(0, true);
        if (movementArea != null)
        {
            GuiPainterFactory.getInstance().paintArea(movementArea, GuiPainter.FILLTYPE_FULL, Color.LIGHTGRAY, 0.3f,
                graphicsObject, _battleBoardView.getUnitsPerMeter());
            // The point markers sit inside the null check, so they appear only when there is a
            // movement area to mark.
            if (debugTerrainAreaPointsEnabled)
            {
                GuiPainterFactory.getInstance().paintAreaPoints(graphicsObject, Color.RED, movementArea);
            }
        }
        // The deploy areas are drawn even when the movement area is null, because this block is
        // outside that check. The early return above still hides them whenever the terrain area is
        // switched off.
        if (debugEnabled)
        {
            Object[] deployAreas = _battleBoardView.getInititalDeployAreas();
            // The loop needs a non-null array, while null entries inside the array are skipped one
            // at a time.
            for (Object deployArea : deployAreas)
            {
                if (deployArea != null)
                {
                    GuiPainterFactory.getInstance().paintArea(deployArea, GuiPainter.FILLTYPE_FULL, Color.YELLOW, 0.15f,
                        graphicsObject, _battleBoardView.getUnitsPerMeter());
                }
            }
        }
    }

    @Override
    public Rectangle[] getClipBounds()
    {
        // This is always a one-element array, built from the movement area requested with false.
        return new Rectangle[] { getAreaClipBounds(_battleBoardView.getMovementArea(0, false)) };
    }
}
