/*
 * Defines a hidden marker attribute that records the id of the detonated unit this unit replaces.
 * The id is fixed at construction and readable through getActionSourceId. It is also shown in the
 * description and written after the type in the attribute string, and the String constructor
 * parses it back.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.Attribute;

public final class DetonateReplacement extends Attribute {

	private static final long serialVersionUID = -3112599138880505769L;

	public static final String TYPE = DetonateReplacement.class.getSimpleName();
	
	private final long _actionSourceId;
	
	public DetonateReplacement() {
		// The no-argument form stores -1, which the description then prints as the id.
		this(-1L);
	}
	
	public DetonateReplacement(final long actionSourceId) {
		super(60,0,0,Integer.MAX_VALUE,0,Integer.MAX_VALUE,true);
		
		this._actionSourceId = actionSourceId;
	}

	@Override
	public String getAttributeString() {
		return this.getType() + "," + this._actionSourceId;
	}
	
	public DetonateReplacement(final String argActionSourceId) {
		this(Integer.parseInt(argActionSourceId));
	}
	
	@Override
	public String getDescriptionHtml() {
		return "Unit is marked as replacement for Detonated unit [id=" + this._actionSourceId + "]";
	}

	@Override
	public String getInfoString() {
		return this.getNameString();
	}
	
	@Override
	public String getNameString() {
		return "Hidden";
	}

	public long getActionSourceId() {
		return this._actionSourceId;
	}
	
}
