package com.fenveno.event.flow;

import com.fenveno.event.base.Sequenced;
import com.fenveno.event.flow.base.GameFlowEvent;

/**
 * GameFlowEvents are used for control the workflow of the turns of the base-game. 
 *
 */
public class EndBattleGameFlowEvent extends GameFlowEvent implements Sequenced{

	private static final long serialVersionUID = 1L;
	
	/**
	 * The winner team id is only stored and returned; nothing here checks it, so null passes
	 * through to getWinnerTeamId and toString.
	 */
	final String _winnerTeamId;

	/**
	 * Flow events are never returnable, as the base class fixes, and this one is also marked
	 * Sequenced.
	 */
	public EndBattleGameFlowEvent(String id, String winnerTeamId) {
		super(id);
		_winnerTeamId = winnerTeamId;
	}
	
	public String getWinnerTeamId() {
		return _winnerTeamId;
	}

	public String toString() {
		return this.getClass().getSimpleName() 
				+ " ["
				+ "id=" + _id
				+ ", winnerTeamId=" + _winnerTeamId
				+ "]";
	}

}
