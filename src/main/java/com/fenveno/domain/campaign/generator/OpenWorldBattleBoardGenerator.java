/*
 * Builds the battle board for an open-world encounter: it makes AI teams, fits them onto a
 * template board's deploy slots, scatters static props, and hands out loot.
 * createTeamObjectsRandom builds uniquely named AI teams, and createBattleBoardOpenWorld then
 * takes those teams and a board. That method matches each team to a deploy slot and places its
 * units in a wedge formation, then rebuilds the deploy areas and turn order. Only after the teams
 * are placed does it run the static-object, static-treasure and unit-loot passes, because prop
 * placement measures distance to the placed units. Every method shares the one static Random and
 * changes the board only through processed board events.
 */
package com.fenveno.domain.campaign.generator;

import com.fenveno.awt.geom.Point2D;
import com.fenveno.awt.geom.Rectangle2D;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.ValuesMap;
import com.fenveno.domain.attribute.AntidotePotionItem;
import com.fenveno.domain.attribute.CampaignBonusExperiencePoints;
import com.fenveno.domain.attribute.Construct;
import com.fenveno.domain.attribute.EarthQuakeGlobal;
import com.fenveno.domain.attribute.GoldBarItem;
import com.fenveno.domain.attribute.HeroismPotionItem;
import com.fenveno.domain.attribute.ImprovedLifePotionItem;
import com.fenveno.domain.attribute.LifePotionItem;
import com.fenveno.domain.attribute.MagicPotionItem;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.PearlItem;
import com.fenveno.domain.attribute.RandomItem;
import com.fenveno.domain.attribute.ResistancePotionItem;
import com.fenveno.domain.attribute.RubyItem;
import com.fenveno.domain.attribute.SilverBarItem;
import com.fenveno.domain.attribute.SpawnGiantRatOnDeath;
import com.fenveno.domain.attribute.SpawnMimicOnDeath;
import com.fenveno.domain.attribute.SpawnSlimeOnDeath;
import com.fenveno.domain.attribute.SpeedPotionItem;
import com.fenveno.domain.attribute.StrengthPotionItem;
import com.fenveno.domain.attribute.VolcanoGlobal;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.domain.formation.base.Formation;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.geometry.TransferableArea;
import com.fenveno.domain.geometry.helper.AreaHelper;
import com.fenveno.domain.helper.BattleBoardHelper;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.domain.helper.ObjectHelper;
import com.fenveno.domain.multiplayer.FactionObject;
import com.fenveno.domain.multiplayer.TeamObject;
import com.fenveno.domain.multiplayer.factory.FactionObjectFactory;
import com.fenveno.engine.battle.helper.TeamExpert;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.exception.CannotBuildAITeamObjectException;
import com.fenveno.exception.CannotGenerateBattleBoardException;
import com.fenveno.exception.UnsupportedEventException;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.RandomHelper;
import com.fenveno.utils.StringHelper;
import com.bric.geom.AreaX;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.commons.math3.util.FastMath;

/**
 * Stateless helper with only static members; each board it builds carries its own object registry
 * and factories.
 */
public class OpenWorldBattleBoardGenerator {

	/**
	 * The class logger.
	 */
	private static final Logger logger = LoggerFactory.getLogger(OpenWorldBattleBoardGenerator.class.getSimpleName());

	/**
	 * Random instance.
	 */
	static final Random random = RandomHelper.createRandom();

	/**
	 * Creates teams with random forces from factionTypes using the gold and size limits provided.
	 * Configures team names so that team names are unique.
	 * 
	 * @param existingTeamNames - list of existing team names
	 * @param teamsNum - teams number
	 * @param teamSizeLimit - team size limit for each team to use
	 * @param teamGoldLimit - team gold limit for each team to use
	 * @param environmentType - environmentType for resulting forces; chosen randomly if null.
	 * @param factionTypes  - Team faction types; chosen randomly if null.
	 * @param campaignData - campaign data used when choosing random faction types.
	 * 
	 * @return teamObjects array
	 * @throws CannotBuildAITeamObjectException
	 */
	public static TeamObject[] createTeamObjectsRandom(String[] existingTeamNames, int teamsNum, int teamSizeLimit, int teamGoldLimit, String environmentType, String[] factionTypes, CampaignTransferableData campaignData) throws CannotBuildAITeamObjectException {

		// A null environment is resolved before the faction loop, so every randomly chosen faction
		// uses the same environment.
		if (environmentType == null) {
			environmentType = OpenWorldLocationGenerator.getEnvironmentTypeRandom();
		}
		// A faction is chosen per team using the gold limit and campaign data, so teams in one
		// call may have different factions.
		if (factionTypes == null) {
			factionTypes = new String[teamsNum];
			for (int i = 0; i < teamsNum; i++) {
				factionTypes[i] = OpenWorldLocationGenerator.getFactionTypeRandom(environmentType, teamGoldLimit, campaignData);
			}
		} else {
			// A supplied faction array must have exactly one entry per team; a mismatch fails
			// before any team is built.
			if (factionTypes.length != teamsNum) {
				throw new IllegalArgumentException("teamNum must be equal to factionTypes size");
			}
		}

		// When teamsNum is 0 the loop does not run and an empty array is returned.
		TeamObject[] teamObjects = new TeamObject[teamsNum];

		// The names passed in seed the set, so generated names never collide with them or with
		// names made earlier in this call.
		Set<String> teamNames = new HashSet<>(Arrays.asList(existingTeamNames));

		for (int i = 0; i < teamsNum; i++) {
			teamObjects[i] = TeamExpert.buildAITeamObject(teamGoldLimit, teamSizeLimit, factionTypes[i]);

			String teamName;
			// A name is drawn again until it is unused; the loop only ends when the generator
			// returns a name not yet in the set.
			do {
				teamName = TeamExpert.generateControllerNameRandom(teamObjects[i].getGameObjects());
			} while (teamNames.contains(teamName));

			teamObjects[i].setName(teamName);
			// The chosen name also becomes the team id of every game object in the team, and the
			// board later keys teams by this name.
			teamObjects[i].updateGameObjectsTeamId(teamName);
			
			// The name is added only after the team is fully configured, so the next iteration
			// checks against it.
			teamNames.add(teamName);
		}
		
		return teamObjects;
	}
	
