/*
 * An equippable artefact that refuses holy game objects and, while held, adds one simulated
 * mind-spells immunity attribute. Its description joins the base item fragments and a
 * holy-cannot-use line, all inside the item start and end tags.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

/**
 * Artefact All-Seeing Eye. Gives immunity to mind spells; holy units cannot
 * use it.
 * 
 */
public final class AllSeeingEyeItem extends ItemAttribute {

	private static final long serialVersionUID = -3941898425273936242L;
	public static final String TYPE = AllSeeingEyeItem.class.getSimpleName();

	/**
	 * Constructor
	 */
	public AllSeeingEyeItem() {
		super(0, 0, 0, 0, 0, 0.0, 400, false);
	}

	public String getNameString() {
		return "All-Seeing Eye";
	}

	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + getBonusesDescription()
				+ getSimulatedAttributesDescription()
				+ getHolyCannotUseDescription() + getItemDescriptionEndTag();
	}

	public String getItemType() {
		return "artefact";
	}

	public boolean isUseableByGameObject(GameObject gameObject) {
		// Holy objects are rejected before the base check runs, so no base rule can make the item
		// usable for them.
		if (gameObject.isHoly()) {
			return false;
		}
		return super.isUseableByGameObject(gameObject);
	}

	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		return new Attribute[] {
			new MindSpellsImmunity()
		};
	}

	public int getItemRarity() {
		return 2;
	}

}
