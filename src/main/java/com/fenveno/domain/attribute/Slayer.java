/*
 * Defines a slayer bonus tied to a lower-cased race, described as an attack bonus against that
 * race. A static helper may grant one to a campaign unit after a kill. The helper turns the unit's
 * kill count into a chance and checks the killer and the victim. If everything passes, it adds a
 * Slayer for the victim's race, awards bonus experience and broadcasts a turn-log message.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.EnhancementAttribute;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.StringHelper;

import java.util.Locale;

public final class Slayer extends EnhancementAttribute {

	private static final long serialVersionUID = -597241526603888413L;

	public static final String TYPE = Slayer.class.getSimpleName();

	public static final int EXPERIENCEPOINTS_BONUS = 100;
	
	public static final int ATTACKBONUS = 3;

	public static final int MIN_KILLS_COUNT = 4;

	public static final double GAIN_CHANCE = 0.2;

	private final String _raceType;
	
	public Slayer() {
		this("Soldiers");
	}

	@Override
	public String getAttributeString() {
		// The race is written in its lower-cased form, for example "Slayer,orcs".
		return this.getType() + "," + _raceType;
	}
	
	public Slayer(String raceType) {
		super(60,0,0,Integer.MAX_VALUE,0,0,0,0,0,0.0,false);
		// A fixed locale keeps the lower-casing independent of the default locale. getNameString
		// capitalizes only the first character back, so "Orcs" is stored as "orcs" and named "Orcs
		// Slayer".
		_raceType = raceType.toLowerCase(Locale.US);
	}
	
	@Override
	public String getInfoString() {
		return getNameString();
	}

	
	@Override
	public String getNameString() {
		return StringHelper.capitalizeFirstCharacter(_raceType) + " Slayer";
	}
	
	@Override
	public String getDescriptionHtml() {
		return getBonusAttackVsXXX(ATTACKBONUS, StringHelper.capitalizeFirstCharacter(_raceType));
	}
	
	public String getRaceType() {
		return _raceType;
	}

	public static void gainSlayerRandomly(GameObject gameObject, GameObject killedGameObject, ObjectRegistry objectRegistry) {
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		CampaignTransferableData campaignData = engine.getOriginalCampaignData();

		// Example: 6 kills give (6 - 4) * 0.2 = 0.4 as the chance passed to Dice.checkSuccess, and
		// 4 kills give 0.
		final int killsToConsiderCount = gameObject.getKillsCounter();

		// increase probability for slayer for further kills
		double slayerChance = (killsToConsiderCount - MIN_KILLS_COUNT) * GAIN_CHANCE;

		// only campaign units of the campaign team can gain a slayer
		if (campaignData != null && gameObject.getBattleTeamId().equals(campaignData.getTeamId()) && !killedGameObject.isStatic() && !killedGameObject.hasActiveAttribute(Passive.TYPE, true)
				&& !gameObject.hasActiveAttribute(Slayer.TYPE) && Dice.checkSuccess(slayerChance) && !gameObject.hasActiveAttribute(Summoned.TYPE, true)
				&& !gameObject.hasActiveAttribute(StoneForm.TYPE, true) && !gameObject.hasActiveAttribute(PossessedV2.TYPE, true)) {
			// Because && short-circuits, the dice roll happens only after the campaign, team,
			// victim and existing-Slayer checks pass. The Summoned, StoneForm and PossessedV2
			// checks come after the roll.
			String race = killedGameObject.getRace();

			// races that never grant a slayer
			if (StringHelper.nonEmptyTrimmed(race) && !"Peasants".equals(race) && !"Plants".equals(race) && !"Pigs".equals(race) && !"Chickens".equals(race)) {
				// The victim's race becomes the new Slayer's race. The earlier Slayer.TYPE check
				// means this helper adds one only to a unit with no active Slayer.
				Slayer slayer = new Slayer(race);
				gameObject.addActiveAttribute(slayer);

				gameObject.addExperience(Slayer.EXPERIENCEPOINTS_BONUS, true, objectRegistry);
				TurnLogHelper.broadcastTurnLogMessage(gameObject.getName() + " received " + slayer.getNameString() + "!", objectRegistry);
			}
		}
	}

}
