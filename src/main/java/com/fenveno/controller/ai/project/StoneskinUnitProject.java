/*
 * Plans a stoneskin cast on one threatened unit for the AI. The project holds only the target's id
 * and name. isValid rejects targets that are gone, dead, already carrying one of a set of
 * attributes, or not threatened. evaluatePriority scores the threat from the action options table.
 * executeProject runs chance checks and then emulates the mass or single-target stoneskin spell
 * from the selected caster. Equality and hashing use only the target id, so two projects for the
 * same unit count as one project.
 */
package com.fenveno.controller.ai.project;

import com.fenveno.controller.ai.exception.AIProjectExecutionException;
import com.fenveno.controller.ai.helper.CombatExpert;
import com.fenveno.controller.ai.project.base.AIProject;
import com.fenveno.controller.ai.project.domain.ActionOptionsTable;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.Construct;
import com.fenveno.domain.attribute.DivineShield;
import com.fenveno.domain.attribute.DontPaint;
import com.fenveno.domain.attribute.Elemental;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.InvulnerabilityArmor;
import com.fenveno.domain.attribute.MagicImmunity;
import com.fenveno.domain.attribute.MassStoneskinSpell;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.PhysicalResistance;
import com.fenveno.domain.attribute.StoneForm;
import com.fenveno.domain.attribute.Stoneskin;
import com.fenveno.domain.attribute.StoneskinSpell;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.utils.ObjectRegistry;

public class StoneskinUnitProject extends AIProject
{
    /**
     * Board id of the unit to protect. Every lookup of the target goes through the battle board
     * with this id, and equals and hashCode depend only on it.
     */
    private final long _threatenedGameObjectId;
    /**
     * Name taken at construction and used only by toString, so the label does not need a board
     * lookup.
     */
    private final String _threatenedGameObjectName;

    public StoneskinUnitProject(GameObject threatenedGameObject)
    {
        _threatenedGameObjectId = threatenedGameObject.getId();
        _threatenedGameObjectName = threatenedGameObject.getName();
    }

    @Override
    public double evaluateGameObjectValueInProject(GameObject gameObject, ActionOptionsTable actionOptionsTable, ObjectRegistry objectRegistry, CombatExpert combatExpert)
    {
        // Candidates are valued by the base helper for this target, counting casters of either
        // stoneskin spell type listed in the array.
        return evaluateGameObjectValueInProjectInner(gameObject, _threatenedGameObjectId, new String[] { StoneskinSpell.TYPE, MassStoneskinSpell.TYPE }, objectRegistry, combatExpert);
    }

    @Override
    public void evaluatePriority(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry)
    {
        final BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
        try
        {
            final GameObject threatenedGameObject = battleBoard.getGameObject(_threatenedGameObjectId);

            // The threat this unit poses as a source counts double against the melee and ranged
            // threat aimed at it. For example, source 3, melee 2 and ranged 1 give 2*3 + 2 + 1 =
            // 9.
            double priority = 2.0 * actionOptionsTable.getTotalThreatSourceValueNonPassive(_threatenedGameObjectId) + (actionOptionsTable.getTotalMeleeAttackThreatTargetValueNonPassive(_threatenedGameObjectId)
                    + actionOptionsTable.getTotalRangedAttackThreatTargetValueNonPassive(_threatenedGameObjectId));

            // An artillery unit keeps a twentieth of that score, so the 9 above becomes 0.45
            // before the aggression factor scales it.
            if (combatExpert.evaluateIsArtilleryCached(threatenedGameObject, objectRegistry))
                priority /= 20.0;
            priority *= combatExpert.getAggressiveFactorForDefenseAIProjectsFromMemory();

            _priority = priority;
        }
        catch (UnknownGameObjectException e)
        {
            // A target that is no longer on the board gets zero priority instead of failing the
            // evaluation.
            _priority = 0.0;
        }
    }

    @Override
    public boolean executeProject(GameObject selectedGameObject, ActionOptionsTable threatTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) throws AIProjectExecutionException
    {
        // A first chance check at 0.6 can drop the project for this call before any spell is
        // considered.
        if (Dice.checkFailure(0.6))
            return false;

        // An invisible caster faces a second check at 0.9 on top of the first one.
        if (selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true) && Dice.checkFailure(0.9))
            return false;

