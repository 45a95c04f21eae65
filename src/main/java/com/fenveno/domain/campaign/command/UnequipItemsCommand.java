/*
 * Moves items from every team and extra unit that matches a name, type or race into the campaign's
 * items cache, optionally only the cursed ones. The two arrays are merged into a local array so
 * both are handled in one pass, and the unit arrays themselves are not rebuilt. The
 * script-variable cache is invalidated once, after all units are processed.
 */
package com.fenveno.domain.campaign.command;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.campaign.command.base.CommandExecutable;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.campaign.CampaignEngine;
import com.fenveno.utils.ArrayHelper;

public class UnequipItemsCommand extends CommandExecutable {

	private static final long serialVersionUID = 1L;
	
	private final String _gameObjectNameOrTypeOrRace;
	private final boolean _onlyCursedItems;

	public UnequipItemsCommand(String gameObjectNameOrTypeOrRace, boolean onlyCursedItems) {
		_gameObjectNameOrTypeOrRace = gameObjectNameOrTypeOrRace;
		_onlyCursedItems = onlyCursedItems;
	}

	@Override
	public void execute(CampaignEngine campaignEngine) {
		CampaignTransferableData campaignData = campaignEngine.getCampaignData();

		GameObject[] teamAndExtraGameObjects = campaignData.getTeamGameObjects();
		teamAndExtraGameObjects = ArrayHelper.mergeArrays(new GameObject[][] { teamAndExtraGameObjects, campaignData.getExtraGameObjects() });

		for (GameObject gameObject : teamAndExtraGameObjects) {
			if (GameObjectHelper.matchesGameObjectNameOrTypeOrRaceOrRace(_gameObjectNameOrTypeOrRace, gameObject)) {
				// The cursed-only flag goes in as the fourth argument; the third is false here,
				// while the upgrade command passes true.
				GameObjectHelper.moveGameObjectItemsToItemsCache(gameObject, campaignData, false, _onlyCursedItems);
			}
		}

		campaignData.invalidateScriptVariablesCache();
	}

	@Override
	public boolean isShowMessage() {
		return false;
	}

}
