/*
 * Builds and paints ValuesMap grids of long scores laid over the battle board, which AI code uses
 * to rate positions. Each create method starts from createEmptyInfluenceMap and paints it with a
 * place primitive. placeEnemyAttackArea adds a flat value inside a disc. placeRangeAttractor
 * raises cells inside a disc to a ramp that grows with distance from the centre. The
 * placeEnemiesAttractors and placeEnemyAttractor methods add a linear falloff to every cell. Grid
 * cell (x, y) stands for the point at topLeft plus index times cell size. Maps are mutated in
 * place, so several primitives can be stacked on one map.
 */
package com.fenveno.controller.ai.helper;

import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.ValuesMap;
import com.fenveno.domain.attribute.BattleFrenzyAura;
import com.fenveno.domain.attribute.DiseaseAura;
import com.fenveno.domain.attribute.DontPaint;
import com.fenveno.domain.attribute.HealingAura;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.MagicRegenerationAura;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.base.AreaActionableAttribute;
import com.fenveno.domain.attribute.base.AuraAreaActionableAttribute;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.utils.ObjectRegistry;

import org.apache.commons.math3.util.FastMath;

public class InfluenceMapHelper {

	/**
	 * Cell sizes are in board units; the detailed size gives a finer and larger grid.
	 */
	public final static double	DEFAULT_CELLSIZE		= 0.7;
	public final static double	DETAILED_CELLSIZE		= 0.25;
	/**
	 * One sixtieth of a full turn, i.e. 6 degrees.
	 */
	public final static double	DEFAULT_RADIAN_STEP		= 2 * FastMath.PI / 60;

	/**
	 * Widens each enemy's preferable distance by 20% before it is painted as a danger disc.
	 */
	private static final double ENEMYRANGE_EXPANDFACTOR	= 1.20;

	/**
	 * Only static members; the private constructor prevents instantiation.
	 */
	private InfluenceMapHelper() {

	}

	public final static ValuesMap createEmptyInfluenceMap(double cellSize, ObjectRegistry objectRegistry) {
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		// Truncating and adding one gives enough cells to cover the board: width 10 at cell size
		// 0.7 gives (int) 14.28 + 1 = 15 columns, at offsets 0 to 9.8 from the top-left.
		int gridWidth = (int) (battleBoard.getWidth() / cellSize) + 1;
		int gridHeight = (int) (battleBoard.getHeight() / cellSize) + 1;

		return ValuesMap.createEmptyMap(gridWidth, gridHeight, cellSize);
	}

	/**
	 * Paints a flat disc around each object the attribute can target that shares actionSource's
	 * team id. The radius is the blast range plus half the object's size, so blast 2 and size 1
	 * give 2.5. Overlapping discs add up.
	 */
	public final static ValuesMap createAreaActionInfluenceMap(GameObject actionSource, AreaActionableAttribute areaActionableAttribute,
			double influenceStrength, double cellSize, ObjectRegistry objectRegistry) {

		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		String teamId = actionSource.getBattleTeamId();

		GameObject[] targetableGameObjects = areaActionableAttribute.filterTargetableGameObjects(actionSource, battleBoard.getGameObjects());
		ValuesMap influenceMap = createEmptyInfluenceMap(cellSize, objectRegistry);
		GameObject gameObjectTmp;

		for (int i = 0, n = targetableGameObjects.length; i < n; i++) {
			gameObjectTmp = targetableGameObjects[i];
			//if we do not have an overlapping area action with our teammates
			if (gameObjectTmp.getBattleTeamId().equals(teamId))
				placeEnemyAttackArea(influenceMap, gameObjectTmp.getCoordinates(),
						areaActionableAttribute.getBlastRange() + (gameObjectTmp.getSize() / 2d), influenceStrength);
		}

		return influenceMap;
	}

	/**
	 * Paints a danger disc around every living enemy of gameObject that is not Passive, DontPaint
	 * or Invisibility.
	 */
	public final static ValuesMap createEnemyAttackAreaInfluenceMap(GameObject gameObject, double influenceStrength, double cellSize,
			CombatExpert combatExpert, ObjectRegistry objectRegistry) {

		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		ValuesMap influenceMap = createEmptyInfluenceMap(cellSize, objectRegistry);
		double maxRange;
		GameObject gameObjectTmp;
		for (GameObject gameObject1 : battleBoard.getGameObjects()) {
			gameObjectTmp = gameObject1;

			if (gameObjectTmp.isDead())
				continue;

			if (gameObjectTmp.hasActiveAttribute(Passive.TYPE, true) || gameObjectTmp.hasActiveAttribute(DontPaint.TYPE, true)
					|| gameObjectTmp.hasActiveAttribute(Invisibility.TYPE, true))
				continue;

			if (gameObjectTmp.getBattleTeamId().equals(gameObject.getBattleTeamId()))
				continue;

			// The radius is 1.2 times the enemy's cached preferable distance plus one, so a
			// preferable distance of 5 gives a radius of 7.
			maxRange = ENEMYRANGE_EXPANDFACTOR * combatExpert.evaluatePreferableDistanceCached(gameObjectTmp,
					objectRegistry) + 1;

			placeEnemyAttackArea(influenceMap, gameObjectTmp.getCoordinates(), maxRange, influenceStrength);
		}

		return influenceMap;
	}

