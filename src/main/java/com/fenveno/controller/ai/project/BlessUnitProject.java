/*
 * Scores and carries out casting a bless spell, single or mass, on one tracked game object, which
 * the project stores as an id plus a name for display. isValid drops the project when that object
 * is gone, dead, passive, unpainted, invisible, undead, demonic, elemental, magic immune, already
 * blessed, artillery without a ranged attack, or carries no non-passive threat. evaluatePriority
 * starts from the object's threat values in the action options table, compounds multipliers for
 * its attack attributes, and writes the result to the inherited _priority. executeProject runs the
 * cast through the base class's event emulation, preferring the mass spell. Equality and hashing
 * use only the id.
 */
package com.fenveno.controller.ai.project;

import com.fenveno.controller.ai.exception.AIProjectExecutionException;
import com.fenveno.controller.ai.helper.CombatExpert;
import com.fenveno.controller.ai.project.base.AIProject;
import com.fenveno.controller.ai.project.domain.ActionOptionsTable;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.Adrenaline;
import com.fenveno.domain.attribute.BlessSpell;
import com.fenveno.domain.attribute.Blessed;
import com.fenveno.domain.attribute.Demon;
import com.fenveno.domain.attribute.DespairAttack;
import com.fenveno.domain.attribute.DisturbingMagicAttack;
import com.fenveno.domain.attribute.DontPaint;
import com.fenveno.domain.attribute.DoubleAttack;
import com.fenveno.domain.attribute.DoubleDamage;
import com.fenveno.domain.attribute.Elemental;
import com.fenveno.domain.attribute.EnsnareRangedAttack;
import com.fenveno.domain.attribute.EntanglingAttack;
import com.fenveno.domain.attribute.FireDamage;
import com.fenveno.domain.attribute.FreezingAttack;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.LightingAttack;
import com.fenveno.domain.attribute.MagicImmunity;
import com.fenveno.domain.attribute.MagicMissleRangedAttack;
import com.fenveno.domain.attribute.MassBlessSpell;
import com.fenveno.domain.attribute.MultiAttack;
import com.fenveno.domain.attribute.MultiMagicMissleRangedAttack;
import com.fenveno.domain.attribute.ParalyzingAttack;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.PoisonousAttack;
import com.fenveno.domain.attribute.QuadrupleAttack;
import com.fenveno.domain.attribute.StunningAttack;
import com.fenveno.domain.attribute.TripleDamage;
import com.fenveno.domain.attribute.Undead;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.utils.ObjectRegistry;

public class BlessUnitProject extends AIProject {

    /**
     * Every method looks the object up on the battle board by this id instead of keeping a
     * reference, so an object that has left the board surfaces as UnknownGameObjectException.
     */
    private final long _threatingGameObjectId;
    
    /**
     * Captured once at construction and used only by toString.
     */
    private final String _threatingGameObjectName;

    /**
     * Only the id and name are copied out; the GameObject passed in is not kept.
     */
    public BlessUnitProject(GameObject threatingGameObject) {
        _threatingGameObjectId = threatingGameObject.getId();
        _threatingGameObjectName = threatingGameObject.getName();
    }
    
    @Override
    public double evaluateGameObjectValueInProject(final GameObject gameObject, final ActionOptionsTable actionOptionsTable, 
                                                   final ObjectRegistry objectRegistry, final CombatExpert combatExpert) {
        // Hands scoring to the inherited helper, naming the target id and both bless spell types
        // as the abilities a candidate caster may use.
        return evaluateGameObjectValueInProjectInner(gameObject, _threatingGameObjectId, 
                new String[] {BlessSpell.TYPE, MassBlessSpell.TYPE}, objectRegistry, combatExpert);
    }

