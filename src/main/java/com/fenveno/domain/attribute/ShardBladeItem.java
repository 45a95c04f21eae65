/*
 * Defines a two-handed weapon item that grants three simulated abilities: double attack, multi
 * attack and cleave. It describes itself with the shared item HTML pieces and adds no usage
 * restriction of its own.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class ShardBladeItem extends ItemAttribute {

	public static final String TYPE = ShardBladeItem.class.getSimpleName();

	private static final long serialVersionUID = -3941898425273936242L;

	public ShardBladeItem() {
		super(-2, 0, 0, 0, 0, 0.0, 1400, false);
	}

	@Override
	public String getNameString() {
		return "Shard Blade";
	}

	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription() + getItemDescriptionEndTag();
	}

	@Override
	public String getItemType() {
		return "two-handed weapon";
	}

	@Override
	public int getItemRarity() {
		return 3;
	}

	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		// Fresh instances are created on each call, and the game object argument is ignored.
		return new Attribute[] { new DoubleAttack(), new MultiAttack(), new Cleave() };
	}

}
