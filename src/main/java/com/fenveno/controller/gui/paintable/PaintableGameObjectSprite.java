package com.fenveno.controller.gui.paintable;

import com.fenveno.controller.gui.BattleBoardView;
import com.fenveno.controller.gui.paintable.base.PaintableGameObject;
import com.fenveno.controller.gui.painter.factory.GuiPainterFactory;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.DestroyAfterDeath;
import com.fenveno.domain.attribute.NonBlocking;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.exception.UnknownGameObjectException;

/**
 * Paintable responsible for painting the game object sprite.
 * This does not paint the markers, outlines etc!
 *	
 */
public class PaintableGameObjectSprite extends PaintableGameObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Creates new instance of the paintable
	 * @param gameObjectId - the game object identifier
	 * @param battleBoardView - the battle board view
	 */
	public PaintableGameObjectSprite(long gameObjectId, BattleBoardView battleBoardView) {
		super(gameObjectId, false, battleBoardView);
	}

	@Override
	public int getAltitude() {
		try {
			GameObject gameObject = _battleBoardView.getBattleBoard().getGameObject(_gameObjectId);
			NonBlocking nonBlocking = (NonBlocking) gameObject.getActiveAttribute(NonBlocking.TYPE);
			
			// Dead objects go to 170, below all outlines, so corpses are painted underneath
			// everything else.
			if (gameObject.isDead()) {
				return 170;
			}
			if (nonBlocking != null) {
				// Ground non-blocking sprites at 195 sit above outlines (180/190) but below
				// blocking units (1000 and up).
				if (nonBlocking.isGround()) {
					// Ground non blocking objects are painted under other units
					return 195;
				} else {
					// Other non blocking objects are painted above other units
					return 2005;
				}
			} else {
				// SUPPRESS CHECKSTYLE NEXT 1 MagicNumber
				int altitude = 1000 + (int)(10 * gameObject.getSize());
				
				// SUPPRESS CHECKSTYLE NEXT 2 MagicNumber
				if (altitude > 2000) {
					// The altitude is 1000 plus ten times the size, truncated. For example, size 5
					// gives 1050. Sizes above 100 are capped at 2000, which keeps them below the
					// 2005 layer.
					altitude = 2000;
				}
				
				return altitude;
			}
		} catch (UnknownGameObjectException e) {
			// The game object does not exist anymore - use the lowest altitude
			return -10;
		}
		
	}

	@Override
	public void paintObject(Object graphicsObject) {
		try {
			GameObject gameObject = _battleBoardView.getBattleBoard().getGameObject(_gameObjectId);

			// Dead game objects with active DestroyAfterDeath attribute are not painted.
			if (gameObject.isDead() && gameObject.hasActiveAttribute(DestroyAfterDeath.TYPE, true)) {
				return;
			}

			// Check if user is observer, editor or if the game object is visible for his team
			if (!_battleBoardView.isControllerObserver() 
				&& !_battleBoardView.isControllerEditor()
				&& GameObjectHelper.isInvisibleForTeam(gameObject, _battleBoardView.getControllerTeamId())) {
				// Game object is invisible for controller's team - don't paint the game object.
				return;
			}

			// Paint the game object sprite
			GuiPainterFactory.getInstance().paintGameObjectSprite(
				gameObject, 
				gameObject.getSpriteAlpha(), 
				gameObject.isSpriteGreyscale(),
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
