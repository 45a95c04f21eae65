/*
 * Draws dashed outlines for what the pointer hovers over. A move area is outlined in a color
 * chosen by the view at half opacity, and a ranged attack area in red at 0.9 opacity. Both
 * visibility and clip bounds depend on the view's hover display clip bounds, so nothing counts as
 * visible while that value is null.
 */
package com.fenveno.controller.gui.paintable;

import com.fenveno.animation.Color;
import com.fenveno.awt.Rectangle;
import com.fenveno.controller.gui.BattleBoardView;
import com.fenveno.controller.gui.paintable.base.PaintableArea;
import com.fenveno.controller.gui.painter.GuiPainter;
import com.fenveno.controller.gui.painter.factory.GuiPainterFactory;

public class SwingPaintableHoverArea extends PaintableArea
{
    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     *
     * @param battleBoardView
     */
    public SwingPaintableHoverArea(BattleBoardView battleBoardView)
    {
        super(battleBoardView);
    }

    @Override
    public int getAltitude()
    {
        return 2800;
    }

    @Override
    public void paintObject(Object graphicsObject)
    {
        // Paint hover move area
        Object hoverMoveArea = _battleBoardView.getHoverMoveArea();
        // The color is fetched even when there is no move area; it is used only inside the check
        // below.
        Color hoverMoveAreaColor = _battleBoardView.getHoverMoveAreaColor();
        if (hoverMoveArea != null)
        {
            GuiPainterFactory.getInstance().paintArea(hoverMoveArea, GuiPainter.FILLTYPE_DASHEDOUTLINE, hoverMoveAreaColor, 0.5f,
                graphicsObject, _battleBoardView.getUnitsPerMeter());
        }

        // Paint hover ranged attack area
        Object hoverRangedAttackArea = _battleBoardView.getHoverRangedAttackArea();
        // This check is separate from the one above, so a ranged attack area can be shown with or
        // without a move area.
        if (hoverRangedAttackArea != null)
        {
            GuiPainterFactory.getInstance().paintArea(hoverRangedAttackArea, GuiPainter.FILLTYPE_DASHEDOUTLINE, Color.RED, 0.9f,
                graphicsObject, _battleBoardView.getUnitsPerMeter());
        }
    }

    @Override
    public boolean isVisible(Rectangle clipBounds)
    {
        // The clipBounds argument is ignored; visibility depends only on whether the view has
        // hover clip bounds set.
        return _battleBoardView.getHoverDisplayClipBounds() != null;
    }

    @Override
    public Rectangle[] getClipBounds()
    {
        // When isVisible returns false, this array holds a single null element.
        return new Rectangle[] { _battleBoardView.getHoverDisplayClipBounds() };
    }
}
