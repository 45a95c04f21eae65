/*
 * An AI project that has a unit cast the possession spell on one target fixed at construction.
 * evaluatePriority scores the target from its melee and ranged values, the threat it sources and
 * how strongly an influence map built from filtered enemy units covers its position. isValid
 * rejects targets that are gone, dead, hidden or carry an attribute excluded below. executeProject
 * moves the caster into spell range when needed, emulates the cast and, on success, coordinates
 * follow-up attacks. Two projects are equal exactly when they aim at the same target id.
 */
package com.fenveno.controller.ai.project;

import com.fenveno.controller.BattleController;
import com.fenveno.controller.ai.exception.AIProjectExecutionException;
import com.fenveno.controller.ai.helper.CombatExpert;
import com.fenveno.controller.ai.project.base.AIProject;
import com.fenveno.controller.ai.project.domain.ActionOptionsTable;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.ValuesMap;
import com.fenveno.domain.attribute.Construct;
import com.fenveno.domain.attribute.DontPaint;
import com.fenveno.domain.attribute.Elemental;
import com.fenveno.domain.attribute.Hero;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.Plant;
import com.fenveno.domain.attribute.PlotArmor;
import com.fenveno.domain.attribute.PossessSpell;
import com.fenveno.domain.attribute.PossessedV2;
import com.fenveno.domain.attribute.StoneForm;
import com.fenveno.domain.attribute.Summoned;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.geometry.helper.AreaHelper;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.utils.ObjectRegistry;
import com.bric.geom.AreaX;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.util.FastMath;

public class PossessUnitProject extends AIProject {

	/**
	 * Only the id is kept, so each call looks up the target's current state on the board; equals
	 * and hashCode rely on it alone.
	 */
	private final long _targetedGameObjectId;
	/**
	 * Cached at construction for toString, so the name still prints after the target leaves the
	 * board.
	 */
	private final String _targetedGameObjectName;

	public PossessUnitProject(final GameObject targetedGameObject) {
		super();
		_targetedGameObjectId = targetedGameObject.getId();
		_targetedGameObjectName = targetedGameObject.getName();
	}

	@Override
	public double evaluateGameObjectValueInProject(final GameObject gameObject,
			final ActionOptionsTable actionOptionsTable, final ObjectRegistry objectRegistry, final CombatExpert combatExpert) {
		// Delegates to the base helper, passing the target id and the possess spell type.
		return evaluateGameObjectValueInProjectInner(gameObject, _targetedGameObjectId,
				new String[] { PossessSpell.TYPE }, objectRegistry, combatExpert);
	}

