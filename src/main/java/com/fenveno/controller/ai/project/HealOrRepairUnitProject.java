/*
 * Rates and carries out healing or repair of one wounded game object, which is fixed when the
 * project is built and stored only by id. isValid checks that the target can and needs to be
 * healed, evaluatePriority scores how urgent that is, evaluateGameObjectValueInProject rates each
 * candidate caster by the spell it could use, and executeProject picks a spell and emulates
 * casting it. Each method looks the target up again on the battle board, so changes between calls
 * are seen and a vanished target gives 0 or false. Equality and hashing use only the target id, so
 * two projects for the same target count as one.
 */
package com.fenveno.controller.ai.project;

import com.fenveno.controller.ai.exception.AIProjectExecutionException;
import com.fenveno.controller.ai.helper.CombatExpert;
import com.fenveno.controller.ai.project.base.AIProject;
import com.fenveno.controller.ai.project.domain.ActionOptionsTable;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.Burning;
import com.fenveno.domain.attribute.Construct;
import com.fenveno.domain.attribute.Demon;
import com.fenveno.domain.attribute.Disease;
import com.fenveno.domain.attribute.DontPaint;
import com.fenveno.domain.attribute.Elemental;
import com.fenveno.domain.attribute.HealSpell;
import com.fenveno.domain.attribute.HealthPotionSpell;
import com.fenveno.domain.attribute.ImprovedHealSpell;
import com.fenveno.domain.attribute.ImprovedRegeneration;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.LayOnHandsSpell;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.Poisoned;
import com.fenveno.domain.attribute.Regeneration;
import com.fenveno.domain.attribute.RepairSpell;
import com.fenveno.domain.attribute.RuneOfHealSpell;
import com.fenveno.domain.attribute.StoneForm;
import com.fenveno.domain.attribute.Summoned;
import com.fenveno.domain.attribute.Undead;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.utils.ObjectRegistry;

public class HealOrRepairUnitProject extends AIProject {

	/**
	 * The object is looked up again from the battle board on every call rather than held directly,
	 * so hit points and attributes are always current.
	 */
	private final long _woundedGameObjectId;
	/**
	 * Captured once at construction and used only by toString, so it is still available if the
	 * target leaves the board.
	 */
	private final String _woundedGameObjectName;

	public HealOrRepairUnitProject(GameObject woundedGameObject) {
		_woundedGameObjectId = woundedGameObject.getId();
		_woundedGameObjectName = woundedGameObject.getName();
	}

	@Override
	public double evaluateGameObjectValueInProject(GameObject gameObject,
			ActionOptionsTable actionOptionsTable, ObjectRegistry objectRegistry, CombatExpert combatExpert) {

		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();

		final int damage;
		try {
			GameObject woundedGameObject = battleBoard.getGameObject(_woundedGameObjectId);
			// Can be zero when the target is only poisoned or diseased; every branch then returns
			// its low value.
			damage = woundedGameObject.getBattleMaxHitPoints() - woundedGameObject.getHitPoints();

			/**
			 * If target is a construct, check only repair spells,
			 * otherwise check other spells (first check potions)
			 */
			if (woundedGameObject.hasActiveAttribute(Construct.TYPE) || woundedGameObject.hasActiveAttribute(StoneForm.TYPE, true)) {
				// Constructs and stone-form targets are rated only on the repair spell; they never
				// fall through to the healing spells below.
				if (checkRepairSpellAvailbility(gameObject, _woundedGameObjectId, combatExpert, objectRegistry)) {
					return damage > 1 ? 2.0 : 1.0;
				} else {
					return 0.0;
				}
			} else {
				// The first spell the caster can use decides the score, tried in the order potion,
				// lay on hands, rune, heal, improved heal. For example, a potion user facing 5
				// missing hit points scores 1000.0, far above any other caster, while with 2
				// missing it scores 1.0.
				if (checkHealthPotionSpellAvailbility(gameObject, _woundedGameObjectId, combatExpert, objectRegistry)) {
					return damage > 2 ? 1000.0 : 1.0;
				} else if (checkLayOnHandsSpellAvailbility(gameObject, _woundedGameObjectId, combatExpert, objectRegistry)) {
					// Unlike the other branches, this scores 2.0 only when at most 1 hit point is
					// missing, so lay on hands is preferred for small wounds.
					return damage > 1 ? 1.0 : 2.0;
				} else if (checkRuneOfHealSpellAvailbility(gameObject, _woundedGameObjectId, combatExpert, objectRegistry)) {
					return damage > 1 ? 2.0 : 1.0;
				} else if (checkHealSpellAvailbility(gameObject, _woundedGameObjectId, combatExpert, objectRegistry)) {
					return damage > 1 ? 2.0 : 1.0;
				} else if (checkImprovedHealSpellAvailbility(gameObject, _woundedGameObjectId, combatExpert, objectRegistry)) {
					return damage > 1 ? 2.0 : 1.0;
				} else {
					return 0.0;
				}
			}
		} catch (UnknownGameObjectException e) {
			// A target no longer on the board makes every caster worthless for this project.
			return 0.0;
		}

	}
	
