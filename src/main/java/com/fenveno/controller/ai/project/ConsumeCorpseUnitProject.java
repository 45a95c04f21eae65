/*
 * Drives an AI decision to have a wounded unit cast the consume-corpse spell on a nearby object.
 * The project is tied to one wounded unit by id. isValid keeps it alive only while that unit is on
 * the board, alive, not caught by the Invisibility check and below its battle max hit points, and
 * evaluatePriority scales the unit's missing health by its combat value. executeProject gathers
 * targetable objects within the acting unit's spell range, splits them into two team groups,
 * orders each group with LikenessToEatComparator and emulates the spell on the first pick,
 * coordinating an attack when the cast succeeds. Equality and hashing depend only on the wounded
 * unit's id.
 */
package com.fenveno.controller.ai.project;

import com.fenveno.controller.ai.exception.AIProjectExecutionException;
import com.fenveno.controller.ai.helper.CombatExpert;
import com.fenveno.controller.ai.project.base.AIProject;
import com.fenveno.controller.ai.project.domain.ActionOptionsTable;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.ConsumeCorpseSpell;
import com.fenveno.domain.attribute.DontPaint;
import com.fenveno.domain.attribute.ImprovedRegeneration;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.Poisoned;
import com.fenveno.domain.attribute.Regeneration;
import com.fenveno.domain.attribute.Undead;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.utils.ObjectRegistry;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

import org.apache.commons.math3.util.FastMath;

public class ConsumeCorpseUnitProject extends AIProject {

	/**
	 * Board id of the wounded unit; every method looks the unit up again through the BattleBoard,
	 * and an unknown id gives priority 0 or an invalid project.
	 */
	private final long _woundedGameObjectId;
	/**
	 * Captured at construction and read only by toString.
	 */
	private final String _woundedGameObjectName;

	/**
	 * Orders candidate corpses: an object with an active Undead attribute sorts before one
	 * without, and otherwise the higher summed melee plus ranged combat value sorts first. Ties
	 * return EQUAL, and Arrays.sort on objects is stable, so tied candidates keep their input
	 * order.
	 */
	private static class LikenessToEatComparator implements Comparator<GameObject> {
		static final int EQUAL = 0;
		static final int AFTER = 1;
		static final int BEFORE = -1;
		private final CombatExpert _combatExpert;

		public LikenessToEatComparator(CombatExpert combatExpert) {
			super();
			_combatExpert = combatExpert;
		}

		@Override
		public final int compare(GameObject objectA, GameObject objectB) {
			// Undead decides the order only when exactly one of the pair has it; since the two
			// flags differ inside this block, one of the two branches always returns.
			if (objectA.hasActiveAttribute(Undead.TYPE) != objectB.hasActiveAttribute(Undead.TYPE)) {
				if (objectA.hasActiveAttribute(Undead.TYPE)) {
					return BEFORE;
				} else if (objectB.hasActiveAttribute(Undead.TYPE)) {
					return AFTER;
				}
			}

			// Example: A with melee 6 and ranged 2 (sum 8) sorts before B with melee 5 and ranged
			// 0 (sum 5).
			final double objectACombatValue = _combatExpert
					.evaluateMeleeCombatValueCached(objectA, true) + _combatExpert.evaluateRangedCombatValueCached(objectA, true);
			final double objectBCombatValue = _combatExpert
					.evaluateMeleeCombatValueCached(objectB, true) + _combatExpert.evaluateRangedCombatValueCached(objectB, true);

			if (objectACombatValue > objectBCombatValue)
				return BEFORE;

			if (objectACombatValue < objectBCombatValue)
				return AFTER;

			return EQUAL;
		}

	}

	/**
	 * Copies only the id and name, so later calls fetch the unit fresh from the BattleBoard.
	 */
	public ConsumeCorpseUnitProject(GameObject woundedGameObject) {
		super();
		_woundedGameObjectId = woundedGameObject.getId();
		_woundedGameObjectName = woundedGameObject.getName();
	}

