/*
 * Removes one attribute type from every team and extra unit that matches the filter, then
 * invalidates the script-variable cache. Unlike the wound command, there is no limit on how many
 * units it affects and no shuffling.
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

public class RemoveUnitAttributeCommand extends CommandExecutable {

	private static final long serialVersionUID = 1L;
	private static final Logger logger = LoggerFactory.getLogger(RemoveUnitAttributeCommand.class.getSimpleName());

	private final String _gameObjectNameOrTypeOrRace;
	private final String _attributeType;

	public RemoveUnitAttributeCommand(String gameObjectNameOrTypeOrRace, String attributeType) {
		_gameObjectNameOrTypeOrRace = gameObjectNameOrTypeOrRace;
		_attributeType = attributeType;
	}

	@Override
	public void execute(final CampaignEngine campaignEngine) {
		CampaignTransferableData campaignData = campaignEngine.getCampaignData();

		GameObject[] teamAndExtraGameObjects = campaignData.getTeamGameObjects();
		// Team units come first, then extra units, so both groups are treated the same way.
		teamAndExtraGameObjects = ArrayHelper.mergeArrays(new GameObject[][] {teamAndExtraGameObjects, campaignData.getExtraGameObjects()});

		for (GameObject gameObject : teamAndExtraGameObjects) {
			if (GameObjectHelper.matchesGameObjectNameOrTypeOrRaceOrRace(_gameObjectNameOrTypeOrRace, gameObject)) {
				gameObject.removeActiveAttribute(_attributeType);

				// Logs the filter string, not the unit's own name, so several matches produce
				// identical lines.
				logger.debug("Removed attribute [" + _attributeType + "] from unit [" + _gameObjectNameOrTypeOrRace + "]");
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
