/*
 * Resolves a level by name from the engine's current campaign and hands it to processLevel. It
 * reports itself as a final command and shows no message.
 */
package com.fenveno.domain.campaign.command;

import com.fenveno.domain.campaign.LevelObject;
import com.fenveno.domain.campaign.command.base.CommandExecutable;
import com.fenveno.engine.campaign.CampaignEngine;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;

public class GoToLevelCommand extends CommandExecutable {

	private static final long serialVersionUID = 1L;
	private static final Logger logger = LoggerFactory.getLogger(GoToLevelCommand.class.getSimpleName());

	private final String _levelName;


	public GoToLevelCommand(String levelName) {
		_levelName = levelName;
	}

	@Override
	public void execute(final CampaignEngine campaignEngine) throws Exception {
		logger.debug("Goto level [" + _levelName + "]");

		// The lookup happens at execute time, not at construction, so it uses whatever campaign is
		// current when the command runs.
		LevelObject nextLevelObject = campaignEngine.getCurrentCampaign().getLevelObject(_levelName);
		campaignEngine.processLevel(nextLevelObject, false);
	}

	@Override
	public boolean isShowMessage() {
		return false;
	}

	public String getLevelName() {
		return _levelName;
	}

	@Override
	public boolean isFinalCommand() {
		return true;
	}
}