	/**
	 * Adds to an existing map rather than creating one. Unlike the attack-area maps, Passive
	 * objects are not skipped here, only DontPaint and Invisibility ones.
	 */
	public final static void updateEnemyAurasAreaInfluenceMap(ValuesMap influenceMap, String teamId, double influenceStrength, double cellSize, ObjectRegistry objectRegistry) {
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		GameObject gameObjectTmp;
		for (GameObject gameObject1 : battleBoard.getGameObjects()) {
			gameObjectTmp = gameObject1;

			if (gameObjectTmp.isDead())
				continue;

			if (gameObjectTmp.hasActiveAttribute(DontPaint.TYPE, true) || gameObjectTmp.hasActiveAttribute(Invisibility.TYPE, true))
				continue;

			//we paint only enemy auras
			if (gameObjectTmp.getBattleTeamId().equals(teamId))
				continue;
			
			AuraAreaActionableAttribute auraAreaActionableAttribute = gameObjectTmp.getAuraAreaActionableAttribute();
			// An object without an aura contributes nothing.
			if(auraAreaActionableAttribute==null)
				continue;
			
			// Auras of these four types are never painted.
			if (auraAreaActionableAttribute instanceof MagicRegenerationAura
					|| auraAreaActionableAttribute instanceof HealingAura
					|| auraAreaActionableAttribute instanceof BattleFrenzyAura
					|| auraAreaActionableAttribute instanceof DiseaseAura)
				continue;

			// The aura's blast range is padded by 3, so a blast range of 2 paints a disc of radius
			// 5.
			placeEnemyAttackArea(influenceMap, gameObjectTmp.getCoordinates(),
					auraAreaActionableAttribute.getBlastRange() + 3, influenceStrength);
		}
	}

	/**
	 * Marks cells around each visible living enemy that rise toward the edge of a disc. Because
	 * placeRangeAttractor keeps the maximum, overlapping enemies do not add up.
	 */
	public final static ValuesMap createAttackPositionInfluenceMap(GameObject gameObject, double preferableDistance, double influenceStrength,
			double cellSize, ObjectRegistry objectRegistry) {

		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		ValuesMap influenceMap = createEmptyInfluenceMap(cellSize, objectRegistry);

		GameObject gameObjectTmp;
		for (GameObject gameObject1 : battleBoard.getGameObjects()) {
			gameObjectTmp = gameObject1;

			if (gameObjectTmp.isDead())
				continue;

			if (gameObjectTmp.hasActiveAttribute(Passive.TYPE, true) || gameObjectTmp.hasActiveAttribute(DontPaint.TYPE, true)
					|| gameObjectTmp.hasActiveAttribute(Invisibility.TYPE, true))
				continue;

			//we paint only enemy attack ranges
			if (gameObjectTmp.getBattleTeamId().equals(gameObject.getBattleTeamId()))
				continue;

			// The radius is 90% of the preferable distance plus half the enemy's size: distance 4
			// and size 2 give 3.6 + 1 = 4.6.
			placeRangeAttractor(influenceMap, gameObjectTmp.getCoordinates(), 0.90 * preferableDistance + gameObjectTmp.getSize() / 2d, influenceStrength);
		}

		return influenceMap;
	}

	/**
	 * Each object uses its own strength, so influenceStrengths must be at least as long as
	 * gameObjects and hold no null, which would throw when unboxed.
	 */
	public final static ValuesMap createGameObjectAttractorsInfluenceMap(GameObject[] gameObjects, Double[] influenceStrengths, double cellSize, ObjectRegistry objectRegistry) {
		
		ValuesMap influenceMap = createEmptyInfluenceMap(cellSize, objectRegistry);
		placeEnemiesAttractors(influenceMap, gameObjects, influenceStrengths);
		
		return influenceMap;
	}
	
	public final static ValuesMap createGameObjectAttractorsInfluenceMap(GameObject[] gameObjects, double influenceStrength, double cellSize,
			ObjectRegistry objectRegistry) {

		ValuesMap influenceMap = createEmptyInfluenceMap(cellSize, objectRegistry);
		placeEnemiesAttractors(influenceMap, gameObjects, influenceStrength);

		return influenceMap;
	}

