package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;
import com.fenveno.domain.attribute.base.SingleUseItemAttribute;
import com.fenveno.domain.attribute.factory.GameObjectAttributeFactory;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.Condition;
import com.fenveno.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Placeholder item that is never droppable or usable itself. It stands for an item drawn at random
 * from the cached drop pools below.
 */
public final class RandomItem extends ItemAttribute {

    /**
     * Serialization
     */
    private static final long serialVersionUID = -3941898425273936242L;

    public static final String TYPE = RandomItem.class.getSimpleName();

    /**
     * 0 turns the rarity filter off. Any other value removes items whose rarity is above it.
     */
    public static final int MAXITEMLEVEL_UNLIMITED = 0;

    /**
     * 0 turns the price filter off. Any other value removes items priced above it.
     */
    public static final int MAXITEMPRICE_UNLIMITED = 0;

    // Cache
    private static transient ItemAttribute[] allDroppableItemsCache = null;

    // Cache
    private static transient ItemAttribute[] allDroppableRelicItemsCache = null;

    /**
     * This is compared against item rarity, not against a unit level. 0 means unlimited.
     */
    private final int _maxItemLevel;
    /**
     * Null or blank means any item type is accepted.
     */
    private final String _itemType;

    /**
     * Unlimited
     */
    public RandomItem() {
        this(MAXITEMLEVEL_UNLIMITED, null);
    }

    /**
     * Constructor.
     * @param maxItemLevel 0 = Unlimited
     */
    public RandomItem(int maxItemLevel, String itemType) {
        super(0, 0, 0, 0, 0, 0.0, 0, false);

        _maxItemLevel = maxItemLevel;
        _itemType = itemType;
    }

    /**
     * Constructor taking the max item level as a string.
     */
    public RandomItem(String argMaxItemLevel) {
        // Integer.parseInt throws NumberFormatException on non-numeric text.
        this(Integer.parseInt(argMaxItemLevel), null);
    }

    /**
     * Constructor taking the max item level and item type as strings.
     */
    public RandomItem(String argMaxItemLevel, String argItemType) {
        this(Integer.parseInt(argMaxItemLevel), argItemType);
    }

    @Override
    public String getAttributeString() {
        // A null type is written as an empty string, e.g. level 2 with no type gives "<type>,2,".
        // Parsed back through the two-string constructor, the type becomes "", which the type
        // filter treats like null.
        return getType() + "," + _maxItemLevel + "," + (_itemType != null ? _itemType : "");
    }

    @Override
    public String getNameString() {
        return "Random Item (" + _itemType + ". max level = " + _maxItemLevel + ")";
    }

    @Override
    public String getDescriptionHtml() {
        return "This will be exchanged with a random item";
    }

    @Override
    public String getItemType() {
        return "artefact";
    }

    @Override
    public int getItemRarity() {
        return 10;
    }

    @Override
    public boolean isUseableByGameObject(GameObject gameObject) {
        // No unit can equip the placeholder itself.
        return false;
    }

    /**
     * Built on the first call and then reused for as long as the class is loaded. Later changes to
     * the factory's item list or to DEBUG_ENABLED are not picked up. The pool keeps items that are
     * droppable, not a RandomItem, have null product ids or ids containing "AOF3" (any ids while
     * debug is on), have rarity 0-3, are not trophies and have a price above 0.
     */
    private static ItemAttribute[] getAllDroppableItemsCached() {

        if (allDroppableItemsCache == null) {

            // Find all droppable items and cache result
            List<ItemAttribute> itemsList = new ArrayList<ItemAttribute>();

            /*
             * Get all item attributes and create instances. Store in list if
             * they are droppable
             */
            for (final ItemAttribute item : GameObjectAttributeFactory.getAllItemAttributes()) {

                if (item.isDroppable()) {
                    // Don't allow RandomItems
                    if (item instanceof RandomItem) {
                        continue;
                    }

                    String[] allowedProductIds = item.getAllowedProductIds();
                    // Items limited to other product ids, such as "AOFSHINOBI", only enter the
                    // pool while debug is enabled.
                    if (FeatureManager.DEBUG_ENABLED.getValue() || allowedProductIds == null
                            || ArrayHelper.containsByEquals(allowedProductIds, "AOF3")) {

                        // Only allow rarities 0-3
                        if (item.getItemRarity() <= ITEM_RARITY_LEGENDARY) {
                            if (!item.getItemType().equals("trophy")) {
                                // Unpurchasable items should not be dropped
                                if (item.getItemPrice() > 0) {
                                    itemsList.add(item);
                                }
                            }
                        }
                    }
                }
            }

            allDroppableItemsCache = itemsList.toArray(Attribute.EMPTY_ITEMATTRIBUTES);
        }

        return allDroppableItemsCache;
    }

