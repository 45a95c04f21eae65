/*
 * Builds a new open-world shop level by deep-cloning the campaign's "LevelOpenWorldShop" template,
 * then filling its unit list, item list and exit triggers. Items come from three sources in a
 * fixed order: potions, then template items, then random items. Only the first item of each type
 * is kept. The static random generator is shared by both item builders, and the static counter
 * keeps generated level names distinct.
 */
package com.fenveno.domain.campaign.generator;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.Hero;
import com.fenveno.domain.attribute.RandomItem;
import com.fenveno.domain.attribute.base.ItemAttribute;
import com.fenveno.domain.attribute.base.SingleUseItemAttribute;
import com.fenveno.domain.attribute.factory.GameObjectAttributeFactory;
import com.fenveno.domain.campaign.CampaignObject;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.campaign.CommandObject;
import com.fenveno.domain.campaign.LevelObject;
import com.fenveno.domain.campaign.LevelShopItemObject;
import com.fenveno.domain.campaign.LevelShopUnitObject;
import com.fenveno.domain.campaign.TriggerObject;
import com.fenveno.domain.campaign.factory.CampaignObjectFactory;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.domain.multiplayer.FactionObject;
import com.fenveno.domain.multiplayer.factory.FactionObjectFactory;
import com.fenveno.exception.CannotProcessScriptException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.Condition;
import com.fenveno.utils.RandomHelper;
import com.fenveno.utils.StringHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class OpenWorldShopLevelGenerator {

	private static final Logger logger = LoggerFactory.getLogger(OpenWorldShopLevelGenerator.class.getSimpleName());

	/**
	 * Shared by item count, price limits, item generation and the final shuffle, so all random
	 * choices draw from one sequence.
	 */
	static final Random random = RandomHelper.createRandom();

	/**
	 * Appended to each level name together with the current time, so two shops created in the same
	 * millisecond still get different names.
	 */
	static final AtomicLong counter = new AtomicLong();

	/**
	 * A blank faction type falls back to the campaign's faction, and blank image or music names
	 * keep the template's files. A null upgrade level or rarity is derived from campaign data, and
	 * a null next level name leaves the triggers unchanged.
	 */
	public static LevelObject createOpenWorldShopLevelRandom(CampaignTransferableData campaignData,
			String factionType, Integer unitUpgradeLevel, boolean unitsCostZero, Integer itemRarityLevel, String imageFileName,
			String musicFileName, String nextLevelName) {
		// retrieve all data
		double gameProgress = campaignData.getGameProgress();
		String campaignName = campaignData.getCurrentCampaignName();
		CampaignObject campaignObject = CampaignObjectFactory.loadCampaignObject(campaignName);

		if (!StringHelper.nonEmptyTrimmed(factionType)) {
			factionType = campaignData.getFactionType();
		}

		LevelObject levelObject = campaignObject.getLevelObject("LevelOpenWorldShop");
		LevelObject levelObjectClone = SystemServicesFactory.getInstance().deepClone(levelObject);
		levelObjectClone.setName("LevelOpenWorldShop-" + System.currentTimeMillis() + "-" + counter.incrementAndGet());

		if (StringHelper.nonEmptyTrimmed(imageFileName)) {
			levelObjectClone.setImageFile(imageFileName);
		}
		if (StringHelper.nonEmptyTrimmed(musicFileName)) {
			levelObjectClone.setMusicFile(musicFileName);
		}

		// create shop units list
		if (unitUpgradeLevel == null) {
			unitUpgradeLevel = campaignData.getShopUnitUpgradeLevelScaled();
		}
		List<LevelShopUnitObject> shopUnits = new ArrayList<>();
		// A negative upgrade level skips both faction and template units, so the shop gets an
		// empty unit list.
		if (unitUpgradeLevel >= 0) {
			if (unitUpgradeLevel > 3) {
				unitUpgradeLevel = 3;
			} else if (unitUpgradeLevel < 0) {
				unitUpgradeLevel = 0;
			}
			levelObjectClone.setUnitUpgradeLevel(unitUpgradeLevel + "");
			FactionObject factionObject = FactionObjectFactory.loadFactionObject(factionType);
			for (LevelShopUnitObject shopUnit : factionObject.getShopUnitsList()) {
				boolean addUnitFlag = true;
				// A unit whose unlock condition fails to evaluate stays excluded, because the flag
				// is cleared before the script runs.
				if (shopUnit.hasUnlockCondition()) {
					addUnitFlag = false;
					String condition = shopUnit.getUnlockCondition();
					try {
						addUnitFlag = campaignData.evaluateCondition(condition, null);
					} catch (CannotProcessScriptException e) {
						logger.error("Cannot evaluate shop unit unlock condition for unit [" + shopUnit.getType() + "]", e);
					}
				}
				if (addUnitFlag) {
					shopUnits.add(shopUnit);
				}
			}


			List<LevelShopUnitObject> originalShopUnits = levelObjectClone.getShopUnitsList();
			shopUnits.addAll(originalShopUnits);
		}
		// Prices are zeroed on the deep-cloned list, not on the faction's or template's own unit
		// objects.
		List<LevelShopUnitObject> shopUnitsClone = SystemServicesFactory.getInstance().deepClone(shopUnits);
		if (unitsCostZero) {
			for (LevelShopUnitObject shopUnit : shopUnitsClone) {
				shopUnit.setPrice("0");
			}
		}
		levelObjectClone.setShopUnitsList(shopUnitsClone);


		// create shop items list
		if (itemRarityLevel == null) {
			// Rarity grows with progress. 0 gives 1, and 0.5 gives (int) 2.75 = 2. 1.0 gives 4,
			// which the clamp below lowers to 3.
			itemRarityLevel = (int) (gameProgress * 3 + 1.25);
		}
		if (itemRarityLevel > 3) {
			itemRarityLevel = 3;					// max three levels of rarity
		} else if (itemRarityLevel < 0) {
			itemRarityLevel = 0;
		}

		List<LevelShopItemObject> shopItems = new ArrayList<>();
		// Set.add returns false for a type already seen, which drops later duplicates, so potions
		// win over template items and both win over random ones.
		Set<String> itemTypesSet = new HashSet<>();
		List<LevelShopItemObject> potionShopItems = createShopLevelPotionItems(itemRarityLevel);
		for (LevelShopItemObject shopItem : potionShopItems) {
			if (itemTypesSet.add(shopItem.getType())) {
				shopItems.add(shopItem);
			}
		}
		// At rarity 0 the shop sells only potions.
		if (itemRarityLevel > 0) {
			List<LevelShopItemObject> originalShopItems = levelObjectClone.getShopItemsList();
			for (LevelShopItemObject shopItem : originalShopItems) {
				if (itemTypesSet.add(shopItem.getType())) {
					shopItems.add(shopItem);
				}
			}

			GameObject[] heroes = campaignData.getTeamGameObjects();
			if (!FeatureManager.GAMEOBJECTITEMS_ENABLED.getValue()) {
				heroes = GameObjectHelper.filterByAttribute(heroes, Hero.TYPE, false);
			}
			if (heroes.length > 0) {
				List<LevelShopItemObject> randomShopItems = createShopLevelItemsRandom(heroes, gameProgress, itemRarityLevel);
				for (LevelShopItemObject shopItem : randomShopItems) {
					if (itemTypesSet.add(shopItem.getType())) {
						shopItems.add(shopItem);
					}
				}
			}
		}
		levelObjectClone.setShopItemsList(shopItems);

		// Each on-exit trigger's commands are replaced by one goto command to the next level, and
		// the other triggers keep their order.
		if (nextLevelName != null) {
			List<TriggerObject> newTriggersList = new ArrayList<>();
			for (TriggerObject trigger : levelObjectClone.getTriggersList()) {
				if ("on-exit".equals(trigger.getType())) {
					CommandObject gotoLevelCommand = new CommandObject();
					gotoLevelCommand.setCommand("goto " + nextLevelName);
					trigger.setCommandsList(Arrays.asList(gotoLevelCommand));
				}
				newTriggersList.add(trigger);
			}
			levelObjectClone.setTriggersList(newTriggersList);
		}
		return levelObjectClone;
	}

	/**
	 * Keeps every item attribute that is single-use, priced above zero and no rarer than the given
	 * level. Outside debug mode, an item with a product-id restriction passes only if the list
	 * contains "AOF3". The result is a mutable list.
	 */
	private static List<LevelShopItemObject> createShopLevelPotionItems(final int itemRarityLevel) {
		ItemAttribute[] items = GameObjectAttributeFactory.getAllItemAttributes();
		items = ArrayHelper.filterByCondition(items, new Condition<ItemAttribute>() {
			@Override
			public boolean is(ItemAttribute item) {
				String[] allowedProductIds = item.getAllowedProductIds();
				if (!FeatureManager.DEBUG_ENABLED.getValue() && allowedProductIds != null &&
					!ArrayHelper.containsByEquals(allowedProductIds, "AOF3")) {
					return false;
				}
				return
					(item instanceof SingleUseItemAttribute) &&
					item.getItemPrice() > 0 &&
					item.getItemRarity() <= itemRarityLevel;
			}
		}, false);

		LevelShopItemObject[] shopItems = new LevelShopItemObject[items.length];
		for (int i = 0; i < items.length; i++) {
			shopItems[i] = new LevelShopItemObject();
			shopItems[i].setType(items[i].getType());
		}
		return new ArrayList<>(Arrays.asList(shopItems));
	}

	/**
	 * Retries picks that fall below a random price floor and shuffles the result, because the hash
	 * set gives no stable order.
	 */
	private static List<LevelShopItemObject> createShopLevelItemsRandom(GameObject[] heroes, double gameProgress,
			int itemRarityLevel) {
		long start = System.currentTimeMillis();

		// Rarity 2 and progress 0.5 give 8 + 4 + 2 + 0..3, so 14 to 17 attempts. Only distinct
		// types are kept, so the result can be shorter.
		int itemsCount = 8 + itemRarityLevel * 2 + (int) (gameProgress * 4) + random.nextInt(4);

		// The floor can be negative: at rarity 1 it ranges from -149 to 50, and a negative floor
		// lets any price pass.
		int priceLimitMin = itemRarityLevel * 50 - random.nextInt(200);
		int priceLimitMax = itemRarityLevel * 750 + 500 + random.nextInt(500);

		Set<String> shopItemTypes = new HashSet<>();
		for (int i = 0; i < itemsCount; i++) {
			ItemAttribute item;
			// This local counter is distinct from the static name counter. At most 20 draws are
			// made, and the last item is kept even if it is below the floor.
			int counter = 0;
			do {
				item = RandomItem.generateNewItemForGameObjects(heroes, shopItemTypes, itemRarityLevel, priceLimitMax,
					null, true, true, random);
			} while (item != null && ++counter < 20 && item.getItemPrice() < priceLimitMin);
			// A null result means no item could be generated, so that slot is skipped.
			if (item != null) {
				shopItemTypes.add(item.getType());
			}
		}

		long end = System.currentTimeMillis();

		StringBuilder message = new StringBuilder("Open World shop random items (in " + (end - start) + "ms):\n");
		List<LevelShopItemObject> currentItems = new ArrayList<>();
		for (String itemType : shopItemTypes) {
			LevelShopItemObject levelShopItem = new LevelShopItemObject();
			levelShopItem.setType(itemType);
			currentItems.add(levelShopItem);
			message.append(itemType + "\n");
		}
		logger.debug(message.toString());

		Collections.shuffle(currentItems, random);
		return currentItems;
	}

}
