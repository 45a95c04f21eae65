/*
 * Defines a trophy item that only units with an active Demon attribute can use; it cannot be
 * dropped and has rarity 10. Its HTML description chains the inherited bonus, simulated-attribute
 * and demon-only fragments between the item start and end tags, with a flavour line just before
 * the closing tag.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class DemonHeartItem extends ItemAttribute {

	private static final long serialVersionUID = -313285563520312181L;

	public static final String TYPE = DemonHeartItem.class.getSimpleName();
	
	public DemonHeartItem() {
		super(0,0,1,1,0,0.0,0,false);
	}
	
	@Override
	public String getNameString() {
		return "Demon's Heart";
	}

	
	@Override
	public String getDescriptionHtml() {
		return this.getItemDescriptionStartTag()
		+ this.getBonusesDescription()
		+ this.getSimulatedAttributesDescription()
		+ this.getOnlyDemonCanUseDescription()
		+ "<i>Black heart ripped from Demon's chest.</i><br>"
		+ this.getItemDescriptionEndTag();
	}
	
	@Override
	public String getItemType() {
		return "trophy";
	}

	@Override
	public int getItemRarity() {
		return 10;
	}
	
	@Override
	public boolean isUseableByGameObject(final GameObject gameObject) {
		// The Demon check runs first, so non-demons are rejected without consulting the inherited
		// usability rules, and demons must still pass those rules.
		if (!gameObject.hasActiveAttribute(Demon.TYPE)) {
			return false;
		}
		
		return super.isUseableByGameObject(gameObject);
	}
	
	@Override
	public boolean isDroppable() {
		return false;
	}

}
