/*
 * Holds three integer unit ratios for an AI team, read from XML by the Simple framework; every
 * element is required, so a profile lacking any of them fails to load.
 */
package com.fenveno.domain.multiplayer;

import java.io.Serializable;

import org.simpleframework.xml.Element;

public class AITeamProfile implements Serializable {
	
	//
	// Private members
	//
	private static final long serialVersionUID = 1L;
	@Element(required=true, name="artillery-ratio")
	private int _artilleryRatio;
	/**
	 * The XML element is spelled cavarly-ratio; renaming it here would stop existing files from
	 * loading.
	 */
	@Element(required=true, name="cavarly-ratio")
	private int _cavarlyRatio;
	@Element(required=true, name="melee-ratio")
	private int _meleeRatio;
	//
	// Business methods
	//
	public int getArtilleryRatio() {
		return _artilleryRatio;
	}
	
	public void setArtilleryRatio(int artilleryRatio) {
		_artilleryRatio = artilleryRatio;
	}

	public int getCavarlyRatio() {
		return _cavarlyRatio;
	}
	
	public void setCavarlyRatio(int cavarlyRatio) {
		_cavarlyRatio = cavarlyRatio;
	}

	public int getMeleeRatio() {
		return _meleeRatio;
	}
	
	public void setMeleeRatio(int meleeRatio) {
		_meleeRatio = meleeRatio;
	}

}