	/**
	 * Every cell gets, for each object, strength times (1 - distance / maxDistance), so nearer
	 * cells score higher. The results are summed across objects and added to the values already in
	 * the grid.
	 */
	public final static void placeEnemiesAttractors(ValuesMap influenceMap, GameObject[] gameObjects, double influenceStrength) {

		long[][] grid = influenceMap.getGrid();

		final double cellSize = influenceMap.getCellSize();
		final Coordinates topLeftCoordinates = influenceMap.getCoordinatesTopLeft();
		// maxDistance is 1.5 times the larger map dimension, scaled by cell size. Cells farther
		// than this receive a negative contribution.
		final double maxDistance = 1.5 * FastMath.max(influenceMap.getWidth(), influenceMap.getHeight()) * cellSize;

		final int gridWidth = influenceMap.getGridWidth();
		final int gridHeight = influenceMap.getGridHeight();

		final int gameObjectsNum = gameObjects.length;

		double cellx, celly, distance;
		for (int x = 0; x < gridWidth; x++) {
			cellx = topLeftCoordinates.x + x * cellSize;
			for (int y = 0; y < gridHeight; y++) {
				celly = topLeftCoordinates.y + y * cellSize;
				for (int i = 0; i < gameObjectsNum; i++) {
					distance = gameObjects[i].distance2DTo(cellx, celly);
					// The cast truncates toward zero: strength 100 at half of maxDistance adds 50.
					grid[x][y] += (long) (influenceStrength * (1 - (distance / maxDistance)));
				}
			}
		}
	}

	/**
	 * Same falloff as the single-strength overload, but the strength of object i is read from
	 * influenceStrengths[i].
	 */
	public final static void placeEnemiesAttractors(ValuesMap influenceMap, GameObject[] gameObjects, Double[] influenceStrengths) {

		long[][] grid = influenceMap.getGrid();

		final double cellSize = influenceMap.getCellSize();
		final Coordinates topLeftCoordinates = influenceMap.getCoordinatesTopLeft();
		final double maxDistance = 1.5 * FastMath.max(influenceMap.getWidth(), influenceMap.getHeight()) * cellSize;

		final int gridWidth = influenceMap.getGridWidth();
		final int gridHeight = influenceMap.getGridHeight();

		final int gameObjectsNum = gameObjects.length;

		double cellx, celly, distance;
		for (int x = 0; x < gridWidth; x++) {
			cellx = topLeftCoordinates.x + x * cellSize;
			for (int y = 0; y < gridHeight; y++) {
				celly = topLeftCoordinates.y + y * cellSize;
				for (int i = 0; i < gameObjectsNum; i++) {
					distance = gameObjects[i].distance2DTo(cellx, celly);
					grid[x][y] += (long) (influenceStrengths[i] * (1 - (distance / maxDistance)));
				}
			}
		}
	}

	/**
	 * Single-object form of the falloff, measuring from the object's coordinates.
	 */
	public final static void placeEnemyAttractor(ValuesMap influenceMap, GameObject gameObject, double influenceStrength) {
		long[][] grid = influenceMap.getGrid();

		final double cellSize = influenceMap.getCellSize();
		final Coordinates topLeftCoordinates = influenceMap.getCoordinatesTopLeft();
		final Coordinates gameObjectCoordinates = gameObject.getCoordinates();
		final double maxDistance = 1.5 * FastMath.max(influenceMap.getWidth(), influenceMap.getHeight()) * cellSize;

		final int gridWidth = influenceMap.getGridWidth();
		final int gridHeight = influenceMap.getGridHeight();

		double cellx, celly, distance;
		for (int x = 0; x < gridWidth; x++) {
			cellx = topLeftCoordinates.x + x * cellSize;
			for (int y = 0; y < gridHeight; y++) {
				celly = topLeftCoordinates.y + y * cellSize;
				distance = gameObjectCoordinates.distance2DTo(cellx, celly);
				grid[x][y] += (long) (influenceStrength * (1 - (distance / maxDistance)));
			}
		}
	}

