package com.fenveno.controller.ai.project;

import com.fenveno.controller.ai.exception.AIProjectExecutionException;
import com.fenveno.controller.ai.helper.CombatExpert;
import com.fenveno.controller.ai.project.base.SummonUnitProject;
import com.fenveno.controller.ai.project.domain.ActionOptionsTable;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.Construct;
import com.fenveno.domain.attribute.Elemental;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.Plant;
import com.fenveno.domain.attribute.StoneForm;
import com.fenveno.domain.attribute.SummonWightsSpell;
import com.fenveno.domain.attribute.Undead;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.utils.ObjectRegistry;

import org.apache.commons.math3.util.FastMath;

/**
 * AI project for summoning wights as blockers. Priority rises with the threat to the summoner, and
 * more when a nearby enemy is one the wights can fight.
 */
public class SummonWightsProject extends SummonUnitProject
{
	/**
	 * Shared, read-only wight prototype. Its battle speed and combat values drive the bonus below.
	 */
	private static final GameObject GAMEOBJECTSUMMONED = GameObjectFactory.createGameObject("wight", true, 0L);


    @Override
	public GameObject getGameObjectSummoned() { return GAMEOBJECTSUMMONED; }

	/**
	 * Constructor
	 * @param summonerGameObject Summoner
	 */
	public SummonWightsProject(GameObject summonerGameObject)
	{
		super(summonerGameObject, SummonWightsSpell.TYPE, GAMEOBJECTSUMMONED.hasActiveAttribute(Invisibility.TYPE),true,false,false);
	}

	/*
	 * <p> Evaluate the priority of this project based on its value and difficulty (resource cost, risk, etc.)</p>
	 * @param actionOptionsTable Threats
	 * @param combatExpert Combat expert
	 * @param objectRegistry Object registry
	 */
	@Override
    public void evaluatePriority(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry)
	{
		BattleBoard battleBoard=objectRegistry.lookupBattleBoard();

		try
		{
			GameObject summonerGameObject=battleBoard.getGameObject(_summonerGameObjectId);

			// Summon blocks if summoner is in danger
			double priority=10*actionOptionsTable.getTotalThreatTargetValueNonPassive(_summonerGameObjectId);

			// Especially against melee that can reach them.  However, if the closest gameobject is undead, construct, etc., wights are useless.
			GameObject closestEnemy=battleBoard.findClosestEnemyGameObject(summonerGameObject);
			// The bonus applies only when the closest enemy is within one wight move (battle speed
			// 6 means distance 6 or less). It is also skipped when that enemy is undead, a
			// construct, stone-formed, a plant or an elemental.
			if (closestEnemy!=null && summonerGameObject.distance2DTo(closestEnemy)<=1*GAMEOBJECTSUMMONED.getBattleSpeed() &&
				!closestEnemy.hasActiveAttribute(Undead.TYPE) && !closestEnemy.hasActiveAttribute(Construct.TYPE) &&
				!closestEnemy.hasActiveAttribute(StoneForm.TYPE,true) && !closestEnemy.hasActiveAttribute(Plant.TYPE) &&
				!closestEnemy.hasActiveAttribute(Elemental.TYPE))
			{
				// The square root damps the wight's combat value: melee 16 plus ranged 9 adds 5.
				priority+=FastMath.sqrt(combatExpert.evaluateMeleeCombatValueCached(GAMEOBJECTSUMMONED,true)+
										combatExpert.evaluateRangedCombatValueCached(GAMEOBJECTSUMMONED, true));
			}

	        // Worked example: 5 from threat plus 5 from the bonus, doubled to 20 before the
	        // aggression factor.
	        priority=2*priority;
	        priority*=combatExpert.getAggressiveFactorForDefenseAIProjectsFromMemory();

	        _priority=priority;
		}
		catch (UnknownGameObjectException e)
		{
	        // We don't know the unit
			_priority=0;
		}
	}

	/*
	 * <p>Execute the action planned by this AI project</p>
	 * @param selectedGameObject Summoner
	 * @param threatTable Threat table
	 * @param combatExpert Combat expert
	 * @param objectRegistry Object registry
	 * @return boolean True if processed, false otherwise
	 * @throws AIProjectExecutionException on error
	 */
	@Override
    public boolean executeProject(GameObject selectedGameObject,
						ActionOptionsTable threatTable,
						CombatExpert combatExpert,
						ObjectRegistry objectRegistry)

	throws AIProjectExecutionException
	{
		// For when to throw wights, dice
		if (Dice.checkFailure(.75)) return false;

		// Let's not start cloaked. Eventually a cloaked summoner will pop out in sight, at which point the action can be taken.
		if (selectedGameObject.hasActiveAttribute(Invisibility.TYPE,true)) return false;

		// Unlike the totem projects this passes true. Three calls in four have already stopped at
		// the dice roll.
		return processSummonUnits(selectedGameObject, true, threatTable, combatExpert, objectRegistry);
	}

	@Override
	public int hashCode()
	{
		final int prime=31;
		int result=1;
		// Hash and equality use only the summoner id, matching the totem projects.
		result=prime*result+(int)(_summonerGameObjectId^(_summonerGameObjectId>>>32));
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this==obj)
			return true;
		if (obj==null)
			return false;
		if (getClass()!=obj.getClass())
			return false;
		SummonWightsProject other=(SummonWightsProject)obj;
		if (_summonerGameObjectId!=other._summonerGameObjectId)
			return false;
		return true;
	}
	
    @Override
    public String toString()
    {
        return "SummonWights "+_summonerGameObjectName;
    }

}
