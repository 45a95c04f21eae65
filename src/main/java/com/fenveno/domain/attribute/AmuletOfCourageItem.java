/*
 * An amulet with no usage limit beyond the base item rules; while held it adds a simulated
 * Unbreakable attribute, which its description shows as immunity to fear.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

/**
 * Amulet of Courage that gives immunity to fear.
 * 
 * 
 */
public final class AmuletOfCourageItem extends ItemAttribute {

	private static final long serialVersionUID = -5809993451566028887L;
	public static final String TYPE = AmuletOfCourageItem.class.getSimpleName();

	/**
	 * Constructor
	 */
	public AmuletOfCourageItem() {
		super(0, 0, 0, 0, 2, 0.0, 200, false);
	}

	public String getNameString() {
		return "Amulet of Courage";
	}

	/**
	 * The fragments are joined between the start and end tags, and the fear line comes after the
	 * generic bonus and simulated-attribute parts.
	 */
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + getBonusesDescription()
				+ getSimulatedAttributesDescription()
				+ getImmunityToFearDescription() + getItemDescriptionEndTag();
	}

	public String getItemType() {
		return "amulet";
	}

	public int getItemRarity() {
		return 1;
	}

	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		// Each call returns a new one-element array that holds a new Unbreakable instance.
		return new Attribute[] {
			new Unbreakable()
		};
		
	}

}