    @Override
    public void evaluatePriority(final ActionOptionsTable actionOptionsTable, final CombatExpert combatExpert,
                                 final ObjectRegistry objectRegistry) {
        final BattleBoard battleBoard = objectRegistry.lookupBattleBoard();

        try {
            final GameObject targetedGameObject = battleBoard.getGameObject(_threatingGameObjectId);

            // The base is the object's non-passive melee threat; every later step scales this
            // single running value.
            double priority = actionOptionsTable.getTotalMeleeAttackThreatSourceValueNonPassive(_threatingGameObjectId);
            if (targetedGameObject.hasRangedAttackAttribute()) {

                // Ranged threat is only added for non-magical ranged attacks
                if (!targetedGameObject.hasActiveAttribute(MagicMissleRangedAttack.TYPE) &&
                    !targetedGameObject.hasActiveAttribute(MultiMagicMissleRangedAttack.TYPE) &&
                    !targetedGameObject.hasActiveAttribute(EnsnareRangedAttack.TYPE)) {
                    // Ranged threat is added only when none of the three magical or ensnaring
                    // ranged attributes is active.
                    priority += actionOptionsTable.getTotalRangedAttackThreatSourceValueNonPassive(_threatingGameObjectId);
                }

            }
            // Objects below 2 hit points count for a quarter, e.g. a base of 8 drops to 2.
            if (targetedGameObject.getHitPoints() < 2) {
                priority /= 4.0;
            }

            // This checks only for any ranged attribute, so an unblocked magic-missile user still
            // triples, even though its base holds melee threat only.
            if (targetedGameObject.hasRangedAttackAttribute() &&
                    combatExpert.getGameObjectUnblockedCached(targetedGameObject, objectRegistry)) {
                // Unblocked ranged attackers weigh more
                priority *= 3;
            }

            // DoubleDamage
            if (targetedGameObject.hasActiveAttribute(DoubleDamage.TYPE)) {
                // The damage and attack-count factors below stack multiplicatively: DoubleDamage
                // plus DoubleAttack gives 2 × 2 = 4 times the base.
                priority *= 2;
            }

            // TripleDamage
            if (targetedGameObject.hasActiveAttribute(TripleDamage.TYPE)) {
                priority *= 3;
            }

            // DoubleAttack
            if (targetedGameObject.hasActiveAttribute(DoubleAttack.TYPE)) {
                priority *= 2;
            }

            // QuadrupleAttack
            if (targetedGameObject.hasActiveAttribute(QuadrupleAttack.TYPE)) {
                priority *= 4;
            }

            // Adrenaline
            if (targetedGameObject.hasActiveAttribute(Adrenaline.TYPE)) {
                priority *= 1.1;
            }

            // ParalyzingAttack
            final ParalyzingAttack paralyzingAttack = 
                    (ParalyzingAttack)(targetedGameObject.getActiveAttribute(ParalyzingAttack.TYPE));
            // With a paralyze dice average of 1.5, the factor is 1 + 1.5 = 2.5.
            if (paralyzingAttack != null) {
                
                // Scaled by the expected paralyze dice result
                priority *= 1 + paralyzingAttack.getParalyzeDice().getAverage();
            }
            
            // DisturbingMagicAttack
            final DisturbingMagicAttack disturbingMagicAttack = 
                    (DisturbingMagicAttack)(targetedGameObject.getActiveAttribute(DisturbingMagicAttack.TYPE));
            // With a dice average of 2, the factor is 1 + (0.1 + 2) = 3.1.
            if (disturbingMagicAttack != null) {
                
                // Scaled by the expected disturbing magic dice result plus a separate factor of 0.1
                priority *= 1 + (0.1 + disturbingMagicAttack.getDisturbingMagicDice().getAverage());
            }

            // PoisonousAttack
            final PoisonousAttack poisonousAttack = 
                    (PoisonousAttack)(targetedGameObject.getActiveAttribute(PoisonousAttack.TYPE));
            if (poisonousAttack != null) {
                
                // Scaled by the expected poison dice result plus an additional factor of 0.8
                priority *= 1 + (0.8 + poisonousAttack.getPoisonDice().getAverage());
            }

            // FreezingAttack
            final FreezingAttack freezingAttack = 
                    (FreezingAttack)(targetedGameObject.getActiveAttribute(FreezingAttack.TYPE));
            if (freezingAttack != null) {
                
                // Scaled by the expected freeze dice result plus an additional factor of 0.8
                priority *= 1 + (0.8 + freezingAttack.getFreezeDice().getAverage());
            }

            // LightingAttack
            final LightingAttack lightingAttack = 
                    (LightingAttack)(targetedGameObject.getActiveAttribute(LightingAttack.TYPE));
            if (lightingAttack != null) {
                
                // The expected bonus attack dice result, with a divisor of 2.5
                priority *= 1 + (lightingAttack.getBonusAttackDice().getAverage()/2.5);
            }

            // FireDamage
            final FireDamage fireDamage = 
                    (FireDamage)(targetedGameObject.getActiveAttribute(FireDamage.TYPE));
            if (fireDamage != null) {
                // Fire, entangling and stunning use fixed factors rather than dice averages.
                priority *= 1.8;
            }

            // EntanglingAttack
            final EntanglingAttack entanglingAttack = 
                    (EntanglingAttack)(targetedGameObject.getActiveAttribute(EntanglingAttack.TYPE));
            if (entanglingAttack != null) {
                priority *= 1.75;
            }

            // StunningAttack
            final StunningAttack stunningAttack = 
                    (StunningAttack)(targetedGameObject.getActiveAttribute(StunningAttack.TYPE));
            if (stunningAttack != null) {
                priority *= 1.375;
            }

            // DespairAttack
            final DespairAttack despairAttack = 
                    (DespairAttack)(targetedGameObject.getActiveAttribute(DespairAttack.TYPE));
            if (despairAttack != null) {
                
                // Scaled by half of the expected morale loss
                priority *= 1 + 0.5 * despairAttack.getMoraleLossDice().getAverage();
            }

            if (targetedGameObject.hasActiveAttribute(MultiAttack.TYPE)) {

                // Stacks with DoubleAttack or QuadrupleAttack if both are present.
                priority *= 3;
            }

            // Applied after all attribute factors, so the combat expert's remembered
            // aggressiveness scales the whole score.
            priority *= combatExpert.getAggressiveFactorForAttackAIProjectsFromMemory();

            // Example: melee threat 6 with DoubleDamage and an aggressive factor of 1 gives 6 × 2
            // × 1 / 4 = 3.
            _priority = priority / 4;
        } catch (final UnknownGameObjectException e) {
            // A missing object gets zero priority instead of propagating the exception.
            _priority = 0;
        }
    }

