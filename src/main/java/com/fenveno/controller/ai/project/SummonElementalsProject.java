/*
 * Plans summoning elementals around one summoner for the AI. The summoned type is asked of
 * SummonElementalsSpell through the object registry. The template is therefore built lazily into a
 * static cache shared by all instances, and onEndTurn clears that cache so the next turn repeats
 * the lookup. The score doubles the threat weight and the proximity bonus, which applies only with
 * full magic points. executeProject uses the same magic-point failure table as the chaos spawn
 * project.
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
import com.fenveno.domain.attribute.SummonElementalsSpell;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.utils.ObjectRegistry;

import org.apache.commons.math3.util.FastMath;

public class SummonElementalsProject extends SummonUnitProject
{
    /**
     * A single static cache serves every summoner. Null means the template has not been built
     * since the last reset.
     */
    private static GameObject summonedGameObjectCache = null;

    /**
     * Builds the template only on the first call after a reset. Later calls in the same turn reuse
     * it without asking the registry again.
     */
    private static GameObject getSummonedGameObjectCached(ObjectRegistry objectRegistry)
    {
        if (summonedGameObjectCache == null)
        {
            final String summonedGameObjectType = new SummonElementalsSpell().getSummonGameObjectType(objectRegistry);
            summonedGameObjectCache = GameObjectFactory.createGameObject(summonedGameObjectType, false, 0L);
        }
        return summonedGameObjectCache;
    }

    public SummonElementalsProject(GameObject summonerGameObject)
    {
        // The summoned unit is passed as not invisible here. Its type is only looked up later,
        // through the registry.
        super(summonerGameObject, SummonElementalsSpell.TYPE, false, true, false, false);
    }

    @Override
    public GameObject getGameObjectSummoned()
    {
        // Returns the static cache as it stands. It is null until getSummonedGameObjectCached has
        // run, and again after onEndTurn.
        return summonedGameObjectCache;
    }

    @Override
    public void evaluatePriority(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry)
    {
        final BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
        try
        {
            final GameObject summonerGameObject = battleBoard.getGameObject(_summonerGameObjectId);

            // Threat against the summoner weighs eight times before the doubling below.
            double priority = 8.0 * actionOptionsTable.getTotalThreatTargetValueNonPassive(_summonerGameObjectId);

            // add bonus if there is a target nearby (only with full magic points)
            if (summonerGameObject.getMagicPoints() >= summonerGameObject.getMaxMagicPoints())
            {
                final GameObject closestEnemy = battleBoard.findClosestEnemyGameObject(summonerGameObject);
                // This call fills the shared cache, which also makes getGameObjectSummoned
                // non-null for the rest of the turn.
                final GameObject summonedGameObject = SummonElementalsProject.getSummonedGameObjectCached(objectRegistry);
                // An enemy within five elemental battle speeds earns the bonus. With speed 3, the
                // range is 15.
                if (closestEnemy != null && summonerGameObject.distance2DTo(closestEnemy) <= (5.0 * summonedGameObject.getBattleSpeed()))
                {
                    priority += FastMath.sqrt(combatExpert.evaluateMeleeCombatValueCached(summonedGameObject, true) + combatExpert.evaluateRangedCombatValueCached(summonedGameObject, true));
                }
            }

            // Doubling after the bonus makes the effective weight 16 times the threat and doubles
            // the bonus. Threat 1 and bonus 5 give 2 * (8 + 5) = 26.
            priority = 2 * priority;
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

        return processSummonUnits(selectedGameObject, true, threatTable, combatExpert, objectRegistry);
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
        final SummonElementalsProject other = (SummonElementalsProject) obj;
        if (_summonerGameObjectId != other._summonerGameObjectId)
            return false;
        return true;
    }

    @Override
    public String toString()
    {
        return "SummonElementals " + _summonerGameObjectName;
    }

    @Override
    public void onEndTurn(CombatExpert combatExpert)
    {
        // Clearing the static cache at turn end makes the next priority evaluation rebuild the
        // template from the registry.
        summonedGameObjectCache = null;
    }
}
