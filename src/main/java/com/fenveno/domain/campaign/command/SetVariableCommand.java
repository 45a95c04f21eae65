/*
 * Evaluates a script through the campaign data and stores the result as a named campaign variable.
 * A null or blank script sets the variable to an empty string without any evaluation, while a
 * script that fails to process is logged and leaves the variable unchanged.
 */
package com.fenveno.domain.campaign.command;

import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.campaign.command.base.CommandExecutable;
import com.fenveno.engine.campaign.CampaignEngine;
import com.fenveno.exception.CannotProcessScriptException;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;

public class SetVariableCommand extends CommandExecutable {

	private static final long serialVersionUID = 1L;
	
	private static final Logger logger = LoggerFactory.getLogger(SetVariableCommand.class.getSimpleName());
	
	private final String _variableName;
	private final String _variableValueScript;

	public SetVariableCommand(String variableName, String variableValueScript) {
		_variableName = variableName;
		_variableValueScript = variableValueScript;
	}

	@Override
	public void execute(CampaignEngine campaignEngine) {
		CampaignTransferableData campaignData = campaignEngine.getCampaignData();

		String variableValue;
		// Blank means only whitespace after trimming, so a script of "  " yields an empty value
		// instead of a script call.
		if (_variableValueScript == null || _variableValueScript.trim().length() == 0) {
			variableValue = "";
		} else {
			try {
				// Cleared right before evaluation, so the computed value is not taken from
				// previously cached script variables.
				campaignData.invalidateScriptVariablesCache();
				variableValue = campaignData.computeValue(_variableValueScript, null);
			} catch (CannotProcessScriptException e) {
				logger.error("Set variable [" + _variableName + "] value failed", e);
				// Returning here skips setVariable, so the variable keeps whatever value it had
				// before the failed script.
				return;
			}
		}
		campaignData.setVariable(_variableName, variableValue);
		logger.debug("Set variable [" + _variableName + "] value to [" + variableValue + "]");
	}

	public String getVariableName() {
		return _variableName;
	}

	/**
	 * Returns the raw script text, not the value computed from it.
	 */
	public String getVariableValue() {
		return _variableValueScript;
	}

	@Override
	public boolean isShowMessage() {
		return false;
	}
	
}
