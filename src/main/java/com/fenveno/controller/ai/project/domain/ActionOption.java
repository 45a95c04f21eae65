package com.fenveno.controller.ai.project.domain;

import com.fenveno.domain.attribute.base.ActionableAttribute;

/**
 * Action option attribute container.
 * 
 * 
 */
public class ActionOption {
	
    /**
     * The action id is matched by exact string elsewhere, for example "Melee" or "Move-Melee", so
     * it decides which totals count this option.
     */
    private final String _actionId;
    private final ActionableAttribute _actionableAttribute;
    /**
     * Higher values sort first when a pair's options are ordered, and ties fall back to the
     * attribute's range.
     */
    private final double _threatValue;

    /**
     * Create a new attribute set container.
     * 
     * @param actionableAttribute The actionable attribute.
     * @param threatValue The threat value.
     */
    public ActionOption(String actionId, ActionableAttribute actionableAttribute, double threatValue)
    {
        _actionId = actionId;
        _actionableAttribute = actionableAttribute;
        _threatValue = threatValue;
    }
   
    public String getActionId() {
		return _actionId;
	}

	/**
     * @return the actionableAttribute
     */
    public ActionableAttribute getActionableAttribute() {
        return _actionableAttribute;
    }

    /**
     * @return the threatValue
     */
    public double getThreatValue() {
        return _threatValue;
    }
    
    @Override
    public String toString() {
    	// Threat value first, then the id in brackets, for example "4.5 (Melee)".
    	return _threatValue + " (" + _actionId + ")";
    }
}
