/*
 * Starts a single-player battle from a board file. It copies the current campaign and level names
 * into the campaign data, trims the player's team to the level size, builds a BattleEngineImpl,
 * and installs a callback that feeds the outcome back to the campaign engine. It then connects the
 * local player controller and, on a background thread, waits for it before attaching AI
 * controllers to every team still without one. AI difficulty and experience come from whichever
 * campaign data is available, with hard AI when there is none. The engine is returned before the
 * AI controllers are connected.
 */
package com.fenveno.engine.battle.helper;

import com.fenveno.controller.BattleController;
import com.fenveno.controller.factory.BattleControllerFactory;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.campaign.ConversationObject;
import com.fenveno.domain.file.TransferableFile;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.engine.battle.BattleEngineImpl;
import com.fenveno.engine.battle.RunnableAfterBattle;
import com.fenveno.engine.campaign.CampaignEngine;
import com.fenveno.event.interaction.ShowMessageInteractionEvent;
import com.fenveno.exception.ControllerConnectionException;
import com.fenveno.exception.EngineException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.RunnableAfterResult;
import com.fenveno.sound.factory.base.SwingBaseSoundClipFactory;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class SingleBattleHelper {
    private static final Logger logger = LoggerFactory.getLogger(SingleBattleHelper.class.getSimpleName());

    // *******************************************************
    // ************** CONTROLLER_ CONSTANTS *****************
    // *******************************************************
    public static final int CONTROLLER_DISABLED = 0;
    public static final int CONTROLLER_LOCALPLAYER = 1;
    public static final int CONTROLLER_REMOTEPLAYER = 2;
    public static final int CONTROLLER_AI_EASY = 3;
    public static final int CONTROLLER_AI_NORMAL = 4;
    public static final int CONTROLLER_AI_HARD = 5;
    public static final int CONTROLLER_LOCALOBSERVER = 6;

    /**
     * campaignEngine may be null, and the callbacks check for that; but when campaignData is
     * non-null, the current campaign and level are read from campaignEngine straight away, so it
     * must be set.
     */
    public final static BattleEngine startSinglePlayerBattle(final CampaignEngine campaignEngine, final TransferableFile battleBoardFile,
            boolean saveGameEnabled, final boolean deployTurn, final int levelTeamSize, final int aiExperiencePoints,
            final CampaignTransferableData campaignData, final ConversationObject[] introConversation, final Runnable runAfterBattleStart)
                    throws ControllerConnectionException, EngineException {

        // Campaign data is null for custom battles and when loading a saved game.
        if (campaignData != null) {
            String currentCampaignName = campaignEngine.getCurrentCampaign().getName();
            String currentCampaignVersion = campaignEngine.getCurrentCampaign().getVersion();
            String currentLevelName = campaignEngine.getCurrentLevel().getName();

            logger.info("Starting battle [" + battleBoardFile.getFileName() + "] from level [" + currentLevelName + "] from campaign [" + currentCampaignName + "].");

            // Recalculate player team size according to levelTeamSize value.
            // Units over the limit are moved to the extra team.
            if (levelTeamSize > 0) {
                // Units beyond the adjusted size, and recovery units, go to the extra team before
                // the engine reads the data; a levelTeamSize of zero or less skips this trimming.
                final int playerTeamSize = campaignData.getAdjustedTeamSize(levelTeamSize, true, false);
                campaignData.moveOverlimitAndRecoveryTeamGameObjectsToExtraTeamGameObjects(playerTeamSize);
                logger.info("Team size reduced to " + playerTeamSize + " (level team size: " + levelTeamSize + ")");
            }

            // Update current campaign and level info
            campaignData.setCurrentCampaignName(currentCampaignName);
            campaignData.setCurrentCampaignVersion(currentCampaignVersion);
            campaignData.setCurrentLevelName(currentLevelName);
        } else {
            logger.info("Starting custom battle or loading saved game from [" + battleBoardFile.getFileName() + "]");
        }

        // Create engine from board file and campaign data
        final BattleEngine battleEngine = new BattleEngineImpl(battleBoardFile, campaignData, false);

        // May be null - then the player connects as in a test battle
        CampaignTransferableData savedCampaignData = battleEngine.getOriginalCampaignData();
        // Taken from the campaign data stored in the engine. Null marks a test battle and switches
        // both the connect path and the battle-over handling below.
        final String playerTeamId;
        if (savedCampaignData != null) {
            playerTeamId = savedCampaignData.getTeamId();
        } else {
            playerTeamId = null;
        }

        battleEngine.setSaveGameEnabled(saveGameEnabled);
        battleEngine.setDeployTurn(deployTurn);
        battleEngine.setIntroConversation(introConversation);

        // Exiting a battle only asks the campaign engine, when present, to leave the campaign;
        // nothing is saved back.
        battleEngine.setRunAfterBattle(new RunnableAfterBattle() {
            @Override
            public void runAfterBattleExit(String message) {
                if (campaignEngine != null) {
                    campaignEngine.processExitCampaign();
                }
            }

            @Override
            public void runAfterBattleOver(String winnerTeamId) {
                // If this is a test battle or there is no campaign engine - just exit.
                if (playerTeamId == null || campaignEngine == null) {
                    runAfterBattleExit(null);
                    return;
                }

                // The outcome is decided by comparing ids; a null winner counts as a loss.
                boolean wonBattle = playerTeamId.equals(winnerTeamId);

                CampaignTransferableData newCampaignData = battleEngine.createNewCampaignData(wonBattle);

                // With no new campaign data the campaign engine is reset, and neither the level
                // reload nor win/lose processing runs.
                if (newCampaignData == null) {
                    campaignEngine.resetCampaignEngine();
                } else {
                    // Reset move and attack points in player team.
                    for (GameObject gameObject : newCampaignData.getTeamGameObjects()) {
                        // Each surviving unit is refreshed and then has its move and attack points
                        // zeroed, so it enters the reloaded level with none left.
                        gameObject.refreshGameObject();
                        gameObject.setMovePoints(0);
                        gameObject.setAttackPoints(0);
                    }

                    try {
                        // If the reload fails, the exception goes to the campaign engine and the
                        // method returns, so the new data is never stored and no win or loss is
                        // processed.
                        campaignEngine.reloadCampaignLevel(newCampaignData, battleEngine.getBattleBoardName());
                    } catch (Exception e) {
                        campaignEngine.processLevelException(e);
                        return;
                    }

                    // Both branches store the new data before processing, so the win and lose
                    // handlers see the post-battle team.
                    if (wonBattle) {
                        campaignEngine.setCampaignData(newCampaignData);
                        campaignEngine.processBattleWin();
                    } else {
                        campaignEngine.setCampaignData(newCampaignData);
                        campaignEngine.processBattleLose();
                    }
                }
            }
        });

        CampaignTransferableData campaignDataForDifficulty;

        // Campaign data passed in is preferred; the data saved inside the engine is used for saved
        // games, and null means a test battle.
        if (campaignData != null) {
            campaignDataForDifficulty = campaignData;
        } else {
            if (savedCampaignData != null) {
                campaignDataForDifficulty = savedCampaignData;
            } else {
                campaignDataForDifficulty = null;
            }
        }

        final long difficulty;
        final int adjustedAiExperiencePoints;

        if (campaignDataForDifficulty != null) {
            // Easy is checked first, so if both flags are set the AI is easy. The levels map to
            // -100, 0 and 100.
            if (campaignDataForDifficulty.isAIEasyLevelEnabled()) {
                // Easy AI
                difficulty = -100L;
            } else {
                if (campaignDataForDifficulty.isAINormalLevelEnabled()) {
                    // Normal AI
                    difficulty = 0L;
                } else {
                    // Hard AI
                    difficulty = 100L;
                }
            }

            // Example: a multiplier of 1.5 and 1000 points give 1500; fractions are truncated.
            adjustedAiExperiencePoints = (int) (campaignDataForDifficulty.getAIExperienceMultiplier() * aiExperiencePoints);
        } else {
            adjustedAiExperiencePoints = aiExperiencePoints;

            // For test games we will always use hard AI
            difficulty = 100L;
        }

        logger.debug("Creating player battle controller");
        final BattleController playerController = BattleControllerFactory.createPlayerBattleController();

        if (campaignData != null) {
            // Initial units are supplied only when campaign data was passed; saved games and
            // custom battles leave them unset.
            playerController.setInitGameObjects(campaignData.getTeamGameObjects());
        }

        // God mode follows a global debug feature flag.
        playerController.setGodMode(FeatureManager.DEBUGGODMODE_ENABLED.getValue());

        if (playerTeamId != null) {
            // Game battle
            playerController.connect(playerTeamId, battleEngine, playerTeamId);
        } else {
            // Test battle
            playerController.connect("Player", battleEngine, new RunnableAfterResult() {
                @Override
                public void runResult(boolean result) {
                    if (result == false) {
                        logger.debug("Controller canceled battle");
                        if (campaignEngine != null) {
                            campaignEngine.processExitCampaign();
                            playerController.shutdownController("Exit-Battle");
                        } else {
                            // This is stand alone engine - close everything.
                            playerController.shutdownController("Exit-Battle");
                            // Without a campaign engine the program runs alone, so the controller,
                            // engine and sound clips are shut down before the process exits.
                            battleEngine.shutdownEngine();
                            SwingBaseSoundClipFactory.shutdown();
                            System.exit(0);
                        }
                    }
                }
            });
        }

        // Wait until the player controller connects, then connect AI controllers to the remaining teams.
        logger.debug("Waiting for controllers...");
        // One controller is awaited, so the AI controllers attach only after the player has
        // connected.
        waitForControllersConnected(new Runnable() {
            @Override
            public void run() {
                // Connect AI controllers
                final Set<String> emptyControllerTeamIds = new HashSet<String>();
                // Every team minus the connected ones leaves exactly the teams that still need an
                // AI controller.
                emptyControllerTeamIds.addAll(Arrays.asList(battleEngine.getAllTeamIds()));
                emptyControllerTeamIds.removeAll(Arrays.asList(battleEngine.getConnectedTeamIds()));

                for (String teamId : emptyControllerTeamIds) {
                    final BattleController aiController = BattleControllerFactory.createAIBattleController();
                    aiController.setDifficulty(difficulty);
                    // Every AI controller gets the same difficulty and adjusted experience.
                    aiController.setAIExperiencePoints(adjustedAiExperiencePoints);
                    try {
                        aiController.connect(teamId, battleEngine, teamId);
                    } catch (ControllerConnectionException e) {
                        String errorMessage = "Could not connect AI controller. Exception:\n" + e.getMessage();
                        logger.error(errorMessage, e);
                        ShowMessageInteractionEvent event = new ShowMessageInteractionEvent("dummy", errorMessage);
                        battleEngine.processEventOnAllControllers(event);
                        // The first failed connection stops the loop, so later teams get no
                        // controller; all connected controllers are shown the error, and
                        // runAfterBattleStart still runs.
                        break;
                    }
                }

                if (runAfterBattleStart != null) {
                    // This runs on the waiting thread, not on the thread that called
                    // startSinglePlayerBattle.
                    runAfterBattleStart.run();
                }
            }
        }, battleEngine, 1);
        return battleEngine;
    }

    /**
     * Returns at once and polls the engine every 250 ms on a new thread, with no timeout. If
     * sleeping throws, it logs a warning and returns without running the runnable, so no AI
     * controller is attached.
     */
    private final static void waitForControllersConnected(final Runnable runnable, final BattleEngine engine, final int numOfControllers) {
        logger.debug("Waiting for " + numOfControllers + " controllers to connect..");
        final Thread waitingThread = new Thread() {
            @Override
            public void run() {
                while (engine.getConnectedTeamIds().length < numOfControllers) {
                    try {
                        SystemServicesFactory.getInstance().sleep(250L);
                    } catch (Exception e) {
                        logger.warn("Interruped!!", e);
                        return;
                    }
                }
                logger.debug("All controllers connected!");
                runnable.run();
            }
        };

        logger.debug("Waiting for " + numOfControllers + " controllers to connect..");
        waitingThread.start();
    }
}
