/*
 * Removes up to a set number of units that match a name, type or race from the campaign, scanning
 * the team array first and then the extra array, and optionally moving each removed unit's items
 * into the items cache. Both scans share one removal counter, so matching team units are taken
 * before matching extra units and the total never exceeds the count. Each array is rebuilt from
 * the units that were kept and written back through its setter.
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

public class RemoveUnitsCommand extends CommandExecutable {

	private static final long serialVersionUID = 1L;
	
	private static final Logger logger = LoggerFactory.getLogger(RemoveUnitsCommand.class.getSimpleName());
	
	private final String _gameObjectNameOrTypeOrRace;
	private final boolean _moveItemsToCache;
	private final boolean _dontRemoveHeroes;
	/**
	 * Upper bound on removals across both arrays together; zero or a negative value removes
	 * nothing because the counter starts at zero.
	 */
	private final int _count;

	public RemoveUnitsCommand(String gameObjectNameOrTypeOrRace, boolean moveItemsToCache, boolean dontRemoveHeroes, int count) {
		_gameObjectNameOrTypeOrRace = gameObjectNameOrTypeOrRace;
		_moveItemsToCache = moveItemsToCache;
		_dontRemoveHeroes = dontRemoveHeroes;
		_count = count;
	}

	@Override
	public void execute(CampaignEngine campaignEngine) {
		CampaignTransferableData campaignData = campaignEngine.getCampaignData();

		// Shared by both loops: with a count of 3 and two matching team units, only one matching
		// extra unit is removed.
		int iCount = 0;

		GameObject[] teamGameObjects = campaignData.getTeamGameObjects();
		List<GameObject> teamGameObjectsList = new ArrayList<GameObject>();
		for (GameObject gameObject : teamGameObjects) {
			// Once the counter reaches the count, later matches fall into the else branch and are
			// kept. When heroes are protected, a unit with an active Hero attribute is kept even
			// if it matches.
			if (iCount < _count && GameObjectHelper.matchesGameObjectNameOrTypeOrRaceOrRace(_gameObjectNameOrTypeOrRace, gameObject) && 
					(!_dontRemoveHeroes || !gameObject.hasActiveAttribute(Hero.TYPE, true))) {
				if (_moveItemsToCache) {
					// Runs while the unit is still at hand, before it is left out of the rebuilt
					// array.
					GameObjectHelper.moveGameObjectItemsToItemsCache(gameObject, campaignData, false, false);
				}
				iCount++;
				if (logger.isDebugEnabled()) {
					logger.debug("Removed unit " + gameObject);
				}
			} else {
				teamGameObjectsList.add(gameObject);
			}
		}
		// Kept units stay in their original order; the empty array only tells toArray the element
		// type.
		campaignData.setTeamGameObjects(teamGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY));

		GameObject[] extraGameObjects = campaignData.getExtraGameObjects();
		List<GameObject> extraGameObjectsList = new ArrayList<GameObject>();
		for (GameObject gameObject : extraGameObjects) {
			if (iCount < _count && GameObjectHelper.matchesGameObjectNameOrTypeOrRaceOrRace(_gameObjectNameOrTypeOrRace, gameObject) && 
					(!_dontRemoveHeroes || !gameObject.hasActiveAttribute(Hero.TYPE, true))) {
				if (_moveItemsToCache) {
					GameObjectHelper.moveGameObjectItemsToItemsCache(gameObject, campaignData, false, false);
				}
				iCount++;
				if (logger.isDebugEnabled()) {
					logger.debug("Removed unit " + gameObject);
				}
			} else {
				extraGameObjectsList.add(gameObject);
			}
		}
		campaignData.setExtraGameObjects(extraGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY));
		
		logger.debug("Removed units (do not remove heroes: " + _dontRemoveHeroes + ")");
	}

	@Override
	public boolean isShowMessage() {
		return false;
	}
	
}
