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
import com.fenveno.domain.attribute.SummonTotemsHealSpell;
import com.fenveno.domain.attribute.base.AuraAreaActionableAttribute;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.utils.ObjectRegistry;

/**
 * AI project for a summoner holding SummonTotemsHealSpell. Its priority sums the heal value of own
 * units that a totem's aura could reach.
 */
public class SummonTotemsHealProject extends SummonUnitProject
{
	/**
	 * Shared, read-only totem prototype. Its aura blast range widens the search radius below.
	 */
	private static final GameObject GAMEOBJECTSUMMONED = GameObjectFactory.createGameObject("totemheal", true, 0L);


    @Override
	public GameObject getGameObjectSummoned() { return GAMEOBJECTSUMMONED; }

	/**
	 * Constructor
	 * @param summonerGameObject Summoner
	 */
	public SummonTotemsHealProject(GameObject summonerGameObject)
	{
		super(summonerGameObject, SummonTotemsHealSpell.TYPE, GAMEOBJECTSUMMONED.hasActiveAttribute(Invisibility.TYPE), false, true, true);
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
			// This impacts a group of your own
			GameObject summonerGameObject=battleBoard.getGameObject(_summonerGameObjectId);

	        double range=0.0;

	        SummonTotemsHealSpell summonSpell=(SummonTotemsHealSpell)summonerGameObject.getActiveAttribute(SummonTotemsHealSpell.TYPE);
	        // Without the spell there is nothing to cast, so priority is 0.
	        if (summonSpell==null)
	        {
	            _priority=0.0;
	            return;
	        }
            range+=summonSpell.getRange(summonerGameObject);

			// Look for own gameobjects within the radius
	        AuraAreaActionableAttribute auraAttribute=GAMEOBJECTSUMMONED.getAuraAreaActionableAttribute();
	        if (auraAttribute!=null)
            {
                range+=auraAttribute.getBlastRange();
            }
	        // The radius is spell range plus blast range. For example, spell range 4 and blast 3
	        // search 7 around the summoner.
	        GameObject[] ownGameObjects=GameObjectHelper.getGameObjectsInRadius(summonerGameObject.getCoordinates(), null, range, objectRegistry);

			// Make sure the gameObjects are alive and targetable by aura
	        ownGameObjects=GameObjectHelper.filterByDeadStatus(ownGameObjects, true);
	        ownGameObjects=GameObjectHelper.filterByAttributes(ownGameObjects, new String[]{DontPaint.TYPE, Passive.TYPE}, true);
	        ownGameObjects=GameObjectHelper.filterByInvisibleForTeam(ownGameObjects, summonerGameObject.getTeamId(), true);
            if (auraAttribute!=null)
            {
                ownGameObjects=auraAttribute.filterTargetableGameObjects(summonerGameObject, ownGameObjects);
            }
	        // Unlike the disease project, the team filter flag is false here, and this list is the
	        // summoner's own units.
	        ownGameObjects=GameObjectHelper.filterByBattleTeamId(ownGameObjects, summonerGameObject.getTeamId(), false);

	        // Check the threat/danger
	        double priority=0.0;

	        for (GameObject gameObject : ownGameObjects)
	        {
	            // Reuses the heal project's per-unit scoring, so totem and direct-heal priorities
	            // share one scale. The aggression factor is applied once.
	            priority+=HealOrRepairUnitProject.evaluateHealPriority(gameObject, actionOptionsTable);
	        }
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
		// For how to distribute totems, dice
		if (Dice.checkFailure(.25)) return false;

		// Let's not start cloaked. Eventually a cloaked summoner will pop out in sight, at which point the action can be taken.
		if (selectedGameObject.hasActiveAttribute(Invisibility.TYPE,true)) return false;

		// Reached only when the dice roll passes and the summoner is not invisible. The summon is
		// tried from the summoner's position with false as the second argument.
		return processSummonUnits(selectedGameObject, false, threatTable, combatExpert, objectRegistry);
	}

	@Override
	public int hashCode()
	{
		final int prime=31;
		int result=1;
		// Equality and hash depend only on the summoner id. The 64-bit id is folded by XOR of its
		// halves, so id 5 hashes to 36.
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
		SummonTotemsHealProject other=(SummonTotemsHealProject)obj;
		if (_summonerGameObjectId!=other._summonerGameObjectId)
			return false;
		return true;
	}
	
    @Override
    public String toString()
    {
        return "SummonTotemsHealProject "+_summonerGameObjectName;
    }

}
