/*
 * Beast-only amulet, shown to players as "Collar of Bird", that supplies a Floating attribute
 * through createSimulatedAttributes. Where most sibling collars pass 0.0, its constructor passes a
 * fractional double, and its tooltip uses the standard base-class fragments.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class CollarOfFeathersItem extends ItemAttribute {

	private static final long serialVersionUID = 1222906519149384199L;

	public static final String TYPE = CollarOfFeathersItem.class
			.getSimpleName();

	@Override
	public String getNameString() {
		return "Collar of Bird";
	}

	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + this.getBonusesDescription()
				+ this.getSimulatedAttributesDescription()
				+ this.getOnlyBeastCanUseDescription()
				+ getItemDescriptionEndTag();
	}

	public CollarOfFeathersItem() {
		// The double literal is handed over unchanged; 1000 / 2 is 500.
		super(0, 0, 0, 0, 0, 0.30000000000000004, 1000 / 2, true);
	}

	@Override
	public String getItemType() {
		return "amulet";
	}

	@Override
	public int getItemRarity() {
		return 2;
	}

	@Override
	public boolean isUseableByGameObject(final GameObject go) {
		// Rejects any race other than "Beasts" before deferring to ItemAttribute.
		if (!"Beasts".equals(go.getRace())) {
			return false;
		}
		return super.isUseableByGameObject(go);
	}

	@Override
	public Attribute[] createSimulatedAttributes(final GameObject owner) {
		return new Attribute[] { new Floating() };
	}

}
