package com.fenveno.controller.gui.paintable;

import com.fenveno.awt.Rectangle;
import com.fenveno.controller.gui.BattleBoardView;
import com.fenveno.controller.gui.clipbounds.ClipBounds;
import com.fenveno.controller.gui.paintable.base.Paintable;
import com.fenveno.controller.gui.painter.factory.GuiPainterFactory;
import com.fenveno.domain.GameObject;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.utils.ArrayHelper;

import java.util.List;

/**
 * Paintable responsible for backstab and multi-attack markers on marked targets.
 *	
 */
public class PaintableTargetsBackstabMarker extends Paintable {
	private static final long serialVersionUID = 1L;

	/**
	 * Creates new instance of the paintable for battle board view
	 * @param battleBoardView - the battle board view
	 */
	public PaintableTargetsBackstabMarker(BattleBoardView battleBoardView) {
		super(battleBoardView);
	}
	
	@Override
	public int getAltitude() {
		// The altitude 2325 sits between the HUD (2300) and the names (2350).
		return 2325;
	}

	@Override
	public void paintObject(Object graphicsObject) {
		List<Long> markedGameObjectIdsList = _battleBoardView.getMarkedGameObjectIdsList();
		// The backstab and multi-attack lists are read by the index of each id in the id list, so
		// they must stay aligned with it.
		List<Boolean> markedGameObjectBackstabsList = _battleBoardView.getMarkedGameObjectBackstabsList();
		List<Boolean> markedGameObjectMultiAttacksList = _battleBoardView.getMarkedGameObjectMultiAttacksList();
		
		// Don't paint marked objects markers if there are no such objects
		if (markedGameObjectIdsList == null || markedGameObjectIdsList.size() == 0) {
			return;
		}
			
		for (Long gameObjectId : markedGameObjectIdsList) {
			GameObject gameObject;
			try {
				gameObject = _battleBoardView.getBattleBoard().getGameObject(gameObjectId);
			} catch (UnknownGameObjectException e) {
				// Game object does not exist anymore
				continue;
			}
			
			if ((markedGameObjectIdsList != null) && (markedGameObjectMultiAttacksList != null) && !markedGameObjectMultiAttacksList.isEmpty()) {
				// indexOf returns the first match, so a duplicated id always takes the flags of
				// its first entry and gets its markers painted once per occurrence.
				int index = markedGameObjectIdsList.indexOf(gameObject.getId());
				if (index >= 0) {
					Boolean multiAttack = markedGameObjectMultiAttacksList.get(index);
					// A null flag counts as false.
					if ((multiAttack != null) && multiAttack) {
						GuiPainterFactory.getInstance().paintGameObjectAttribute(
							gameObject, 
							"multiattack-marker", 
							// SUPPRESS CHECKSTYLE NEXT 1 MagicNumber
							0.7f, 
							false,
							graphicsObject, 
							_battleBoardView.getUnitsPerMeter()
						);
					}
				}
			}

			// The backstab check runs separately from the multi-attack check, so one object can
			// get both markers.
			if ((markedGameObjectIdsList != null) && (markedGameObjectBackstabsList != null) && !markedGameObjectBackstabsList.isEmpty()) {
				int index = markedGameObjectIdsList.indexOf(gameObject.getId());
				if (index >= 0) {
					Boolean backstab = markedGameObjectBackstabsList.get(index);
					if ((backstab != null) && backstab) {
						GuiPainterFactory.getInstance().paintGameObjectAttribute(
							gameObject, 
							"backstab-marker", 
							// SUPPRESS CHECKSTYLE NEXT 1 MagicNumber
							0.7f, 
							false,
							graphicsObject, 
							_battleBoardView.getUnitsPerMeter()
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
		
		// Don't paint marked objects markers if there are no marked objects
		return ((markedGameObjectIdsList != null) && !markedGameObjectIdsList.isEmpty());
	}

	
	@Override
	public void setProgress(double progress) {
		// Don't use progress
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
