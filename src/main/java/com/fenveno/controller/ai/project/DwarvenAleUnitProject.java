/*
 * Scores and runs a self-targeted healing drink for one wounded unit, stored by id.
 * evaluatePriority turns missing hit points, ongoing poison and burning into a multiplier, which
 * it scales by the unit's combat value. isValid requires a living, visible, non-passive unit below
 * its battle maximum that still holds a drink spell with uses left. executeProject has the
 * selected unit drink, and the fewer hit points it has, the more readily it does so. Equality and
 * hashing use the id only.
 */
package com.fenveno.controller.ai.project;

import com.fenveno.controller.ai.exception.AIProjectExecutionException;
import com.fenveno.controller.ai.helper.CombatExpert;
import com.fenveno.controller.ai.project.base.AIProject;
import com.fenveno.controller.ai.project.domain.ActionOptionsTable;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.Burning;
import com.fenveno.domain.attribute.DontPaint;
import com.fenveno.domain.attribute.DwarvenAleSpell;
import com.fenveno.domain.attribute.ImprovedRegeneration;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.Poisoned;
import com.fenveno.domain.attribute.Regeneration;
import com.fenveno.domain.attribute.ReinforcedDwarvenAleSpell;
import com.fenveno.domain.attribute.base.ActionableAttribute;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.utils.ObjectRegistry;

import org.apache.commons.math3.util.FastMath;

public class DwarvenAleUnitProject extends AIProject {

	/**
	 * Re-fetched from the board on each call; a missing unit yields zero priority and an invalid
	 * project.
	 */
	private final long _woundedGameObjectId;
	private final String _woundedGameObjectName;
	
	public DwarvenAleUnitProject(GameObject woundedGameObject) {
		super();
		_woundedGameObjectId = woundedGameObject.getId();
		_woundedGameObjectName = woundedGameObject.getName();
	}
	
	@Override
	public double evaluateGameObjectValueInProject(GameObject gameObject, ActionOptionsTable actionOptionsTable, ObjectRegistry objectRegistry, CombatExpert combatExpert) {
		// Only the wounded unit itself counts, since the drink is cast by and on the same object.
		if (gameObject.getId() != _woundedGameObjectId) {
			return 0.0d;
		} else {
			return 1.0d;
		}
	}
	
	@Override
	public void evaluatePriority(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		try {
			GameObject woundedGameObject = battleBoard.getGameObject(_woundedGameObjectId);
			// Example: a battle maximum of 6 with 2 hit points gives 4; 3 poison turns add 2.4,
			// for 6.4.
			double multiplier = woundedGameObject.getBattleMaxHitPoints() - woundedGameObject.getHitPoints();
			
			Poisoned poisoned = (Poisoned) woundedGameObject.getActiveAttribute(Poisoned.TYPE);
			if (poisoned != null) {
				multiplier += 0.8d * poisoned.getTurnsLeft();
			}
			
			Burning burning = (Burning) woundedGameObject.getActiveAttribute(Burning.TYPE);
			// Burning adds its average damage only while the unit is below its battle maximum.
			if (burning != null && 
					(woundedGameObject.getHitPoints() < woundedGameObject.getBattleMaxHitPoints())) {
				multiplier += burning.getDamageDice().getAverage();
			}
			
			// Either kind of regeneration quarters the need; without it, a unit under 2 hit points
			// has the need doubled.
			if (woundedGameObject.hasActiveAttribute(Regeneration.TYPE) || woundedGameObject.hasActiveAttribute(ImprovedRegeneration.TYPE)) {
				multiplier /= 4.0d;
			} else {
				if (woundedGameObject.getHitPoints() < 2) {
					multiplier = 2d * multiplier;
				}
			}
			
			// With the 6.4 above and combat values summing to 9, priority is 2*6.4*3 = 38.4 before
			// the defense factor is applied.
			double priority = 2d * multiplier * FastMath.sqrt(combatExpert.evaluateMeleeCombatValueCached(woundedGameObject, true) + 
					combatExpert.evaluateRangedCombatValueCached(woundedGameObject, true));
			
			priority = priority * combatExpert.getAggressiveFactorForDefenseAIProjectsFromMemory();
			
			_priority = priority;
		} catch (UnknownGameObjectException e) {
			_priority = 0.0d;
		}
	}

