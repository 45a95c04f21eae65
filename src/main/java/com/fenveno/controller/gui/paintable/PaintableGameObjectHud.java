package com.fenveno.controller.gui.paintable;

import com.fenveno.animation.Color;
import com.fenveno.awt.Font;
import com.fenveno.controller.gui.BattleBoardView;
import com.fenveno.controller.gui.paintable.base.PaintableGameObject;
import com.fenveno.controller.gui.painter.factory.GuiPainterFactory;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.DontPaint;
import com.fenveno.domain.attribute.DontReplace;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.utils.OperatingSystemHelper;

/**
 * Paintable for game object HUDs (painted only when game object markers are shown)
 *	
 */
public class PaintableGameObjectHud extends PaintableGameObject {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Creates new instance of the paintable
	 * @param gameObjectId - game object identifier
	 * @param battleBoardView - battle board view
	 */
	public PaintableGameObjectHud(long gameObjectId, BattleBoardView battleBoardView) {
		super(gameObjectId, false, battleBoardView);
	}

	@Override
	public int getAltitude() {
		// The altitude 2300 puts the HUD above the sprite cap of 2000, rays at 2010 and target
		// markers at 2100, and below backstab markers at 2325 and names at 2350.
		return 2300;
	}

	@Override
	public void setProgress(double progress) {
		// Don't use progress
	}

	@Override
	public void paintObject(Object graphicsObject) {
		// Return immediately if game object markers are not being shown.
		if (!_battleBoardView.isShowGameObjectMarkers()) {
			return;
		}
		
		// Paint the game object markers
		try {
			// This throws UnknownGameObjectException once the object is removed, and the catch
			// below then paints nothing.
			GameObject gameObject = _battleBoardView.getBattleBoard().getGameObject(_gameObjectId);
			
			// Paint the game object id (if selected in editor)
			if (_battleBoardView.isShowGameObjectIds()) {
				// Ids are painted before the alpha, visibility, dead and DontPaint checks, so they
				// show for every existing object. For example, team 2 and id 15 with DontReplace
				// active gives "2(15X)". At 24 units per meter and an adjustment factor of 1.0 the
				// font size is 12.
				GuiPainterFactory.getInstance().paintText(
					gameObject.getBattleTeamId() + "(" + gameObject.getId() + (gameObject.hasActiveAttribute(DontReplace.TYPE) ? "X" : "") + ")",
					gameObject.getCoordinates().getPoint(_battleBoardView.getUnitsPerMeter()), 
					Color.WHITE, 
					// SUPPRESS CHECKSTYLE NEXT 1 MagicNumber
					new Font(Font.FONT_EFFECT, (float)(_battleBoardView.getUnitsPerMeter() / 2.0 * OperatingSystemHelper.getFontSizeAdjustmentFactor()), false), 
					1.0f,
					true, 
					Color.BLACK, 
					true, 
					graphicsObject
				);
			}
			
			// Skip partially transparent game objects that are not marked as invisible
			if (!gameObject.hasActiveAttribute(Invisibility.TYPE, true) && gameObject.getSpriteAlpha() < 1.0f) {
				// Objects with active Invisibility keep their HUD at any alpha. Only other objects
				// that are faded below full alpha are skipped.
				return;
			}
			
			// Check if user is observer, editor or if the game object is visible for his team
			if (!_battleBoardView.isControllerObserver() 
				&& !_battleBoardView.isControllerEditor()
				&& GameObjectHelper.isInvisibleForTeam(gameObject, _battleBoardView.getControllerTeamId())) {
				// Game object is invisible for controller's team - don't paint the game object.
				return;
			}
			
			// Check if the game object is dead
			if (gameObject.isDead()) {
				return;
			}
			
			// Check if we shouldn't paint the object normally
			if (gameObject.hasActiveAttribute(DontPaint.TYPE, true)) {
				return;
			}

			// Paint the game object HUD
			GuiPainterFactory.getInstance().paintGameObjectHud(
				gameObject, 
				gameObject.getSpriteAlpha(), 
				graphicsObject, 
				_battleBoardView.getUnitsPerMeter()
			);
		} catch (UnknownGameObjectException e) {
			// The game object does not exist anymore - just do nothing
		}
	}

}
