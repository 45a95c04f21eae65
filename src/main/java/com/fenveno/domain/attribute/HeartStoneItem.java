/*
 * Trophy item that evil units cannot use and that cannot be dropped; it grants its holder a
 * simulated Regeneration attribute. Its description is assembled from the shared item description
 * pieces plus a fixed flavour line.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class HeartStoneItem extends ItemAttribute {
	private static final long serialVersionUID = -3369145485200663467L;
	
	public HeartStoneItem() {
		super(0, 0, 1, 0, 0, 0d, 0, false);
	}
	
	public static final String TYPE = HeartStoneItem.class.getSimpleName();

	@Override
	public String getNameString() {
		return "Heart Stone";
	}

	@Override
	public String getDescriptionHtml() {
		return 
				getItemDescriptionStartTag() +	
				getBonusesDescription() +
				getSimulatedAttributesDescription() +
				getEvilCannotUseDescription() +
				"<i>Heart of the forest.</i><br>" +
				getItemDescriptionEndTag();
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
	public boolean isUseableByGameObject(GameObject gameObject) {
		
		// Evil units are rejected first; everyone else falls through to the base item usability
		// rules.
		if (gameObject.isEvil()) {
			return false;
		}
		
		return super.isUseableByGameObject(gameObject);
	}
	
	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		return new Attribute[] {
				new Regeneration(),
		};
	}
	
	@Override
	public boolean isDroppable() {
		return false;
	}

}
