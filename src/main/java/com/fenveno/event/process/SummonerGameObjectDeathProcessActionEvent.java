/*
 * Names a summoner game object by its numeric id as an event, with the event id handed to the
 * ProcessActionEvent base. The constructor's second argument is stored as the summoner id, and
 * toString prints it under that name.
 */
package com.fenveno.event.process;

import com.fenveno.event.process.base.ProcessActionEvent;

public class SummonerGameObjectDeathProcessActionEvent extends ProcessActionEvent {

	private static final long serialVersionUID = 1L;

	final long _summonerGameObjectId;

	public SummonerGameObjectDeathProcessActionEvent(String id, long panickedGameObjectId) {
		super(id);
		_summonerGameObjectId = panickedGameObjectId;
	}

	public long getSummonerGameObjectId() {
		return _summonerGameObjectId;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [id=" + _id + ", summonerGameObjectId=" + _summonerGameObjectId + "]";
	}

}