    /**
     * Uses the same gates as the normal pool, except that rarity must be exactly 4 and there is no
     * price check. Unpurchasable relics can therefore drop.
     */
    private static ItemAttribute[] getAllDroppableRelicItemsCached() {

        if (allDroppableRelicItemsCache == null) {

            // Find all droppable items and cache result
            List<ItemAttribute> itemsList = new ArrayList<ItemAttribute>();

            /*
             * Get all item attributes and create instances. Store in list if
             * they are droppable
             */
            for (final ItemAttribute item : GameObjectAttributeFactory.getAllItemAttributes()) {

                if (item.isDroppable()) {
                    // Don't allow RandomItems
                    if (item instanceof RandomItem) {
                        continue;
                    }

                    String[] allowedProductIds = item.getAllowedProductIds();
                    if (FeatureManager.DEBUG_ENABLED.getValue() || allowedProductIds == null
                            || ArrayHelper.containsByEquals(allowedProductIds, "AOF3")) {

                        // Only allow rarities = 4
                        if (item.getItemRarity() == ITEM_RARITY_RELIC) {
                            if (!item.getItemType().equals("trophy")) {
                                itemsList.add(item);
                            }
                        }
                    }
                }
            }

            allDroppableRelicItemsCache = itemsList.toArray(Attribute.EMPTY_ITEMATTRIBUTES);
        }

        return allDroppableRelicItemsCache;
    }

    /**
     * Returns null when random items are disabled, when every relic type already exists in the
     * game, or when none of the units can use any remaining relic. Unlike the normal path, already
     * existing relics are never offered again.
     */
    public ItemAttribute generateNewRelicForGameObjects(final GameObject[] gameObjects,
            final Set<String> existingItemTypes, Random random) {

        if (!FeatureManager.RANDOMITEMS_ENABLED.getValue()) {
            return null;
        }

        // Don't allow certain item types and filter out non-useable items by
        // game objects
        ItemAttribute[] allItemsAllowed = getAllDroppableRelicItemsCached();
        // With the last argument true, matching items are removed, so only relic types not yet in
        // existingItemTypes are kept.
        ItemAttribute[] nonExistingItems = ArrayHelper.filterByCondition(allItemsAllowed,
                new Condition<ItemAttribute>() {
                    @Override
                    public boolean is(ItemAttribute item) {
                        return existingItemTypes.contains(item.getType());
                    }
                }, true);

        ItemAttribute[] useableItems = ArrayHelper.filterByCondition(nonExistingItems,
                new Condition<ItemAttribute>() {
                    @Override
                    public boolean is(ItemAttribute item) {
                        for (GameObject gameObject : gameObjects) {
                            if (item.isUseableByGameObject(gameObject)) {
                                return true;
                            }
                        }
                        return false;
                    }
                }, false);

        // If no relic items are available or allowed, return null and generate
        // a new normal item instead
        ItemAttribute[] availableItems = useableItems;
        if (availableItems.length == 0) {
            return null;
        }

        return availableItems[random.nextInt(availableItems.length)];
    }

    public ItemAttribute generateNewItemForGameObjects(GameObject actionSource, GameObject[] gameObjects,
            Set<String> existingItemTypes, Random random) {
        ItemAttribute item = null;

        // Generate relic from a magic treasure chest
        if (actionSource != null && actionSource.getType().equals("treasurechestmagic")) {
            item = generateNewRelicForGameObjects(gameObjects, existingItemTypes, random);
        }

        // Generate random item
        if (item == null) {
            // Uses this placeholder's stored level and type, unlimited price, and neither skip
            // flag.
            item = generateNewItemForGameObjects(gameObjects, existingItemTypes, getCreatedMaxItemLevel(),
                    MAXITEMPRICE_UNLIMITED, getCreatedItemType(), false, false, random);
        }

        return item;
    }

