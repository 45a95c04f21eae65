/*
 * Third tier of the Souls Collector weapon, with the same counter handling as the second tier. The
 * count is serialized as the type name, a comma and the number, and parsed back by the String
 * constructor. Its default count equals the second tier's upgrade limit. Compared with the second
 * tier it grants Improved Magic Resistance instead of Magic Resistance, and it stays unusable by
 * spellcasters.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;
import com.fenveno.feature.manager.FeatureManager;

public final class SoulCollector3Item extends ItemAttribute {
	private static final long serialVersionUID = -8155337877537462731L;

	public static final String TYPE = SoulCollector3Item.class.getSimpleName();

	/**
	 * Threshold count for this tier; 18 is also SoulCollector4Item's default starting count.
	 */
	public static final int SOULS_LIMIT_TO_UPGRADE = 18;

	// ====
	
	private int _soulsCounter;

	// ====

	public SoulCollector3Item() {
		// Starts at 10, matching SoulCollector2Item.SOULS_LIMIT_TO_UPGRADE.
		this(10);
	}

	public SoulCollector3Item(int soulsCounter) {
		super(
			2, 0, 0, 0, 0, 0.0,	0, false);
		_soulsCounter = soulsCounter;
	}

	public SoulCollector3Item(String argSoulsCounter) {
		// Rebuilds the item from the count stored by getAttributeString; a non-numeric text throws
		// NumberFormatException.
		this(Integer.parseInt(argSoulsCounter));
	}

	// ====

	@Override
	public String getAttributeString() {
		return getType() + "," + _soulsCounter;
	}

	@Override
	public String getNameString() {
		return "Souls Collector";
	}

	@Override
	public String getInfoString() {
		if (FeatureManager.DEBUG_ENABLED.getValue()) {
			// The debug flag controls whether the tooltip shows the raw souls count.
			return getNameString() + " (DEBUG souls: " + getSoulsCounter() + ")";
		}
		return getNameString();
	}

	@Override
	public String getDescriptionHtml() {
		StringBuilder builder = new StringBuilder();
		builder.append(getItemDescriptionStartTag());
		
		// description
		builder.append(getBonusesDescription());
		builder.append(getSimulatedAttributesDescription());
		builder.append(getSpellcasterCannotUseDescription());

		// flavour text
		builder.append("<i>The bloodshed has awakened this sword-shaped artefact from another plane.</i><br>");

		builder.append(getItemDescriptionEndTag());
		return builder.toString();
	}
	
	// ============================
	// ItemAttribute specification
	// ============================
	
	@Override
	public String getItemType() {
		return "weapon";
	}

	@Override
	public int getItemRarity() {
		return 10;
	}

	@Override
	public boolean isUseableByGameObject(GameObject gameObject) {
		// disable usability to spellcasters
		if (gameObject.isSpellcaster()) {
			return false;
		}
		return super.isUseableByGameObject(gameObject);
	}
	
	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		// New attribute instances are created on every call, so the caller owns them.
		return new Attribute[] {new DoubleDamage(), new ImprovedMagicResistance(), new Cleave()};
	}
	
	// ==============
	// Getters/setter
	// ==============

	public int getSoulsCounter() {
		return _soulsCounter;
	}

	public void setSoulsCounter(int soulsCounter) {
		_soulsCounter = soulsCounter;
	}

	// =============================
	// Attribute specification
	// =============================

	@Override
	public Attribute recreateAttribute() {
		// Gives back this instance, not a copy, so its counter state is shared.
		return this;
	}
}
