/*
 * Paints an attribute icon on a game object, fading in and out over one progress cycle. The float
 * passed to the painter is min(sin(pi*progress)+0.15, 1): progress 0 gives 0.15, 0.5 gives 1.15
 * capped to 1, and 0.9 gives about 0.46. An id unknown to the battle board paints nothing.
 */
package com.fenveno.controller.gui.paintable;

import com.fenveno.controller.gui.BattleBoardView;
import com.fenveno.controller.gui.paintable.base.PaintableGameObject;
import com.fenveno.controller.gui.painter.factory.GuiPainterFactory;
import com.fenveno.domain.GameObject;
import com.fenveno.exception.UnknownGameObjectException;

import org.apache.commons.math3.util.FastMath;

public class PaintableGameObjectAttributeIcon extends PaintableGameObject
{
    private static final long serialVersionUID = 1L;

    private final String _attributeType;
    private final boolean _paintOnCenter;
    private double _progress;

    public PaintableGameObjectAttributeIcon(final long gameObjectId, final boolean skipDead, final String attributeType, final boolean paintOnCenter,
            final BattleBoardView battleBoardView)
    {
        super(gameObjectId, skipDead, battleBoardView);

        _attributeType = attributeType;
        _paintOnCenter = paintOnCenter;
    }

    @Override
    public int getAltitude()
    {
        return 3100;
    }

    @Override
    public void paintObject(final Object graphicsObject)
    {
        try
        {
            final GameObject gameObject = _battleBoardView.getBattleBoard().getGameObject(_gameObjectId);

            GuiPainterFactory.getInstance().paintGameObjectAttribute(gameObject, _attributeType, FastMath.min((float) FastMath.sin(Math.PI * _progress) + 0.15f, 1f), _paintOnCenter, graphicsObject,
                    _battleBoardView.getUnitsPerMeter());
        }
        catch (final UnknownGameObjectException e)
        {
        }
    }

    @Override
    public boolean isValid()
    {
        // Finished once progress reaches 1; otherwise the base class decides, and it was given the
        // skipDead flag from the constructor.
        if (_progress >= 1.0) return false;

        return super.isValid();
    }

    @Override
    public void setProgress(final double progress)
    {
        _progress = progress;
    }

}
