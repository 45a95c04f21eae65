/*
 * Marker attribute stating that the unit is not swapped for units from its own team at battle
 * start. A flag adds that the unit is also not carried over to the next scenario. The flag is
 * given as a Boolean or parsed from a string. It is written back by getAttributeString, read
 * through isCarryOverToNextScenario and shown in the description.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.utils.StringHelper;

public final class DontReplace extends Attribute
{
	private static final long serialVersionUID = 2335433110260982766L;
	public static final String TYPE = DontReplace.class.getSimpleName();

	private final boolean _carryOverToNextScenario;

	// --------------------------- CONSTRUCTORS ---------------------------

	public DontReplace()
	{
		this(false);
	}

	@Override
	public String getAttributeString()
	{	
		// Produces the type, then the flag, which is the order the string constructor reads.
		return getType() + "," + _carryOverToNextScenario;
	}

	public DontReplace(String argCarryOverToCampaignTeam)
	{
		this(StringHelper.parseBoolean(argCarryOverToCampaignTeam));
	}

	public DontReplace(final Boolean carryOverToCampaignTeam)
	{
		super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, true);
		// A null Boolean throws NullPointerException when unboxed here.
		_carryOverToNextScenario = carryOverToCampaignTeam;
	}

	// ------------------------ OVERRIDDEN METHODS ------------------------

	@Override
	public String getDescriptionHtml()
	{
		// The second sentence appears only when the flag is set; the line break is added either
		// way.
		return "Unit will not be replaced with units from own team upon battle start<br>" + (_carryOverToNextScenario? "Unit will not be carried over to next scenario" : "");
	}

	@Override
	public String getInfoString()
	{
		return getNameString();
	}

	@Override
	public String getNameString()
	{
		return "Hidden";
	}

	// --------------------- GETTER / SETTER METHODS ---------------------

	public boolean isCarryOverToNextScenario()
	{
		return _carryOverToNextScenario;
	}

}
