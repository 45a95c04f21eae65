/*
 * Abstract base for equippable game items, built on EnhancementAttribute. It fixes the gold price
 * and curse status at construction and builds HTML fragments for item tooltips. It decides whether
 * a game object may use the item in three stages: a hero and feature-flag gate, an
 * equip-capability check for weapons, shields and staves, and a per-type race whitelist.
 * Subclasses supply getItemType and getItemRarity and can override createSimulatedAttributes. That
 * result is cached on the first getSimulatedAttributes call and reused by the description methods.
 * Items report themselves as permanent and are marked for removal whenever the items feature flag
 * is off.
 */
package com.fenveno.domain.attribute.base;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.Hero;
import com.fenveno.domain.attribute.factory.GameObjectAttributeFactory;
import com.fenveno.exception.UnknownItemAttributeTypeException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.StringHelper;

import java.util.Set;

public abstract class ItemAttribute extends EnhancementAttribute {

	private static final long serialVersionUID = -3369145485200663467L;

	/**
	 * Type identifiers are compared with equals in isItemTypeUseableByGameObject. A getItemType
	 * value outside this set makes that method throw UnknownItemAttributeTypeException.
	 */
	public static final String ITEM_TYPE_WEAPON = "weapon";
	public static final String ITEM_TYPE_TWOHANDED_WEAPON = "two-handed weapon";
	public static final String ITEM_TYPE_STAFF = "staff";
	public static final String ITEM_TYPE_AMULET = "amulet";
	public static final String ITEM_TYPE_RING = "ring";
	public static final String ITEM_TYPE_SHIELD = "shield";
	public static final String ITEM_TYPE_ARMOUR = "armour";
	public static final String ITEM_TYPE_HEADGEAR = "headgear";
	public static final String ITEM_TYPE_SHOES = "shoes";
	public static final String ITEM_TYPE_ARTEFACT = "artefact";
	public static final String ITEM_TYPE_TROPHY = "trophy";
	public static final String ITEM_TYPE_POTION = "potion";
	public static final String ITEM_TYPE_TREASURE = "treasure";

	/**
	 * Rarity codes are mapped to display names by getItemRarityTag, and any other value shows as
	 * "unknown". The quest code 10 also makes an item non-droppable in isDroppable.
	 */
	public static final int ITEM_RARITY_COMMON = 1;
	public static final int ITEM_RARITY_RARE = 2;
	public static final int ITEM_RARITY_LEGENDARY = 3;
	public static final int ITEM_RARITY_RELIC = 4;
	public static final int ITEM_RARITY_QUEST = 10;

	/**
	 * Only the bonus constructor can set this to true; the activation constructor always leaves it
	 * false.
	 */
	private final boolean _cursed;
	private final int _price;
	
	/**
	 * A lazily filled cache. It stays null until createSimulatedAttributes returns a non-null
	 * array.
	 */
	private Attribute[] _simulatedAttributes;


	/**
	 * All stat bonuses are zero, speed bonus is 0.0, and the item is never cursed. The activation
	 * type and display order are forwarded to the parent unchanged.
	 */
	public ItemAttribute(final int activationType, final int statusIndicatorDisplayOrder, final int price) {
		super(activationType, 0, statusIndicatorDisplayOrder, Integer.MAX_VALUE, 0, 0, 0, 0, 0, 0.0, false);
		_price = price;
		_cursed = false;
	}


	public ItemAttribute(final int bonusAttack, final int bonusDefence, final int bonusMaxHitPoints, final int bonusMaxMagicPoints, final int bonusInitMorale, final double bonusSpeed, final int price, final boolean cursed) {
		// The activation type is fixed at 60 and the display order at 0, while the six bonuses are
		// forwarded as given.
		super(60, 0, 0, Integer.MAX_VALUE, bonusAttack, bonusDefence, bonusMaxHitPoints, bonusMaxMagicPoints, bonusInitMorale, bonusSpeed, false);
		_price = price;
		_cursed = cursed;
	}

	
	@Override
	public boolean isToRemove(final GameObject gameObject, final Set<String> currentAttributeTypes) {
		// Both parameters are ignored, so the result depends only on the global items feature
		// flag.
		if (!FeatureManager.GAMEOBJECTITEMS_ENABLED.getValue()) {
			return true;
		}
		return false;
	}


