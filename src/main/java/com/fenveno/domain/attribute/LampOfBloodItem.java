/*
 * Artefact item with rarity 4 that only units of race "Necromancers" can use. It cannot be
 * equipped during battle and cannot be dropped. Its HTML description states that it invokes Blood
 * Moon for +1 Attack and +1 Defence, then appends the inherited bonus, evil, battle-exchange,
 * darkness and necromancer restriction texts.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ItemAttribute;
import com.fenveno.utils.StringHelper;

public final class LampOfBloodItem extends ItemAttribute {

	private static final long serialVersionUID = 3457882444434256291L;
	
	public static final String TYPE = LampOfBloodItem.class.getSimpleName();

	public LampOfBloodItem() {
		super(0, 0, 0, 0, 0, 0.0, 2400, false);
	}
	
	@Override
	public String getNameString() {
		return "Lamp of Blood";
	}
	
	@Override
	public String getDescriptionHtml() {
		// Both Blood Moon figures come from the literal 1 in this line, so the description must be
		// edited here if the effect's values change.
		return getItemDescriptionStartTag() 
				+ "&nbsp;\u2022 Invokes <u>Blood Moon</u> (" + StringHelper.toPlusMinusValueString(1) + " Attack and " + StringHelper.toPlusMinusValueString(1) + " Defence)<br>" 
				+ getBonusesDescription()
				+ getSimulatedAttributesDescription() 
				+ getBecomesEvilDescription() 
				+ getCannotBeExchangedDuringBattleDescription() 
				+ getOnlyDarknessDescription() 
				+ getOnlyNecromancerCanUseDescription() 
				+ getItemDescriptionEndTag();
	}
	
	@Override
	public String getItemType() {
		return "artefact";
	}
	
	@Override
	public int getItemRarity() {
		return 4;
	}	
	
	/**
	 * Only Necromancers can use it 
	 */
	@Override
	public boolean isUseableByGameObject(GameObject gameObject) {
		// With the literal first, a null race gives false instead of an exception, and the race
		// check runs before any inherited usability rule.
		if (!"Necromancers".equals(gameObject.getRace())) {
			return false;
		}
		return super.isUseableByGameObject(gameObject);
	}
	
	@Override
	public boolean canBeEquipedDuringBattle() {
		return false;
	}

	@Override
	public boolean isDroppable() {
		return false;
	}
}
