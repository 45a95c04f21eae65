/*
 * Headgear of rarity 3 that spellcasters can't use. It supplies a simulated StealthAttack. Its
 * description assembles bonuses, simulated attributes and the spellcaster-cannot-use note between
 * the item tags.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class OwlHelmetItem extends ItemAttribute {

	private static final long serialVersionUID = -8863645014446126954L;

	public static final String TYPE = OwlHelmetItem.class.getSimpleName();

	public OwlHelmetItem() {
		super(0, 2, 0, 0, 0, 0, 600, false);
	}

	@Override
	public String getNameString() {
		return "Owl's Head Helmet";
	}

	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription() + getSpellcasterCannotUseDescription() + getItemDescriptionEndTag();
	}

	@Override
	public String getItemType() {
		return "headgear";
	}

	@Override
	public boolean isUseableByGameObject(GameObject gameObject) {
		// Spellcasters are rejected before super is consulted. All other units get the inherited
		// answer.
		if (gameObject.isSpellcaster()) return false;
		return super.isUseableByGameObject(gameObject);
	}

	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		// Creates a new StealthAttack on every call, so no two callers share it.
		return new Attribute[] { new StealthAttack() };
	}

	@Override
	public int getItemRarity() {
		return 3;
	}

}
