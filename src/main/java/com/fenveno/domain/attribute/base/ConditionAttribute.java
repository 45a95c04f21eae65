/*
 * Holds a condition script and evaluates it against the campaign data of the running battle. The
 * script that gets evaluated comes from the selected object's active attribute of the same type.
 * That attribute is removed before evaluation, so each condition is consumed once. A missing
 * registry, missing campaign data, missing attribute or script error all produce false.
 */
package com.fenveno.domain.attribute.base;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.exception.CannotProcessScriptException;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.ObjectRegistry;

public abstract class ConditionAttribute extends Attribute {

	private static final long serialVersionUID = -2071862202695930813L;

	private static final Logger logger = LoggerFactory.getLogger(ConditionAttribute.class
			.getSimpleName());

	public static final String TYPE = ConditionAttribute.class.getSimpleName();

	private final String _script;

	public ConditionAttribute(String argScript) {
		super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, true);
		_script = argScript;
	}

	@Override
	public String getAttributeString() {
		// Serialised as the type followed by a comma and the script.
		return getType() + "," + getScript();
	}

	public boolean executeScript(GameObject selectedGameObject, ObjectRegistry objectRegistry) {

		if (objectRegistry == null) {
			return false;
		}

		BattleEngine engine = objectRegistry.lookupBattleEngine();

		CampaignTransferableData campaignData = engine
				.getOriginalCampaignData();
		if (campaignData == null) {
			return false;
		}

		// The script evaluated belongs to this active instance, which may differ from this object.
		final ConditionAttribute conditionAttribute = (ConditionAttribute) selectedGameObject.getActiveAttribute(getType());
		if (conditionAttribute == null) {
			return false;
		}

		// Removal happens before evaluation, so a script that fails or evaluates to false still
		// uses the condition up.
		selectedGameObject.removeActiveAttribute(getType());

		boolean result;
		try {
			result = campaignData.evaluateCondition(conditionAttribute.getScript(), objectRegistry);
		} catch (CannotProcessScriptException e) {
			logger.error("Condition [" + conditionAttribute.getScript() + "] evaluation failed", e);
			return false;
		}

		logger.debug("Condition [" + conditionAttribute.getScript() + "] evaluation result is [" + result + "]");

		return result;
	}

	public String getScript() {
		return _script;
	}
}
