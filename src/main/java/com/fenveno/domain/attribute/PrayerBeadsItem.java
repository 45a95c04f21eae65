/*
 * An amulet item of rarity 1 that only non-evil spellcasters may use. It grants PrayerSpell and
 * BlessSpell as simulated attributes. Its description is built from the base item's description
 * parts, adding the spellcaster and evil restrictions.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class PrayerBeadsItem extends ItemAttribute {
	private static final long serialVersionUID = 3207240921649123807L;
	public static final String TYPE = PrayerBeadsItem.class.getSimpleName();

	public PrayerBeadsItem() {
		super(0, 0, 0, 0, 0, 0d, 600, false);
	}
	
	// ***********************************************************************************************
	// ********************************************************** LOCALIZATION HELPERS
	// ***********************************************************************************************

	@Override
	public String getNameString() {
		return "Prayer Beads";
	}

	@Override
	public String getDescriptionHtml() {
		StringBuilder result = new StringBuilder();
		result.append(getItemDescriptionStartTag());
		result.append(getBonusesDescription());
		result.append(getSimulatedAttributesDescription());
		result.append(getOnlySpellcasterCanUseDescription());
		result.append(getEvilCannotUseDescription());
		result.append(getItemDescriptionEndTag());
		return result.toString();
	}

	@Override
	public String getItemType() {
		return "amulet";
	}

	@Override
	public int getItemRarity() {
		return 1;
	}
	
	@Override
	public boolean isUseableByGameObject(GameObject gameObject) {
		// Checks run in order: first spellcaster, then evil. Only a unit that passes both reaches
		// the base item rules.
		if (!gameObject.isSpellcaster()) {
			return false;
		} else if (gameObject.isEvil()) {
			return false;
		}
		return super.isUseableByGameObject(gameObject);
	}
	
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		// Creates new spell instances on every call and ignores the unit passed in, so no two
		// holders share these attribute objects.
		return new Attribute[] { new PrayerSpell(), new BlessSpell() };
	}

}
