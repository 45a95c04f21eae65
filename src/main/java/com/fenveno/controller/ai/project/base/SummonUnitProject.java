/*
 * Spends one unit's summon action for the AI and places each summon. The summoner is the only
 * object this project values, and the project stays valid while that unit lives and its summon
 * attribute has uses left. processSummonUnits builds a map that draws placements toward enemies
 * and away from enemy auras, limited to cells the summoner can reach within summon range, with
 * optional filters for invisibility, auras and enemy movement. It then picks the best cell for
 * each summon and sends an emulated coordinate-selection event to the battle engine. Subclasses
 * supply the summoned object through getGameObjectSummoned, which is used only for aura-based
 * placement.
 */
package com.fenveno.controller.ai.project.base;

import com.fenveno.controller.BattleController;
import com.fenveno.controller.ai.exception.AIProjectExecutionException;
import com.fenveno.controller.ai.helper.CombatExpert;
import com.fenveno.controller.ai.helper.InfluenceMapHelper;
import com.fenveno.controller.ai.project.domain.ActionOptionsTable;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.ValuesMap;
import com.fenveno.domain.attribute.DontPaint;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.base.AuraAreaActionableAttribute;
import com.fenveno.domain.attribute.base.SummonActionAttribute;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.geometry.helper.AreaHelper;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.helper.DebugHelper;
import com.fenveno.event.interaction.SelectActionCoordinatesAndTargetInteractionEvent;
import com.fenveno.exception.CannotCreateGameObjectException;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.utils.ObjectRegistry;
import com.bric.geom.AreaX;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.util.FastMath;

public abstract class SummonUnitProject extends AIProject
{
	/**
	 * Lower bound on the body size used to space out successive summons, so even a size 1 summon
	 * reserves max(2, 1) + 0.3 = 2.3.
	 */
	private final static double MIN_SUMMON_SIZE = 2;
	
	protected final long _summonerGameObjectId;
	protected final String _summonerGameObjectName;
	protected final String _summonAttributeType;
	protected final boolean _summonInvisible;
	protected final boolean _summonNearEnemyOrAlly;
	protected final boolean _summonWithinAura;
	protected final boolean _summonOutsideEnemyMoveArea;
	/**
	 * -1 means not yet computed; it is filled on the first successful pick and then reused for the
	 * rest of this project's life, so later summons skip creating the temporary object.
	 */
	private double _summonSize = -1;

	public SummonUnitProject(GameObject summonerGameObject, String summonAttributeType, boolean summonInvisible, boolean summonNearEnemyOrAlly, boolean summonWithinAura, boolean summonOutsideEnemyMoveArea)
    {
	    // Only the id and name are kept, so isValid finds the summoner again on the board by id
	    // and notices when it is gone.
	    _summonerGameObjectId = summonerGameObject.getId();
	    _summonerGameObjectName = summonerGameObject.getName();
	    _summonAttributeType = summonAttributeType;
	    _summonInvisible = summonInvisible;
	    _summonNearEnemyOrAlly = summonNearEnemyOrAlly;
	    _summonWithinAura = summonWithinAura;
	    _summonOutsideEnemyMoveArea = summonOutsideEnemyMoveArea;
    }

	@Override
    public double evaluateGameObjectValueInProject(GameObject gameObject, ActionOptionsTable actionOptionsTable, ObjectRegistry objectRegistry, CombatExpert combatExpert)
    {
		// Objects other than the summoner add nothing to this project.
		if (gameObject.getId() == _summonerGameObjectId)
		{
			// Lower value while the summoner is invisible
			if (gameObject.hasActiveAttribute(Invisibility.TYPE, true))
				return 0.5;
			else
				return 1;
		}
		else
	        return 0;
    }
	