	/**
	 * Each check helper asks the base class evaluation about a single spell type against the
	 * stored target id; any positive result means the caster can use that spell now.
	 */
	private boolean checkHealSpellAvailbility(GameObject gameObject, long woundedGameObjectId, CombatExpert combatExpert,
			ObjectRegistry objectRegistry) throws UnknownGameObjectException {
		double result = this.evaluateGameObjectValueInProjectInner(gameObject, _woundedGameObjectId, new String[] {HealSpell.TYPE}, objectRegistry, combatExpert);
		return result > 0.0;
	}

	private boolean checkImprovedHealSpellAvailbility(GameObject gameObject, long woundedGameObjectId, CombatExpert combatExpert,
			ObjectRegistry objectRegistry) throws UnknownGameObjectException {
		double result = this.evaluateGameObjectValueInProjectInner(gameObject, _woundedGameObjectId, new String[] {ImprovedHealSpell.TYPE}, objectRegistry, combatExpert);
		return result > 0.0;
	}

	private boolean checkRuneOfHealSpellAvailbility(GameObject gameObject, long woundedGameObjectId, CombatExpert combatExpert,
			ObjectRegistry objectRegistry) throws UnknownGameObjectException {
		double result = this.evaluateGameObjectValueInProjectInner(gameObject, _woundedGameObjectId, new String[] {RuneOfHealSpell.TYPE}, objectRegistry, combatExpert);
		return result > 0.0;
	}

	private boolean checkLayOnHandsSpellAvailbility(GameObject gameObject, long woundedGameObjectId, CombatExpert combatExpert,
			ObjectRegistry objectRegistry) throws UnknownGameObjectException {
		double result = this.evaluateGameObjectValueInProjectInner(gameObject, _woundedGameObjectId, new String[] {LayOnHandsSpell.TYPE}, objectRegistry, combatExpert);
		return result > 0.0;
	}

	private boolean checkHealthPotionSpellAvailbility(GameObject gameObject, long woundedGameObjectId, CombatExpert combatExpert,
			ObjectRegistry objectRegistry) throws UnknownGameObjectException {
		double result = this.evaluateGameObjectValueInProjectInner(gameObject, _woundedGameObjectId, new String[] {HealthPotionSpell.TYPE}, objectRegistry, combatExpert);
		return result > 0.0;
	}

	private boolean checkRepairSpellAvailbility(GameObject gameObject, long woundedGameObjectId, CombatExpert combatExpert,
			ObjectRegistry objectRegistry) throws UnknownGameObjectException {
		double result = this.evaluateGameObjectValueInProjectInner(gameObject, _woundedGameObjectId, new String[] {RepairSpell.TYPE}, objectRegistry, combatExpert);
		return result > 0.0;
	}

	@Override
	public void evaluatePriority(ActionOptionsTable actionOptionsTable,
			CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		/**
		 * Calculate priority of this project
		 */
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		double priority;
		try {
			GameObject woundedGameObject = battleBoard.getGameObject(_woundedGameObjectId);
			priority = evaluateHealPriority(woundedGameObject, actionOptionsTable);
			// The heal score is scaled by the combat expert's remembered aggressiveness factor for
			// defensive projects.
			priority *= combatExpert.getAggressiveFactorForDefenseAIProjectsFromMemory();
			_priority = priority;
		} catch (UnknownGameObjectException e) {
			// Shouldn't happen, target was checked in validity check
			_priority = 0.0;
		}

	}

