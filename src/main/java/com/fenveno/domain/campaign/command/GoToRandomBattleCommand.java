/*
 * Holds the settings for a randomly generated open-world battle and forwards them to the engine's
 * startBattleFromOpenWorldRandom when executed. It reports itself as final and shows no message.
 * The getters expose the follow-up level names and the opening conversation.
 */
package com.fenveno.domain.campaign.command;

import com.fenveno.domain.campaign.command.base.CommandExecutable;
import com.fenveno.engine.campaign.CampaignEngine;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;

import java.util.Arrays;

public class GoToRandomBattleCommand extends CommandExecutable {

	private static final long serialVersionUID = 1L;
	private static final Logger logger = LoggerFactory.getLogger(GoToRandomBattleCommand.class.getSimpleName());

	/**
	 * The array is stored as passed in, not copied, so changes the caller makes to it later are
	 * visible here.
	 */
	private final String[] _factionTypes;
	/**
	 * Boxed types allow null values to be passed straight through to the engine.
	 */
	private final Integer _aiTeamSize;
	private final Integer _aiTeamGold;
	private final String _aiExperiencePoints;
	private final String _environmentType;
	private final String _initConversationName;
	private final String _nextLevelNameOnWin;
	private final String _nextLevelNameOnLose;


	public GoToRandomBattleCommand(String environmentType, String aiExperiencePoints, Integer aiTeamSize, Integer aiTeamGold, String[] factionTypes, String initConversationName, String nextLevelNameOnWin, String nextLevelNameOnLose) {
		_environmentType = environmentType;
		_aiExperiencePoints = aiExperiencePoints;
		_aiTeamSize = aiTeamSize;
		_aiTeamGold = aiTeamGold;
		_factionTypes = factionTypes;
		_initConversationName = initConversationName;
		_nextLevelNameOnWin = nextLevelNameOnWin;
		_nextLevelNameOnLose = nextLevelNameOnLose;
	}

	@Override
	public void execute(final CampaignEngine campaignEngine) {
		logger.debug("Starting Random Battle (factions: [" + Arrays.toString(_factionTypes) + "], environmentType: [" + _environmentType + "])");

		// Arguments are passed in the same order as the constructor's parameters, which differs
		// from the order the fields are declared in.
		campaignEngine.startBattleFromOpenWorldRandom(_environmentType, _aiExperiencePoints, _aiTeamSize, _aiTeamGold, _factionTypes, _initConversationName, _nextLevelNameOnWin, _nextLevelNameOnLose);
	}

	@Override
	public boolean isShowMessage() {
		return false;
	}

	@Override
	public boolean isFinalCommand() {
		return true;
	}

	public String getNextLevelNameOnWin() {
		return _nextLevelNameOnWin;
	}

	public String getNextLevelNameOnLose() {
		return _nextLevelNameOnLose;
	}

	public String getInitConversationName() {
		return _initConversationName;
	}
}
