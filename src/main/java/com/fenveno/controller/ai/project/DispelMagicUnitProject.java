/*
 * Scores, validates and carries out a dispel-magic action aimed at one unit on the battle board,
 * identified by the id captured at construction. evaluatePriority weighs the target's temporary
 * attributes and magic points, then flips the sign for units outside the controller's battle team,
 * so the same table rewards stripping enemy effects and clearing friendly ailments; the result is
 * clamped at zero. isValid requires the target to be alive and visible and to hold something to
 * dispel. executeProject lets a unit carrying either dispel spell cast it on the target after one
 * or two random gates. Equality and hashing depend only on the target id.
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
import com.fenveno.domain.attribute.BearPolymorph;
import com.fenveno.domain.attribute.Blessed;
import com.fenveno.domain.attribute.Confused;
import com.fenveno.domain.attribute.Cursed;
import com.fenveno.domain.attribute.Decay;
import com.fenveno.domain.attribute.DispelMagicSpell;
import com.fenveno.domain.attribute.DivineShield;
import com.fenveno.domain.attribute.DontPaint;
import com.fenveno.domain.attribute.DragonPolymorph;
import com.fenveno.domain.attribute.Hypnotized;
import com.fenveno.domain.attribute.ImprovedDispelMagicSpell;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.InvulnerabilityArmor;
import com.fenveno.domain.attribute.MagicImmunity;
import com.fenveno.domain.attribute.MagicShield;
import com.fenveno.domain.attribute.MarkOfDeath;
import com.fenveno.domain.attribute.Paralyzed;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.PigPolymorph;
import com.fenveno.domain.attribute.PossessSpell;
import com.fenveno.domain.attribute.Slowed;
import com.fenveno.domain.attribute.SongOfFear;
import com.fenveno.domain.attribute.SongOfSiren;
import com.fenveno.domain.attribute.StoneForm;
import com.fenveno.domain.attribute.Stoneskin;
import com.fenveno.domain.attribute.UnholyStrength;
import com.fenveno.domain.attribute.Weakened;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.PolymorphAttribute;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.utils.ObjectRegistry;

import org.apache.commons.math3.util.FastMath;

public class DispelMagicUnitProject extends AIProject {

	/**
	 * Only the id is kept, and every method re-fetches the unit from the battle board; a failed
	 * lookup becomes zero priority or an invalid project.
	 */
	private final long _targetedGameObjectId;
	/**
	 * Used only by toString and plays no part in equality.
	 */
	private final String _targetedGameObjectName;
	
	public DispelMagicUnitProject(GameObject targetedGameObject) {
		super();
		_targetedGameObjectId = targetedGameObject.getId();
		_targetedGameObjectName = targetedGameObject.getName();
	}
	
	@Override
	public double evaluateGameObjectValueInProject(GameObject gameObject, ActionOptionsTable actionOptionsTable, ObjectRegistry objectRegistry, CombatExpert combatExpert) {
		// Delegates to the inherited helper, passing both dispel spell types as the actions that
		// count toward this project's target.
		return evaluateGameObjectValueInProjectInner(gameObject, _targetedGameObjectId, new String[] {DispelMagicSpell.TYPE, ImprovedDispelMagicSpell.TYPE}, objectRegistry, combatExpert);
	}
	
	@Override
	public void evaluatePriority(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		BattleController controller = objectRegistry.lookupBattleController();
		try {
			GameObject targetedGameObject = battleBoard.getGameObject(_targetedGameObjectId);
			double priority = 0.0d;
			
			// Combat value feeds the multiplicative weights below (Hypnotized, PigPolymorph,
			// Paralyzed, StoneForm, Confused). When the target is polymorphed, the value of the
			// object returned by getPolymorphedGameObject replaces the one just computed.
			double combatValue = combatExpert.evaluateMeleeCombatValueCached(targetedGameObject, false) + combatExpert.evaluateRangedCombatValueCached(targetedGameObject, false);
			PolymorphAttribute polymorph = targetedGameObject.getPolymorphAttribute();
			if (polymorph != null) {
				combatValue = combatExpert.evaluateMeleeCombatValueCached(polymorph.getPolymorphedGameObject(), false) + combatExpert.evaluateRangedCombatValueCached(polymorph.getPolymorphedGameObject(), false);
			}
			
			// Permanent attributes are skipped. Each matching temporary attribute adds a signed
			// weight, positive for an effect worth removing from a unit on the controller's side;
			// several types scale with hit points, magic points or combat value instead of using a
			// flat amount.
			for (Attribute attribute : targetedGameObject.getActiveAttributes()) {
				if (!attribute.isPermanent()) {
					if (attribute.getType().equals(Blessed.TYPE)) {
						priority -= 1.0d;
					}
					if (attribute.getType().equals(UnholyStrength.TYPE)) {
						priority -= 5.0d;
					}
					if (attribute.getType().equals(Cursed.TYPE)) {
						priority += 1.5d;
					}
					if (attribute.getType().equals(Weakened.TYPE)) {
						priority += 1.5d;
					}
					if (attribute.getType().equals(MarkOfDeath.TYPE)) {
						priority += 5.0d;
					}
					if (attribute.getType().equals(Decay.TYPE)) {
						priority -= 20d * targetedGameObject.getHitPoints();
					}
					if (attribute.getType().equals(SongOfFear.TYPE)) {
						priority += 1.5d;
					}
					if (attribute.getType().equals(SongOfSiren.TYPE)) {
						priority -= 5.0d;
					}
					if (attribute.getType().equals(Hypnotized.TYPE)) {
						// The Hypnotized and polymorph checks compare against getTeamId, while the
						// later sign flip uses getBattleTeamId.
						if (controller.getTeamId().equals(targetedGameObject.getTeamId())) {
							priority += 1000.0d * combatValue;
						} else {
							priority -= 1000.0d * combatValue;
						}
					}
					if (attribute.getType().equals(PigPolymorph.TYPE)) {
						if (controller.getTeamId().equals(targetedGameObject.getTeamId())) {
							priority += 1000.0d * combatValue;
						}
					}
					if (attribute.getType().equals(Paralyzed.TYPE)) {
						priority += 10.0d * combatValue;
					}
					if (attribute.getType().equals(StoneForm.TYPE)) {
						priority += 5.0d * combatValue;
					}
					if (attribute.getType().equals(Confused.TYPE)) {
						priority += 15.0d * combatValue;
					}
					if (attribute.getType().equals(Stoneskin.TYPE)) {
						priority -= 10.0d;
					}
					if (attribute.getType().equals(InvulnerabilityArmor.TYPE)) {
						priority -= 25.0d * targetedGameObject.getHitPoints();
					}
					if (attribute.getType().equals(DivineShield.TYPE)) {
						priority -= 40.0d * targetedGameObject.getHitPoints();
					}
					if (attribute.getType().equals(MagicShield.TYPE)) {
						priority -= 5.0d * targetedGameObject.getMagicPoints();
					}
					if (attribute.getType().equals(Slowed.TYPE)) {
						priority += 3.0d;
					}
					if (attribute.getType().equals(BearPolymorph.TYPE)) {
						if (controller.getTeamId().equals(targetedGameObject.getTeamId())) {
							priority -= 50.0d;
						}
					}
					if (attribute.getType().equals(DragonPolymorph.TYPE)) {
						if (controller.getTeamId().equals(targetedGameObject.getTeamId())) {
							// This penalty outweighs any other sum, so a friendly dragon form ends
							// at zero after the clamp below.
							priority -= 10000000000.0d;
						}
					}
				}
			}
			
			// An unblocked unit with magic points takes a penalty from its ranged value. For
			// example, ranged value 16 with 3 magic points gives sqrt(16)/2*3 = 6; with 1 magic
			// point the base of 2 is quartered to 0.5.
			if (targetedGameObject.getMagicPoints() > 0 && combatExpert.getGameObjectUnblockedCached(targetedGameObject, objectRegistry)) {
				double rangedCombatValue = combatExpert.evaluateRangedCombatValueCached(targetedGameObject, true);
				double bonusPriority = FastMath.sqrt(rangedCombatValue) / 2d * targetedGameObject.getMagicPoints();
				if (targetedGameObject.getMagicPoints() == 1) {
					bonusPriority /= 4d;
				}
				priority -= bonusPriority;
			}
			
			// Unless the target is hypnotized, a unit outside the controller's battle team has its
			// sum negated, so its buffs and magic reserve become reasons to dispel it. For
			// example, Blessed plus UnholyStrength gives -6, which becomes 6.
			if (!targetedGameObject.hasActiveAttribute(Hypnotized.TYPE, true) && 
					!controller.getTeamId().equals(targetedGameObject.getBattleTeamId())) {
				priority = -priority;
			}
			
			// Negative results are clamped, so the project never scores below zero.
			if (priority < 0.0d) {
				priority = 0.0d;
			}
			
			// An active possession whose activation is enabled, on a unit outside the controller's
			// battle team, overrides every other weight with half of Double.MAX_VALUE.
			PossessSpell possessSpell = (PossessSpell)targetedGameObject.getActiveAttribute(PossessSpell.TYPE);
			if (possessSpell != null && 
					!controller.getTeamId().equals(targetedGameObject.getBattleTeamId()) &&
					possessSpell.isActionActivateEnabled(targetedGameObject, combatExpert.getGameObjectUnblockedCached(targetedGameObject, objectRegistry))) {
				priority = Double.MAX_VALUE / 2d;
			}
			
			// Applied last, so it also scales the possession override.
			priority = priority * combatExpert.getAggressiveFactorForNeutralAIProjectsFromMemory();
			
			_priority = priority;
		} catch (UnknownGameObjectException e) {
			_priority = 0.0d;
		}
	}

	@Override
	public boolean executeProject(GameObject selectedGameObject, ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) throws AIProjectExecutionException {
		// About half of all attempts bail out at random before anything else is checked.
		if (Dice.checkFailure(0.5d)) {
			return false;
		}
		
		// An invisible caster faces an extra random gate at 0.8.
		if (selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true) && Dice.checkFailure(0.8d)) {
			return false;
		}
		
		// The plain spell is tried before the improved one, so a unit holding both casts the plain
		// one; a unit holding neither returns false.
		if (selectedGameObject.hasActiveAttribute(DispelMagicSpell.TYPE)) {
			// Invisibility is read before the action is emulated, and it is passed to
			// coordinateAttackForGameObjects only when the action succeeds.
			boolean invisible = selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true);
			boolean resultFinal = emulateSingleTargetActionEvent(selectedGameObject.getId(), DispelMagicSpell.TYPE, _targetedGameObjectId, objectRegistry);

			if (resultFinal) {
				combatExpert.coordinateAttackForGameObjects(selectedGameObject, invisible, objectRegistry);
			}
			return resultFinal;
		} else if (selectedGameObject.hasActiveAttribute(ImprovedDispelMagicSpell.TYPE)) {
			boolean invisible = selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true);
			boolean resultFinal = emulateSingleTargetActionEvent(selectedGameObject.getId(), ImprovedDispelMagicSpell.TYPE, _targetedGameObjectId, objectRegistry);
			
			if (resultFinal) {
				combatExpert.coordinateAttackForGameObjects(selectedGameObject, invisible, objectRegistry);
			}
			return resultFinal;
		} else {
			return false;
		}
	}

	@Override
	public boolean isValid(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		try {
			GameObject targetedGameObject = battleBoard.getGameObject(_targetedGameObjectId);
			if (targetedGameObject.isDead()) {
				return false;
			}
			if (targetedGameObject.hasActiveAttribute(Passive.TYPE, true)) {
				return false;
			}
			if (targetedGameObject.hasActiveAttribute(DontPaint.TYPE, true)) {
				return false;
			}
			if (targetedGameObject.hasActiveAttribute(Invisibility.TYPE, true)) {
				return false;
			}
			// Unlike the checks above, MagicImmunity is tested with the single-argument overload.
			if (targetedGameObject.hasActiveAttribute(MagicImmunity.TYPE)) {
				return false;
			}
			// Any magic points make the target worth dispelling. Otherwise it needs at least one
			// temporary attribute listed in DispelMagicSpell.REMOVABLE_ATTRIBUTES.
			if (targetedGameObject.getMagicPoints() > 0) {
				return true;
			}
			
			for (Attribute attribute : targetedGameObject.getActiveAttributes()) {
				if (!attribute.isPermanent() && DispelMagicSpell.REMOVABLE_ATTRIBUTES.contains(attribute.getType())) {
					return true;
				}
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
		// Folds the 64-bit id into an int by xoring its two halves. This matches equals, which
		// compares the id alone.
		result = prime * result + (int) (_targetedGameObjectId ^ (_targetedGameObjectId >>> 32));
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
		DispelMagicUnitProject other = (DispelMagicUnitProject) obj;
		if (_targetedGameObjectId != other._targetedGameObjectId)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "DispelMagicUnit " + _targetedGameObjectName;
	}
}
