package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.EnhancementAttribute;

import java.util.Set;

/**
 * An {@link EnhancementAttribute} granting upgrades for a <code>GameObject</code>. This <code>Attribute</code> is
 * the first upgrade level; it is superseded by <code>Veteran</code> and <code>Elite</code>.
 */
public final class Regular extends EnhancementAttribute
{
	/**
	 * Enhancement parameters are passed positionally to the superclass; changing their order
	 * changes which bonus each number sets.
	 */
	private static final long serialVersionUID = 8801755176413268618L;

	/**
	 * The type, derived from the class name.
	 */
	public static final String TYPE = Regular.class.getSimpleName();

	/**
	 * Instantiates a new <code>Regular</code> attribute.
	 *
	 */
	public Regular()
	{

		// Initialize the Attribute with the parameters defined in this class.
		super(
				60,
				0,
				0,
				Integer.MAX_VALUE,
				1,
				1,
				0,
				1,
				1,
				0.0,
				false);
	}

	/**
	 * Upgrade levels do not stack: once Veteran or Elite is present, this level-one marker is
	 * removed.
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes)
	{
		// superseded by higher upgrade levels
		if (currentAttributeTypes.contains(Veteran.TYPE))
			return true;

		if (currentAttributeTypes.contains(Elite.TYPE))
			return true;

		return super.isToRemove(gameObject, currentAttributeTypes);
	}

	@Override
	public String getInfoString()
	{
		return getNameString();

	}
	@Override
	public String getNameString()
	{
		return "Regular";
	}

	@Override
	public String getDescriptionHtml()
	{
		 return "<u>Upgrade level 1</u><br>"
				 +getBonusesDescription()
				 +"<i>Certain skills and spells become more powerful</i><br>"
				 +"<i>when the unit advances.</i><br>";
	}

}
