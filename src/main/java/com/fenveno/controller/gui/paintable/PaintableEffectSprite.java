/*
 * Draws an effect sprite either at fixed coordinates or on a game object it follows by id, until
 * its progress reaches 1. Before clipping and before painting, its position is refreshed from the
 * battle board, so a followed object that disappears leaves null coordinates, which skips painting
 * and yields a null clip rectangle. The clip square never shrinks: it uses the largest sprite size
 * seen and the size used at the last paint, so area drawn earlier is still covered after the
 * sprite gets smaller or turns.
 */
package com.fenveno.controller.gui.paintable;

import com.fenveno.awt.Rectangle;
import com.fenveno.controller.gui.BattleBoardView;
import com.fenveno.controller.gui.paintable.base.Paintable;
import com.fenveno.controller.gui.painter.factory.GuiPainterFactory;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.geometry.helper.GeometryHelper;
import com.fenveno.exception.UnknownGameObjectException;

import org.apache.commons.math3.util.FastMath;

public class PaintableEffectSprite extends Paintable
{
    private static final long serialVersionUID = 1L;

    private final String _spriteFile;
    private final boolean _belowGameObjects;

    private double _progress = 0d;
    private double _spriteSize;
    private double _spriteSizeMax;
    private double _rotationRadians;
    private float _alpha = 1f;

    private Coordinates _coordinates;

    /**
     * Clip size used at the last paint; getClipBounds never returns a smaller square than this.
     */
    private int _lastClipSize;

    /**
     * Id of the followed game object, or -1 for a sprite at fixed coordinates.
     */
    protected long _gameObjectId;

    public PaintableEffectSprite(final String spriteFile, final double spriteSize, final boolean belowGameObjects, final Coordinates coordinates, final double rotationRadians,
            final BattleBoardView battleBoardView)
    {
        super(battleBoardView);

        _spriteFile = spriteFile;
        _spriteSize = spriteSize;
        _rotationRadians = rotationRadians;
        _coordinates = coordinates;
        _gameObjectId = -1;
        _belowGameObjects = belowGameObjects;
    }

    public PaintableEffectSprite(final String spriteFile, final double spriteSize, final long gameObjectId, final double rotationRadians, final BattleBoardView battleBoardView)
    {
        super(battleBoardView);

        _spriteFile = spriteFile;
        _spriteSize = spriteSize;
        _rotationRadians = rotationRadians;
        _coordinates = null;
        _gameObjectId = gameObjectId;
        // A sprite that follows an object is never placed below game objects.
        _belowGameObjects = false;
    }

    @Override
    public int getAltitude()
    {
        return _belowGameObjects ? 60 : 2400;
    }

    @Override
    public Rectangle[] getClipBounds()
    {
        // Updates the coordinates first, so a followed object's bounds use its current position.
        updateCoordinates();

        return new Rectangle[] { getClipBounds(_coordinates) };
    }

    public Rectangle getClipBounds(final Coordinates coordinates)
    {
        // The maximum grows only here, so a later smaller setSpriteSize does not shrink the clip.
        if (_spriteSize > _spriteSizeMax) _spriteSizeMax = _spriteSize;

        final int clipSize = FastMath.max(calculateClipSize(), _lastClipSize);

        // Refreshes the followed object's position, but the rectangle below is built from the
        // coordinates argument, not from the field.
        updateCoordinates();

        if (coordinates != null)
        {
            // Square centred on the scaled position: x=3 at 32 units per meter with clipSize 41
            // gives a left edge of 96-20=76 and a width of 41.
            final Rectangle clipBounds = new Rectangle((int) (coordinates.x * _battleBoardView.getUnitsPerMeter()) - (clipSize / 2), (int) (coordinates.y * _battleBoardView.getUnitsPerMeter())
                    - (clipSize / 2), clipSize, clipSize);

            return clipBounds;
        }

        return null;
    }

    private int calculateClipSize()
    {
        // Adding 1 covers the fraction lost when the rotated width is cast to int.
        return (int) GeometryHelper.calculateWidth(_spriteSizeMax * _battleBoardView.getUnitsPerMeter(), _rotationRadians) + 1;
    }

    private void updateCoordinates()
    {
        // Sprites at fixed coordinates (id -1) skip the lookup and keep whatever setCoordinates
        // last stored.
        if (_gameObjectId >= 0) try
        {
            final GameObject gameObject = _battleBoardView.getBattleBoard().getGameObject(_gameObjectId);

            _coordinates = gameObject.getCoordinates();
        }
        catch (final UnknownGameObjectException e)
        {
            _coordinates = null;
        }
    }

    @Override
    public boolean isValid()
    {
        return _progress < 1;
    }

    @Override
    public void paintObject(final Object graphicsObject)
    {
        updateCoordinates();

        if (_coordinates != null)
        {
            // Recorded before painting so the next clip request still covers the area this paint
            // touches.
            _lastClipSize = calculateClipSize();

            GuiPainterFactory.getInstance().paintEffectSprite(_spriteFile, _spriteSize, _coordinates, _rotationRadians, _alpha, false, graphicsObject, _battleBoardView.getUnitsPerMeter());
        }
    }

    @Override
    public void setProgress(final double progress)
    {
        _progress = progress;
    }

    public void setRotationRadians(final double rotationRadians)
    {
        _rotationRadians = rotationRadians;
    }

    public void setCoordinates(final Coordinates coordinates)
    {
        _coordinates = coordinates;
    }

    public void setAlpha(final float alpha)
    {
        _alpha = alpha;
    }

    public void setSpriteSize(final double spriteSize)
    {
        _spriteSize = spriteSize;
    }
}
