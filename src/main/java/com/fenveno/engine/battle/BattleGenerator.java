/*
 * Fills a battle board with generated content, using a shared Random for placement and board and
 * object hash codes for loot. populateGameObjects deletes every object on the board through a
 * delete event, creates reinforcement areas and then clears the deployment zones.
 * addStaticGameObjectsRandomly builds weighted type tables from the board's environment type,
 * picks concentration points away from non-static objects and adds objects there through create
 * events, then deletes about a third of them in one batch. addTreasureLootAndPotionsRandomly gives
 * each object gold, valuables, a potion or a monster-spawn attribute, chosen by hash codes rather
 * than the Random.
 */
package com.fenveno.engine.battle;

import com.fenveno.awt.geom.Point2D;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.AntidotePotionItem;
import com.fenveno.domain.attribute.GoldBarItem;
import com.fenveno.domain.attribute.LifePotionItem;
import com.fenveno.domain.attribute.Loot;
import com.fenveno.domain.attribute.MagicPotionItem;
import com.fenveno.domain.attribute.PearlItem;
import com.fenveno.domain.attribute.RubyItem;
import com.fenveno.domain.attribute.SilverBarItem;
import com.fenveno.domain.attribute.SpawnGiantRatOnDeath;
import com.fenveno.domain.attribute.SpawnSlimeOnDeath;
import com.fenveno.domain.attribute.SpeedPotionItem;
import com.fenveno.domain.attribute.StrengthPotionItem;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.geometry.helper.AreaHelper;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.domain.multiplayer.TeamObject;
import com.fenveno.engine.battle.manager.GameFlowManager;
import com.fenveno.event.battleboard.base.BattleBoardEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.exception.UnsupportedEventException;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.RandomHelper;
import com.bric.geom.AreaX;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.math3.util.FastMath;

/**
 * Battle map generator helper
 */
public class BattleGenerator {

	private static final Logger logger = LoggerFactory
			.getLogger(BattleGenerator.class.getSimpleName());

	/**
	 * Static, so every caller shares one sequence; it drives both the placement sampling and
	 * selectRandomObjectByWeight.
	 */
	final static Random random = RandomHelper.createRandom();

	final int MODE_STANDARD = 1;

	final int MODE_AMBUSH = 2;

	/** Populates the game map */
	public void populateGameObjects(TeamObject[] teamObjects, int mode,
			ObjectRegistry objectRegistry) throws Exception {
		BattleBoard battleBoard = objectRegistry
				.lookupBattleBoard();
		BattleEngine engine = (BattleEngine) objectRegistry.lookupBattleEngine();		
		GameEventFactory gameEventFactory = (GameEventFactory) objectRegistry
				.lookupGameEventFactory();
		GameFlowManager gameFlow = (GameFlowManager) objectRegistry.lookupGameFlowManager();

		// Delete previous game objects
		BattleBoardEvent deleteEvent = gameEventFactory
				.createDeleteGameObjectBoardEvent(battleBoard.getGameObjects());
		// Runs before the reinforcement areas are created, so the clear cannot remove them.
		battleBoard.processEvent(deleteEvent);

		// Create Reinforcements areas
		GameObjectHelper.createReinforcementsArea(null, null, 20.00f, 5.00f,
				10.00f, objectRegistry);

		for (TeamObject teamObject : teamObjects) {
			if (teamObject.isAITeam())
				continue;
		}
		
		// Clear deployment zones
		battleBoard.clearDeployAreas();
	}

