/*
 * Plans summoning clay golems around one summoner for the AI. The score comes from the threat
 * against the summoner plus a proximity bonus taken from a shared template golem. Unlike the chaos
 * spawn project, the bonus needs no full magic points, the threat weight is higher, and the
 * neutral aggression factor is used. executeProject rolls a fixed chance check and refuses
 * invisible casters, then hands off to the base summoning routine.
 */
package com.fenveno.controller.ai.project;

import com.fenveno.controller.ai.exception.AIProjectExecutionException;
import com.fenveno.controller.ai.helper.CombatExpert;
import com.fenveno.controller.ai.project.base.SummonUnitProject;
import com.fenveno.controller.ai.project.domain.ActionOptionsTable;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.SummonClayGolemsSpell;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.utils.ObjectRegistry;

import org.apache.commons.math3.util.FastMath;

public class SummonClayGolemsProject extends SummonUnitProject
{
    /**
     * Template golem built once with id 0. It is read only for its invisibility, speed and combat
     * values.
     */
    private final static GameObject GAMEOBJECTSUMMONED = GameObjectFactory.createGameObject("claygolem", true, 0L);

    @Override
    public GameObject getGameObjectSummoned()
    {
        return GAMEOBJECTSUMMONED;
    }

    public SummonClayGolemsProject(GameObject summonerGameObject)
    {
        super(summonerGameObject, SummonClayGolemsSpell.TYPE, GAMEOBJECTSUMMONED.hasActiveAttribute(Invisibility.TYPE), true, false, false);
    }

    @Override
    public void evaluatePriority(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry)
    {
        final BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
        try
        {
            final GameObject summonerGameObject = battleBoard.getGameObject(_summonerGameObjectId);

            // Threat against the summoner weighs ten times here.
            double priority = 10.0 * actionOptionsTable.getTotalThreatTargetValueNonPassive(_summonerGameObjectId);

            // add bonus if there is a target nearby
            final GameObject closestEnemy = battleBoard.findClosestEnemyGameObject(summonerGameObject);
            // An enemy within six golem battle speeds earns the bonus. With speed 2, the range is
            // 12.
            if (closestEnemy != null && summonerGameObject.distance2DTo(closestEnemy) <= (6.0 * GAMEOBJECTSUMMONED.getBattleSpeed()))
            {
                // Melee 16 plus ranged 9 adds sqrt(25) = 5 to the score.
                priority += FastMath.sqrt(combatExpert.evaluateMeleeCombatValueCached(GAMEOBJECTSUMMONED, true) + combatExpert.evaluateRangedCombatValueCached(GAMEOBJECTSUMMONED, true));
            }

            // The score is scaled by the neutral aggression factor, not the defense one.
            priority *= combatExpert.getAggressiveFactorForNeutralAIProjectsFromMemory();

            _priority = priority;
        }
        catch (UnknownGameObjectException e)
        {
            _priority = 0.0;
        }
    }

    @Override
    public boolean executeProject(GameObject selectedGameObject, ActionOptionsTable threatTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) throws AIProjectExecutionException
    {
        // The 0.25 chance check runs before the invisibility test, and both must pass before
        // summoning.
        if (Dice.checkFailure(0.25))
            return false;
        if (selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true))
            return false;

        return processSummonUnits(selectedGameObject, false, threatTable, combatExpert, objectRegistry);
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Hash and equality use only the summoner id, folded from 64 to 32 bits.
        result = prime * result + (int) (_summonerGameObjectId ^ (_summonerGameObjectId >>> 32));
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final SummonClayGolemsProject other = (SummonClayGolemsProject) obj;
        if (_summonerGameObjectId != other._summonerGameObjectId)
            return false;
        return true;
    }

    @Override
    public String toString()
    {
        return "SummonClayGolems " + _summonerGameObjectName;
    }
}
