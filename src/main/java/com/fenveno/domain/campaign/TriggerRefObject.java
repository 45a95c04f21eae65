/*
 * Refers to one trigger by the name of its level and its trigger type, both required XML
 * attributes. These are the same two strings that LevelObject.getName and getTriggerObject work
 * with.
 */
package com.fenveno.domain.campaign;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;

public class TriggerRefObject implements Serializable {

	private static final long serialVersionUID = 6676547547516887562L;

	public static final TriggerRefObject[] TRIGGERREFOBJECTS_EMPTYARRAY = new TriggerRefObject[0];
	
	@Attribute(required=true, name="level")
	private String _level;

	@Attribute(required=true, name="type")
	private String _type;
	
	

	public String getLevel() {
		return _level;
	}

	public void setLevel(String level) {
		this._level = level;
	}

	public String getType() {
		return _type;
	}

	public void setType(String type) {
		this._type = type;
	}
	
	
}