	/**
	 * The caller must supply teams with distinct names, for example from createTeamObjectsRandom;
	 * a duplicate makes the method throw before the board changes. The board's existing teams act
	 * as deploy-slot templates that are replaced by the given teams.
	 */
	public static BattleBoard createBattleBoardOpenWorld(BattleBoard battleBoard, TeamObject[] teamObjects) throws CannotGenerateBattleBoardException {
		// Both factories are built with 0L and registered below, so the helper methods look them
		// up through the registry instead of taking them as parameters.
		GameEventFactory gameEventFactory = new GameEventFactory(0L);
		GameObjectFactory gameObjectFactory = new GameObjectFactory(0L);

		Set<String> teamIdsSet = new HashSet<>();
		for (TeamObject teamObject : teamObjects) {
			String teamName = teamObject.getName();
			if (!teamIdsSet.add(teamObject.getName())) {
				throw (new CannotGenerateBattleBoardException("Cannot generate random battle board: Duplicated team name [" + teamName + "]"));
			}
		}

		ObjectRegistry objectRegistry = new ObjectRegistry();
		objectRegistry.registerBattleBoard(battleBoard);
		objectRegistry.registerGameEventFactory(gameEventFactory);
		objectRegistry.registerGameObjectFactory(gameObjectFactory);

		Map<String, String> teamIdsColorsMap = new HashMap<>();
		for (TeamObject teamObject : teamObjects) {
			FactionObject faction = FactionObjectFactory.loadFactionObject(teamObject.getFactionType());

			String teamColor = null;
			// Earlier teams in the array get first pick: a team takes its faction's first default
			// color that no earlier team holds.
			for (String color : faction.getDefaultColors()) {
				if (!teamIdsColorsMap.values().contains(color)) {
					teamColor = color;
					break;
				}
			}

			// When all of a faction's default colors are taken, the team reuses the first one, so
			// two teams can then share a color.
			if (teamColor == null) {
				teamColor = faction.getDefaultColors().get(0);
			}

			teamIdsColorsMap.put(teamObject.getName(), teamColor);
			teamObject.updateGameObjectsColor(teamColor);
		}

		String[] battleBoardTeamIds = battleBoard.getTeamIds();
		// The team ids are filtered against Neutrals; the ids that remain are the slots teams are
		// matched to below.
		battleBoardTeamIds = ArrayHelper.filterByEquals(battleBoardTeamIds, "Neutrals", true);

		Map<String, Double> teamIdsInitialRotationRadiansMap = new HashMap<>();
		Map<String, Coordinates> teamIdsInitialCoordinatesMap = new HashMap<>();
		Map<String, AreaX> teamIdsDeployAreasMap = new HashMap<>();
		Map<String, Point2D> teamIdsDeployAreaMiddlesMap = new HashMap<>();

		// The slot data below is captured under the old slot ids before the board's teams are
		// renamed and cleared, which is why later lookups use the old id.
		for (String teamId : battleBoardTeamIds) {
			GameObject[] gameObjects = battleBoard.getGameObjects(true, teamId);
			// A slot with no game objects has no rotation to copy, so generation stops with an
			// exception.
			if (gameObjects.length == 0) {
				throw (new CannotGenerateBattleBoardException("Cannot generate random battle board: no game objects for team [" + teamId + "]"));
			}
			// Sorting by id makes the rotation taken from gameObjects[0] the same on every run for
			// the same board.
			GameObjectHelper.sortById(gameObjects);

			AreaX deployArea = new AreaX(battleBoard.getDeployArea(teamId));
			teamIdsDeployAreasMap.put(teamId, deployArea);

			// The approximate middle of the deploy area is the formation anchor and the reference
			// point for slot matching.
			Point2D midlePoint = AreaHelper.approximateMiddlePoint(deployArea);
			teamIdsDeployAreaMiddlesMap.put(teamId, midlePoint);

			teamIdsInitialRotationRadiansMap.put(teamId, gameObjects[0].getRotationRadians());
			teamIdsInitialCoordinatesMap.put(teamId, new Coordinates(midlePoint));
		}

		Map<String, TeamObject> teamIdsTeamObjectsMap = new HashMap<>();
		Map<String, String> newTeamIdsMap = new HashMap<>();
		List<String> teamsTurnQueueList = new ArrayList<>();

		List<String> availableBattleBoardTeamsList = new ArrayList<>(Arrays.<String>asList(battleBoardTeamIds));
		Point2D previousDeployAreaMiddle = null;
		// The first team gets a random slot, and each later team gets the free slot whose middle
		// is farthest from the previous team's. Example: with middles A(0,0), B(10,0) and C(3,4),
		// if the first team draws B, the next team gets A (distance 10 against about 8.06 for C),
		// and the third gets C.
		for (TeamObject teamObject : teamObjects) {
			// Match teams based on max distance from previous deployment area.
			String selectedTeamId = null;
			if (availableBattleBoardTeamsList.size() > 0) {
				if (previousDeployAreaMiddle == null) {
					int index = random.nextInt(availableBattleBoardTeamsList.size());
					selectedTeamId = availableBattleBoardTeamsList.get(index);
				} else {
					double maxDistance = Double.MIN_VALUE;
					for (String teamId : availableBattleBoardTeamsList) {
						Point2D deployAreaMiddle = teamIdsDeployAreaMiddlesMap.get(teamId);
						double distance = previousDeployAreaMiddle.distance(deployAreaMiddle);
						if (distance > maxDistance) {
							selectedTeamId = teamId;
							maxDistance = distance;
						}
					}
				}
			}
			// When there are more teams than slots, matching stops and the remaining teams are
			// left off the board and out of the turn order.
			if (selectedTeamId == null) {
				break;
			}

			availableBattleBoardTeamsList.remove(selectedTeamId);
			previousDeployAreaMiddle = teamIdsDeployAreaMiddlesMap.get(selectedTeamId);

			teamIdsTeamObjectsMap.put(selectedTeamId, teamObject);

			newTeamIdsMap.put(selectedTeamId, teamObject.getName());
			// The turn order follows the teams' order in the input array, counting matched teams
			// only.
			teamsTurnQueueList.add(teamObject.getName());

		}
		// The old slot ids are renamed to team names before the board's objects and teams are
		// cleared, and every later step places objects under the new names.
		BattleBoardHelper.updateTeamIds(battleBoard, newTeamIdsMap);
		battleBoard.clearGameObjectsAndTeams();

		// Each matched team is placed with its slot's original rotation, its deploy-area middle
		// and its deploy area.
		for (String teamId : newTeamIdsMap.keySet()) {
			TeamObject teamObject = teamIdsTeamObjectsMap.get(teamId);
			if (teamId == null) {
				continue;
			}

			double initialRotation = teamIdsInitialRotationRadiansMap.get(teamId);
			Coordinates initialCoordinates = teamIdsInitialCoordinatesMap.get(teamId);
			AreaX deployArea = teamIdsDeployAreasMap.get(teamId);
			addGameObjectsOnDeployAreaInFormation(teamObject.getGameObjects(), initialRotation, initialCoordinates, deployArea, objectRegistry);
		}

		try {
			// The turn order is set through a board event; the event is always supported here, so
			// the exception is ignored.
			battleBoard.processEvent(gameEventFactory.createUpdateGameTeamsTurnOrderBoardEvent(teamsTurnQueueList.toArray(StringHelper.STRINGS_EMPTYARRAY)));
		} catch (UnsupportedEventException e) {
			// Should never happen;
		}

		// The deploy areas are rebuilt under the new team names, and areas of slots that got no
		// team are dropped.
		battleBoard.clearDeployAreas();
		for (Map.Entry<String, String> teamIdAndName : newTeamIdsMap.entrySet()) {
			AreaX deployArea = teamIdsDeployAreasMap.get(teamIdAndName.getKey());
			battleBoard.addDeployArea(teamIdAndName.getValue(), TransferableArea.createTransferableArea(deployArea, false));
		}
		logger.debug("Generated deploy areas = " + battleBoard.getDeployAreasMap());

		// This must run after the teams are placed, because prop spots are rejected when they are
		// close to non-static objects.
		addStaticGameObjectsRandomly(objectRegistry);

		// Treasure goes to static objects and loot to units, each pass filtering the board's full
		// object list by isStatic.
		addTreasureLootAndPotionsToStaticObjectsRandomly(battleBoard.getGameObjects());
		addLootAndItemsToNonStaticObjectsRandomly(battleBoard.getGameObjects());

		return battleBoard;
	}