    @Override
    public boolean executeProject(GameObject selectedGameObject, final ActionOptionsTable threatTable, 
                                  final CombatExpert combatExpert, final ObjectRegistry objectRegistry) 
                                          throws AIProjectExecutionException {
        
        // Randomly skip this project now and then
        if (Dice.checkFailure(0.4)) {

            // Returning false reports that no cast was emulated on this call.
            return false;
        }

        // Invisible casters mostly skip this project
        if (selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true)) {

            if (Dice.checkFailure(0.9)) {

                // A hidden caster faces this second check on top of the first.
                return false;
            }
        }

        // Mass bless spell is preferred over the single target spell
        if (selectedGameObject.hasActiveAttribute(MassBlessSpell.TYPE)) {

            // Read before the emulated cast and passed to the attack coordination afterwards.
            final boolean invisible = selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true);
            // The mass spell goes through the chain-target emulation, starting from the tracked
            // object.
            final boolean resultFinal = emulateChainTargetActionEvent(
                    selectedGameObject.getId(), MassBlessSpell.TYPE, _threatingGameObjectId, objectRegistry);
            
            // Attack coordination runs only after a successful emulated cast.
            if (resultFinal) {
                combatExpert.coordinateAttackForGameObjects(selectedGameObject, invisible, objectRegistry);
            }
            
            return resultFinal;
        }

        // Reached only when the caster lacks MassBlessSpell.
        if (selectedGameObject.hasActiveAttribute(BlessSpell.TYPE)) {

            final boolean invisible = selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true);
            final boolean resultFinal =  emulateSingleTargetActionEvent(selectedGameObject.getId(), BlessSpell.TYPE, 
                    _threatingGameObjectId, objectRegistry);
            
            if (resultFinal) {
                combatExpert.coordinateAttackForGameObjects(selectedGameObject, invisible, objectRegistry);
            }
            
            return resultFinal;
        }
         
        // A caster with neither bless spell cannot carry out this project.
        return false;
    }

    @Override
    public boolean isValid(final ActionOptionsTable actionOptionsTable, final CombatExpert combatExpert,
                           final ObjectRegistry objectRegistry) {
        final BattleBoard battleBoard = objectRegistry.lookupBattleBoard();

        try {
            final GameObject threatingGameObject = battleBoard.getGameObject(_threatingGameObjectId);

            // The checks below all reject independently, so their order does not change the
            // result.
            if (threatingGameObject.isDead()) {
                
                // Never valid for a dead object
                return false;
            }
            if (threatingGameObject.hasActiveAttribute(Passive.TYPE, true)) {
                
                // Never valid for objects that have a passive attribute
                return false;
            }
            if (threatingGameObject.hasActiveAttribute(DontPaint.TYPE, true)) {
                return false;
            }
            // Invisible objects are rejected as bless targets.
            if (threatingGameObject.hasActiveAttribute(Invisibility.TYPE, true)) {
                return false;
            }
            // Undead, demonic and elemental objects are never bless targets.
            if (threatingGameObject.hasActiveAttribute(Undead.TYPE)) {
                return false;
            }
            if (threatingGameObject.hasActiveAttribute(Demon.TYPE)) {
                return false;
            }
            if (threatingGameObject.hasActiveAttribute(Elemental.TYPE)) {
                return false;
            }
            if (threatingGameObject.hasActiveAttribute(MagicImmunity.TYPE)) {
                
                // Don't bless a target that is immune
                return false;
            }

            if (threatingGameObject.hasActiveAttribute(Blessed.TYPE)) {
                
                // Don't bless a target that is already blessed
                return false;
            }

            // An object the combat expert rates as artillery stays a candidate only if it has a
            // ranged attack.
            if (combatExpert.evaluateIsArtilleryCached(threatingGameObject, objectRegistry)) {

                // Artillery only qualifies if it has a ranged attack
                if (!threatingGameObject.hasRangedAttackAttribute()) {

                    return false;
                }
            }

            // Uses the combined non-passive threat total; exactly zero rejects the project.
            if (actionOptionsTable.getTotalThreatSourceValueNonPassive(_threatingGameObjectId) == 0) {

                // No threat from this object
                return false;
            }

            return true;
        } catch (final UnknownGameObjectException e) {
            
            // Never valid if the object is unknown
            return false;
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the 64-bit id into an int by XOR-ing its high and low halves, matching equals,
        // which compares only the id.
        result = prime * result + (int) (_threatingGameObjectId ^ (_threatingGameObjectId >>> 32));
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
        final BlessUnitProject other = (BlessUnitProject) obj;
        if (_threatingGameObjectId != other._threatingGameObjectId) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Shows the name captured at construction, even if the object has changed since.
        return "BlessUnit " + _threatingGameObjectName;
    }
    
}
