/*
 * Plans summoning chaos spawns around one summoner for the AI. A single template spawn, built once
 * for the class, supplies the battle speed and combat values used in scoring. evaluatePriority
 * weighs the threat aimed at the summoner and adds a bonus when an enemy is near, but only while
 * magic points are full. executeProject refuses invisible casters, rolls a failure chance that
 * depends on the remaining magic points, and then hands off to the base summoning routine.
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
import com.fenveno.domain.attribute.SummonChaosSpawnsSpell;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.utils.ObjectRegistry;

import org.apache.commons.math3.util.FastMath;

public class SummonChaosSpawnsProject extends SummonUnitProject
{
    /**
     * Shared template created with id 0. It is only read for its attributes, speed and combat
     * values.
     */
    private final static GameObject GAMEOBJECTSUMMONED = GameObjectFactory.createGameObject("chaosspawn", true, 0L);

    @Override
    public GameObject getGameObjectSummoned()
    {
        return GAMEOBJECTSUMMONED;
    }

    public SummonChaosSpawnsProject(GameObject summonerGameObject)
    {
        // Whether the summoned unit counts as invisible is read from the template's attributes.
        super(summonerGameObject, SummonChaosSpawnsSpell.TYPE, GAMEOBJECTSUMMONED.hasActiveAttribute(Invisibility.TYPE), true, false, false);
    }

    @Override
    public void evaluatePriority(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry)
    {
        final BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
        try
        {
            final GameObject summonerGameObject = battleBoard.getGameObject(_summonerGameObjectId);

            // Threat aimed at the summoner is weighted five times.
            double priority = 5.0 * actionOptionsTable.getTotalThreatTargetValueNonPassive(_summonerGameObjectId);

            // add bonus if there is a target nearby (only with full magic points)
            if (summonerGameObject.getMagicPoints() >= summonerGameObject.getMaxMagicPoints())
            {
                final GameObject closestEnemy = battleBoard.findClosestEnemyGameObject(summonerGameObject);
                // The bonus range is three times the spawn's battle speed, so with speed 4 an
                // enemy up to 12 away qualifies. A null closest enemy means no bonus.
                if (closestEnemy != null && summonerGameObject.distance2DTo(closestEnemy) <= (3.0 * GAMEOBJECTSUMMONED.getBattleSpeed()))
                {
                    // The square root damps the combined value: melee 16 and ranged 9 add only
                    // sqrt(25) = 5.
                    priority += FastMath.sqrt(combatExpert.evaluateMeleeCombatValueCached(GAMEOBJECTSUMMONED, true) + combatExpert.evaluateRangedCombatValueCached(GAMEOBJECTSUMMONED, true));
                }
            }

            priority *= combatExpert.getAggressiveFactorForDefenseAIProjectsFromMemory();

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
        // An invisible summoner never runs this project.
        if (selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true))
            return false;

        final double failureRate;
        // The failure rate is 1.0 with 0 or 1 magic points, 0.25 with 2 or 3, and 0.0 with 4 or
        // more.
        switch (selectedGameObject.getMagicPoints())
        {
        case 0:
        case 1:
            failureRate = 1.0;
            break;
        case 2:
        case 3:
            failureRate = 0.25;
            break;
        default:
            failureRate = 0.0;
        }
        if (Dice.checkFailure(failureRate))
            return false;

        // The true flag here differs from the clay golem and dwarf mine projects, which pass false
        // to the same routine.
        return processSummonUnits(selectedGameObject, true, threatTable, combatExpert, objectRegistry);
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // Folds the 64-bit summoner id into an int. Equality also uses only the summoner id, so
        // there is one such project per summoner.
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
        final SummonChaosSpawnsProject other = (SummonChaosSpawnsProject) obj;
        if (_summonerGameObjectId != other._summonerGameObjectId)
            return false;
        return true;
    }

    @Override
    public String toString()
    {
        return "SummonChaosSpawns " + _summonerGameObjectName;
    }
}
