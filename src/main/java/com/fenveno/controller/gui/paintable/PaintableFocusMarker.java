/*
 * Paints a marker on whichever game object the board view has focused, reading the focus afresh on
 * each paint and clip request rather than storing it. Painting and clipping skip the same three
 * cases: no focus (a negative id), a focused object that is being animated, and an id the battle
 * board does not know. It stays valid forever, so it is only hidden, never retired.
 */
package com.fenveno.controller.gui.paintable;

import com.fenveno.awt.Rectangle;
import com.fenveno.controller.gui.BattleBoardView;
import com.fenveno.controller.gui.paintable.base.Paintable;
import com.fenveno.controller.gui.painter.factory.GuiPainterFactory;
import com.fenveno.domain.GameObject;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.feature.manager.settings.AnimationWorkerSettings;

public class PaintableFocusMarker extends Paintable
{
    private static final long serialVersionUID = 1L;

    private double _progress;

    public PaintableFocusMarker(final BattleBoardView battleBoardView)
    {
        super(battleBoardView);
    }

    @Override
    public int getAltitude()
    {
        return 3200;
    }

    @Override
    public void paintObject(final Object graphicsObject)
    {
        final long focusedGameObjectId = _battleBoardView.getFocusedGameObjectId();
        if (focusedGameObjectId < 0) return;

        // Don't paint if game object is animated!
        if (_battleBoardView.isGameObjectAnimated(focusedGameObjectId)) return;

        try
        {
            double progress;
            
            // Below the fast animation speed the marker is drawn at a fixed progress of 0.35
            // instead of the value given to setProgress.
            if(FeatureManager.ANIMATION_SPEED.getValue().intValue() < AnimationWorkerSettings.ANIMATIONSPEED_FAST )
            {
                progress = 0.35;
            }
            else
            {
                progress = _progress;
            }
            
            final GameObject gameObject = _battleBoardView.getBattleBoard().getGameObject(focusedGameObjectId);

            GuiPainterFactory.getInstance().paintGameObjectFocusMarker(gameObject, progress, _battleBoardView.getSelectableAreaColor(), graphicsObject, _battleBoardView.getUnitsPerMeter());
        }
        catch (final UnknownGameObjectException e)
        {
        }
    }

    @Override
    public boolean isValid()
    {
        return true;
    }

    @Override
    public boolean isVisible(final Rectangle clipBounds)
    {
        // Visibility depends only on whether any object is focused; the clipBounds argument is not
        // used.
        return _battleBoardView.getFocusedGameObjectId() >= 0;
    }

    @Override
    public void setProgress(final double progress)
    {
        this._progress = progress;
    }

    @Override
    public Rectangle[] getClipBounds()
    {
        final long focusedGameObjectId = _battleBoardView.getFocusedGameObjectId();
        if (focusedGameObjectId < 0) return null;

        // Don't paint if game object is animated!
        if (_battleBoardView.isGameObjectAnimated(focusedGameObjectId)) return null;

        try
        {
            final GameObject gameObject = _battleBoardView.getBattleBoard().getGameObject(focusedGameObjectId);

            // One rectangle from the view's bounds for the object at its current coordinates.
            return new Rectangle[] { _battleBoardView.getGameObjectClipBounds(gameObject, gameObject.getCoordinates()) };
        }
        catch (final UnknownGameObjectException e)
        {
            return null;
        }
    }
}
