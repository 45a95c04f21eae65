/*
 * Describes a rare (3) two-handed weapon that evil game objects cannot use and that grants
 * DoubleDamage and HolyStrike as simulated attributes. Its HTML description adds holy and
 * evil-restriction notes to the inherited sections.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class SaintWarhammerItem extends ItemAttribute {
	private static final long serialVersionUID = -3941898425273936242L;
	public static final String TYPE = SaintWarhammerItem.class.getSimpleName();	
	

	public SaintWarhammerItem() {
		super(-2,1,0,0,0,0.0,1600,false);
	}
	public String getNameString() {
		return "Saint's Warhammer";
	}	
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription() + getBecomesHolyDescription() + getEvilCannotUseDescription() + getItemDescriptionEndTag();
	}
	public String getItemType() {
		return "two-handed weapon";
	}
	public boolean isUseableByGameObject(GameObject gameObject) {
		// This is checked before the inherited rule, so an evil object is refused whatever the
		// base check would allow.
		if (gameObject.isEvil()) {
			return false;
		}
		return super.isUseableByGameObject(gameObject);
	}	
	public int getItemRarity() {
		return 3;
	}
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		// Each call builds new attribute instances, and the game object argument is not consulted.
		return new Attribute[] { new DoubleDamage(), new HolyStrike() };
	}	


}
