/*
 * Answers read-only match queries under the handler name "info". Each public method has a constant
 * that holds its exact name. Most calls pass straight to the BattleEngine. The gold limit and the
 * remote team ids are fixed when the handler is built.
 */
package com.fenveno.multiplayer.handler;

import com.fenveno.credits.CreditsContainer;
import com.fenveno.engine.battle.BattleEngine;

public class InfoHandler 
{

	/* STATIC */
	
	/** Handler name */
	public static final String INFO_HANDLER = "info";
	
	/* MEMBERS */
	
	private final BattleEngine _engine;
	private final int _teamGoldlimit;
	
	private final String[] _remoteTeamIds;
	
	/* CONSTRUCTORS */
	
	public InfoHandler(BattleEngine engine,int teamGoldlimit,String[] remoteTeamIds)
	{
		
		_engine = engine;
		_teamGoldlimit = teamGoldlimit;
		
		// The array is stored as passed, and getAvailableTeamIds returns this same array.
		_remoteTeamIds = remoteTeamIds;
		
	}
	
	/* PUBLIC METHODS */
	
	public static final String METHOD_GETTEAMIDS = "getTeamIds";
	
	/** Get all team IDs */
	public String[] getTeamIds() 
	{
		// Every team in the engine, whereas getAvailableTeamIds returns only the ids given to the
		// constructor.
		return (_engine.getAllTeamIds());
	}
	
	public static final String METHOD_GETAVAILABLETEAMIDS = "getAvailableTeamIds";
	
	public String[] getAvailableTeamIds() 
	{
		return (_remoteTeamIds);
	}
	
	public static final String METHOD_GETTEAMGOLDLIMIT = "getTeamGoldLimit";

	public int getTeamGoldLimit() 
	{
		return (_teamGoldlimit);
	}
	
	public static final String METHOD_GETCONNECTEDTEAMIDS = "getConnectedTeamIds";
	
	/** Get connected team IDs */
	public String[] getConnectedTeamIds() 
	{
		return (_engine.getConnectedTeamIds());
	}
	
	public static final String METHOD_GETVERSION = "getVersion";
	
	/** Get version */
	public String getVersion()
	{
		// Comes from CreditsContainer rather than the engine, so it does not depend on the battle
		// state.
		return (CreditsContainer.VERSION);
	}
	
	public static final String METHOD_GETBATTLEBOARDNAME = "getBattleBoardName";
	
	/** Get battle board name */
	public String getBattleBoardName()
	{
		return (_engine.getBattleBoardName());
	}
	
	public static final String METHOD_GETCONTROLLERSSTATUS = "getControllersStatus";
	
	/** Get controllers status */
	public String[] getControllersStatus()
	{
		return (_engine.getControllersStatus());
	}
	
	public static final String METHOD_GETENGINESTATUS = "getEngineStatus";
	
	/** Get engine status */
	public String[] getEngineStatus()
	{
		return (_engine.getEngineStatus());
	}
	
	public static final String METHOD_GETPLAYERNAME = "getPlayerName";
	
	/** Get player name of a team */
	public String getPlayerName(String teamId)
	{
		return (_engine.getPlayerName(teamId));
	}
	
	public static final String METHOD_PING = "ping";
	
	/** Ping */
	public boolean ping()
	{
		// Returns true without touching the engine, so a successful call only shows that the
		// handler answered.
		return (true);
	}
	
}
