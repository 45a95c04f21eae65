/*
 * Defines an artefact item of rarity 4. It can only be used by a spellcaster that is not evil, and
 * it then passes on to the base item rules. While equipped, it grants a MeditateSpell built by
 * createSimulatedAttributes.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class SpriteStonesItem extends ItemAttribute {

	private static final long serialVersionUID = -1129436648475506030L;

	public static final String TYPE = SpriteStonesItem.class.getSimpleName();

	public SpriteStonesItem() {
		super(0, 0, 0, 2, 2, 0.0d, 1200, false);
	}

	@Override
	public String getNameString() {
		return "Sprite Stones";
	}

	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag()
				// Bonuses
				+ getBonusesDescription()
				+ getSimulatedAttributesDescription()
				// Usage restrictions
				+ getOnlySpellcasterCanUseDescription()
				+ getEvilCannotUseDescription()
				+ getItemDescriptionEndTag();
	}

	@Override
	public boolean isUseableByGameObject(GameObject gameObject) {
		// Both class checks must pass before the inherited usability rules are consulted. Either
		// one failing returns false at once.
		if (!gameObject.isSpellcaster()) { return false; }
		
		if (gameObject.isEvil()) {
			return false;
		}
		
		return super.isUseableByGameObject(gameObject);
	}

	@Override
	public String getItemType() {
		return "artefact";
	}

	@Override
	public int getItemRarity() {
		return 4;
	}

	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		// Each call builds a fresh MeditateSpell, so callers do not share one instance.
		return new Attribute[] {
			new MeditateSpell()
		};
	}

}
