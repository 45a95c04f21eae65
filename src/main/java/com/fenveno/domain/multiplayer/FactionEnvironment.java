/*
 * Pairs an environment type string with a numeric weight; both are required attributes when the
 * Simple XML framework reads a faction's environments.
 */
package com.fenveno.domain.multiplayer;

import java.io.Serializable;

import org.simpleframework.xml.Attribute;

public class FactionEnvironment implements Serializable {

	//
	// Private members
	//
	private static final long serialVersionUID = 1L;
	@Attribute(required=true, name="type")
	private String _type;
	@Attribute(required=true, name="weight")
	private double _weight;
	//
	// Getters / setters
	//
	public String getType() {
		return _type;
	}
	
	public void setType(String type) {
		_type = type;
	}
	
	public double getWeight() {
		return _weight;
	}
	
	public void setWeight(double weight) {
		_weight = weight;
	}
	
}
