/*
 * Assembles a computer-controlled team from one faction's shop units without spending more than a
 * gold limit. Each faction unit becomes a GameObjectOption holding its price, weight, upgrade type
 * and artillery/cavalry/melee flags. A loop recruits one unit per slot, favouring the category
 * furthest below the target gold share of a randomly chosen AITeamProfile and picking within it by
 * weight. Leftover gold then goes to swapping recruits for their upgrade types. The roster is
 * ordered with melee and cavalry first, and fresh GameObjects are created for a new TeamObject.
 */
package com.fenveno.controller.ai.helper;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.campaign.LevelShopUnitObject;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.domain.multiplayer.AITeamProfile;
import com.fenveno.domain.multiplayer.FactionObject;
import com.fenveno.domain.multiplayer.TeamObject;
import com.fenveno.domain.multiplayer.factory.FactionObjectFactory;
import com.fenveno.exception.CannotBuildAITeamObjectException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.Condition;
import com.fenveno.utils.RandomHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Builds AI teams for a faction within a gold limit.
 */
public class TeamExpert {

	private static final Logger logger = LoggerFactory.getLogger(TeamExpert.class.getSimpleName());

	/**
	 * Shared by all the static methods, so the faction, profile, weighted picks and shuffles all
	 * draw from one sequence.
	 */
	private static final Random random = RandomHelper.createRandom();

	/**
	 * Wraps all the info required to perform the AI Team selection.
	 */
	public static final class GameObjectOption {
		/**
		 * Gold cost taken from the faction's price list; it is used both by the affordability
		 * filter and in the running team total.
		 */
		public final int price;
		public final String gameObjectType;
		/**
		 * Relative likelihood in selectRandomGameObjectOptionWeightened; only its share of the
		 * summed weights matters, so scaling every weight by the same factor changes nothing.
		 */
		public final double aiWeight;
		/**
		 * Type this option may be swapped for after recruiting; null means no upgrade, and a type
		 * that matches no faction option is never applied.
		 */
		public final String aiUpgradeGameObjectType;
		/**
		 * Flags set by CombatExpert, each read on its own, so an option with several flags set
		 * adds its price to each of those category totals.
		 */
		public final boolean isArtillery;
		public final boolean isCavarly;
		public final boolean isMelee;

		public GameObjectOption(String gameObjectType, double aiWeight, String aiUpgradeGameObjectType, int price,
				boolean isArtillery, boolean isCavarly, boolean isMelee) {
			this.gameObjectType = gameObjectType;
			this.aiWeight = aiWeight;
			this.aiUpgradeGameObjectType = aiUpgradeGameObjectType;
			this.price = price;
			this.isArtillery = isArtillery;
			this.isCavarly = isCavarly;
			this.isMelee = isMelee;
		}

		@Override
		public String toString() {
			return this.gameObjectType;
		}

		/**
		 * Hash and equality use only the type and price, so two options with the same type and
		 * price are equal even when their weight, upgrade or flags differ.
		 */
		@Override
		public int hashCode() {
			final int prime = 31;
			int result = 1;
			result = prime * result + ((gameObjectType == null) ? 0 : gameObjectType.hashCode());
			result = prime * result + price;
			return result;
		}

		@Override
		public boolean equals(Object obj) {
			if (this == obj)
				return true;
			if (obj == null)
				return false;
			if (getClass() != obj.getClass())
				return false;
			GameObjectOption other = (GameObjectOption) obj;
			if (gameObjectType == null) {
				if (other.gameObjectType != null)
					return false;
			} else if (!gameObjectType.equals(other.gameObjectType))
				return false;
			if (price != other.price)
				return false;
			return true;
		}

	}

	/**
	 * Same as the two-argument form with a null faction, so the faction is drawn at random.
	 */
	public static final TeamObject buildAITeamObject(int teamGoldLimit) throws CannotBuildAITeamObjectException {
		return buildAITeamObject(teamGoldLimit, null);
	}

	/**
	 * Sums the prices of the options the condition accepts; a null condition accepts every option
	 * and gives the whole team cost, and an empty list gives 0.
	 */
	private static final int computeTeamCost(List<GameObjectOption> gameObjectOptions, Condition<GameObjectOption> isCondition) {
		int totalTeamCost = 0;
		for (GameObjectOption gameObjectOption : gameObjectOptions) {
			if (isCondition != null)
				if (!isCondition.is(gameObjectOption))
					continue;
			totalTeamCost += gameObjectOption.price;
		}
		return totalTeamCost;
	}