	/**
	 * Builds a multiplier from missing hit points and status effects, then scales it by threat.
	 * Example: max 10 and current 4 gives 6; poison with 3 turns left adds 2.4 for 8.4; with no
	 * other attributes and a threat value of 1.0 the result is 8.4 × 1.5 × 1.0 = 12.6.
	 */
	public static double evaluateHealPriority(GameObject woundedGameObject, ActionOptionsTable actionOptionsTable) {
		double multiplier;
		
		/**
		 * Base multiplier
		 */
		multiplier = (woundedGameObject.getBattleMaxHitPoints() - woundedGameObject.getHitPoints());
		
		/**
		 * Poisoned attribute
		 */
		Poisoned poisoned = (Poisoned)woundedGameObject.getActiveAttribute(Poisoned.TYPE);
		if (poisoned != null) {
			multiplier += poisoned.getTurnsLeft() * 0.8;
		}
		
		/**
		 * Burning attribute
		 */
		Burning burning = (Burning)woundedGameObject.getActiveAttribute(Burning.TYPE);
		if (burning != null) {
			//Burn only if target is not in full HP
			if (woundedGameObject.getHitPoints() < woundedGameObject.getBattleMaxHitPoints()) {
				// Adds the burn's average dice damage only when the target is already below its
				// maximum hit points.
				multiplier += burning.getDamageDice().getAverage();
			}
		}
		
		/**
		 * Target have regeneration
		 */
		if (woundedGameObject.hasActiveAttribute(Regeneration.TYPE) || woundedGameObject.hasActiveAttribute(ImprovedRegeneration.TYPE)) {
			// Regenerating targets count a quarter as much, and this branch also skips the
			// critical-poison doubling below.
			multiplier /= 4;
		} else {
			//Increase priority if target is critically wounded and poisoned
			if (woundedGameObject.getHitPoints() < 2 && woundedGameObject.hasActiveAttribute(Poisoned.TYPE)) {
				// A poisoned target below 2 hit points has its multiplier doubled.
				multiplier = multiplier * 2;
			}
		}
		
		/**
		 * If diseased, the priority is increased
		 */
		if (woundedGameObject.hasActiveAttribute(Disease.TYPE)) {
			// Added after the regeneration step, so a diseased, undamaged target still gets a
			// small non-zero multiplier.
			multiplier += 0.75;
		}

		/*
		 * Summoned units will vanish any way
		 */
		if (woundedGameObject.hasActiveAttribute(Summoned.TYPE, true)) {
			// Applied after all additions, so it also reduces the poison, burn and disease
			// bonuses.
			multiplier /= 5;
		}
		
		/*
		 * Constructs are valuable than common units
		 */
		if (woundedGameObject.hasActiveAttribute(Construct.TYPE)) {
			multiplier = multiplier * 3;
		}

		if (woundedGameObject.hasActiveAttribute(StoneForm.TYPE, true)) {
			// These factors stack, so a construct in stone form ends up 30 times higher.
			multiplier = multiplier * 10;
		}

		/**
		 * Scale the priority by the threat on the target
		 */
		double priority = multiplier * 1.5 * (0.5 + (actionOptionsTable.getTotalThreatTargetValueNonPassive(woundedGameObject.getId()) / 2));
		
		// The threat factor is 0.5 plus half the non-passive threat on the target, so with no
		// threat the result is still 0.75 times the multiplier.
		return priority;
	}

