/*
 * Removes up to a set number of units that match a race string, first from the campaign's team
 * units and then from its extra units, and writes each filtered array back to the campaign data.
 * One counter is shared by both passes, so team units use up the limit before any extra unit is
 * considered. Heroes can be spared, and a removed unit's items can be moved into the items cache
 * first.
 */
package com.fenveno.domain.campaign.command;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.Hero;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.campaign.command.base.CommandExecutable;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.campaign.CampaignEngine;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class RemoveUnitsByRaceCommand extends CommandExecutable
{
	private static final long serialVersionUID = 1L;
	
	private static final Logger logger = LoggerFactory.getLogger(RemoveUnitsByRaceCommand.class.getSimpleName());
	
	private final String _gameObjectRace;
	private final boolean _moveItemsToCache;
	private final boolean _dontRemoveHeroes;
	/**
	 * Upper limit on removals across both lists together; zero or a negative value removes
	 * nothing.
	 */
	private final int _count;
	
	public RemoveUnitsByRaceCommand(String gameObjectRace, boolean moveItemsToCache, boolean dontRemoveHeroes,
			int count)
	{
		_gameObjectRace = gameObjectRace;
		_moveItemsToCache = moveItemsToCache;
		_dontRemoveHeroes = dontRemoveHeroes;
		_count = count;
	}
	
	@Override
	public void execute(CampaignEngine campaignEngine)
	{
		CampaignTransferableData campaignData = campaignEngine.getCampaignData();
		// Not reset between the two loops: with a count of 3 and two matching team units, at most
		// one extra unit is removed.
		int iCount = 0;
		
		GameObject[] teamGameObjects = campaignData.getTeamGameObjects();
		List<GameObject> teamGameObjectsList = new ArrayList<GameObject>();
		for (GameObject gameObject : teamGameObjects)
		{
			// Once the limit is reached, later matches fail this test and are kept.
			if (iCount < _count && GameObjectHelper.matchesGameObjectNameOrTypeOrRaceOrRace(_gameObjectRace, gameObject))
			{
				// Do not remove heroes if ordered so
				if (!_dontRemoveHeroes || !gameObject.hasActiveAttribute(Hero.TYPE))
				{
					if (_moveItemsToCache)
					{
						// Items are moved out before the unit leaves the list.
						GameObjectHelper.moveGameObjectItemsToItemsCache(gameObject, campaignData, false, false);
					}
					iCount++;
					
					if (logger.isDebugEnabled())
					{
						logger.debug("Removed unit " + gameObject);
					}
					// Skipping the add below is what drops the unit from the rebuilt list.
					continue;
				}
			}
			
			// No need to remove object, so keep in the list
			teamGameObjectsList.add(gameObject);
		}
		// Writes back only the kept units; if all were removed, this stores an empty array.
		campaignData.setTeamGameObjects(teamGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY));
		
		GameObject[] extraGameObjects = campaignData.getExtraGameObjects();
		List<GameObject> extraGameObjectsList = new ArrayList<GameObject>();
		for (GameObject gameObject : extraGameObjects)
		{
			// Same rules as the team pass, continuing from the count already reached there.
			if (iCount < _count && GameObjectHelper.matchesGameObjectNameOrTypeOrRaceOrRace(_gameObjectRace, gameObject))
			{
				// Do not remove heroes if ordered so
				if (!_dontRemoveHeroes || !gameObject.hasActiveAttribute(Hero.TYPE))
				{
					if (_moveItemsToCache)
					{
						GameObjectHelper.moveGameObjectItemsToItemsCache(gameObject, campaignData, false, false);
					}
					iCount++;
					
					if (logger.isDebugEnabled())
					{
						logger.debug("Removed unit " + gameObject);
					}
					continue;
				}
			}
			
			// No need to remove object, so keep in the list
			extraGameObjectsList.add(gameObject);
		}
		campaignData.setExtraGameObjects(extraGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY));
		
		logger.debug("Removed units (do not remove heroes: " + _dontRemoveHeroes + ")");
	}
	
	@Override
	public boolean isShowMessage()
	{
		// Runs without showing a message.
		return false;
	}

}
