package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.EnhancementAttribute;

/**
 * An <code>EnhancementAttribute</code> granting resilience for a <code>GameObject</code>.
 */
public final class Reinforced extends EnhancementAttribute
{
	/**
	 * Applies only stat bonuses through the superclass; it has no removal or activation rules of
	 * its own.
	 */
	private static final long serialVersionUID = 2046372964009191871L;

	/**
	 * The type, derived from the class name.
	 */
	public static final String TYPE = Reinforced.class.getSimpleName();

	/**
	 * Instantiates a new <code>Reinforced</code> attribute.
	 *
	 */
	public Reinforced()
	{

		// Initialize the Attribute with the parameters defined in this class.
		super(
				60,
				0,
				0,
				Integer.MAX_VALUE,
				0,
				1,
				2,
				0,
				0,
				0.0,
				false);
	}

	@Override
	public String getDescriptionHtml()
	{
		 return getBonusesDescription();
	}

	@Override
	public String getInfoString()
	{

		return getNameString();


	}
	@Override
	public String getNameString()
	{
		return "Reinforced";

	}

}
