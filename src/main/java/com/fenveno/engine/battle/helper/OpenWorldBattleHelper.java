/*
 * Builds a randomised open-world battle from a level and starts it. It loads the level's board,
 * then derives the level team size, the player's team cap, the number of AI teams, and AI
 * experience, gold and size from board area, campaign progress and the player's team. It fills the
 * board with the generated teams and hands the serialised board to SingleBattleHelper. Any forced
 * argument that is non-null replaces the derived value, though a forced experience value is still
 * scaled by progress. The campaign data is changed on the way: extra game objects move into the
 * team, and the team id becomes the player's dummy team name.
 */
package com.fenveno.engine.battle.helper;

import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.Dice;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.campaign.ConversationObject;
import com.fenveno.domain.campaign.LevelObject;
import com.fenveno.domain.campaign.generator.OpenWorldBattleBoardGenerator;
import com.fenveno.domain.factory.OpenWorldBattleBoardFactory;
import com.fenveno.domain.file.TransferableFile;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.domain.multiplayer.FactionObject;
import com.fenveno.domain.multiplayer.TeamObject;
import com.fenveno.domain.multiplayer.factory.FactionObjectFactory;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.engine.campaign.CampaignEngine;
import com.fenveno.exception.CannotBuildAITeamObjectException;
import com.fenveno.exception.CannotCreateFactionObjectException;
import com.fenveno.exception.CannotGenerateBattleBoardException;
import com.fenveno.exception.ControllerConnectionException;
import com.fenveno.exception.EngineException;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.RandomHelper;

import java.io.IOException;
import java.util.Arrays;
import java.util.Random;

import org.apache.commons.math3.util.FastMath;

public class OpenWorldBattleHelper {
    private static final Logger logger = LoggerFactory.getLogger(OpenWorldBattleHelper.class.getSimpleName());
    /**
     * Shared generator for the random AI team size bonuses in late-game battles.
     */
    final static Random random = RandomHelper.createRandom();

