/*
 * Two-handed weapon item that gives its wielder Demon, MultiAttack and FireDamage as simulated
 * attributes. Its description warns that the wielder becomes evil. After the closing item tag it
 * appends a note that demons cannot be healed by magic, which ties to the simulated Demon.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;

public final class DoombringerItem extends ItemAttribute
{
	private static final long serialVersionUID = -3941898425273936242L;
	public static final String TYPE = DoombringerItem.class.getSimpleName();

	// --------------------------- CONSTRUCTORS ---------------------------

	public DoombringerItem()
	{
		super(2, 0, 0, 0, 0, 0, 2400, true);
	}

	// ------------------------ OVERRIDDEN METHODS ------------------------

	@Override
	public String getNameString()
	{
		return "Doombringer";
	}

	@Override
	public String getDescriptionHtml()
	{
		return getItemDescriptionStartTag() +
				getBonusesDescription() +
				getSimulatedAttributesDescription() +
				getBecomesEvilDescription() +
				getItemDescriptionEndTag() +
				"<i>(Demons cannot be healed by magic.)</i><br>";
	}

	@Override
	public String getItemType()
	{
		return "two-handed weapon";
	}

	@Override
	public int getItemRarity()
	{
		return 3;
	}

	@Override
	public  Attribute[] createSimulatedAttributes(final GameObject gameObject)
	{
		// Fresh instances are built on each call rather than reused.
		return new Attribute[] {
			new Demon(),
			new MultiAttack(),
			new FireDamage()
		};
	}
}