	/**
	 * Each unit is placed on a deep clone, so the TeamObject's own objects stay unchanged.
	 * Artillery units use the artillery wedge map and all others use the melee wedge map.
	 */
	private static void addGameObjectsOnDeployAreaInFormation(GameObject[] gameObjects, double initialRotation, Coordinates initialCoordinates, AreaX deployArea, ObjectRegistry objectRegistry) {

		long start = System.currentTimeMillis();

		logger.debug("Adding game objects in formation");
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		GameObjectFactory gameObjectFactory = objectRegistry.lookupGameObjectFactory();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		// Both wedge maps are built once per team around the same anchor, rotation and 0.28
		// factor, then deep-cloned, and all units of the team share them.
		ValuesMap meleeFormationInfluenceMap = Formation.WEDGE_MELEE_FORMATION.getValuesMap(initialCoordinates, 0.28, initialRotation).deepClone();
		ValuesMap artilleryFormationInfluenceMap = Formation.WEDGE_ARTILLERY_FORMATION.getValuesMap(initialCoordinates, 0.28, initialRotation).deepClone();

		// Sorting by artillery decides which group claims the best formation spots first.
		GameObjectHelper.sortByArtillery(gameObjects);

		for (GameObject gameObject : gameObjects) {
			GameObject gameObjectClone = gameObject.deepClone();

			// Each candidate area is the object's placement area cut down to the deploy area, so
			// the chosen spot lies inside the team's slot.
			AreaX placementArea = GameObjectHelper.createTeleportationArea(gameObjectClone, null, gameObjectClone.getSize(), objectRegistry);
			placementArea.intersect(deployArea);
			// Each clone gets a fresh id from the board's factory, because the team's objects may
			// carry ids that clash with others.
			gameObjectClone.setId(gameObjectFactory.getNextGameObjectId());
			gameObjectClone.setRotationRadians(initialRotation);

			boolean artilleryFlag = TeamExpert.evaluateIsArtillery(gameObjectClone);

			ValuesMap formationInfluenceMap;
			if (artilleryFlag) {
				formationInfluenceMap = artilleryFormationInfluenceMap;
			} else {
				formationInfluenceMap = meleeFormationInfluenceMap;
			}

			// Selecting the highest value.
			Coordinates newCoordinates = formationInfluenceMap.getHighestValueCoordinatesOnArea(placementArea, initialCoordinates, true, true);
			// When no spot on the area has a value, the unit falls back to the deploy-area middle,
			// and refitGameObject below then adjusts it within the deploy area.
			if (newCoordinates == null) {
				newCoordinates = initialCoordinates;
			}
			gameObjectClone.setCoordinates(newCoordinates);

			GameObjectHelper.refitGameObject(gameObjectClone, null, deployArea, objectRegistry);

			try {
				battleBoard.processEvent(gameEventFactory.createCreateGameObjectBoardEvent(gameObjectClone));
			} catch (UnsupportedEventException e) {
				// Should never happen;
			}
		}
		long end = System.currentTimeMillis();

		logger.debug("Added " + gameObjects.length + " game objects in formation in " + (end - start) + "ms");
	}
	
