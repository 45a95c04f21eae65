/*
 * Holds a campaign variable name and a value expression; executing it evaluates the expression
 * through the campaign data and stores the result under that name. Execution reads the attribute
 * of the same type from the selected object, not from this instance, and removes it before
 * evaluating, so one attached attribute sets its variable at most once.
 */
package com.fenveno.domain.attribute.base;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.exception.CannotProcessScriptException;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.ObjectRegistry;

public abstract class SetVariableAttribute extends Attribute {

	private static final long serialVersionUID = 4477761959748394472L;

	private static final Logger logger = LoggerFactory.getLogger(SetVariableAttribute.class.getSimpleName());

	public static final String TYPE = SetVariableAttribute.class.getSimpleName();

	private final String _variableName;
	private final String _variableValue;

	public SetVariableAttribute(String argVariableName, String argVariableValue) {
		super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, true);
		_variableName = argVariableName;
		_variableValue = argVariableValue;
	}

	@Override
	public String getAttributeString() {
		// Type, name and value joined by commas, e.g. name gold and value 10 give type,gold,10.
		return getType() + "," + getVariableName() + "," + getVariableValue();
	}

	public boolean executeSetVariable(GameObject selectedGameObject, ObjectRegistry objectRegistry) {

		// With no registry or no campaign data nothing is removed or set and false is returned.
		if (objectRegistry == null) {
			return false;
		}

		BattleEngine engine = objectRegistry.lookupBattleEngine();
		CampaignTransferableData campaignData = engine.getOriginalCampaignData();
		if (campaignData == null) {
			return false;
		} else {
			SetVariableAttribute setVariableAttribute = (SetVariableAttribute) selectedGameObject.getActiveAttribute(getType());
			if (setVariableAttribute == null) {
				return false;
			}

			// Removed before computing, so a script error still consumes the attribute.
			selectedGameObject.removeActiveAttribute(getType());

			String variableValue;
			try {
				campaignData.invalidateScriptVariablesCache(); // drop cached script variables before computing the value
				// The stored value is the computed result, not the raw expression text.
				variableValue = campaignData.computeValue(setVariableAttribute.getVariableValue(), objectRegistry);
			} catch (CannotProcessScriptException e) {
				logger.error("Set variable [" + setVariableAttribute.getVariableName() + "] value failed", e);
				return false;
			}

			campaignData.setVariable(setVariableAttribute.getVariableName(), variableValue);
			logger.debug("Set variable [" + setVariableAttribute.getVariableName() + "] value to [" + variableValue + "]");
			return true;

		}

	}

	public String getVariableName() {
		return _variableName;
	}

	public String getVariableValue() {
		return _variableValue;
	}

}