	/**
	 * Adds the strength, truncated to long, to every cell within influenceRange of coordinates,
	 * with the boundary included. Repeated calls accumulate.
	 */
	public final static void placeEnemyAttackArea(ValuesMap influenceMap, Coordinates coordinates, double influenceRange, double influenceStrength) {
		long[][] grid = influenceMap.getGrid();
		final double cellSize = influenceMap.getCellSize();

		final int x0 = (int) ((coordinates.x - influenceRange) / cellSize);
		final int y0 = (int) ((coordinates.y - influenceRange) / cellSize);
		final Coordinates topLeftCoordinates = influenceMap.getCoordinatesTopLeft();

		// The scan window is a square of 3 * range / cellSize cells starting at (x0, y0). Range
		// 1.4 at cell 0.7 scans 6 by 6 cells, wider than the disc's 4-cell diameter.
		final int width = (int) (3 * influenceRange / cellSize);

		final int gridWidth = influenceMap.getGridWidth();
		final int gridHeight = influenceMap.getGridHeight();

		double cellx, celly, distance;
		for (int x = x0; x < x0 + width; x++) {
			cellx = topLeftCoordinates.x + x * cellSize;
			for (int y = y0; y < y0 + width; y++) {
				celly = topLeftCoordinates.y + y * cellSize;
				// Window cells outside the grid are skipped, so discs near the border are clipped
				// rather than throwing.
				if (x >= 0 && x < gridWidth && y >= 0 && y < gridHeight) {
					distance = coordinates.distance2DTo(cellx, celly);
					if (distance <= influenceRange)
						grid[x][y] += (long) influenceStrength;
				}
			}
		}
	}

	/**
	 * Inside the disc (strict <), cells get strength times quantized distance divided by range, so
	 * the value is 0 near the centre and climbs toward strength at the edge. Cells outside the
	 * disc are untouched, and existing higher values are kept.
	 */
	public final static void placeRangeAttractor(ValuesMap influenceMap, Coordinates coordinates, double influenceRange, double influenceStrength) {
		long[][] grid = influenceMap.getGrid();
		final double cellSize = influenceMap.getCellSize();

		final int x0 = (int) ((coordinates.x - influenceRange) / cellSize);
		final int y0 = (int) ((coordinates.y - influenceRange) / cellSize);
		final Coordinates topLeftCoordinates = influenceMap.getCoordinatesTopLeft();

		// The disc's diameter in cells plus two, so a partial cell on each side is still scanned.
		final int width = (int) (2 * influenceRange / cellSize) + 2;

		final int gridWidth = influenceMap.getGridWidth();
		final int gridHeight = influenceMap.getGridHeight();

		double distance;
		double cellx, celly;
		for (int x = x0; x < x0 + width; x++) {
			cellx = topLeftCoordinates.x + x * cellSize;
			for (int y = y0; y < y0 + width; y++) {
				celly = topLeftCoordinates.y + y * cellSize;
				if (x >= 0 && x < gridWidth && y >= 0 && y < gridHeight) {
					distance = coordinates.distance2DTo(cellx, celly);
					if (distance < influenceRange) {
						// Rounds the distance down to a multiple of 1.5 cells. With cell 0.7 the
						// step is 1.05, so a distance of 2.5 becomes 2.1. With range 4.2 and
						// strength 100 that cell gets 50.
						distance = (long) (distance / (1.5 * cellSize)) * (1.5 * cellSize);
						grid[x][y] = FastMath.max(grid[x][y], (long) (influenceStrength * distance / influenceRange));
					}
				}
			}
		}
	}

	/**
	 * Overwrites every cell beyond the range plus a margin of 1.5 cells with value, leaving the
	 * inner cells as they are.
	 */
	public final static void setOufOfInfluenceRangeValues(ValuesMap influenceMap, Coordinates coordinates, double influenceRange, long value) {

		long[][] grid = influenceMap.getGrid();
		final double cellSize = influenceMap.getCellSize();
		final Coordinates topLeftCoordinates = influenceMap.getCoordinatesTopLeft();

		final int gridWidth = influenceMap.getGridWidth();
		final int gridHeight = influenceMap.getGridHeight();

		double distance;
		double cellx, celly;
		for (int x = 0; x < gridWidth; x++) {
			cellx = topLeftCoordinates.x + x * cellSize;
			for (int y = 0; y < gridHeight; y++) {
				celly = topLeftCoordinates.y + y * cellSize;
				distance = coordinates.distance2DTo(cellx, celly);
				// The margin matches placeRangeAttractor's quantization step. Range 4 at cell 0.7
				// overwrites only cells farther than 5.05.
				if (distance > influenceRange + 1.5 * cellSize)
					grid[x][y] = value;
			}
		}
	}

	/**
	 * Paints a flat disc of influenceRange plus half the object's size around each object;
	 * overlapping discs add up.
	 */
	public final static ValuesMap createGameObjectAreasInfluenceMap(GameObject[] gameObjects, double influenceStrength, double influenceRange,
			double cellSize, ObjectRegistry objectRegistry) {

		ValuesMap influenceMap = createEmptyInfluenceMap(cellSize, objectRegistry);

		for (GameObject gameObject : gameObjects)
			placeEnemyAttackArea(influenceMap, gameObject.getCoordinates(), influenceRange + gameObject.getSize() / 2d, influenceStrength);

		return influenceMap;
	}

}