	@Override
	public boolean executeProject(GameObject selectedGameObject, ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) throws AIProjectExecutionException {
		// The plain spell is preferred and the reinforced one is the fallback. The result is
		// dereferenced without a null check, so the selected unit must hold one of them.
		ActionableAttribute dwarvenAleSpell = (DwarvenAleSpell) selectedGameObject.getActiveAttribute(DwarvenAleSpell.TYPE);
		if (dwarvenAleSpell == null) {
			dwarvenAleSpell = (ReinforcedDwarvenAleSpell) selectedGameObject.getActiveAttribute(ReinforcedDwarvenAleSpell.TYPE);
		}
		
		if (!dwarvenAleSpell.isActionActivateEnabled(selectedGameObject, combatExpert.getGameObjectUnblockedCached(selectedGameObject, objectRegistry))) {
			return false;
		}
		
		// Lower hit points make the drink likelier. At 1 hit point drinkChance is 0.9 and 0.1 goes
		// to checkFailure; at 3 it is 0.3 and 0.7 goes in; from 4 up the chance is zero or less.
		double drinkChance = 1.2d - selectedGameObject.getHitPoints() * 0.3d;
		if (Dice.checkFailure(1d - drinkChance)) {
			return false;
		}
		
		// Read before the action is emulated. The unit then targets itself with whichever spell
		// type was found.
		boolean invisible = selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true);
		boolean resultFinal = emulateSingleTargetActionEvent(selectedGameObject.getId(), dwarvenAleSpell.getType(), selectedGameObject.getId(), objectRegistry);
		
		if (resultFinal) {
			combatExpert.coordinateAttackForGameObjects(selectedGameObject, invisible, objectRegistry);
		}
		return resultFinal;
	}

	@Override
	public boolean isValid(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		try {
			GameObject woundedGameObject = battleBoard.getGameObject(_woundedGameObjectId);
			if (woundedGameObject.isDead()) {
				return false;
			}
			if (woundedGameObject.hasActiveAttribute(Passive.TYPE, true)) {
				return false;
			}
			if (woundedGameObject.hasActiveAttribute(DontPaint.TYPE, true)) {
				return false;
			}
			if (woundedGameObject.hasActiveAttribute(Invisibility.TYPE, true)) {
				return false;
			}
			
			// A unit at full health fails here; below it, the unit must hold a drink spell with at
			// least one use left.
			if (woundedGameObject.getHitPoints() >= woundedGameObject.getBattleMaxHitPoints()) {
				return false;
			} else {
				ActionableAttribute dwarvenAleSpell = (DwarvenAleSpell) woundedGameObject.getActiveAttribute(DwarvenAleSpell.TYPE);
				if (dwarvenAleSpell == null) {
					dwarvenAleSpell = (ReinforcedDwarvenAleSpell) woundedGameObject.getActiveAttribute(ReinforcedDwarvenAleSpell.TYPE);
				}
				if (dwarvenAleSpell == null || dwarvenAleSpell.getUsesLeft() <= 0) {
					return false;
				}
			}
			
			return true;
		} catch (UnknownGameObjectException e) {
			return false;
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit id into an int to stay consistent with equals, which compares only the
		// id.
		result = prime * result + (int) (_woundedGameObjectId ^ (_woundedGameObjectId >>> 32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DwarvenAleUnitProject other = (DwarvenAleUnitProject) obj;
		if (_woundedGameObjectId != other._woundedGameObjectId)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "ConsumeCorpseUnit " + _woundedGameObjectName;
	}
}
