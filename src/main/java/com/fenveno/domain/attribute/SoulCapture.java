/*
 * Grants magic points to one bearer of Soul Capture or Improved Soul Capture when a qualifying
 * living unit dies on the battle board. The static actionGameObjectDeath hook does the work. It
 * rejects non-living or summoned victims, filters the board for eligible bearers and picks one at
 * random with the shared generator. It then raises that bearer's MP, and for the improved form
 * moves experience from the victim. Next it broadcasts animation and board-update events to every
 * controller, and in a campaign it may roll a soul trophy for a Necromancer hero. The instance
 * methods supply tooltip text and let the improved attribute replace this one.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.GlobalAttribute;
import com.fenveno.domain.attribute.base.ItemAttribute;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.RandomHelper;
import com.fenveno.utils.StringHelper;

import java.util.Random;
import java.util.Set;

public class SoulCapture extends GlobalAttribute {
	private static final long serialVersionUID = -3004299851249271715L;

	public static final String TYPE = SoulCapture.class.getSimpleName();

	/**
	 * One generator shared by all deaths, used only to pick the receiving bearer when several
	 * qualify.
	 */
	private static final Random random = RandomHelper.createRandom();

	/**
	 * Base MP gain for a plain bearer; a bearer with the improved attribute gets 3 instead in
	 * actionGameObjectDeath.
	 */
	public static final int PLUS_MP = 1;

	// ====
	
	public SoulCapture() {
		super(true,
				Integer.MAX_VALUE,
				Integer.MAX_VALUE,
				false,
				0);
	}

	@Override
	public String getDescriptionHtml() {
		StringBuilder builder = new StringBuilder();
		builder.append("&nbsp;\u2022 ").append(StringHelper.toPlusMinusValueString(PLUS_MP)).append(" MP whenever a living unit dies<br>");
		builder.append("&nbsp;\u2022 ").append(StringHelper.toPercent(0.2)).append(" chance of Soul trophy (Necromancer hero only)<br>");
		builder.append("<i>The deaths of Plants, Demons, Undead, Constructs, Elementals or</i><br><i>summoned units won't generate souls.</i><br>");
		builder.append("<i>(when several units with Soul Capture are present, the receiver is selected randomly)</i>");
		return builder.toString();
	}
	
	@Override
	public String getNameString() {
		return "Soul Capture";
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (aura)";
	}

	/**
	 * Dropped as soon as the improved type is among the object's current attributes, so a unit
	 * never keeps both; otherwise the base class decides.
	 */
	@Override
	public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {
		// NOTE: this attribute is replaced by ImprovedSoulCapture
		if (currentAttributeTypes.contains(ImprovedSoulCapture.TYPE)) {
			return true;
		}
		return super.isToRemove(gameObject, currentAttributeTypes);
	}

	/**
	 * Nothing happens on board updates; this attribute acts only through the static death hook
	 * below.
	 */
	@Override
	public void actionActivateGlobalAttributeOnUpdate(BattleBoard battleBoard, boolean isNewBattle) {
		// do nothing
	}

	// ====

	public static void actionGameObjectDeath(GameObject deadGameObject, ObjectRegistry objectRegistry) {
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		// Null outside a campaign, which later skips the whole trophy roll.
		CampaignTransferableData campaignData = engine.getOriginalCampaignData();

		// only non-summoned, non-passive, non-static living units (no plants, undead, constructs, demons, elementals) generate souls
		if (!deadGameObject.hasActiveAttribute(Undead.TYPE)
			&& !deadGameObject.hasActiveAttribute(Construct.TYPE)
			&& !deadGameObject.hasActiveAttribute(Summoned.TYPE, true)
			&& !deadGameObject.hasActiveAttribute(Demon.TYPE)
			&& !deadGameObject.hasActiveAttribute(Plant.TYPE)
			&& !deadGameObject.hasActiveAttribute(Elemental.TYPE)
			&& !deadGameObject.hasActiveAttribute(Passive.TYPE, true)
			&& !deadGameObject.isStatic()) {

			// Starts from every object on the board, and each filter step below narrows the array
			// further.
			GameObject[] gameObjects = battleBoard.getGameObjects();

			// NOTE: The search below is not limited to any team.

			// filtering: find Soul Capture bearers (basic or improved) other than the dead one
			// that are not disabled and whose MP can still be increased
			gameObjects = GameObjectHelper.filterByGameObject(gameObjects, deadGameObject, true);
			gameObjects = GameObjectHelper.filterByDeadStatus(gameObjects, true);	
			GameObject[] soulCaptureGameObjects = GameObjectHelper.filterByAttributes(gameObjects, new String[] {SoulCapture.TYPE, ImprovedSoulCapture.TYPE}, false);
			soulCaptureGameObjects = GameObjectHelper.filterByAttributes(soulCaptureGameObjects, new String[] {StoneForm.TYPE, Paralyzed.TYPE, SleepV2.TYPE, NoAction.TYPE, Invisibility.TYPE}, true);
			soulCaptureGameObjects = GameObjectHelper.filterByNonMaxMagicPoints(soulCaptureGameObjects, false);

			// Empty when no bearer qualifies, for example when every bearer is already at max MP;
			// the death then yields nothing at all.
			if (soulCaptureGameObjects.length == 0) {
				// do nothing
				return;
			}

			// randomly select one of the gameobjects from the filtered set
			GameObject selectedGameObject = soulCaptureGameObjects[random.nextInt(soulCaptureGameObjects.length)];
			
			// verify that the selected GameObject is alive (did not die yet)
			if (selectedGameObject.isDead()) {
				// do nothing
				return;
			}

			// IMPORTANT: implicit bonuses from Improved Soul Capture attribute
			int plusExperience = 0;
			// Defaults for a plain bearer: +1 MP and no experience moved.
			int plusMagicPoints = PLUS_MP;
			
			if (selectedGameObject.hasActiveAttribute(ImprovedSoulCapture.TYPE)) {
				// for "Improved Soul Capture" the bearer steals experience points from the deceased
				plusExperience = ImprovedSoulCapture.STEAL_EXPERIENCE_DICE.throwDice();
				// The dice roll is capped at the victim's experience so the victim never drops
				// below zero: a victim with 5 experience and a roll of 8 gives 5, leaving the
				// victim at 0.
				if (plusExperience > deadGameObject.getExperience()) {
					plusExperience = deadGameObject.getExperience();
				}
				plusMagicPoints = 3;
			}
			
			// increase magic points statistics of the found GameObject
			int magicPoints = selectedGameObject.getMagicPoints() + plusMagicPoints;
			// Example: an improved bearer at 9 MP with battle max 10 gets 9 + 3 = 12, which is
			// clamped to 10.
			if (magicPoints > selectedGameObject.getBattleMaxMagicPoints()) {
				// MP can't ever be higher than selected Battle max MP
				magicPoints = selectedGameObject.getBattleMaxMagicPoints();
			}
			selectedGameObject.setMagicPoints(magicPoints);

			// For a plain bearer plusExperience is 0, so these two calls move no experience.
			deadGameObject.setExperience(deadGameObject.getExperience() - plusExperience);
			selectedGameObject.addExperience(plusExperience, false, objectRegistry);

			AnimationEvent animationEvent = gameEventFactory.createSoulCaptureGameObjectAnimationEvent(selectedGameObject.getId());
			engine.processEventOnAllControllers(animationEvent);
			
			// Built after MP and experience change, so the board update it carries reflects the
			// new values.
			GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
			engine.processEventOnAllControllers(newEvent);
			
			String resultText = selectedGameObject.getName() + " captured soul (" + deadGameObject.getName() + ")";
			TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

			// campaign only: try for trophy loot for the gameobject that collected soul
			if (campaignData != null) {
				// Only a hero of the exact race string "Necromancers" can earn trophies.
				if (selectedGameObject.hasActiveAttribute(Hero.TYPE, true)
					&& "Necromancers".equals(selectedGameObject.getRace())) {

					ItemAttribute soulItem = SoulItem.createSoulItem(deadGameObject);
					
					double soulGainChance;
					// The base chance follows the soul item's rarity: 0.40 for rare, 1.0 for
					// legendary or relic, 0.20 for anything else.
					switch (soulItem.getItemRarity()) {
						case ItemAttribute.ITEM_RARITY_RARE:
							soulGainChance = 0.40;
							break;
						case ItemAttribute.ITEM_RARITY_LEGENDARY:
						case ItemAttribute.ITEM_RARITY_RELIC:
							soulGainChance = 1.0;
							break;
						default:
							soulGainChance = 0.20;
							break;
					}
					
					// improve drop chances for SoulsBell ownership
					if (selectedGameObject.hasActiveAttribute(SoulsBellItem.TYPE)) {
						// Example: a rare soul goes from 0.40 to 0.60 and a default one from 0.20
						// to 0.30, while legendary and relic reach 1.5.
						soulGainChance *= 1.50;
					}

					String teamId = selectedGameObject.getBattleTeamId();
					BattleController controller = engine.getController(teamId);
					// The trophy is rolled only for a team run by a GUI controller; souls captured
					// by other controllers never produce items.
					if (controller.isGui()) {
						if (Dice.checkSuccess(soulGainChance)) {
							// The item goes into the campaign's item cache, not onto the hero, and
							// is announced in the turn log.
							campaignData.addItemCache(soulItem);
							TurnLogHelper.broadcastTurnLogMessage(soulItem.getNameString() + " has been added to your items!", objectRegistry);
							
							AnimationEvent animationEvent2 = gameEventFactory.createSoulGainGameObjectAnimationEvent(selectedGameObject.getId());
							engine.processEventOnAllControllers(animationEvent2);
						}
					}
				}
			}
		}
	}

	@Override
	public boolean isBattleBoardGlobalAttribute() {
		return false;
	}
}
