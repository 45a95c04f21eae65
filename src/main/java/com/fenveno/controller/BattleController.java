/*
 * Declares what every battle participant must provide. It connects to a BattleEngine under a team
 * id, either with a battle id or with a callback run once connected, and then receives GameEvents
 * through processEvent. It reports its kind (GUI, observer, editor, remote, standalone) and
 * carries per-controller settings: difficulty, god mode, AI experience points, initial game
 * objects and a team color override. shutdownController ends its participation with a reason.
 */
package com.fenveno.controller;

import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.base.GameEvent;
import com.fenveno.exception.ControllerConnectionException;
import com.fenveno.utils.RunnableAfterResult;

public interface BattleController {

	public final static String	CONTROLLER_EDITOR	= "Editor";
	public final static String	CONTROLLER_OBSERVER	= "Observer";

	/**
	 * Difficulty levels sit symmetrically around zero on a long scale, matching the long parameter
	 * of setDifficulty.
	 */
	public final static long DIFFICULTY_EASY	= -100;
	public final static long DIFFICULTY_NORMAL	= 0;
	public final static long DIFFICULTY_HARD	= 100;

	/**
	 * A shared zero-length array, usable wherever a controller array is needed but there are none,
	 * without allocating a new one each time.
	 */
	public final static BattleController[]	BATTLE_CONTROLLER_EMPTYARRAY	= new BattleController[] {};

	public String getTeamId();
	
	public void connect(String battleTeamId, BattleEngine battleEngine, String battleId) throws ControllerConnectionException;
	public void connect(String battleTeamId, BattleEngine battleEngine, RunnableAfterResult onConnect) throws ControllerConnectionException;
	public boolean isGui();
	public boolean isObserver();
	public boolean isEditor();
	public boolean isRemote();
	public boolean isStandalone();
	
	public void setStandalone(boolean isStandalone);
	public void setDifficulty(long difficulty);
	
	public void shutdownController(String reason);

	public void processEvent(GameEvent gameEvent);
	
	public boolean isGodMode();
	public void setGodMode(boolean godMode);
		
	public int getAIExperiencePoints();
	public void setAIExperiencePoints(int experiencePoints);
	public GameObject[] getInitGameObjects();
	
	public String getOverrideTeamColor();
	public void setInitGameObjects(GameObject[] initGameObjects);
	
	public String getNextEventId();
	public long getLastRequestTime();
	
	public void showError(Exception exception);
	public boolean isConnected();
	
	public BattleBoard getBattleBoard();
	
	public void showStatusMonitor();
}
