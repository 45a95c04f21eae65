/*
 * Defines a permanent attribute whose description says the unit is always carried over to the next
 * scenario. Its name string and info string are both "Hidden".
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

public final class PlotArmor extends Attribute {

	private static final long serialVersionUID = -7903128298906253393L;
	public static final String TYPE = PlotArmor.class.getSimpleName();
	
	public PlotArmor() {
		// Same arguments as Plant except that the final flag is true.
		super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, true);
	}
	
	@Override
	public String getDescriptionHtml() {
		return "Unit will be always carried over to the next scenario";
	}
	
	@Override
	public String getInfoString() {
		return getNameString();
	}	
	
	@Override
	public String getNameString() {
		// Returns "Hidden" as the displayed name.
		return "Hidden";
	}

}
