/*
 * Builds grid-based influence maps for AI positioning, where each cell of a ValuesMap holds a long
 * score for the board point at the map's top-left coordinate plus index times cell size. Every
 * create method first sizes an empty map from the battle board through createEmptyInfluenceMap,
 * then filters the board's game objects by team and state and stamps each survivor with one of the
 * place methods. Those methods write straight into the array returned by getGrid, so calls on the
 * same map build on each other's values. The two debug methods hand a map or area to the battle
 * engine as an animation event, and only while the debug-area feature flag is on.
 */
package com.fenveno.controller.ai.helper;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.ValuesMap;
import com.fenveno.domain.attribute.DontPaint;
import com.fenveno.domain.attribute.MagicRegenerationAura;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.base.AreaActionableAttribute;
import com.fenveno.domain.attribute.base.AuraAreaActionableAttribute;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.geometry.TransferableArea;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.ShowDebugAreaAnimationEvent;
import com.fenveno.event.animation.ShowDebugValuesMapAnimationEvent;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.utils.ObjectRegistry;
import com.bric.geom.AreaX;

import org.apache.commons.math3.util.FastMath;

public class TacticsExpert {

	/**
	 * Coarser grid spacing in board units: a board 10 units wide gets (int)(10 / 0.7) + 1 = 15
	 * columns from createEmptyInfluenceMap.
	 */
	public static final double DEFAULT_CELLSIZE = 0.7; 
	/**
	 * Finer spacing of a quarter unit: the same 10-unit board gets 40 + 1 = 41 columns.
	 */
	public static final double DETAILED_CELLSIZE = 1./4.; 

	/**
	 * One sixtieth of a full turn, about 0.105 radians or 6 degrees.
	 */
	public static final double DEFAULT_RADIAN_STEP = 2*Math.PI/60.0; 
	
// PUBLIC  --------------------------------------------------------------------------------------------------------
	
	// DEBUG AI AREA ------------------------------------------------

	public static final void sendDebugValuesMap(ValuesMap influenceMap, ObjectRegistry objectRegistry){
		BattleEngine engine = (BattleEngine) objectRegistry.lookupBattleEngine();
		BattleController controller = (BattleController) objectRegistry.lookupBattleController();
		// The engine and controller lookups above run even when the flag is off; only the event id
		// request and the event dispatch depend on it.
		if(FeatureManager.DEBUGAIAREA_ENABLED.getValue()){
			String eventId = controller.getNextEventId();
			ShowDebugValuesMapAnimationEvent triggerEvent = new ShowDebugValuesMapAnimationEvent(eventId, influenceMap);
			engine.processEvent(controller, triggerEvent);		
		}					
	}

	public static final void sendDebugArea(AreaX debugArea, ObjectRegistry objectRegistry){
		// Returns before any registry lookup, so with the flag off nothing is looked up or sent.
		if(!FeatureManager.DEBUGAIAREA_ENABLED.getValue()) return;
	
		BattleEngine engine = (BattleEngine) objectRegistry.lookupBattleEngine();
		BattleController controller = (BattleController) objectRegistry.lookupBattleController();
		
		String eventId = controller.getNextEventId();
		ShowDebugAreaAnimationEvent triggerEvent = new ShowDebugAreaAnimationEvent(eventId, TransferableArea.createTransferableArea(debugArea, false));
		
		engine.processEvent(controller, triggerEvent);		
	}

	// Influence ------------------------------------------------------
	
	public static final ValuesMap createEmptyInfluenceMap(double cellSize,
			ObjectRegistry objectRegistry) {
		
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		
		// Truncating the division drops the partial cell at the far edge, so one column is added
		// back; the height below follows the same rule.
		int gridWidth = (int) (battleBoard.getWidth() / cellSize) + 1;
		int gridHeight = (int) (battleBoard.getHeight() / cellSize) + 1;
		
		ValuesMap influenceMap = ValuesMap.createEmptyMap(gridWidth, gridHeight, cellSize);
		return influenceMap;
	}

