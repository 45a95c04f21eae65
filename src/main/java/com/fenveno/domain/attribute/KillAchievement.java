package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.utils.ObjectRegistry;

/**
 * Marker attribute that carries an achievement id. It does nothing on activation. When the unit
 * dies, GameObject unlocks the achievement and then removes it from the unit.
 */
public final class KillAchievement extends Attribute {

	private static final long serialVersionUID = -7625313024499358590L;
	public static final String TYPE = KillAchievement.class.getSimpleName();

	//** ACHIEVEMENT
	private final String _achievementType;

	public KillAchievement() {
		this("dummy");
	}

	public KillAchievement(String achievementType) {
		super(60, 0, 0, Integer.MAX_VALUE, 0, Integer.MAX_VALUE, true);

		_achievementType = achievementType;
	}

	@Override
	public String getAttributeString() {
		// For example, "KillAchievement,X" for achievement type "X".
		return getType() + "," + _achievementType;
	}

	@Override
	public void actionActivate(GameObject actionSource, long actionStep, ObjectRegistry objectRegistry, BattleController controller) {
		//not needed
	}

	@Override
	public String getDescriptionHtml() {
		return "Killing this unit will unlock " + _achievementType + " achievement";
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