	@Override
	public double evaluateGameObjectValueInProject(GameObject gameObject,
			ActionOptionsTable actionOptionsTable, ObjectRegistry objectRegistry, CombatExpert combatExpert) {
		// Scores 1 for the wounded unit itself and 0 for every other object, whatever the tables
		// or expert hold.
		if (gameObject.getId() != _woundedGameObjectId) {
			return 0d;
		}

		return 1d;
	}

	@Override
	public void evaluatePriority(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert,
			ObjectRegistry objectRegistry) {
		final BattleBoard battleBoard = objectRegistry.lookupBattleBoard();

		try {
			final GameObject woundedGameObject = battleBoard.getGameObject(_woundedGameObjectId);

			// Starts from missing hit points, so a unit at full health yields 0 here and a zero
			// priority unless poison adds to it.
			double multiplier = woundedGameObject.getBattleMaxHitPoints() - woundedGameObject.getHitPoints();

			Poisoned poisoned = (Poisoned) woundedGameObject.getActiveAttribute(Poisoned.TYPE);
			if (poisoned != null) {
				// Each remaining poison turn counts as 0.8 of a missing hit point.
				multiplier += poisoned.getTurnsLeft() * 0.8;
			}

			// Either regeneration attribute quarters the multiplier; the doubling for fewer than 2
			// hit points applies only when neither is present.
			if (woundedGameObject.hasActiveAttribute(Regeneration.TYPE) || woundedGameObject.hasActiveAttribute(ImprovedRegeneration.TYPE)) {
				multiplier = multiplier / 4;
			} else if (woundedGameObject.getHitPoints() < 2) {
				multiplier = 2 * multiplier;
			}

			// Example: max 10, hit points 1 and 3 poison turns give 9 + 2.4 = 11.4, doubled to
			// 22.8; combat values summing to 16 have square root 4, so priority is 2 × 22.8 × 4 =
			// 182.4 before the aggressive factor.
			double priority = 2 * multiplier
					* FastMath.sqrt(combatExpert.evaluateMeleeCombatValueCached(woundedGameObject, true)
					+ combatExpert.evaluateRangedCombatValueCached(woundedGameObject, true));

			priority *= combatExpert.getAggressiveFactorForDefenseAIProjectsFromMemory();

			_priority = priority;
		} catch (UnknownGameObjectException e) {
			// A wounded unit that is no longer on the board leaves the project with zero priority
			// instead of failing.
			_priority = 0;
		}
	}

	@Override
	public boolean executeProject(GameObject selectedGameObject, ActionOptionsTable threatTable,
			CombatExpert combatExpert, ObjectRegistry objectRegistry)
			throws AIProjectExecutionException {
		final BattleBoard battleBoard = objectRegistry.lookupBattleBoard();

		// An acting unit caught by the Invisibility check does not cast, and the project reports
		// that it did not act.
		if (selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true)) {
			return false;
		}

		// There is no null check: the acting unit must carry a ConsumeCorpseSpell attribute, or
		// the next line throws a NullPointerException.
		final ConsumeCorpseSpell consumeCorpseSpell = (ConsumeCorpseSpell) selectedGameObject.getActiveAttribute(ConsumeCorpseSpell.TYPE);
		if (consumeCorpseSpell.isActionActivateEnabled(selectedGameObject,
				combatExpert.getGameObjectUnblockedCached(selectedGameObject, objectRegistry)) == false) {
			return false;
		}

		// Candidates are all objects within the spell's range of the acting unit, then narrowed by
		// the spell's own target filter; an empty result ends the attempt.
		GameObject[] availableCorpses = GameObjectHelper.getGameObjectsInRadius(selectedGameObject.getCoordinates(), null,
				consumeCorpseSpell.getRange(selectedGameObject), battleBoard);
		availableCorpses = consumeCorpseSpell.filterTargetableGameObjects(selectedGameObject, availableCorpses);

		if (availableCorpses.length == 0) {
			return false;
		}