	/**
	 * Adds a flat disk of influenceStrength around each targetable object whose team id matches
	 * the source's, ignoring case; the disk radius is the attribute's blast range plus half the
	 * object's size.
	 */
	public static final ValuesMap createAreaActionInfluenceMap(GameObject actionSource, AreaActionableAttribute areaActionableAttribute,
			double influenceStrength, double cellSize, ObjectRegistry objectRegistry) {

		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		String teamId = actionSource.getBattleTeamId();
		
		GameObject[] targetableGameObjects = areaActionableAttribute.filterTargetableGameObjects(actionSource, battleBoard.getGameObjects());
		
		ValuesMap influenceMap = createEmptyInfluenceMap(cellSize, objectRegistry);
		
		for (GameObject gameObjectTmp : targetableGameObjects) {
			
			// skip units of other teams
			if (!gameObjectTmp.getBattleTeamId().equalsIgnoreCase(teamId)) continue;
			
			// With a blast range of 2 and an object size of 1, the disk radius is 2 + 0.5 = 2.5.
			placeEnemyAttackArea(influenceMap, gameObjectTmp.getCoordinates(), 
					areaActionableAttribute.getBlastRange() + gameObjectTmp.getSize() / 2., influenceStrength);
		}			
		
		return influenceMap;
	}

	/**
	 * Marks where enemies can strike: each living, non-passive, painted object on another team
	 * adds a flat disk whose radius grows from its preferable distance.
	 */
	public static final ValuesMap createEnemyAttackAreaInfluenceMap(GameObject gameObject,
			double influenceStrength, double cellSize, CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		GameObject[] gameObjects = battleBoard.getGameObjects();
		
		ValuesMap influenceMap = createEmptyInfluenceMap(cellSize, objectRegistry);
		
		for (GameObject gameObjectTmp : gameObjects) {
			
			// skip dead, passive, DONTPAINT or owned units
			if (gameObjectTmp.isDead() ||
				gameObjectTmp.hasActiveAttribute(Passive.TYPE) ||
				gameObjectTmp.hasActiveAttribute(DontPaint.TYPE) ||
				gameObjectTmp.getBattleTeamId().equalsIgnoreCase(gameObject.getBattleTeamId())
				) continue;

			// With a cached preferable distance of 5, the distance becomes 6 and the disk radius
			// below becomes 1 + 6 = 7.
			double tacticalDistance = combatExpert.evaluatePreferableDistanceCached(gameObjectTmp, objectRegistry) * ENEMYRANGE_EXPANDFACTOR;
			
			placeEnemyAttackArea(influenceMap, gameObjectTmp.getCoordinates(), 
					1.0 + tacticalDistance, influenceStrength);

		}			
		
		return influenceMap;
	}	
	
	/**
	 * Widens each enemy's preferable distance by 20 percent before the disk is placed.
	 */
	private static final double ENEMYRANGE_EXPANDFACTOR = 1.2;

	/**
	 * Adds to a map the caller already holds and returns nothing. Passive objects are not excluded
	 * here, unlike the other enemy filters.
	 */
	public static final void updateEnemyAurasAreaInfluenceMap(ValuesMap influenceMap,
			String teamId, double influenceStrength, double cellSize, ObjectRegistry objectRegistry) {

		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		GameObject[] gameObjects = battleBoard.getGameObjects();
		
		for (GameObject gameObjectTmp : gameObjects) {
			
			// skip dead, DONTPAINT or owned
			if (gameObjectTmp.isDead() ||
				gameObjectTmp.hasActiveAttribute(DontPaint.TYPE) ||
				gameObjectTmp.getBattleTeamId().equalsIgnoreCase(teamId)
				) continue;

			AuraAreaActionableAttribute attribute = gameObjectTmp.getAuraAreaActionableAttribute();
			
			if (attribute == null) continue;
			// Magic regeneration auras add no influence; every other aura adds a disk of radius 3
			// plus its blast range.
			if (attribute instanceof MagicRegenerationAura) continue;
			
			placeEnemyAttackArea(influenceMap, gameObjectTmp.getCoordinates(), 
					3.0 + attribute.getBlastRange(), influenceStrength);

		}					
	}
	
