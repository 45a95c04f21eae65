/*
 * Beast-only amulet whose createSimulatedAttributes supplies a Bloodlust attribute. Its stats are
 * fixed in the constructor, and the tooltip HTML is built from base-class fragments in a set order
 * that ends with the beast-only notice.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class CollarOfBattleItem extends ItemAttribute {

	private static final long serialVersionUID = 6999578530251698897L;

	public static final String TYPE = CollarOfBattleItem.class.getSimpleName();

	@Override
	public String getNameString() {
		return "Battle Collar";
	}

	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + this.getBonusesDescription()
				+ this.getSimulatedAttributesDescription()
				+ this.getOnlyBeastCanUseDescription()
				+ getItemDescriptionEndTag();
	}

	public CollarOfBattleItem() {
		// 1000 * 4 / 5 is evaluated in int arithmetic as 800.
		super(1, 0, 0, 0, 0, 0.0, 1000 * 4 / 5, true);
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
		// Non-beasts fail here before the inherited checks run; ItemAttribute's own conditions
		// still apply to beasts.
		if (!"Beasts".equals(go.getRace())) {
			return false;
		}
		return super.isUseableByGameObject(go);
	}

	@Override
	public Attribute[] createSimulatedAttributes(final GameObject owner) {
		return new Attribute[] { new Bloodlust() };
	}

}