		final LikenessToEatComparator likenessToEatComparator = new LikenessToEatComparator(combatExpert);

		// The team filter runs twice with opposite flags to build two groups; both groups then
		// drop objects with Passive, DontPaint or Invisibility attributes.
		GameObject[] availableCorpsesEnemy = GameObjectHelper.filterByBattleTeamId(availableCorpses, selectedGameObject.getBattleTeamId(), true);
		availableCorpsesEnemy = GameObjectHelper.filterByAttributes(availableCorpsesEnemy, new
				String[]{Passive.TYPE, DontPaint.TYPE, Invisibility.TYPE}, true);
		// Sorted best-first by the comparator, so index 0 is undead if any candidate is, otherwise
		// the strongest.
		Arrays.sort(availableCorpsesEnemy, likenessToEatComparator);

		GameObject[] availableCorpsesOwn = GameObjectHelper.filterByBattleTeamId(availableCorpses, selectedGameObject.getBattleTeamId(), false);
		availableCorpsesOwn = GameObjectHelper.filterByAttributes(availableCorpsesOwn, new
				String[]{Passive.TYPE, DontPaint.TYPE, Invisibility.TYPE}, true);
		// The reversed comparator puts non-undead first and the lowest combat value at index 0.
		Arrays.sort(availableCorpsesOwn, Collections.reverseOrder(likenessToEatComparator));

		GameObject selectedCorpseGameObject = null;
		// The first group always wins when non-empty; the second group is only a fallback.
		if (availableCorpsesEnemy.length > 0) {
			selectedCorpseGameObject = availableCorpsesEnemy[0];
		}
		if (selectedCorpseGameObject == null && availableCorpsesOwn.length > 0) {
			final int damage = selectedGameObject.getBattleMaxHitPoints() - selectedGameObject.getHitPoints();
			// The fallback also depends on a dice check on (4 - damage) / 4: no damage gives 1.0,
			// two missing hit points give 0.5, and four or more give 0 or less; a true result
			// abandons the cast.
			if (Dice.checkFailure((4 - damage) / 4d)) {
				return false;
			}
			selectedCorpseGameObject = availableCorpsesOwn[0];
		}

		if (selectedCorpseGameObject == null) {
			return false;
		}

		// Read before the cast and handed to attack coordination afterwards.
		final boolean invisible = selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true);

		final boolean resultFinal = emulateSingleTargetActionEvent(selectedGameObject.getId(), ConsumeCorpseSpell.TYPE, selectedCorpseGameObject.getId(), objectRegistry);

		if (resultFinal == true) {
			// Only a successful cast triggers attack coordination; the emulation result is
			// returned unchanged.
			combatExpert.coordinateAttackForGameObjects(selectedGameObject, invisible, objectRegistry);
		}

		return resultFinal;
	}

	/**
	 * Valid only while the wounded unit is on the board, not dead, not caught by the Invisibility
	 * check and still below its battle max hit points; an unknown id counts as invalid.
	 */
	@Override
	public boolean isValid(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert,
			ObjectRegistry objectRegistry) {
		final BattleBoard battleBoard = objectRegistry.lookupBattleBoard();

		try {
			final GameObject woundedGameObject = battleBoard.getGameObject(_woundedGameObjectId);

			if (woundedGameObject.isDead()) {
				return false;
			}

			if (woundedGameObject.hasActiveAttribute(Invisibility.TYPE, true)) {
				return false;
			}

			if (woundedGameObject.getHitPoints() < woundedGameObject.getBattleMaxHitPoints()) {
				return true;
			}
			return false;
		} catch (UnknownGameObjectException e) {
			return false;
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit id into an int by XORing its high and low halves, matching equals,
		// which also compares only the id.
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
		ConsumeCorpseUnitProject other = (ConsumeCorpseUnitProject) obj;
		// Projects for the same wounded unit are equal even when their stored names differ.
		if (_woundedGameObjectId != other._woundedGameObjectId)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "ConsumeCorpseUnit " + _woundedGameObjectName;
	}
}
