package com.fenveno.multiplayer.handler;

import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.exception.TeamHandlerInitializationException;
import com.fenveno.multiplayer.handler.base.TeamHandler;
import com.fenveno.network.NetworkServer;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Handles calls for specific team: team's position in list of teams
 * is $16.
 */
public class TeamHandler16
extends TeamHandler {

	/**
	 * Constructor. Calls super team handler.
	 * @throws TeamHandlerInitializationException if handler cannot be initialized.
	 */
	public TeamHandler16(final BattleEngine engine, final String teamId,
			final AtomicReference<NetworkServer> networkServerRef) throws TeamHandlerInitializationException {
		// All behaviour comes from TeamHandler. This class only gives the sixteenth team position
		// its own distinct class, and it can fail during base initialization.
		super(engine,teamId,networkServerRef);
	}
}
