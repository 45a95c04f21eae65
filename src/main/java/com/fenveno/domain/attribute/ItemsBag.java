package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

/**
 * Status indicator only: GameObject shows one shared instance on every non-hero unit that holds
 * items. It is never added to a unit's attributes.
 */
public final class ItemsBag extends Attribute {

	private static final long serialVersionUID = 3534591807724085027L;
	public static final String TYPE = ItemsBag.class.getSimpleName();

	public ItemsBag() {
		super(60, 0, 70, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
	}

	@Override
	public String getDescriptionHtml() {
		return "&nbsp;\u2022 Unit carries items<br>";
	}

	@Override
	public String getInfoString() {
		return getNameString();
	}

	@Override
	public String getNameString() {
		return "Items";
	}
}
