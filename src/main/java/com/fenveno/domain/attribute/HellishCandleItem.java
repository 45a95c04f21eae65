/*
 * Artefact item for spellcasters of any race except "Priests", granting a simulated
 * SummonFiendsSpell; the remaining usability rules come from ItemAttribute.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class HellishCandleItem extends ItemAttribute {
	private static final long serialVersionUID = -3941898425273936242L;
	
	public HellishCandleItem() {
		super(0, 0, 0, 1, 0, 0d, 2000, false);
	}
	
	public static final String TYPE = HellishCandleItem.class.getSimpleName();

	@Override
	public String getNameString() {
		return "Hellish Candle";
	}

	@Override
	public String getDescriptionHtml() {
		return 
				getItemDescriptionStartTag() +	
				getBonusesDescription() +
				getSimulatedAttributesDescription() +
				getBecomesEvilDescription() +
				getOnlySpellcasterCanUseDescription() +
				getPriestCannotUseDescription() +
				getItemDescriptionEndTag();
	}
	
	@Override
	public String getItemType() {
		return "artefact";
	}
	
	@Override
	public boolean isUseableByGameObject(GameObject gameObject) {

		// Non-spellcasters are refused first, then the race is matched exactly and
		// case-sensitively against "Priests"; calling equals on the constant returns false for a
		// null race instead of throwing.
		if (!gameObject.isSpellcaster()) {
			return false;
		}
		
		if ("Priests".equals(gameObject.getRace())) {
			return false;
		}
		
		return super.isUseableByGameObject(gameObject);
	}
	
	@Override
	public Attribute[] createSimulatedAttributes(GameObject gameObject) {
		// Each call builds a new SummonFiendsSpell; the unit argument is not read.
		return new Attribute[] {
				new SummonFiendsSpell(),
		};
	}
	
	@Override
	public int getItemRarity() {
		return 3;
	}

}
