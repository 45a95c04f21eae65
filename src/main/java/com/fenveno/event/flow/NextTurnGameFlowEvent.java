/*
 * Turn-start event that records which team's turn begins, the turn number, and whether the game
 * was resumed. All three values are final and are set once in the constructor. toString reports
 * every field, including the id inherited from the base event.
 */
package com.fenveno.event.flow;

import com.fenveno.event.base.Sequenced;
import com.fenveno.event.flow.base.GameFlowEvent;

/**
 * GameFlowEvents are used for control the workflow of the turns of the base-game. 
 *
 */
public class NextTurnGameFlowEvent extends GameFlowEvent implements Sequenced{

	private static final long serialVersionUID = 1L;
	
	final String _teamId;
	final long _turnNumber;
	final boolean _resumedGame;

	public NextTurnGameFlowEvent(String id, String teamId, long turnNumber, boolean resumedGame) {
		super(id);
		_teamId = teamId;
		_turnNumber = turnNumber;
		_resumedGame = resumedGame;
	}
	
	public String getTeamId() {
		return _teamId;
	}

	public long getTurnNumber() {
		return _turnNumber;
	}

	public boolean isResumedGame() {
		return _resumedGame;
	}
	
	public String toString() {
		return this.getClass().getSimpleName() 
				+ " ["
				+ "id=" + _id
				+ ", teamId=" + _teamId
				+ ", turnNumber=" + _turnNumber
				+ ", resumedGame=" + _resumedGame
				+ "]";
	}

}
