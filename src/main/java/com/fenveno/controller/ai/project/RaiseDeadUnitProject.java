/*
 * An AI project that has a unit cast raise dead on one corpse fixed at construction.
 * evaluatePriority estimates the combat value of what would rise: the corpse itself if undead,
 * otherwise a different type from RaiseDeadSpell, built once per type and upgrade level and kept
 * in a static map. That value is scaled by the root of an enemy influence value at the corpse,
 * reduced by enemy auras. isValid requires the corpse to still be dead, visible and, if undead, on
 * the controller's team; executeProject may decline at random for Vampires casters.
 */
package com.fenveno.controller.ai.project;

import com.fenveno.controller.BattleController;
import com.fenveno.controller.ai.exception.AIProjectExecutionException;
import com.fenveno.controller.ai.helper.CombatExpert;
import com.fenveno.controller.ai.project.base.AIProject;
import com.fenveno.controller.ai.project.domain.ActionOptionsTable;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.ValuesMap;
import com.fenveno.domain.attribute.DontPaint;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.RaiseDeadSpell;
import com.fenveno.domain.attribute.Undead;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.domain.helper.GameObjectAttributeHelper;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.utils.ObjectRegistry;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.math3.util.FastMath;

public class RaiseDeadUnitProject extends AIProject {

	/**
	 * Identity of the project; equals and hashCode compare only this id.
	 */
	private final long _deadGameObjectId;
	private final String _deadGameObjectName;

	/**
	 * Template objects shared by every instance and used only for evaluation; the code here only
	 * adds entries, never removes them.
	 */
	private static final Map<String, GameObject> gameObjectTypeRaisedGameObjectType = new HashMap<String, GameObject>();

	public RaiseDeadUnitProject(final GameObject deadGameObject) {
		super();
		_deadGameObjectId = deadGameObject.getId();
		_deadGameObjectName = deadGameObject.getName();
	}

	@Override
	public double evaluateGameObjectValueInProject(final GameObject gameObject,
			final ActionOptionsTable actionOptionsTable, final ObjectRegistry objectRegistry, final CombatExpert combatExpert) {
		return evaluateGameObjectValueInProjectInner(gameObject, _deadGameObjectId,
				new String[] { RaiseDeadSpell.TYPE }, objectRegistry, combatExpert);
	}

