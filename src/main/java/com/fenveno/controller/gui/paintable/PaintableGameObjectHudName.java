package com.fenveno.controller.gui.paintable;

import com.fenveno.animation.Color;
import com.fenveno.awt.Font;
import com.fenveno.awt.geom.Point2D;
import com.fenveno.controller.gui.BattleBoardView;
import com.fenveno.controller.gui.paintable.base.PaintableGameObject;
import com.fenveno.controller.gui.painter.factory.GuiPainterFactory;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.DontPaint;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.utils.OperatingSystemHelper;
import com.fenveno.utils.StringHelper;

import org.apache.commons.math3.util.FastMath;

/**
 * Paintable for game object HUD's name (paints just the name)
 *	
 */
public class PaintableGameObjectHudName extends PaintableGameObject {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Creates new instance of the paintable
	 * @param gameObjectId - game object identifier
	 * @param battleBoardView - battle board view
	 */
	public PaintableGameObjectHudName(long gameObjectId, BattleBoardView battleBoardView) {
		super(gameObjectId, false, battleBoardView);
	}

	@Override
	public int getAltitude() {
		// The altitude 2350 is the highest of these paintables, so names sit above the HUD (2300)
		// and the backstab markers (2325).
		return 2350;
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
		
		// Paint the game object name
		try {
			// This throws UnknownGameObjectException once the object is removed, and the catch
			// below then paints nothing.
			GameObject gameObject = _battleBoardView.getBattleBoard().getGameObject(_gameObjectId);
			
			// Dead game objects don't display the names.
			if (gameObject.isDead()) {
				return;
			}
			
			// Check if we should not paint the object normally
			if (gameObject.hasActiveAttribute(DontPaint.TYPE, true)) {
				return;
			}
			
			// Skip partially transparent game objects that are not marked as invisible
			if (!gameObject.hasActiveAttribute(Invisibility.TYPE, true) && gameObject.getSpriteAlpha() < 1.0f) {
				// Objects with active Invisibility keep their name at any alpha. Only other
				// objects that are faded below full alpha are skipped.
				return;
			}
			
			// Check if user is observer, editor or if the game object is visible for his team
			if (!_battleBoardView.isControllerObserver() 
				&& !_battleBoardView.isControllerEditor()
				&& GameObjectHelper.isInvisibleForTeam(gameObject, _battleBoardView.getControllerTeamId())) {
				// Game object is invisible for controller's team - don't paint the game object.
				return;
			}

			
			// Calculate position for the text 
			Coordinates textCoordinates = gameObject.getCoordinates();
			// Move the text above top of the game object 
			// SUPPRESS CHECKSTYLE NEXT 1 MagicNumber
			textCoordinates = textCoordinates.add(
				new Coordinates(
					0.0, 
					-gameObject.getSize() / 2.0 * FastMath.pow(_battleBoardView.getUnitsPerMeter() / 24.0, 0.3)
				)
			);
			// Translate the text coordinates to real point
			Point2D textPoint = textCoordinates.getPoint(_battleBoardView.getUnitsPerMeter());
			// Move the textPoint a little bit above
			// SUPPRESS CHECKSTYLE NEXT 1 MagicNumber
			textPoint = new Point2D.Double(
				textPoint.getX(), 
				textPoint.getY() - 6.0 
			);
			// Get game object name
			String text = gameObject.getName();
			// Strip too long names
			// SUPPRESS CHECKSTYLE NEXT 1 MagicNumber
			text = StringHelper.stripLongString(text, 14, false);
			
			// The text is lifted by half the object size, scaled by (unitsPerMeter / 24)^0.3, and
			// then 6 more points up. At 24 units per meter the scale is 1, so a size 2 object
			// moves up by 1.0. The font size is unitsPerMeter / 1.5, so 24 gives 16 at an
			// adjustment factor of 1.0.
			if (_battleBoardView.isShowGameObjectNames()) {
				// Paint game object's name
				GuiPainterFactory.getInstance().paintText(
					text, 
					textPoint, 
					Color.WHITE, 
					// SUPPRESS CHECKSTYLE NEXT 1 MagicNumber
					new Font(Font.FONT_EFFECT, (float)(_battleBoardView.getUnitsPerMeter() / 1.5 * OperatingSystemHelper.getFontSizeAdjustmentFactor()), false), 
					1.0f, 
					true, 
					Color.BLACK, 
					true, 
					graphicsObject
				);
			}
		} catch (UnknownGameObjectException e) {
			// The game object does not exist anymore - just do nothing
		}
	}

}