	/**
	 * Throws CannotBuildAITeamObjectException when no faction exists or the faction has no shop
	 * units; the returned team can hold fewer units than the size limit, even none, when gold runs
	 * out first.
	 */
	public static final TeamObject buildAITeamObject(int teamGoldLimit, String factionType)
			throws CannotBuildAITeamObjectException {
		/*
		 * Best effort to create a diverse army:
		 * Criteria A: Faction limiter (random faction if none given)
		 * Criteria B: Diversity of the AI Team Profile (artillery / cavarly / melee ratios)
		 * Criteria C: Cost limiter
		 * Criteria D: Do best effort with the different constraints
		 */
		long stime = System.currentTimeMillis();
		if (factionType == null) {
			// Pick a random faction if no faction type specified
			String[] factionTypes = FactionObjectFactory.getFactionObjectTypes();
			if (factionTypes.length == 0)
				throw new CannotBuildAITeamObjectException(
						"Cannot select random faction: No factions available");
			factionType = factionTypes[random.nextInt(factionTypes.length)];
		}
		
		// The faction's name, profiles, shop units and prices drive every later step.
		FactionObject factionObject = FactionObjectFactory.getFactionObject(factionType);
		logger.info("Generating AI Team for faction [" + factionObject.getName() + "] with gold limit "
				+ teamGoldLimit + " gp");
		
		// Pick an AI Team profile at random
		AITeamProfile[] aiTeamProfiles = factionObject.getAiTeamProfilesList()
				.toArray(new AITeamProfile[0]);
		// Chosen once per call, so the same profile steers every recruiting round; an empty
		// profile list makes Random.nextInt throw IllegalArgumentException.
		AITeamProfile selectedAITeamProfile = aiTeamProfiles[random.nextInt(aiTeamProfiles.length)];
		
		// Built with an empty map and used only to classify units inside createGameObjectOptions.
		CombatExpert combatExpert = new CombatExpert(new HashMap<String, Object>());
		GameObjectOption[] factionGameObjectOptions = createGameObjectOptions(factionObject, combatExpert);

		// Upper bound on recruits; the loop may end earlier when nothing is affordable.
		int teamSizeLimit = FeatureManager.MULTIPLAYER_TEAMSIZE.getValue().intValue();
		List<GameObjectOption> selectedGameObjectOptionsList = new LinkedList<GameObjectOption>();
		int teamTotalCost = 0;
		// Category totals are recomputed from the list each round rather than kept running, so
		// they always match what has been recruited so far.
		for (int iCount = 0; iCount < teamSizeLimit; iCount++) {
			// Gold already spent on artillery / cavarly / melee
			final int artilleryTotalCost = computeTeamCost(selectedGameObjectOptionsList,
					new Condition<GameObjectOption>() {
						@Override
						public boolean is(GameObjectOption object) {
							return object.isArtillery;
						}
					});
			final int cavarlyTotalCost = computeTeamCost(selectedGameObjectOptionsList,
					new Condition<GameObjectOption>() {
						@Override
						public boolean is(GameObjectOption object) {
							return object.isCavarly;
						}
					});
			final int meleeTotalCost = computeTeamCost(selectedGameObjectOptionsList,
					new Condition<GameObjectOption>() {
						@Override
						public boolean is(GameObjectOption object) {
							return object.isMelee;
						}
					});

			// Now determine which is off target in the current iteration
			teamTotalCost = computeTeamCost(selectedGameObjectOptionsList, null);
			// Captured as a final local because the anonymous affordability condition below reads
			// it.
			final int teamGoldLeft = teamGoldLimit - teamTotalCost;
			logger.debug("Gold left = " + teamGoldLeft);

			// Select only affordable units
			GameObjectOption[] affordableGameObjectOptions = ArrayHelper.filterByCondition(
					factionGameObjectOptions, new Condition<GameObjectOption>() {
						@Override
						public boolean is(GameObjectOption object) {
							return object.price <= teamGoldLeft;
						}
					}, false);

			int artilleryRatio = 0;
			int cavarlyRatio = 0;
			int meleeRatio = 0;
			// With no recruits yet, every ratio stays 0, so each difference equals the profile's
			// own target. Example: 200 gp of artillery out of 500 gp spent gives 40% (truncated
			// toward zero), and a 50% target leaves a difference of 10.
			if (teamTotalCost > 0) {
				artilleryRatio = (int) (((double) artilleryTotalCost / (double) teamTotalCost) * 100.0);
				cavarlyRatio = (int) (((double) cavarlyTotalCost / (double) teamTotalCost) * 100.0);
				meleeRatio = (int) (((double) meleeTotalCost / (double) teamTotalCost) * 100.0);
			}
			double artilleryRatioDiff = selectedAITeamProfile.getArtilleryRatio()
					- artilleryRatio;
			double cavarlyRatioDiff = selectedAITeamProfile.getCavarlyRatio() - cavarlyRatio;
			double meleeRatioDiff = selectedAITeamProfile.getMeleeRatio() - meleeRatio;
			logger.debug("  Artillery (" + artilleryRatio + "% -> "
					+ selectedAITeamProfile.getArtilleryRatio() + "%)");
			logger.debug("  Cavarly   (" + cavarlyRatio + "% -> "
					+ selectedAITeamProfile.getCavarlyRatio() + "%)");
			logger.debug("  Melee     (" + meleeRatio + "% -> " + selectedAITeamProfile.getMeleeRatio()
					+ "%)");

			GameObjectOption[] selectableGameObjectOptions = null;
			// Select units that target the worst diversity requirement
			if (artilleryRatioDiff > cavarlyRatioDiff && artilleryRatioDiff > meleeRatioDiff) {
				selectableGameObjectOptions = ArrayHelper.filterByCondition(
						affordableGameObjectOptions, new Condition<GameObjectOption>() {
							@Override
							public boolean is(GameObjectOption object) {
								return object.isArtillery;
							}
						}, false);
				logger.debug("Selecting artillery: "
						+ Arrays.toString(selectableGameObjectOptions));
			} else if (cavarlyRatioDiff > artilleryRatioDiff && cavarlyRatioDiff > meleeRatioDiff) {
				selectableGameObjectOptions = ArrayHelper.filterByCondition(
						affordableGameObjectOptions, new Condition<GameObjectOption>() {
							@Override
							public boolean is(GameObjectOption object) {
								return object.isCavarly;
							}
						}, false);
				logger.debug("Selecting cavarly: "
						+ Arrays.toString(selectableGameObjectOptions));
			} else if (meleeRatioDiff > artilleryRatioDiff && meleeRatioDiff > cavarlyRatioDiff) {
				selectableGameObjectOptions = ArrayHelper.filterByCondition(
						affordableGameObjectOptions, new Condition<GameObjectOption>() {
							@Override
							public boolean is(GameObjectOption object) {
								return object.isMelee;
							}
						}, false);
				logger.debug("Selecting melee: "
						+ Arrays.toString(selectableGameObjectOptions));
			} else {
				// Select from all units if no difference in diversity
				selectableGameObjectOptions = affordableGameObjectOptions;
			}

			// Select weighted from the options determined or just from affordable
			GameObjectOption selectedGameObjectOption = null;
			// When the favoured category has no affordable unit, the subset is empty and the
			// choice stays null, so the next check falls back to every affordable option.
			if (selectableGameObjectOptions.length > 0) {
				selectedGameObjectOption = selectRandomGameObjectOptionWeightened(selectableGameObjectOptions);
			}
			if (selectedGameObjectOption == null) {
				if (affordableGameObjectOptions.length > 0)
					selectedGameObjectOption = selectRandomGameObjectOptionWeightened(affordableGameObjectOptions);
			}

			// Break if there is nothing we can buy anymore
			if (selectedGameObjectOption == null)
				break;

			logger.debug("Recruited [" + selectedGameObjectOption.gameObjectType + "]");
			selectedGameObjectOptionsList.add(selectedGameObjectOption);
		}
		// Recomputed because the in-loop total was taken before the last recruit was added; the
		// upgrade pass needs the exact figure.
		teamTotalCost = computeTeamCost(selectedGameObjectOptionsList, null);
		
		GameObjectOption[] selectedGameObjectOptions = selectedGameObjectOptionsList
				.toArray(new GameObjectOption[0]);

		// Now perform AI optional upgrade
		boolean keepUpgrading = true;
		// Each pass shuffles the roster, applies at most one upgrade and starts again, so upgrades
		// are tried in random order until a full pass finds none that fits. An upgraded unit can
		// be upgraded again on a later pass if its new type names another upgrade.
		while (keepUpgrading) {
			keepUpgrading = false;
			selectedGameObjectOptions = ArrayHelper.shuffle(selectedGameObjectOptions);
			for (int i = 0; i < selectedGameObjectOptions.length; i++) {
				GameObjectOption gameObjectOption = selectedGameObjectOptions[i];
				if (gameObjectOption.aiUpgradeGameObjectType != null) {
					// Uses the first faction option whose type equals the upgrade type; the break
					// below stops the search once a swap is made.
					for (GameObjectOption aiUpgradeGameObjectOption : factionGameObjectOptions) {
						if (aiUpgradeGameObjectOption.gameObjectType
								.equals(gameObjectOption.aiUpgradeGameObjectType)) {
							// A cheaper upgrade type gives a negative difference, which fits
							// whenever the gold left is non-negative, and it lowers the total.
							// Example: limit 1000 and total 900; upgrading a 100 gp unit to a 150
							// gp one costs 50, which fits and leaves a total of 950.
							int priceDiff = aiUpgradeGameObjectOption.price
									- gameObjectOption.price;
							// Only substitute if we have the gold to do so
							if (priceDiff <= (teamGoldLimit - teamTotalCost)) {
								teamTotalCost += priceDiff;
								selectedGameObjectOptions[i] = aiUpgradeGameObjectOption;
								logger.debug("Upgraded [" + gameObjectOption.gameObjectType
										+ "] to [" + aiUpgradeGameObjectOption.gameObjectType
										+ "] Team total cost = " + teamTotalCost);
								keepUpgrading = true;
							}
						}
						if (keepUpgrading)
							break;
					}
				}
				// Leaving after a single swap forces a fresh shuffle before the next upgrade is
				// tried.
				if (keepUpgrading)
					break;
			}
		}

		// Sort the team: melee and cavarly units in front, the other units in back
		sortByTeamOrder(selectedGameObjectOptions);
		
		GameObjectFactory gameObjectFactory = new GameObjectFactory(0); // Team object does not depend on ID
		// Objects are created in the sorted order, so the team keeps the front-to-back order set
		// by sortByTeamOrder.
		GameObject[] teamGameObjects = new GameObject[selectedGameObjectOptions.length];
		for (int i = 0; i < selectedGameObjectOptions.length; i++) {
			teamGameObjects[i] = gameObjectFactory
					.createGameObject(selectedGameObjectOptions[i].gameObjectType, false);
		}
		long etime = System.currentTimeMillis();
		logger.info("Generated AI Team in " + (etime - stime) + " ms with "
				+ teamGameObjects.length + " unit(s): "
				+ Arrays.toString(GameObjectHelper.asGameObjectTypes(teamGameObjects)));

		TeamObject aiTeamObject = new TeamObject(factionType);
		// The cost passed in includes the upgrade differences, so it matches the prices of the
		// final units.
		aiTeamObject.setGameObjects(teamGameObjects, teamTotalCost);
		// The name records the profile's targets, for example "A=30% C=20% M=50%", not the ratios
		// actually reached.
		aiTeamObject.setName(
				"A=" + selectedAITeamProfile.getArtilleryRatio() + "% " + "C="
						+ selectedAITeamProfile.getCavarlyRatio() + "% " + "M="
						+ selectedAITeamProfile.getMeleeRatio() + "%");
		return aiTeamObject;
	}

