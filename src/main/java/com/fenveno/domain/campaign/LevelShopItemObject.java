/*
 * Binds one XML element whose required type attribute is its only data.
 */
package com.fenveno.domain.campaign;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;

public class LevelShopItemObject implements Serializable {

	private static final long serialVersionUID = 7633324590673454L;

	/**
	 * Required, so reading an element without type fails rather than leaving null.
	 */
	@Attribute(required = true, name = "type")
	private String _type;

	public String getType() {
		return _type;
	}

	public void setType(String type) {
		this._type = type;
	}
}
