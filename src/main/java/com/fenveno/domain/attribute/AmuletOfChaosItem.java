/*
 * An amulet only spellcasters may use that, while held, adds a simulated attribute that blocks
 * magic regeneration. Usability puts the spellcaster check on top of the base item rules. The
 * description lists bonuses, simulated attributes, then the regeneration, evil and
 * spellcaster-only notes, in that order.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

/**
 * Amulet of Chaos, usable only by spellcasters. Disables magic point
 * regeneration.
 * 
 */
public final class AmuletOfChaosItem extends ItemAttribute {

	private static final long serialVersionUID = -8195567045043135312L;
	public static final String TYPE = AmuletOfChaosItem.class.getSimpleName();

	/**
	 * Constructor
	 */
	public AmuletOfChaosItem() {
		super(0, 0, 0, 3, 0, 0.0, 600, false);
	}

	public String getNameString() {
		return "Amulet of Chaos";
	}

	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + getBonusesDescription()
				+ getSimulatedAttributesDescription()
				+ getNoMagicPointsRegenerationDescription()
				+ getBecomesEvilDescription()
				+ getOnlySpellcasterCanUseDescription()
				+ getItemDescriptionEndTag();
	}

	public boolean isUseableByGameObject(GameObject gameObject) {
		// Non-spellcasters fail here without reaching the base rules, and spellcasters must still
		// pass super's check.
		if (!gameObject.isSpellcaster()) {
			return false;
		}
		return super.isUseableByGameObject(gameObject);
	}

	public String getItemType() {
		return "amulet";
	}

	public int getItemRarity() {
		return 2;
	}

	/**
	 * Each call builds a new one-element array that holds a new NoMagicRegeneration.
	 */
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		return new Attribute[] {
			new NoMagicRegeneration()
		};
	}

}
