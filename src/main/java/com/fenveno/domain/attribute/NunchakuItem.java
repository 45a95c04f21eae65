/*
 * A weapon item of rarity 2 that only units of race "Ninjas" may use. While it is used, it
 * supplies a simulated Parry attribute. It lists a single allowed product id. Its description
 * places the ninja-only note between the item tags.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class NunchakuItem extends ItemAttribute {

	private static final long serialVersionUID = 3606021505551738994L;

	public static final String TYPE = NunchakuItem.class.getSimpleName();

	public NunchakuItem() {
		super(1, 1, 0, 0, 0, 0, 500, false);
	}

	@Override
	public String getNameString() {
		return "Nunchaku";
	}

	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription() + getOnlyNinjaCanUseDescription() + getItemDescriptionEndTag();
	}

	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		// Creates a new Parry on every call, so no two callers share the same simulated instance.
		return new Attribute[] { new Parry() };
	}

	@Override
	public boolean isUseableByGameObject(GameObject gameObject) {
		// A null race fails this equality test. Only ninja units go on to the inherited usability
		// checks.
		if (!"Ninjas".equals(gameObject.getRace())) return false;
		return super.isUseableByGameObject(gameObject);
	}

	@Override
	public String[] getAllowedProductIds() {
		return new String[] { "AOFSHINOBI" };
	}

	@Override
	public String getItemType() {
		return "weapon";
	}

	@Override
	public int getItemRarity() {
		return 2;
	}

}
