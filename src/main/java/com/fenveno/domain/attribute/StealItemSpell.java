/*
 * Defines a targeted action that takes one item or gold from a target. filterTargetableGameObjects
 * narrows the candidates. actionActivateSpellSelection then builds a list of stealable items,
 * falling back to the target's Loot attribute. It picks one at random and moves it to the thief,
 * to the campaign item cache, or nowhere. It also logs the result and broadcasts animation and
 * board-update events. Summoned units lose this attribute through isToRemove.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ActionableAttribute;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.RandomHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class StealItemSpell extends ActionableAttribute {

	private static final long serialVersionUID = -3992132243773896490L;

	public static final String TYPE = StealItemSpell.class.getSimpleName();

	/**
	 * One Random is shared by every instance and is used only for picking the stolen entry.
	 */
	private static final Random random = RandomHelper.createRandom();

	public StealItemSpell() {
		super(10, 
				0, 
				0, 
				0, 0.0, 
				Double.MAX_VALUE, 
				Integer.MAX_VALUE, 0, 40, true,
				false, true);
	}
	@Override
	public String getAttributeString() {
		return getType();
	}
	@Override
	protected boolean actionActivateSpellSelection(GameObject actionSource,
			long actionStep, GameObject selectedGameObject, Coordinates selectedCoordinates,
			ObjectRegistry objectRegistry, BattleController controller) {

		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		// This value is null outside a campaign. In that case an item the thief cannot carry is
		// not cached anywhere.
		CampaignTransferableData campaignData = engine.getOriginalCampaignData();

		// A missing target returns false. Every other path returns true.
		if (selectedGameObject == null) {
			return false; // invalid selection
		}

		// The thief's invisibility is handled before anything is checked, so even a steal that
		// finds nothing goes through this step.
		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);

		// Cursed items and quest items (except a few) cannot be stolen
		List<Attribute> stealableAttributes = new ArrayList<>();
		for (ItemAttribute item : selectedGameObject.getItemAttributes()) {
			// The && binds tighter than ||, so cursed items are always skipped. Quest-rarity items
			// are skipped unless they are CaveMushroomItem, RadiatingStoneItem or SeedlingItem.
			if (item.isCursed() || 
					item.getItemRarity() == ItemAttribute.ITEM_RARITY_QUEST && 
					!(item instanceof CaveMushroomItem || item instanceof RadiatingStoneItem ||
							item instanceof SeedlingItem)) {
				continue;
			}
			stealableAttributes.add(item);
		}
		Loot loot = (Loot) selectedGameObject.getActiveAttribute(Loot.TYPE);
		// Gold is a candidate only when no item qualifies, so a target with any stealable item
		// never loses its loot this way.
		if (stealableAttributes.size() == 0 && loot != null) {
			stealableAttributes.add(loot);
		}
		if (stealableAttributes.size() == 0) {
			String resultText = actionSource.getName() + " found nothing valuable!";
			TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
			// Finding nothing still returns true, but setExperiencePointsForAction is not called.
			return true;
		}

		setExperiencePointsForAction(10);

		AnimationEvent animationEvent = gameEventFactory.createStealGameObjectAnimationEvent(selectedGameObject.getId());
		engine.processEventOnAllControllers(animationEvent);

		// Every candidate is equally likely. For example, with three items each has a one-in-three
		// chance.
		Attribute selectedAttribute = stealableAttributes.get(random.nextInt(stealableAttributes.size()));
		if (selectedAttribute instanceof Loot) {
			String resultText = actionSource.getName() + " stole gold!";
			TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
			Loot.collectLootFromGameObject(selectedGameObject, objectRegistry);
		} else {
			ItemAttribute item = (ItemAttribute) selectedAttribute;
			// The item is removed from the target by its type before the thief tries to take it.
			selectedGameObject.removeActiveAttribute(item.getType());
			TurnLogHelper.broadcastTurnLogMessage(actionSource.getName() + " stole " + item.getNameString() + "!", objectRegistry);
			
			AnimationEvent itemEvent = gameEventFactory.createGainItemGameObjectAnimationEvent(item.getType(), false, selectedGameObject.getId());
			engine.processEventOnAllControllers(itemEvent);
			
			// If the thief cannot hold the item, it goes to the campaign cache and only that
			// team's controller gets the message. Without campaign data it is in neither place.
			if (actionSource.canAddItemAttribute(item)) {
				actionSource.addActiveAttribute(item);
				GameEvent newEvent1 = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
				engine.processEventOnAllControllers(newEvent1);
			} else if (campaignData != null) {
				campaignData.addItemCache(item);
				GameEvent logEvent = gameEventFactory.createShowTurnLogMessageAnimationEvent(item.getNameString() + " has been added to your items!");
				engine.processEventOnController(campaignData.getTeamId(), logEvent);
			}
		}

		// The target's board update is sent whatever was taken.
		GameEvent newEvent2 = gameEventFactory
				.createUpdateGameObjectBoardEvent(selectedGameObject);
		engine.processEventOnAllControllers(newEvent2);

		return true;
	}

	@Override
	public String getDescriptionHtml() {
		return "&nbsp;\u2022 Steal item, potion or gold from an enemy unit<br>"
				+ "&nbsp;\u2022 <i>Cursed and quest items cannot be stolen</i><br>"
				+ getCanUseAfterMoveAndNextToEnemyDescription()
				+ "<i>Stolen potions are equipped immediately (if unit's inventory has capacity).</i><br>";
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (unblockable, "
				+ getRangeTag() + ")";
	}

	@Override
	public String getNameString() {
		return "Steal";
	}

	@Override
	public GameObject[] filterTargetableGameObjects(
			GameObject actionSource, GameObject[] gameObjects) {
		// Each helper narrows the array by one criterion in turn: the source itself, dead status,
		// invisibility for the source's team, the source's team, the "mimic" type, and static
		// objects.
		GameObject[] targetableGameObjects = gameObjects;
		targetableGameObjects = GameObjectHelper.filterByGameObject(
				targetableGameObjects, actionSource, true);
		targetableGameObjects = GameObjectHelper.filterByDeadStatus(
				targetableGameObjects, true);
		targetableGameObjects = GameObjectHelper.filterByInvisibleForTeam(
				targetableGameObjects, actionSource
						.getBattleTeamId(), true);
		targetableGameObjects = GameObjectHelper.filterByBattleTeamId(
				targetableGameObjects, actionSource
						.getBattleTeamId(), true);
		targetableGameObjects = GameObjectHelper.filterByType(
				targetableGameObjects, "mimic", true);
		targetableGameObjects = GameObjectHelper.filterByStaticObject(
				targetableGameObjects, true);
		return targetableGameObjects;
	}

	@Override
	public String getMarkerColor() {
		return "orange";
	}

	@Override
	public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {

		// A unit that also has Summoned drops this attribute, whatever the inherited rules say.
		if (currentAttributeTypes.contains(Summoned.TYPE)) { return true; }

		return super.isToRemove(gameObject, currentAttributeTypes);
	}
}