	/** Generates and add static objects */
	public static void addStaticGameObjectsRandomly(ObjectRegistry objectRegistry) {
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		GameObjectFactory gameObjectFactory = (GameObjectFactory) objectRegistry
				.lookupGameObjectFactory();
		GameEventFactory gameEventFactory = (GameEventFactory) objectRegistry
				.lookupGameEventFactory();

		logger.info("Adding static objects to battle board ["
				+ battleBoard.getOriginalName() + "]");

		// Common types may be placed in groups at one point, while activable types are only ever
		// used for a single object.
		Map<String, Double> staticObjectTypesMap = new HashMap<String, Double>();
		Map<String, Double> activableStaticObjectTypesMap = new HashMap<String, Double>();

		AreaX battleBoardArea = battleBoard.getTerrainArea();
		
		double battleBoardAreaSize = AreaHelper.approximateArea(battleBoardArea, 0.25);
		// Example: an approximate area of 60000 gives round(5) = 5 points plus 0 to 2, so 5 to 7.
		// Some environments add another 0 to 2 below.
		int concentrationPoints = (int) Math.round(battleBoardAreaSize / 12000) + random.nextInt(3);
		// Example: area 10000 gives 1 + round(0.5) = 2. An area under 10000 gives 1. The result is
		// capped at 4.
		int maxStaticObjectsInConcentrationPoint = Math.min(4, 1 + (int)Math.round(battleBoardAreaSize / 20000) );

		// Common objects
		if (!"magic".equals(battleBoard.getEnvironmentType())
				&& !"lava".equals(battleBoard.getEnvironmentType())) {
			// Weights are relative. This set sums to 11.25, so a crate is picked about 53% of the
			// time when no other common types are added.
			staticObjectTypesMap.put("crate", 6.00d);
			staticObjectTypesMap.put("grainbag", 1.00d);
			staticObjectTypesMap.put("grainbags", 0.5d);
			staticObjectTypesMap.put("barrel", 2.00d);
			staticObjectTypesMap.put("barrelempty", 1.00d);
			staticObjectTypesMap.put("barrelwater", 0.5d);
			staticObjectTypesMap.put("barrelgrain", 0.25d);
		}
		// Object only in caves and dungeons
		if ("cave".equals(battleBoard.getEnvironmentType())
				|| "dungeon".equals(battleBoard.getEnvironmentType())) {
			// Adds 1.4 more weight, so in caves and dungeons the common total becomes 12.65.
			staticObjectTypesMap.put("vaseempty", 0.5d);
			staticObjectTypesMap.put("vasebig", 0.5d);
			staticObjectTypesMap.put("vasedecorative", 0.05d);
			staticObjectTypesMap.put("jug", 0.05d);
			staticObjectTypesMap.put("firestand", 0.25d);
			staticObjectTypesMap.put("impaledskeleton", 0.05d);
		}
		// Object only in sewers
		if ("sewer".equals(battleBoard.getEnvironmentType())) {
			staticObjectTypesMap.put("trashsewer", 0.5d);
		}
		
		// Objects only in caves and dungeons
		if ("cave".equals(battleBoard.getEnvironmentType())
				|| "dungeon".equals(battleBoard.getEnvironmentType())) {
			activableStaticObjectTypesMap.put("explosivebarrel", 0.5d);
			concentrationPoints = concentrationPoints + random.nextInt(3);
		}
		
		// Object only in swamps
		if ("swamp".equals(battleBoard.getEnvironmentType())) {
			activableStaticObjectTypesMap.put("swampwillow", 0.5d);
			activableStaticObjectTypesMap.put("toxicspores", 0.5d);
			// Example: the weights total 1.1, so a magic crystal is picked about 9% of the time.
			activableStaticObjectTypesMap.put("magiccrystal", 0.1d);
			concentrationPoints = concentrationPoints + random.nextInt(3);
		}

		// Object only in magic
		if ("magic".equals(battleBoard.getEnvironmentType())) {
			activableStaticObjectTypesMap.put("magiccrystal",
					1.00d);
			concentrationPoints = concentrationPoints + random.nextInt(3);
		}

		// Object only in lava
		if ("lava".equals(battleBoard.getEnvironmentType())) {
			// These two have equal weight, so each is picked half the time.
			activableStaticObjectTypesMap.put("lavaspire",
					1.00d);
			activableStaticObjectTypesMap.put("redcrystal",
					1.00d);
			concentrationPoints = concentrationPoints + random.nextInt(3);
		}

		// Adding individual objects in concentration points
		List<GameObject> staticGameObjectsToRemove = new LinkedList<GameObject>();
		for (int i = 0; i < concentrationPoints; i++) {
			int counter = 0;
			GameObject closestGameObject = null;
			Coordinates contentrationCoordinates;
			do {
				// Resamples until the point is at least 4 units from the nearest non-static
				// object. After 1000 tries, the last sample is used even if it is closer.
				counter++;
				// Samples x from width and y from height, keeping a 3 unit margin on each side
				// before snapping to the terrain.
				Point2D contentrationPoint = new Point2D.Double(random
						.nextDouble()
						* (battleBoard.getWidth() - 6.00f) + 3.00f, random
						.nextDouble()
						* (battleBoard.getHeight() - 6.00f) + 3.00f);
				// Snaps the sampled point onto the terrain area, because the rectangle sample can
				// fall outside the walkable shape.
				contentrationPoint = AreaHelper.closestPoint(contentrationPoint, battleBoardArea, 0.001d, 0.001d);
				contentrationCoordinates = new Coordinates(contentrationPoint);
				closestGameObject = GameObjectHelper.closestGameObject(
						contentrationCoordinates, battleBoard
								.getNonStaticGameObjects());
			} while (counter < 1000
					&& closestGameObject.distance2DTo(contentrationCoordinates) < 4.00f);
		
			
			// Draws from 1 to the maximum, and a coin flip then forces 1. With a maximum of 4, a
			// single object comes out 0.5 + 0.5 × 0.25 = 62.5% of the time.
			int staticObjectsCount = random.nextInt(maxStaticObjectsInConcentrationPoint) + 1;
			if (random.nextBoolean()) staticObjectsCount = 1;
			for (int j = 0; j < staticObjectsCount; j++) {
				String gameObjectType;
				GameObject gameObject;
				
				//Only singles objects can be activable
				if (staticObjectsCount==1 && random.nextBoolean()
						&& activableStaticObjectTypesMap.size() > 0) {
					// Reached only for a lone object, on a coin flip, and only when the activable
					// map has entries. A non-null type is therefore guaranteed here.
					gameObjectType = selectRandomObjectByWeight(activableStaticObjectTypesMap);

					gameObject = gameObjectFactory
							.createGameObject(gameObjectType, true);

					// Set coordinates
					gameObject.setCoordinates(contentrationCoordinates);
					gameObject.setRandomRotationRadians();
				} else {
					// Returns null when the common map is empty, as on magic and lava boards,
					// which reach here half the time because single objects only pick activable
					// types on a coin flip; no common object is placed then.
					gameObjectType = selectRandomObjectByWeight(staticObjectTypesMap);
					if (gameObjectType == null)
						continue;

					gameObject = gameObjectFactory
							.createGameObject(gameObjectType, true);

					// Set coordinates
					gameObject.setCoordinates(contentrationCoordinates);
					gameObject.setRandomRotationRadians();

						 
					// Only common objects go through refitGameObject; activable objects keep the
					// shared coordinates.
					GameObjectHelper.refitGameObject(gameObject, null, null, objectRegistry);
				}
					
				//Add object to the board
				try {
					BattleBoardEvent createEvent = gameEventFactory
							.createCreateGameObjectBoardEvent(gameObject);
					// If the event is rejected, the exception is swallowed and the object is not
					// added. It can still be queued for removal below.
					battleBoard.processEvent(createEvent);
				} catch (UnsupportedEventException ue) {
				}

				// A one-in-three chance per object, so about a third of the placed objects are
				// deleted again.
				if (random.nextInt(3) == 0)
					staticGameObjectsToRemove.add(gameObject);
			}
		}

		// Clean mess in some of them (crate, barrels, etc)
		try {
			BattleBoardEvent cleanMessEvent = gameEventFactory
					.createDeleteGameObjectBoardEvent(staticGameObjectsToRemove
							.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY));
			// An empty removal list still produces a delete event, with an empty array.
			battleBoard.processEvent(cleanMessEvent);
		} catch (UnsupportedEventException ue) {
		}
	}

	/**
	 * Create valuables (gold and items) in treasures and other decoration
	 * objects, also add spawn attributes
	 */
	public static void addTreasureLootAndPotionsRandomly(
			GameObject[] gameObjects, BattleBoard battleBoard) {

		logger.info("Adding random loot and potions to battle board ["
				+ battleBoard.getOriginalName() + "]");

		// Place some random items inside
		for (int i = 0; i < gameObjects.length; i++) {
			// Cleared before any attribute is read, so getActiveAttribute and hasActiveAttribute
			// see the current attributes.
			gameObjects[i].invalidateActiveAttributesCache();

			// Use sum of hashcodes to approximate a seed based on board and gameobject name
			int hashCode = FastMath.abs(gameObjects[i].hashCode()
					* battleBoard.getOriginalName().hashCode()
					+ gameObjects[i].getOriginalName().hashCode());

			/* Add Loot */
			double treasureChance = 0d;
			// The three type lists do not overlap, so at most one of these chances applies. The
			// dead check below overrides all of them.
			if (gameObjects[i].getType().equals("treasurechest")
					|| gameObjects[i].getType().equals("treasurechestmagic")) {
				treasureChance = 0.23d;
			}
			if (gameObjects[i].getType().equals("barrel")
					|| gameObjects[i].getType().equals("barrelempty")
					|| gameObjects[i].getType().equals("barrelwater")
					|| gameObjects[i].getType().equals("barrelgrain")
					|| gameObjects[i].getType().equals("vaseempty")
					|| gameObjects[i].getType().equals("vaseflowers")
					|| gameObjects[i].getType().equals("vasebig")
					|| gameObjects[i].getType().equals("vasedecorative")
					|| gameObjects[i].getType().equals("trashsewer")
					|| gameObjects[i].getType().equals("crate")
					|| gameObjects[i].getType().equals("grainbag")
					|| gameObjects[i].getType().equals("grainbags")
					|| gameObjects[i].getType().equals("sarcophagusbroken")
					|| gameObjects[i].getType().equals("sarcophagusmummy")
					|| gameObjects[i].getType().equals("beddouble")
					|| gameObjects[i].getType().equals("tablewooden")
					|| gameObjects[i].getType().equals("tablefancy")) {
				treasureChance = 0.04d;
			}
			if (gameObjects[i].getType().equals("crystalball")
					|| gameObjects[i].getType().equals("statuedragon")
					|| gameObjects[i].getType().equals("statuelampman")
					|| gameObjects[i].getType().equals("statuelizard")
					|| gameObjects[i].getType().equals("couchcorner")
					|| gameObjects[i].getType().equals("couch")
					|| gameObjects[i].getType().equals("impaledskeleton")
					|| gameObjects[i].getType().equals("weaponrack")) {
				treasureChance = 0.15d;
			}

			// Do not treasure dead objects
			if (gameObjects[i].isDead()) {
				treasureChance = 0d;
			}

			// Remove loot without gold
			Loot loot = (Loot) gameObjects[i].getActiveAttribute(Loot.TYPE);
			// Loot with no gold is dropped here, so cases 0 to 3 below can add fresh gold to the
			// object.
			if (loot != null && loot.getGold() <= 0){
				gameObjects[i].removeActiveAttribute(Loot.TYPE);
			}
			
			// Invalidated again so the hasActiveAttribute check below sees the removal.
			gameObjects[i].invalidateActiveAttributesCache();			
			
			if (treasureChance > 0d) {
				// Builds a modulus from the chance. For 0.23: (int) 17.39 + 1 = 18, so cases 0 to
				// 3 give gold (4 in 18), cases 5 to 8 valuables and cases 9 to 14 potions, while 4
				// and 15 to 17 give nothing. For 0.04 the modulus is 101, and for 0.15 it is 27.
				int treasureHashcode = ((int) (4d / treasureChance)) + 1;
				switch (hashCode % treasureHashcode) {
				case 0:
				case 1:
				case 2:
				case 3:
					if (!gameObjects[i].hasActiveAttribute(Loot.TYPE)) // Random
																		// gold
					{
						// The gold amount ranges from 3 to 17.
						gameObjects[i].addActiveAttribute(new Loot(
								(hashCode % 15) + 3));
					}
					break;
				case 5:
					gameObjects[i].addActiveAttribute(new SilverBarItem());
					break;
				case 6:
					gameObjects[i].addActiveAttribute(new PearlItem());
					break;
				case 7:
					gameObjects[i].addActiveAttribute(new RubyItem());
					break;
				case 8:
					gameObjects[i].addActiveAttribute(new GoldBarItem());
					break;
				case 9:
				case 10:
				case 11:
				case 12:
				case 13:
				case 14:
					// Add random potion
					gameObjects[i].removeActiveAttribute(LifePotionItem.TYPE);
					gameObjects[i].removeActiveAttribute(AntidotePotionItem.TYPE);
					gameObjects[i].removeActiveAttribute(SpeedPotionItem.TYPE);
					gameObjects[i].removeActiveAttribute(StrengthPotionItem.TYPE);
					gameObjects[i].removeActiveAttribute(MagicPotionItem.TYPE);
					// Adds the name hash a second time, so the potion pick does not simply follow
					// the treasure case. Example: hashCode 10 plus a name hash of 7 gives 17, and
					// 17 % 5 = 2, a speed potion.
					int potionHashCode = FastMath
							.abs(hashCode
									+ gameObjects[i].getOriginalName()
											.hashCode());
					switch (potionHashCode % 5) {
					case 0:
						gameObjects[i].addActiveAttribute(new LifePotionItem());
						break;
					case 1:
						gameObjects[i]
								.addActiveAttribute(new AntidotePotionItem());
						break;
					case 2:
						gameObjects[i]
								.addActiveAttribute(new SpeedPotionItem());
						break;
					case 3:
						gameObjects[i]
								.addActiveAttribute(new StrengthPotionItem());
						break;
					case 4:
						gameObjects[i].addActiveAttribute(new MagicPotionItem());
						break;
					}
					break;
				}
			}

			
			// Set some objects to spawn monsters
			if ((gameObjects[i].getType().equals("barrel")
					|| gameObjects[i].getType().equals("barrelempty")
					|| gameObjects[i].getType().equals("barrelwater") 
					|| gameObjects[i].getType().equals("barrelgrain") 
					|| gameObjects[i].getType().equals("trashsewer") 
					|| gameObjects[i].getType().equals("crate") 
					|| gameObjects[i].getType().equals("grainbag") 
					|| gameObjects[i].getType().equals("grainbags"))
					&& !gameObjects[i].hasSpawnOnDeathAttribute()
					&& ((hashCode % 12) == 0 || (gameObjects[i].hasItemAttributes() && (hashCode % 4) == 0))) {
				// Spawn slimes and rats by default
				if ((hashCode % 3) == 0) {
					// Reached for barrels, crates, grain bags and sewer trash with no existing
					// spawn attribute, when hashCode % 12 is 0, or hashCode % 4 is 0 for objects
					// holding items. About a third of those get slimes and the rest giant rats.
					gameObjects[i].addActiveAttribute(new SpawnSlimeOnDeath());
				} else {
					gameObjects[i]
							.addActiveAttribute(new SpawnGiantRatOnDeath());
				}
			}

			
			// Invalidated after the additions so later readers see the new loot and spawn
			// attributes.
			gameObjects[i].invalidateActiveAttributesCache();
		}
	}


	/** Selects a random key, weighted by its value */
	private static final <T> T selectRandomObjectByWeight(
			Map<T, Double> weightMap) {
		// An empty map yields null; callers check the map size or the result before use.
		if (weightMap.size() == 0) {
			return null;
		}
		double totalWeights = 0d;

		// Sum weights
		for (Map.Entry<T, Double> pair : weightMap.entrySet()) {
			// The weights need not sum to 1. The threshold below is drawn from 0 up to, but not
			// including, this total.
			totalWeights += pair.getValue();
		}

		// Select one object
		double weightThreshold = random.nextDouble() * totalWeights;

		// Traverse weights map and substract weights
		for (Map.Entry<T, Double> pair : weightMap.entrySet()) {
			// Example: with crate 6 and barrel 2, a threshold of 7 visited crate first becomes 1,
			// still above 0, then -1 at barrel, which is picked. The visit order follows HashMap
			// iteration.
			weightThreshold -= pair.getValue();

			// Check if we have arrived to the threshold
			if (weightThreshold <= 0) {
				return pair.getKey();
			}
		}

		// Fallback (random)
		Object[] objects = weightMap.keySet().toArray();
		// Reached only if rounding leaves the threshold just above zero after every weight has
		// been subtracted. A key is then picked uniformly.
		return (T) objects[random.nextInt(objects.length)];
	}
}
