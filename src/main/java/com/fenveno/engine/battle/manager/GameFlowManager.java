package com.fenveno.engine.battle.manager;

import com.fenveno.event.base.GameEvent;

/**
 * Controls the turn order of a battle; turn 0 is the deploy turn, so real turns start after it.
 */
public interface GameFlowManager {

    /**
     * Turn number of the deploy turn.
     */
    public static final long DEPLOY_TURN_NUMBER = 0;

    public boolean getActionAvailability(String teamName, GameEvent event);
    public void startBattle();
    public void endBattle(String teamOfWinner);
    public void endTurn(final String team);
    public String getTurnTeamId();
    public long getTurnNumber();

    /**
     * @return true if there will be no more turns.
     */
    public boolean isBattleOver();
    public String getWinnerTeamId();
    /**
     * Separate from isBattleOver, which only reports the state; resetBattleOver clears that state
     * again.
     */
    public boolean checkBattleOver();
    public void exitBattle();
    public boolean isNewBattle();
    public void resetBattleOver();

    /**
     * @return true if the method is called during the deploy turn
     */
    public boolean isDeployTurn();
    public void setWinnerTeamId(final String winner);


}
