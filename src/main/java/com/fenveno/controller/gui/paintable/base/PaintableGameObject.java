package com.fenveno.controller.gui.paintable.base;

import com.fenveno.awt.Rectangle;
import com.fenveno.controller.gui.BattleBoardView;
import com.fenveno.domain.GameObject;
import com.fenveno.exception.UnknownGameObjectException;

/**
 * Paintable tied to a game object by id; the object is looked up again on each call, so removal
 * shows up at once.
 */
public abstract class PaintableGameObject extends Paintable {

	private final static long serialVersionUID = 1L;

	protected final long _gameObjectId;
	protected final boolean _skipDead;

	public PaintableGameObject(long gameObjectId, boolean skipDead, BattleBoardView battleBoardView) {

		super(battleBoardView);
		_gameObjectId = gameObjectId;
		_skipDead = skipDead;
	}

	@Override
	public abstract int getAltitude();

	@Override
	public abstract void paintObject(Object g);

	/**
	 * Is paintable valid (i.e. corresponding object exists and, if dead ones are skipped, is alive).
	 */
	@Override
	public boolean isValid() {

		try {

			GameObject gameObject = _battleBoardView.getBattleBoard().getGameObject(_gameObjectId);
			// When dead objects are not skipped, a dead object still counts as valid.
			return !(_skipDead && gameObject.isDead());

		} catch (UnknownGameObjectException e) {
			// An id the board no longer knows makes the paintable invalid, so callers can drop it.
			return false;
		}
	}

	/**
	 * Progress of animation in the range of 0.0 to 1.0
	 */
	@Override
	public abstract void setProgress(double progress);

	/**
	 * Get clipbounds
	 */
	@Override
	public Rectangle[] getClipBounds() {

		try {
			GameObject gameObject = _battleBoardView.getBattleBoard().getGameObject(_gameObjectId);
			return new Rectangle[]{_battleBoardView.getGameObjectClipBounds(gameObject, gameObject.getCoordinates())};
		} catch (UnknownGameObjectException e) {
			// A missing object gives null bounds, which isVisible treats as visible; isValid is
			// what filters such paintables.
			return null;
		}
	}

	/**
	 * Get game object id associated with paintable
	 */
	public long getGameObjectId() {
		return _gameObjectId;
	}
}
