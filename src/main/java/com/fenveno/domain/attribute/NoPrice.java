/*
 * Stateless attribute whose description says the unit can't be sold, with a 0 gp price. It reports
 * "Hidden" as both name and info string. Its last constructor argument is true.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

public final class NoPrice extends Attribute {

	private static final long serialVersionUID = 4621577659021378066L;

	public static final String TYPE = NoPrice.class.getSimpleName();

	public NoPrice() {
		super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, true);
	}

	@Override
	public String getDescriptionHtml() {
		return "Unit won't be sellable (0 gp. price)";
	}

	@Override
	public String getInfoString() {
		return "Hidden";
	} // getInfoString

	@Override
	public String getNameString() {
		return "Hidden";
	} // getNameString

}
