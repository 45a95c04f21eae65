/*
 * Defines a board-wide attribute that keeps BloodMoon in step with the units on the board. On
 * every update it clears each unit's attribute cache, skips units marked Passive, DontPaint or
 * SleepV2, adds BloodMoon to living Demon or Undead units that lack it, and removes it from all
 * other units. On battle exit it strips BloodMoon from every unit, and isToRemove always returns
 * false, so the global attribute itself is never removed by that check.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.GlobalAttribute;
import com.fenveno.utils.ObjectRegistry;

import java.util.Set;

public class BloodMoonGlobal extends GlobalAttribute {

	private static final long serialVersionUID = 3782329634757461994L;
	public static final String TYPE = BloodMoonGlobal.class.getSimpleName();

	public BloodMoonGlobal() {
		super(true, Integer.MAX_VALUE, Integer.MAX_VALUE, false, 0);
	}	

	@Override
	public String getDescriptionHtml() {
		return getBonusAttackDescription(BloodMoon.ATTACKBONUS) + getBonusDefenceDescription(BloodMoon.DEFENCEBONUS)
				+ getAffectsAllUnitsOnBoardDescription() + getOnlyUndeadDemonAffectedDescription()
				+ "<i>This is a level-specific attribute and will be removed after the battle.</i><br>";
	}

	@Override
	public String getNameString() {
		return "Blood Moon";
	}

	@Override
	public String getInfoString() {
		return getNameString();
	}

	@Override
	public void actionActivateGlobalAttributeOnUpdate(BattleBoard battleBoard,
			boolean isNewBattle) {
		GameObject[] allGameObjects = battleBoard.getGameObjects();
		// An empty board returns early without doing anything.
		if (allGameObjects.length == 0)
			return;
		for (GameObject gameObjectTmp : allGameObjects) {
			// The cache is invalidated before the hasActiveAttribute checks so they see the
			// current attributes.
			gameObjectTmp.invalidateActiveAttributesCache();
			// leave passive, unpainted and sleeping units unchanged
			if (gameObjectTmp.hasActiveAttribute(Passive.TYPE, true)
					|| gameObjectTmp.hasActiveAttribute(DontPaint.TYPE, true)
					|| gameObjectTmp.hasActiveAttribute(SleepV2.TYPE, true))
				continue;
			if (!gameObjectTmp.isDead()
					&& (gameObjectTmp.hasActiveAttribute(Demon.TYPE) || gameObjectTmp
							.hasActiveAttribute(Undead.TYPE))) {
				// Checking first keeps a unit from getting a second BloodMoon on later updates.
				if (!gameObjectTmp.hasActiveAttribute(BloodMoon.TYPE))
					gameObjectTmp.addActiveAttribute(new BloodMoon());
			} else {
				// Dead units and units that are neither Demon nor Undead lose any BloodMoon they
				// had. Skipped units keep theirs unchanged.
				gameObjectTmp.removeActiveAttribute(BloodMoon.TYPE);
			}
		}
	}

	// make sure BloodMoon is removed on battle exit
	@Override
	public void onBattleExit(GameObject actionSource, ObjectRegistry objectRegistry, String winnerTeamId) {
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		for (GameObject gameObject : battleBoard.getGameObjects())
			gameObject.removeActiveAttribute(BloodMoon.TYPE);
	}

	@Override
	public boolean isToRemove(GameObject gameObject,
			Set<String> currentAttributeTypes) {
		return false;
	}

	@Override
	public boolean isBattleBoardGlobalAttribute() {
		return true;
	}
}
