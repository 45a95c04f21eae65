/*
 * Sets the campaign's current level name to "WORLDMAP" and then asks the engine to process the
 * world map. It reports itself as final and shows no message.
 */
package com.fenveno.domain.campaign.command;

import com.fenveno.domain.campaign.command.base.CommandExecutable;
import com.fenveno.engine.campaign.CampaignEngine;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;

public class GoToWorldMapCommand extends CommandExecutable {

	private static final long serialVersionUID = 1L;
	private static final Logger logger = LoggerFactory.getLogger(GoToWorldMapCommand.class.getSimpleName());

	@Override
	public void execute(final CampaignEngine campaignEngine) throws Exception {
		logger.debug("Goto World Map");

		// Set before processWorldMap so the name is in place during map processing. This name is
		// also what GiveUnitExperienceCommand hashes to seed its random source.
		campaignEngine.getCampaignData().setCurrentLevelName("WORLDMAP");
		campaignEngine.processWorldMap(true);
	}

	@Override
	public boolean isShowMessage() {
		return false;
	}

	@Override
	public boolean isFinalCommand() {
		return true;
	}
}
