/*
 * Grants experience to every team and extra game object that matches a name, type or race filter,
 * then invalidates the campaign's script-variable cache. A non-direct award is scaled by the
 * campaign experience multiplier and a feature ratio, with a separate ratio for team and extra
 * objects. A positive award never rounds down to zero. A direct award is applied unchanged. For
 * team members with an active Hero attribute, a non-direct award may be pulled back just below an
 * evolve price, using a random source seeded from the current level name.
 */
package com.fenveno.domain.campaign.command;

import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.GameObjectAttribute;
import com.fenveno.domain.attribute.Hero;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.campaign.command.base.CommandExecutable;
import com.fenveno.domain.helper.GameObjectAttributeHelper;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.campaign.CampaignEngine;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.RandomHelper;

import java.util.Random;

import org.apache.commons.math3.util.FastMath;

public class GiveUnitExperienceCommand extends CommandExecutable {

	private static final long serialVersionUID = 1L;
	private static final Logger logger = LoggerFactory.getLogger(GiveUnitExperienceCommand.class.getSimpleName());
	private static final Random random = RandomHelper.createRandom();

	private final String _gameObjectNameOrTypeOrRace;
	private final int _experience;
	private final boolean _direct;

	public GiveUnitExperienceCommand(String gameObjectNameOrTypeOrRace, int experience, boolean direct) {
		_gameObjectNameOrTypeOrRace = gameObjectNameOrTypeOrRace;
		_experience = experience;
		_direct = direct;
	}

	@Override
	public void execute(final CampaignEngine campaignEngine) {
		CampaignTransferableData campaignData = campaignEngine.getCampaignData();

		// A fresh Random seeded with the level name's hashCode is built on every execute, so each
		// run within the same level draws the same sequence; the shared static Random is used only
		// when no level name is set.
		Random pseudoRandom;
		if (campaignData.getCurrentLevelName() != null) {
			pseudoRandom = new Random(campaignData.getCurrentLevelName().hashCode());
		} else {
			pseudoRandom = random;
		}

		int experienceTeamGameObjects;
		// Example: experience 10, multiplier 1.0, ratio 0.05 gives 0.5, which the int cast
		// truncates to 0, so the floor below raises it to 1. A negative or zero input is not
		// floored.
		if (!_direct) {
			experienceTeamGameObjects = (int) (_experience * campaignData.getCampaignExperienceMultiplier() * FeatureManager.GAMEOBJECT_EXPERIENCEFROMTEAMCAMPAIGNRATIO
					.getValue().doubleValue());
			if (_experience > 0 && experienceTeamGameObjects < 1) {
				experienceTeamGameObjects = 1;
			}
		} else {
			experienceTeamGameObjects = _experience;
		}

		for (GameObject gameObject : campaignData.getTeamGameObjects()) {
			if (GameObjectHelper.matchesGameObjectNameOrTypeOrRaceOrRace(_gameObjectNameOrTypeOrRace, gameObject)) {
				// Captured before the award so that a later cut can never leave the unit below
				// what it had before this command.
				int originalExperience = gameObject.getExperience();
				gameObject.addExperience(experienceTeamGameObjects, _direct, null);
				logger.debug("Added experience (" + experienceTeamGameObjects + ") to [" + gameObject.getName() + "]");

				// Read back from the object after addExperience rather than computed locally, and
				// used as the basis for the cut check.
				int resultGameObjectExperience = gameObject.getExperience();

				// hero has 50% chance to lose part of the gained experience
				double cutExperienceChance;
				if (gameObject.hasActiveAttribute(Hero.TYPE, true)) {
					cutExperienceChance = 0.5;
				} else {
					cutExperienceChance = 0.0;
				}

				// cut exp below next level limit
				if (!_direct && Dice.checkSuccess(cutExperienceChance, pseudoRandom)) {
					int nextExperienceCutValue = 0;
					GameObjectAttribute[] evolveableAttributtes = gameObject
							.getActiveAndEnabledEvolveableGameObjectAttributes(4611686018427387903L);
					// The cut value is the experience price of the first attribute after sorting,
					// taken from the filtered list if it has any entries, otherwise from the whole
					// sorted list; it stays 0 when the unit has no evolveable attributes, which
					// disables the cut.
					GameObjectAttributeHelper.sortByExperiencePrice(evolveableAttributtes);

					GameObjectAttribute[] attributesUpgradeLevel = GameObjectAttributeHelper
							.filterByUpgradeLevelAttribute(evolveableAttributtes, false);
					if (attributesUpgradeLevel.length > 0) {
						nextExperienceCutValue = attributesUpgradeLevel[0].getExperiencePrice();
					}

					if (nextExperienceCutValue == 0 && evolveableAttributtes.length > 0) {
						nextExperienceCutValue = evolveableAttributtes[0].getExperiencePrice();
					}

					int nextExperienceMaxCut = FeatureManager.NEXTLEVELEXPERIENCE_CUT_LIMIT.getValue().intValue();

					// A cut happens only when the new experience has passed the cut value by less
					// than NEXTLEVELEXPERIENCE_CUT_LIMIT. Example: cut value 100, limit 50, result
					// 120 gives 100 minus 1 to 15, so 85 to 99. With an original experience of 90,
					// the max below then gives 90 to 99.
					if (nextExperienceCutValue > 0 && resultGameObjectExperience > nextExperienceCutValue
							&& nextExperienceCutValue + nextExperienceMaxCut > resultGameObjectExperience) {
						// nextInt(15) + 1 yields a value from 1 to 15 inclusive.
						resultGameObjectExperience = nextExperienceCutValue - (pseudoRandom.nextInt(15) + 1);
						resultGameObjectExperience = FastMath.max(originalExperience, resultGameObjectExperience);
						gameObject.setExperience(resultGameObjectExperience);

						logger.debug(
								"Adjusted experience (" + resultGameObjectExperience + ") of [" + gameObject.getName() + "]");
					}
				}
			}
		}

		// Same scaling and floor of 1 as the team amount, but using the extra-object ratio.
		int experienceExtraGameObjects;
		if (!_direct) {
			experienceExtraGameObjects = (int) (_experience * campaignData.getCampaignExperienceMultiplier() * FeatureManager.GAMEOBJECT_EXPERIENCEFROMEXTRACAMPAIGNRATIO
					.getValue().doubleValue());
			if (_experience > 0 && experienceExtraGameObjects < 1) {
				experienceExtraGameObjects = 1;
			}
		} else {
			experienceExtraGameObjects = _experience;
		}

		for (GameObject gameObject : campaignData.getExtraGameObjects()) {
			if (GameObjectHelper.matchesGameObjectNameOrTypeOrRaceOrRace(_gameObjectNameOrTypeOrRace, gameObject)) {
				gameObject.addExperience(experienceExtraGameObjects, _direct, null);
				logger.debug("Added experience (" + experienceExtraGameObjects + ") to extra game object [" + gameObject.getName() + "]");
			}
		}

		// Runs even when nothing matched.
		campaignData.invalidateScriptVariablesCache();
	}

	@Override
	public boolean isShowMessage() {
		return false;
	}
}
