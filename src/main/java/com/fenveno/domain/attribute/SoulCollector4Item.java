/*
 * Fourth tier of the Souls Collector weapon. Its souls counter defaults to 18, the third tier's
 * upgrade limit, and is serialized as the type name, a comma and the count, which the String
 * constructor parses back. It grants Triple Damage, Improved Magic Resistance and Cleave, and it
 * refuses spellcasters before the base class usability rules apply. The tooltip shows the counter
 * only in debug mode.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;
import com.fenveno.feature.manager.FeatureManager;

public final class SoulCollector4Item extends ItemAttribute {
	private static final long serialVersionUID = -5725634758690035751L;

	public static final String TYPE = SoulCollector4Item.class.getSimpleName();

	/**
	 * Threshold count for this tier, set to 99; nothing in this class checks it.
	 */
	public static final int SOULS_LIMIT_TO_UPGRADE = 99;

	// ====
	
	private int _soulsCounter;

	// ====

	public SoulCollector4Item() {
		// Starts at 18, matching SoulCollector3Item.SOULS_LIMIT_TO_UPGRADE.
		this(18);
	}

	public SoulCollector4Item(int soulsCounter) {
		super(
			3, 0, 0, 0, 0, 0.0,	0, false);
		_soulsCounter = soulsCounter;
	}

	public SoulCollector4Item(String argSoulsCounter) {
		// The argument must be a decimal integer such as the one getAttributeString writes, or
		// Integer.parseInt throws NumberFormatException.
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
		builder.append("<i>The ultimate form of an extraplanar being called the Souls Collector.</i><br>");
		builder.append("<i>For now, it permits you to wield it, but that won't last forever...</i><br>");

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
			// A spellcaster is refused here no matter what the base class would allow.
			return false;
		}
		return super.isUseableByGameObject(gameObject);
	}
	
	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		// Triple Damage replaces the Double Damage of the earlier tiers; fresh instances are built
		// on each call.
		return new Attribute[] {new TripleDamage(), new ImprovedMagicResistance(), new Cleave()};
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
		// Returns this same instance, so the counter is not duplicated.
		return this;
	}
}
