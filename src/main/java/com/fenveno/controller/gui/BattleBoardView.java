package com.fenveno.controller.gui;

import com.fenveno.animation.Color;
import com.fenveno.animation.worker.base.AnimationWorker;
import com.fenveno.awt.Rectangle;
import com.fenveno.controller.gui.paintable.base.Paintable;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.ValuesMap;
import com.fenveno.domain.campaign.ConversationObject;
import com.fenveno.domain.geometry.Coordinates;

import java.util.List;

/**
 * Display state and actions a battle board view offers to controllers and clip bounds. Areas are
 * typed as Object, so callers cast to whatever the implementation returns.
 */
public interface BattleBoardView {

	Rectangle getHoverDisplayClipBounds(); // returns clip bounds of area of both move path and attack
	
	Object getHoverMoveArea();
	/**
	 * Returns the color of hover over fields
	 */
	com.fenveno.animation.Color getHoverMoveAreaColor();
	Object getHoverRangedAttackArea();
	
	Object getDebugArea();
	ValuesMap getDebugValuesMap();
	
	boolean isControllerObserver();
	boolean isControllerEditor();
	String getControllerTeamId();
	

	Object getMovementArea(int unitsMoved, boolean exactMoveOnly); // returns area of possible unit moves of specified length
	Object getSelectableCoordinatesArea(); // returns area of possible selectable coordinates
	Object getDeployArea();
	/**
	 * Returns deploy areas allowed to initial deployment of offense and defense forces.
	 */
	Object[] getInititalDeployAreas();
	
	boolean isShowTerrainArea();
	Object getTerrainAreaOriginal();
	String getTerrainImageFileName();
	double getBattleBoardHeight();
	double getBattleBoardWidth();
	AnimationWorker getBattleBoardViewAnimationWorker();
	boolean isTerrainPatternEnabled();
	boolean isGameObjectAnimated(long gameObjectId);
	public com.fenveno.animation.Color getSelectableAreaColor();
	/**
	 * GameObjectsDynamicClipBounds calls this with the object's current coordinates every time its
	 * bounds are queried.
	 */
	Rectangle getGameObjectClipBounds(GameObject gameObject, Coordinates coords);

	boolean isStopSmartCameraUntilOwnTurn();
	
	boolean isShowGameObjectMarkers();
	boolean isShowGameObjectIds();
	boolean isShowGameObjectNames();

	/**
	 * These are parallel lists of objects to mark on the board. Different lists contain different marking information for the same object, as specified by object's id.
	 */
	List<Long> getMarkedGameObjectIdsList();
	List<String> getMarkedGameObjectTextsList();
	List<Boolean> getMarkedGameObjectBackstabsList();
	List<Boolean> getMarkedGameObjectMultiAttacksList();
	Object getMarkedArea();
	boolean isMarkedChain();

	Coordinates getViewCoordinates();
	/**
	 * GameObjectsDynamicClipBounds resolves its ids through this board on each call, so removed
	 * objects show up there as lookup failures.
	 */
	BattleBoard getBattleBoard();
	long getFocusedGameObjectId();
	double getUnitsPerMeter();
	com.fenveno.animation.Color getMarkerColor();
	
	void addPaintableObjects(Paintable[] paintableObjects);

	void focusViewOnGameObjects(GameObject[] gameObjects, boolean force);
	void focusViewOnGameObject(GameObject gameObject, Coordinates gameObjectCoordinates, boolean force);
	void focusViewOnGameObject(GameObject gameObject, boolean force);
	/**
	 * Overloads accept a group, an object with explicit coordinates, an object alone, or only its
	 * id.
	 */
	void focusViewOnGameObject(long gameObjectId, boolean force);
	void focusViewOnCoordinates(Coordinates coordinates, double units, boolean force);
	
	void addTurnLog(String turnLog);
	void repaintImmediately();
	void paintImmediatelyGameObjects(long[] gameObjectIds);
	
	void setDebugValuesMap(ValuesMap valuesMap);
	void setDebugArea(Object debugArea);
	
	void playConversation(long initiatingGameObjectId, ConversationObject[] conversationObjects, Runnable conversationFinishListener);
	boolean getBattleBoardLoaded();
	void showHint(String hintMessage);
	void showTutorial();
	void showBestiary(String[] bestiaryText);
	void refreshTerrainEffectAnimations();
	
}
