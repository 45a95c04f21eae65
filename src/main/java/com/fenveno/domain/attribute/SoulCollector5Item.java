/*
 * Final tier of the Souls Collector weapon, with no souls counter, no upgrade limit and no
 * getAttributeString override, so the base class handles its serialization. Spellcasters cannot
 * use it. It grants Triple Damage, Fire Damage, Improved Magic Resistance and Cleave.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class SoulCollector5Item extends ItemAttribute {
	private static final long serialVersionUID = -8380880622192689908L;

	public static final String TYPE = SoulCollector5Item.class.getSimpleName();

	// ====

	public SoulCollector5Item() {
		super(
			3, 0, 0, 0, 0, 0.0,
			0, false);
	}

	// ====

	@Override
	public String getNameString() {
		return "Souls Collector";
	}

	@Override
	public String getInfoString() {
		// There is no counter, so there is no debug variant of the tooltip.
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
		builder.append("<i>The fire-breathing demon lord has been defeated!</i><br>");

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
			// Spellcasters are refused before the base class check.
			return false;
		}
		return super.isUseableByGameObject(gameObject);
	}
	
	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		// This is the only tier that adds Fire Damage; each call builds new instances.
		return new Attribute[] {new TripleDamage(), new FireDamage(), new ImprovedMagicResistance(), new Cleave()};
	}
}