	/**
	 * Builds a ring score around each enemy that rises toward the preferred range;
	 * placeRangeAttractor keeps the highest value per cell instead of summing.
	 */
	public static final ValuesMap createAttackPositionInfluenceMap(GameObject gameObject,
			double preferableDistance, double influenceStrength, double cellSize, ObjectRegistry objectRegistry) {
		
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		GameObject[] gameObjects = battleBoard.getGameObjects();
		
		ValuesMap influenceMap = createEmptyInfluenceMap(cellSize, objectRegistry);
		
		for (GameObject gameObjectTmp : gameObjects) {
			
			// skip dead units, passive units and owned units
			if (gameObjectTmp.isDead() ||
				gameObjectTmp.hasActiveAttribute(Passive.TYPE) ||
				gameObjectTmp.hasActiveAttribute(DontPaint.TYPE) ||
				gameObjectTmp.getBattleTeamId().equalsIgnoreCase(gameObject.getBattleTeamId())
			) continue;

			// With a preferable distance of 4 and an enemy size of 1, the radius is 4 * 0.9 + 0.5
			// = 4.1.
			placeRangeAttractor(influenceMap, gameObjectTmp.getCoordinates(), 
					preferableDistance * 0.9 + gameObjectTmp.getSize() / 2.0, influenceStrength);

		}			
		
		return influenceMap;
	}
	
	
	/**
	 * influenceStrengths is read by the same index as gameObjects, so it needs at least as many
	 * entries and no nulls.
	 */
	public static final ValuesMap createGameObjectAttractorsInfluenceMap(GameObject[] gameObjects,
			Double[] influenceStrengths, double cellSize, ObjectRegistry objectRegistry) {
		
		ValuesMap influenceMap = createEmptyInfluenceMap(cellSize, objectRegistry);
		placeEnemiesAttractors(influenceMap, gameObjects, influenceStrengths);
				
		return influenceMap;
	}

	/**
	 * Same as the overload above, but every object shares one strength.
	 */
	public static final ValuesMap createGameObjectAttractorsInfluenceMap(GameObject[] gameObjects,
			double influenceStrength, double cellSize, ObjectRegistry objectRegistry) {
		
		ValuesMap influenceMap = createEmptyInfluenceMap(cellSize, objectRegistry);
		placeEnemiesAttractors(influenceMap, gameObjects, influenceStrength);
				
		return influenceMap;
	}

	/**
	 * Applies no team or state filter: every object passed in adds a disk of influenceRange plus
	 * half its size.
	 */
	public static final ValuesMap createGameObjectAreasInfluenceMap(GameObject[] gameObjects,
			double influenceStrength, double influenceRange, double cellSize, ObjectRegistry objectRegistry) {
		
		ValuesMap influenceMap = createEmptyInfluenceMap(cellSize, objectRegistry);

		for (GameObject gameObject : gameObjects) {
			
			placeEnemyAttackArea(influenceMap, gameObject.getCoordinates(), 
					influenceRange + gameObject.getSize() / 2.0, influenceStrength);
			
		}				
		
		return influenceMap;
	}	
	
	// Placement ------------------------------------------------------