	@Override
	public boolean isPermanent() {
		return true;
	}


	@Override
	public String getInfoString() {
		// Example: a cursed item whose name string is "Iron Sword" yields "Iron Sword (cursed
		// item)".
		return getNameString() + (isCursed()?" (cursed item)":" (item)");
	}
	
	
	public String getItemRarityTag() {
		// Example: a subclass returning 3 gets "Legendary". An undefined rarity such as 5 falls to
		// the default and shows "unknown".
		switch(getItemRarity()) {
		case ITEM_RARITY_COMMON: return "Common";
		case ITEM_RARITY_RARE: return "Rare";
		case ITEM_RARITY_LEGENDARY: return "Legendary";
		case ITEM_RARITY_RELIC: return "Relic";
		case ITEM_RARITY_QUEST: return "Quest Item";
		default: return "unknown";
		}
	}


	public String getItemDescriptionStartTag() {
		// Produces an underlined, capitalised type followed by the rarity tag and a line break.
		// For rarity 2 the parenthesised part reads "(Rare)".
		return "<u>" + StringHelper.capitalizeFirstCharacter(getItemType()) + "</u> (" + getItemRarityTag() + ")<br>";
	}
	
	
	public String getItemDescriptionEndTag() {
		String description = "";
		// The pairing rule is shown on both sides: two-handed weapons and shields carry the same
		// note.
		if (ITEM_TYPE_TWOHANDED_WEAPON.equals(getItemType()) || ITEM_TYPE_SHIELD.equals(getItemType())) {
			description += "<i>Two-handed weapons cannot be used with a shield.</i><br>";
		}
		// Check whether any simulated attribute has limited uses.
		boolean limitedUseFlag = false;
		// Passing null means that, if the cache is still empty, createSimulatedAttributes runs
		// without a game object. Overrides must therefore tolerate null, and that object-free
		// result is what later callers receive.
		final Attribute[] simulatedAttributes = getSimulatedAttributes(null);
		if (simulatedAttributes != null && simulatedAttributes.length > 0) {
			for(Attribute attribute:simulatedAttributes) {
				if (!attribute.isUnlimitedUses()) {
					limitedUseFlag = true;
					break;
				}
			}
		}
		if (limitedUseFlag) {
			description += "<i>Limited-use abilities will reset after battle.</i><br>";
		}
		// Single-use items never get the curse note, even when they are cursed.
		if (!(this instanceof SingleUseItemAttribute) && isCursed()) {
			description += "<i>Cursed items cannot be removed or exchanged.</i><br>";
		}
		return description;
	}	


	/**
	 * Builds one bullet line per simulated attribute, with an optional parenthesised summary. If
	 * there are no simulated attributes, including when the array is null, the result is an empty
	 * string.
	 */
	public String getSimulatedAttributesDescription() {
		final StringBuilder description = new StringBuilder();
		final Attribute[] simulatedAttributes = getSimulatedAttributes(null);
		if (simulatedAttributes != null && simulatedAttributes.length > 0) {
			for(Attribute attribute:simulatedAttributes) {
				description.append("&nbsp;\u2022 <u>" + attribute.getNameString() + "</u>");

				// Collects the summary parts joined by ", ". Example: an actionable attribute
				// costing 5 MP that also has a uses tag yields "(5 MP, <uses tag>)".
				String shortInfoTag = "";
				if (attribute instanceof ActionableAttribute) {
					final ActionableAttribute actionableAttribute = (ActionableAttribute) attribute;
					// Only positive magic-point costs are listed; a zero cost adds nothing.
					if (actionableAttribute.getCostMagicPoints() > 0) {
						if (shortInfoTag.length() > 0) {
							shortInfoTag += ", ";
						}
						shortInfoTag += actionableAttribute.getCostMagicPoints() + " MP";
					}
				}

				// The returned tag must not be null, because its length is read directly.
				final String usesLeftTag = attribute.getUsesLeftEndTag();
				if (usesLeftTag.length() > 0) {
					if (shortInfoTag.length() > 0) {
						shortInfoTag += ", ";
					}
					shortInfoTag += usesLeftTag;
				}

				// Any ranged attack attribute always contributes its range tag as the last summary
				// part.
				if (attribute instanceof RangedAttackAttribute) {
					final RangedAttackAttribute rangedAttackAttribute = (RangedAttackAttribute) attribute;
					if (shortInfoTag.length() > 0) {
						shortInfoTag += ", ";
					}
					shortInfoTag += rangedAttackAttribute.getRangeTag();
				}

				// If no part was collected, the parentheses are omitted and only the underlined
				// name appears.
				if (shortInfoTag.length() > 0) {
					description.append(" (" + shortInfoTag + ")");
				}
				description.append("<br>");
			}
		}
		return description.toString();
	}	


