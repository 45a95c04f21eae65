/*
 * Filters the campaign's open-world levels on each level's shop-level flag and stores the filtered
 * array back in the campaign data. It then asks the engine to reset the world map if needed, shows
 * no message and reports itself as not final.
 */
package com.fenveno.domain.campaign.command;

import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.campaign.LevelObject;
import com.fenveno.domain.campaign.command.base.CommandExecutable;
import com.fenveno.engine.campaign.CampaignEngine;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.Condition;

public class ResetRandomShopCommand extends CommandExecutable {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = LoggerFactory.getLogger(ResetRandomShopCommand.class.getSimpleName());	

	@Override
	public void execute(CampaignEngine campaignEngine) {
		CampaignTransferableData campaignData = campaignEngine.getCampaignData();
		
		LevelObject[] openWorldLevels = campaignData.getOpenWorldLevels();
		openWorldLevels = ArrayHelper.filterByCondition(openWorldLevels, new Condition<LevelObject>() {
			@Override
			public boolean is(LevelObject levelObject) {
				return levelObject.isOpenWorldShopLevel();
			}
		}, true);
		
		// The filtered array is written back before the engine is asked to reset the world map, so
		// that call runs after the level list has changed.
		campaignData.setOpenWorldLevels(openWorldLevels);

		campaignEngine.resetWorldMapIfNeeded();
		logger.debug("Reset Open World Shop levels");
	}

	@Override
	public boolean isShowMessage() {
		return false;
	}

	@Override
	public boolean isFinalCommand() {
		// Overrides the base to mark this command as not final.
		return false;
	}
}