	/**
	 * Walks the cumulative weights. With weights 1 and 3 (total 4), a draw of 0.5 gives a
	 * threshold of 2; subtracting 1 leaves 1, and subtracting 3 leaves -2, so the second option is
	 * returned. Empty input returns null.
	 */
	private static final GameObjectOption selectRandomGameObjectOptionWeightened(
			GameObjectOption[] gameObjectOptions) {
		if (gameObjectOptions.length == 0) {
			return null;
		}
		// Sum up AI weights of the options
		double totalAIWeights = 0.0;
		for (GameObjectOption gameObjectOption : gameObjectOptions) {
			totalAIWeights += gameObjectOption.aiWeight;
		}
		// Select item
		double weightThreshold = random.nextDouble() * totalAIWeights;
		for (GameObjectOption gameObjectOption : gameObjectOptions) {
			weightThreshold -= gameObjectOption.aiWeight;
			if (weightThreshold <= 0) {
				return gameObjectOption;
			}
		}
		// Default return last item in case we have rounding errors
		return gameObjectOptions[gameObjectOptions.length - 1];
	}

	/**
	 * Throws if the faction lists no shop units. Each unit yields one option, in shop-list order.
	 * A temporary GameObject of its type is built only so CombatExpert can set the three flags,
	 * and the price comes from the faction rather than from the shop entry.
	 */
	private static final GameObjectOption[] createGameObjectOptions(FactionObject factionObject,
			CombatExpert combatExpert) throws CannotBuildAITeamObjectException {
		// Convert all the faction units into an array for processing
		LevelShopUnitObject[] factionUnits = factionObject.getShopUnitsList()
				.toArray(new LevelShopUnitObject[0]);
		if (factionUnits.length == 0)
			throw new CannotBuildAITeamObjectException("No units available in faction ["
					+ factionObject.getName() + "]");
		List<GameObjectOption> gameObjectOptionsList = new ArrayList<GameObjectOption>(
				factionUnits.length);

		// Generate game options from faction
		GameObjectFactory gameObjectFactory = new GameObjectFactory(0);
		for (LevelShopUnitObject factionUnit : factionUnits) {
			String gameObjectType = factionUnit.getType();
			String aiUpgradeGameObjectType = factionUnit.getAIUpgradeType();
			GameObject gameObject = gameObjectFactory.createGameObject(gameObjectType, false);
			int price = factionObject.getGameObjectPrice(gameObjectType);
			double aiWeight = factionUnit.getAiWeight();
			GameObjectOption gameObjectOption = new GameObjectOption(gameObjectType, aiWeight,
					aiUpgradeGameObjectType, price,
					combatExpert.evaluateIsArtilleryCached(gameObject, null),
					combatExpert.evaluateIsCavalryCached(gameObject, null),
					combatExpert.evaluateIsMeleeCached(gameObject, null));
			gameObjectOptionsList.add(gameObjectOption);
		}

		// Debug-only report of how many options fall into each category; it does not affect the
		// returned array.
		if (logger.isDebugEnabled()) {
			List<GameObjectOption> artilleryGameObjectOptionsList = new LinkedList<GameObjectOption>();
			List<GameObjectOption> cavarlyGameObjectOptionsList = new LinkedList<GameObjectOption>();
			List<GameObjectOption> meleeGameObjectOptionsList = new LinkedList<GameObjectOption>();
			for (GameObjectOption gameObjectOption : gameObjectOptionsList) {
				if (gameObjectOption.isArtillery)
					artilleryGameObjectOptionsList.add(gameObjectOption);
				if (gameObjectOption.isCavarly)
					cavarlyGameObjectOptionsList.add(gameObjectOption);
				if (gameObjectOption.isMelee)
					meleeGameObjectOptionsList.add(gameObjectOption);
			}
			if (logger.isDebugEnabled()) {
				logger.debug("Found " + artilleryGameObjectOptionsList.size()
						+ " artillery units " + Arrays.toString(
								artilleryGameObjectOptionsList.toArray(new GameObjectOption[0])));
				logger.debug(
						"Found " + cavarlyGameObjectOptionsList.size() + " cavarly units "
								+ Arrays.toString(
										cavarlyGameObjectOptionsList.toArray(new GameObjectOption[0])));
				logger.debug("Found " + meleeGameObjectOptionsList.size() + " melee units "
						+ Arrays.toString(meleeGameObjectOptionsList.toArray(new GameObjectOption[0])));
			}
		}

		return gameObjectOptionsList.toArray(new GameObjectOption[0]);
	}

	/**
	 * Sorts in place: melee or cavalry options come before the rest, and every other pair compares
	 * equal. Arrays.sort on objects is stable, so recruiting order is kept within each group.
	 */
	private static final void sortByTeamOrder(GameObjectOption[] gameObjectOptions) {
		Comparator<GameObjectOption> teamOrderComparator = new Comparator<GameObjectOption>() {
			static final int EQUAL = 0;
			static final int AFTER = 1;
			static final int BEFORE = -1;

			@Override
			public int compare(GameObjectOption objectA, GameObjectOption objectB) {
				if ((objectA.isMelee || objectA.isCavarly) && !(objectB.isMelee || objectB.isCavarly))
					return BEFORE;
				if ((objectB.isMelee || objectB.isCavarly) && !(objectA.isMelee || objectA.isCavarly))
					return AFTER;
				return EQUAL;
			}
		};

		Arrays.sort(gameObjectOptions, teamOrderComparator);
	}
}
