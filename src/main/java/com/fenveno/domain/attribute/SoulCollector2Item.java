/*
 * Second tier of the Souls Collector weapon, holding a mutable souls counter. The counter is
 * persisted through getAttributeString as the type name, a comma and the count, and read back by
 * the String constructor. The no-argument constructor starts the counter at 4. Spellcasters cannot
 * use the weapon, and it grants simulated Double Damage, Magic Resistance and Cleave.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;
import com.fenveno.feature.manager.FeatureManager;

public final class SoulCollector2Item extends ItemAttribute {
	private static final long serialVersionUID = -5321610273199318459L;

	public static final String TYPE = SoulCollector2Item.class.getSimpleName();

	/**
	 * Threshold count for this tier; it is 10, the same as SoulCollector3Item's default starting
	 * count, and nothing in this class compares against it.
	 */
	public static final int SOULS_LIMIT_TO_UPGRADE = 10;

	// ====
	
	private int _soulsCounter;

	// ====

	public SoulCollector2Item() {
		this(4);
	}

	public SoulCollector2Item(int soulsCounter) {
		super(
			1, 0, 0, 0, 0, 0.0,
			0, false);
		_soulsCounter = soulsCounter;
	}

	public SoulCollector2Item(String argSoulsCounter) {
		// Parses the count written by getAttributeString; a non-numeric argument throws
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
		// The counter appears in the tooltip only when the debug feature flag is on.
		if (FeatureManager.DEBUG_ENABLED.getValue()) {
			return getNameString() + " (souls collected: " + getSoulsCounter() + ")";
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
		builder.append("<i>Fed with enemy blood, this mysterious sword has evolved.</i><br>");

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
			// Spellcasters are rejected before the base class rules are checked.
			return false;
		}
		return super.isUseableByGameObject(gameObject);
	}
	
	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		return new Attribute[] {new DoubleDamage(), new MagicResistance(), new Cleave()};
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
		// Returns this same instance rather than a copy, so the souls counter is shared with every
		// holder of the reference.
		return this;
	}
}