	public static void placeEnemiesAttractors(ValuesMap influenceMap, GameObject[] gameObjects, double influenceStrength) {

		// Adds to every cell a value that falls linearly with the cell's distance to each object,
		// so cells near several objects collect the most.
		long[][] grid = influenceMap.getGrid();
		double cellSize = influenceMap.getCellSize();
		Coordinates topLeftCoordinates = influenceMap.getCoordinatesTopLeft();
		// Scale for the falloff: a cell at a quarter of maxDistance with strength 100 gains
		// (long)(100 * 0.75) = 75. Beyond maxDistance the term becomes negative and lowers the
		// cell.
		double maxDistance = FastMath.max(influenceMap.getWidth(), influenceMap.getHeight()) * 1.5 * cellSize;
		
		int gridWidth = influenceMap.getGridWidth();
		int gridHeight = influenceMap.getGridHeight();
		
		int gameObjectsNum = gameObjects.length;
		
		for (int x = 0; x < gridWidth; x++) {
			double cellx = topLeftCoordinates.x + x * cellSize;
			for (int y = 0; y < gridHeight; y++) {
				double celly = topLeftCoordinates.y + y * cellSize;
				
				for (int i = 0; i < gameObjectsNum; i++) {
					// Distance is measured to the cell's corner point, top-left plus index times
					// cell size, not to its centre.
					double distance = gameObjects[i].distance2DTo(cellx, celly);

					grid[x][y] += (long) (influenceStrength * (1.0 - (distance / maxDistance))); 
				}
				
			}				
		}				

	}

	/**
	 * Unboxing influenceStrengths[i] throws NullPointerException for a null entry, and a shorter
	 * array throws ArrayIndexOutOfBoundsException.
	 */
	public static void placeEnemiesAttractors(ValuesMap influenceMap, GameObject[] gameObjects, Double[] influenceStrengths) {

		long[][] grid = influenceMap.getGrid();
		double cellSize = influenceMap.getCellSize();
		Coordinates topLeftCoordinates = influenceMap.getCoordinatesTopLeft();
		double maxDistance = FastMath.max(influenceMap.getWidth(), influenceMap.getHeight()) * 1.5 * cellSize;
		
		int gridWidth = influenceMap.getGridWidth();
		int gridHeight = influenceMap.getGridHeight();
		
		int gameObjectsNum = gameObjects.length;
		
		for (int x = 0; x < gridWidth; x++) {
			double cellx = topLeftCoordinates.x + x * cellSize;
			for (int y = 0; y < gridHeight; y++) {
				double celly = topLeftCoordinates.y + y * cellSize;
				
				for (int i = 0; i < gameObjectsNum; i++) {
					double distance = gameObjects[i].distance2DTo(cellx, celly);

					grid[x][y] += (long) (influenceStrengths[i] * (1.0 - (distance / maxDistance))); 
				}
				
			}				
		}				

	}

	/**
	 * Single-object form of the falloff above, measured from the object's coordinates.
	 */
	public static void placeEnemyAttractor(ValuesMap influenceMap, GameObject gameObject, double influenceStrength) {

		long[][] grid = influenceMap.getGrid();
		double cellSize = influenceMap.getCellSize();
		Coordinates topLeftCoordinates = influenceMap.getCoordinatesTopLeft();
		Coordinates gameObjectCoordinates = gameObject.getCoordinates();
		double maxDistance = FastMath.max(influenceMap.getWidth(), influenceMap.getHeight()) * 1.5 * cellSize;
		
		int gridWidth = influenceMap.getGridWidth();
		int gridHeight = influenceMap.getGridHeight();

		for (int x = 0; x < gridWidth; x++) {
			double cellx = topLeftCoordinates.x + x * cellSize;
			for (int y = 0; y < gridHeight; y++) {
				double celly = topLeftCoordinates.y + y * cellSize;
				
				double distance = gameObjectCoordinates.distance2DTo(cellx, celly);
				
				grid[x][y] += (long) (influenceStrength * (1.0 - (distance / maxDistance))); 
			}				
		}				

	}