	/**
	 * The spell order here (heal, improved heal, rune, lay on hands, potion) differs from the
	 * scoring order, so the spell cast may not be the one that earned the caster its score.
	 */
	@Override
	public boolean executeProject(GameObject selectedGameObject,
			ActionOptionsTable threatTable, CombatExpert combatExpert,
			ObjectRegistry objectRegistry) throws AIProjectExecutionException {
		String actionId;
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		boolean chainSpell = false;
		try {
			GameObject woundedGameObject = battleBoard.getGameObject(_woundedGameObjectId);
			
			/**
			 * If target is a construct, cast repair spell,
			 * otherwise check other spells
			 */
			if (woundedGameObject.hasActiveAttribute(Construct.TYPE) || woundedGameObject.hasActiveAttribute(StoneForm.TYPE, true)) {
				if (checkRepairSpellAvailbility(selectedGameObject, _woundedGameObjectId, combatExpert, objectRegistry)) {
					actionId = RepairSpell.TYPE;
				} else {
					//Should not happen, target validity checked on ability evaluation
					return false;
				}
			} else {
				if (checkHealSpellAvailbility(selectedGameObject, _woundedGameObjectId, combatExpert, objectRegistry)) {
					actionId = HealSpell.TYPE;
				} else if (checkImprovedHealSpellAvailbility(selectedGameObject, _woundedGameObjectId, combatExpert, objectRegistry)) {
					actionId = ImprovedHealSpell.TYPE;
				} else if (checkRuneOfHealSpellAvailbility(selectedGameObject, _woundedGameObjectId, combatExpert, objectRegistry)) {
					actionId = RuneOfHealSpell.TYPE;
					// The rune is sent as a chain-target action, while every other spell uses the
					// single-target path.
					chainSpell = true;
				} else if (checkLayOnHandsSpellAvailbility(selectedGameObject, _woundedGameObjectId, combatExpert, objectRegistry)) {
					actionId = LayOnHandsSpell.TYPE;
				} else if (checkHealthPotionSpellAvailbility(selectedGameObject, _woundedGameObjectId, combatExpert, objectRegistry)) {
					actionId = HealthPotionSpell.TYPE;
				} else {
					//Should not happen, target validity checked on ability evaluation
					return false;
				}
			}
		} catch (UnknownGameObjectException e) {
			//Should not happen, target validity checked on ability evaluation
			return false;
		}
		
		/**
		 * Prevent using target spells on myself
		 * except for health potions spell
		 */
		if (_woundedGameObjectId == selectedGameObject.getId() && !actionId.equals(HealthPotionSpell.TYPE)) {
			return false;
		}

		// Read before the action is emulated and passed on to attack coordination.
		boolean invisible = selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true);
		boolean resultFinal;
		if (chainSpell) {
			resultFinal = emulateChainTargetActionEvent(selectedGameObject.getId(), actionId, this._woundedGameObjectId, objectRegistry);
			if (resultFinal) {
				// Coordination runs only after the emulated action succeeds; the success flag is
				// returned unchanged.
				combatExpert.coordinateAttackForGameObjects(selectedGameObject, invisible, objectRegistry);
			}
			return resultFinal;
		} else {
			resultFinal = emulateSingleTargetActionEvent(selectedGameObject.getId(), actionId, this._woundedGameObjectId, objectRegistry);
			if (resultFinal) {
				combatExpert.coordinateAttackForGameObjects(selectedGameObject, invisible, objectRegistry);
			}
			return resultFinal;
		}
	}

	@Override
	public boolean isValid(ActionOptionsTable actionOptionsTable,
			CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		final GameObject woundedGameObject;
		try {
			woundedGameObject = battleBoard.getGameObject(_woundedGameObjectId);

			/**
			 * Passive target
			 */
			if (woundedGameObject.hasActiveAttribute(Passive.TYPE, true)) {
				return false;
			}

			/**
			 * Hidden target
			 */
			if (woundedGameObject.hasActiveAttribute(DontPaint.TYPE, true)) {
				return false;
			}
			
			/**
			 * Invisible target
			 */
			if (woundedGameObject.hasActiveAttribute(Invisibility.TYPE, true)) {
				return false;
			}

			/*
			 * Cannot be healed (undead, demon, elemental)
			 */
			if (woundedGameObject.hasActiveAttribute(Undead.TYPE)) {
				return false;
			}

			if (woundedGameObject.hasActiveAttribute(Demon.TYPE)) {
				return false;
			}

			if (woundedGameObject.hasActiveAttribute(Elemental.TYPE)) {
				return false;
			}

			/*
			 * Dead
			 */
			if (woundedGameObject.isDead()) {
				return false;
			}

			// A target at full hit points is still valid while diseased or poisoned.
			if ((woundedGameObject.hasActiveAttribute(Disease.TYPE)) || (woundedGameObject.hasActiveAttribute(Poisoned.TYPE))
					|| woundedGameObject.getHitPoints() < woundedGameObject.getBattleMaxHitPoints()) {
				return true;
			}
			return false;
		} catch (UnknownGameObjectException e) {
			// Shouldn't happen
			return false;
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit id into an int the same way Long.hashCode does, keeping hashing
		// consistent with equals.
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
		HealOrRepairUnitProject other = (HealOrRepairUnitProject) obj;
		if (_woundedGameObjectId != other._woundedGameObjectId)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "HealOrRepairUnit " + _woundedGameObjectName;
	}
}
