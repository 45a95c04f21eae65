/*
 * Declares what a battle engine offers to the code that starts a battle: connecting controllers to
 * team ids, routing game events to them, reporting which teams exist and which are connected, and
 * turning the finished battle into new campaign data. The start-up helpers configure an engine
 * through its setters before any controller joins.
 */
package com.fenveno.engine.battle;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.campaign.ConversationObject;
import com.fenveno.event.base.GameEvent;
import com.fenveno.exception.ControllerConnectionException;

public interface BattleEngine {
    public void processEventOnAllControllers(GameEvent event);

    public void processEventOnController(final String teamId, GameEvent event);

    public void connect(String teamId, BattleController controller, String playerName) throws ControllerConnectionException;

    public void reconnect(String teamId, BattleController controller, String playerName) throws ControllerConnectionException;

    public String[] getAllTeamIds();

    /**
     * SingleBattleHelper polls the length of this array until the player has joined, then removes
     * these ids from getAllTeamIds to find the teams that still need an AI controller.
     */
    public String[] getConnectedTeamIds();

    public String[] getAvailableTeamIds();

    public String[] getControllersStatus();

    public void processEvent(BattleController source, GameEvent event);

    /**
     * In SingleBattleHelper's battle-over callback, a null result resets the campaign engine
     * instead of reloading the level and reporting a win or a loss.
     */
    public CampaignTransferableData createNewCampaignData(boolean isVictory);

    public void setRunAfterBattle(RunnableAfterBattle runAfterBattle);

    public void shutdownEngine();

    public String getBattleBoardName();

    public String getDebugMessage();

    public String getCampaignDifficultyTag();

    /**
     * May be null; SingleBattleHelper then has no player team id and handles the battle as a test
     * battle.
     */
    public CampaignTransferableData getOriginalCampaignData();

    /**
     * Returns if team has godmode set.
     */
    public boolean isGodMode(String currentTeamId);

    public void setBattleOver(boolean battleOver);

    public void recreateBattleBoard(String boardName);

    public boolean isSaveGameEnabled();

    public void setSaveGameEnabled(boolean saveGameEnabled);

    public void notifyBattleEnd(String teamId);

    public String[] getEngineStatus();

    public boolean isConnected(String teamId);

    public int getTeamGoldLimit();

    public String getPlayerName(String teamId);

    public boolean isRemote();

    public BattleController getController(String teamId);

    public void unsleepGameObjects();

    public boolean isEveryControllerLocal();

    public String getEngineNextEventId();

    public void setDeployTurn(boolean deployTurn);

    public void setIntroConversation(ConversationObject[] conversations);

    public ConversationObject[] getIntroConversation();

    public void clearAndSaveBattleBoard();
}
