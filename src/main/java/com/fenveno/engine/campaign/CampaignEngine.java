/*
 * Declares what a campaign engine offers its callers: reacting to battle wins and losses, moving
 * between levels and the world map, starting battles, saving and loading games, starting,
 * reloading or leaving a campaign, changing difficulty, and showing messages, credits and
 * conversations. CampaignEngineFactory creates implementations by reflection, so an implementing
 * class needs a public no-argument constructor.
 */
package com.fenveno.engine.campaign;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;
import com.fenveno.domain.campaign.CampaignObject;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.campaign.ConversationObject;
import com.fenveno.domain.campaign.LevelObject;
import com.fenveno.exception.ControllerConnectionException;
import com.fenveno.exception.EngineException;

import java.io.IOException;

public interface CampaignEngine {

	/*==========================================
	  METHODS
	 ==========================================*/
	
	public void processBattleWin();
	public void processBattleLose();
	
	/**
	 * Can throw any Exception, while processLevelAndShowError takes the same two arguments and
	 * declares no checked exception.
	 */
	public void processLevel(LevelObject level, boolean fromBattle) throws Exception;
	public void processLevelAndShowError(LevelObject level, boolean fromBattle);
	
	public void processWorldMap(boolean fromBattle);
	
	public void processLevelException(Exception ex);
	
	public void processContinue();
	
	public void processOptionSelection(String selection);
	
	/**
	 * All of a battle's setup arrives in one call: the board name, whether the story continues or
	 * restarts after the battle, the gold reward, the turn limit, the conversations for afterwards
	 * and the campaign data; failures surface as EngineException or ControllerConnectionException.
	 */
	public void startBattleFromFactory(String battleBoardName, 
									   boolean continueStoryAfterBattle,
									   boolean restartStoryAfterFailedBattle,
									   int goldReward,
									   int turnLimit, 
									   ConversationObject[] conversationsAfterBattle,
									   CampaignTransferableData transferableData) throws EngineException, ControllerConnectionException;
	
	public void loadSaveGame(String fileName) throws Exception;
	public void loadLatestSaveGame() throws Exception;
	
	public boolean hasLatestSaveGame();
	
	public void startCampaign(String campaignName, long difficulty) throws Exception;
	
	public CampaignObject getCurrentCampaign();
	public LevelObject getCurrentLevel();
	
	/**
	 * Takes the campaign data to reload with and the name of the level being left.
	 */
	public void reloadCampaignLevel(CampaignTransferableData campaignData, String previousLevelName) throws Exception;
	
	public void loadLevel(String levelName, String info);
	
	public void processExitCampaign();
	
	public CampaignTransferableData getCampaignData();
	public void setCampaignData(CampaignTransferableData campaignData);
	public void resetCampaignEngine();
	
	public void saveGame(String filename) throws IOException;
	
	public void applyNewDifficulty(long newDifficulty) throws Exception;
	
	public void showError(String error);
	public void showError(Exception ex);
	public void showWarningMessage(String message);
	public void showPlainMessage(String message, boolean displayInMenu);
	public void showGainGoldMessage(long goldGain);
	public void showGainItemMessage(ItemAttribute item, int itemValue);
	public void showGainAttributeMessage(GameObject characterRecipient, Attribute gainedAttribute, boolean isAddingAttribute);
	public void showGainGameObjectMessage(GameObject gameObject);
	public void showCredits(boolean displayInMenu);
	public void showAskForReview(String url);
	
	public void showConversationAndSelection(String conversationName);
	
	public void processLevelTrigger(LevelObject level, String info);
	
	/**
	 * Turn bounds are Integer objects here, so null can be passed for either, and difficulty is a
	 * String, unlike the long taken by startCampaign and applyNewDifficulty.
	 */
	public void startBattleFromOpenWorldRandom(String battleBoardName, String levelName, Integer startTurn, Integer endTurn, String[] mandatoryUnits, String startingConversationName, String finishingOptionsName, String difficulty);
	
	public void resetWorldMapIfNeeded();
}
