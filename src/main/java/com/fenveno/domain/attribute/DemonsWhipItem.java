/*
 * Defines a weapon item of rarity 2 that only units with an active Demon attribute can use.
 * createSimulatedAttributes supplies a HeadHunter and a FireDamage attribute. The HTML description
 * lists the bonuses, those simulated attributes and the demon-only rule between the item start and
 * end tags.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class DemonsWhipItem extends ItemAttribute {

	private static final long serialVersionUID = 8936976441513181549L;
	
	public static final String TYPE = DemonsWhipItem.class.getSimpleName();
	
	public DemonsWhipItem() {
		super(3,-1,0,0,0,0.0,1400,false);
	}

	
	@Override
	public String getNameString() {
		return "Demon's Whip";
	}

	
	@Override
	public String getDescriptionHtml() {
		return this.getItemDescriptionStartTag()
		+ this.getBonusesDescription()
		+ this.getSimulatedAttributesDescription()
		+ this.getOnlyDemonCanUseDescription()
		+ this.getItemDescriptionEndTag();
	}
	
	
	@Override
	public String getItemType() {
		return "weapon";
	}

	
	@Override
	public int getItemRarity() {
		return 2;
	}

	
	@Override
	public boolean isUseableByGameObject(final GameObject gameObject) {
		// Non-demons are rejected before the inherited usability rules are consulted.
		if (!gameObject.hasActiveAttribute(Demon.TYPE)) {
			return false;
		}
		
		return super.isUseableByGameObject(gameObject);
	}

	
	@Override
	public Attribute[] createSimulatedAttributes(final GameObject gameObject) {
		// Each call builds new instances, so two calls never return the same attribute objects.
		return new Attribute[] {new HeadHunter(),
								new FireDamage()};
	}

}