    /**
     * @return null if no item is found
     */
    public static ItemAttribute generateNewItemForGameObjects(final GameObject[] gameObjects,
            final Set<String> existingItemTypes, final int maxItemLevel, final int maxItemPrice, final String itemType,
            final boolean ignoreSingleUseAndTreasureItems, final boolean ignoreHeroLevel, Random random) {

        if (!FeatureManager.RANDOMITEMS_ENABLED.getValue()) {
            return null;
        }

        // Don't allow certain item types and filter out non-useable items by
        // game objects
        ItemAttribute[] allItemsAllowed = getAllDroppableItemsCached();

        // Filter on maxItemLevel
        if (maxItemLevel != MAXITEMLEVEL_UNLIMITED) {
            // Example: maxItemLevel 2 keeps rarities 0, 1 and 2.
            allItemsAllowed = ArrayHelper.filterByCondition(allItemsAllowed, new Condition<ItemAttribute>() {
                @Override
                public boolean is(ItemAttribute item) {
                    return item.getItemRarity() > maxItemLevel;
                }
            }, true);
        }

        // Filter on maxItemPrice
        if (maxItemPrice != MAXITEMPRICE_UNLIMITED) {
            allItemsAllowed = ArrayHelper.filterByCondition(allItemsAllowed, new Condition<ItemAttribute>() {
                @Override
                public boolean is(ItemAttribute item) {
                    return item.getItemPrice() > maxItemPrice;
                }
            }, true);
        }

        // Filter on item type
        if (StringHelper.nonEmptyTrimmed(itemType)) {
            allItemsAllowed = ArrayHelper.filterByCondition(allItemsAllowed, new Condition<ItemAttribute>() {
                @Override
                public boolean is(ItemAttribute item) {
                    return itemType.equals(item.getItemType());
                }
            }, false);
        }

        // Ignore single use items and treasure items
        if (ignoreSingleUseAndTreasureItems) {
            allItemsAllowed = ArrayHelper.filterByCondition(allItemsAllowed, new Condition<ItemAttribute>() {
                @Override
                public boolean is(ItemAttribute item) {
                    return (item instanceof SingleUseItemAttribute || "treasure".equals(item.getItemType()));
                }
            }, true);
        }

        // Get items that not yet exist in the game
        ItemAttribute[] nonExistingItems = ArrayHelper.filterByCondition(allItemsAllowed,
                new Condition<ItemAttribute>() {
                    @Override
                    public boolean is(ItemAttribute item) {
                        return existingItemTypes.contains(item.getType());
                    }
                }, true);

        // If all items exist then allow all of them
        if (nonExistingItems.length == 0) {
            nonExistingItems = allItemsAllowed;
        }

        // Filter on usability and level requirement
        ItemAttribute[] useableItems = ArrayHelper.filterByCondition(nonExistingItems,
                new Condition<ItemAttribute>() {
                    @Override
                    public boolean is(ItemAttribute item) {

                        // Always pass treasure items
                        if ("treasure".equals(item.getItemType())) {
                            return true;
                        }

                        // Check that at least one of the units can use the item
                        for (GameObject gameObject : gameObjects) {
                            if (item.isUseableByGameObject(gameObject)) {

                                // Fetch game object upgrade level
                                int upgradeLevel = gameObject.getUpgradeLevel();

                                // Increase upgradeLevel with one for units who
                                // carry Brooch of Luck item
                                if (gameObject.hasActiveAttribute(BroochOfLuckItem.TYPE, true)) {
                                    upgradeLevel++;
                                }

                                // Decrease upgrade level for units that does
                                // not have the Hero Attribute
                                if (!gameObject.hasActiveAttribute(Hero.TYPE, true)) {
                                    upgradeLevel--;
                                }

                                // If item is level 1 then it is allowed
                                // regardless of Hero or any other modifications
                                // to the upgrade level
                                if (item.getItemRarity() == ITEM_RARITY_COMMON) {

                                    return true;
                                }

                                // If Item level is lower or equal to upgraded
                                // level or ignoreHeroLevel. Ex. Hero level 3
                                // should be allowed to use items with level 1-3
                                if (ignoreHeroLevel || upgradeLevel >= item.getItemRarity()) {
                                    return true;
                                }
                            }
                        }

                        return false;
                    }
                }, false);

        // If no useable items are available, allow all of them instead. This
        // will ensure that an item is selected if at least one is available
        if (useableItems.length == 0) {
            useableItems = nonExistingItems;
        }

        ItemAttribute[] availableItems = useableItems;

        // Get max upgrade level from all gameobjects
        int maxUpgradeLevel = GameObjectHelper.getMaxUpgradeLevel(gameObjects);
        // The cap of 3 matches the highest rarity in the normal pool.
        if (maxUpgradeLevel >= 3) {
            maxUpgradeLevel = 3;
        }

        // Duplicate elements of the randomItemList if they match current
        // upgrade level
        // This makes it more probable to get items matching the upgrade level
        // instead of
        // low-level items
        for (ItemAttribute item : availableItems) {

            // Items are matching if not ignoreHeroLevel and the level is
            // correct
            if (!ignoreHeroLevel && item.getItemRarity() == maxUpgradeLevel) {

                // Add more elements if necessary
                availableItems = ArrayHelper.addLastElement(availableItems, item);
            }
        }

        // This is empty only when the filters left no candidates at all.
        if (availableItems.length == 0) {
            return null;
        }

        return availableItems[random.nextInt(availableItems.length)];
    }

    public int getCreatedMaxItemLevel() {
        return _maxItemLevel;
    }

    public String getCreatedItemType() {
        return _itemType;
    }

    /**
     * Don't allow to generate a RandomItem (this should be replaced immediately
     * with a normal item)
     */
    @Override
    public boolean isDroppable() {
        // Keeps placeholders out of both drop pools, so one RandomItem never resolves to another.
        return false;
    }
}