	/**
	 * Returns true if new unit has been summoned
	 */
	protected boolean processSummonUnits(GameObject summonerGameObject, boolean considerOnlyThreatSources, ActionOptionsTable threatTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) throws AIProjectExecutionException
	{
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		BattleController controller = objectRegistry.lookupBattleController();
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		SummonActionAttribute summonAttribute = (SummonActionAttribute)summonerGameObject.getActiveAttribute(_summonAttributeType);
		// If the attribute is missing or cannot be activated with the cached unblocked state, the
		// method returns false without sending any event.
		if (summonAttribute != null && summonAttribute.isActionActivateEnabled(summonerGameObject, combatExpert.getGameObjectUnblockedCached(summonerGameObject, objectRegistry)))
		{
			// Number of summons affordable with current MP
			int magicPoints = summonerGameObject.getMagicPoints();
			// For example, 7 MP with a cost of 3 gives floor(2.33) = 2 summons. With a cost of 0
			// the double division gives infinity, so the next line replaces the result with a
			// large finite count before the two clamps below.
			int summonsNumber = (int)FastMath.floor((double)magicPoints / summonAttribute.getCostMagicPoints());
			if (summonAttribute.getCostMagicPoints() == 0)
				summonsNumber = Integer.MAX_VALUE/2;
			// Limit to possible number to summon 
			if (summonsNumber > summonAttribute.getSummonsNumber(summonerGameObject.getUpgradeLevel()))
				summonsNumber = summonAttribute.getSummonsNumber(summonerGameObject.getUpgradeLevel());
			
			// Limit to possible number of uses left
			if (summonsNumber > summonAttribute.getUsesLeft())
				summonsNumber = summonAttribute.getUsesLeft();
			
			// Reached when MP is below the cost, for example 2 MP with a cost of 3, or when no
			// uses or summon slots remain.
			if (summonsNumber == 0)
				return false;
			
			// Get enemy units
			GameObject[] enemyGameObjects = battleBoard.getGameObjects();
			// The board's objects are narrowed by the controller's team id, then by dead status,
			// then by the Passive, DontPaint and Invisibility attributes, each call with its flag
			// set to true.
			enemyGameObjects = GameObjectHelper.filterByBattleTeamId(enemyGameObjects, controller.getTeamId(), true);
			enemyGameObjects = GameObjectHelper.filterByDeadStatus(enemyGameObjects, true);
			enemyGameObjects = GameObjectHelper.filterByAttributes(enemyGameObjects, new String[]{Passive.TYPE, DontPaint.TYPE, Invisibility.TYPE}, true);
			if (considerOnlyThreatSources)
			{
				List<GameObject> enemyGameObjectsList = new ArrayList<GameObject>();
				for (GameObject threatSource : enemyGameObjects)
				{
					// Keeps only the units whose threat value toward this summoner is above zero.
					if (threatTable.getThreatValue(threatSource.getId(), _summonerGameObjectId) > 0)
						enemyGameObjectsList.add(threatSource);
				}
				// If no unit threatens the summoner, the full filtered list is kept, so the
				// attractor map is never built from an empty set just because of this filter.
				if (!enemyGameObjectsList.isEmpty())
					enemyGameObjects = enemyGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);
			}
			
			// Sorting keeps the map calculations deterministic, as is done for own units further
			// down.
			GameObjectHelper.sortById(enemyGameObjects);
			
			// Calculate attractors influence map
			ValuesMap attractorInfluenceMap = combatExpert.getGameObjectAttractorsInfluenceMapCached(enemyGameObjects, 100, 0.7, objectRegistry);
			// A deep clone is taken because the steps below subtract from and merge into the map,
			// and those changes must not reach the map the cache returned.
			attractorInfluenceMap = attractorInfluenceMap.deepClone();
			
			// Calculate minus aoe enemy
			ValuesMap enemyAurasAttackInfluenceMap = combatExpert.getEnemyAurasAreaInfluenceMapCached(summonerGameObject.getBattleTeamId(), 500, 0.7, objectRegistry);
			// Cells under enemy aura areas lose value, so summons are steered out of those areas.
			attractorInfluenceMap.mergeSubtract(enemyAurasAttackInfluenceMap, 1);
			
			// Set zero outside max range
			InfluenceMapHelper.setOufOfInfluenceRangeValues(attractorInfluenceMap, summonerGameObject.getCoordinates(), summonAttribute.getRange(summonerGameObject), 0);
			
			// Area reachable within summon range
			AreaX summonArea = GameObjectHelper.createMovementArea(summonerGameObject, summonAttribute.getRange(summonerGameObject), false, true, objectRegistry);
			// Removes every cell any enemy can move to, leaving only cells in summon range that
			// enemies cannot reach.
			if (_summonOutsideEnemyMoveArea)
			{
				AreaX enemyMoveArea = combatExpert.getGlobalEnemyMoveAreaCached(summonerGameObject, objectRegistry);
				summonArea.subtract(enemyMoveArea);
			}
			
			// Prefer area away from enemy influence
			if (_summonInvisible)
			{
				// Enemy influence within 4.6 is clipped to the summon area and widened by 3.4,
				// then those cells are lowered in the map so invisible summons are placed away
				// from enemies.
				AreaX globalEnemyInfluenceArea = combatExpert.getGlobalEnemyInfluenceAreaCached(summonerGameObject.getBattleTeamId(),
						4.6, objectRegistry);
				
				AreaX limitedEnemyInfluenceArea = new AreaX(globalEnemyInfluenceArea);
				limitedEnemyInfluenceArea.intersect(summonArea);
				
				limitedEnemyInfluenceArea = AreaHelper.createExpandedArea(limitedEnemyInfluenceArea, 3.4);
				
				attractorInfluenceMap.intersectSubtract(limitedEnemyInfluenceArea, 4611686018427387903L, 0);
			}
			
			if (_summonWithinAura)
			{
				// We still choose location within summoning range, but to maximize aura area effect
				GameObject summonedGameObject = getGameObjectSummoned();
				// Aura-based placement needs the summoned object's aura; without it the map is
				// left unchanged.
				if (summonedGameObject != null)
				{
					AuraAreaActionableAttribute auraAttribute = summonedGameObject.getAuraAreaActionableAttribute();
					if (auraAttribute != null)
					{
						if (_summonNearEnemyOrAlly)
						{
							// Just restrict area to near enemy
							AreaX globalEnemyInfluenceArea = combatExpert.getGlobalEnemyInfluenceAreaCached(summonerGameObject.getBattleTeamId(),
									auraAttribute.getBlastRange(), objectRegistry);
							// The allowed area itself shrinks to cells within blast range of enemy
							// influence, so if none are in range no coordinates can be chosen.
							summonArea.intersect(globalEnemyInfluenceArea);
						}
						else
						{
							// Attract toward own units targetable by the aura
							GameObject[] ownGameObjects = battleBoard.getGameObjects(true, summonerGameObject.getBattleTeamId());
							ownGameObjects = auraAttribute.filterTargetableGameObjects(summonerGameObject, ownGameObjects);
							GameObjectHelper.sortById(ownGameObjects); // For deterministic calculations
							
							// The radius is the blast range minus 1, so own units must lie well
							// inside the aura to raise a cell's value.
							ValuesMap areaActionOwnUnitsInfluenceMap = combatExpert.getGameObjectAreasInfluenceMapCached(ownGameObjects, 1000, auraAttribute.getBlastRange() - 1, 0.25, objectRegistry);
							attractorInfluenceMap.mergeAdd(areaActionOwnUnitsInfluenceMap, 4611686018427387903L);
							
							// Debug
							DebugHelper.sendDebugValuesMap(attractorInfluenceMap, objectRegistry);
						}
					}
				}
			}
			
			// Read before any summon event is processed and passed to the attack coordination
			// afterwards.
			boolean invisible = summonerGameObject.hasActiveAttribute(Invisibility.TYPE, true);
			
			boolean summonSuccess = false;
			for (int i = 0; i < summonsNumber; i++)
			{
				// Returns null once the remaining area is empty, and then that loop pass sends no
				// event.
				Coordinates newCoordinates = attractorInfluenceMap.getHighestValueCoordinatesOnArea(summonArea, summonerGameObject.getCoordinates(), true, true);
				if (newCoordinates != null)
				{
					summonSuccess = true;
					
					// Subtract summoned body area so following summons pick other coordinates
					if (_summonSize <= 0)
					{
						try
						{
							String summonType = summonAttribute.getSummonGameObjectType(objectRegistry);
							GameObject tempSummonGameObject = GameObjectFactory.createGameObject(summonType, false, 0);
							// For example, a summon of size 3 gives max(2, 3) + 0.3 = 3.3, and the
							// body outline below uses twice that value.
							_summonSize = FastMath.max(MIN_SUMMON_SIZE, tempSummonGameObject.getSize()) + 0.3;
	                    }
						catch (CannotCreateGameObjectException e)
	                    {
							// The factory failure is wrapped so callers deal with a single project
							// execution exception.
							throw new AIProjectExecutionException(this, e);
	                    }
					}

					AreaX summonBodyArea = new AreaX(summonerGameObject.getBodyOutline(newCoordinates, _summonSize*2, 1));
					// Removing the placed body from the area makes the next pass choose another
					// cell; without this step every summon would land on the same coordinates.
					summonArea.subtract(summonBodyArea);
					
					String eventId = controller.getNextEventId();
					// The loop index i is passed along with the summoner id and the attribute
					// type, so each emulated selection counts as a separate summon choice.
					SelectActionCoordinatesAndTargetInteractionEvent emulatedEvent = new SelectActionCoordinatesAndTargetInteractionEvent(
							eventId, summonerGameObject.getId(), summonAttribute.getType(), i, -1, false, null, null, null, false, null, null, null, null, null, true);
					emulatedEvent.setSelectedCoordinates(newCoordinates);
					// The engine handles the selection as it would a player's choice at these
					// coordinates.
					engine.processEvent(controller, emulatedEvent);
				}
			}
			
			// Attack coordination runs only if at least one coordinate was found.
			if (summonSuccess)
			{
				// Start attack if we have AI taking care of it
				combatExpert.coordinateAttackForGameObjects(summonerGameObject, invisible, objectRegistry);
			}
			
			return summonSuccess;
		}
		
		return false;
	}
	
	@Override
	public boolean isValid(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry)
	{
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		try
		{
			GameObject summonerGameObject = battleBoard.getGameObject(_summonerGameObjectId);
			// A dead summoner makes the project invalid even if it still has summon uses.
			if (summonerGameObject.isDead())
				return false;
			
			SummonActionAttribute summonAttribute = (SummonActionAttribute)summonerGameObject.getActiveAttribute(_summonAttributeType);
			// Only uses left are checked here; magic points and activation are checked later in
			// processSummonUnits.
			if (summonAttribute != null && summonAttribute.getUsesLeft() > 0)
			{
				return true;
			}
			else
				return false;
		}
		catch (UnknownGameObjectException e)
		{
			// A summoner that has been removed from the board makes the project invalid instead of
			// throwing an error.
			return false;
		}
	}
	
	@Override
	public String toString()
	{
		return "SummonUnit(Base) " + _summonerGameObjectName;
	}
	
	/**
	 * @return summoned gameObject or null
	 */
	public abstract GameObject getGameObjectSummoned();
}
