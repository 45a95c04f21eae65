/*
 * Amulet usable only by objects with an active Demon attribute, supplying a DespairAttack
 * attribute through createSimulatedAttributes. After the simulated-attribute list, the tooltip
 * adds a demon-only notice and a lore line.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class ConclaveAmuletItem extends ItemAttribute {

	private static final long serialVersionUID = 44756782099497439L;

	public static final String TYPE = ConclaveAmuletItem.class.getSimpleName();

	@Override
	public String getNameString() {
		return "Conclave Amulet";
	}

	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + this.getBonusesDescription()
				+ this.getSimulatedAttributesDescription()
				+ this.getOnlyDemonCanUseDescription()
				+ "<i>Conclave are lawmakers in the Underworld.</i><br>"
				+ getItemDescriptionEndTag();
	}

	public ConclaveAmuletItem() {
		// 1500 is passed as a literal rather than as a fraction of 1000, as the collars do.
		super(2, 2, 0, 0, 0, 0.0, 1500, false);
	}

	@Override
	public String getItemType() {
		return "amulet";
	}

	@Override
	public int getItemRarity() {
		return 3;
	}

	@Override
	public boolean isUseableByGameObject(final GameObject go) {
		// The check uses the active-attribute test rather than race, so a unit qualifies only
		// while its Demon attribute is active.
		if (!go.hasActiveAttribute(Demon.TYPE)) {
			return false;
		}
		return super.isUseableByGameObject(go);
	}

	@Override
	public Attribute[] createSimulatedAttributes(final GameObject owner) {
		return new Attribute[] { new DespairAttack() };
	}

}
