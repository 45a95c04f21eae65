/*
 * Plans summoning dwarf mines around one summoner for the AI. A shared template mine supplies the
 * combat values for the bonus. The bonus range, however, comes from the closest enemy's own speed.
 * The score uses ten times the threat against the summoner and is scaled twice by the defense
 * aggression factor. executeProject rolls a fixed chance check and refuses invisible casters
 * before handing off to the base summoning routine.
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
import com.fenveno.domain.attribute.SummonDwarfMinesSpell;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.utils.ObjectRegistry;

import org.apache.commons.math3.util.FastMath;

public class SummonDwarfMinesProject extends SummonUnitProject
{
    /**
     * Template mine built once with id 0. It is read only for its invisibility and combat values.
     */
    private final static GameObject GAMEOBJECTSUMMONED = GameObjectFactory.createGameObject("dwarfmine", true, 0L);

    @Override
    public GameObject getGameObjectSummoned()
    {
        return GAMEOBJECTSUMMONED;
    }

    public SummonDwarfMinesProject(GameObject summonerGameObject)
    {
        super(summonerGameObject, SummonDwarfMinesSpell.TYPE, GAMEOBJECTSUMMONED.hasActiveAttribute(Invisibility.TYPE), true, false, false);
    }

    @Override
    public void evaluatePriority(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry)
    {
        final BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
        try
        {
            final GameObject summonerGameObject = battleBoard.getGameObject(_summonerGameObjectId);

            // Threat against the summoner weighs ten times.
            double priority = 10.0 * actionOptionsTable.getTotalThreatTargetValueNonPassive(_summonerGameObjectId);

            // add bonus if there is a target nearby
            final GameObject closestEnemy = battleBoard.findClosestEnemyGameObject(summonerGameObject);
            // The range scales with the closest enemy's battle speed, not the mine's. An enemy
            // with speed 3 qualifies within a distance of 6.
            if (closestEnemy != null && summonerGameObject.distance2DTo(closestEnemy) <= (2.0 * closestEnemy.getBattleSpeed()))
            {
                // Melee 16 plus ranged 9 adds sqrt(25) = 5.
                priority += FastMath.sqrt(combatExpert.evaluateMeleeCombatValueCached(GAMEOBJECTSUMMONED, true) + combatExpert.evaluateRangedCombatValueCached(GAMEOBJECTSUMMONED, true));
            }

            // The defense aggression factor is applied on both this line and the next, so its
            // effect is squared: a factor of 1.5 multiplies the score by 2.25.
            priority *= combatExpert.getAggressiveFactorForDefenseAIProjectsFromMemory();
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
        // The 0.25 chance check comes before the invisibility test, and both must pass.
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
        // Hash and equality use only the summoner id, so there is one such project per summoner.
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
        final SummonDwarfMinesProject other = (SummonDwarfMinesProject) obj;
        if (_summonerGameObjectId != other._summonerGameObjectId)
            return false;
        return true;
    }

    @Override
    public String toString()
    {
        return "SummonDwarfMines " + _summonerGameObjectName;
    }
}
