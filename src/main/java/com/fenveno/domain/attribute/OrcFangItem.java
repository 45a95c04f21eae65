/*
 * A non-droppable trophy of rarity 10 that supplies a simulated Tough attribute. Its description
 * adds a fixed italic line after the bonus and simulated-attribute sections.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class OrcFangItem extends ItemAttribute {

	private static final long serialVersionUID = 4886959584505796495L;

	public static final String TYPE = OrcFangItem.class.getSimpleName();

	public OrcFangItem() {
		super(1, 0, 0, 0, 0, 0, 0, false);
	}

	@Override
	public String getNameString() {
		return "Orc's Fang";
	}

	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription() + "<i>It was a good fight...</i><br>" + getItemDescriptionEndTag();
	}

	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		// Returns a new Tough on each call, so callers never share the instance.
		return new Attribute[] { new Tough() };
	}

	@Override
	public boolean isDroppable() {
		// Always returns false, so this trophy can never be dropped.
		return false;
	}

	@Override
	public String getItemType() {
		return "trophy";
	}

	@Override
	public int getItemRarity() {
		return 10;
	}

}
