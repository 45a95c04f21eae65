/*
 * A rarity-4 artefact for spellcasters that passes 2 in the superclass slot SoulItem fills with
 * max magic points and simulates a MagicChannelSpell.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class SphinxStoneItem extends ItemAttribute {

	private static final long serialVersionUID = 854302468394673436L;
	public static final String TYPE = SphinxStoneItem.class.getSimpleName();

	public SphinxStoneItem() {
		super(0, 0, 0, 2, 0, 0d, 1000, false);
	}

	@Override
	public String getNameString() {
		return "Sphinx's Stone";
	}

	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() //
				+ getBonusesDescription() //
				+ getSimulatedAttributesDescription() //
				+ getOnlySpellcasterCanUseDescription() //
				+ getItemDescriptionEndTag();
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
	public Attribute[] createSimulatedAttributes(final GameObject gameObject) {
		// Returns a new MagicChannelSpell on each call, and the game object argument plays no
		// part.
		return new Attribute[] { new MagicChannelSpell() };
	}

	@Override
	public boolean isUseableByGameObject(final GameObject gameObject) {
		// Non-spellcasters are refused before the superclass checks run.
		if (!gameObject.isSpellcaster()) {
			return false;
		}
		return super.isUseableByGameObject(gameObject);
	}
}