        // The mass spell is tried before the single-target one, so a caster holding both always
        // takes the chain-target path.
        if (selectedGameObject.hasActiveAttribute(MassStoneskinSpell.TYPE))
        {
            // Invisibility is read before the spell is emulated. It is passed to attack
            // coordination, which runs only when the emulated cast succeeds.
            final boolean invisible = selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true);
            final boolean resultFinal = emulateChainTargetActionEvent(selectedGameObject.getId(), MassStoneskinSpell.TYPE, _threatenedGameObjectId, objectRegistry);
            if (resultFinal)
                combatExpert.coordinateAttackForGameObjects(selectedGameObject, invisible, objectRegistry);
            return resultFinal;
        }
        if (selectedGameObject.hasActiveAttribute(StoneskinSpell.TYPE))
        {
            final boolean invisible = selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true);
            final boolean resultFinal = emulateSingleTargetActionEvent(selectedGameObject.getId(), StoneskinSpell.TYPE, _threatenedGameObjectId, objectRegistry);
            if (resultFinal)
                combatExpert.coordinateAttackForGameObjects(selectedGameObject, invisible, objectRegistry);
            return resultFinal;
        }
        // A selected unit with neither stoneskin spell cannot carry out the project.
        return false;
    }

    @Override
    public boolean isValid(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry)
    {
        final BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
        try
        {
            final GameObject targetedGameObject = battleBoard.getGameObject(_threatenedGameObjectId);

            // The checks run in order, and any single match rejects the target: dead, or carrying
            // Passive, DontPaint, Invisibility, InvulnerabilityArmor, PhysicalResistance,
            // DivineShield, Stoneskin, MagicImmunity, Construct, StoneForm or Elemental.
            if (targetedGameObject.isDead())
                return false;
            if (targetedGameObject.hasActiveAttribute(Passive.TYPE, true))
                return false;
            if (targetedGameObject.hasActiveAttribute(DontPaint.TYPE, true))
                return false;
            if (targetedGameObject.hasActiveAttribute(Invisibility.TYPE, true))
                return false;
            if (targetedGameObject.hasActiveAttribute(InvulnerabilityArmor.TYPE))
                return false;
            if (targetedGameObject.hasActiveAttribute(PhysicalResistance.TYPE))
                return false;
            if (targetedGameObject.hasActiveAttribute(DivineShield.TYPE, true))
                return false;
            if (targetedGameObject.hasActiveAttribute(Stoneskin.TYPE))
                return false;
            if (targetedGameObject.hasActiveAttribute(MagicImmunity.TYPE))
                return false;
            if (targetedGameObject.hasActiveAttribute(Construct.TYPE))
                return false;
            if (targetedGameObject.hasActiveAttribute(StoneForm.TYPE, true))
                return false;
            if (targetedGameObject.hasActiveAttribute(Elemental.TYPE))
                return false;

            // A unit with zero total threat target value in the table is not a valid target, even
            // when it passes every attribute check.
            if (actionOptionsTable.getTotalThreatTargetValueNonPassive(_threatenedGameObjectId) == 0.0)
                return false;

            return true;
        }
        catch (UnknownGameObjectException e)
        {
            // A target missing from the board makes the project invalid.
            return false;
        }
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Folds the 64-bit id into an int by xoring its high and low halves, then adds it to 31*1.
        // An id of 5 gives 31 + 5 = 36.
        result = prime * result + (int) (_threatenedGameObjectId ^ (_threatenedGameObjectId >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The exact class comparison keeps projects of other types that share the same id from
        // counting as equal.
        if (getClass() != obj.getClass())
            return false;
        final StoneskinUnitProject other = (StoneskinUnitProject) obj;
        if (_threatenedGameObjectId != other._threatenedGameObjectId)
            return false;
        return true;
    }

    @Override
    public String toString()
    {
        return "StoneskinUnit " + _threatenedGameObjectName;
    }
}
