/*
 * Replaces each matching team and extra unit, optionally only heroes, with the object returned by
 * upgrading it to a new type, then moves that object's items into the items cache. Unlike removal
 * there is no count limit, and each array returned by a getter is edited slot by slot instead of
 * being rebuilt and set back. Afterwards the new type is recorded as known and the script-variable
 * cache is invalidated.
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

public class UpgradeUnitCommand extends CommandExecutable {

	private static final long serialVersionUID = 1L;
	
	private static final Logger logger = LoggerFactory.getLogger(UpgradeUnitCommand.class.getSimpleName());
	
	private final String _gameObjectNameOrTypeOrRace;
	private final String _newGameObjectType;
	/**
	 * When true, a matching unit without an active Hero attribute is left untouched.
	 */
	final boolean _onlyHeroes;

	public UpgradeUnitCommand(String gameObjectNameOrTypeOrRace, String newGameObjectType, boolean onlyHeroes) {
		_gameObjectNameOrTypeOrRace = gameObjectNameOrTypeOrRace;
		_newGameObjectType = newGameObjectType;
		_onlyHeroes = onlyHeroes;
	}

	@Override
	public void execute(CampaignEngine campaignEngine) {
		CampaignTransferableData campaignData = campaignEngine.getCampaignData();
		
		GameObject[] teamGameObjects = campaignData.getTeamGameObjects();
		// An indexed loop is used so the upgraded object can be written back into the same slot it
		// came from.
		for (int i = 0; i < teamGameObjects.length; i++) {
			if (GameObjectHelper.matchesGameObjectNameOrTypeOrRaceOrRace(_gameObjectNameOrTypeOrRace, teamGameObjects[i]) && 
					(!_onlyHeroes || teamGameObjects[i].hasActiveAttribute(Hero.TYPE, true))) {
				teamGameObjects[i] = teamGameObjects[i].upgradeGameObjectType(_newGameObjectType);
				// Runs on the replacement just stored in the slot, not on the unit as it was
				// before the upgrade.
				GameObjectHelper.moveGameObjectItemsToItemsCache(teamGameObjects[i], campaignData, true, false);
				if (logger.isDebugEnabled()) {
					logger.debug("Upgraded unit " + teamGameObjects[i] + " (only heroes=" + _onlyHeroes + ")");
				}
			}
		}
		
		GameObject[] extraGameObjects = campaignData.getExtraGameObjects();
		for (int i = 0; i < extraGameObjects.length; i++) {
			if (GameObjectHelper.matchesGameObjectNameOrTypeOrRaceOrRace(_gameObjectNameOrTypeOrRace, extraGameObjects[i]) && 
					(!_onlyHeroes || extraGameObjects[i].hasActiveAttribute(Hero.TYPE, true))) {
				extraGameObjects[i] = extraGameObjects[i].upgradeGameObjectType(_newGameObjectType);
				GameObjectHelper.moveGameObjectItemsToItemsCache(extraGameObjects[i], campaignData, true, false);
				if (logger.isDebugEnabled()) {
					logger.debug("Upgraded unit " + extraGameObjects[i] + " (only heroes=" + _onlyHeroes + ")");
				}
			}
		}
		
		// Recorded once even when no unit matched.
		campaignData.addKnownGameObjectType(_newGameObjectType);
		campaignData.invalidateScriptVariablesCache();
	}

	@Override
	public boolean isShowMessage() {
		return false;
	}
	
}
