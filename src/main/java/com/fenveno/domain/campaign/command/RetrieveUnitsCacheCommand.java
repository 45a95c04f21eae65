/*
 * Adds every game object held in the campaign cache with the given id to the team units, through
 * an add that checks for duplicate ids, and logs how many cache entries were processed.
 */
package com.fenveno.domain.campaign.command;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.campaign.command.base.CommandExecutable;
import com.fenveno.engine.campaign.CampaignEngine;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;

public class RetrieveUnitsCacheCommand extends CommandExecutable
{
	private static final long serialVersionUID = 1L;
	
	private static final Logger logger = LoggerFactory.getLogger(RetrieveUnitsCacheCommand.class.getSimpleName());
	
	private final String _cacheId;
	
	public RetrieveUnitsCacheCommand(String cacheId)
	{
		_cacheId = cacheId;
	}

	@Override
	public void execute(CampaignEngine campaignEngine)
	{
		CampaignTransferableData campaignData = campaignEngine.getCampaignData();
		
		GameObject[] gameObjectsCache = campaignData.getCacheGameObjects(_cacheId);
		int counter = 0;
		for (GameObject gameObject : gameObjectsCache)
		{
			campaignData.addTeamGameObjectNoIdDuplicate(gameObject);
			// Counts each cache entry, whether or not the add accepted it.
			counter++;
		}
		
		logger.debug("Retrieved " + counter + " game objects from cache");
	}

	@Override
	public boolean isShowMessage()
	{
		// Runs without showing a message.
		return false;
	}

}
