/*
 * Locks a named level in the campaign data and then lets the engine reset the world map if it
 * needs to.
 */
package com.fenveno.domain.campaign.command;

import com.fenveno.domain.campaign.command.base.CommandExecutable;
import com.fenveno.engine.campaign.CampaignEngine;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;

public class LockLevelCommand extends CommandExecutable {

	private static final long serialVersionUID = 1L;
	private static final Logger logger = LoggerFactory.getLogger(LockLevelCommand.class.getSimpleName());

	private final String _levelName;


	public LockLevelCommand(String levelName) {
		_levelName = levelName;
	}

	@Override
	public void execute(final CampaignEngine campaignEngine) {
		campaignEngine.getCampaignData().lockLevel(_levelName);
		// Runs after lockLevel so that any reset sees the level already locked.
		campaignEngine.resetWorldMapIfNeeded();

		logger.debug("Locked level [" + _levelName + "]");
	}

	public String getLevelName() {
		return _levelName;
	}

	@Override
	public boolean isShowMessage() {
		return false;
	}
}
