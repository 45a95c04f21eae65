/*
 * Paints a hit sprite over a game object while progress runs from 0 to 1, passing the painter 1 -
 * progress/2, so the value falls from 1 to 0.5 (progress 0.4 gives 0.8).
 */
package com.fenveno.controller.gui.paintable;

import com.fenveno.controller.gui.BattleBoardView;
import com.fenveno.controller.gui.paintable.base.PaintableGameObject;
import com.fenveno.controller.gui.painter.factory.GuiPainterFactory;
import com.fenveno.domain.GameObject;
import com.fenveno.exception.UnknownGameObjectException;

public class PaintableGameObjectHit extends PaintableGameObject
{
    private static final long serialVersionUID = 1L;

    private double _progress;

    public PaintableGameObjectHit(final long gameObjectId, final BattleBoardView battleBoardView)
    {
        // Passes false for skipDead to the base class.
        super(gameObjectId, false, battleBoardView);
    }

    @Override
    public int getAltitude()
    {
        return 2200;
    }

    @Override
    public void paintObject(final Object graphicsObject)
    {
        try
        {
            final GameObject gameObject = _battleBoardView.getBattleBoard().getGameObject(_gameObjectId);

            // The greyscale flag is read from the object on every paint.
            GuiPainterFactory.getInstance().paintGameObjectHitSprite(gameObject, 1 - (float) (_progress / 2), gameObject.isSpriteGreyscale(), graphicsObject,
                    _battleBoardView.getUnitsPerMeter());
        }
        catch (final UnknownGameObjectException e)
        {
        }
    }

    @Override
    public boolean isValid()
    {
        // Ends at progress 1 even if the base class still counts it as valid.
        if (_progress >= 1.0) return false;

        return super.isValid();
    }

    @Override
    public void setProgress(final double progress)
    {
        _progress = progress;
    }

}
