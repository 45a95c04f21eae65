package com.fenveno.controller.gui.paintable;

import com.fenveno.animation.Color;
import com.fenveno.awt.Font;
import com.fenveno.awt.Rectangle;
import com.fenveno.awt.geom.Point2D;
import com.fenveno.controller.gui.BattleBoardView;
import com.fenveno.controller.gui.clipbounds.ClipBounds;
import com.fenveno.controller.gui.paintable.base.Paintable;
import com.fenveno.controller.gui.painter.factory.GuiPainterFactory;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.feature.manager.settings.AnimationWorkerSettings;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.OperatingSystemHelper;
import com.fenveno.utils.StringHelper;

import java.util.List;

/**
 * Paintable responsible for target marking.
 * Paints markers around all marked targets; the
 * markers can also display some text.
 *	
 */
public class PaintableTargetsMarker extends Paintable {
	private static final long serialVersionUID = 1L;

	/** The progress */
	private double _progress;

	/**
	 * Creates new instance of the paintable
	 * @param battleBoardView - the battle board view
	 */
	public PaintableTargetsMarker(BattleBoardView battleBoardView) {
		super(battleBoardView);
	}
	
	@Override
	public int getAltitude() {
		// The altitude 2100 sits above sprites and rays and below the HUD (2300).
		return 2100;
	}

	@Override
	public void paintObject(Object graphicsObject) {
		List<Long> markedGameObjectIdsList = _battleBoardView.getMarkedGameObjectIdsList();
		List<String> markedGameObjectTextsList = _battleBoardView.getMarkedGameObjectTextsList();
		
		// Don't paint marked objects markers if there are no such objects
		if (markedGameObjectIdsList == null || markedGameObjectIdsList.size() == 0) {
			return;
		}
		
		// Paint the chain of the targets if it is set
		boolean markedChain = _battleBoardView.isMarkedChain();
		Color markerColor = _battleBoardView.getMarkerColor();
		// The chain links each existing object to the previous existing one. A removed object is
		// skipped without resetting this value, so the chain bridges over it.
		Coordinates lastGameObjectCoordinates = null;
		
		for (Long gameObjectId : markedGameObjectIdsList) {
			GameObject gameObject;
			try {
				gameObject = _battleBoardView.getBattleBoard().getGameObject(gameObjectId);
			} catch (UnknownGameObjectException e) {
				// Game object does not exist anymore
				continue;
			}
			
			if (markedChain && (lastGameObjectCoordinates != null)) {
				// Chain segments use a fixed width of 3 and alpha 0.5, whatever the zoom.
				GuiPainterFactory.getInstance().paintRay(
					lastGameObjectCoordinates.getPoint(_battleBoardView.getUnitsPerMeter()), 
					gameObject.getCoordinates().getPoint(_battleBoardView.getUnitsPerMeter()), 
					markerColor, 
					// SUPPRESS CHECKSTYLE NEXT 2 MagicNumber
					3, 
					0.5f, 
					false,
					graphicsObject, 
					_battleBoardView.getUnitsPerMeter()
				);
			}
			lastGameObjectCoordinates = gameObject.getCoordinates();
			
			
			Color targetMarkerColor;
			// Passive objects get a light gray marker and text instead of the view's marker color.
			if (gameObject.hasActiveAttribute(Passive.TYPE, true)) {
				targetMarkerColor = Color.LIGHTGRAY;
			} else {
				targetMarkerColor = markerColor;
			}
			
			double progress;
			// An animation speed below 5 freezes the marker at progress 0.35. Otherwise it follows
			// the value set through setProgress.
			if (FeatureManager.ANIMATION_SPEED.getValue().intValue() < AnimationWorkerSettings.ANIMATIONSPEED_FAST) {
				// SUPPRESS CHECKSTYLE NEXT 1 MagicNumber
				progress = 0.35;
			} else {
				progress = _progress;
			}
			
			GuiPainterFactory.getInstance().paintGameObjectTargetMarker(
				gameObject, 
				progress, 
				targetMarkerColor,
				graphicsObject, 
				_battleBoardView.getUnitsPerMeter()
			);
			
			if ((markedGameObjectIdsList != null) && (markedGameObjectTextsList != null) && !markedGameObjectTextsList.isEmpty()) {
				// The text is looked up by the first index of the id, so the texts list must stay
				// aligned with the id list, and a duplicated id reuses its first text.
				int index = markedGameObjectIdsList.indexOf(gameObject.getId());
				if (index >= 0) {
					Point2D textPoint = gameObject.getCoordinates().getPoint(_battleBoardView.getUnitsPerMeter());
					String text = markedGameObjectTextsList.get(index);
					
					// Null, empty or blank texts are left out. The font size is unitsPerMeter /
					// 1.4, so 24 gives about 17.1 at an adjustment factor of 1.0.
					if (StringHelper.nonEmptyTrimmed(text)) {
						GuiPainterFactory.getInstance().paintText(
							text, 
							textPoint, 
							targetMarkerColor, 
							// SUPPRESS CHECKSTYLE NEXT 1 MagicNumber
							new Font(Font.FONT_EFFECT, (float)(_battleBoardView.getUnitsPerMeter() / 1.4 * OperatingSystemHelper.getFontSizeAdjustmentFactor()), true), 
							0.85f,
							true,
							Color.BLACK,
							true,
							graphicsObject
						);
					}
				}
			}
			
		}
		
	}

	@Override
	public boolean isValid() {
		// This is the stateless paintable, so it's valid all time.
		return true;
	}

	@Override
	public boolean isVisible(Rectangle clipBounds) {
		// The clipBounds argument is not used. Visibility depends only on whether any ids are
		// marked.
		List<Long> markedGameObjectIdsList = _battleBoardView.getMarkedGameObjectIdsList();
		
		// Don't paint marked objects markers if there are no such objects
		return ((markedGameObjectIdsList != null) && !markedGameObjectIdsList.isEmpty());
	}

	
	@Override
	public void setProgress(double progress) {
		_progress = progress;
	}
	
	@Override
	public Rectangle[] getClipBounds() {
		List<Long> markedGameObjectIdsList = _battleBoardView.getMarkedGameObjectIdsList();

		// No clip bounds if there are no marked objects
		if (markedGameObjectIdsList == null || markedGameObjectIdsList.size() == 0) {
			return null;
		}
		
		// Removed objects are skipped. If all of them are gone, an empty array is returned rather
		// than null.
		Rectangle[] clipBoundsAll = ClipBounds.RECTANGLE_EMPTY_ARRAY;
		for (Long gameObjectId : markedGameObjectIdsList) {
			try {
				GameObject gameObject = _battleBoardView.getBattleBoard().getGameObject(gameObjectId);
				Rectangle gameObjectClipBounds = _battleBoardView.getGameObjectClipBounds(gameObject, gameObject.getCoordinates());
				clipBoundsAll = ArrayHelper.addLastElement(clipBoundsAll, gameObjectClipBounds);
			} catch (UnknownGameObjectException e) {
				// Game object does not exist anymore
				continue;
			}
		}
		
		return clipBoundsAll;
	}
}
