/*
 * Gives up to a requested number of permanent wounds, at most one per pass over each unit, to
 * matching team and extra units in random order. Nothing happens when permanent wounds are
 * disabled for the campaign. Otherwise the script-variable cache is invalidated afterwards.
 */
package com.fenveno.domain.campaign.command;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.campaign.command.base.CommandExecutable;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.campaign.CampaignEngine;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.ArrayHelper;

public class GiveUnitPermanentWoundCommand extends CommandExecutable {

	private static final long serialVersionUID = 1L;
	private static final Logger logger = LoggerFactory.getLogger(GiveUnitPermanentWoundCommand.class.getSimpleName());

	private final String _gameObjectNameOrTypeOrRace;
	private final int _count;


	public GiveUnitPermanentWoundCommand(String gameObjectNameOrTypeOrRace, int count) {
		_gameObjectNameOrTypeOrRace = gameObjectNameOrTypeOrRace;
		_count = count;
	}

	@Override
	public void execute(final CampaignEngine campaignEngine) {
		CampaignTransferableData campaignData = campaignEngine.getCampaignData();

		// This early return also skips the cache invalidation at the end.
		if (campaignData.isPermanentWoundsEnabled() == false) {
			if (logger.isDebugEnabled()) {
				logger.debug("Permannt wounds disabled, will not give to unit");
			}

			return;
		}

		// Counts only successful wounds, so a matching unit that does not take a wound does not
		// use up the count and later matches are still tried.
		int iCount = 0;
		GameObject[] teamAndExtraGameObjects = campaignData.getTeamGameObjects();
		teamAndExtraGameObjects = ArrayHelper.mergeArrays(new GameObject[][] {teamAndExtraGameObjects, campaignData.getExtraGameObjects()});
		// Shuffling spreads the wounds over different matching units each time, instead of always
		// hitting the first ones in team-then-extra order.
		teamAndExtraGameObjects = ArrayHelper.shuffle(teamAndExtraGameObjects);

		for (GameObject gameObject : teamAndExtraGameObjects) {
			// A count of zero or less gives no wounds at all.
			if (iCount >= _count) {
				break;
			}

			if (GameObjectHelper.matchesGameObjectNameOrTypeOrRaceOrRace(_gameObjectNameOrTypeOrRace, gameObject)) {
				boolean result = gameObject.gainPermanentWoundRandomly(1.0, null);
				if (result) {
					++iCount;
					logger.debug("Added permanent wound to unit [" + _gameObjectNameOrTypeOrRace + "]");
				}
			}
		}

		campaignData.invalidateScriptVariablesCache();
	}

	@Override
	public boolean isShowMessage() {
		return false;
	}
}
