/*
 * Describes a computer-controlled team: a TeamObject with a fixed gold limit. Equality and hashing
 * add that limit to the faction type and name that the base class already compares.
 */
package com.fenveno.domain.multiplayer;

public class AITeamObject extends TeamObject {
	
	//
	// Private members
	//
	private static final long serialVersionUID = 1L;
	/**
	 * Set once at construction and part of equals and hashCode, so two AI teams with the same name
	 * and faction but different limits are distinct.
	 */
	private final int _teamGoldLimit;
	//
	// Constants
	//
	public static final String FACTIONTYPE_RANDOM = "random";
	//
	// Business methods
	//
	public AITeamObject(int teamGoldLimit, String factionType) {
		super(factionType);
		_teamGoldLimit = teamGoldLimit;
	}

	/**
	 * Leaves the faction type null; equals and hashCode treat a null faction as a value of its own
	 * rather than failing.
	 */
	public AITeamObject(int teamGoldLimit) {
		this(teamGoldLimit, null);
	}
	
	public int getTeamGoldLimit() {
		return _teamGoldLimit;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((_factionType == null) ? 0 : _factionType.hashCode());
		result = prime * result + ((_name == null) ? 0 : _name.hashCode());
		result = prime * result + _teamGoldLimit;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison means an AITeamObject never equals a plain TeamObject, even with
		// matching name and faction.
		if (getClass() != obj.getClass())
			return false;
		AITeamObject other = (AITeamObject) obj;
		if (_factionType == null) {
			if (other._factionType != null)
				return false;
		} else if (!_factionType.equals(other._factionType))
			return false;
		if (_name == null) {
			if (other._name != null)
				return false;
		} else if (!_name.equals(other._name))
			return false;
		if (_teamGoldLimit != other._teamGoldLimit)
			return false;
		return true;
	}

}
