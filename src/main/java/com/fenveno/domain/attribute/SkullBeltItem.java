/*
 * Defines an artefact item that grants a global terror ability and can be used only by units whose
 * race is one of four exact values. Its description adds a fear-immunity note and the race
 * restriction.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class SkullBeltItem extends ItemAttribute {

	public static final String TYPE = SkullBeltItem.class.getSimpleName();

	private static final long serialVersionUID = -3941898425273936242L;

	public SkullBeltItem() {
		super(0, 0, 0, 0, 0, 0.0, 1000, true);
	}

	@Override
	public String getNameString() {
		return "Skull Belt";
	}

	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription() + getImmunityToFearDescription() + getOnlyNecromancerVampireSkeletonZombieCanUseDescription()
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
	public boolean isUseableByGameObject(GameObject gameObject) {
		// A unit is refused only when its race matches none of "Necromancers", "Vampires",
		// "Skeletons" or "Zombies". A null race matches none and is refused, and only matching
		// units reach the inherited checks.
		if (!"Necromancers".equals(gameObject.getRace()) && !"Vampires".equals(gameObject.getRace()) && !"Skeletons".equals(gameObject.getRace()) && !"Zombies".equals(gameObject.getRace())) {
			return false;
		} else {
			return super.isUseableByGameObject(gameObject);
		}
	}

	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		return new Attribute[] { new TerrorGlobal() };
	}

}