    /**
     * campaignData must be non-null, because its progress is read first. A non-null factionTypes
     * fixes the number of AI teams to its length and is passed on to the team generator; an empty
     * array is rejected.
     */
    public final static BattleEngine startOpenWorldBattleRandom(final CampaignEngine campaignEngine, final LevelObject levelObject, String[] factionTypes,
            boolean isSaveGameEnabled, final boolean deployTurn, final Integer aiExperiencePointsArg, final Integer aiTeamSizeArg, final Integer aiTeamGoldArg,
            final ConversationObject[] introConversation, CampaignTransferableData campaignData, Runnable runAfterBattle) throws CannotBuildAITeamObjectException, IOException,
            ControllerConnectionException, EngineException {

        logger.debug("Creating Open World (random) battle from level:\n  " + levelObject);

        String battleBoardName = levelObject.getBoardFile();

        double gameProgress = campaignData.getGameProgress();

        TransferableFile boardFile = OpenWorldBattleBoardFactory.loadBattleBoardFile(battleBoardName);
        BattleBoard battleBoard = null;
        try {
            // Any parse failure is rethrown as CannotGenerateBattleBoardException, so callers see
            // a board error instead of the raw cause.
            battleBoard = BattleBoard.loadBattleBoard(boardFile.getContent());
        } catch (Exception e) {
            throw new CannotGenerateBattleBoardException("Cannot generate random battle board", e);
        }
        String environmentType = battleBoard.getEnvironmentType();

        final double battleBoardArea = battleBoard.getWidth() * battleBoard.getHeight();

        // ********************************
        // ***** DETERMINE TEAM SIZES *****
        // ********************************
        // Level team size based on battle map size.
        int levelTeamSize = (int) FastMath.round(battleBoardArea / 800.0 + 3.25);
        // Example: a 40x40 board has area 1600, giving 1600/800+3.25 = 5.25, which rounds to 5 and
        // stays inside [4, 8]. A 100x100 board gives 15.75, which rounds to 16 and is clamped to
        // 8.
        levelTeamSize = FastMath.min(FastMath.max(levelTeamSize, 4), 8);

        // Players team size based on level team size.
        int maxPlayerTeamSize = campaignData.getAdjustedTeamSize(levelTeamSize, true, true);
        // Caps the player team between 4 and levelTeamSize + 6; with a level size of 5 the player
        // may field 4 to 11 units.
        maxPlayerTeamSize = FastMath.min(FastMath.max(maxPlayerTeamSize, 4), levelTeamSize + 3 + 1 + 1 + 1);

        // Taken before the faction bonus, so the player's faction never raises the AI team count
        // or the AI team size.
        int maxPlayerTeamSizeNoFaction = maxPlayerTeamSize;

        // Add player team size bonus from faction
        try {
            FactionObject faction = FactionObjectFactory.loadFactionObject(campaignData.getFactionType());
            maxPlayerTeamSize += faction.getTeamSizeBonus();
        } catch (CannotCreateFactionObjectException exception) {
            // If the faction cannot be loaded, the bonus is skipped and the battle still starts.
            logger.error("Cannot get faction team size bonus", exception);
        }

        // Same clamp, now applied after the faction bonus. This value sizes the player's dummy
        // team. maxPlayerTeamSizeNoFaction drives the AI team count and AI size below.
        maxPlayerTeamSize = FastMath.min(FastMath.max(maxPlayerTeamSize, 4), levelTeamSize + 3 + 1 + 1 + 1);

        // Dummy team object for player
        campaignData.moveExtraGameObjectsToTeamGameObjects();
        // Built after the extra game objects are moved into the team objects. Its total cost and
        // unit count feed the AI gold and size formulas below.
        final TeamObject playerTeamObject = campaignData.createDummyTeamObjectForOpenWorld(maxPlayerTeamSize);

        final int playerTeamGoldCost = playerTeamObject.getTotalCost();
        final int playerTeamSize = playerTeamObject.getGameObjects().length;

        // The same name is passed to the generator as the player's team name, and this team is
        // placed first in the team list.
        campaignData.setTeamId(playerTeamObject.getName());

        // AI team num
        int aiTeamsNum;
        if (factionTypes != null) {
            if (factionTypes.length == 0) {
                throw new IllegalStateException("forced factions size is zero");
            }
            aiTeamsNum = factionTypes.length;
        } else {
            double addTeamChance = battleBoardArea / 7000.0;
            // Example: area 1600 gives 0.23. Area 7000 or more gives 1.0, which is clamped to 0.6,
            // and a tiny board is raised to 0.1.
            addTeamChance = FastMath.min(0.6, FastMath.max(0.1, addTeamChance));

            // For larger battle boards there's chance of two/three player opponents
            int aiTeamsNumTmp = 1;
            // A second opponent is rolled only when the player's pre-faction cap is above 4, and a
            // third only if the second roll succeeded, so there are never more than three AI
            // teams.
            if (maxPlayerTeamSizeNoFaction > 4) {
                if (Dice.checkSuccess(addTeamChance)) {
                    aiTeamsNumTmp++;
                    if (Dice.checkSuccess(addTeamChance)) {
                        aiTeamsNumTmp++;
                    }
                }
            }
            aiTeamsNum = aiTeamsNumTmp;
        }

        // AI Experience team points
        final int aiExperiencePoints;
        if (aiExperiencePointsArg != null) {
            double aiExperiencePointsTmp = aiExperiencePointsArg;
            if (gameProgress >= 0.5) {
                aiExperiencePointsTmp *= 1.2;
            }
            if (gameProgress >= 0.8) {
                aiExperiencePointsTmp *= 1.2;
            }
            aiExperiencePoints = (int) aiExperiencePointsTmp;
        } else {
            // Example: progress 0.9 gives 1800, and both thresholds apply, giving 1800 * 1.2 * 1.2
            // = 2592.
            double aiExperiencePointsTmp = gameProgress * 2000.0;
            if (gameProgress >= 0.5) {
                aiExperiencePointsTmp *= 1.2;
            }
            if (gameProgress >= 0.8) {
                aiExperiencePointsTmp *= 1.2;
            }
            aiExperiencePoints = (int) aiExperiencePointsTmp;
        }

        // Gold amount for the AI
        final int aiTeamGold;
        if (aiTeamGoldArg != null) {
            aiTeamGold = aiTeamGoldArg;
        } else {
            // Example: progress 0.5, 6 player units, cost 1000, difficulty 50 give (0.5 + 0.2 +
            // 6^0.65/10 ≈ 1.02) * (1000^0.97 ≈ 812 + 400 + 200) ≈ 1441 gold. No progress or size
            // factor applies to this case.
            double aiTeamGoldTmp = (gameProgress + 0.2 + Math.pow(playerTeamSize, 0.65) / 10.0)
                    * (Math.pow(playerTeamGoldCost, 0.97) + 400.0 + 4.0 * campaignData.getCampaignDifficulty());

            // Progress at or below 0.15 meets both reductions, giving 0.85 * 0.85 = 0.7225 of the
            // base amount.
            if (gameProgress <= 0.15) {
                aiTeamGoldTmp *= 0.85;
            }
            if (gameProgress <= 0.25) {
                aiTeamGoldTmp *= 0.85;
            }
            if (gameProgress >= 0.6) {
                aiTeamGoldTmp *= 1.1;
            }
            // A team of two or fewer meets both reductions, giving 0.49 of the amount.
            if (playerTeamSize <= 4) {
                aiTeamGoldTmp *= 0.7;
            }
            if (playerTeamSize <= 2) {
                aiTeamGoldTmp *= 0.7;
            }

            // Any AI team must cost at least half the player team.
            aiTeamGoldTmp = FastMath.max(aiTeamGoldTmp, playerTeamGoldCost / 2.0);

            // Any AI team (even hard difficulty) can not cost more than 2.5 of player team.
            // If difficulty < 100 we reduce the multiplier
            final double aiTeamGoldMultipler = 2.0 + (campaignData.getCampaignDifficulty() / 100.0) * 0.5;
            aiTeamGoldTmp = FastMath.min(aiTeamGoldTmp, aiTeamGoldMultipler * playerTeamGoldCost);

            // The amount is truncated before the multi-team bonus, so the bonus can lift it past
            // the cap: 2000 capped becomes 2300 with two or three opponents.
            aiTeamGoldTmp = (int) aiTeamGoldTmp;

            // Multiple opponents also need to get more money
            if (aiTeamsNum > 1) {
                aiTeamGoldTmp = 1.15 * aiTeamGoldTmp;
            }

            aiTeamGold = (int) aiTeamGoldTmp;
        }

        // AI Team size
        final int aiTeamSize;
        if (aiTeamSizeArg != null) {
            aiTeamSize = aiTeamSizeArg;
        } else {
            // Example: a pre-faction cap of 6 gives round(7.2) = 7. The floor of 5 applies before
            // the early-game reductions, so at progress 0.1 the size can drop to 3.
            int aiTeamSizeTmp = FastMath.max(5, (int) FastMath.round(maxPlayerTeamSizeNoFaction * 1.2));

            if (gameProgress <= 0.15) {
                aiTeamSizeTmp--;
            }
            if (gameProgress <= 0.25) {
                aiTeamSizeTmp--;
            }

            if (gameProgress >= 0.5) {
                // nextInt(3) adds 0 to 2 units and nextInt(2) adds 0 to 1, so late-game teams gain
                // up to 3 units.
                aiTeamSizeTmp += random.nextInt(3);
            }
            if (gameProgress >= 0.7) {
                aiTeamSizeTmp += random.nextInt(2);
            }

            // AI team can't be bigger than max player team size + player team size.
            aiTeamSizeTmp = FastMath.min(aiTeamSizeTmp, maxPlayerTeamSizeNoFaction + playerTeamSize);

            // Multiple opponents needs bigger armies
            if (aiTeamsNum > 1) {
                aiTeamSizeTmp++;
            }

            aiTeamSize = aiTeamSizeTmp;
        }

        // Create team objects
        TeamObject[] teamObjects = OpenWorldBattleBoardGenerator.createTeamObjectsRandom(new String[] { playerTeamObject.getName() }, aiTeamsNum, aiTeamSize, aiTeamGold,
                environmentType, factionTypes, campaignData);
        // The player's dummy team is prepended after the AI teams are generated, so the board
        // generator receives it at index 0.
        teamObjects = ArrayHelper.addFirstElement(teamObjects, playerTeamObject);

        // Generate game objects on battle board
        BattleBoard battleBoardRandomised = OpenWorldBattleBoardGenerator.createBattleBoardOpenWorld(battleBoard, teamObjects);
        // The populated board is serialised into an in-memory file named after the level's board
        // with a .brd suffix; the battle engine is built from this file.
        TransferableFile battleBoardFile = new TransferableFile();
        battleBoardFile.setFileName(battleBoardName + "." + "brd");
        battleBoardFile.setContent(battleBoardRandomised.saveBattleBoard(true, false));

        // Logging
        StringBuilder infoBuilder = new StringBuilder();
        infoBuilder.append("Starting Open World (random) battle:\n");
        infoBuilder.append("  Level: " + levelObject.getName() + "\n");
        infoBuilder.append("  Save Game Enabled = " + isSaveGameEnabled + "\n");
        infoBuilder.append("  Deploy Turn = " + deployTurn + "\n");
        infoBuilder.append("  Battle Board: [" + battleBoardName + "]\n");
        infoBuilder.append("  Battle Board Area = " + battleBoardArea + "\n");
        infoBuilder.append("  Game Progress = " + campaignData.getGameProgress() + "\n");
        infoBuilder.append("  Level Team Size = " + levelTeamSize + "\n");
        // Logs the capped maximum after the faction bonus, not the number of units in the dummy
        // team.
        infoBuilder.append("  Player Team Size = " + maxPlayerTeamSize + "\n");
        infoBuilder.append("  AI Team Size = " + aiTeamSize + " (forced = " + aiTeamSizeArg + ")\n");
        infoBuilder.append("  AI Experience Points = " + aiExperiencePoints + " (forced = " + aiExperiencePointsArg + ")\n");
        infoBuilder.append("  Player Team Cost = " + playerTeamGoldCost + " gp\n");
        infoBuilder.append("  AI Team Gold = " + aiTeamGold + " gp (forced = " + aiTeamGoldArg + ")\n");
        infoBuilder.append("  AI Team Gold Multiplier = " + String.format("%.2f", ((double) aiTeamGold / (double) playerTeamGoldCost)) + "\n");
        infoBuilder.append("  Teams:\n");
        for (TeamObject teamObject : teamObjects) {
            infoBuilder.append("   " + teamObject.getName() + " (" + teamObject.getFactionType() + "/" + teamObject.getTotalCost() + " gp/"
                    + teamObject.getGameObjects().length + " units): " + Arrays.toString(GameObjectHelper.asGameObjectTypes(teamObject.getGameObjects())) + "\n");
        }
        logger.info(infoBuilder.toString());

        // levelTeamSize is passed on so the starter can trim the player's team again, and the
        // experience points are further scaled there by the campaign's AI experience multiplier.
        return SingleBattleHelper.startSinglePlayerBattle(campaignEngine, battleBoardFile, isSaveGameEnabled, deployTurn, levelTeamSize, aiExperiencePoints, campaignData,
                introConversation, runAfterBattle);
    }
}
