/*
 * Unlocks a level by name in the campaign data and then asks the engine to reset the world map if
 * needed.
 */
package com.fenveno.domain.campaign.command;

import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.campaign.command.base.CommandExecutable;
import com.fenveno.engine.campaign.CampaignEngine;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;

public class UnlockLevelCommand extends CommandExecutable {

	private static final long serialVersionUID = 1L;
	
	private static final Logger logger = LoggerFactory.getLogger(UnlockLevelCommand.class.getSimpleName());
	
	private final String _levelName;

	public UnlockLevelCommand(String levelName) {
		_levelName = levelName;
	}

	@Override
	public void execute(CampaignEngine campaignEngine) {
		CampaignTransferableData campaignData = campaignEngine.getCampaignData();
		campaignData.unlockLevel(_levelName);
		// Called after the unlock, so any world-map reset happens once the level is already
		// unlocked.
		campaignEngine.resetWorldMapIfNeeded();
		logger.debug("Unlocked level [" + _levelName + "]");
	}

	public String getLevelName() {
		return _levelName;
	}

	@Override
	public boolean isShowMessage() {
		return false;
	}
	
}
