/*
 * Runs a board-wide aura that applies while any living unit on either team carries ChaosStorm.
 * During that time, every living unit that is not a Demon, not UnstableMagic and not magic-immune,
 * and that passes the magic-point filter, holds a permanent DisturbedMagic. When no carrier
 * remains, only permanent DisturbedMagic instances are removed and timed ones are left alone.
 * onBattleExit clears DisturbedMagic from every unit on the board.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.GlobalAttribute;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.Condition;
import com.fenveno.utils.ObjectRegistry;

public class ChaosStorm extends GlobalAttribute {

	private static final long serialVersionUID = -8500449149260791942L;
	
	public static final String TYPE = ChaosStorm.class.getSimpleName();

	// ==================================================================================================
	// ============================ Constructors ========================================================
	// ==================================================================================================
	
	public ChaosStorm() {
		super(true, Integer.MAX_VALUE, Integer.MAX_VALUE, false, 400);
	}

	// ==================================================================================================
	// ============================ Business Functions ==================================================
	// ==================================================================================================

	// ==================================================================================================
	// ============================ Getters and Setters =================================================
	// ==================================================================================================
	
	@Override
	public String getDescriptionHtml() {
		return new StringBuilder()
				.append("&nbsp;\u2022 All spellcasters gain <u>Disturbed Magic</u> (-1 MP per turn)<br>")
				.append(getAffectsAlliesAndEnemiesDescription())
				.append(getAffectsAllUnitsOnBoardDescription())
				.append(getDemonChaosMagicUnaffectedDescription())
				.toString();
	}

	@Override
	public String getNameString() {
		return "Chaos Storm";
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (aura)";
	}

	@Override
	public void actionActivateGlobalAttributeOnUpdate(BattleBoard battleBoard, boolean isNewBattle) {
		// -- Board with no living units is skipped.
		GameObject[] allGameObjects = battleBoard.getGameObjects();
		// Dead units are dropped first, so both the carrier search and the affected set consider
		// only living units.
		allGameObjects = GameObjectHelper.filterByDeadStatus(allGameObjects, true);
		if(allGameObjects.length == 0) {
			return;
		}
		
		// Checks whether a storm caster is on the field.
		boolean chaosStormFlag = false;
		for(GameObject gameObjectTmp : allGameObjects) {
			// One carrier anywhere on the board, on either team, turns the storm on, and the
			// search stops at the first one found.
			if(!gameObjectTmp.isDead() && gameObjectTmp.hasActiveAttribute(TYPE)) {
				chaosStormFlag = true;
				break;
			}
		}
		
		// Now loop on non excluded units to apply or remove the global effect.
		// Applies and update effect for units that are unprotected.
		GameObject[] affectableGameObjects = allGameObjects;
		// Demon, UnstableMagic and MagicImmunity holders are taken out, matching the description's
		// exemptions, and the list is then filtered by the condition that battle max magic points
		// are above zero.
		affectableGameObjects = GameObjectHelper.filterByAttributes(affectableGameObjects, new String[] {Demon.TYPE, UnstableMagic.TYPE, MagicImmunity.TYPE}, true);
		affectableGameObjects = ArrayHelper.filterByCondition(affectableGameObjects, new Condition<GameObject>(){
			@Override
			public boolean is(GameObject object) {
				return object.getBattleMaxMagicPoints() > 0;
			}}, false);
		
		if(chaosStormFlag) {
			for(GameObject gameObjectTmp : affectableGameObjects) {
				DisturbedMagic disturbedMagic = (DisturbedMagic)gameObjectTmp.getActiveAttribute(DisturbedMagic.TYPE);
				// A unit without the effect, or with a non-permanent one, gets a new
				// DisturbedMagic of Integer.MAX_VALUE. A unit whose effect is already permanent is
				// left alone, so repeated updates do not add it again.
				if(disturbedMagic == null || !disturbedMagic.isPermanent()) {
					gameObjectTmp.addActiveAttribute(new DisturbedMagic(Integer.MAX_VALUE));
				}
			}
		}
		// Removes obsolete effect.
		else {
			for(GameObject gameObjectTmp : affectableGameObjects) {
				DisturbedMagic disturbedMagic = (DisturbedMagic)gameObjectTmp.getActiveAttribute(DisturbedMagic.TYPE);
				// Only permanent instances are removed, so a timed DisturbedMagic from another
				// source runs its course.
				if(disturbedMagic != null && disturbedMagic.isPermanent()) {
					gameObjectTmp.removeActiveAttribute(DisturbedMagic.TYPE);
				}
			}
		}
	}
	
	@Override
	public void onBattleExit(GameObject actionSource, ObjectRegistry objectRegistry, String winnerTeamId) {

		final BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		for(GameObject gameObject : battleBoard.getGameObjects()) {
			// Clears DisturbedMagic of any kind from every unit on the board, living or dead,
			// including timed instances.
			gameObject.removeActiveAttribute(DisturbedMagic.TYPE);
		}
	}

	@Override
	public boolean isBattleBoardGlobalAttribute() {
		return false;
	}

}
