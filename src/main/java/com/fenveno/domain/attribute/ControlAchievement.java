/*
 * Hidden attribute that carries one achievement identifier on a unit. In this document, the
 * command spells read it when they take control of the unit. On a GUI controller they unlock the
 * achievement and remove the attribute, and on any other controller the attribute stays on the
 * unit.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.utils.ObjectRegistry;

public final class ControlAchievement extends Attribute {

	private static final long serialVersionUID = 7503216084600471551L;
	public static final String TYPE = ControlAchievement.class.getSimpleName();

	//** ACHIEVEMENT
	private final String _achievementType;

	public ControlAchievement() {
		// The no-argument constructor stores the placeholder achievement type "dummy".
		this("dummy");
	}
	
	public ControlAchievement(String achievementType) {
		super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, true);
		
		_achievementType = achievementType;
	}

	@Override
	public String getAttributeString() {
		// Serialized as the attribute type followed by a comma and the achievement type.
		return getType() + "," + _achievementType;
	}

	@Override
	public void actionActivate(GameObject actionSource, long actionStep, ObjectRegistry objectRegistry, BattleController controller) {
		//not needed
	}

	@Override
	public String getDescriptionHtml() {
		return "Controlling this unit (unit has to be alive and controllable by player) will unlock " + _achievementType + " achievement";
	}

	@Override
	public String getInfoString() {
		return getNameString();
	}
	
	@Override
	public String getNameString() {
		return "Hidden";
	}

	public String getAchievementType() {
		return _achievementType;
	}

}
