/*
 * Recomputes, on each request, the clip rectangles of a fixed list of game objects at their
 * current coordinates, then optimizes them with ClipBoundsTransformer. The objects are looked up
 * through the view's battle board every time, so moves are picked up without rebuilding this
 * object.
 */
package com.fenveno.controller.gui.paintable;

import com.fenveno.awt.Rectangle;
import com.fenveno.controller.gui.BattleBoardView;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.exception.UnknownGameObjectException;

public class GameObjectsDynamicClipBounds implements ClipBounds
{
    private static final long serialVersionUID = 1L;

    private final long[] _gameObjectIds;
    private final BattleBoardView _battleBoardView;

    /**
     * The battleBoard argument is not stored; lookups go through battleBoardView instead.
     */
    public GameObjectsDynamicClipBounds(final BattleBoard battleBoard, final BattleBoardView battleBoardView, final long[] gameObjectIds)
    {
        _gameObjectIds = gameObjectIds;
        _battleBoardView = battleBoardView;
    }

    public GameObjectsDynamicClipBounds(final BattleBoard battleBoard, final BattleBoardView battleBoardView, final long gameObjectId)
    {
        this(battleBoard, battleBoardView, new long[]
        { gameObjectId });
    }

    @Override
    public Rectangle[] getClipBounds()
    {
        final Rectangle[] clipBounds = new Rectangle[_gameObjectIds.length];

        // An id the board does not know leaves a null slot; with two or more ids, optimizing then
        // turns the whole result into a one-element array holding null, while a single id returns
        // its null slot as is.
        for (int i = 0; i < _gameObjectIds.length; i++)
            try
            {
                final GameObject gameObject = _battleBoardView.getBattleBoard().getGameObject(_gameObjectIds[i]);

                clipBounds[i] = _battleBoardView.getGameObjectClipBounds(gameObject, gameObject.getCoordinates());
            }
            catch (final UnknownGameObjectException e)
            {
            }

        return ClipBoundsTransformer.transformClipBounds(clipBounds, ClipBoundsTransformer.OPTIMIZE_CLIPBOUNDS);
    }
}
