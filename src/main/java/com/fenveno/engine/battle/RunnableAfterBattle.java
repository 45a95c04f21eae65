package com.fenveno.engine.battle;

/** Interface for Campaign engine to do operations after battle is exited */
public interface RunnableAfterBattle {

	/** Run method to process battle over */
	public void runAfterBattleOver(String winnerTeamId);

	/** Run method to process user exiting battle */
	public void runAfterBattleExit(String error);

}
