/*
 * Scores and carries out casting the cleanse spell on one tracked game object, stored as an id
 * plus a name for display. isValid accepts the object only when it is alive and carries Disease,
 * Poisoned or Intoxicated, and rejects it first if it is passive, unpainted, invisible, undead, a
 * construct, in stone form, elemental or magic immune. evaluatePriority weights the poison by its
 * remaining turns, adds fixed amounts for disease and intoxication, scales the sum by the square
 * root of the object's combat value, and writes the result to the inherited _priority.
 * executeProject emulates a single-target cast on success. Equality and hashing use only the id.
 */
package com.fenveno.controller.ai.project;

import com.fenveno.controller.ai.exception.AIProjectExecutionException;
import com.fenveno.controller.ai.helper.CombatExpert;
import com.fenveno.controller.ai.project.base.AIProject;
import com.fenveno.controller.ai.project.domain.ActionOptionsTable;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.CleanseSpell;
import com.fenveno.domain.attribute.Construct;
import com.fenveno.domain.attribute.Disease;
import com.fenveno.domain.attribute.DontPaint;
import com.fenveno.domain.attribute.Elemental;
import com.fenveno.domain.attribute.ImprovedRegeneration;
import com.fenveno.domain.attribute.Intoxicated;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.MagicImmunity;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.Poisoned;
import com.fenveno.domain.attribute.Regeneration;
import com.fenveno.domain.attribute.StoneForm;
import com.fenveno.domain.attribute.Summoned;
import com.fenveno.domain.attribute.Undead;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.utils.ObjectRegistry;

import org.apache.commons.math3.util.FastMath;

public class CleanseUnitProject extends AIProject {

    /**
     * Each lookup goes through the battle board; an object that is gone raises
     * UnknownGameObjectException.
     */
    private final long _woundedGameObjectId;
    
    private final String _woundedGameObjectName;

    public CleanseUnitProject(GameObject woundedGameObject) {
        _woundedGameObjectId = woundedGameObject.getId();
        _woundedGameObjectName = woundedGameObject.getName();
    }

    @Override
    public double evaluateGameObjectValueInProject(final GameObject gameObject, 
                                                   final ActionOptionsTable actionOptionsTable, 
                                                   final ObjectRegistry objectRegistry, 
                                                   final CombatExpert combatExpert) {
        // Only CleanseSpell is offered as the ability a candidate caster may use.
        return evaluateGameObjectValueInProjectInner(gameObject, _woundedGameObjectId, 
                new String[] {CleanseSpell.TYPE}, objectRegistry, combatExpert);
    }

    @Override
    public void evaluatePriority(final ActionOptionsTable actionOptionsTable, final CombatExpert combatExpert,
                                 final ObjectRegistry objectRegistry) {
        final BattleBoard battleBoard = objectRegistry.lookupBattleBoard();

        try {
            final GameObject woundedGameObject = battleBoard.getGameObject(_woundedGameObjectId);
            double priority = 0;

            final Poisoned poisoned = (Poisoned)(woundedGameObject.getActiveAttribute(Poisoned.TYPE));
            if (poisoned != null) {
                // Poison weight grows faster than its duration: 4 turns left gives 4^1.5 = 8.
                priority += FastMath.pow(poisoned.getTurnsLeft(), 1.5);
            }

            // Regenerating creatures get a lower priority
            if (woundedGameObject.hasActiveAttribute(Regeneration.TYPE) ||
                woundedGameObject.hasActiveAttribute(ImprovedRegeneration.TYPE)) {
                // Only the poison weight exists at this point, so the regeneration quartering and
                // the low-hit-point tripling touch poison alone, not disease or intoxication.
                priority /= 4;
            } else {

                // Poisoned target with less than 2 hit points gets a higher priority
                if ((woundedGameObject.getHitPoints() < 2) && woundedGameObject.hasActiveAttribute(Poisoned.TYPE)) {
                    priority *= 3;
                }
            }

            if (woundedGameObject.hasActiveAttribute(Disease.TYPE)) {
                // Disease and intoxication add fixed amounts after the poison scaling, so
                // regeneration never reduces them.
                priority += 0.75;
            }

            if (woundedGameObject.hasActiveAttribute(Intoxicated.TYPE)) {
                priority += 1.5;
            }
            
            // Non-cached flags are passed as false; the combined value later enters as a square
            // root, damping strong units.
            final double value = 
                    combatExpert.evaluateMeleeCombatValueCached(woundedGameObject, false) +
                    combatExpert.evaluateRangedCombatValueCached(woundedGameObject, false);
            
            if (woundedGameObject.hasActiveAttribute(Summoned.TYPE, true)) {

                // Summoned creatures get a low priority
                priority /= 5;
            }

            priority *= combatExpert.getAggressiveFactorForDefenseAIProjectsFromMemory();

            // Example: 4 poison turns (8), no regeneration, 5 hit points, combat value 9, factor 1
            // gives 8 × 3 / 3 = 8.
            _priority = (priority * FastMath.sqrt(value)) / 3;
        } catch (final UnknownGameObjectException e) {
            // A missing object gets zero priority instead of propagating the exception.
            _priority = 0;
        }
    }

