package com.fenveno.engine.battle;

import com.fenveno.controller.BattleController;
import com.fenveno.controller.factory.BattleControllerFactory;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.campaign.ConversationObject;
import com.fenveno.domain.file.TransferableFile;
import com.fenveno.engine.campaign.CampaignEngine;
import com.fenveno.event.interaction.ShowMessageInteractionEvent;
import com.fenveno.exception.ControllerConnectionException;
import com.fenveno.exception.EngineException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.RunnableAfterResult;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Helper class to start a single battle
 */
public class SingleBattleHelper {

	private static final Logger logger = LoggerFactory
			.getLogger(SingleBattleHelper.class.getSimpleName());

	public static final int CONTROLLER_DISABLED = 0;

	public static final int CONTROLLER_LOCALPLAYER = 1;

	public static final int CONTROLLER_REMOTEPLAYER = 2;

	public static final int CONTROLLER_AI_EASY = 3;

	public static final int CONTROLLER_AI_NORMAL = 4;

	public static final int CONTROLLER_AI_HARD = 5;

	public static final int CONTROLLER_LOCALOBSERVER = 6;

	/** Starts a singleplayer battle */
	public static final BattleEngine startSinglePlayerBattle(
			final CampaignEngine campaignEngine, TransferableFile battleBoardFile, 
			boolean saveGameEnabled, boolean deployTurn, int levelTeamSize, 
			int aiExperiencePoints, CampaignTransferableData campaignData, 
			ConversationObject[] introConversation, Runnable runAfterBattleStart) 
			throws ControllerConnectionException, EngineException {

		//Sets the team size if campaign
		if (campaignData != null) {
			String currentCampaignName = campaignEngine.getCurrentCampaign().getName();
			String currentCampaignVersion = campaignEngine.getCurrentCampaign().getVersion();
			String currentLevelName = campaignEngine.getCurrentLevel().getName();
			
			logger.info("Starting battle [" + battleBoardFile.getFileName() + "] from level ["
					+ currentLevelName + "] from campaign [" + currentCampaignName + "].");
	
			//Shuffle or cut team gameobjects if needed
			if (levelTeamSize > 0) {
				int teamSize = campaignData.getAdjustedTeamSize(levelTeamSize, true);
				campaignData.moveOverlimitAndRecoveryTeamGameObjectsToExtraTeamGameObjects(teamSize);
				logger.info("Team size reduced to " + teamSize
						+ " (level team size: " + levelTeamSize + ")");
			}
			
			// Store current campaign and level
			campaignData.setCurrentCampaignName(currentCampaignName);
			campaignData.setCurrentCampaignVersion(currentCampaignVersion);
			campaignData.setCurrentLevelName(currentLevelName);
		}
		else {
			logger.info("Starting custom battle or loading saved game from [" + battleBoardFile.getFileName() + "]");
		}
		

		// Create battle engine
		final BattleEngine battleEngine = new BattleEngineImpl(battleBoardFile, campaignData, false);
		//In case it is a saved game, the campaign data is being loaded from the boardfile
		CampaignTransferableData savedCampaignData = battleEngine.getOriginalCampaignData();
		final String playerTeamId;
		// Choose team Id
		if (savedCampaignData != null) {
			playerTeamId = savedCampaignData.getTeamId();			
		} else {
			playerTeamId = null;
		}
		
		battleEngine.setSaveGameEnabled(saveGameEnabled);
		battleEngine.setDeployTurn(deployTurn);
		
		//Add intro conversation
		battleEngine.setIntroConversation(introConversation);
		
		// Add after battle method
		battleEngine.setRunAfterBattle(new RunnableAfterBattle() {
			public void runAfterBattleExit(String message) {
				if (campaignEngine != null) {
					campaignEngine.processExitCampaign();
				}
			}

		    public void runAfterBattleOver(String winnerTeamId) {
							// A null team id means a fresh battle with no saved campaign data, so
							// finishing the battle just exits the campaign; so does a missing
							// campaign engine.
							if (playerTeamId == null || campaignEngine == null) {
								runAfterBattleExit(null);
								return;
							}

							// indicates if the battle is won by the player
							boolean wonBattle = playerTeamId
									.equalsIgnoreCase(winnerTeamId);

							// Update the campaign data
							CampaignTransferableData newCampaignData = battleEngine
									.createNewCampaignData(wonBattle);
							// Null new campaign data resets the campaign engine instead of
							// reloading the level.
							if (newCampaignData == null) {
								campaignEngine.resetCampaignEngine();
							} else {

								// Recover all game objects
								for (GameObject gameObject : newCampaignData
										.getTeamGameObjects()) {
									// Recovered units start the next level refreshed but with zero
									// move and attack points.
									gameObject.refreshGameObject();
									gameObject.setMovePoints(0);
									gameObject.setAttackPoints(0);
								}

								// Reload campaign from battle board
								try {
									// The level is reloaded before win or lose handling; a failure
									// is passed to the campaign engine and the win or lose step is
									// skipped.
									campaignEngine.reloadCampaignLevel(
											newCampaignData, battleEngine
													.getBattleBoardName());
								} catch (Exception e) {
									campaignEngine.processLevelException(e);
									return;
								}

								if (wonBattle) {
									// Prepare for next level
									campaignEngine
											.setCampaignData(newCampaignData);
									campaignEngine.processBattleWin();
								} else {
									campaignEngine
											.setCampaignData(newCampaignData);
									campaignEngine.processBattleLose();
								}
							}
						}
		});
		

		//Pick campaign data (external provided or from battle engine)
		CampaignTransferableData campaignDataForDifficulty;
		// Supplied campaign data takes precedence over saved data for difficulty; without either,
		// the AI runs at the hard value 100 and unscaled experience.
		if (campaignData != null) {
			campaignDataForDifficulty = campaignData;
		} else if (savedCampaignData != null) {
			campaignDataForDifficulty = savedCampaignData;
		} else {
			campaignDataForDifficulty = null;
		}
		//Set AI difficulty and experience points
		final long difficulty;
		final int adjustedAiExperiencePoints;
		if (campaignDataForDifficulty != null) {
			if (campaignDataForDifficulty.isAIEasyLevelEnabled()) {
				difficulty = -100;
			}
			else if (campaignDataForDifficulty.isAINormalLevelEnabled()) {
				difficulty = 0;
			}
			else {
				difficulty = 100;
			}
			// Experience is scaled and truncated; a multiplier of 1.5 with 100 points gives 150.
			adjustedAiExperiencePoints = (int) (campaignDataForDifficulty.getAIExperienceMultiplier() * aiExperiencePoints);
		}
		else {
			difficulty = 100;
			adjustedAiExperiencePoints = aiExperiencePoints;
		}
		
		// Connect the player and wait for controller
		logger.debug("Creating player battle controller");
		final BattleController playerController = BattleControllerFactory.createPlayerBattleController();

		//Set the initial team game objects (if campaign)
		if (campaignData != null) {
			playerController.setInitGameObjects(campaignData.getTeamGameObjects());			
		}
		
		// Add god mode if enabled
		playerController.setGodMode((Boolean) FeatureManager.DEBUGGODMODE_ENABLED.getValue());

		// A loaded game reconnects to the saved team id; a new game connects as "Player" and
		// handles cancellation in the callback.
		if (playerTeamId != null) { // Load game
			playerController.connect(playerTeamId, battleEngine, playerTeamId);
		} else { // New game
			playerController.connect("Player", battleEngine,
					new RunnableAfterResult(){
						@Override
						public void runResult(boolean result) {
							if (!result) {
								logger.debug("Controller canceled battle");
								if (campaignEngine != null) {
									campaignEngine.processExitCampaign();
									playerController.shutdownController("Exit-Battle");									
								} else {
									playerController.shutdownController("Exit-Battle");									
									battleEngine.shutdownEngine();
									// Without a campaign a cancelled battle terminates the whole
									// process after shutting down the controller and engine.
									System.exit(0);
								}
							}
						}
			});
		}

		// Wait until all controllers are connected and launch AI controllers
		logger.debug("Waiting for controllers...");

		// Done in a separate thread
		waitForControllersConnected(new Runnable() {
			@Override
			public void run() {
				// Find the teams without controller
				Set<String> emptyControllerTeamIds = new HashSet<String>();
				// Every team with no connected controller gets an AI controller, computed after
				// the player is connected.
				emptyControllerTeamIds.addAll(Arrays.asList(battleEngine.getAllTeamIds()));
				//Remove the teams with connected controllers
				emptyControllerTeamIds.removeAll(Arrays.asList(battleEngine.getConnectedTeamIds()));
				//Create AI controllers for the remaining teams
				for (final String teamId : emptyControllerTeamIds) {
					BattleController aiController = BattleControllerFactory.createAIBattleController();
					aiController.setDifficulty(difficulty);
					aiController.setAIExperiencePoints(adjustedAiExperiencePoints);
					try {
						aiController.connect(teamId, battleEngine, teamId);
					} catch (ControllerConnectionException ce) {
						String errorMessage = "Could not connect AI controller. Exception:\n" + ce.getMessage();
						logger.error(errorMessage, ce);
						//Show the error on all controllers
						ShowMessageInteractionEvent event = new ShowMessageInteractionEvent("dummy", errorMessage);
						battleEngine.processEventOnAllControllers(event);
						// Stops creating AI controllers after the first failure, but the start
						// callback below still runs.
						break;
					}
				}
				
				if (runAfterBattleStart != null) {
					runAfterBattleStart.run();
				}
			}

		}, battleEngine, 1);

		return battleEngine;
	}

	/** Waits until the given number of controllers are connected to battle engine */
	private static final void waitForControllersConnected(
			final Runnable runnable, final BattleEngine engine,
			final int numOfControllers) {
		logger.debug("Waiting for " + numOfControllers
				+ " controllers to connect..");
		// Polls on a separate thread every 250 ms so the caller returns the engine immediately; an
		// exception while sleeping ends the wait without running the callback.
		Thread waitingThread = new Thread() {
			@Override
			public void run() {
				while (engine.getConnectedTeamIds().length < numOfControllers) {
					try {
						SystemServicesFactory.getInstance().sleep(250l);
					} catch (Exception e) {
						logger.warn("Interruped!!", e);
						return;
					}
				}

				logger.debug("All controllers connected!");
				runnable.run();
			}
		};
		logger.debug("Waiting for " + numOfControllers
				+ " controllers to connect..");
		waitingThread.start();
	}
}