	@Override
	public void evaluatePriority(final ActionOptionsTable actionOptionsTable, final CombatExpert combatExpert,
			final ObjectRegistry objectRegistry) {
		final BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		final BattleController controller = objectRegistry.lookupBattleController();
		try {
			final GameObject deadGameObject = battleBoard.getGameObject(_deadGameObjectId);
			GameObject raisedGameObject;
			final double bonusMultiplier;
			if (!deadGameObject.hasActiveAttribute(Undead.TYPE)) {
				// RaiseDeadSpell is used on non-undead, raised game object gets another type
				final String raisedGameObjectType = RaiseDeadSpell.getRaisedNonUndeadGameObjectType(2, deadGameObject);
				// Type name joined with upgrade level, so type T at level 3 gives key T3 and each
				// level gets its own template.
				final String key = raisedGameObjectType + deadGameObject.getUpgradeLevel();
				raisedGameObject = gameObjectTypeRaisedGameObjectType.get(key);
				if (raisedGameObject == null) {
					// first time this raised game object upgrade level was encountered, add it in
					final GameObject tempRaisedGameObject = GameObjectFactory.createGameObject(raisedGameObjectType,
							false, 0);
					final Attribute upgradeAttribute = GameObjectAttributeHelper.createUpgradeAttribute(deadGameObject
							.getUpgradeLevel());
					// When no upgrade attribute comes back the template keeps only its base
					// attributes.
					if (upgradeAttribute != null) {
						tempRaisedGameObject.addActiveAttribute(upgradeAttribute);
					}
					gameObjectTypeRaisedGameObjectType.put(key, tempRaisedGameObject);
					raisedGameObject = tempRaisedGameObject;
				}
				// The 1.2 bonus applies only to the melee part of the value below.
				bonusMultiplier = 1.2;
			} else {
				raisedGameObject = deadGameObject;
				bonusMultiplier = 1.0;
			}
			// For a non-undead corpse with melee 50 and ranged 20: 1.2 * 5 + 2 = 8.
			final double multiplier = (bonusMultiplier * (combatExpert.evaluateMeleeCombatValueCached(raisedGameObject,
					true) / 10.0))
					+ (combatExpert.evaluateRangedCombatValueCached(raisedGameObject, true) / 10.0);

			GameObject[] enemyGameObjects = battleBoard.getGameObjects();
			enemyGameObjects = GameObjectHelper.filterByBattleTeamId(enemyGameObjects, controller.getTeamId(), true);
			enemyGameObjects = GameObjectHelper.filterByDeadStatus(enemyGameObjects, true);
			enemyGameObjects = GameObjectHelper.filterByAttributes(enemyGameObjects, new String[] { Passive.TYPE,
					DontPaint.TYPE, Invisibility.TYPE }, true);
			GameObjectHelper.sortById(enemyGameObjects);
			// Every listed object is given the same influence, 100.0.
			ValuesMap enemyAttractorInfluenceMap = combatExpert.getGameObjectAttractorsInfluenceMapCached(
					enemyGameObjects, 100.0, 0.7, objectRegistry);
			// The cached map is cloned before the subtraction so other callers of the cache still
			// see it unchanged.
			enemyAttractorInfluenceMap = enemyAttractorInfluenceMap.deepClone();
			final ValuesMap enemyAurasAttackInfluenceMap = combatExpert.getEnemyAurasAreaInfluenceMapCached(
					controller.getTeamId(), 20.0, 0.7, objectRegistry);
			enemyAttractorInfluenceMap.mergeSubtract(enemyAurasAttackInfluenceMap, 1);
			// Clamped to at least 1 so the square root below stays defined and at least 1 after
			// aura subtraction.
			long positionValue = enemyAttractorInfluenceMap.getValueAtCoordinates(deadGameObject.getCoordinates());
			if (positionValue < 1) {
				positionValue = 1;
			}
			// Value 400 with multiplier 8 gives 8 * 20 / 5 = 32 before the aggression factor.
			double priority = multiplier * FastMath.sqrt(positionValue) / 5.0;

			priority *= combatExpert.getAggressiveFactorForNeutralAIProjectsFromMemory();

			_priority = priority;
		} catch (final UnknownGameObjectException e) {
			_priority = 0.0;
		}
	}

	@Override
	public boolean executeProject(final GameObject selectedGameObject, final ActionOptionsTable threatTable,
			final CombatExpert combatExpert, final ObjectRegistry objectRegistry) throws AIProjectExecutionException {
		// A caster whose race is Vampires declines about half the time when Dice.checkSuccess(0.5)
		// succeeds.
		if ("Vampires".equals(selectedGameObject.getRace()) && Dice.checkSuccess(0.5)) {
			return false;
		}
		// Read before the cast and passed to the follow-up attack coordination.
		final boolean invisible = selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true);
		// execute project
		final boolean resultFinal = emulateSingleTargetActionEvent(selectedGameObject.getId(),
				RaiseDeadSpell.TYPE, _deadGameObjectId, objectRegistry);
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
		final BattleController controller = objectRegistry.lookupBattleController();
		try {
			final GameObject deadGameObject = battleBoard.getGameObject(_deadGameObjectId);
			// is dead
			if (!deadGameObject.isDead()) {
				// A corpse that came back to life makes the project invalid.
				return false;
			}
			// no passives, walls,...
			if (deadGameObject.hasActiveAttribute(Passive.TYPE, true)) {
				return false;
			}
			if (deadGameObject.hasActiveAttribute(DontPaint.TYPE, true)) {
				return false;
			}
			if (deadGameObject.hasActiveAttribute(Invisibility.TYPE, true)) {
				return false;
			}
			// don't raise undead of other teams
			if (deadGameObject.hasActiveAttribute(Undead.TYPE)
					&& !deadGameObject.getBattleTeamId().equals(controller.getTeamId())) {
				// Undead corpses must belong to the controller's team; non-undead corpses of any
				// team stay valid.
				return false;
			}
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
		// Folds the 64-bit id into an int, matching equals, which compares only the id.
		result = prime * result + (int) (_deadGameObjectId ^ (_deadGameObjectId >>> 32));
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
		if (getClass() != obj.getClass()) {
			return false;
		}
		final RaiseDeadUnitProject other = (RaiseDeadUnitProject) obj;
		if (_deadGameObjectId != other._deadGameObjectId) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Uses the name cached at construction, so it works after the corpse is gone.
		return "RaiseDeadUnit " + _deadGameObjectName;
	}

}