	/**
	 * Adds the strength, truncated to a long (2.7 adds 2), to each cell whose corner lies within
	 * influenceRange, the boundary included.
	 */
	public static void placeEnemyAttackArea(ValuesMap influenceMap, Coordinates coordinates, double influenceRange, double influenceStrength) {
		
		long[][] grid = influenceMap.getGrid();
		double cellSize = influenceMap.getCellSize();
		
		int x0=(int) ((coordinates.x-influenceRange) / cellSize);
		int y0=(int) ((coordinates.y-influenceRange) / cellSize);
		
		Coordinates topLeftCoordinates = influenceMap.getCoordinatesTopLeft();
		
		// The square scan window is 3 * range / cellSize cells wide; for a range of 2 and a cell
		// size of 0.5 that is 12 cells from x0 and y0.
		int width = (int)(3*influenceRange / cellSize);
		
		int gridWidth = influenceMap.getGridWidth();
		int gridHeight = influenceMap.getGridHeight();
		
		for (int x = x0; x < x0 + width ; x++) {
			double cellx = topLeftCoordinates.x + x * cellSize;
			for (int y = y0; y < y0 + width; y++) {
				double celly = topLeftCoordinates.y + y * cellSize;
				
				// Window indices that fall off the grid are skipped, so a disk near the board edge
				// is clipped rather than failing.
				if (x < 0 || x >= gridWidth) continue;
				if (y < 0 || y >= gridHeight) continue;

				double distance = coordinates.distance2DTo(cellx, celly);
				
				if (distance > influenceRange) continue;				

				grid[x][y] += (long) influenceStrength; 					
				
			}				
		}				

	}

	/**
	 * Inside the range, a cell is scored strength * quantized distance / range, so the centre
	 * scores 0 and values climb toward the rim.
	 */
	public static void placeRangeAttractor(ValuesMap influenceMap, Coordinates coordinates, double influenceRange, double influenceStrength) {
		
		long[][] grid = influenceMap.getGrid();
		double cellSize = influenceMap.getCellSize();
		
		int x0=(int) ((coordinates.x-influenceRange) / cellSize);
		int y0=(int) ((coordinates.y-influenceRange) / cellSize);
		
		Coordinates topLeftCoordinates = influenceMap.getCoordinatesTopLeft();
		
		// Window of 2 * range / cellSize + 2 cells per side.
		int width = (int)(2*influenceRange / cellSize) + 2;
		
		int gridWidth = influenceMap.getGridWidth();
		int gridHeight = influenceMap.getGridHeight();
		
		for (int x = x0; x < x0 + width ; x++) {
			double cellx = topLeftCoordinates.x + x * cellSize;
			for (int y = y0; y < y0 + width; y++) {
				double celly = topLeftCoordinates.y + y * cellSize;
				
				if (x < 0 || x >= gridWidth) continue;
				if (y < 0 || y >= gridHeight) continue;

				double distance = coordinates.distance2DTo(cellx, celly);
				
				// Strict comparison: a cell exactly at the range gets nothing.
				if (distance >= influenceRange) continue;				
				
				// quantize the distance into steps of 1.5 cells
				distance = (long)(distance / (cellSize*1.5)) * (cellSize*1.5);

				// Example with cell size 0.7 (step 1.05), range 4.1, strength 100: distance 2.5
				// becomes 2 * 1.05 = 2.1 and scores (long)(100 * 2.1 / 4.1) = 51. Taking the max
				// means overlapping rings do not add up.
				grid[x][y] = FastMath.max(grid[x][y], (long) (influenceStrength * distance / influenceRange)); 					
				
			}				
		}				

	}

	/**
	 * Overwrites every cell whose corner lies beyond range plus 1.5 cells with a fixed value and
	 * leaves closer cells untouched; for a range of 5 and a cell size of 0.7, the cutoff is 6.05.
	 */
	public static void setOufOfInfluenceRangeValues(ValuesMap influenceMap, Coordinates coordinates, double influenceRange, long value) {
		
		long[][] grid = influenceMap.getGrid();
		double cellSize = influenceMap.getCellSize();
				
		Coordinates topLeftCoordinates = influenceMap.getCoordinatesTopLeft();
				
		int gridWidth = influenceMap.getGridWidth();
		int gridHeight = influenceMap.getGridHeight();
		
		for (int x = 0; x < gridWidth ; x++) {
			double cellx = topLeftCoordinates.x + x * cellSize;
			for (int y = 0; y < gridHeight; y++) {
				double celly = topLeftCoordinates.y + y * cellSize;
				
				double distance = coordinates.distance2DTo(cellx, celly);
				
				if (distance > influenceRange + 1.5*cellSize){
					grid[x][y] = value;					
				}
				
			}				
		}				

	}

}
