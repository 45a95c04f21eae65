package com.fenveno.controller.ai.project;

import com.fenveno.controller.ai.exception.AIProjectExecutionException;
import com.fenveno.controller.ai.helper.CombatExpert;
import com.fenveno.controller.ai.project.base.SummonUnitProject;
import com.fenveno.controller.ai.project.domain.ActionOptionsTable;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.DontPaint;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.SummonTotemsDiseaseSpell;
import com.fenveno.domain.attribute.base.AuraAreaActionableAttribute;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.utils.ObjectRegistry;

/**
 * AI project for a summoner holding SummonTotemsDiseaseSpell. Its priority grows with the melee
 * threat of enemies that a totem's aura could reach from the edge of the spell range.
 */
public class SummonTotemsDiseaseProject extends SummonUnitProject
{
	/**
	 * One shared totem prototype, built when the class loads and only read afterwards. Its
	 * invisibility, aura and blast range feed the constructor and the priority estimate.
	 */
	private static final GameObject GAMEOBJECTSUMMONED = GameObjectFactory.createGameObject("totemdisease", true, 0L);


    @Override
	public GameObject getGameObjectSummoned() { return GAMEOBJECTSUMMONED; }

	/**
	 * Constructor
	 * @param summonerGameObject Summoner
	 */
	public SummonTotemsDiseaseProject(GameObject summonerGameObject)
	{
		// Whether the summon starts invisible comes from the prototype, not from the summoner.
		super(summonerGameObject, SummonTotemsDiseaseSpell.TYPE, GAMEOBJECTSUMMONED.hasActiveAttribute(Invisibility.TYPE), true, true, true);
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
			// This impacts a specific group of gameobjects with diseases

			GameObject summonerGameObject=battleBoard.getGameObject(_summonerGameObjectId);

	        double range=0.0;

	        SummonTotemsDiseaseSpell summonSpell=(SummonTotemsDiseaseSpell)summonerGameObject.getActiveAttribute(SummonTotemsDiseaseSpell.TYPE);
	        // Without the spell there is nothing to cast, so priority drops to 0 instead of the
	        // method failing.
	        if (summonSpell==null)
	        {
	            _priority=0.0;
	            return;
	        }
            range+=summonSpell.getRange(summonerGameObject);

			// Look for enemies within the radius
	        AuraAreaActionableAttribute auraAttribute=GAMEOBJECTSUMMONED.getAuraAreaActionableAttribute();
	        if (auraAttribute!=null)
            {
                range+=auraAttribute.getBlastRange();
            }
	        // The search radius is spell range plus aura blast range, so a totem dropped at the
	        // far edge still counts. For example, range 5 and blast 2 search 7 around the
	        // summoner.
	        GameObject[] enemyGameObjects=GameObjectHelper.getGameObjectsInRadius(summonerGameObject.getCoordinates(), null, range, objectRegistry);
	        
			// Make sure the gameObjects are alive and targetable by aura
	        enemyGameObjects=GameObjectHelper.filterByDeadStatus(enemyGameObjects, true);
	        enemyGameObjects=GameObjectHelper.filterByAttributes(enemyGameObjects, new String[]{DontPaint.TYPE, Passive.TYPE}, true);
	        enemyGameObjects=GameObjectHelper.filterByInvisibleForTeam(enemyGameObjects, summonerGameObject.getTeamId(), true);
            if (auraAttribute!=null)
            {
                enemyGameObjects=auraAttribute.filterTargetableGameObjects(summonerGameObject, enemyGameObjects);
            }
	        enemyGameObjects=GameObjectHelper.filterByBattleTeamId(enemyGameObjects, summonerGameObject.getTeamId(), true);

	        // Check the threat/danger
	        double priority=0.0;

	        // Each enemy adds three times its non-passive melee threat. An empty list leaves
	        // priority at 0.
	        for (GameObject gameObject : enemyGameObjects)
	        {
				// Guess at the odds of getting a disease
	            priority+=3.0*actionOptionsTable.getTotalMeleeAttackThreatSourceValueNonPassive(gameObject.getId());
	        }
        	priority*=combatExpert.getAggressiveFactorForDefenseAIProjectsFromMemory();
        	priority*=combatExpert.getAggressiveFactorForDefenseAIProjectsFromMemory();

        	_priority=priority;
		}
		catch (UnknownGameObjectException e)
		{
	        // We don't know the unit
			_priority=0.0;
		}
	}

	/*
	 * <p>Execute the action planned by this AI project</p>
	 * @param gameObject Summoner
	 * @param threatTable Threat table
	 * @param combatExpert Combat expert
	 * @param objectRegistry Object registry
	 * @return boolean True if processed, false otherwise
	 * @throws AIProjectExecutionException on error
	 */
	@Override
    public boolean executeProject(GameObject gameObject,
						ActionOptionsTable threatTable,
						CombatExpert combatExpert,
						ObjectRegistry objectRegistry)

	throws AIProjectExecutionException
	{
		// For how to distribute totems, dice
		if (Dice.checkFailure(.5)) return false;

		// Let's not start cloaked. Eventually a cloaked summoner will pop out in sight, at which point the action can be taken.
		if (gameObject.hasActiveAttribute(Invisibility.TYPE,true)) return false;

		return processSummonUnits(gameObject, false, threatTable, combatExpert, objectRegistry);
	}

	@Override
	public int hashCode()
	{
		final int prime=31;
		int result=1;
		// Equality and hash use only the summoner id, so a set holds at most one such project per
		// summoner. The 64-bit id is folded into an int by XOR of its halves, so id 5 gives
		// 31+5=36.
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
		SummonTotemsDiseaseProject other=(SummonTotemsDiseaseProject)obj;
		if (_summonerGameObjectId!=other._summonerGameObjectId)
			return false;
		return true;
	}

    @Override
    public String toString()
    {
        return "SummonTotemsDiseaseProject "+_summonerGameObjectName;
    }
}
