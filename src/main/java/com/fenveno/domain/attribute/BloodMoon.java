/*
 * Defines the per-unit effect of the Blood Moon: +1 attack and +1 defence with no turn limit.
 * BloodMoonGlobal adds it to living Demon and Undead units. At battle end it sets its turns to -1
 * and invalidates the unit's attribute cache, so it does not outlast the battle.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.EnhancementAttribute;
import com.fenveno.utils.ObjectRegistry;

public final class BloodMoon extends EnhancementAttribute {

	private static final long serialVersionUID = 6388465940115419388L;
	public static final String TYPE = BloodMoon.class.getSimpleName();
	public static final int ATTACKBONUS = 1;
	public static final int DEFENCEBONUS = 1;

	public BloodMoon() {		
		super(60, 0, 4010, Integer.MAX_VALUE, ATTACKBONUS, DEFENCEBONUS, 0, 0, 0, 0.0, false);
	}

	@Override
	public void onBattleEnd(GameObject actionSource, boolean wonBattle,
			ObjectRegistry objectRegistry) {
		// A negative turns-left value marks the effect as expired. Invalidating the cache makes
		// the change visible at once.
		_turnsLeft = -1;
		actionSource.invalidateActiveAttributesCache();
	}

	@Override
	public String getInfoString() {
		return getNameString();
	}

	@Override
	public String getNameString() {
		return "Blood Moon";
	}

	@Override
	public String getDescriptionHtml() {		
		return getBonusAttackDescription(ATTACKBONUS) + getBonusDefenceDescription(DEFENCEBONUS) + getOnlyUndeadDemonAffectedDescription()
				+ "<i>This is a level-specific attribute and will be removed after the battle.</i><br>";
	}
}
