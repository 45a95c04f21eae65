/*
 * Shoes item that grants Transmutation and Floating as simulated attributes. Only spellcasters
 * that are neither evil nor holy can use it. The description helpers list the same restrictions
 * that isUseableByGameObject enforces before it defers to the base item checks.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class DjinShoesItem extends ItemAttribute
{
	private static final long serialVersionUID = 8738855300309021824L;
	public static final String TYPE = DjinShoesItem.class.getSimpleName();

	// --------------------------- CONSTRUCTORS ---------------------------

	public DjinShoesItem()
	{
		super(0, 0, 0, 2, 0, 0, 1200, false);
	}

	// ------------------------ OVERRIDDEN METHODS ------------------------

	@Override
	public String getNameString()
	{
		return "Djin's Shoes";
	}

	@Override
	public String getDescriptionHtml()
	{
		return getItemDescriptionStartTag() +
				getBonusesDescription() +
				getSimulatedAttributesDescription() +
				getOnlySpellcasterCanUseDescription() +
				getHolyCannotUseDescription() +
				getEvilCannotUseDescription() +
				getItemDescriptionEndTag();
	}

	@Override
	public String[] getAllowedProductIds()
	{
		// A single product id is allowed for this item.
		return new String[] {"AOFSHINOBI"};
	}

	@Override
	public  Attribute[] createSimulatedAttributes(final GameObject gameObject)
	{
		// A new pair of attribute instances is built on each call.
		return new Attribute[] {
			new Transmutation(),
			new Floating()
		};
	}

	@Override
	public String getItemType()
	{
		return "shoes";
	}

	@Override
	public int getItemRarity()
	{
		return 4;
	}

	// -------------------------- OTHER METHODS --------------------------

	@Override
	public boolean isUseableByGameObject(final GameObject gameObject)
	{
		// The checks run in order, and any failure rejects the unit before the base item rules are
		// consulted.
		if (!gameObject.isSpellcaster()) return false;

		if (gameObject.isEvil()) return false;

		if (gameObject.isHoly()) return false;

		return super.isUseableByGameObject(gameObject);
	}
}