	public boolean isCursed() {
		return _cursed;
	}


	/**
	 * Returns the item type identifier:
	 * <ul>
	 * <li>'weapon'
	 * <li>'two-handed weapon'
	 * <li>'staff'
	 * <li>'amulet'
	 * <li>'ring'
	 * <li>'shield'
	 * <li>'armour'
	 * <li>'headgear'
	 * <li>'shoes'
	 * <li>'artefact'
	 * <li>'trophy'
	 * <li>'potion'
	 * <li>'treasure'
	 * </ul>
	 *
	 * @return the item type identifier.
	 */
	public abstract String getItemType();
	
	
	/**
	 * Returns the rarity (1, 2, 3, 4 or 10 for quest items).
	 * 
	 * @return
	 * 			the rarity (1, 2, 3, 4 or 10 for quest items).
	 */
	public abstract int getItemRarity();


	/**
	 * Returns the regular gold price.
	 *
	 * @return the gold price for the item.
	 */
	public int getItemPrice() {
		return _price;
	}


	/**
	 * Checks whether the item can be used by the provided game object.
	 * 
	 * @param gameObject the game object.
	 * 
	 * @return <code>true</code> if the item can be used by the provided game object,
	 * 			otherwise <code>false</code>.
	 */
	public boolean isUseableByGameObject(final GameObject gameObject) {
		// Non-heroes are rejected unless the all-units feature is on or the item is a potion.
		// Example: with the flag off, a non-hero holding a ring gets false, while a potion passes
		// on to the later checks.
		if (!gameObject.hasActiveAttribute(Hero.TYPE, true)) {
			if (!FeatureManager.GAMEOBJECTITEMSALLUNITS_ENABLED.getValue() && !ITEM_TYPE_POTION.equals(getItemType())) {
				// Potions are always useable even by non-heroes.
				return false;
			}
		}
		// These four types additionally need the object's equip capability; other types skip this
		// check.
		if (ITEM_TYPE_WEAPON.equals(getItemType()) || ITEM_TYPE_TWOHANDED_WEAPON.equals(getItemType()) || ITEM_TYPE_STAFF.equals(getItemType()) || ITEM_TYPE_SHIELD.equals(getItemType())) {
			// Melee weapons, shields and staves require the game object to be able to equip them.
			if (!gameObject.canEquipMeleeWeaponShieldOrStaff()) {
				return false;
			}
		}
		// After passing the gates, the final answer comes from the static per-type race rules.
		return isItemTypeUseableByGameObject(getItemType(), gameObject);
	}
	
	
	/**
	 * Checks whether the item type is useable by the provided game object.
	 * 
	 * @param itemType the item type
	 * @param gameObject the game object
	 * 
	 * @return <code>true</code> if the item type can be used by the provided game object,
	 * 			otherwise <code>false</code>.
	 */
	public static boolean isItemTypeUseableByGameObject(final String itemType, final GameObject gameObject) {
		// Race and type of the game object.
		final String gameObjectRace = gameObject.getRace();
		// The object type is consulted only by the potion branch.
		final String gameObjectType = gameObject.getType();

		// Allow weapon attributes for the listed races.
		if (ITEM_TYPE_WEAPON.equals(itemType)) {
			// Race names are matched case-insensitively. Dryads are split by spellcasting:
			// non-casters may use weapons, shields and armour, while casters may use staves.
			if ("Dryads".equalsIgnoreCase(gameObjectRace)) {
				// Only Dryads that cannot use magic can use weapons.
				return !gameObject.isSpellcaster();
			}
			else {
				// Every race absent from a branch's list yields false. The lists are rebuilt as
				// new arrays on each call.
				return ArrayHelper.containsByEqualsIgnoreCase(new String[] {"Knights", "Soldiers", 
						"Mages", "Priests", "Peasants", "Goblins", "Orcs", "Ogres", "Trolls", "Shamans", "Ghosts", "Zombies", "Necromancers", "Skeletons", "Vampires", "Demons", 
						"Dwarves", "Insectoids", "Ents", "Fungusoids", "Driders", "Gargoyles", "Octopods", "Nagas", "Divers", 
						"Werewolves", "Minotaurs", "Harpies", "Cyclops", "Ninjas", "Sirens"}, gameObjectRace);
			}
		}
		
		// Allow two-handed weapon attributes for the listed races.
		else if (ITEM_TYPE_TWOHANDED_WEAPON.equals(itemType)) {
			// Two-handed weapons have no Dryad exception, so Dryads are rejected here whether or
			// not they cast spells.
			return ArrayHelper.containsByEqualsIgnoreCase(new String[] {"Knights", "Soldiers", 
					"Priests", "Goblins", "Orcs", "Ogres", "Trolls", "Zombies", "Skeletons", "Vampires", "Dwarves", 
					"Insectoids", "Ents", "Fungusoids", "Driders", "Gargoyles", "Octopods", "Nagas", "Divers", 
					"Werewolves", "Minotaurs", "Cyclops", "Ninjas"}, gameObjectRace);
		}
		
		// Allow staff attributes for the listed races.
		else if (ITEM_TYPE_STAFF.equals(itemType)) {
			// Spellcasting is checked before the list lookup, so Dryads and Ghosts never reach the
			// staff whitelist.
			if ("Dryads".equalsIgnoreCase(gameObjectRace)) {
				// Only Dryads that can use magic can use staves.
				return gameObject.isSpellcaster();
			}
			else if ("Ghosts".equalsIgnoreCase(gameObjectRace)) {
				// Only Ghosts that can use magic can use a staff.
				return gameObject.isSpellcaster();
			}
			return ArrayHelper.containsByEqualsIgnoreCase(new String[] {"Mages", 
					"Priests", "Shamans", "Necromancers", "Demons", "Driders", "Sirens"}, gameObjectRace);
		}
		
		// Allow amulet attributes for the listed races.
		else if (ITEM_TYPE_AMULET.equals(itemType)) {
			return ArrayHelper.containsByEqualsIgnoreCase(new String[] {"Knights", "Soldiers", 
					"Mages", "Priests", "Peasants", "Goblins", "Orcs", "Ogres", "Trolls", "Shamans", "Ghosts", "Zombies", "Necromancers", "Skeletons", "Vampires", "Demons", 
					"Dwarves", "Insectoids", "Ents", "Fungusoids", "Mandragoras", "Ivies", "Dryads", "Driders", "Bears", 
					"Gargoyles", "Octopods", "Nagas", "Divers", "Plants", "Werewolves", "Minotaurs", "Harpies", "Cyclops", "Ninjas", "Sirens"}, gameObjectRace);
		}
		
		// Allow ring attributes for the listed races.
		else if (ITEM_TYPE_RING.equals(itemType)) {
			return ArrayHelper.containsByEqualsIgnoreCase(new String[] {"Knights", "Soldiers", 
					"Mages", "Priests", "Peasants", "Goblins", "Orcs", "Ogres", "Trolls", "Shamans", "Ghosts", "Zombies", "Necromancers", "Skeletons", "Vampires", "Demons", 
					"Dwarves", "Insectoids", "Ents", "Fungusoids", "Mandragoras", "Ivies", "Dryads", "Driders", "Bears", 
					"Gargoyles", "Octopods", "Nagas", "Divers", "Werewolves", "Minotaurs", "Harpies", "Cyclops", "Ninjas", "Sirens"}, gameObjectRace);
		}
		
		// Allow shield attributes for the listed races.
		else if (ITEM_TYPE_SHIELD.equals(itemType)) {
			// As with weapons, only non-casting Dryads pass; all other races go through the shield
			// list.
			if ("Dryads".equalsIgnoreCase(gameObjectRace)) {
				// Only Dryads that cannot use magic can use shields.
				return !gameObject.isSpellcaster();
			}
			return ArrayHelper.containsByEqualsIgnoreCase(new String[] {"Knights", "Soldiers",
					"Goblins", "Orcs", "Ogres", "Trolls", "Ghosts", "Zombies", "Skeletons", "Vampires", "Dwarves", 
					"Insectoids", "Ents", "Fungusoids", "Driders", "Gargoyles", "Octopods", "Nagas", "Divers", "Werewolves", "Minotaurs", "Harpies", "Cyclops", "Ninjas"}, gameObjectRace);
		}
		
		// Allow armour attributes for the listed races.
		else if (ITEM_TYPE_ARMOUR.equals(itemType)) {
			if ("Dryads".equalsIgnoreCase(gameObjectRace)) {
				// Only Dryads that cannot use magic can use armour.
				return !gameObject.isSpellcaster();
			}
			return ArrayHelper.containsByEqualsIgnoreCase(new String[] {"Knights", "Soldiers",
					"Priests", "Peasants", "Goblins", "Orcs", "Ogres", "Zombies", "Skeletons", "Vampires", "Demons", 
					"Dwarves", "Fungusoids", "Driders", "Gargoyles", "Nagas", "Divers", "Werewolves", "Minotaurs", "Ninjas"}, gameObjectRace);
		}
		
		// Allow headgear attributes for the listed races.
		else if (ITEM_TYPE_HEADGEAR.equals(itemType)) {
			return ArrayHelper.containsByEqualsIgnoreCase(new String[] {"Knights", "Soldiers",
					"Mages", "Priests", "Peasants", "Goblins", "Orcs", "Ogres", "Trolls", "Shamans", "Zombies", "Necromancers", "Skeletons", "Vampires", "Demons", 
					"Dwarves", "Insectoids", "Fungusoids", "Dryads", "Driders", "Gargoyles", "Nagas", "Divers", "Werewolves", "Minotaurs", "Harpies", "Cyclops", "Ninjas", "Sirens"}, gameObjectRace);
		}
		
		// Allow shoes attributes for the listed races.
		else if (ITEM_TYPE_SHOES.equals(itemType)) {
			return ArrayHelper.containsByEqualsIgnoreCase(new String[] {"Knights", "Soldiers",
					"Mages", "Priests", "Peasants", "Goblins", "Orcs", "Ogres", "Trolls", "Shamans", "Zombies", "Necromancers", "Skeletons", "Vampires", "Demons", 
					"Dwarves", "Insectoids", "Fungusoids", "Dryads", "Driders", "Gargoyles", "Nagas", "Divers", "Werewolves", "Minotaurs", "Harpies", "Cyclops", "Ninjas", "Sirens"}, gameObjectRace);
		}
		
		// Allow artefact attributes for the listed races.
		else if (ITEM_TYPE_ARTEFACT.equals(itemType)) {
			// The artefact and trophy lists are the widest and include non-humanoid races such as
			// Wolves, Slimes and Elementals, which no other item type admits.
			return ArrayHelper.containsByEqualsIgnoreCase(new String[] {"Knights", "Soldiers", 
					"Mages", "Priests", "Peasants", "Goblins", "Orcs", "Ogres", "Trolls", "Shamans", "Wolves", "Ghosts", "Zombies", "Necromancers", "Skeletons", "Vampires", "Demons", "Constructs", 
					"Hydras", "Beasts", "Dwarves", "Slimes", "Insectoids", "Ents", "Fungusoids", "Mandragoras", "Ivies", "Dryads", 
					"Elementals", "Driders", "Bears", "Gargoyles", "Octopods", "Nagas", "Divers", "Plants", "Werewolves", 
					"Minotaurs", "Harpies", "Cyclops", "Ninjas", "Sirens", "Jellyfishes"}, gameObjectRace);
		}
		
		// Allow trophy attributes for the listed races.
		else if (ITEM_TYPE_TROPHY.equals(itemType)) {
			return ArrayHelper.containsByEqualsIgnoreCase(new String[] {"Knights", "Soldiers", 
					"Mages", "Priests", "Peasants", "Goblins", "Orcs", "Ogres", "Trolls", "Shamans", "Wolves", "Ghosts", "Zombies", "Necromancers", "Skeletons", "Vampires", "Demons", "Constructs", 
					"Hydras", "Beasts", "Dwarves", "Slimes", "Insectoids", "Ents", "Fungusoids", "Mandragoras", "Ivies", "Dryads", 
					"Elementals", "Driders", "Bears", "Gargoyles", "Octopods", "Nagas", "Divers", "Plants", "Werewolves", 
					"Minotaurs", "Harpies", "Cyclops", "Ninjas", "Sirens", "Jellyfishes"}, gameObjectRace);
		}
		
		// Allow potions for the listed races except for willowisps.
		else if (ITEM_TYPE_POTION.equals(itemType)) {
			// Matched on object type rather than race, so a willowisp is refused a potion whatever
			// its race.
			if ("willowisp".equalsIgnoreCase(gameObjectType)) {
				return false;
			}
			return ArrayHelper.containsByEqualsIgnoreCase(new String[] {"Knights", "Soldiers", 
					"Mages", "Priests", "Peasants", "Goblins", "Orcs", "Ogres", "Trolls", "Shamans", "Ghosts", "Zombies", "Necromancers", "Skeletons", "Vampires", "Demons", 
					"Dwarves", "Insectoids", "Ents", "Fungusoids", "Mandragoras", "Ivies", "Dryads", "Driders", "Bears", 
					"Gargoyles", "Octopods", "Nagas", "Divers", "Plants", "Werewolves", "Minotaurs", "Harpies", "Cyclops", "Ninjas", "Sirens"}, gameObjectRace);
		}

		// Treasures are not useable.
		else if (ITEM_TYPE_TREASURE.equals(itemType)) {
			// Treasure is never usable by any object.
			return false;
		}
		else {
			// Any other identifier, including null, ends here. Callers must only pass the listed
			// type constants.
			throw new UnknownItemAttributeTypeException("Unknown item attribute type [" + itemType + "]");
		}
	}

	
	@Override
	public String toString() {
		return "ItemAttribute (" + getType() + ") [_cursed=" + isCursed() + ", _bonusAttack=" + getBonusAttack() + ", _bonusDefence=" + getBonusDefence() + ", _bonusMaxHitPoints=" + getBonusMaxHitPoints() + ", _bonusMaxMagicPoints=" + getBonusMaxMagicPoints() + ", _bonusSpeed=" + getBonusSpeed() + ", type=" + getItemType() + "]";
	}


