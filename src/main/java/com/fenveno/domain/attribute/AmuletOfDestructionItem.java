/*
 * Defines an amulet item. Its HTML description is built from inherited pieces, and it supplies one
 * simulated DoubleDamage attribute for whatever game object it is given.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class AmuletOfDestructionItem extends ItemAttribute {
	private static final long serialVersionUID = -5809993451566028887L;
	public static final String TYPE = AmuletOfDestructionItem.class.getSimpleName();

	public AmuletOfDestructionItem() {
		super(-1, -1,
				0,
				0,
				0, 0.0d,
				1200,
				false);
	}

	@Override
	public String getNameString() {
		return "Amulet of Destruction";
	}

	@Override
	public String getDescriptionHtml() {
		// The pieces are joined in order: start tag, bonuses, simulated attributes, end tag.
		return
				getItemDescriptionStartTag() +
						getBonusesDescription() +
						getSimulatedAttributesDescription() +
						getItemDescriptionEndTag();
	}

	@Override
	public String getItemType() {
		return "amulet";
	}

	@Override
	public int getItemRarity() {
		return 3;
	}

	/* Simulated attributes */
	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		// A new array and a new DoubleDamage are built on each call, so no two callers share an
		// instance; the gameObject argument is not read.
		return new Attribute[]{
				new DoubleDamage(),
		};
	}
}
