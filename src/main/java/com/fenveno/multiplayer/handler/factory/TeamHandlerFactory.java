/*
 * Builds a new team handler for a handler number from 1 to 16, choosing the concrete class whose
 * suffix matches the number. Every handler receives the same battle engine, team id and network
 * server reference that were passed in, so handlers built from one caller's reference share one
 * holder. No state is kept between calls. Numbers outside 1..16 raise the declared initialization
 * exception, with separate messages for values below and above the range.
 */
package com.fenveno.multiplayer.handler.factory;

import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.exception.TeamHandlerInitializationException;
import com.fenveno.multiplayer.handler.TeamHandler01;
import com.fenveno.multiplayer.handler.TeamHandler02;
import com.fenveno.multiplayer.handler.TeamHandler03;
import com.fenveno.multiplayer.handler.TeamHandler04;
import com.fenveno.multiplayer.handler.TeamHandler05;
import com.fenveno.multiplayer.handler.TeamHandler06;
import com.fenveno.multiplayer.handler.TeamHandler07;
import com.fenveno.multiplayer.handler.TeamHandler08;
import com.fenveno.multiplayer.handler.TeamHandler09;
import com.fenveno.multiplayer.handler.TeamHandler10;
import com.fenveno.multiplayer.handler.TeamHandler11;
import com.fenveno.multiplayer.handler.TeamHandler12;
import com.fenveno.multiplayer.handler.TeamHandler13;
import com.fenveno.multiplayer.handler.TeamHandler14;
import com.fenveno.multiplayer.handler.TeamHandler15;
import com.fenveno.multiplayer.handler.TeamHandler16;
import com.fenveno.multiplayer.handler.base.TeamHandler;
import com.fenveno.network.NetworkServer;

import java.util.concurrent.atomic.AtomicReference;

public class TeamHandlerFactory {
	
	/**
	 * Each call constructs a fresh instance, so two calls with the same number return two distinct
	 * handlers.
	 */
	public static final TeamHandler getTeamHandler(
			int number,
			BattleEngine engine,
			String teamId,
			AtomicReference<NetworkServer> networkServerRef)
		throws TeamHandlerInitializationException {
		
		// Each case maps one number to one class, for example 7 to TeamHandler07. Adding a
		// seventeenth handler means adding a case and changing the upper-bound message below.
		switch (number) {
		case 1:
			return new TeamHandler01(engine, teamId, networkServerRef);
		case 2:
			return new TeamHandler02(engine, teamId, networkServerRef);
		case 3:
			return new TeamHandler03(engine, teamId, networkServerRef);
		case 4:
			return new TeamHandler04(engine, teamId, networkServerRef);
		case 5:
			return new TeamHandler05(engine, teamId, networkServerRef);
		case 6:
			return new TeamHandler06(engine, teamId, networkServerRef);
		case 7:
			return new TeamHandler07(engine, teamId, networkServerRef);
		case 8:
			return new TeamHandler08(engine, teamId, networkServerRef);
		case 9:
			return new TeamHandler09(engine, teamId, networkServerRef);
		case 10:
			return new TeamHandler10(engine, teamId, networkServerRef);
		case 11:
			return new TeamHandler11(engine, teamId, networkServerRef);
		case 12:
			return new TeamHandler12(engine, teamId, networkServerRef);
		case 13:
			return new TeamHandler13(engine, teamId, networkServerRef);
		case 14:
			return new TeamHandler14(engine, teamId, networkServerRef);
		case 15:
			return new TeamHandler15(engine, teamId, networkServerRef);
		case 16:
			return new TeamHandler16(engine, teamId, networkServerRef);
		default:
			// Only numbers outside 1..16 reach here. For example, 0 or -3 get the illegal-number
			// message, while 17 gets the maximum-count message.
			if (number < 1) {
				throw new TeamHandlerInitializationException("Illegal handler " +
						"number [" + number + "].");
			} else {
				throw new TeamHandlerInitializationException("Maximum 16 " +
						"remote/networked controllers are supported.");
			}
		}		
	}
		
}
