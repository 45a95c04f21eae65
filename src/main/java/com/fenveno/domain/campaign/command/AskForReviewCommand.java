/*
 * Command that, when run against a campaign engine, reads the engine's campaign data and current
 * campaign name. Only if both are non-null does it pass the engine's review prompt for that name
 * to the system services' invokeLatest. Otherwise it does nothing beyond the debug log.
 */
package com.fenveno.domain.campaign.command;

import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.campaign.command.base.CommandExecutable;
import com.fenveno.engine.campaign.CampaignEngine;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.system.factory.SystemServicesFactory;

public class AskForReviewCommand extends CommandExecutable
{
	private static final long	   serialVersionUID	 = 1L;

	private final static Logger	   logger			 = LoggerFactory.getLogger(AskForReviewCommand.class.getSimpleName());

	public AskForReviewCommand()
	{
	}

	public void execute(final CampaignEngine campaignEngine)
	{
		logger.debug("Ask For Review");
		CampaignTransferableData campaignData = campaignEngine.getCampaignData();
		if (campaignData != null)
		{
			// The name is held in a final local, so the runnable shows the name read here, not one
			// read when it later runs.
			final String campaignName = campaignData.getCurrentCampaignName();
			if (campaignName != null)
			{
				SystemServicesFactory.getInstance().invokeLatest(new Runnable()
				{
					@Override
					public void run()
					{
						campaignEngine.showAskForReview(campaignName);
					}
				});
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.fenveno.domain.campaign.command.base.CommandExecutable#isShowMessage()
	 */
	@Override
	public boolean isShowMessage()
	{
		return true;
	}
}
