/*
 * Hidden, deprecated enhancement whose name, info and description are all null and whose
 * explanation tags are never set.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.EnhancementAttribute;

@Deprecated
public final class Happy extends EnhancementAttribute {

	private static final long serialVersionUID = -3191054083924697938L;
	
	/* Attribute Metadata */
	public final static String 
		TYPE = Happy.class.getSimpleName();
	
	/* Instance Variables */

	final String _explanationTags = null;

	/* Constructor(s) */

	public Happy() {
		super(60,0,0,Integer.MAX_VALUE,0,0,0, 0,0,0,false);
	}

	/* Description */

    @Override
    public boolean isHidden() {
        return true;
    }

    @Override
	public String getDescriptionHtml() {
		// A null description matches the hidden flag, since this class supplies no visible text.
		return null;
	}

	@Override
	public String getInfoString() {
		return null;
	}

	@Override
	public String getNameString() {
		return null;
	}

	/**
	 * Always returns null, because the final field is initialised to null.
	 */
	public String getExplanationTags() {
		return this._explanationTags;
	}
}
