package com.fenveno.controller.gui.paintable;

import com.fenveno.controller.gui.BattleBoardView;
import com.fenveno.controller.gui.paintable.base.PaintableGameObject;
import com.fenveno.controller.gui.painter.factory.GuiPainterFactory;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.exception.UnknownGameObjectException;

/**
 * Paintable for objects that are displaying game object sprite outline.
 *	
 */
public class PaintableGameObjectOutline extends PaintableGameObject {
	private static final long serialVersionUID = 1L;

	public PaintableGameObjectOutline(long gameObjectId, BattleBoardView battleBoardView) {
		super(gameObjectId, false, battleBoardView);
	}

	@Override
	public int getAltitude() {
		// A live outline (190) sits above a dead one (180), and both sit below ground non-blocking
		// sprites (195) and blocking sprites (1000 and up). A removed object gets -10, the lowest
		// altitude.
		try {
			GameObject gameObject = _battleBoardView.getBattleBoard().getGameObject(_gameObjectId);
			
			if (!gameObject.isDead()) {
				return 190;
			} else {
				return 180;
			}
		} catch (UnknownGameObjectException e) {
			// The game object does not exist anymore - use the lowest altitude
			return -10;
		}
		
	}

	@Override
	public void paintObject(Object graphicsObject) {
		try {
			// Unlike the HUD and the name, the outline is painted for dead objects too. The only
			// check is team visibility.
			GameObject gameObject = _battleBoardView.getBattleBoard().getGameObject(_gameObjectId);

			// Check if user is observer, editor or if the game object is visible for his team
			if (!_battleBoardView.isControllerObserver() 
				&& !_battleBoardView.isControllerEditor()
				&& GameObjectHelper.isInvisibleForTeam(gameObject, _battleBoardView.getControllerTeamId())) {
				// Game object is invisible for controller's team - don't paint the game object.
				return;
			}

			// Paint the game object outline
			GuiPainterFactory.getInstance().paintGameObjectOutline(
				gameObject, 
				gameObject.getSpriteAlpha(), 
				graphicsObject, 
				_battleBoardView.getUnitsPerMeter()
			);
		} catch (UnknownGameObjectException e) {
			// The game object does not exist anymore - just do nothing
		}
	}

	@Override
	public void setProgress(double progress) {
		// Don't use progress
	}

}
