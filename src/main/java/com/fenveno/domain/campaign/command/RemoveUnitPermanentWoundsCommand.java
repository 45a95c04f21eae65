/*
 * Clears permanent wounds from every team and extra unit that matches the filter, also removing
 * each one's Recovery attribute, then invalidates the script-variable cache.
 */
package com.fenveno.domain.campaign.command;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.Recovery;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.campaign.command.base.CommandExecutable;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.campaign.CampaignEngine;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.ArrayHelper;

public class RemoveUnitPermanentWoundsCommand extends CommandExecutable {

	private static final long serialVersionUID = 1L;
	private static final Logger logger = LoggerFactory.getLogger(RemoveUnitPermanentWoundsCommand.class.getSimpleName());

	private final String _gameObjectNameOrTypeOrRace;


	public RemoveUnitPermanentWoundsCommand(String gameObjectNameOrTypeOrRace) {
		_gameObjectNameOrTypeOrRace = gameObjectNameOrTypeOrRace;
	}

	@Override
	public void execute(final CampaignEngine campaignEngine) {
		CampaignTransferableData campaignData = campaignEngine.getCampaignData();

		GameObject[] teamAndExtraGameObjects = campaignData.getTeamGameObjects();
		// Merged in team-then-extra order without shuffling, since every match is processed and
		// order does not limit the outcome.
		teamAndExtraGameObjects = ArrayHelper.mergeArrays(new GameObject[][] {teamAndExtraGameObjects, campaignData.getExtraGameObjects()});

		for (GameObject gameObject : teamAndExtraGameObjects) {
			if (GameObjectHelper.matchesGameObjectNameOrTypeOrRaceOrRace(_gameObjectNameOrTypeOrRace, gameObject)) {
				// Both the Recovery attribute and the permanent wound are removed for each match.
				gameObject.removeActiveAttribute(Recovery.TYPE);
				gameObject.removePermanentWound();

				logger.debug("Removed permanent wounds from unit [" + _gameObjectNameOrTypeOrRace + "]");
			}
		}

		// Invalidated even when no unit matched.
		campaignData.invalidateScriptVariablesCache();
	}

	@Override
	public boolean isShowMessage() {
		return false;
	}
}
