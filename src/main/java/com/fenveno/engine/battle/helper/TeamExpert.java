/*
 * Builds a computer-controlled team for a faction within a gold limit and a unit-count limit. It
 * also names the team's controller and fills a single unit with random items. buildAITeamObject
 * turns the faction's shop into GameObjectOption entries through createGameObjectOptions, which
 * classifies each unit with the evaluate methods. It then fills slots one at a time by weighted
 * random choice, steering toward the artillery, cavalry and melee shares of a randomly chosen AI
 * profile. Next it spends leftover gold on upgrades, sorts the team and creates the game objects.
 * All methods share one static Random and three role sets that the static initializer reads from
 * feature configuration.
 */
package com.fenveno.engine.battle.helper;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.AcidCloudSpell;
import com.fenveno.domain.attribute.AcidSplashSpell;
import com.fenveno.domain.attribute.BattleFrenzyAura;
import com.fenveno.domain.attribute.BeesSwarmSpell;
import com.fenveno.domain.attribute.BlessSpell;
import com.fenveno.domain.attribute.ChainLightingSpell;
import com.fenveno.domain.attribute.CleanseSpell;
import com.fenveno.domain.attribute.ControlElementalSpell;
import com.fenveno.domain.attribute.ControlPlantSpell;
import com.fenveno.domain.attribute.ControlUndeadSpell;
import com.fenveno.domain.attribute.CurseSpell;
import com.fenveno.domain.attribute.DecaySpell;
import com.fenveno.domain.attribute.DetonateSpell;
import com.fenveno.domain.attribute.DiseaseAura;
import com.fenveno.domain.attribute.DisintegrationSpell;
import com.fenveno.domain.attribute.DispelMagicSpell;
import com.fenveno.domain.attribute.DivineShieldSpell;
import com.fenveno.domain.attribute.FireGrenadeSpell;
import com.fenveno.domain.attribute.FireballSpell;
import com.fenveno.domain.attribute.FireboltSpell;
import com.fenveno.domain.attribute.FreezingFlaskSpell;
import com.fenveno.domain.attribute.FreezingTornadoSpell;
import com.fenveno.domain.attribute.HealSpell;
import com.fenveno.domain.attribute.HealingAura;
import com.fenveno.domain.attribute.HealthPotionSpell;
import com.fenveno.domain.attribute.Hero;
import com.fenveno.domain.attribute.HolyWaterSpell;
import com.fenveno.domain.attribute.HypnotizeSpell;
import com.fenveno.domain.attribute.IceboltSpell;
import com.fenveno.domain.attribute.ImprovedDispelMagicSpell;
import com.fenveno.domain.attribute.ImprovedFireballSpell;
import com.fenveno.domain.attribute.ImprovedHealSpell;
import com.fenveno.domain.attribute.InvulnerabilityArmorSpell;
import com.fenveno.domain.attribute.KnifeThrowRangedAttack;
import com.fenveno.domain.attribute.LifedrainCloudSpell;
import com.fenveno.domain.attribute.LifedrainSpell;
import com.fenveno.domain.attribute.LiquidFireSpell;
import com.fenveno.domain.attribute.MagicChannelSpell;
import com.fenveno.domain.attribute.MarkOfDeathSpell;
import com.fenveno.domain.attribute.MassBlessSpell;
import com.fenveno.domain.attribute.MassNightmaresSpell;
import com.fenveno.domain.attribute.MassSleepSpell;
import com.fenveno.domain.attribute.MassSlowSpell;
import com.fenveno.domain.attribute.MassStoneskinSpell;
import com.fenveno.domain.attribute.MindBlastSpell;
import com.fenveno.domain.attribute.MultiKnifeThrowRangedAttack;
import com.fenveno.domain.attribute.NatureCallSpell;
import com.fenveno.domain.attribute.NukeSpell;
import com.fenveno.domain.attribute.PigPolymorphSpell;
import com.fenveno.domain.attribute.PoisonCloudSpell;
import com.fenveno.domain.attribute.PoisonFlaskSpell;
import com.fenveno.domain.attribute.PossessSpell;
import com.fenveno.domain.attribute.PrayerSpell;
import com.fenveno.domain.attribute.RaiseDeadSpell;
import com.fenveno.domain.attribute.RandomItem;
import com.fenveno.domain.attribute.ResurrectionSpell;
import com.fenveno.domain.attribute.RuneOfFireSpell;
import com.fenveno.domain.attribute.RuneOfFreezeSpell;
import com.fenveno.domain.attribute.RuneOfHealSpell;
import com.fenveno.domain.attribute.RuneOfPoisonSpell;
import com.fenveno.domain.attribute.SlowSpell;
import com.fenveno.domain.attribute.SongOfFearSpell;
import com.fenveno.domain.attribute.SongOfSirenSpell;
import com.fenveno.domain.attribute.StoneskinSpell;
import com.fenveno.domain.attribute.SummonChaosSpawnsSpell;
import com.fenveno.domain.attribute.SummonClayGolemsSpell;
import com.fenveno.domain.attribute.SummonFiendsSpell;
import com.fenveno.domain.attribute.SummonImpsSpell;
import com.fenveno.domain.attribute.SummonSlimesSpell;
import com.fenveno.domain.attribute.SummonSnakesSpell;
import com.fenveno.domain.attribute.SummonWightsSpell;
import com.fenveno.domain.attribute.TeleportationSpell;
import com.fenveno.domain.attribute.ThrowScreamingSkullSpell;
import com.fenveno.domain.attribute.TimeShiftSpell;
import com.fenveno.domain.attribute.UnholyStrengthSpell;
import com.fenveno.domain.attribute.WeaknessSpell;
import com.fenveno.domain.attribute.WidowVenomSpell;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;
import com.fenveno.domain.attribute.base.RangedAttackAttribute;
import com.fenveno.domain.campaign.LevelShopUnitObject;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.domain.multiplayer.AITeamProfile;
import com.fenveno.domain.multiplayer.FactionObject;
import com.fenveno.domain.multiplayer.TeamObject;
import com.fenveno.domain.multiplayer.factory.FactionObjectFactory;
import com.fenveno.exception.CannotBuildAITeamObjectException;
import com.fenveno.exception.CannotLoadTextException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.text.factory.GameObjectNameBundleFactory;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.Condition;
import com.fenveno.utils.RandomHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class TeamExpert {
    private final static Logger logger = LoggerFactory.getLogger(TeamExpert.class.getSimpleName());
    /**
     * Shared by faction choice, profile choice, weighted picks, shuffles and item generation, so
     * every call consumes draws from the same sequence.
     */
    private static final Random random = RandomHelper.createRandom();

    /**
     * Speed at or above which a unit absent from all three configured sets counts as cavalry,
     * unless it also counts as artillery. A speed of 12 qualifies; 11.9 does not.
     */
    private static final double CAVARLY_MINIMUM_SPEED = 12;

    /**
     * Filled once in the static initializer from comma-separated feature values. Membership here
     * overrides the ability-based and speed-based classification in the evaluate methods.
     */
    private static final Set<String>  meleeGameObjectTypesSet;
    private static final Set<String>  artilleryGameObjectTypesSet;
    private static final Set<String>  cavarlyGameObjectTypesSet;

    static {
        // Used only to detect configured names that match no known game object type.
        Set<String> gameObjectTypesSet = new HashSet<>(Arrays.asList(GameObjectFactory.getGameObjectTypes()));

        String value = "";

        // Entries are not trimmed, so a value such as "a, b" registers " b" with a leading space,
        // and that entry is then reported as missing.
        meleeGameObjectTypesSet = new HashSet<>(Arrays.asList(FeatureManager.AIMELEEGAMEOBJECTTYPES.getValue().split(",")));
        logger.debug("Registered "+meleeGameObjectTypesSet+" as melee");
        // A missing type is only logged, with a stack trace for context. The set still keeps the
        // unknown name and class initialization carries on.
        if(!gameObjectTypesSet.containsAll(meleeGameObjectTypesSet)){
            Set<String> missingTypesSet = new HashSet<>(meleeGameObjectTypesSet);
            missingTypesSet.removeAll(gameObjectTypesSet);
            value = "AI Melee Game Object Types missing/misconfigured: "+ missingTypesSet;
            logger.error(value,new Exception(value));
        }

        artilleryGameObjectTypesSet = new HashSet<>(Arrays.asList(FeatureManager.AIARTILLERYGAMEOBJECTTYPES.getValue().split(",")));
        logger.debug("Registered "+artilleryGameObjectTypesSet+" as artillery");
        if(!gameObjectTypesSet.containsAll(artilleryGameObjectTypesSet)){
            Set<String> missingTypesSet = new HashSet<>(artilleryGameObjectTypesSet);
            missingTypesSet.removeAll(gameObjectTypesSet);
            value = "AI Artillery Game Object Types missing/misconfigured: "+ missingTypesSet;
            logger.error(value,new Exception(value));
        }

        cavarlyGameObjectTypesSet = new HashSet<>(Arrays.asList(FeatureManager.AICAVARLYGAMEOBJECTTYPES.getValue().split(",")));
        logger.debug("Registered "+cavarlyGameObjectTypesSet+" as cavarly");
        if(!gameObjectTypesSet.containsAll(cavarlyGameObjectTypesSet)){
            Set<String> missingTypesSet = new HashSet<>(cavarlyGameObjectTypesSet);
            missingTypesSet.removeAll(gameObjectTypesSet);
            value = "AI Cavarly Game Object Types missing/misconfigured: "+ missingTypesSet;
            logger.error(value,new Exception(value));
        }
    }

    /**
     * One purchasable unit as the team builder sees it: the faction price, the selection weight,
     * an optional type it may be upgraded to, and role flags. Melee is computed as neither
     * artillery nor cavalry. Artillery and cavalry can both be true only when a type is listed in
     * both the artillery and the cavarly configuration.
     */
    public static final class GameObjectOption {
        public final int price;
        public final String gameObjectType;
        public final double aiWeight;
        public final String aiUpgradeGameObjectType;
        public final boolean isArtillery;
        public final boolean isCavarly;
        public final boolean isMelee;

        public GameObjectOption(String gameObjectType, double aiWeight,String aiUpgradeGameObjectType
                ,int price, boolean isArtillery, boolean isCavarly, boolean isMelee) {
            this.gameObjectType = gameObjectType;
            this.aiWeight = aiWeight;
            this.aiUpgradeGameObjectType = aiUpgradeGameObjectType;
            this.price = price;
            this.isArtillery = isArtillery;
            this.isCavarly = isCavarly;
            this.isMelee = isMelee;
        }

        public String toString() {
            return gameObjectType;
        }

        /**
         * Only the type and the price take part, so two options with the same type and price are
         * equal even if their weights, upgrade targets or flags differ.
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
     * Sums prices over the options that pass the condition; a null condition counts every option.
     * For example, prices 100 (artillery), 200 and 50 give 100 with the artillery condition and
     * 350 with null.
     */
    private static final int computeTeamCost(List<GameObjectOption> gameObjectOptions, Condition<GameObjectOption> isCondition) {
        int totalTeamCost = 0;
        for(GameObjectOption gameObjectOption : gameObjectOptions){
            if(isCondition != null && !isCondition.is(gameObjectOption))
                continue;
            totalTeamCost += gameObjectOption.price;
        }
        return totalTeamCost;
    }

    /**
     * Steps: pick a faction and profile, then recruit one unit per slot until the size limit is
     * reached or nothing is affordable. After that, upgrade units while gold remains, order melee
     * and cavalry first, and instantiate the units. A null faction type picks a random one; an
     * empty faction shop raises CannotBuildAITeamObjectException from createGameObjectOptions.
     */
    public static final TeamObject buildAITeamObject(int teamGoldLimit,int teamSizeLimit,String factionType) throws CannotBuildAITeamObjectException {
        long stime = System.currentTimeMillis();

        // If faction type is null choose a random one
        if (factionType == null) {
            String[] factionTypes = FactionObjectFactory.getFactionTypes();
            if (factionTypes.length == 0) {
                throw new CannotBuildAITeamObjectException("Cannot select random faction: No factions available");
            }

            // Choose a random faction
            factionType = factionTypes[random.nextInt(factionTypes.length)];
        }

        // Load the faction object
        FactionObject factionObject = FactionObjectFactory.loadFactionObject(factionType);

        // Output Message
        logger.info("Generating AI Team for faction [" + factionObject.getName() + "] with gold limit " + teamGoldLimit + " gp");
    
        //Choose a Random AI Profile	
        AITeamProfile[] aiTeamProfiles = factionObject.getAiTeamProfilesList().toArray(new AITeamProfile[0]);
        // The profile is drawn once, so its target percentages steer every slot and also become
        // the team name.
        AITeamProfile selectedAITeamProfile = aiTeamProfiles[random.nextInt(aiTeamProfiles.length)];
        // Built once per call; both the slot choice and the upgrade search look up options from
        // this array.
        GameObjectOption[] factionGameObjectOptions = createGameObjectOptions(factionObject);

        // Create a list of selected game object options
        List<GameObjectOption> selectedGameObjectOptionsList = new ArrayList<GameObjectOption>();
        int teamTotalCost = 0;

        // Run thru each slot
        for (int iCount = 0; iCount < teamSizeLimit; iCount++) {
            // Measure army composition
            int artilleryTotalCost = computeTeamCost(selectedGameObjectOptionsList, new Condition<GameObjectOption>() {
                public boolean is(GameObjectOption object) {
                    return object.isArtillery;
                }

            });
            int cavarlyTotalCost = computeTeamCost(selectedGameObjectOptionsList, new Condition<GameObjectOption>() {
                public boolean is(GameObjectOption object) {
                    return object.isCavarly;
                }
            });
            int meleeTotalCost = computeTeamCost(selectedGameObjectOptionsList, new Condition<GameObjectOption>() {
                public boolean is(GameObjectOption object) {
                    return object.isMelee;
                }
            });
            // All four sums are recomputed from the current list on every slot. A unit counted in
            // two roles adds to two role sums, so the role percentages need not add up to 100.
            teamTotalCost = computeTeamCost(selectedGameObjectOptionsList, null);

            // Determine how much gold we have left
            int teamGoldLeft = teamGoldLimit - teamTotalCost;
            logger.debug("Gold left = " + teamGoldLeft);

            // Find affordable game object options
            final int finalTeamGoldLeft = teamGoldLeft;
            // Keeps options whose price is at most the gold left. With a limit of 1000 and 850
            // spent, only options costing 150 or less remain.
            GameObjectOption[] affordableGameObjectOptions = ArrayHelper.filterByCondition(factionGameObjectOptions, new Condition<GameObjectOption>() {
                public boolean is(GameObjectOption object) {
                    return object.price <= finalTeamGoldLeft;
                }
            }, false);

            // An empty team has zero cost, so all ratios stay 0 and each difference equals the
            // profile target. The role with the single largest target is chosen first.
            int artilleryRatio = 0;
            int cavarlyRatio = 0;
            int meleeRatio = 0;

            if (teamTotalCost > 0) {
                // Percentages are truncated to whole numbers: 300 artillery out of 900 total gives
                // 33.33, stored as 33.
                artilleryRatio = (int) ((((double) artilleryTotalCost / (double) teamTotalCost) * 100.0));
                cavarlyRatio = (int) ((((double) cavarlyTotalCost / (double) teamTotalCost) * 100.0));
                meleeRatio = (int) ((((double) meleeTotalCost / (double) teamTotalCost) * 100.0));
            }
            //measure if army composition is way off then we will attempt to correct
            double artilleryRatioDiff = selectedAITeamProfile.getArtilleryRatio() - artilleryRatio;
            double cavarlyRatioDiff = selectedAITeamProfile.getCavarlyRatio() - cavarlyRatio;
            double meleeRatioDiff = selectedAITeamProfile.getMeleeRatio() - meleeRatio;

            logger.debug("  Artillery (" + artilleryRatio + "% -> " + selectedAITeamProfile.getArtilleryRatio() + "%)");
            logger.debug("  Cavarly   (" + cavarlyRatio + "% -> " + selectedAITeamProfile.getCavarlyRatio() + "%)");
            logger.debug("  Melee     (" + meleeRatio + "% -> " + selectedAITeamProfile.getMeleeRatio() + "%)");

            // Choose specific options based on ratio of team
            GameObjectOption[] selectableGameObjectOptions;
            // Each branch needs a strictly larger difference than both others. When the top two
            // differences tie, as with targets 40/40/20 on an empty team, no role filter is
            // applied and every affordable option stays selectable.
            if (artilleryRatioDiff > cavarlyRatioDiff && artilleryRatioDiff > meleeRatioDiff) {
                selectableGameObjectOptions = ArrayHelper.filterByCondition(affordableGameObjectOptions, new Condition<GameObjectOption>() {
                    public boolean is(GameObjectOption object) {
                        return object.isArtillery;
                    }
                }, false);
                logger.debug("Selecting artillery: " + Arrays.toString(selectableGameObjectOptions));
            } else if (cavarlyRatioDiff > artilleryRatioDiff && cavarlyRatioDiff > meleeRatioDiff) {
                selectableGameObjectOptions = ArrayHelper.filterByCondition(affordableGameObjectOptions, new Condition<GameObjectOption>() {
                    public boolean is(GameObjectOption object) {
                        return object.isCavarly;
                    }
                }, false);
                logger.debug("Selecting cavarly: " + Arrays.toString(selectableGameObjectOptions));
            } else if (meleeRatioDiff > artilleryRatioDiff && meleeRatioDiff > cavarlyRatioDiff) {
                selectableGameObjectOptions = ArrayHelper.filterByCondition(affordableGameObjectOptions, new Condition<GameObjectOption>() {
                    public boolean is(GameObjectOption object) {
                        return object.isMelee;
                    }
                }, false);
                logger.debug("Selecting melee: " + Arrays.toString(selectableGameObjectOptions));
            } else {
                selectableGameObjectOptions = affordableGameObjectOptions;
            }

            // Look for selectable ones with no giant units  of less than 33%
            final int finalTeamGoldLimit = teamGoldLimit;
            // Drops options costing a third or more of the whole gold limit, not of the gold left.
            // Integer division applies: with a limit of 1000 the cap is 333, so a 333 option is
            // excluded and a 332 option passes.
            selectableGameObjectOptions = ArrayHelper.filterByCondition(selectableGameObjectOptions, new Condition<GameObjectOption>() {
                public boolean is(GameObjectOption object) {
                    return object.price < finalTeamGoldLimit / 3;
                }
            }, false);

            GameObjectOption selectedGameObjectOption = null;

            // When the role and price filters leave nothing, the fallback below picks among all
            // affordable options, ignoring both the role target and the one-third cap.
            if (selectableGameObjectOptions.length > 0) {
                selectedGameObjectOption = selectRandomGameObjectOptionWeightened(selectableGameObjectOptions);
            }

            // If failed and we got affordable options
            if ((selectedGameObjectOption == null) && (affordableGameObjectOptions.length > 0)) {
                // Lets choose it from affordable ones
                selectedGameObjectOption = selectRandomGameObjectOptionWeightened(affordableGameObjectOptions);
            }

            // If failed stop trying to fill team
            if (selectedGameObjectOption == null) {
                // Recruiting stops early when no option is affordable, so the team can hold fewer
                // than teamSizeLimit units; a size limit of 0 or less yields an empty team.
                break;
            }

            // Output message
            logger.debug("Recruited [" + selectedGameObjectOption.gameObjectType + "]");

            // Add unit it to our list
            selectedGameObjectOptionsList.add(selectedGameObjectOption);
        }
        // Include the last recruited unit in the team cost
        teamTotalCost = computeTeamCost(selectedGameObjectOptionsList, null);

        // Loop thru all if one should upgrade then let's hope we can still afford it

        GameObjectOption[] selectedGameObjectOptions = selectedGameObjectOptionsList.toArray(new GameObjectOption[0]);
        {
            // Each pass shuffles the team and applies at most one upgrade, then starts a new pass;
            // a pass with no affordable upgrade ends the phase. An upgraded option may name its
            // own upgrade target, so later passes can follow a chain.
            boolean keepUpgrading = true;
            while (keepUpgrading) {
                keepUpgrading = false;

                // Randomize upgrade order
                selectedGameObjectOptions = ArrayHelper.shuffle(selectedGameObjectOptions);

                // Loop thru game objects and check for upgrades
                for (int i = 0; i < selectedGameObjectOptions.length; i++) {
                    // Replacing the array element swaps the unit for its upgrade in place, keeping
                    // the team size unchanged.
                    GameObjectOption gameObjectOption = selectedGameObjectOptions[i];

                    // Should it upgrade
                    if (gameObjectOption.aiUpgradeGameObjectType != null) {
                        // Find the upgrade game object option
                        for (GameObjectOption aiUpgradeGameObjectOption : factionGameObjectOptions) {
                            // Is this the one
                            if (aiUpgradeGameObjectOption.gameObjectType.equals(gameObjectOption.aiUpgradeGameObjectType)) {
                                // Can we afford the upgrade?
                                int priceDiff = aiUpgradeGameObjectOption.price - gameObjectOption.price;
                                // Only the price difference is charged. Upgrading a 100 gp unit to
                                // a 160 gp unit costs 60, so with a 1000 limit and 950 spent (50
                                // left) it is refused.
                                if (priceDiff <= teamGoldLimit - teamTotalCost) {
                                    // Adjust team total cost
                                    teamTotalCost += priceDiff;

                                    // We can upgrade it
                                    selectedGameObjectOptions[i] = aiUpgradeGameObjectOption;

                                    // Output message
                                    logger.debug("Upgraded [" + gameObjectOption.gameObjectType + "] to [" + aiUpgradeGameObjectOption.gameObjectType + "] Team total cost = " + teamTotalCost);

                                    // Keep looping again until there are no more upgrades
                                    keepUpgrading = true;
                                }
                            }

                            // Stops searching the faction options as soon as one upgrade has been
                            // made.
                            if (keepUpgrading) {
                                break;
                            }
                        }
                    }

                    // Leaves the pass after the first upgrade so the next pass reshuffles and the
                    // budget check sees the new total.
                    if (keepUpgrading) {
                        break;
                    }
                }
            }
        }

        // Sort team, melee and cavalry before ranged
        sortByTeamOrder(selectedGameObjectOptions);

        // Create the selected game object options
        GameObjectFactory gameObjectFactory = new GameObjectFactory(0);
        // Units are created in the sorted order, one fresh game object per chosen option.
        GameObject[] teamGameObjects = new GameObject[selectedGameObjectOptions.length];
        for (int i = 0; i < selectedGameObjectOptions.length; i++) {
            teamGameObjects[i] = gameObjectFactory.createGameObject(selectedGameObjectOptions[i].gameObjectType, false);
        }

        long etime = System.currentTimeMillis();
        logger.info("Generated AI Team in " + (etime - stime) + " ms with " + teamGameObjects.length + " unit(s): " + Arrays.toString(GameObjectHelper.asGameObjectTypes(teamGameObjects)));

        // Receives the tracked cost, which includes any upgrade differences. The name records the
        // profile targets, for example "A=30% C=20% M=50%".
        TeamObject aiTeamObject = new TeamObject(factionType);
        aiTeamObject.setGameObjects(teamGameObjects, teamTotalCost);
        aiTeamObject.setName("A=" + selectedAITeamProfile.getArtilleryRatio() + "% C=" + selectedAITeamProfile.getCavarlyRatio() + "% M=" + selectedAITeamProfile.getMeleeRatio() + "%");

        return aiTeamObject;
    }

    /**
     * Roulette-wheel choice: a draw in [0, total weight) is reduced by each weight in order, and
     * the first option that brings it to zero or below wins. With weights 1 and 3 (total 4) and a
     * draw of 2.5, 2.5-1=1.5 is still positive and 1.5-3=-1.5, so the second option is returned.
     * It returns null only for an empty array.
     */
    private final static GameObjectOption selectRandomGameObjectOptionWeightened(GameObjectOption[] gameObjectOptions) {
        if (gameObjectOptions.length == 0) {
            return null;
        }

        double totalAIWeights = 0;
        for (GameObjectOption gameObjectOption : gameObjectOptions) {
            totalAIWeights += gameObjectOption.aiWeight;
        }
        double weightThreshold = random.nextDouble() * totalAIWeights;

        for (GameObjectOption gameObjectOption : gameObjectOptions) {
            weightThreshold -= gameObjectOption.aiWeight;
            if (weightThreshold <= 0) {
                return gameObjectOption;
            }
        }

        // Used when the loop returns nothing, for instance when floating-point rounding leaves a
        // tiny positive remainder; it then picks uniformly.
        return gameObjectOptions[random.nextInt(gameObjectOptions.length)];
    }

    /**
     * Produces one option per shop unit and throws CannotBuildAITeamObjectException when the shop
     * is empty. Prices come from the faction, and the weight and upgrade target come from the shop
     * entry.
     */
    private final static GameObjectOption[] createGameObjectOptions(FactionObject factionObject) throws CannotBuildAITeamObjectException {
        LevelShopUnitObject[] factionUnits = factionObject.getShopUnitsList().toArray(new LevelShopUnitObject[0]);
        if (factionUnits.length == 0) {
            throw new CannotBuildAITeamObjectException("No units available in faction [" + factionObject.getName() + "]");
        }

        List<GameObjectOption> gameObjectOptionsList = new ArrayList<>(factionUnits.length);
        GameObjectFactory gameObjectFactory = new GameObjectFactory(0);
        for (LevelShopUnitObject factionUnit : factionUnits) {
            String gameObjectType = factionUnit.getType();
            String aiUpgradeGameObjectType = factionUnit.getAIUpgradeType();

            // The instance is created only so that its type, active attributes and battle speed
            // can be classified.
            GameObject gameObject = gameObjectFactory.createGameObject(gameObjectType, false);
            int price = factionObject.getGameObjectPrice(gameObjectType);
            double aiWeight = factionUnit.getAiWeight();

            // The cavalry and melee evaluators call evaluateIsArtillery again internally; the
            // answers stay consistent because they read the same object and sets.
            GameObjectOption gameObjectOption = new GameObjectOption(gameObjectType, aiWeight, aiUpgradeGameObjectType, price, evaluateIsArtillery(gameObject), evaluateIsCavalry(gameObject), evaluateIsMelee(gameObject));
            gameObjectOptionsList.add(gameObjectOption);
        }

        // Group by type and output the groups (debug purposes)
        if (logger.isDebugEnabled()) {
            // Group types
            List<GameObjectOption> artilleryGameObjectOptionsList = new ArrayList<>();
            List<GameObjectOption> cavarlyGameObjectOptionsList = new ArrayList<>();
            List<GameObjectOption> meleeGameObjectOptionsList = new ArrayList<>();

            for (GameObjectOption gameObjectOption : gameObjectOptionsList) {
                if (gameObjectOption.isArtillery) {
                    artilleryGameObjectOptionsList.add(gameObjectOption);
                }
                if (gameObjectOption.isCavarly) {
                    cavarlyGameObjectOptionsList.add(gameObjectOption);
                }
                if (gameObjectOption.isMelee) {
                    meleeGameObjectOptionsList.add(gameObjectOption);
                }
            }

            // Output
            if (logger.isDebugEnabled()) {
                logger.debug("Found " + artilleryGameObjectOptionsList.size() + " artillery units " + Arrays.toString(artilleryGameObjectOptionsList.toArray(new GameObjectOption[0])));
                logger.debug("Found " + cavarlyGameObjectOptionsList.size() + " cavarly units " + Arrays.toString(cavarlyGameObjectOptionsList.toArray(new GameObjectOption[0])));
                logger.debug("Found " + meleeGameObjectOptionsList.size() + " melee units " + Arrays.toString(meleeGameObjectOptionsList.toArray(new GameObjectOption[0])));
            }
        }

        return gameObjectOptionsList.toArray(new GameObjectOption[0]);
    }

    /**
     * Units that are melee or cavalry sort before units that are neither; all other pairs compare
     * equal. Arrays.sort on objects is stable, so the shuffled order left by the upgrade phase is
     * kept within each group.
     */
    private static final void sortByTeamOrder(GameObjectOption[] gameObjectOptions) {
        Comparator<GameObjectOption> teamOrderComparator = new Comparator<GameObjectOption>() {
            static final int EQUAL = 0;
            static final int AFTER = 1;
            static final int BEFORE = -1;

            @Override
            public int compare(GameObjectOption objectA, GameObjectOption objectB) {
                if ((objectA.isMelee || objectA.isCavarly) && ((!objectB.isMelee) && (!objectB.isCavarly))) {
                    return BEFORE;
                }
                if ((objectB.isMelee || objectB.isCavarly) && ((!objectA.isMelee) && (!objectA.isCavarly))) {
                    return AFTER;
                }
                return EQUAL;
            }
        };
        Arrays.sort(gameObjectOptions, teamOrderComparator);
    }

    /**
     * Knife throws are rejected before the general ranged-attack test, so they return false even
     * if they are also ranged attacks. The remaining checks compare type strings, so a spell or
     * aura not listed here is never counted as artillery.
     */
    public static final boolean isArtileryAttribute(Attribute ability) {
        // Knife throws do not count as artillery
        if (ability instanceof KnifeThrowRangedAttack) {
            return false;
        }
        if (ability instanceof MultiKnifeThrowRangedAttack) {
            return false;
        }
        //Ranged Attack
        if (ability instanceof RangedAttackAttribute) {
            return true;
        }
        // Spells and auras used from a distance
        if (ability.getType().equals(BlessSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(PrayerSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(SongOfSirenSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(SongOfFearSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(TimeShiftSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(CleanseSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(CurseSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(ControlUndeadSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(ControlPlantSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(ControlElementalSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(DisintegrationSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(PigPolymorphSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(DispelMagicSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(ImprovedDispelMagicSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(FireballSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(ImprovedFireballSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(ChainLightingSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(FireboltSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(IceboltSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(BeesSwarmSpell.TYPE)) {
            return true;
        }
        // Limited use spells only count while uses are left
        if (ability.getType().equals(FireGrenadeSpell.TYPE) && ability.getUsesLeft() > 0) {
            return true;
        }
        if (ability.getType().equals(ThrowScreamingSkullSpell.TYPE) && ability.getUsesLeft() > 0) {
            return true;
        }
        if (ability.getType().equals(NatureCallSpell.TYPE) && ability.getUsesLeft() > 0) {
            return true;
        }
        if (ability.getType().equals(DetonateSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(AcidSplashSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(NukeSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(MindBlastSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(MagicChannelSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(HealSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(ImprovedHealSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(RuneOfHealSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(MassSleepSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(MassNightmaresSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(MassBlessSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(MassSlowSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(HealthPotionSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(HypnotizeSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(LifedrainSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(DecaySpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(LiquidFireSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(RuneOfFireSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(HolyWaterSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(PoisonCloudSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(AcidCloudSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(LifedrainCloudSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(FreezingTornadoSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(PoisonFlaskSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(FreezingFlaskSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(WidowVenomSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(RuneOfFreezeSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(RuneOfPoisonSpell.TYPE)) {
            return true;
        }

        if (ability.getType().equals(PossessSpell.TYPE)) {
            return true;
        }

        if (ability.getType().equals(RaiseDeadSpell.TYPE)) {
            return true;
        }

        if (ability.getType().equals(ResurrectionSpell.TYPE)) {
            return true;
        }

        if (ability.getType().equals(StoneskinSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(InvulnerabilityArmorSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(DivineShieldSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(MassStoneskinSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(SlowSpell.TYPE)) {
            return true;
        }
        // Summoning Spells
        if (ability.getType().equals(SummonSnakesSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(SummonSlimesSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(SummonImpsSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(SummonChaosSpawnsSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(SummonFiendsSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(SummonWightsSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(SummonClayGolemsSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(TeleportationSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(UnholyStrengthSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(WeaknessSpell.TYPE)) {
            return true;
        }
        if (ability.getType().equals(MarkOfDeathSpell.TYPE)) {
            return true;
        }
        // Auras
        if (ability.getType().equals(DiseaseAura.TYPE)) {
            return true;
        }
        if (ability.getType().equals(HealingAura.TYPE)) {
            return true;
        }
        if (ability.getType().equals(BattleFrenzyAura.TYPE)) {
            return true;
        }
        return false;
    }

    // Whether the AI treats this unit as artillery
    public static boolean evaluateIsArtillery(GameObject gameObject) {
        boolean value = false;

        // Use config preference
        if (artilleryGameObjectTypesSet.contains(gameObject.getType())) {
            value = true;
        }
        else if (meleeGameObjectTypesSet.contains(gameObject.getType())) {
            value = false;
        }
        else if (cavarlyGameObjectTypesSet.contains(gameObject.getType())) {
            value = false;
        }

        else {
            // Otherwise depend on ability
            for (Attribute attribute : gameObject.getActiveAttributes()) {
                if (isArtileryAttribute(attribute)) {
                    value = true;
                    break;
                }
            }
        }

        return value;
    }

    // Whether the AI treats this unit as cavalry
    public static boolean evaluateIsCavalry(GameObject gameObject) {
        boolean value = false;

        // Use settings
        if (cavarlyGameObjectTypesSet.contains(gameObject.getType())) {
            value = true;
        }
        else if(meleeGameObjectTypesSet.contains(gameObject.getType())){
            value = false;
        }
        else if(artilleryGameObjectTypesSet.contains(gameObject.getType())){
            value = false;
        }

        else {
            // Otherwise depend on speed
            value = ((gameObject.getBattleSpeed() >= CAVARLY_MINIMUM_SPEED) && (!evaluateIsArtillery(gameObject)));
        }

        return value;
    }

    // Melee is anything that is neither artillery nor cavalry
    public static Boolean evaluateIsMelee(GameObject gameObject) {
        return !evaluateIsArtillery(gameObject) && !evaluateIsCavalry(gameObject);
    }

    /**
     * Sorting a copy leaves the caller's array order untouched. The first unit in price order that
     * yields a non-null name supplies it. A text loading failure only skips that unit. An empty
     * array, or one where no unit yields a name, gives "AI Player".
     */
    public static final String generateControllerNameRandom(GameObject[] gameObjects) {
        // Create a copy
        GameObject[] initGameObjectCopy = Arrays.copyOfRange(gameObjects,0, gameObjects.length);

        // Sort by price
        GameObjectHelper.sortByDefaultPrice(initGameObjectCopy);

        // Loop thru gameobjects and pick the first available name
        for (GameObject gameObject : initGameObjectCopy) {
            try {
                String name = GameObjectNameBundleFactory.getRandomName(gameObject);
                if (name != null) {
                    return name;
                }
            }
            catch (CannotLoadTextException e) {
                // Ignore
            }
        }

        return "AI Player";
    }

    /**
     * Spends up to totalItemsCost gold on at most totalItemsCount items for the given object,
     * changing it in place. The object is raised in level and given Hero first, then cloned, so
     * items are generated against the boosted clone. Usability and slot checks run on the real
     * object, whose temporary changes are undone at the end.
     */
    public static final void addItemsToGameObject(GameObject gameObject,int totalItemsCost,int totalItemsCount,int maxItemLevel) {
        int currentItemsCost = 0;
        int currentItemsCount = 0;
        int unuseableItemsCount = 0;
        Set<String> itemTypes = new HashSet<String>();

        // Read before the temporary upgrade so it can be reapplied when the method finishes.
        int savedUpgradedLevel = gameObject.getUpgradeLevel();
        // Temporarily upgrade while choosing items
        gameObject.upgradeGameObjectLevelAndGiveExperienceBonus(3, false);
        // Temporarily add hero if missing
        boolean heroAdded = false;
        // The flag records whether Hero was added here, so that only a Hero added by this method
        // is removed at the end.
        if (!gameObject.hasActiveAttribute(Hero.TYPE, true)) {
            heroAdded = true;
            gameObject.addActiveAttribute(new Hero());
        }

        // Cloned after the upgrade and Hero are in place; the clone itself never receives items.
        GameObject gameObjectClone = gameObject.deepClone();

        // Limit iterations
        for (int i = 0; i < 10000 && unuseableItemsCount <= 200; i++) {
            // How much gold do we have to spend
            int itemMaxPrice = totalItemsCost - currentItemsCost;
            if (itemMaxPrice <= 0) {
                // Out of gold
                break;
            }

            // Generate a random item for the game object
            ItemAttribute newItem = RandomItem.generateNewItemForGameObjects(new GameObject[] { gameObjectClone }, itemTypes, maxItemLevel, itemMaxPrice, null, true, false, random);

            if (newItem == null) {
                unuseableItemsCount++;
                continue;
            }

            // Usability is judged against the real object, which carries the current items, rather
            // than the clone.
            if (!newItem.isUseableByGameObject(gameObject)) {
                unuseableItemsCount++;
                continue;
            }

            // Already has item of type
            if (gameObject.hasActiveAttribute(newItem.getType())) {
                unuseableItemsCount++;
                continue;
            }

            // If our game object can no longer add that item then lets replace one of the other items first
            if (currentItemsCount < totalItemsCount && gameObject.canAddItemAttribute(newItem)) {
                gameObject.addActiveAttribute(newItem);
            }
            // Not found slot
            else {
                // See if it can replace a lesser item
                List<ItemAttribute> currentItemsOfType = gameObject.getItemAttributes(newItem.getItemType());
                // The new item is the starting candidate, so only an existing item of the same
                // item type that is strictly cheaper can be displaced. With existing items at 40
                // and 70 and a new one at 60, the 40 item is replaced; if none is cheaper, the new
                // item is rejected.
                ItemAttribute cheapestItemAttribute = newItem;
                for (ItemAttribute item : currentItemsOfType) {
                    if (cheapestItemAttribute.getItemPrice() > item.getItemPrice()) {
                        cheapestItemAttribute = item;
                    }
                }

                if (cheapestItemAttribute == newItem) {
                    unuseableItemsCount++;
                    continue;
                }

                // Remove the existing item
                gameObject.removeActiveAttribute(cheapestItemAttribute.getType());

                // Add new
                gameObject.addActiveAttribute(newItem);

                // Provide debug information
                logger.debug("Items for [" + gameObject.getName() + "/" + gameObject.getType() + "]: Replaced [" + cheapestItemAttribute.getType() + "] with [" + newItem.getType() + "]");
            }

            // Check to make sure everything is correct
            ItemAttribute[] currentItems = ArrayHelper.shuffle(gameObject.getItemAttributes().toArray(ItemAttribute.EMPTY_ITEMATTRIBUTES));

            // Clear the current number of items
            itemTypes.clear();
            currentItemsCount = 0;
            currentItemsCost = 0;

            for (ItemAttribute item : currentItems) {
                // Remove any that can't be used
                if (!item.isUseableByGameObject(gameObject)) {
                    gameObject.removeActiveAttribute(item.getType());
                }
                // Found support item
                else {
                    itemTypes.add(item.getType());
                    currentItemsCount++;
                    currentItemsCost += item.getItemPrice();
                }
            }

            // Debug output
            if (logger.isDebugEnabled()) {
                logger.debug("Items for [" + gameObject.getName() + "/" + gameObject.getType() + "]: Added [" + newItem.getType() + "] Total items cost: " + currentItemsCost + " gp");
            }
        }

        // Remove hero if it was originally not there
        if (heroAdded) {
            gameObject.removeActiveAttribute(Hero.TYPE);
        }

        // Downgrade it back
        gameObject.upgradeGameObjectLevelAndGiveExperienceBonus(savedUpgradedLevel, false);
    }

}