    @Override
    public boolean executeProject(GameObject selectedGameObject, final ActionOptionsTable threatTable, 
                                  final CombatExpert combatExpert, final ObjectRegistry objectRegistry) 
                                          throws AIProjectExecutionException {

        // Invisible casters mostly skip this project
        if (selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true)) {

            if (Dice.checkFailure(0.9)) {

                return false;
            }
        }

        final boolean invisible = selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true);
        // The single-target cast is attempted whenever the invisibility check lets the caster
        // through.
        final boolean resultFinal =  emulateSingleTargetActionEvent(selectedGameObject.getId(), CleanseSpell.TYPE, 
                _woundedGameObjectId, objectRegistry);
        
        // Attack coordination runs only after a successful emulated cast.
        if (resultFinal) {
            combatExpert.coordinateAttackForGameObjects(selectedGameObject, invisible, objectRegistry);
        }
            
        return resultFinal;
    }

    @Override
    public boolean isValid(final ActionOptionsTable actionOptionsTable, final CombatExpert combatExpert,
                           final ObjectRegistry objectRegistry) {
        final BattleBoard battleBoard = objectRegistry.lookupBattleBoard();

        try {
            final GameObject woundedGameObject = battleBoard.getGameObject(_woundedGameObjectId);

            // All rejecting checks return false independently, so their order does not change the
            // result.
            if (woundedGameObject.hasActiveAttribute(Passive.TYPE, true)) {

                // Never valid for objects that have a passive attribute
                return false;
            }
            
            if (woundedGameObject.hasActiveAttribute(DontPaint.TYPE, true)) {
                return false;
            }
            if (woundedGameObject.hasActiveAttribute(Invisibility.TYPE, true)) {
                return false;
            }
            if (woundedGameObject.hasActiveAttribute(Undead.TYPE)) {
                return false;
            }
            if (woundedGameObject.hasActiveAttribute(Construct.TYPE)) {
                return false;
            }
            if (woundedGameObject.hasActiveAttribute(StoneForm.TYPE, true)) {
                return false;
            }
            if (woundedGameObject.hasActiveAttribute(Elemental.TYPE)) {
                return false;
            }
            if (woundedGameObject.hasActiveAttribute(MagicImmunity.TYPE)) {

                // Don't cleanse a target that is immune
                return false;
            }
            // Dead objects are rejected even if they still carry an ailment.
            if (woundedGameObject.isDead()) {

                return false;
            }

            // At least one of these three ailments must be present, the same ones evaluatePriority
            // weights.
            if (woundedGameObject.hasActiveAttribute(Disease.TYPE) ||
                woundedGameObject.hasActiveAttribute(Poisoned.TYPE) ||
                woundedGameObject.hasActiveAttribute(Intoxicated.TYPE)) {

                return true;
            }
            
            return false;
        } catch (final UnknownGameObjectException e) {
            
            // Never valid if the object is unknown
            return false;
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the 64-bit id into an int, matching equals, which compares only the id.
        result = prime * result + (int) (_woundedGameObjectId ^ (_woundedGameObjectId >>> 32));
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
        // Requires the exact class, so a project of another type with the same id is never equal.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final CleanseUnitProject other = (CleanseUnitProject) obj;
        if (_woundedGameObjectId != other._woundedGameObjectId) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
      return "CleanseUnit " + _woundedGameObjectName;
    }
    
}