	/**
	 * Scatters props around random concentration points that snap to sampled terrain-area points.
	 * The environment type chooses the weighted prop types, and some environments also get a
	 * global event.
	 */
	private static void addStaticGameObjectsRandomly(ObjectRegistry objectRegistry) {
		long start = System.currentTimeMillis();

		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		GameObjectFactory gameObjectFactory = objectRegistry.lookupGameObjectFactory();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		logger.debug("Adding static objects to battle board [" + battleBoard.getOriginalName() + "]");

		Map<String, Double> terrainEdgeObjectTypesMap = new HashMap<>();
		Map<String, Double> activeObjectTypesMap = new HashMap<>();

		AreaX battleBoardArea = battleBoard.getTerrainArea();
		double battleBoardAreaSize = AreaHelper.approximateArea(battleBoardArea, 0.25);
		Rectangle2D battleBoardRectable = new Rectangle2D.Double(0, 0, battleBoard.getWidth(), battleBoard.getHeight());

		Point2D[] battleBoardAreaPoints = AreaHelper.getPointsWithDistance(battleBoardArea, 0.25, 0.1);

		// The point count is the terrain size divided by 8000, rounded, plus 0 to 2, then clamped
		// to 5..12. For example, size 60000 gives round(7.5)=8, so 8 to 10 points. Some
		// environments add up to 2 more after the clamp, so the final count can be above 12.
		int concentrationPoints = ((int) FastMath.round(battleBoardAreaSize / 8000)) + random.nextInt(3);
		concentrationPoints = FastMath.max(5, FastMath.min(concentrationPoints, 12));
		// Example: size 60000 gives round(2.4 + 1) = 3 props at most per point; the cap is always
		// 4.
		int maxStaticObjectsInConcentrationPoint = FastMath.min(4, ((int) FastMath.round(battleBoardAreaSize / 25_000 + 1)));

		// Normal objects with low weight for terrain edges
		terrainEdgeObjectTypesMap.put("crate", 0.00001);
		terrainEdgeObjectTypesMap.put("barrel", 0.00001);
		terrainEdgeObjectTypesMap.put("treasurechest", 0.15);
		terrainEdgeObjectTypesMap.put("treasurechestmagic", 0.15 / 10.0);

		// In magic and lava boards only the treasure chests and near-zero entries stay in the edge
		// table, apart from the environment-specific additions below.
		if ("magic".equals(battleBoard.getEnvironmentType()) || "lava".equals(battleBoard.getEnvironmentType())) {
			// No more static objects
		} else {
			terrainEdgeObjectTypesMap.put("crate", 4.00);
			terrainEdgeObjectTypesMap.put("grainbag", 1.0);
			terrainEdgeObjectTypesMap.put("grainbags", 0.5);
			terrainEdgeObjectTypesMap.put("barrel", 1.5);
			terrainEdgeObjectTypesMap.put("barrelempty", 1.5);
			if (!"desert".equals(battleBoard.getEnvironmentType())) {
				terrainEdgeObjectTypesMap.put("barrelwater", 0.5);
				terrainEdgeObjectTypesMap.put("barrelgrain", 0.25);
			}
		}

		if ("forest".equals(battleBoard.getEnvironmentType()) || "desert".equals(battleBoard.getEnvironmentType())) {
			activeObjectTypesMap.put("wyverneggs", 0.25);
			activeObjectTypesMap.put("waspnest", 0.5);
		}

		if ("cave".equals(battleBoard.getEnvironmentType()) || "dungeon".equals(battleBoard.getEnvironmentType())) {
			terrainEdgeObjectTypesMap.put("vaseempty", 0.5);
			terrainEdgeObjectTypesMap.put("vasebig", 0.5);
			terrainEdgeObjectTypesMap.put("vasedecorative", 0.1);
			terrainEdgeObjectTypesMap.put("jug", 0.1);
			terrainEdgeObjectTypesMap.put("firestand", 1.0);
			terrainEdgeObjectTypesMap.put("impaledskeleton", 0.1);
			terrainEdgeObjectTypesMap.put("lightningball", 0.25);
		}

		if ("sewer".equals(battleBoard.getEnvironmentType())) {
			terrainEdgeObjectTypesMap.put("trashsewer", 0.5);
		}

		if ("desert".equals(battleBoard.getEnvironmentType())) {
			activeObjectTypesMap.put("giantscorpion", 1.5);
			terrainEdgeObjectTypesMap.put("cactus", 1.0);
			terrainEdgeObjectTypesMap.put("cactustall", 1.0);
		}

		// Cave, dungeon and village boards also get up to 2 extra concentration points.
		if ("cave".equals(battleBoard.getEnvironmentType()) || "dungeon".equals(battleBoard.getEnvironmentType()) || "village".equals(battleBoard.getEnvironmentType())) {
			terrainEdgeObjectTypesMap.put("explosivebarrel", 1.5);
			concentrationPoints += random.nextInt(3);
		}

		if ("swamp".equals(battleBoard.getEnvironmentType())) {
			activeObjectTypesMap.put("toxicspores", 3.0);
			activeObjectTypesMap.put("waspnest", 0.1);
			activeObjectTypesMap.put("wyverneggs", 0.5);
			terrainEdgeObjectTypesMap.put("swampflower", 1.0);
			terrainEdgeObjectTypesMap.put("swampwillow", 0.5);
			terrainEdgeObjectTypesMap.put("magiccrystal", 0.25);
			concentrationPoints += random.nextInt(3);
		}

		if ("magic".equals(battleBoard.getEnvironmentType())) {
			activeObjectTypesMap.put("magiccrystal", 4.0);
			terrainEdgeObjectTypesMap.put("magiccrystal", 4.0);
		}

		if ("lava".equals(battleBoard.getEnvironmentType())) {
			activeObjectTypesMap.put("lavaspire", 1.0);
			terrainEdgeObjectTypesMap.put("redcrystal", 1.0);
			concentrationPoints += random.nextInt(3);
		}

		List<GameObject> staticGameObjectsToRemove = new ArrayList<>();
		Set<Coordinates> usedContentrationCoordinates = new HashSet<>();
		for (int i = 0; i < concentrationPoints; i++) {
			GameObject closestGameObject = null;
			Coordinates contentrationCoordinates = null;
			int counter = 0;
			// A spot is retried up to 20 times. It is accepted once a non-static object exists and
			// lies at least 5 away from it; after 20 attempts the last spot is used as it is.
			do {
				counter++;

				// Up to 5 random points are tried, each snapped to the nearest sampled terrain
				// point, and a point within 11 of an already used spot is rejected. If all 5 are
				// rejected, the last snapped point is kept.
				for (int j = 0; j < 5; j++) {
					Point2D contentrationPoint = battleBoard.getRandomPointForGameObjectPlacement(random);
					contentrationCoordinates = AreaHelper.closestCoordinatesOrNull(new Coordinates(contentrationPoint), battleBoardAreaPoints);

					if (contentrationCoordinates == null) {
						continue;
					}

					boolean tooCloseToOtherConcentrationCoordinates = false;

					for (Coordinates contentrationCoordinatesTmp : usedContentrationCoordinates) {
						if (contentrationCoordinates.distance2DTo(contentrationCoordinatesTmp) < 11) {
							tooCloseToOtherConcentrationCoordinates = true;
							break;
						}
					}

					if (!tooCloseToOtherConcentrationCoordinates) {
						break;
					}
				}
				
				closestGameObject = GameObjectHelper.closestGameObject(contentrationCoordinates, battleBoard.getNonStaticGameObjects());
			} while (counter < 20 && (closestGameObject == null || closestGameObject.distance2DTo(contentrationCoordinates) < 5));

			// The count is 1 to maxStaticObjectsInConcentrationPoint, but half the time it is
			// forced to 1, which favours single props.
			int staticObjectsCount = random.nextInt(maxStaticObjectsInConcentrationPoint) + 1;
			if (random.nextBoolean()) {
				staticObjectsCount = 1;
			}
			
			for (int j = 0; j < staticObjectsCount; j++) {
				GameObject gameObject;

				// Active objects such as nests or spawners appear only at single-prop spots, on a
				// coin flip, and only if this environment defined any.
				if (staticObjectsCount == 1 && random.nextBoolean() && activeObjectTypesMap.size() > 0) {
					String gameObjectType = ObjectHelper.selectRandomObjectByWeight(activeObjectTypesMap);
					if (gameObjectType == null) {
						continue;
					}

					gameObject = gameObjectFactory.createGameObject(gameObjectType, true);

					gameObject.setCoordinates(contentrationCoordinates);
					gameObject.setRandomRotationRadians();
				} else {
					String gameObjectType = ObjectHelper.selectRandomObjectByWeight(terrainEdgeObjectTypesMap);
					if (gameObjectType == null) {
						continue;
					}

					gameObject = gameObjectFactory.createGameObject(gameObjectType, true);

					gameObject.setCoordinates(contentrationCoordinates);
					gameObject.setRandomRotationRadians();

					// Only edge props are refitted, so several props at one spot spread out, while
					// active objects stay on the exact spot.
					GameObjectHelper.refitGameObject(gameObject, null, null, objectRegistry);
				}

				if ("explosivebarrel".equals(gameObject.getType())) {
					// Explosive barrels point near -π/2, give or take 1/8 radian.
					gameObject.setRotationRadians(-Math.PI / 2 + (random.nextDouble() - 0.5) / 4.0);
				}

				if ("treasurechest".equals(gameObject.getType()) || "treasurechestmagic".equals(gameObject.getType()) || "lightningball".equals(gameObject.getType())) {
					// The object first faces the nearest terrain point, then turns by π so it
					// faces away from it.
					Coordinates nearestWallPoint = AreaHelper.closestCoordinatesOrNull(gameObject.getCoordinates(), battleBoardAreaPoints);
					if (nearestWallPoint != null) {
						gameObject.setRotationRadiansTo(nearestWallPoint);
						gameObject.setRotationRadians(gameObject.getRotationRadians() - Math.PI);
					}
				}
				
				// The spot is recorded even if the object is later left out or deleted, so no
				// later spot is made within 11 of it.
				usedContentrationCoordinates.add(contentrationCoordinates);

				if ("swampwillow".equals(gameObject.getType()) || "swampflower".equals(gameObject.getType()) || "giantscorpion".equals(gameObject.getType()) || "lightningball".equals(gameObject.getType())) {
					gameObject.addActiveAttribute(new Passive(true, 8.0));
				}
				
				// Objects outside the board rectangle are never created. Once a magic chest is
				// placed, its type is dropped from both tables, so one call places at most one.
				if (battleBoardRectable.contains(gameObject.getCoordinates().getPoint2D(1.0))) {
					if ("treasurechestmagic".equals(gameObject.getType())) {
						activeObjectTypesMap.remove("treasurechestmagic");
						terrainEdgeObjectTypesMap.remove("treasurechestmagic");
					}
					try {
						battleBoard.processEvent(gameEventFactory.createCreateGameObjectBoardEvent(gameObject));
					} catch (UnsupportedEventException e) {
						// Should never happen
					}
				}
				
				// About a third of generated objects are queued for removal, including some that
				// were never placed; they are deleted in one event after the loop.
				if (random.nextInt(3) == 0) {
					staticGameObjectsToRemove.add(gameObject);
				}
			}
		}
		
		try {
			battleBoard.processEvent(gameEventFactory.createDeleteGameObjectBoardEvent(staticGameObjectsToRemove.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY)));
		} catch (UnsupportedEventException e1) {
			// Should never happen
		}
		
