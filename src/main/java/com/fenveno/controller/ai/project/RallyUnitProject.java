/*
 * Scores, prioritises and carries out a rally cast for a unit that holds an enabled RallySpell.
 * Each candidate caster gets a score, and every instance gets the same constant priority.
 * Execution rolls a random skip and counts the caster's morale-affected allies and how many of
 * them the Panic filter keeps. It then emulates the spell with the caster as its own target. After
 * a successful emulation, CombatExpert.coordinateAttackForGameObjects is called for the caster.
 */
package com.fenveno.controller.ai.project;

import com.fenveno.controller.ai.exception.AIProjectExecutionException;
import com.fenveno.controller.ai.helper.CombatExpert;
import com.fenveno.controller.ai.project.base.AIProject;
import com.fenveno.controller.ai.project.domain.ActionOptionsTable;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.DontPaint;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.Panic;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.RallySpell;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.utils.ObjectRegistry;

public class RallyUnitProject extends AIProject {

	public RallyUnitProject() {
		super();
	}

	/**
	 * Returns 0.0 when the unit lacks RallySpell or the spell reports it cannot be activated given
	 * the cached unblocked state. It returns 0.5 for an invisible unit and 1.0 otherwise, so a
	 * visible caster scores twice an invisible one.
	 */
	@Override
	public double evaluateGameObjectValueInProject(GameObject selectedGameObject, ActionOptionsTable threatTable, ObjectRegistry objectRegistry, CombatExpert combatExpert) {
		RallySpell rallySpell = (RallySpell) selectedGameObject.getActiveAttribute(RallySpell.TYPE);
		if ((rallySpell == null) || (rallySpell.isActionActivateEnabled(selectedGameObject, combatExpert.getGameObjectUnblockedCached(selectedGameObject, objectRegistry)) == false)) {
			return 0.0;
		} else {
			if (selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true) == true) {
				return 0.5;
			} else {
				return 1.0;
			}
		}
	}

	/**
	 * Ignores the threat table and the board: every instance gets the same very large constant
	 * priority.
	 */
	@Override
	public void evaluatePriority(ActionOptionsTable threatTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		_priority = 8.988465674311579E307;
	}

	@Override
	public boolean executeProject(GameObject selectedGameObject, ActionOptionsTable threatTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) throws AIProjectExecutionException {
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		
		// When Dice.checkSuccess(0.2) reports success, the method returns true without casting, so
		// the caller sees this attempt as done.
		if (Dice.checkSuccess(0.2)) {
			//Randomly skip this attempt
			return true;
		}

		GameObject[] ownGameObjects = battleBoard.getGameObjects(true, selectedGameObject.getBattleTeamId());
		ownGameObjects = GameObjectHelper.filterByAttributes(ownGameObjects, new String[] {Passive.TYPE, DontPaint.TYPE, Invisibility.TYPE}, true);
		ownGameObjects = GameObjectHelper.filterByMoraleAffected(ownGameObjects, false);
		if (ownGameObjects.length == 0) {
			return false;
		}
		
		//Cast only if there are many victims
		GameObject[] ownPanickingGameObjects = GameObjectHelper.filterByAttribute(ownGameObjects, Panic.TYPE, false);
		// Casts only when the Panic filter keeps at least five allies, or when it keeps every
		// ally. For example, 3 of 3 proceeds, 4 of 10 returns false and 5 of 10 proceeds.
		if ((ownPanickingGameObjects.length < 5) && (ownPanickingGameObjects.length < ownGameObjects.length)) {
			return false;
		}
		
		// Read before the spell event is emulated, so coordination uses the caster's invisibility
		// from before the cast.
		boolean invisible = selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true);

		// The caster's id is passed as both the source and the target of the spell.
		boolean resultFinal = emulateSingleTargetActionEvent(selectedGameObject.getId(), RallySpell.TYPE, selectedGameObject.getId(), objectRegistry);
		
		if (resultFinal == true) {
			combatExpert.coordinateAttackForGameObjects(selectedGameObject, invisible, objectRegistry);
		}
		
		return resultFinal;
	}

	@Override
	public boolean isValid(ActionOptionsTable threatTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		return true;
	}

	/**
	 * Every instance hashes to 1 and equals any other RallyUnitProject, so a hash-based set or map
	 * holds at most one of them.
	 */
	@Override
	public int hashCode() {
		int result = 1;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "NatureCallUnit";
	}
	
}
