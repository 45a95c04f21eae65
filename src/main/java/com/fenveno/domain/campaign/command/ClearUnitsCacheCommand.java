/*
 * Command that resets one entry of the campaign's game-object cache by storing the shared empty
 * game-object array under the given id, then logs the clear.
 */
package com.fenveno.domain.campaign.command;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.campaign.command.base.CommandExecutable;
import com.fenveno.engine.campaign.CampaignEngine;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;

public class ClearUnitsCacheCommand extends CommandExecutable
{
	private static final long	   serialVersionUID	 = 1L;

	private final static Logger	   logger			 = LoggerFactory.getLogger(ClearUnitsCacheCommand.class.getSimpleName());

	/**
	 * Cache key fixed at construction; every execute call resets this same id.
	 */
	private final String _cacheId;
	
	public ClearUnitsCacheCommand(String cacheId)
	{
		_cacheId = cacheId;
	}

	public void execute(CampaignEngine campaignEngine)
	{
		campaignEngine.getCampaignData().setCacheGameObjects(_cacheId, GameObject.GAMEOBJECTS_EMPTYARRAY);
		logger.debug("Cleared game objects cache");
	}
	
	/* (non-Javadoc)
	 * @see com.fenveno.domain.campaign.command.base.CommandExecutable#isShowMessage()
	 */
	@Override
	public boolean isShowMessage()
	{
		// Returns false, the opposite of AskForReviewCommand's setting.
		return false;
	}
}