	@Override
	public void evaluatePriority(final ActionOptionsTable actionOptionsTable, final CombatExpert combatExpert,
			final ObjectRegistry objectRegistry) {
		final BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		final BattleController controller = objectRegistry.lookupBattleController();
		try {
			// Throws UnknownGameObjectException when the id is no longer on the board, which ends
			// in a priority of zero below.
			final GameObject targetedGameObject = battleBoard.getGameObject(_targetedGameObjectId);
			final double multiplierThreat = actionOptionsTable.getTotalThreatSourceValueNonPassive(_targetedGameObjectId);
			// Melee counts far more than ranged: melee 10 and ranged 30 give 10/2 + 30/15 = 7.
			final double multiplierCombat = (combatExpert.evaluateMeleeCombatValueCached(targetedGameObject, false) / 2.0)
					+ (combatExpert.evaluateRangedCombatValueCached(targetedGameObject, false) / 15.0);

			GameObject[] enemyGameObjects = battleBoard.getGameObjects();
			enemyGameObjects = GameObjectHelper.filterByBattleTeamId(enemyGameObjects, controller.getTeamId(), true);
			enemyGameObjects = GameObjectHelper.filterByDeadStatus(enemyGameObjects, true);
			enemyGameObjects = GameObjectHelper.filterByAttributes(enemyGameObjects, new String[] { Passive.TYPE,
					DontPaint.TYPE, Invisibility.TYPE }, true);
			enemyGameObjects = CombatExpert.filterByArtilleryEvaluation(enemyGameObjects, false, combatExpert, objectRegistry);
			// Sorting gives a stable order to the arrays handed to the cached influence map below.
			GameObjectHelper.sortById(enemyGameObjects);
			final List<GameObject> enemyArtilleryGameObjectsList = new ArrayList<GameObject>();
			final List<Double> enemyArtilleryInfluencesList = new ArrayList<Double>();
			for (final GameObject enemyGameObject : enemyGameObjects) {
				enemyArtilleryGameObjectsList.add(enemyGameObject);
				// Each unit's influence is its ranged value / 5, stored at the same index as the
				// unit in the parallel list.
				enemyArtilleryInfluencesList.add(combatExpert.evaluateRangedCombatValueCached(enemyGameObject, false) / 5.0);
			}
			final ValuesMap enemyAttractorInfluenceMap = combatExpert.getGameObjectAttractorsInfluenceMapCached(
					enemyArtilleryGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY),
					enemyArtilleryInfluencesList.toArray(new Double[] {}), 0.7, objectRegistry);
			// The influence at the target is divided by 20 and squared, so 40 becomes 2 and then
			// 4.
			final double multiplierPosition = FastMath.pow(
					enemyAttractorInfluenceMap.getValueAtCoordinates(targetedGameObject.getCoordinates()) / 20.0, 2.0);
			// The +1 terms stop a zero factor from wiping out the other; combat 7, threat 3 and
			// position 4 give 8 * 8 = 64.
			double priority = (multiplierCombat + 1.0) * (multiplierThreat + multiplierPosition + 1.0);

			priority *= combatExpert.getAggressiveFactorForNeutralAIProjectsFromMemory();

			_priority = priority;
		} catch (final UnknownGameObjectException e) {
			// A target that has left the board gets zero priority instead of an error.
			_priority = 0.0;
		}
	}

	@Override
	public boolean executeProject(final GameObject selectedGameObject, final ActionOptionsTable threatTable,
			final CombatExpert combatExpert, final ObjectRegistry objectRegistry) throws AIProjectExecutionException {
		final BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		final GameObject targetedGameObject;
		try {
			targetedGameObject = battleBoard.getGameObject(_targetedGameObjectId);
		} catch (final UnknownGameObjectException e) {
			// Nothing is moved or cast when the target is gone.
			return false;
		}
		// Read before the move and cast, then passed to the follow-up attack coordination.
		final boolean invisible = selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true);
		// Assumes the selected unit carries an active PossessSpell; the range lookup below calls
		// it directly.
		final PossessSpell possessSpell = (PossessSpell) selectedGameObject.getActiveAttribute(PossessSpell.TYPE);
		// only execute project if in range or move towards in range
		final GameObject[] targetableGameObjects = possessSpell.getTargetableGameObjectsInRange(selectedGameObject, null,
				possessSpell.getRange(selectedGameObject), objectRegistry);
		// The move is skipped when the target already appears among the objects the spell can
		// reach from the current position.
		final boolean skipMove = GameObjectHelper.filterByGameObject(targetableGameObjects, targetedGameObject, false).length > 0;
		if (!skipMove) {
			final AreaX moveArea = combatExpert.getGameObjectMoveAreaCached(selectedGameObject, objectRegistry);
			// Disc around the target with radius half its size plus the spell range, cut down to
			// where the caster can move, leaving the spots it can reach from which the target is
			// in range.
			final AreaX targetableSpellArea = new AreaX(targetedGameObject.getMoveArea(
					targetedGameObject.getCoordinates(),
					(targetedGameObject.getSize() / 2.0) +
							(possessSpell.getRange(selectedGameObject)), 1.0));
			targetableSpellArea.intersect(moveArea);
			// Picks the point of that area furthest from the target; null means the area is empty.
			final Coordinates moveCoordinates = AreaHelper.furthestCoordinatesOrNull(targetedGameObject.getCoordinates(),
					targetableSpellArea, 0.001, 0.001);
			if (moveCoordinates == null) {
				return false;
			}
			// The move is emulated before the cast so the cast happens from the new position.
			emulateMoveEvent(selectedGameObject.getId(), moveCoordinates, objectRegistry);
		}
		// execute project
		final boolean resultFinal = emulateSingleTargetActionEvent(selectedGameObject.getId(),
				PossessSpell.TYPE, _targetedGameObjectId, objectRegistry);
		// attack with project
		if (resultFinal) {
			// Follow-up attacks run only after a successful cast.
			combatExpert.coordinateAttackForGameObjects(selectedGameObject, invisible,
					objectRegistry);
		}
		return resultFinal;
	}

	@Override
	public boolean isValid(final ActionOptionsTable actionOptionsTable, final CombatExpert combatExpert,
			final ObjectRegistry objectRegistry) {
		final BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		try {
			// Construct, Plant and Elemental are tested with the one-argument hasActiveAttribute;
			// every other check passes true.
			final GameObject targetedGameObject = battleBoard.getGameObject(_targetedGameObjectId);
			// alive
			if (targetedGameObject.isDead()) {
				return false;
			}
			// no passives, walls,...
			if (targetedGameObject.hasActiveAttribute(Passive.TYPE, true)) {
				return false;
			}
			if (targetedGameObject.hasActiveAttribute(DontPaint.TYPE, true)) {
				return false;
			}
			if (targetedGameObject.hasActiveAttribute(Invisibility.TYPE, true)) {
				return false;
			}
			// filter GameObjects we cannot possess
			if (targetedGameObject.hasActiveAttribute(Construct.TYPE)) {
				return false;
			}
			if (targetedGameObject.hasActiveAttribute(StoneForm.TYPE, true)) {
				return false;
			}
			if (targetedGameObject.hasActiveAttribute(Plant.TYPE)) {
				return false;
			}
			if (targetedGameObject.hasActiveAttribute(Elemental.TYPE)) {
				return false;
			}
			if (targetedGameObject.hasActiveAttribute(Summoned.TYPE, true)) {
				return false;
			}
			if (targetedGameObject.hasActiveAttribute(Hero.TYPE, true)) {
				return false;
			}
			if (targetedGameObject.hasActiveAttribute(PlotArmor.TYPE, true)) {
				return false;
			}
			// filter already possessed
			if (targetedGameObject.hasActiveAttribute(PossessedV2.TYPE, true)) {
				return false;
			}
			// Every exclusion check passed.
			return true;
		} catch (final UnknownGameObjectException e) {
			return false;
		}
	}

	/* Override methods */

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit id into an int by XOR of its halves, matching equals, which compares
		// only that id.
		result = prime * result + (int) (_targetedGameObjectId ^ (_targetedGameObjectId >>> 32));
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Exact class comparison, so a subclass instance never equals this one.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final PossessUnitProject other = (PossessUnitProject) obj;
		if (_targetedGameObjectId != other._targetedGameObjectId) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "PossessUnit " + _targetedGameObjectName;
	}

}
