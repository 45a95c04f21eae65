/*
 * An amulet that, while held, adds a simulated Stealth Attack attribute and cannot be equipped
 * during battle. Its description puts the darkness-immunity line before the simulated-attribute
 * list and ends with the note that it cannot be exchanged in battle.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

/**
 * Amulet of Night that gives immunity to darkness and Stealth Attack. It
 * cannot be equipped during battle.
 * 
 */
public final class AmuletOfNightItem extends ItemAttribute {

	private static final long serialVersionUID = -3284764729861062585L;
	public static final String TYPE = AmuletOfNightItem.class.getSimpleName();

	/**
	 * Constructor
	 */
	public AmuletOfNightItem() {
		super(1, 0, 0, 0, 0, 0.0, 400, false);
	}

	public String getNameString() {
		return "Amulet of Night";
	}

	public String getDescriptionHtml() {
		return getItemDescriptionStartTag()
				+ getBonusesDescription()
				+ getImmunityToDarknessDescription()
				+ getSimulatedAttributesDescription()
				+ getCannotBeExchangedDuringBattleDescription()
				+ getItemDescriptionEndTag();
	}

	public boolean isUseableByGameObject(GameObject gameObject) {
		return super.isUseableByGameObject(gameObject);
	}

	public String getItemType() {
		return "amulet";
	}

	public int getItemRarity() {
		return 2;
	}

	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		return new Attribute[] {
			new StealthAttack()
		};
		
	}

	@Override
	public boolean canBeEquipedDuringBattle() {
		return false;
	}

}
