/*
 * Shield item refused to holy units and granting a simulated FireAura, with all other usability
 * decided by the base item rules.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class HellishShieldItem extends ItemAttribute {
	private static final long serialVersionUID = -7696313107831700054L;
	
	public HellishShieldItem() {
		super(1, 1, 0, 0, 0, 0d, 1800, false);
	}
	
	public static final String TYPE = HellishShieldItem.class.getSimpleName();

	@Override
	public String getNameString() {
		return "Hellish Shield";
	}

	@Override
	public String getDescriptionHtml() {
		return 
				getItemDescriptionStartTag() +	
				getBonusesDescription() +
				getSimulatedAttributesDescription() +
				getHolyCannotUseDescription() +
				getItemDescriptionEndTag();
	}
	
	@Override
	public String getItemType() {
		return "shield";
	}
	
	@Override
	public int getItemRarity() {
		return 3;
	}
	
	@Override
	public boolean isUseableByGameObject(GameObject gameObject) {
		
		// The holy check runs before the inherited rules, so a holy unit is refused whatever the
		// base class would allow.
		if (gameObject.isHoly()) {
			return false;
		}
		
		return super.isUseableByGameObject(gameObject);
	}
	
	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		// A fresh FireAura is returned per call, independent of the unit passed in.
		return new Attribute[] {
				new FireAura(),
		};
	}

}