	public Attribute[] getSimulatedAttributes(final GameObject gameObject) {
		// The first call computes the array and later calls return the same array. If the
		// computation yields null, nothing is stored and it runs again on the next call.
		if (_simulatedAttributes == null) {
			_simulatedAttributes = createSimulatedAttributes(gameObject);
		}
		return _simulatedAttributes;
	}


	public Attribute[] createSimulatedAttributes(final GameObject gameObject) {
		// The default supplies no simulated attributes, which the description methods treat as an
		// empty list.
		return null;
	}

	
	@Override
	public Attribute recreateAttribute() {
		// Builds a new attribute through the factory from getType(), instead of copying this
		// instance's fields or cache.
		return GameObjectAttributeFactory.createGameObjectAttribute(getType());
	}
	
	
	public boolean isSpellcasterItem() {
		// Any non-zero magic-point bonus, negative ones included, marks the item as a spellcaster
		// item.
		return getBonusMaxMagicPoints() != 0;
	}
	
	
	public String getCanBeSoldDescription() {
        // Example: a price of 150 yields a bullet reading "Can be sold for 150 gp".
        return "&nbsp;\u2022 Can be sold for " + getItemPrice() + " gp";
	}
	
	
	/**
	 * The base class allows equipping during battle; this is a public, overridable default.
	 */
	public boolean canBeEquipedDuringBattle() {
		return true;
	}
	
	
	/**
	 * By default every item counts toward the per-type item limit.
	 */
	public boolean countTowardItemTypeLimit() {
		return true;
	}
	
	
	public boolean isDroppable() {
		// Quest-rarity items (10) are never droppable. The trophy test compares the returned type
		// with ITEM_TYPE_TROPHY by reference, not with equals.
		return getItemRarity() != ItemAttribute.ITEM_RARITY_QUEST && getItemType() != ItemAttribute.ITEM_TYPE_TROPHY;
	}
	
	
	/**
	 * The base class returns null, meaning it supplies no product identifiers.
	 */
	public String[] getAllowedProductIds() {
		return null;
	}
	
}