		// The logged count is taken after the deletions, and it counts every object under the
		// Neutrals id, not only the props added here.
		int staticGameObjectsCount = battleBoard.getGameObjects(true, "Neutrals").length;
		
		// Cave boards get an earthquake global 1 time in 4, and lava boards get a volcano global 1
		// time in 3.
		if ("cave".equals(battleBoard.getEnvironmentType()) && random.nextInt(4) == 0) {
			try {
				battleBoard.processEvent(gameEventFactory.createAddGlobalAttributesBoardEvent(new EarthQuakeGlobal()));
			} catch (UnsupportedEventException e) {
				// Should never happen
			}
		}

		if ("lava".equals(battleBoard.getEnvironmentType()) && random.nextInt(3) == 0) {
			try {
				battleBoard.processEvent(gameEventFactory.createAddGlobalAttributesBoardEvent(new VolcanoGlobal()));
			} catch (UnsupportedEventException e) {
				// Should never happen
			}
		}

		long end = System.currentTimeMillis();

		logger.debug(
				"Added " + staticGameObjectsCount + " static game objects in " + (end - start)
						+ "ms\n  Battle Board = [" + battleBoard.getOriginalName() + "]"
						+ "\n  Battle Board terrain size = " + battleBoardAreaSize
						+ "\n  Concentration Points = " + concentrationPoints
						+ "\n  Max Static Objects In Concentration Point = " + maxStaticObjectsInConcentrationPoint
						+ "\n");
	}
	
	/**
	 * Living units that are not static always have their attribute cache invalidated, whether or
	 * not they received loot or items.
	 */
	private static void addLootAndItemsToNonStaticObjectsRandomly(GameObject[] gameObjects) {

		long start = System.currentTimeMillis();

		logger.debug("Adding random loot and potions to non-static objects");

		for (int i = 0; i < gameObjects.length; i++) {
			if (gameObjects[i].isStatic() || gameObjects[i].isDead()) {
				continue;
			}

			if (Dice.checkSuccess(0.40)) {
				gameObjects[i].addLoot();
			}
			
			// Constructs never receive items. Other units get items 15% of the time, with a budget
			// of 100 plus the unit's price times a value from 0.5 up to 1.5. For example, price
			// 200 gives a budget of 200 to 400. Item level is capped at 2, or at 3 with 20%
			// chance, and a bonus experience attribute is added.
			if (!gameObjects[i].hasActiveAttribute(Construct.TYPE) && Dice.checkSuccess(0.15)) {
				int totalItemsCost = 100 + (int)(gameObjects[i].getDefaultPrice() * (random.nextDouble() + 0.5));

				int maxItemLevel = 2;
				if (Dice.checkSuccess(0.20)) {
					maxItemLevel = 3;
				}
				
				TeamExpert.addItemsToGameObject(gameObjects[i], totalItemsCost, 1, maxItemLevel);
				gameObjects[i].addActiveAttribute(new CampaignBonusExperiencePoints());
			}

			gameObjects[i].invalidateActiveAttributesCache();
		}

		long end = System.currentTimeMillis();

		logger.debug("Added random loot and potions to non-static objects in " + (end - start) + "ms");
	}

	/**
	 * Static props get rewards from a per-object roll that mixes the object's hash, its name hash
	 * and a random int. The type sets how many remainder buckets exist, and chests and some
	 * barrel-like types also get fixed extras or spawn attributes.
	 */
	private static void addTreasureLootAndPotionsToStaticObjectsRandomly(GameObject[] gameObjects) {

		long start = System.currentTimeMillis();

		logger.debug("Adding random loot and potions to static objects");

		for (int i = 0; i < gameObjects.length; i++) {
			if (!gameObjects[i].isStatic() || gameObjects[i].isDead()) {
				continue;
			}

			gameObjects[i].invalidateActiveAttributesCache();

			// The random int makes the roll differ on every run even for the same object.
			int hashCode = FastMath.abs(gameObjects[i].hashCode() + gameObjects[i].getOriginalName().hashCode() + random.nextInt());

			double treasureChance = 0.0;
			// The three type lists share no type, so each object gets at most one chance value.
			if (gameObjects[i].getType().equals("treasurechest") || gameObjects[i].getType().equals("treasurechestmagic")) {
				treasureChance = 0.25;
			}

			if (gameObjects[i].getType().equals("barrel") || gameObjects[i].getType().equals("barrelempty")
					|| gameObjects[i].getType().equals("barrelwater") || gameObjects[i].getType().equals("barrelgrain") 
					|| gameObjects[i].getType().equals("vaseempty") 
					|| gameObjects[i].getType().equals("vaseflowers") || gameObjects[i].getType().equals("vasebig") 
					|| gameObjects[i].getType().equals("vasedecorative")
					|| gameObjects[i].getType().equals("trashsewer")
					|| gameObjects[i].getType().equals("crate") || gameObjects[i].getType().equals("grainbag")
					|| gameObjects[i].getType().equals("grainbags") 
					|| gameObjects[i].getType().equals("sarcophagusbroken") || gameObjects[i].getType().equals("sarcophagusmummy") 
					|| gameObjects[i].getType().equals("beddouble") || gameObjects[i].getType().equals("tablewooden")
					|| gameObjects[i].getType().equals("tablefancy")) {
				treasureChance = 0.11;
			}

			if (gameObjects[i].getType().equals("crystalball") || gameObjects[i].getType().equals("statuedragon")
					|| gameObjects[i].getType().equals("statuelampman") || gameObjects[i].getType().equals("statuelizard") 
					|| gameObjects[i].getType().equals("couchcorner") || gameObjects[i].getType().equals("couch") 
					|| gameObjects[i].getType().equals("impaledskeleton") || gameObjects[i].getType().equals("weaponrack")) {
				treasureChance = 0.18;
			}

			gameObjects[i].invalidateActiveAttributesCache();

			if (treasureChance > 0.0) {
				// The bucket count is 4 divided by the chance value, and remainders 0 to 13 give a
				// reward. For example, chests have 16 buckets, so 14 in 16 give something;
				// barrel-like types have 36 buckets (14 in 36); the decor list has 22 buckets (14
				// in 22). Remainders 14 and above give nothing.
				int treasureHashcode = (int) (4.0 / treasureChance);

				switch (hashCode % treasureHashcode) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
					gameObjects[i].addLoot();
					break;
				case 7:
					if (random.nextBoolean()) {
						gameObjects[i].addActiveAttribute(new SilverBarItem());
					} else {
						gameObjects[i].addActiveAttribute(new GoldBarItem());
					}
					break;
				case 8:
					if (random.nextBoolean()) {
						gameObjects[i].addActiveAttribute(new PearlItem());
					} else {
						gameObjects[i].addActiveAttribute(new RubyItem());
					}
					break;
				case 9:
				case 10:
					gameObjects[i].addActiveAttribute(new RandomItem(1, null));
					break;
				case 11:
				case 12:
				case 13:
					// The five basic potion types are removed first, so the object ends with
					// exactly one of them.
					gameObjects[i].removeActiveAttribute(LifePotionItem.TYPE);
					gameObjects[i].removeActiveAttribute(AntidotePotionItem.TYPE);
					gameObjects[i].removeActiveAttribute(SpeedPotionItem.TYPE);
					gameObjects[i].removeActiveAttribute(StrengthPotionItem.TYPE);
					gameObjects[i].removeActiveAttribute(MagicPotionItem.TYPE);

					int potionHashCode = FastMath.abs(hashCode + gameObjects[i].getOriginalName().hashCode());
					switch (potionHashCode % 5) {
					case 0:
						gameObjects[i].addActiveAttribute(new LifePotionItem());
						break;
					case 1:
						gameObjects[i].addActiveAttribute(new AntidotePotionItem());
						break;
					case 2:
						gameObjects[i].addActiveAttribute(new SpeedPotionItem());
						break;
					case 3:
						gameObjects[i].addActiveAttribute(new StrengthPotionItem());
						break;
					case 4:
						gameObjects[i].addActiveAttribute(new MagicPotionItem());
						break;
					}
					
					break;
				}
			}

			// Chests always get loot on top of the roll above, and magic chests also get a random
			// item.
			if (gameObjects[i].getType().equals("treasurechest") || gameObjects[i].getType().equals("treasurechestmagic")) {
				gameObjects[i].addLoot();
				
				if (gameObjects[i].getType().equals("treasurechestmagic")) {
					gameObjects[i].addActiveAttribute(new RandomItem());
				}

				// A chest without a spawn-on-death attribute gets a mimic unless the roll is
				// divisible by 11, which is about 10 chests in 11.
				if (!gameObjects[i].hasSpawnOnDeathAttribute() && hashCode % 11 != 0) {
					gameObjects[i].addActiveAttribute(new SpawnMimicOnDeath());
				}

				// Remainder 6 gives no extra, so each of the six extras appears for about 1 chest
				// in 7.
				switch (hashCode % 7) {
				case 0:
					gameObjects[i].addActiveAttribute(new PearlItem());
					break;
				case 1:
					gameObjects[i].addActiveAttribute(new SilverBarItem());
					break;
				case 2:
					gameObjects[i].addActiveAttribute(new RubyItem());
					break;
				case 3:
					gameObjects[i].addActiveAttribute(new ImprovedLifePotionItem());
					break;
				case 4:
					gameObjects[i].addActiveAttribute(new ResistancePotionItem());
					break;
				case 5:
					gameObjects[i].addActiveAttribute(new HeroismPotionItem());
					break;
				}
			}

			if ((gameObjects[i].getType().equals("barrel") || gameObjects[i].getType().equals("barrelempty")
					|| gameObjects[i].getType().equals("barrelwater") || gameObjects[i].getType().equals("barrelgrain") || gameObjects[i].getType().equals("trashsewer")
					|| gameObjects[i].getType().equals("crate") || gameObjects[i].getType().equals("grainbag") 
					|| gameObjects[i].getType().equals("grainbags"))
					&& !gameObjects[i].hasSpawnOnDeathAttribute()) {

				// This uses hasItemAttributes, so it must follow the reward switch: items rolled
				// above raise the spawn chance from 1 in 12 to about 1 in 4. When a spawner is
				// added, it is a slime 1 time in 3 and a giant rat otherwise.
				if (hashCode % 12 == 0 || (gameObjects[i].hasItemAttributes() && hashCode % 4 == 0)) {
					if (random.nextInt(3) == 0) {
						gameObjects[i].addActiveAttribute(new SpawnSlimeOnDeath());
					} else {
						gameObjects[i].addActiveAttribute(new SpawnGiantRatOnDeath());
					}
				}
			}

			gameObjects[i].invalidateActiveAttributesCache();
		}

		long end = System.currentTimeMillis();

		logger.debug("Added random loot and potions to static objects in " + (end - start) + "ms");
	}

}
