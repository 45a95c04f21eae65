/*
 * Defines the Swamp Mace item, which hands fixed values to ItemAttribute, reports itself as a
 * rarity-2 weapon, and lists one DiseaseCarrier as its simulated attribute.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class SwampMaceItem  extends ItemAttribute {
	private static final long serialVersionUID = -3941898425273936242L;
	/**
	 * Resolves to the simple class name, "SwampMaceItem".
	 */
	public static final String TYPE = SwampMaceItem.class.getSimpleName();

	public SwampMaceItem() {
		super(1,0,0,0,0,0, 500, false);
	}
	
	@Override
	public String getNameString() {
		return "Swamp Mace";
	}

	@Override
	public String getDescriptionHtml() {
		// Wraps the bonuses and then the simulated-attribute text between the item start and end
		// tags, in that order.
		return (
				getItemDescriptionStartTag() +
					getBonusesDescription() +
					getSimulatedAttributesDescription() +
				getItemDescriptionEndTag()
			   );
	}

	@Override
	public String getItemType() {
		return "weapon";
	}
	
	public int getItemRarity()	{
		return 2;
	}

	@Override
	public boolean isUseableByGameObject(GameObject gameObject) {
		return super.isUseableByGameObject(gameObject);
	}

	public Attribute[] createSimulatedAttributes(GameObject gameObject)	{
		// Builds a new array and DiseaseCarrier on each call without reading gameObject, so
		// callers never share one instance.
		return new Attribute[] { new DiseaseCarrier() } ;
	}
	
}
