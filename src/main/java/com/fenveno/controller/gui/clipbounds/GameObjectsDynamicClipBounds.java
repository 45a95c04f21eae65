package com.fenveno.controller.gui.clipbounds;

import com.fenveno.awt.Rectangle;
import com.fenveno.controller.gui.BattleBoardView;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.exception.UnknownGameObjectException;

/**
 * Implementation of Clip bounds interface that recalculates the clip bounds of the given game objects each time getClipBounds() method is called.
 */
public class GameObjectsDynamicClipBounds implements ClipBounds {

	private static final long serialVersionUID = 1L;

	/**
	 * Stored as passed, so later changes to the caller's array change which objects are bounded.
	 */
	private final long[] _gameObjectIds; 
	private final BattleBoardView _battleBoardView;
	
	public GameObjectsDynamicClipBounds(BattleBoard battleBoard, BattleBoardView battleBoardView, long[] gameObjectIds) {
		_gameObjectIds = gameObjectIds;
		_battleBoardView = battleBoardView;
	}

	public GameObjectsDynamicClipBounds(BattleBoard battleBoard, BattleBoardView battleBoardView, long gameObjectId) {
		this(battleBoard, battleBoardView, new long[] { gameObjectId });
	}

	/**
	 * Game objects are retrieved from the battle board of the battle board view
	 */
	@Override
	public Rectangle[] getClipBounds() {
		// One slot per id; a slot stays null when the lookup throws.
		Rectangle[] clipBounds = new Rectangle[_gameObjectIds.length];
		for  (int iGameObjectId=0; iGameObjectId<_gameObjectIds.length; iGameObjectId++) {
			GameObject gameObject;
			try {
				gameObject = _battleBoardView.getBattleBoard().getGameObject(_gameObjectIds[iGameObjectId]);
				// Recomputed from current coordinates on every call, so moving objects are
				// followed.
				clipBounds[iGameObjectId] = _battleBoardView.getGameObjectClipBounds(gameObject, gameObject.getCoordinates());
			} catch (UnknownGameObjectException e) { // for removed game objects, leave null meaning paint whole screen area
			}
		}
			
		// With a single id the array comes back unchanged, including a null slot.
		return ClipBoundsTransformer.transformClipBounds(clipBounds, ClipBoundsTransformer.OPTIMIZE_CLIPBOUNDS);
	}

}
