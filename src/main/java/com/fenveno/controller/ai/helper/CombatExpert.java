/*
 * Estimates how much combat value game objects carry and how much harm one object can do to
 * another, for the battle AI's planning. computeActionOptions ties the scoring together: it drops
 * disabled sources and far targets, then scores a melee option through computeMeleeActionOption
 * and each usable skill through computeSkillThreatValue, both of which end in
 * computeAttackThreatValue or the static getSkillThreatValue table. Other methods rate a whole
 * unit (melee and ranged combat value, artillery, cavalry and melee role, preferable distance) and
 * build move areas, influence areas, influence maps and path strips. The _cache map memoizes
 * results for this instance's life, while the caller-supplied _memory map keeps id sets, leader
 * maps, counters and the aggressive factor across instances.
 */
package com.fenveno.controller.ai.helper;

import com.fenveno.awt.Shape;
import com.fenveno.controller.ai.project.DefendArtilleryUnitProject;
import com.fenveno.controller.ai.project.domain.ActionOption;
import com.fenveno.controller.ai.project.domain.ActionOptionsTable;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.ValuesMap;
import com.fenveno.domain.attribute.AcidBlood;
import com.fenveno.domain.attribute.AcidCloudSpell;
import com.fenveno.domain.attribute.AcidSpitRangedAttack;
import com.fenveno.domain.attribute.AcidSplashSpell;
import com.fenveno.domain.attribute.AcidWaveSpell;
import com.fenveno.domain.attribute.Adrenaline;
import com.fenveno.domain.attribute.BansheeScreamWaveSpell;
import com.fenveno.domain.attribute.BattleFrenzyAura;
import com.fenveno.domain.attribute.BeesSwarmSpell;
import com.fenveno.domain.attribute.Berserker;
import com.fenveno.domain.attribute.BigTarget;
import com.fenveno.domain.attribute.BlessSpell;
import com.fenveno.domain.attribute.Bloodlust;
import com.fenveno.domain.attribute.Bloodthirst;
import com.fenveno.domain.attribute.Burning;
import com.fenveno.domain.attribute.ChainLightingSpell;
import com.fenveno.domain.attribute.ChampionGlobal;
import com.fenveno.domain.attribute.ChaosStorm;
import com.fenveno.domain.attribute.Charm;
import com.fenveno.domain.attribute.ChillTouchSpell;
import com.fenveno.domain.attribute.CleanseSpell;
import com.fenveno.domain.attribute.ColdResistance;
import com.fenveno.domain.attribute.ColdVulnerability;
import com.fenveno.domain.attribute.Confused;
import com.fenveno.domain.attribute.Construct;
import com.fenveno.domain.attribute.ConsumeCorpseSpell;
import com.fenveno.domain.attribute.ControlElementalSpell;
import com.fenveno.domain.attribute.ControlPlantSpell;
import com.fenveno.domain.attribute.ControlUndeadSpell;
import com.fenveno.domain.attribute.CripplingShot;
import com.fenveno.domain.attribute.CriticalHit;
import com.fenveno.domain.attribute.Crusher;
import com.fenveno.domain.attribute.CurseSpell;
import com.fenveno.domain.attribute.DeathRayRangedAttack;
import com.fenveno.domain.attribute.DecaySpell;
import com.fenveno.domain.attribute.DefensiveStanceSpell;
import com.fenveno.domain.attribute.DespairAttack;
import com.fenveno.domain.attribute.DetonateSpell;
import com.fenveno.domain.attribute.Disease;
import com.fenveno.domain.attribute.DiseaseAura;
import com.fenveno.domain.attribute.DiseaseCarrier;
import com.fenveno.domain.attribute.DisintegrationSpell;
import com.fenveno.domain.attribute.DispelMagicSpell;
import com.fenveno.domain.attribute.DisturbedMagic;
import com.fenveno.domain.attribute.DisturbingMagicAttack;
import com.fenveno.domain.attribute.DivineShield;
import com.fenveno.domain.attribute.DivineShieldSpell;
import com.fenveno.domain.attribute.DontPaint;
import com.fenveno.domain.attribute.DoubleAttack;
import com.fenveno.domain.attribute.DoubleDamage;
import com.fenveno.domain.attribute.DwarvenAleSpell;
import com.fenveno.domain.attribute.Elemental;
import com.fenveno.domain.attribute.ElementalsResistance;
import com.fenveno.domain.attribute.EnsnareRangedAttack;
import com.fenveno.domain.attribute.Ensnared;
import com.fenveno.domain.attribute.Entangled;
import com.fenveno.domain.attribute.EntanglingAttack;
import com.fenveno.domain.attribute.ExorcismSpell;
import com.fenveno.domain.attribute.ExtendedSummons;
import com.fenveno.domain.attribute.FingerOfDeathSpell;
import com.fenveno.domain.attribute.FireAura;
import com.fenveno.domain.attribute.FireDamage;
import com.fenveno.domain.attribute.FireGrenadeSpell;
import com.fenveno.domain.attribute.FireGunRangedAttack;
import com.fenveno.domain.attribute.FireResistance;
import com.fenveno.domain.attribute.FireVulnerability;
import com.fenveno.domain.attribute.FireballSpell;
import com.fenveno.domain.attribute.FireboltSpell;
import com.fenveno.domain.attribute.FlameWaveSpell;
import com.fenveno.domain.attribute.Floating;
import com.fenveno.domain.attribute.FreezingAttack;
import com.fenveno.domain.attribute.FreezingAura;
import com.fenveno.domain.attribute.FreezingFlaskSpell;
import com.fenveno.domain.attribute.FreezingTornadoSpell;
import com.fenveno.domain.attribute.FreezingWaveSpell;
import com.fenveno.domain.attribute.Frozen;
import com.fenveno.domain.attribute.Ghost;
import com.fenveno.domain.attribute.HeadHunter;
import com.fenveno.domain.attribute.HealSpell;
import com.fenveno.domain.attribute.HealingAura;
import com.fenveno.domain.attribute.HealthPotionSpell;
import com.fenveno.domain.attribute.HolyGrenade;
import com.fenveno.domain.attribute.HolyLightAura;
import com.fenveno.domain.attribute.HolyStrike;
import com.fenveno.domain.attribute.HolyWaterSpell;
import com.fenveno.domain.attribute.HypnotizeSpell;
import com.fenveno.domain.attribute.IceboltSpell;
import com.fenveno.domain.attribute.ImpaleSpell;
import com.fenveno.domain.attribute.ImprovedFireballSpell;
import com.fenveno.domain.attribute.ImprovedHealSpell;
import com.fenveno.domain.attribute.ImprovedMagicResistance;
import com.fenveno.domain.attribute.ImprovedRegeneration;
import com.fenveno.domain.attribute.ImprovedSoulCapture;
import com.fenveno.domain.attribute.Incorporeal;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.InvisibilitySpell;
import com.fenveno.domain.attribute.InvulnerabilityArmor;
import com.fenveno.domain.attribute.InvulnerabilityArmorSpell;
import com.fenveno.domain.attribute.Jousting;
import com.fenveno.domain.attribute.KiEvade;
import com.fenveno.domain.attribute.KillingBlow;
import com.fenveno.domain.attribute.KnifeThrowRangedAttack;
import com.fenveno.domain.attribute.LaserRayRangedAttack;
import com.fenveno.domain.attribute.LifedrainAttack;
import com.fenveno.domain.attribute.LifedrainCloudSpell;
import com.fenveno.domain.attribute.LifedrainSpell;
import com.fenveno.domain.attribute.LightingAttack;
import com.fenveno.domain.attribute.LightingAura;
import com.fenveno.domain.attribute.LightingRangedAttack;
import com.fenveno.domain.attribute.LightingResistance;
import com.fenveno.domain.attribute.LightingVulnerabilityV2;
import com.fenveno.domain.attribute.LiquidFireSpell;
import com.fenveno.domain.attribute.LongRangedAttack;
import com.fenveno.domain.attribute.Luck;
import com.fenveno.domain.attribute.MagicChannelSpell;
import com.fenveno.domain.attribute.MagicImmunity;
import com.fenveno.domain.attribute.MagicMissleRangedAttack;
import com.fenveno.domain.attribute.MagicResistance;
import com.fenveno.domain.attribute.MagicShield;
import com.fenveno.domain.attribute.MarkOfDeathSpell;
import com.fenveno.domain.attribute.MassBlessSpell;
import com.fenveno.domain.attribute.MassNightmaresSpell;
import com.fenveno.domain.attribute.MassSleepSpell;
import com.fenveno.domain.attribute.MassSlowSpell;
import com.fenveno.domain.attribute.MassStoneskinSpell;
import com.fenveno.domain.attribute.MeditateSpell;
import com.fenveno.domain.attribute.MediumLightingRangedAttack;
import com.fenveno.domain.attribute.MediumRangedAttack;
import com.fenveno.domain.attribute.MetalNet;
import com.fenveno.domain.attribute.MindBlastSpell;
import com.fenveno.domain.attribute.MindSpellsImmunity;
import com.fenveno.domain.attribute.MultiAttack;
import com.fenveno.domain.attribute.MultiFireGunRangedAttack;
import com.fenveno.domain.attribute.MultiKnifeThrowRangedAttack;
import com.fenveno.domain.attribute.MultiMagicMissleRangedAttack;
import com.fenveno.domain.attribute.NoAction;
import com.fenveno.domain.attribute.NoMagicRegeneration;
import com.fenveno.domain.attribute.NoMeleeAttack;
import com.fenveno.domain.attribute.NukeSpell;
import com.fenveno.domain.attribute.Paralyzed;
import com.fenveno.domain.attribute.ParalyzingAttack;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.PhysicalResistance;
import com.fenveno.domain.attribute.PigPolymorphSpell;
import com.fenveno.domain.attribute.Plant;
import com.fenveno.domain.attribute.PoisonAura;
import com.fenveno.domain.attribute.PoisonCloudSpell;
import com.fenveno.domain.attribute.PoisonFlaskSpell;
import com.fenveno.domain.attribute.PoisonImmunity;
import com.fenveno.domain.attribute.PoisonResistance;
import com.fenveno.domain.attribute.PoisonVulnerability;
import com.fenveno.domain.attribute.Poisoned;
import com.fenveno.domain.attribute.PoisonousAttack;
import com.fenveno.domain.attribute.PossessSpell;
import com.fenveno.domain.attribute.PowerStrikeAttack;
import com.fenveno.domain.attribute.PrayerSpell;
import com.fenveno.domain.attribute.ProjectilesResistance;
import com.fenveno.domain.attribute.QuadrupleAttack;
import com.fenveno.domain.attribute.Quicksilver;
import com.fenveno.domain.attribute.RaiseDeadSpell;
import com.fenveno.domain.attribute.Reaper;
import com.fenveno.domain.attribute.Regeneration;
import com.fenveno.domain.attribute.ReinforcedDwarvenAleSpell;
import com.fenveno.domain.attribute.ResurrectionSpell;
import com.fenveno.domain.attribute.RuneOfFireSpell;
import com.fenveno.domain.attribute.RuneOfFreezeSpell;
import com.fenveno.domain.attribute.RuneOfHealSpell;
import com.fenveno.domain.attribute.RuneOfPoisonSpell;
import com.fenveno.domain.attribute.SegmentedMove;
import com.fenveno.domain.attribute.ShieldBreaker;
import com.fenveno.domain.attribute.Slayer;
import com.fenveno.domain.attribute.SlowAttack;
import com.fenveno.domain.attribute.SlowSpell;
import com.fenveno.domain.attribute.SongOfFearSpell;
import com.fenveno.domain.attribute.SongOfSirenSpell;
import com.fenveno.domain.attribute.SoulCapture;
import com.fenveno.domain.attribute.Spikes;
import com.fenveno.domain.attribute.StoneForm;
import com.fenveno.domain.attribute.StoneThrowRangedAttack;
import com.fenveno.domain.attribute.StoneskinSpell;
import com.fenveno.domain.attribute.Stunned;
import com.fenveno.domain.attribute.StunningAttack;
import com.fenveno.domain.attribute.SummonChaosSpawnsSpell;
import com.fenveno.domain.attribute.SummonClayGolemsSpell;
import com.fenveno.domain.attribute.SummonFiendsSpell;
import com.fenveno.domain.attribute.SummonImpsSpell;
import com.fenveno.domain.attribute.SummonSlimesSpell;
import com.fenveno.domain.attribute.SummonSnakesSpell;
import com.fenveno.domain.attribute.SummonWightsSpell;
import com.fenveno.domain.attribute.TeleportationSpell;
import com.fenveno.domain.attribute.TentacleWhipRangedAttack;
import com.fenveno.domain.attribute.TerrorGlobal;
import com.fenveno.domain.attribute.TerrorV2;
import com.fenveno.domain.attribute.ThrowScreamingSkullSpell;
import com.fenveno.domain.attribute.TimeShiftSpell;
import com.fenveno.domain.attribute.TripleDamage;
import com.fenveno.domain.attribute.Undead;
import com.fenveno.domain.attribute.UnholyStrengthSpell;
import com.fenveno.domain.attribute.UnstableSummon;
import com.fenveno.domain.attribute.VorpalBlades;
import com.fenveno.domain.attribute.WaspSting;
import com.fenveno.domain.attribute.WeakMeleeAttack;
import com.fenveno.domain.attribute.WeaknessSpell;
import com.fenveno.domain.attribute.WidowVenomSpell;
import com.fenveno.domain.attribute.base.ActionableAttribute;
import com.fenveno.domain.attribute.base.AreaActionableAttribute;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.AuraAreaActionableAttribute;
import com.fenveno.domain.attribute.base.CloseAttackAttribute;
import com.fenveno.domain.attribute.base.RangedAttackAttribute;
import com.fenveno.domain.attribute.base.SummonActionAttribute;
import com.fenveno.domain.geometry.helper.AreaHelper;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.helper.GameObjectActionProcessor;
import com.fenveno.engine.battle.helper.TeamExpert;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.RandomHelper;
import com.bric.geom.AreaX;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.apache.commons.math3.util.FastMath;

/**
 * Each instance has its own _cache, so two instances built over one memory map share the persisted
 * sets, maps and aggressive factor but compute every cached estimate separately.
 */
public class CombatExpert {

    /**
     * Typed seed for List.toArray so computeActionOptions returns ActionOption[] rather than
     * Object[]; being zero-length it is never filled, and toArray allocates a new array of the
     * right size and type.
     */
    private static final ActionOption[] EMPTY_ACTIONOPTIONS = new ActionOption[0];
    /**
     * Debug output comes from move-area timing, move-area cache hits, blocking checks and
     * coordinated attack setup.
     */
    private static final Logger logger = LoggerFactory.getLogger(CombatExpert.class.getSimpleName());

    /**
     * One generator shared by every instance; in this class only
     * getRandomizedEnemyGlobalInfluenceMap draws from it, so its sequence runs on across all calls
     * in the process.
     */
    private static final Random random = RandomHelper.createRandom();

    /**
     * Public cut-off; in this class computeActionOptions returns null for any target whose 2D
     * distance from the source is 26.0 or more, before any melee or skill scoring is tried.
     */
    public final static double MAXIMUM_THREAT_DISTANCE = 26.0;

    /**
     * Upper bound on an artillery unit's preferable distance, and the range assumed for summon
     * attributes, in evaluatePreferableDistanceCached.
     */
    private static final double SAFE_DISTANCE = 20.0;
    /**
     * Width of the strip that getMovePathAreaCached builds between the centres of two objects.
     */
    private static final double MOVE_PATH_THICKNESS = 0.4;

    /**
     * Sentinel stored in _cache when DefendArtilleryUnitProject finds no action, because a stored
     * null cannot be told apart from a cache miss; selectBestDefenceActionCached compares by
     * identity and turns it back into null before returning.
     */
    private static final DefendArtilleryUnitProject.DefendAction NULL_DEFEND_ACTION = new DefendArtilleryUnitProject.DefendAction(null, 0.0, null, false);

    /**
     * Per-instance memo for every *Cached method, keyed by strings built from ids, types and
     * parameters. Only resetGameObjectUnlockedCached removes an entry, so each value keeps the
     * board state seen at its first computation for as long as this instance lives. Keys carry the
     * object type beside the id, so the same id with another type gets separate entries.
     */
    private final Map<String, Object> _cache = new HashMap<String, Object>();

    /**
     * Caller-owned map that outlives this instance; the *FromMemory getters lazily place typed
     * collections in it under fixed upper-case keys, so every CombatExpert built over the same map
     * reads and writes the same collections.
     */
    private final Map<String, Object> _memory;

    /**
     * The map is kept by reference, not copied, so the getters' writes land in the caller's map;
     * null is refused because every *FromMemory getter puts into it.
     */
    public CombatExpert(Map<String, Object> hashMap) {
        if (hashMap == null) {
            throw new IllegalArgumentException("CombatExpert requires persisted memory");
        }
        _memory = hashMap;
    }

    /**
     * "Magic numbers" rule based artillery unit evaluation method, cached per game object.
     */
    public boolean evaluateIsArtilleryCached(GameObject gameObject, ObjectRegistry objectRegistry) {
        // Key holds id and type only, so the verdict is computed once per object and later board
        // changes do not alter it for this instance.
        String key = "evaluation_is_artillery_for_" + gameObject.getId() + "[gameObjectType=" + gameObject.getType() + "]";
        Boolean value = (Boolean) _cache.get(key);
        if (value == null) {
            // TeamExpert's rule is the baseline; the three board-based rules below run only when
            // it answers false, and each can only raise the flag to true, never lower it back.
            value = TeamExpert.evaluateIsArtillery(gameObject);
            if (!value) {
                // First rule: a unit with TerrorGlobal, when a registry and board are available,
                // compares how many own objects carry TerrorGlobal with the enemy list filtered on
                // TerrorV2, Passive and DontPaint, and with the counts of own and dead own
                // objects.
                if (objectRegistry != null && gameObject.hasActiveAttribute(TerrorGlobal.TYPE)) {
                    BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
                    if (battleBoard != null) {
                        GameObject[] terrorizingOwnGameObjects = battleBoard.getGameObjects(true, gameObject.getBattleTeamId());
                        terrorizingOwnGameObjects = GameObjectHelper.filterByAttribute(terrorizingOwnGameObjects, TerrorGlobal.TYPE, false);

                        GameObject[] terrorizedEnemyGameObjects = battleBoard.getGameObjects();
                        terrorizedEnemyGameObjects = GameObjectHelper.filterByBattleTeamId(terrorizedEnemyGameObjects, gameObject.getBattleTeamId(), true);
                        terrorizedEnemyGameObjects = GameObjectHelper.filterByDeadStatus(terrorizedEnemyGameObjects, true);
                        terrorizedEnemyGameObjects = GameObjectHelper.filterByAttribute(terrorizedEnemyGameObjects, TerrorV2.TYPE, false);
                        terrorizedEnemyGameObjects = GameObjectHelper.filterByAttributes(terrorizedEnemyGameObjects,
                                new String[] { Passive.TYPE, DontPaint.TYPE }, true);// filter by attributes

                        GameObject[] ownGameObjects = battleBoard.getGameObjects(true, gameObject.getBattleTeamId());
                        GameObject[] ownGameObjectsDead = battleBoard.getGameObjects(false, gameObject.getBattleTeamId());
                        ownGameObjectsDead = GameObjectHelper.filterByDeadStatus(ownGameObjectsDead, false);

                        // Worked example: with 1 own TerrorGlobal object, 6 own objects, 4 objects
                        // in the enemy list and 2 dead own, the test reads 6 > 5, 4 > 3 and 6 >=
                        // 2, so the unit counts as artillery; with only 5 own objects it would
                        // not.
                        if ((ownGameObjects.length > 5 * terrorizingOwnGameObjects.length) && (terrorizedEnemyGameObjects.length > 3 * terrorizingOwnGameObjects.length)
                                && (ownGameObjects.length >= ownGameObjectsDead.length)) {
                            value = true;
                        }
                    }
                }

                // Second rule: a unit with ChaosStorm compares the enemy list filtered on
                // DisturbedMagic, Passive and DontPaint, minus own objects filtered on
                // DisturbedMagic, against the number of own objects carrying ChaosStorm.
                if (objectRegistry != null && gameObject.hasActiveAttribute(ChaosStorm.TYPE)) {
                    BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
                    if (battleBoard != null) {
                        GameObject[] disturbingOwnGameObjects = battleBoard.getGameObjects(false, gameObject.getBattleTeamId());
                        disturbingOwnGameObjects = GameObjectHelper.filterByDeadStatus(disturbingOwnGameObjects, true);
                        disturbingOwnGameObjects = GameObjectHelper.filterByAttribute(disturbingOwnGameObjects, ChaosStorm.TYPE, false);

                        GameObject[] disturbedEnemyGameObjects = battleBoard.getGameObjects();
                        disturbedEnemyGameObjects = GameObjectHelper.filterByBattleTeamId(disturbedEnemyGameObjects, gameObject.getBattleTeamId(), true);
                        disturbedEnemyGameObjects = GameObjectHelper.filterByDeadStatus(disturbedEnemyGameObjects, true);
                        disturbedEnemyGameObjects = GameObjectHelper.filterByAttribute(disturbedEnemyGameObjects, DisturbedMagic.TYPE, false);
                        disturbedEnemyGameObjects = GameObjectHelper.filterByAttributes(disturbedEnemyGameObjects,
                                new String[] { Passive.TYPE, DontPaint.TYPE }, true);// filter by attributes

                        GameObject[] disturbedOwnGameObjects = battleBoard.getGameObjects(false, gameObject.getBattleTeamId());
                        disturbedOwnGameObjects = GameObjectHelper.filterByDeadStatus(disturbedOwnGameObjects, true);
                        disturbedOwnGameObjects = GameObjectHelper.filterByAttribute(disturbedOwnGameObjects, DisturbedMagic.TYPE, false);

                        GameObject[] ownGameObjects = battleBoard.getGameObjects(true, gameObject.getBattleTeamId());
                        GameObject[] ownGameObjectsDead = battleBoard.getGameObjects(false, gameObject.getBattleTeamId());
                        ownGameObjectsDead = GameObjectHelper.filterByDeadStatus(ownGameObjectsDead, false);

                        // Worked example: 5 objects in the enemy list, 1 own DisturbedMagic object
                        // and 2 own ChaosStorm objects give 5 - 1 = 4 > 2; with 6 own objects and
                        // 3 dead the second test 6 >= 3 also holds, so the flag becomes true.
                        if (((disturbedEnemyGameObjects.length - disturbedOwnGameObjects.length) > disturbingOwnGameObjects.length)
                                && (ownGameObjects.length >= ownGameObjectsDead.length)) {
                            value = true;
                        }
                    }
                }

                // Third rule: a unit with an active ChampionGlobal compares own objects of the
                // champion's affected races (excluding other ChampionGlobal holders by the
                // filter's flag) against own ChampionGlobal holders.
                ChampionGlobal champion = (ChampionGlobal) gameObject.getActiveAttribute(ChampionGlobal.TYPE);
                if (objectRegistry != null && champion != null) {
                    BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
                    if (battleBoard != null) {
                        GameObject[] ownGameObjects = battleBoard.getGameObjects(true, gameObject.getBattleTeamId());
                        GameObject[] motivatingGameObjects = GameObjectHelper.filterByAttribute(ownGameObjects, ChampionGlobal.TYPE, false);

                        GameObject[] motivatedGameObjects = GameObjectHelper.filterByRaces(ownGameObjects, champion.getAffectedRaces(), false);
                        motivatedGameObjects = GameObjectHelper.filterByAttribute(motivatedGameObjects, ChampionGlobal.TYPE, true);

                        GameObject[] ownGameObjectsDead = battleBoard.getGameObjects(false, gameObject.getBattleTeamId());
                        ownGameObjectsDead = GameObjectHelper.filterByDeadStatus(ownGameObjectsDead, false);

                        // Worked example: with 1 ChampionGlobal holder, at least 5 objects of the
                        // affected races are needed (5 > 4 * 1), plus own objects not outnumbered
                        // by dead own objects.
                        if ((motivatedGameObjects.length > 4 * motivatingGameObjects.length) && (ownGameObjects.length >= ownGameObjectsDead.length)) {
                            value = true;
                        }
                    }
                }
            }
            // Stored as a Boolean for both outcomes, so a false verdict is cached too and the
            // board scans above are not repeated for this object.
            _cache.put(key, value);
        }
        return value;
    }

    /**
     * The fixed Move-* ids count as ranged outright. Any other id is looked up as the type of an
     * active attribute and qualifies only when TeamExpert marks that attribute as artillery and
     * the getSkillThreatValue table gives it a value above 0, so an artillery support spell
     * missing from that table is not ranged. actionId must be non-null, since equals is called on
     * it first.
     */
    public final static boolean isRangedAttack(String actionId, GameObject gameObject) {
        if (!actionId.equals("Move-Ranged") && !actionId.equals("Move-StoneThrow")
                && !actionId.equals("Move-AcidSpit") && !actionId.equals("Move-Ensnare")
                && !actionId.equals("Move-MagicMissle") && !actionId.equals("Move-MultiMagicMissle")
                && !actionId.equals("Move-DeathRay") && !actionId.equals("Move-LaserRay")
                && !actionId.equals("Move-Lightning") && !actionId.equals("Move-FireGun")
                && !actionId.equals("Move-MultiFireGun") && !actionId.equals("Move-TentacleWhip")
                && !actionId.equals("Move-KnifeThrow") && !actionId.equals("Move-MultiKnifeThrow")) {
            Attribute attribute = gameObject.getActiveAttribute(actionId);
            return ((attribute != null) && TeamExpert.isArtileryAttribute(attribute)) && (getSkillThreatValue(attribute, gameObject) > 0.0);
        } else {
            return true;
        }
    }

    /**
     * Cached per object id and type; the value is fixed for this instance even if speed or
     * attributes change later.
     */
    public double evaluatePreferableDistanceCached(GameObject gameObject, ObjectRegistry objectRegistry) {
        String key = "evaluation_preferable distance_for_" + gameObject.getId() + "[gameObjectType=" + gameObject.getType() + "]";
        Double distance = (Double) _cache.get(key);
        if (distance == null) {
            distance = 0.0;
            // Non-artillery units prefer a distance equal to their battle speed, e.g. speed 6
            // gives 6.0.
            if (!evaluateIsArtilleryCached(gameObject, objectRegistry)) {
                distance = gameObject.getBattleSpeed();
            } else {
                // Artillery starts at SAFE_DISTANCE and keeps the minimum over its artillery
                // attributes, so the result is at most 20.0 and a unit with no qualifying
                // attribute stays at 20.0.
                distance = SAFE_DISTANCE;
                for (Attribute attribute : gameObject.getActiveAttributes()) {
                    if (attribute instanceof ActionableAttribute) {
                        ActionableAttribute actionableAttribute = (ActionableAttribute) attribute;
                        if (TeamExpert.isArtileryAttribute(attribute)) {
                            double actionRange;
                            // Summons are given SAFE_DISTANCE as their range, so a summon
                            // attribute never lowers the result below 20.0.
                            if (attribute instanceof SummonActionAttribute) {
                                actionRange = SAFE_DISTANCE;
                            } else {
                                actionRange = actionableAttribute.getRange(gameObject);
                                // The aura test comes first in the else-if chain, so an attribute
                                // matching both types gets only the 1.1 divisor on its blast
                                // range.
                                if (actionableAttribute instanceof AuraAreaActionableAttribute) {
                                    AuraAreaActionableAttribute auraAreaActionableAttribute = (AuraAreaActionableAttribute) actionableAttribute;
                                    actionRange += auraAreaActionableAttribute.getBlastRange() / 1.1;
                                } else if (actionableAttribute instanceof AreaActionableAttribute) {
                                    AreaActionableAttribute areaActionableAttribute = (AreaActionableAttribute) actionableAttribute;
                                    actionRange += areaActionableAttribute.getBlastRange() / 2.0;
                                }
                                // An action usable after moving adds the unit's battle speed,
                                // since the unit can close that much before acting.
                                if (actionableAttribute.isActionableAfterMove()) {
                                    actionRange += gameObject.getBattleSpeed();
                                }
                            }
                            // Worked example: range 8, area blast 6 and after-move with speed 5
                            // give 8 + 3 + 5 = 16, which is below 20, so the preferable distance
                            // becomes 16 unless another artillery attribute yields less.
                            if (actionRange < distance) {
                                distance = actionRange;
                            }
                        }
                    }
                }
            }
            _cache.put(key, distance);
        }
        return distance;
    }

    /**
     * Returns null, not an empty array, both when the source cannot act and when no option scores
     * above 0; callers must null-check. Options carry raw threat values and are not sorted.
     */
    public ActionOption[] computeActionOptions(GameObject threatSource, GameObject threatTarget, ObjectRegistry objectRegistry) {
        List<ActionOption> actionOptionsList = new ArrayList<ActionOption>();
        ActionOption actionOption = null;

        // NoAction, Paralyzed, StoneForm and Confused each end the evaluation at once, so such a
        // source offers no melee or skill options against any target.
        if (threatSource.hasActiveAttribute(NoAction.TYPE, true)) {
            return null;
        }
        if (threatSource.hasActiveAttribute(Paralyzed.TYPE, true)) {
            return null;
        }
        if (threatSource.hasActiveAttribute(StoneForm.TYPE, true)) {
            return null;
        }
        if (threatSource.hasActiveAttribute(Confused.TYPE, true)) {
            return null;
        }

        // no way to combat with far-away objects...
        if (threatSource.distance2DTo(threatTarget) >= MAXIMUM_THREAT_DISTANCE) {
            return null;
        }

        // Melee is tried first, so when it scores above 0 it is element 0 of the result, followed
        // by skills in the order getActiveSkillAttributes returns them.
        actionOption = computeMeleeActionOption(threatSource, threatTarget, objectRegistry);
        if (actionOption != null) {
            actionOptionsList.add(actionOption);
        }

        for (Attribute attribute : threatSource.getActiveSkillAttributes(true)) {
            double actionableAttributeThreatValue = 0.0;
            // Activation uses the source's cached unblocked flag; after the board changes for that
            // source, resetGameObjectUnlockedCached is needed for the new state to be seen here.
            if (attribute.isActionActivateEnabled(threatSource, getGameObjectUnblockedCached(threatSource, objectRegistry))) {
                // Every skill attribute that passes the activation check is assumed to be an
                // ActionableAttribute; any other kind would throw ClassCastException here.
                ActionableAttribute actionableAttribute = (ActionableAttribute) attribute;
                actionableAttributeThreatValue = computeSkillThreatValue(actionableAttribute, threatSource, threatTarget, objectRegistry);
                if (actionableAttributeThreatValue > 0.0) {
                    // The option id is the attribute's type, and a skill is added only when its
                    // threat value is above 0, so zero-value skills never reach the options table.
                    ActionOption skillActionOption = new ActionOption(actionableAttribute.getType(), actionableAttribute, actionableAttributeThreatValue);
                    actionOptionsList.add(skillActionOption);
                }
            }
        }

        if (!actionOptionsList.isEmpty()) {
            return actionOptionsList.toArray(EMPTY_ACTIONOPTIONS);
        } else {
            return null;
        }
    }

    /**
     * Returns 0.0 when the skill cannot be activated, when the target is not among the skill's
     * targets, or when no rule below gives it value; otherwise a value in units of the target's
     * hit points.
     */
    private double computeSkillThreatValue(ActionableAttribute skillAttribute, GameObject threatSource, GameObject threatTarget, ObjectRegistry objectRegistry) {
        double skillValue = 0.0;

        // Repeats the activation check so the method gives 0.0 when called on its own, not only
        // from computeActionOptions.
        if (skillAttribute.isActionActivateEnabled(threatSource, getGameObjectUnblockedCached(threatSource, objectRegistry))) {
            // Targets are cached per skill type and source, not per target, so one search serves
            // every target evaluated against this source within this instance's life.
            String key = "targets_for_skill_" + skillAttribute.getType() + "_for_" + threatSource.getId() + "[threatSourceGameObjectType=" + threatSource.getType() + "]";
            GameObject[] skillTargets = (GameObject[]) _cache.get(key);
            if (skillTargets == null) {
                double bonusRange = 0.0;
                // Skills usable after moving search with the source's battle speed as extra range,
                // so targets one move away count as reachable.
                if (skillAttribute.isActionableAfterMove()) {
                    bonusRange = threatSource.getBattleSpeed();
                }
                if (skillAttribute instanceof AreaActionableAttribute) {
                    AreaActionableAttribute areaSpellAttribute = (AreaActionableAttribute) skillAttribute;

                    // Area skills also get half the blast range as extra reach. Worked example:
                    // speed 4 with after-move and blast 6 search 4 + 3 = 7 units beyond the normal
                    // range.
                    skillTargets = areaSpellAttribute.getTargetableGameObjectsInRange(threatSource, null, bonusRange + areaSpellAttribute.getBlastRange() / 2.0, objectRegistry);
                    // Poison and acid clouds are filtered on Poisoned, MindBlast on StoneForm,
                    // MindSpellsImmunity and Paralyzed, and FreezingTornado on Frozen, before the
                    // list is cached.
                    if ((skillAttribute instanceof PoisonCloudSpell) || (skillAttribute instanceof AcidCloudSpell)) {
                        skillTargets = GameObjectHelper.filterByAttribute(skillTargets, Poisoned.TYPE, true);
                    }
                    if (skillAttribute instanceof MindBlastSpell) {
                        skillTargets = GameObjectHelper.filterByAttributes(skillTargets, new String[] { StoneForm.TYPE, MindSpellsImmunity.TYPE, Paralyzed.TYPE }, true);
                    }
                    if (skillAttribute instanceof FreezingTornadoSpell) {
                        skillTargets = GameObjectHelper.filterByAttribute(skillTargets, Frozen.TYPE, true);
                    }
                } else {
                    // Single-target skills search with only the after-move bonus; PoisonFlask and
                    // RuneOfPoison then filter their list on Poisoned.
                    skillTargets = skillAttribute.getTargetableGameObjectsInRange(threatSource, null, bonusRange, objectRegistry);
                    if (skillAttribute instanceof PoisonFlaskSpell) {
                        skillTargets = GameObjectHelper.filterByAttribute(skillTargets, Poisoned.TYPE, true);
                    }
                    if (skillAttribute instanceof RuneOfPoisonSpell) {
                        skillTargets = GameObjectHelper.filterByAttribute(skillTargets, Poisoned.TYPE, true);
                    }
                }
                // A null list from getTargetableGameObjectsInRange is stored as null, which reads
                // back as a miss, so that search repeats on each call.
                _cache.put(key, skillTargets);
            }

            // if target is in area...
            boolean isSkillTarget = false;
            // Membership is tested with equals against each cached target; a target outside the
            // list leaves skillValue at 0.0.
            if (skillTargets != null) {
                for (GameObject gameObject : skillTargets) {
                    if (gameObject.equals(threatTarget)) {
                        isSkillTarget = true;
                        break;
                    }
                }
            }
            if (isSkillTarget) {
                // Ranged attack skills reuse the plain ranged attack estimate with no bonuses, so
                // they score the same as the unit's normal ranged attack.
                if (skillAttribute instanceof RangedAttackAttribute) {
                    skillValue = computeAttackThreatValue(true, 0, 0, threatSource, threatTarget, objectRegistry);
                } else if (skillAttribute instanceof CloseAttackAttribute) {
                    // Close attack skills pass their own attack and damage bonuses into the melee
                    // estimate.
                    int bonusAttack = ((CloseAttackAttribute) skillAttribute).getBonusAttack();
                    int bonusDamage = ((CloseAttackAttribute) skillAttribute).getBonusDamage();
                    skillValue = computeAttackThreatValue(false, bonusAttack, bonusDamage, threatSource, threatTarget, objectRegistry);
                } else { // spells...

                    // Spells score success chance times table damage over the target's current hit
                    // points. Worked example: failure rate 0.2, FireballSpell 6.63 and a 10 HP
                    // target give 0.8 * 6.63 / 10 = 0.5304.
                    skillValue = (1.0 - skillAttribute.getFailureRate()) * getSkillThreatValue(skillAttribute, threatSource) / (double) threatTarget.getHitPoints();

                    // Both resistances apply and multiply together. Continuing the example, a 25
                    // percent MagicResistance leaves 0.5304 * 0.75 = 0.3978.
                    if (skillAttribute.isResistable()) { // if attribute is resistable - compute resist
                        MagicResistance magicResistance = (MagicResistance) threatTarget.getActiveAttribute(MagicResistance.TYPE);
                        if (magicResistance != null) {
                            skillValue *= (100 - magicResistance.getResistChance()) / 100.0; // decrease power because target can resist...
                        }
                        ImprovedMagicResistance improvedMagicResistance = (ImprovedMagicResistance) threatTarget.getActiveAttribute(ImprovedMagicResistance.TYPE);
                        if (improvedMagicResistance != null) {
                            skillValue *= (100 - improvedMagicResistance.getResistChance()) / 100.0; // decrease power because target can resist...
                        }
                    }

                    // The multipliers below run in sequence on the same value, so a spell matching
                    // several conditions gets their product. Continuing the example,
                    // FireVulnerability on the target raises 0.3978 to 2.5 * 0.3978 = 0.9945.
                    if ((skillAttribute instanceof FireballSpell) || (skillAttribute instanceof FireboltSpell) || (skillAttribute instanceof ImprovedFireballSpell) || (skillAttribute instanceof FireGrenadeSpell)) {
                        if (threatTarget.hasActiveAttribute(FireVulnerability.TYPE)) {
                            skillValue = 2.5 * skillValue;
                        }
                    }

                    if (skillAttribute instanceof FlameWaveSpell) {
                        if (threatTarget.hasActiveAttribute(FireVulnerability.TYPE)) {
                            skillValue = 2.5 * skillValue;
                        }
                    }

                    if ((skillAttribute instanceof PoisonCloudSpell) || (skillAttribute instanceof AcidCloudSpell)) {
                        if (threatTarget.hasActiveAttribute(PoisonVulnerability.TYPE)) {
                            skillValue = 2.5 * skillValue;
                        }
                    }

                    // For acid spells both blocks can apply: a target that is not poisonable or
                    // already poisoned is cut to 0.35, and PoisonVulnerability then multiplies by
                    // 2.5, giving 0.875 of the base value.
                    if (skillAttribute instanceof AcidWaveSpell || skillAttribute instanceof AcidSplashSpell || skillAttribute instanceof AcidCloudSpell) {
                        if (!threatTarget.isPoisonable() || threatTarget.hasActiveAttribute(Poisoned.TYPE)) {
                            skillValue = 0.35 * skillValue;
                        }
                    }
                    if (skillAttribute instanceof AcidWaveSpell || skillAttribute instanceof AcidSplashSpell || skillAttribute instanceof AcidCloudSpell) {
                        if (threatTarget.hasActiveAttribute(PoisonVulnerability.TYPE)) {
                            skillValue = 2.5 * skillValue;
                        }
                    }

                    // FreezingTornado is cut to 0.35 for a frozen or cold-resistant target and
                    // raised 2.5 times for ColdVulnerability; with both conditions the net is
                    // 0.875.
                    if (skillAttribute instanceof FreezingTornadoSpell) {
                        if (threatTarget.hasActiveAttribute(Frozen.TYPE) || threatTarget.hasActiveAttribute(ColdResistance.TYPE)) {
                            skillValue = 0.35 * skillValue;
                        }
                    }
                    if (skillAttribute instanceof FreezingTornadoSpell) {
                        if (threatTarget.hasActiveAttribute(ColdVulnerability.TYPE)) {
                            skillValue = 2.5 * skillValue;
                        }
                    }

                    // A target whose morale is unaffected gets 0.0 from the banshee wave, so the
                    // next block's 3x boost only ever applies to morale-affected targets at morale
                    // 5 or less.
                    if (skillAttribute instanceof BansheeScreamWaveSpell) {
                        if (!threatTarget.isMoraleAffected()) {
                            skillValue = 0.0;
                        }
                    }

                    if (skillAttribute instanceof BansheeScreamWaveSpell) {
                        if (threatTarget.isMoraleAffected() && (threatTarget.getMorale() <= 5)) {
                            skillValue = 3.0 * skillValue;
                        }
                    }

                    // Elemental targets cut both FreezingWave and Icebolt to 0.35; cold
                    // vulnerability then doubles FreezingWave, and Icebolt's own boost appears
                    // further down.
                    if (skillAttribute instanceof FreezingWaveSpell || skillAttribute instanceof IceboltSpell) {
                        if (threatTarget.hasActiveAttribute(Elemental.TYPE)) {
                            skillValue = 0.35 * skillValue;
                        }
                    }

                    if (skillAttribute instanceof FreezingWaveSpell) {
                        if (threatTarget.hasActiveAttribute(ColdVulnerability.TYPE)) {
                            skillValue = 2.0 * skillValue;
                        }
                    }

                    if (skillAttribute instanceof ChainLightingSpell) {
                        if (threatTarget.hasActiveAttribute(LightingVulnerabilityV2.TYPE)) {
                            skillValue = 2.5 * skillValue;
                        }
                    }

                    if (skillAttribute instanceof DetonateSpell) {
                        if (threatTarget.hasActiveAttribute(FireVulnerability.TYPE)) {
                            skillValue = 2.0 * skillValue;
                        }
                    }

                    if (skillAttribute instanceof NukeSpell) {
                        if (threatTarget.hasActiveAttribute(FireVulnerability.TYPE)) {
                            skillValue = 2.0 * skillValue;
                        }
                    }

                    if (skillAttribute instanceof LiquidFireSpell) {
                        if (threatTarget.hasActiveAttribute(FireVulnerability.TYPE)) {
                            skillValue = 2.0 * skillValue;
                        }
                    }
                    if (skillAttribute instanceof FireboltSpell) {
                        if (threatTarget.hasActiveAttribute(FireVulnerability.TYPE)) {
                            skillValue = 2.0 * skillValue;
                        }
                    }
                    if (skillAttribute instanceof RuneOfFireSpell) {
                        if (threatTarget.hasActiveAttribute(FireVulnerability.TYPE)) {
                            skillValue = 2.0 * skillValue;
                        }
                    }

                    if (skillAttribute instanceof WidowVenomSpell) {
                        if (threatTarget.hasActiveAttribute(PoisonVulnerability.TYPE)) {
                            skillValue = 2.0 * skillValue;
                        }
                    }
                    if (skillAttribute instanceof RuneOfPoisonSpell) {
                        if (threatTarget.hasActiveAttribute(PoisonVulnerability.TYPE)) {
                            skillValue = 2.0 * skillValue;
                        }
                    }
                    if (skillAttribute instanceof ChillTouchSpell) {
                        if (threatTarget.hasActiveAttribute(ColdVulnerability.TYPE)) {
                            skillValue = 2.0 * skillValue;
                        }
                    }
                    if (skillAttribute instanceof FreezingFlaskSpell) {
                        if (threatTarget.hasActiveAttribute(ColdVulnerability.TYPE)) {
                            skillValue = 2.0 * skillValue;
                        }
                    }
                    if (skillAttribute instanceof IceboltSpell) {
                        if (threatTarget.hasActiveAttribute(ColdVulnerability.TYPE)) {
                            skillValue = 2.0 * skillValue;
                        }
                    }
                    if (skillAttribute instanceof RuneOfFreezeSpell) {
                        if (threatTarget.hasActiveAttribute(ColdVulnerability.TYPE)) {
                            skillValue = 2.0 * skillValue;
                        }
                    }

                    // The skull scales inversely with morale. Worked example: morale 4 gives 5 / 5
                    // = 1.0, morale 0 gives 5.0, morale 9 gives 0.5; an unaffected target is
                    // divided by 5.
                    if (skillAttribute instanceof ThrowScreamingSkullSpell) {
                        if (threatTarget.isMoraleAffected()) {
                            skillValue = skillValue * 5.0 / (threatTarget.getMorale() + 1.0);
                        } else {
                            skillValue = skillValue / 5.0;
                        }
                    }

                }
            }
        }
        return skillValue;
    }

    /**
     * Skill threat value is defined as the health loss caused when the spell/attack action fully succeeds.
     */
    private final static double getSkillThreatValue(Attribute attribute, GameObject threatSource) {
        // Special spells
        if (attribute.getType().equals(DisintegrationSpell.TYPE)) {
            // The type chain is checked top to bottom and the first matching type wins. A type
            // listed with a usesLeft condition falls through to the final 0 once its uses are
            // spent, because no later branch matches that type; e.g. FireGrenadeSpell with 0 uses
            // left returns 0, so computeSkillThreatValue and isRangedAttack treat it as worthless.
            return 5.0;
        }
        if (attribute.getType().equals(PigPolymorphSpell.TYPE)) {
            return 3.0;
        }
        if (attribute.getType().equals(ExorcismSpell.TYPE)) {
            return 4.0;
        }
        if (attribute.getType().equals(FireballSpell.TYPE)) {
            return 6.63;
        }
        if (attribute.getType().equals(ImprovedFireballSpell.TYPE)) {
            return 14.759999999999998;
        }
        if (attribute.getType().equals(PoisonCloudSpell.TYPE)) {
            return 9.84;
        }
        if (attribute.getType().equals(AcidCloudSpell.TYPE)) {
            return 19.68;
        }
        if (attribute.getType().equals(LifedrainCloudSpell.TYPE)) {
            // Grows with the caster's missing hit points, capped at 5. Worked example: 3 HP
            // missing gives 3.4 * (2 + 3) = 17.0; a caster at full health gets 3.4 * 2 = 6.8.
            return 3.4 * (2.0 + FastMath.min(5, threatSource.getBattleMaxHitPoints() - threatSource.getHitPoints()));
        }
        if (attribute.getType().equals(FreezingTornadoSpell.TYPE)) {
            return 19.68;
        }
        if (attribute.getType().equals(FireboltSpell.TYPE)) {
            return 1.3;
        }
        if (attribute.getType().equals(IceboltSpell.TYPE)) {
            return 1.3;
        }
        if (attribute.getType().equals(BeesSwarmSpell.TYPE)) {
            return 1.3;
        }
        if (attribute.getType().equals(ChainLightingSpell.TYPE)) {
            return 2.25;
        }
        if (attribute.getType().equals(FireGrenadeSpell.TYPE) && (attribute.getUsesLeft() > 0)) {
            return 10.88;
        }
        if (attribute.getType().equals(ThrowScreamingSkullSpell.TYPE) && (attribute.getUsesLeft() > 0)) {
            return 5.44;
        }
        if (attribute.getType().equals(FlameWaveSpell.TYPE) && (attribute.getUsesLeft() > 0)) {
            return 12.56637061435917; // total fire wave damage in hp
        }
        if (attribute.getType().equals(AcidWaveSpell.TYPE) && (attribute.getUsesLeft() > 0)) {
            return 7.853981633974482;
        }
        if (attribute.getType().equals(FreezingWaveSpell.TYPE) && (attribute.getUsesLeft() > 0)) {
            return 7.853981633974482; // total freeze damage in hp
        }
        if (attribute.getType().equals(BansheeScreamWaveSpell.TYPE) && (attribute.getUsesLeft() > 0)) {
            return 15.707963267948964;
        }
        if (attribute.getType().equals(ImpaleSpell.TYPE) && (attribute.getUsesLeft() > 0)) {
            return 4.8;
        }
        if (attribute.getType().equals(ChillTouchSpell.TYPE)) {
            return 3.0;
        }
        if (attribute.getType().equals(FingerOfDeathSpell.TYPE)) {
            return 8.0;
        }
        if (attribute.getType().equals(DetonateSpell.TYPE)) {
            return 8.2;
        }
        if (attribute.getType().equals(NukeSpell.TYPE)) {
            return 450.0;
        }
        if (attribute.getType().equals(AcidSplashSpell.TYPE)) {
            return 14.45;
        }
        if (attribute.getType().equals(LifedrainSpell.TYPE)) {
            // Worth 2.0 when the caster misses at least one hit point, 1.0 at full health.
            return 1.0 + FastMath.min(1, threatSource.getBattleMaxHitPoints() - threatSource.getHitPoints());
        }
        if (attribute.getType().equals(DecaySpell.TYPE)) {
            return 2.0;
        }

        if (attribute.getType().equals(LiquidFireSpell.TYPE) && (attribute.getUsesLeft() > 0)) {
            return 2.0;
        }
        if (attribute.getType().equals(RuneOfFireSpell.TYPE) && (attribute.getUsesLeft() > 0)) {
            return 2.5;
        }
        if (attribute.getType().equals(HolyWaterSpell.TYPE) && (attribute.getUsesLeft() > 0)) {
            return 2.0;
        }

        // ranged attacks
        if (attribute.getType().equals(LongRangedAttack.TYPE)) {
            // Ranged attacks scale with the square root of the attack count times the source's
            // ranged battle damage. Worked example: 4 attacks with damage 3 give 2 * 3 = 6.0. Each
            // type here is assumed to be a RangedAttackAttribute for the cast.
            return FastMath.sqrt(((RangedAttackAttribute) attribute).getAttacksCount()) * threatSource.getBattleDamage(true);
        }
        if (attribute.getType().equals(MediumRangedAttack.TYPE)) {
            return FastMath.sqrt(((RangedAttackAttribute) attribute).getAttacksCount()) * threatSource.getBattleDamage(true);
        }
        if (attribute.getType().equals(StoneThrowRangedAttack.TYPE)) {
            return FastMath.sqrt(((RangedAttackAttribute) attribute).getAttacksCount()) * threatSource.getBattleDamage(true);
        }
        if (attribute.getType().equals(AcidSpitRangedAttack.TYPE)) {
            return FastMath.sqrt(((RangedAttackAttribute) attribute).getAttacksCount()) * threatSource.getBattleDamage(true);
        }
        if (attribute.getType().equals(KnifeThrowRangedAttack.TYPE) && (attribute.getUsesLeft() > 0)) {
            // Knife throws count only while uses remain, like the spells above that check
            // usesLeft.
            return FastMath.sqrt(((RangedAttackAttribute) attribute).getAttacksCount()) * threatSource.getBattleDamage(true);
        }
        if (attribute.getType().equals(MultiKnifeThrowRangedAttack.TYPE) && (attribute.getUsesLeft() > 0)) {
            return FastMath.sqrt(((RangedAttackAttribute) attribute).getAttacksCount()) * threatSource.getBattleDamage(true);
        }
        if (attribute.getType().equals(EnsnareRangedAttack.TYPE)) {
            // Ensnare adds 1.25 to the damage before scaling, e.g. 1 attack with damage 2 gives
            // 3.25.
            return FastMath.sqrt(((RangedAttackAttribute) attribute).getAttacksCount()) * (threatSource.getBattleDamage(true) + 1.25);
        }
        if (attribute.getType().equals(MagicMissleRangedAttack.TYPE)) {
            // Magic missiles count half, e.g. 4 missiles with damage 3 give 0.5 * 2 * 3 = 3.0.
            return 0.5 * FastMath.sqrt(((RangedAttackAttribute) attribute).getAttacksCount()) * threatSource.getBattleDamage(true);
        }
        if (attribute.getType().equals(MultiMagicMissleRangedAttack.TYPE)) {
            return 0.5 * FastMath.sqrt(((RangedAttackAttribute) attribute).getAttacksCount()) * threatSource.getBattleDamage(true);
        }
        if (attribute.getType().equals(DeathRayRangedAttack.TYPE)) {
            return FastMath.sqrt(((RangedAttackAttribute) attribute).getAttacksCount()) * threatSource.getBattleDamage(true);
        }
        if (attribute.getType().equals(LaserRayRangedAttack.TYPE)) {
            return FastMath.sqrt(((RangedAttackAttribute) attribute).getAttacksCount()) * threatSource.getBattleDamage(true);
        }
        if (attribute.getType().equals(LightingRangedAttack.TYPE)) {
            return FastMath.sqrt(((RangedAttackAttribute) attribute).getAttacksCount()) * threatSource.getBattleDamage(true);
        }
        if (attribute.getType().equals(MediumLightingRangedAttack.TYPE)) {
            return FastMath.sqrt(((RangedAttackAttribute) attribute).getAttacksCount()) * threatSource.getBattleDamage(true);
        }
        if (attribute.getType().equals(FireGunRangedAttack.TYPE)) {
            return FastMath.sqrt(((RangedAttackAttribute) attribute).getAttacksCount()) * threatSource.getBattleDamage(true);
        }
        if (attribute.getType().equals(MultiFireGunRangedAttack.TYPE)) {
            return FastMath.sqrt(((RangedAttackAttribute) attribute).getAttacksCount()) * threatSource.getBattleDamage(true);
        }
        if (attribute.getType().equals(TentacleWhipRangedAttack.TYPE)) {
            return FastMath.sqrt(((RangedAttackAttribute) attribute).getAttacksCount()) * threatSource.getBattleDamage(true);
        }

        // poisoned/acid spells
        if (attribute.getType().equals(PoisonFlaskSpell.TYPE) && (attribute.getUsesLeft() > 0)) {
            return 2.4000000000000004;
        }
        if (attribute.getType().equals(FreezingFlaskSpell.TYPE) && (attribute.getUsesLeft() > 0)) {
            return 0.8;
        }
        if (attribute.getType().equals(WidowVenomSpell.TYPE)) {
            return 2.6;
        }
        if (attribute.getType().equals(RuneOfPoisonSpell.TYPE) && (attribute.getUsesLeft() > 0)) {
            return 2.4000000000000004;
        }
        if (attribute.getType().equals(MindBlastSpell.TYPE) && (attribute.getUsesLeft() > 0)) {
            return 2.72;
        }

        // Unlisted types, including buffs, heals and summons, score 0, which isRangedAttack and
        // computeSkillThreatValue read as no damage threat.
        return 0;
    }

    /**
     * Computes attack threat value
     *
     * This value is used for targets comparison within one turn.
     *
     * Probabilities are not cached...
     *
     * @param ranged
     * @param bonusAttack extra bonus for attack roll
     * @param bonusDamage extra bonus for damage
     * @param threatSource
     * @param threatTarget
     * @param objectRegistry
     * @return
     */
    private double computeAttackThreatValue(boolean ranged, int bonusAttack, int bonusDamage, GameObject threatSource, GameObject threatTarget, ObjectRegistry objectRegistry) {
        // Builds a value in units of the target's current hit points: hit chance times expected
        // damage over HP, plus side-effect bonuses, then scaled by source traits. The target's HP
        // is the divisor throughout, so low-HP targets score higher for the same damage.
        double attackValue = 0.0;

        // A null attack info from GameObjectActionProcessor makes the whole attack worth 0.0,
        // before any bonus is considered.
        GameObjectActionProcessor.AttackInfoObject attackInfo = GameObjectActionProcessor.computeAttackInfo(threatSource, threatTarget, ranged, true, true, bonusAttack, bonusDamage);
        if (attackInfo == null) {
            return 0.0;
        }

        double damage = threatSource.getBattleDamage(ranged);

        // A bonus damage equal to or above the target's HP is not added. Worked example: bonus 3
        // against a 5 HP target adds 3, against a 3 HP target adds nothing.
        if (bonusDamage < threatTarget.getHitPoints()) { // do not add extra damage if bonus is higher than target HP
            damage = damage + bonusDamage;
        }

        // Reaper replaces the damage with the target's full remaining HP, except against Undead,
        // Construct, StoneForm, Plant and Elemental targets.
        if (threatSource.hasActiveAttribute(Reaper.TYPE)) {
            if (!threatTarget.hasActiveAttribute(Undead.TYPE)
                    && !threatTarget.hasActiveAttribute(Construct.TYPE)
                    && !threatTarget.hasActiveAttribute(StoneForm.TYPE, true) // TODO: all battle target
                    && !threatTarget.hasActiveAttribute(Plant.TYPE)
                    && !threatTarget.hasActiveAttribute(Elemental.TYPE)) {
                damage = threatTarget.getHitPoints(); // reaper takes all remaining hit points
            }
        }
        // Crusher adds its bonus only against Construct targets, and only on ranged attacks when
        // flagged ranged-only.
        Crusher crusher = (Crusher) threatSource.getActiveAttribute(Crusher.TYPE);
        if (threatTarget.hasActiveAttribute(Construct.TYPE)) {
            if (crusher != null) {
                if (ranged || !crusher.isRangedAttackOnly()) {
                    damage = damage + (double) crusher.getDamageBonusVsConstructs();
                }
            }
        }
        // The cap at 1 applies only to damage counted so far; the ensnare bonus and later
        // additions are added after it, so the final damage of a quicksilver target can exceed 1.
        if (threatTarget.hasActiveAttribute(Quicksilver.TYPE)) {
            if (damage > 1.0) {
                damage = 1.0; // quicksilver targets take at most 1 damage per hit
            }
        }

        // Ensnare bonus applies only to ranged attacks against targets not floating, ensnared or
        // entangled; MetalNet adds its average bonus duration.
        if (ranged) {
            EnsnareRangedAttack ensnareRangedAttack = (EnsnareRangedAttack) threatSource.getActiveAttribute(EnsnareRangedAttack.TYPE);
            if (ensnareRangedAttack != null) {
                if (!threatTarget.hasActiveAttribute(Floating.TYPE) && !threatTarget.hasActiveAttribute(Ensnared.TYPE, true) && !threatTarget.hasActiveAttribute(Entangled.TYPE, true)) {
                    MetalNet metalNet = (MetalNet) threatSource.getActiveAttribute(MetalNet.TYPE);

                    double bonusEnsnareDuration = 0;
                    if (metalNet != null) {
                        bonusEnsnareDuration = metalNet.getBonusEnsnareDuration().getAverage();
                    }
                    double damageBonus = (ensnareRangedAttack.getEnsnareDuration().getAverage() + bonusEnsnareDuration) / 2.0;
                    // Worked example: ensnare duration average 3 and MetalNet bonus 1 give (3 + 1)
                    // / 2 = 2.0; if the target is a non-artillery unit blocking artillery or
                    // jousting allies and cannot move, the bonus becomes 10.0.
                    if (isBlockingArtilleryOrJoustingAndCannotMoveCached(threatTarget, objectRegistry)) {
                        if (!evaluateIsArtilleryCached(threatTarget, objectRegistry)) {
                            damageBonus = 5.0 * damageBonus; // count jousting units...
                        }
                    }
                    damage = damage + damageBonus;
                }
            }
        }

        // Worked example: hit chance 0.6, damage 3 and a 10 HP target give 0.6 * 3 / 10 = 0.18.
        attackValue = attackInfo.probabilityOfHit * damage / (double) threatTarget.getHitPoints();
        // Snapshot of the damage already counted in attackValue; every damage addition from here
        // on is counted once, through the damage minus baseDamage term near the end.
        double baseDamage = damage;
        // TODO: CHECK PROBABILITY OF KILL !!!

        ParalyzingAttack paralyzingAttack = (ParalyzingAttack) threatSource.getActiveAttribute(ParalyzingAttack.TYPE);
        Paralyzed paralyzed = (Paralyzed) threatTarget.getActiveAttribute(Paralyzed.TYPE);
        // Paralysis adds straight to attackValue rather than to damage, and only against targets
        // not Construct, StoneForm, Elemental or MagicImmunity.
        if (paralyzingAttack != null) {
            if (ranged || !paralyzingAttack.isRangedAttackOnly()) {
                if (!threatTarget.hasActiveAttribute(Construct.TYPE)
                        && !threatTarget.hasActiveAttribute(StoneForm.TYPE, true)
                        && !threatTarget.hasActiveAttribute(Elemental.TYPE)
                        && !threatTarget.hasActiveAttribute(MagicImmunity.TYPE)) {
                    // Counted only when the target is not already paralyzed with turns left.
                    // Worked example: paralyze average 2, hit chance 0.5 and 10 HP add (1 + 2) *
                    // 0.5 / 10 = 0.15.
                    if ((paralyzed == null) || (paralyzed.getTurnsLeft() <= 0)) {
                        attackValue = attackValue + (1.0 + paralyzingAttack.getParalyzeDice().getAverage()) * attackInfo.probabilityOfHit / (double) threatTarget.getHitPoints();
                    }
                }
            }
        }

        if (ranged) {
            if (threatSource.hasActiveAttribute(MediumLightingRangedAttack.TYPE) || threatSource.hasActiveAttribute(LightingRangedAttack.TYPE)) {
                if (threatTarget.hasActiveAttribute(LightingVulnerabilityV2.TYPE)) {
                    damage = damage + 1.0; // we estimate 1 more point of damage expectation for lightning vulnerability...
                }
            }
        }

        // Counted only against targets that still have magic points and no DisturbedMagic. Worked
        // example: dice average 2, hit chance 0.5, 10 HP add 2 * 2.5 * 0.5 / 10 = 0.25.
        DisturbingMagicAttack disturbingMagicAttack = (DisturbingMagicAttack) threatSource.getActiveAttribute(DisturbingMagicAttack.TYPE);
        if (disturbingMagicAttack != null) {
            if (ranged || !disturbingMagicAttack.isRangedAttackOnly()) {
                if ((threatTarget.getMagicPoints() > 0) && !threatTarget.hasActiveAttribute(DisturbedMagic.TYPE)) {
                    attackValue = attackValue + disturbingMagicAttack.getDisturbingMagicDice().getAverage() * 2.5 * attackInfo.probabilityOfHit / (double) threatTarget.getHitPoints();
                }
            }
        }

        // Only poisonable targets not yet poisoned count. Worked example: poison average 3, hit
        // chance 0.6, 10 HP and PoisonVulnerability add 2.5 * 3 * 0.8 * 0.6 / 10 = 0.36.
        PoisonousAttack poisonousAttack = (PoisonousAttack) threatSource.getActiveAttribute(PoisonousAttack.TYPE);
        if (poisonousAttack != null) {
            if (ranged || !poisonousAttack.isRangedAttackOnly()) {
                if (threatTarget.isPoisonable() && !threatTarget.hasActiveAttribute(Poisoned.TYPE)) {
                    double multiplier = 1.0;
                    if (threatTarget.hasActiveAttribute(PoisonVulnerability.TYPE)) {
                        multiplier = 2.5;
                    }
                    attackValue = attackValue + multiplier * poisonousAttack.getPoisonDice().getAverage() * 0.8 * attackInfo.probabilityOfHit / (double) threatTarget.getHitPoints();
                }
            }
        }

        // Skipped for targets already frozen; ColdVulnerability doubles the bonus, e.g. freeze
        // average 2, hit chance 0.5, 10 HP give 2 * 2 * 0.5 * 0.5 / 10 = 0.1.
        FreezingAttack freezingAttack = (FreezingAttack) threatSource.getActiveAttribute(FreezingAttack.TYPE);
        if (freezingAttack != null) {
            if (ranged || !freezingAttack.isRangedAttackOnly()) {
                if (!threatTarget.hasActiveAttribute(Frozen.TYPE, true)) {
                    double multiplier = 1.0;
                    if (threatTarget.hasActiveAttribute(ColdVulnerability.TYPE)) {
                        multiplier = 2.0;
                    }
                    attackValue = attackValue + multiplier * freezingAttack.getFreezeDice().getAverage() * 0.5 * attackInfo.probabilityOfHit / (double) threatTarget.getHitPoints();
                }
            }
        }

        LightingAttack lightingAttack = (LightingAttack) threatSource.getActiveAttribute(LightingAttack.TYPE);
        if (lightingAttack != null) {
            if (ranged || !lightingAttack.isRangedAttackOnly()) {
                if (threatTarget.hasActiveAttribute(LightingVulnerabilityV2.TYPE)) {
                    damage = damage + 1;
                }
                attackValue = attackValue + lightingAttack.getBonusAttackDice().getAverage();
            }
        }

        // Fire damage adds 0.8 to damage, or 2.0 against FireVulnerability, and is scaled later
        // through the damage minus baseDamage term.
        FireDamage fireDamage = (FireDamage) threatSource.getActiveAttribute(FireDamage.TYPE);
        if (fireDamage != null) {
            if (ranged || !fireDamage.isRangedAttackOnly()) {
                double multiplier = 1.0;
                if (threatTarget.hasActiveAttribute(FireVulnerability.TYPE)) {
                    multiplier = 2.5;
                }
                damage = damage + multiplier * 0.8; // 0.8 is a magic number
            }
        }
        if (ranged) {
            if (threatSource.hasActiveAttribute(LaserRayRangedAttack.TYPE)) {
                if (threatTarget.hasActiveAttribute(FireVulnerability.TYPE)) {
                    damage = damage + 1; // 1 more
                }
            }
        }

        // Stun adds 0.375 to damage only for targets not Construct, StoneForm, Elemental or
        // already stunned.
        StunningAttack stunningAttack = (StunningAttack) threatSource.getActiveAttribute(StunningAttack.TYPE);
        if (stunningAttack != null) {
            if (ranged || !stunningAttack.isRangedAttackOnly()) {
                if (!threatTarget.hasActiveAttribute(Construct.TYPE)
                        && !threatTarget.hasActiveAttribute(StoneForm.TYPE, true)
                        && !threatTarget.hasActiveAttribute(Elemental.TYPE)
                        && !threatTarget.hasActiveAttribute(Stunned.TYPE, true)) {
                    damage = damage + 0.375; // 0.375 is a magic number
                }
            }
        }

        // Entangling adds 0.5 to damage only for targets not floating, entangled or ensnared, the
        // same exclusions the ensnare bonus uses.
        EntanglingAttack entaglingAttack = (EntanglingAttack) threatSource.getActiveAttribute(EntanglingAttack.TYPE);
        if (entaglingAttack != null) {
            if (ranged || !entaglingAttack.isRangedAttackOnly()) {
                if (!threatTarget.hasActiveAttribute(Floating.TYPE) && !threatTarget.hasActiveAttribute(Entangled.TYPE, true) && !threatTarget.hasActiveAttribute(Ensnared.TYPE, true)) {
                    damage = damage + 0.5; // 0.5 is a magic number
                }
            }
        }

        // Despair weighs more against low morale. Worked example: morale loss average 2 against
        // morale 5 adds 3 * 2 / 6 = 1.0 to damage; morale 0 would add 6.0.
        DespairAttack despairAttack = (DespairAttack) threatSource.getActiveAttribute(DespairAttack.TYPE);
        if (despairAttack != null) {
            if (ranged || !despairAttack.isRangedAttackOnly()) {
                if (threatTarget.isMoraleAffected()) {
                    damage = damage + 3.0 * despairAttack.getMoraleLossDice().getAverage() / ((double) threatTarget.getMorale() + 1.0);
                }
            }
        }

        // Damage added after the base value counts here with the same hit chance and HP share.
        attackValue = attackValue + attackInfo.probabilityOfHit * (damage - baseDamage) / (double) threatTarget.getHitPoints();

        // Disease adjustments apply only to melee, since they depend on contact: a carrier gains
        // 1.25x against a living target with no disease, and a living source hitting a carrier
        // drops to 0.8x.
        if (!ranged) {
            if (threatSource.hasActiveAttribute(DiseaseCarrier.TYPE)) {
                if (!threatTarget.hasActiveAttribute(Undead.TYPE)
                        && !threatTarget.hasActiveAttribute(Construct.TYPE)
                        && !threatTarget.hasActiveAttribute(StoneForm.TYPE, true) // TODO: All battle target
                        && !threatTarget.hasActiveAttribute(Plant.TYPE)
                        && !threatTarget.hasActiveAttribute(Elemental.TYPE)
                        && !threatTarget.hasActiveAttribute(DiseaseCarrier.TYPE)
                        && !threatTarget.hasActiveAttribute(Disease.TYPE)) {
                    attackValue = 1.25 * attackValue;
                }
            }

            if (threatTarget.hasActiveAttribute(DiseaseCarrier.TYPE)) {
                if (!threatSource.hasActiveAttribute(Undead.TYPE)
                        && !threatSource.hasActiveAttribute(Construct.TYPE)
                        && !threatSource.hasActiveAttribute(StoneForm.TYPE, true) // TODO: All battle target
                        && !threatSource.hasActiveAttribute(Plant.TYPE)
                        && !threatSource.hasActiveAttribute(Elemental.TYPE)
                        && !threatSource.hasActiveAttribute(DiseaseCarrier.TYPE)
                        && !threatSource.hasActiveAttribute(Disease.TYPE)) {
                    attackValue = 0.8 * attackValue;
                }
            }
        }
        // Both multipliers can apply, so a source with DoubleAttack and QuadrupleAttack scores 8
        // times the single-attack value.
        if (threatSource.hasActiveAttribute(DoubleAttack.TYPE)) {
            attackValue = 2.0 * attackValue;
        }
        if (threatSource.hasActiveAttribute(QuadrupleAttack.TYPE)) {
            attackValue = 4.0 * attackValue;
        }

        // Lifedrain boosts the score 1.5x only against living targets, with the same exclusions as
        // Reaper.
        if (threatSource.hasActiveAttribute(LifedrainAttack.TYPE)) {
            if (!threatTarget.hasActiveAttribute(Undead.TYPE)
                    && !threatTarget.hasActiveAttribute(Construct.TYPE)
                    && !threatTarget.hasActiveAttribute(StoneForm.TYPE, true) // TODO: All battle target
                    && !threatTarget.hasActiveAttribute(Plant.TYPE)
                    && !threatTarget.hasActiveAttribute(Elemental.TYPE)) {
                attackValue = 1.5 * attackValue;
            }
        }

        // estimate ranged attacks as more valuable than close attacks
        if (ranged) {
            // Applied last, after every other multiplier, so a ranged and a melee attack with
            // equal inputs differ by exactly this factor of 2.
            attackValue = 2.0 * attackValue;
        }

        return attackValue;
    }

    /**
     * Cached per object id and type; the first computed area is kept even if the object later
     * moves.
     */
    public AreaX getGameObjectMoveAreaCached(GameObject gameObject, ObjectRegistry objectRegistry) {
        String key = "move_area_for_" + gameObject.getId() + "[gameObjectType=" + gameObject.getType() + "]";
        AreaX moveArea = (AreaX) _cache.get(key);
        if (moveArea == null) {
            // The cache is read again inside a lock on the game object, so a caller that waited on
            // the lock returns the area another caller just stored rather than computing it again.
            synchronized (gameObject) {
                moveArea = (AreaX) _cache.get(key);
                if (moveArea == null) {
                    long stime = System.currentTimeMillis();
                    // Area spans the object's battle speed; Incorporeal objects pass false for the
                    // third flag while others pass true.
                    moveArea = GameObjectHelper.createMovementArea(gameObject, gameObject.getBattleSpeed(), !gameObject.hasActiveAttribute(Incorporeal.TYPE), true, objectRegistry);
                    long etime = System.currentTimeMillis();
                    logger.debug("Computed move area for [" + gameObject.getId() + "] in " + (etime - stime) + "ms");

                    _cache.put(key, moveArea);
                } else {
                    // A hit inside the lock returns here, so the debug message for cache hits
                    // below is logged only for hits found before locking.
                    return moveArea;
                }
            }
        } else {
            logger.debug("Move area for GameObject id=" + gameObject.getId() + " found in cache");
        }
        return moveArea;
    }

    /**
     * moveAllowed is part of the key, so the standing-only list and the with-move list are cached
     * separately for each source.
     */
    public GameObject[] getMeleeTargetableGameObjectsCached(GameObject threatSource, boolean moveAllowed, ObjectRegistry objectRegistry) {
        GameObject[] meleeTargets;
        String key = "melee_targets_for_" + threatSource.getId() + "[threatSourceGameObjectType=" + threatSource.getType() + "][moveAllowed=" + moveAllowed + "]";
        meleeTargets = (GameObject[]) _cache.get(key);
        if (meleeTargets == null) {
            if (!threatSource.hasActiveAttribute(NoMeleeAttack.TYPE)) {
                // First pass finds targets attackable from the current position, then filters them
                // on Passive.
                meleeTargets = GameObjectHelper.getAttackableByMeleeGameObjects(threatSource, null, null, 0.0, objectRegistry);
                meleeTargets = GameObjectHelper.filterByAttribute(meleeTargets, Passive.TYPE, true);

                if (moveAllowed) {
                    // A Berserker with a target already in reach keeps this standing list; others,
                    // or a Berserker with nothing in reach, get a move-aware search when
                    // moveAllowed is true.
                    if (!threatSource.hasActiveAttribute(Berserker.TYPE) || (meleeTargets.length <= 0)) { // no needs to compute move area in this case
                        AreaX moveArea = getGameObjectMoveAreaCached(threatSource, objectRegistry);
                        if (moveArea != null) {
                            // The move-aware search replaces the standing list; if no move area
                            // exists, the standing list is kept.
                            meleeTargets = GameObjectHelper.getAttackableByMeleeGameObjects(threatSource, null, moveArea, threatSource.getBattleSpeed(), objectRegistry);
                        }
                    }
                }
            } else {
                // NoMeleeAttack yields the shared empty array, which is cached like any other
                // result.
                meleeTargets = GameObject.GAMEOBJECTS_EMPTYARRAY;
            }
            _cache.put(key, meleeTargets);
        }
        return meleeTargets;
    }

    /**
     * Returns null when the target is too far, not attackable in melee this turn, or scores 0;
     * otherwise a Move-Melee option with no attribute.
     */
    private ActionOption computeMeleeActionOption(GameObject threatSource, GameObject threatTarget, ObjectRegistry objectRegistry) {
        ActionOption meleeActionOption = null;

        double meleeThreatValue = 0.0;

        // Cheap distance pre-check before the costly target search. Worked example: speed 5,
        // attack range 1 and target size 2 allow up to 5 + 1 + 1 = 7.
        double maxDistance = threatSource.getBattleSpeed() + threatSource.getAttackRange() + threatTarget.getSize() / 2.0;
        if (threatSource.distance2DTo(threatTarget) > maxDistance) {
            return null;
        }

        // Always asks for the with-move list, so the answer covers targets reachable by moving
        // this turn.
        GameObject[] meleeTargets = getMeleeTargetableGameObjectsCached(threatSource, true, objectRegistry);
        boolean isAttackableByMelee = false;
        if (meleeTargets != null) {
            for (GameObject gameObject : meleeTargets) {
                if (gameObject.equals(threatTarget)) {
                    isAttackableByMelee = true;
                    break;
                }
            }
        }
        if (isAttackableByMelee) {
            // A melee-reachable target is scored as a plain melee attack with no bonus attack or
            // damage.
            meleeThreatValue = computeAttackThreatValue(false, 0, 0, threatSource, threatTarget, objectRegistry);
        }
        if (meleeThreatValue > 0.0) {
            meleeActionOption = new ActionOption("Move-Melee", null, meleeThreatValue);
        } else {
            meleeActionOption = null;
        }
        return meleeActionOption;
    }

    /*
     * This cache is time/turn-unlimited... it assumes that GameObject melee properties does not change after it was created...
     */
    public double evaluateMeleeCombatValueCached(GameObject gameObject, boolean calculateWithFullHealth) {
        // calculateWithFullHealth is part of the key, so full-health and current-health scores are
        // cached separately.
        String key = "evaluation_melee_combat_value_for_" + gameObject.getId() + "[gameObjectType=" + gameObject.getType() + "][calculateWithFullHealth=" + calculateWithFullHealth + "]";
        Double combatTotalValue = (Double) _cache.get(key);
        if (combatTotalValue == null) {
            combatTotalValue = 0.0;

            // Battle attack, defence and melee damage are the base; each trait below adds to or
            // scales one of these or hp before the final product.
            double attack = gameObject.getBattleAttack();
            double defence = gameObject.getBattleDefence();
            double damage = gameObject.getBattleDamage(false);
            double hp;
            // With calculateWithFullHealth the score uses battle max HP, otherwise current HP, so
            // a wounded unit scores lower only in the second mode.
            if (calculateWithFullHealth) {
                hp = gameObject.getBattleMaxHitPoints();
            } else {
                hp = gameObject.getHitPoints();
            }

            // attacks skills
            if (gameObject.hasActiveAttribute(Incorporeal.TYPE)) // TODO: revise this value
            {
                attack = attack + 1.6;
            }

            if (gameObject.hasActiveAttribute(PowerStrikeAttack.TYPE)) // TODO: revise this value 1.0 * 0.4d
            {
                damage = damage + 1.0 * 0.4;
            }

            WeakMeleeAttack weakMeleeAttack = (WeakMeleeAttack) gameObject.getActiveAttribute(WeakMeleeAttack.TYPE);
            if (weakMeleeAttack != null) {
                attack = attack + weakMeleeAttack.getAttackBonus();
            }

            // DEFENCE...
            if (gameObject.hasActiveAttribute(BigTarget.TYPE)) // TODO: revise this value
            {
                defence = defence - 1 * 0.5;
            }

            if (gameObject.hasActiveAttribute(KiEvade.TYPE)) // TODO: it's really 1 * -0.5
            {
                defence = defence - 1 * -0.5;
            }

            if (gameObject.hasActiveAttribute(LightingVulnerabilityV2.TYPE)) // TODO: revise this value
            {
                defence = defence - 0.5 * -1.0 / 3.0;
            }
            if (gameObject.hasActiveAttribute(FireVulnerability.TYPE)) // TODO: revise this value
            {
                defence = defence - 0.5 * -1.0 / 2.0;
            }
            if (gameObject.hasActiveAttribute(PoisonVulnerability.TYPE)) // TODO: revise this value
            {
                defence = defence - 0.5 * -1.0 / 2.0;
            }
            if (gameObject.hasActiveAttribute(ColdVulnerability.TYPE)) // TODO: revise this value
            {
                defence = defence - 0.5 * -1.0 / 3.0;
            }

            if (gameObject.hasActiveAttribute(HolyStrike.TYPE)) // TODO: revise this value
            {
                attack = attack + 1 * 0.4;
            }

            if (gameObject.hasActiveAttribute(WaspSting.TYPE)) // TODO: revise this value
            {
                attack = attack + 1 * 1.0;
            }

            if (gameObject.hasActiveAttribute(Bloodthirst.TYPE)) // 0.9 when damaged, -0.1 when at full hp
            {
                attack = attack + 1 * (0.9) + 1 * (-0.1);
            }

            if (gameObject.hasActiveAttribute(Jousting.TYPE)) // TODO: revise this value
            {
                attack = attack + 1.0499999999999998;
                damage = damage + 0.7 * 0.5;
            }

            if (gameObject.hasActiveAttribute(Jousting.TYPE))
            {
                defence = defence + 0.7 * 1.0;
            }

            if (gameObject.hasActiveAttribute(SlowAttack.TYPE)) // TODO: revise this value
            {
                damage = damage * 0.6;
            }

            if (gameObject.hasActiveAttribute(KillingBlow.TYPE)) // TODO: revise this value
            {
                attack = attack + 0.1 * 2.0;
            }

            if (gameObject.hasActiveAttribute(Charm.TYPE)) // -0.4 is a magic value, some empiric...
            {
                defence = defence - 0.4 * -1.0;
            }

            if (gameObject.hasActiveAttribute(Ghost.TYPE)) // -1.8 is a magic value, some empiric...
            {
                defence = defence - 0.9 * -2.0;
            }

            if (gameObject.hasActiveAttribute(DefensiveStanceSpell.TYPE)) // TODO: revise this value
            {
                defence = defence + 2.0 / 3.0 * 1.0;
            }

            if (gameObject.hasActiveAttribute(Slayer.TYPE)) // TODO: revise this value
            {
                attack = attack + 0.1 * 3.0;
            }

            if (gameObject.hasActiveAttribute(Bloodlust.TYPE)) // TODO: revise this value
            {
                // Uses hp as chosen above, before any HP modifiers below. Worked example: 7 HP
                // adds (7 - 1) / 2 = 3.0 to attack.
                attack = attack + (hp - 1.0) / 2.0;
            }

            ShieldBreaker shieldBreaker = (ShieldBreaker) gameObject.getActiveAttribute(ShieldBreaker.TYPE);
            if (shieldBreaker != null) {
                // Gains shrink as the defence limit rises and stop at 3.5. Worked example: limit 2
                // adds 0.5 * 3 * 1.5 = 2.25; limit 4 adds 0.
                attack = attack + 0.5 * 3.0 * FastMath.max(0.0, 3.5 - shieldBreaker.getDefenceLimit());
            }

            if (gameObject.hasActiveAttribute(VorpalBlades.TYPE)) {
                attack = attack + 0.5 * 7.0;
            }

            if (gameObject.hasActiveAttribute(Adrenaline.TYPE)) {
                attack = attack + 0.2 * 1.0;
            }

            // Side-effect attacks count here only when not ranged-only, because this score rates
            // melee.
            ParalyzingAttack paralyzingAttack = (ParalyzingAttack) gameObject.getActiveAttribute(ParalyzingAttack.TYPE);
            if (paralyzingAttack != null) {
                if (!paralyzingAttack.isRangedAttackOnly()) {
                    damage = damage + paralyzingAttack.getParalyzeDice().getAverage();
                }
            }

            DisturbingMagicAttack disturbingMagicAttack = (DisturbingMagicAttack) gameObject.getActiveAttribute(DisturbingMagicAttack.TYPE);
            if (disturbingMagicAttack != null) {
                if (!disturbingMagicAttack.isRangedAttackOnly()) {
                    damage = damage + 0.2 * disturbingMagicAttack.getDisturbingMagicDice().getAverage();
                }
            }

            PoisonousAttack poisonousAttack = (PoisonousAttack) gameObject.getActiveAttribute(PoisonousAttack.TYPE);
            if (poisonousAttack != null) {
                if (!poisonousAttack.isRangedAttackOnly()) {
                    damage = damage + 0.8 * poisonousAttack.getPoisonDice().getAverage();
                }
            }

            FreezingAttack freezingAttack = (FreezingAttack) gameObject.getActiveAttribute(FreezingAttack.TYPE);
            if (freezingAttack != null) {
                if (!freezingAttack.isRangedAttackOnly()) {
                    damage = damage + 0.5 * freezingAttack.getFreezeDice().getAverage();
                }
            }

            LightingAttack lightingAttack = (LightingAttack) gameObject.getActiveAttribute(LightingAttack.TYPE);
            if (lightingAttack != null) {
                if (!lightingAttack.isRangedAttackOnly()) {
                    attack = attack + lightingAttack.getBonusAttackDice().getAverage();
                }
            }

            FireDamage fireDamage = (FireDamage) gameObject.getActiveAttribute(FireDamage.TYPE);
            if (fireDamage != null) {
                if (!fireDamage.isRangedAttackOnly()) {
                    damage = damage + 0.8; // 0.8 is magic number to be continuously improved
                }
            }

            EntanglingAttack entanglingAttack = (EntanglingAttack) gameObject.getActiveAttribute(EntanglingAttack.TYPE);
            if (entanglingAttack != null) {
                if (!entanglingAttack.isRangedAttackOnly()) {
                    damage = damage + 0.5; // 0.5 is magic number to be continuously improved... small effect
                }
            }

            StunningAttack stunningAttack = (StunningAttack) gameObject.getActiveAttribute(StunningAttack.TYPE);
            if (stunningAttack != null) {
                if (!stunningAttack.isRangedAttackOnly()) {
                    damage = damage + 0.25; // 0.25 is magic number to be continuously improved... small effect
                }
            }

            DespairAttack despairAttack = (DespairAttack) gameObject.getActiveAttribute(DespairAttack.TYPE);
            if (despairAttack != null) {
                if (!despairAttack.isRangedAttackOnly()) {
                    damage = damage + 0.5 * despairAttack.getMoraleLossDice().getAverage();
                }
            }

            if (gameObject.hasActiveAttribute(DiseaseCarrier.TYPE)) // TODO: revise this value
            {
                damage = damage + 0.5 * 0.5;
                defence = defence + 0.5 * 0.5;
            }

            if (gameObject.hasActiveAttribute(Spikes.TYPE)) // TODO: revise this value
            {
                damage = damage + 1.5 * 0.5;
                defence = defence + 0.5 * 0.5;
            }

            AcidBlood acidBlood = (AcidBlood) gameObject.getActiveAttribute(AcidBlood.TYPE);
            if (acidBlood != null) {
                damage = damage + 1.0 + acidBlood.getPoisonDice().getAverage();
                defence = defence + 1 * 0.5;
            }

            if (gameObject.hasActiveAttribute(Reaper.TYPE)) {
                damage = damage + 3.0;
            }

            // These multipliers scale damage including every flat bonus added above, so their
            // position after the additions matters; moving them earlier would shrink the score.
            if (gameObject.hasActiveAttribute(DoubleAttack.TYPE)) {
                damage = 2.0 * damage;
            }
            if (gameObject.hasActiveAttribute(QuadrupleAttack.TYPE)) {
                damage = 4.0 * damage;
            }
            if (gameObject.hasActiveAttribute(MultiAttack.TYPE)) {
                damage = 2.5 * damage;
            }

            // AURAS

            if (gameObject.hasActiveAttribute(PoisonAura.TYPE)) {
                // Aura multipliers follow the attack-count multipliers and compound with them.
                damage = 1.65 * damage;
            }

            if (gameObject.hasActiveAttribute(HolyLightAura.TYPE)) {
                defence = defence + 0.35000000000000003;
            }

            if (gameObject.hasActiveAttribute(FreezingAura.TYPE)) {
                damage = 1.525 * damage;
            }

            if (gameObject.hasActiveAttribute(FireAura.TYPE)) {
                damage = 2.05 * damage;
            }

            if (gameObject.hasActiveAttribute(LightingAura.TYPE)) {
                damage = 2.05 * damage;
            }

            if (gameObject.hasActiveAttribute(FreezingAura.TYPE)) {
                damage = 2.125 * damage;
            }

            Poisoned poisoned = (Poisoned) gameObject.getActiveAttribute(Poisoned.TYPE);
            if (poisoned != null) {
                // Poison lowers HP by the square root of its remaining turns, capped at hp. Worked
                // example: 9 turns on 20 HP subtract 3.0; 9 turns on 4 HP subtract 2.0.
                double poisonStrength = poisoned.getTurnsLeft();
                if (poisonStrength > hp) {
                    poisonStrength = hp;
                }
                hp = hp - FastMath.sqrt(poisonStrength);
            }

            Burning burning = (Burning) gameObject.getActiveAttribute(Burning.TYPE);
            if (burning != null) {
                // Burning subtracts the square root of its average damage, e.g. average 4
                // subtracts 2.0.
                hp = hp - FastMath.sqrt(burning.getDamageDice().getAverage());
            }

            // Regeneration, PhysicalResistance, DivineShield and the other HP factors multiply in
            // sequence, so they compound on whatever hp holds at that point.
            if (gameObject.hasActiveAttribute(Regeneration.TYPE)) {
                hp = 1.5 * hp;
            }

            if (gameObject.hasActiveAttribute(ImprovedRegeneration.TYPE)) {
                hp = (1.25 + 1) * hp;
            }

            if (gameObject.hasActiveAttribute(MagicShield.TYPE, true)) {
                // Defence drops by 0.2 per current magic point while MagicShield is active, e.g.
                // 10 magic points subtract 2.0.
                defence = defence - 0.2 * gameObject.getMagicPoints(); // TODO: check multiplication
            }

            if (gameObject.hasActiveAttribute(PhysicalResistance.TYPE)) {
                hp = (1.0 + 1.0) * hp;
            }

            if (gameObject.hasActiveAttribute(Luck.TYPE)) {
                hp = hp + 0.5; // TODO: check multiplication
            }

            if (gameObject.hasActiveAttribute(DivineShield.TYPE, true)) {
                hp = (1.0 + 1.0) * hp;
            }

            if (gameObject.hasActiveAttribute(InvulnerabilityArmor.TYPE)) {
                hp = 1.5 * hp;
            }

            if (gameObject.hasActiveAttribute(ProjectilesResistance.TYPE)) {
                hp = 1.15 * hp; // just a little bit more HP...
            }

            if (gameObject.hasActiveAttribute(Luck.TYPE)) {
                hp = hp + 0.5;
            }

            if (gameObject.hasActiveAttribute(Quicksilver.TYPE)) {
                hp = 1.15 * hp;
            }

            if (gameObject.hasActiveAttribute(ElementalsResistance.TYPE)) {
                hp = hp * 1.2;
            }

            if (gameObject.hasActiveAttribute(FireResistance.TYPE)) {
                hp = hp * 1.0333333333333334;
            }

            if (gameObject.hasActiveAttribute(ColdResistance.TYPE)) {
                hp = hp * 1.025;
            }

            if (gameObject.hasActiveAttribute(PoisonResistance.TYPE)) {
                hp = hp * 1.0666666666666667;
            }

            if (gameObject.hasActiveAttribute(LightingResistance.TYPE)) {
                hp = hp * 1.025;
            }

            if (gameObject.hasActiveAttribute(ConsumeCorpseSpell.TYPE)) {
                hp = hp + 0.5 * 2.0;
            }

            DwarvenAleSpell dwarvenAleSpell = (DwarvenAleSpell) gameObject.getActiveAttribute(DwarvenAleSpell.TYPE);
            if (dwarvenAleSpell != null && dwarvenAleSpell.getUsesLeft() > 0) {
                hp = hp + 0.5 * 2.0;
            }
            ReinforcedDwarvenAleSpell reinforcedDwarvenAleSpell = (ReinforcedDwarvenAleSpell) gameObject.getActiveAttribute(ReinforcedDwarvenAleSpell.TYPE);
            if (reinforcedDwarvenAleSpell != null && reinforcedDwarvenAleSpell.getUsesLeft() > 0) {
                hp = hp + 1.5;
            }

            if (gameObject.hasActiveAttribute(PoisonImmunity.TYPE)) {
                hp = (1.0 + 0.1) * hp;
            }

            // Many HP is more valuable when targets are MAGICRESISTANT...
            MagicResistance magicResistance = (MagicResistance) gameObject.getActiveAttribute(MagicResistance.TYPE);
            if (magicResistance != null) {
                // Resist chance is halved here. Worked example: 40 percent resistance gives 1.0 +
                // 40 / 200 = 1.2 times hp, while the ranged score uses 1.4 for the same value.
                hp = ((1.0 + magicResistance.getResistChance() / 200.0) * hp);
            }
            ImprovedMagicResistance improvedMagicResistance = (ImprovedMagicResistance) gameObject.getActiveAttribute(ImprovedMagicResistance.TYPE);
            if (improvedMagicResistance != null) {
                hp = ((1.0 + improvedMagicResistance.getResistChance() / 200.0) * hp);
            }
            if (gameObject.hasActiveAttribute(MagicImmunity.TYPE)) {
                hp = (1.0 + 0.5) * hp;
            }

            if (gameObject.hasActiveAttribute(HeadHunter.TYPE)) {
                attack = (1.0 + 0.5) * attack; // more attack for single targets
            }

            // giving more HP for constructs, as they cannot be effected by many spells/auras
            if (gameObject.hasActiveAttribute(Construct.TYPE)
                    || gameObject.hasActiveAttribute(StoneForm.TYPE, true) // TODO: All battle target
                    || gameObject.hasActiveAttribute(Plant.TYPE)
                    || gameObject.hasActiveAttribute(Elemental.TYPE)) {
                hp = 1.20 * hp;
            }

            // Attack and defence are floored at 0 so a negative one cannot flip the product's
            // sign.
            if (attack < 0) {
                attack = 0;
            }
            if (defence < 0) {
                defence = 0;
            }

            // Worked example: attack 3, defence 2, damage 2 and hp 5 give (3 + 2 + 1) * 2 * (5 +
            // 1) = 72.0; the +1 terms keep a unit with 0 attack, defence or hp from scoring 0.
            combatTotalValue = (attack + defence + 1.0) * damage * (hp + 1.0);

            if (gameObject.hasActiveAttribute(SegmentedMove.TYPE)) {
                combatTotalValue = combatTotalValue * 1.2;
            }

            if (gameObject.hasActiveAttribute(NoMeleeAttack.TYPE)) {
                // NoMeleeAttack overrides everything above; the UnstableSummon division after it
                // leaves 0.0 at 0.0.
                combatTotalValue = 0.0;
            }
            if (gameObject.hasActiveAttribute(UnstableSummon.TYPE)) {
                combatTotalValue = combatTotalValue / 1.1;
            }

            _cache.put(key, combatTotalValue);
        }
        return combatTotalValue;
    }

    public double evaluateRangedCombatValueCached(GameObject gameObject, boolean ignoreDamage) {
        // ignoreDamage is part of the key, so max-health and current-health scores are cached
        // separately.
        String key = "evaluation_ranged_combat_value_for_" + gameObject.getId() + "[gameObjectType=" + gameObject.getType() + "][ignoreDamage=" + ignoreDamage + "]";
        Double combatValue = (Double) _cache.get(key);
        if (combatValue == null) {
            combatValue = 0.0;

            // must be corrected by modified effects...
            double hp;
            // With ignoreDamage the score uses battle max HP, otherwise current HP.
            if (ignoreDamage) {
                hp = gameObject.getBattleMaxHitPoints();
            } else {
                hp = gameObject.getHitPoints();
            }

            // Active spells and abilities
            double skillsTotalValue = 0.0;
            for (Attribute attribute : gameObject.getActiveSkillAttributes(true)) {
                // By default a skill is worth three times its getSkillThreatValue entry; the chain
                // below replaces that with a fixed value for skills the table scores 0.
                double skillValue = 3 * getSkillThreatValue(attribute, gameObject);

                // Some branches also require uses left; when spent, they fall through and keep the
                // default, which is 0 for those types since the table lists none of them.
                if (attribute.getType().equals(ExorcismSpell.TYPE)) {
                    skillValue = 1;
                } else if (attribute.getType().equals(BlessSpell.TYPE)) {
                    skillValue = 0.5;
                } else if (attribute.getType().equals(PrayerSpell.TYPE)) {
                    skillValue = 0.75;
                } else if (attribute.getType().equals(SongOfSirenSpell.TYPE)) {
                    skillValue = 2.5;
                } else if (attribute.getType().equals(SongOfFearSpell.TYPE)) {
                    skillValue = 2.0;
                } else if (attribute.getType().equals(TimeShiftSpell.TYPE)) {
                    skillValue = 3.0;
                } else if (attribute.getType().equals(InvisibilitySpell.TYPE)) {
                    skillValue = 2.5;
                } else if (attribute.getType().equals(MassSleepSpell.TYPE)) {
                    skillValue = 1.0;
                } else if (attribute.getType().equals(MassNightmaresSpell.TYPE)) {
                    skillValue = 1.5;
                } else if (attribute.getType().equals(MassBlessSpell.TYPE)) {
                    skillValue = 2.0;
                } else if (attribute.getType().equals(MassSlowSpell.TYPE)) {
                    skillValue = 2.0;
                } else if (attribute.getType().equals(UnholyStrengthSpell.TYPE)) {
                    skillValue = 1.25;
                } else if (attribute.getType().equals(CurseSpell.TYPE)) {
                    skillValue = 1.5;
                } else if (attribute.getType().equals(WeaknessSpell.TYPE)) {
                    skillValue = 1.5;
                } else if (attribute.getType().equals(MarkOfDeathSpell.TYPE)) {
                    skillValue = 1.5;
                } else if (attribute.getType().equals(ControlUndeadSpell.TYPE)) {
                    skillValue = 0.5;
                } else if (attribute.getType().equals(ControlPlantSpell.TYPE)) {
                    skillValue = 0.3;
                } else if (attribute.getType().equals(ControlElementalSpell.TYPE)) {
                    skillValue = 0.2;
                } else if (attribute.getType().equals(PossessSpell.TYPE)) {
                    skillValue = 5.0;
                } else if (attribute.getType().equals(DispelMagicSpell.TYPE)) {
                    skillValue = 0.75;
                } else if (attribute.getType().equals(HealSpell.TYPE)) {
                    skillValue = 2.5;
                } else if (attribute.getType().equals(ImprovedHealSpell.TYPE)) {
                    skillValue = 3.0;
                } else if (attribute.getType().equals(RuneOfHealSpell.TYPE)) {
                    skillValue = 3.0;
                } else if (attribute.getType().equals(HealthPotionSpell.TYPE) && (attribute.getUsesLeft() > 0)) {
                    skillValue = 0.75;
                } else if (attribute.getType().equals(CleanseSpell.TYPE)) {
                    skillValue = 0.25;
                } else if (attribute.getType().equals(HypnotizeSpell.TYPE)) {
                    skillValue = 3.5;
                } else if (attribute.getType().equals(MagicChannelSpell.TYPE)) {
                    skillValue = 1.5;
                } else if (attribute.getType().equals(RaiseDeadSpell.TYPE)) {
                    skillValue = 1.5;
                } else if (attribute.getType().equals(ResurrectionSpell.TYPE) && (attribute.getUsesLeft() > 0)) {
                    skillValue = 1.25;
                } else if (attribute.getType().equals(StoneskinSpell.TYPE)) {
                    skillValue = 1.25;
                } else if (attribute.getType().equals(InvulnerabilityArmorSpell.TYPE)) {
                    skillValue = 2.0;
                } else if (attribute.getType().equals(DivineShieldSpell.TYPE)) {
                    skillValue = 2.5;
                } else if (attribute.getType().equals(MassStoneskinSpell.TYPE)) {
                    skillValue = 3.0;
                } else if (attribute.getType().equals(SummonSnakesSpell.TYPE)) {
                    skillValue = 1.25;
                } else if (attribute.getType().equals(SummonSlimesSpell.TYPE)) {
                    skillValue = 1.25;
                } else if (attribute.getType().equals(SummonImpsSpell.TYPE)) {
                    skillValue = 2.25;
                } else if (attribute.getType().equals(SummonChaosSpawnsSpell.TYPE)) {
                    skillValue = 2.25;
                } else if (attribute.getType().equals(SummonFiendsSpell.TYPE)) {
                    skillValue = 4.0;
                } else if (attribute.getType().equals(SummonWightsSpell.TYPE)) {
                    skillValue = 2.5;
                } else if (attribute.getType().equals(SummonClayGolemsSpell.TYPE) && (attribute.getUsesLeft() > 0)) {
                    skillValue = 2.5;
                } else if (attribute.getType().equals(SlowSpell.TYPE)) {
                    skillValue = 0.75;
                } else if (attribute.getType().equals(RuneOfFreezeSpell.TYPE)) {
                    skillValue = 2.0;
                } else if (attribute.getType().equals(TeleportationSpell.TYPE)) {
                    skillValue = 3.5;
                } else if (attribute.getType().equals(DiseaseAura.TYPE)) {
                    skillValue = 1.5;
                } else if (attribute.getType().equals(HealingAura.TYPE)) {
                    skillValue = 2.5;
                } else if (attribute.getType().equals(BattleFrenzyAura.TYPE)) {
                    skillValue = 2.0;
                }
                // Each skill adds twice its value. Worked example: FireballSpell adds 2 * 3 * 6.63
                // = 39.78, BlessSpell adds 2 * 0.5 = 1.0.
                skillsTotalValue = skillsTotalValue + 2.0 * skillValue;
            }

            // These multipliers run before the ranged attack part is added, so they scale skills
            // only; HeadHunter further down runs after and also scales the ranged part.
            if (gameObject.hasActiveAttribute(SoulCapture.TYPE)) {
                skillsTotalValue = 1.2 * skillsTotalValue;
            }
            if (gameObject.hasActiveAttribute(ImprovedSoulCapture.TYPE)) {
                skillsTotalValue = 1.3 * skillsTotalValue;
            }
            if (gameObject.hasActiveAttribute(MeditateSpell.TYPE)) {
                skillsTotalValue = 1.25 * skillsTotalValue;
            }
            if (gameObject.hasActiveAttribute(NoMagicRegeneration.TYPE)) {
                skillsTotalValue = 0.5 * skillsTotalValue;
            }

            if (gameObject.hasRangedAttackAttribute()) {
                // Ranged power starts from battle attack; Bloodlust and Bloodthirst adjust it like
                // in the melee score.
                double rangedAttackValue = gameObject.getBattleAttack();
                if (gameObject.hasActiveAttribute(Bloodlust.TYPE)) {
                    rangedAttackValue = rangedAttackValue + (hp - 1) / 2.0;
                }
                if (gameObject.hasActiveAttribute(Bloodthirst.TYPE)) {
                    rangedAttackValue = rangedAttackValue + 0.9 + -0.1;
                }

                // Attacks power representation
                MagicMissleRangedAttack magicMissleRangedAttack = ((MagicMissleRangedAttack) gameObject.getActiveAttribute(MagicMissleRangedAttack.TYPE));
                if (magicMissleRangedAttack != null) {
                    // Magic missile replaces the value built so far with attack strength plus
                    // upgrade level, discarding the Bloodlust and Bloodthirst additions.
                    rangedAttackValue = (double) magicMissleRangedAttack.getAttackStrength() + gameObject.getUpgradeLevel(); // TODO: partial magic missle representation does not work as it could/should...
                }
                MultiMagicMissleRangedAttack multiMagicMissleRangedAttack = (MultiMagicMissleRangedAttack) gameObject.getActiveAttribute(MultiMagicMissleRangedAttack.TYPE);
                if (multiMagicMissleRangedAttack != null) {
                    // Worked example: strength 3, upgrade level 1 and 4 missiles give (3 + 1) * 2
                    // = 8.0.
                    rangedAttackValue = ((double) multiMagicMissleRangedAttack.getAttackStrength() + gameObject.getUpgradeLevel()) * FastMath.sqrt(multiMagicMissleRangedAttack.getAttacksCount());
                }

                LightingRangedAttack lightingRangedAttack = (LightingRangedAttack) gameObject.getActiveAttribute(LightingRangedAttack.TYPE);
                if (lightingRangedAttack != null) {
                    rangedAttackValue = rangedAttackValue * FastMath.sqrt(lightingRangedAttack.getAttacksCount());
                }

                MediumLightingRangedAttack mediumLightingRangedAttack = (MediumLightingRangedAttack) gameObject.getActiveAttribute(MediumLightingRangedAttack.TYPE);
                if (mediumLightingRangedAttack != null) {
                    rangedAttackValue = rangedAttackValue * FastMath.sqrt(mediumLightingRangedAttack.getAttacksCount());
                }

                CriticalHit criticalHit = (CriticalHit) gameObject.getActiveAttribute(CriticalHit.TYPE);
                if (criticalHit != null) {
                    // Worked example: defence limit 1 adds 0.5 * 3 * 2 = 3.0; a limit of 3 or more
                    // adds nothing.
                    rangedAttackValue = rangedAttackValue + 0.5 * 3.0 * FastMath.max(0.0, 3 - criticalHit.getDefenceLimit());
                }

                if (gameObject.hasActiveAttribute(CripplingShot.TYPE)) {
                    rangedAttackValue = 1.25 * rangedAttackValue;
                }

                if (gameObject.hasActiveAttribute(KillingBlow.TYPE)) {
                    rangedAttackValue = rangedAttackValue + 0.1 * 2.0;
                }

                ParalyzingAttack paralyzingAttack = (ParalyzingAttack) gameObject.getActiveAttribute(ParalyzingAttack.TYPE);
                if (paralyzingAttack != null) {
                    rangedAttackValue = rangedAttackValue + paralyzingAttack.getParalyzeDice().getAverage();
                }

                // Attack-count and damage multipliers compound, so DoubleAttack with TripleDamage
                // gives 6 times the value.
                if (gameObject.hasActiveAttribute(DoubleAttack.TYPE)) {
                    rangedAttackValue = 2.0 * rangedAttackValue;
                }
                if (gameObject.hasActiveAttribute(QuadrupleAttack.TYPE)) {
                    rangedAttackValue = 4.0 * rangedAttackValue;
                }
                if (gameObject.hasActiveAttribute(DoubleDamage.TYPE)) {
                    rangedAttackValue = 2.0 * rangedAttackValue;
                }
                if (gameObject.hasActiveAttribute(TripleDamage.TYPE)) {
                    rangedAttackValue = 3.0 * rangedAttackValue;
                }

                if (gameObject.hasActiveAttribute(Adrenaline.TYPE)) {
                    rangedAttackValue = 1.2 * rangedAttackValue;
                }

                if (gameObject.hasActiveAttribute(FireDamage.TYPE)) {
                    rangedAttackValue = 1.8 * rangedAttackValue;
                }

                if (gameObject.hasActiveAttribute(EntanglingAttack.TYPE)) {
                    rangedAttackValue = 1.5 * rangedAttackValue; // TODO: magic numbers???
                }
                if (gameObject.hasActiveAttribute(StunningAttack.TYPE)) {
                    rangedAttackValue = 1.25 * rangedAttackValue; // TODO: magic numbers???
                }

                DespairAttack despairAttack = (DespairAttack) gameObject.getActiveAttribute(DespairAttack.TYPE);
                if (despairAttack != null) {
                    rangedAttackValue = rangedAttackValue * (1.0 + 0.5 * despairAttack.getMoraleLossDice().getAverage()); // TODO: magic numbers???
                }

                if (gameObject.hasActiveAttribute(Reaper.TYPE)) {
                    rangedAttackValue = 3 * rangedAttackValue; // TODO: magic number?
                }

                FireGrenadeSpell fireGrenadeSpell = (FireGrenadeSpell) gameObject.getActiveAttribute(FireGrenadeSpell.TYPE);
                // HolyGrenade raises the skills total by 10 percent only while the
                // FireGrenadeSpell has uses left, before the ranged part is added.
                if ((fireGrenadeSpell != null) && (fireGrenadeSpell.getUsesLeft() > 0)) {
                    if (gameObject.hasActiveAttribute(HolyGrenade.TYPE)) {
                        skillsTotalValue = 1.1 * skillsTotalValue;
                    }
                }

                // The ranged part counts double, like each skill.
                skillsTotalValue = skillsTotalValue + 2.0 * rangedAttackValue;
            }

            // Same square-root poison and burning penalties as in the melee score, applied before
            // the HP multipliers.
            Poisoned poisoned = (Poisoned) gameObject.getActiveAttribute(Poisoned.TYPE);
            if (poisoned != null) {
                double poisonStrength = poisoned.getTurnsLeft();
                if (poisonStrength > hp) {
                    poisonStrength = hp;
                }
                hp = hp - FastMath.sqrt(poisonStrength);
            }

            Burning burning = (Burning) gameObject.getActiveAttribute(Burning.TYPE);
            if (burning != null) {
                hp = hp - FastMath.sqrt(burning.getDamageDice().getAverage());
            }

            if (gameObject.hasActiveAttribute(Regeneration.TYPE)) {
                hp = 1.5 * hp;
            }

            if (gameObject.hasActiveAttribute(ImprovedRegeneration.TYPE)) {
                hp = (1.25 + 1) * hp;
            }

            // Any one of these three gives a single 2.5x; having two or all three does not stack.
            if (gameObject.hasActiveAttribute(ProjectilesResistance.TYPE)
                    || gameObject.hasActiveAttribute(PhysicalResistance.TYPE)
                    || gameObject.hasActiveAttribute(DivineShield.TYPE, true)) {
                hp = (1.0 + 1.5) * hp;
            }

            if (gameObject.hasActiveAttribute(InvulnerabilityArmor.TYPE)) {
                hp = (1.0 + 0.5) * hp;
            }

            if (gameObject.hasActiveAttribute(Quicksilver.TYPE)) {
                hp = (1.0 + 0.1) * hp; // magic number ~~ one hit
            }

            if (gameObject.hasActiveAttribute(ElementalsResistance.TYPE)) {
                hp = hp * 1.3;
            }

            if (gameObject.hasActiveAttribute(FireResistance.TYPE)) {
                hp = hp * 1.05;
            }

            if (gameObject.hasActiveAttribute(ColdResistance.TYPE)) {
                hp = hp * 1.0333333333333334;
            }

            if (gameObject.hasActiveAttribute(PoisonResistance.TYPE)) {
                hp = hp * 1.1;
            }

            if (gameObject.hasActiveAttribute(LightingResistance.TYPE)) {
                hp = hp * 1.0333333333333334;
            }

            if (gameObject.hasActiveAttribute(ConsumeCorpseSpell.TYPE)) {
                hp = hp + 0.25;
            }

            DwarvenAleSpell dwarvenAleSpell = (DwarvenAleSpell) gameObject.getActiveAttribute(DwarvenAleSpell.TYPE);
            if (dwarvenAleSpell != null && dwarvenAleSpell.getUsesLeft() > 0) {
                hp = hp + 1.5;
            }
            ReinforcedDwarvenAleSpell reinforcedDwarvenAleSpell = (ReinforcedDwarvenAleSpell) gameObject.getActiveAttribute(ReinforcedDwarvenAleSpell.TYPE);
            if (reinforcedDwarvenAleSpell != null && reinforcedDwarvenAleSpell.getUsesLeft() > 0) {
                hp = hp + 2.25;
            }

            if (gameObject.hasActiveAttribute(PoisonImmunity.TYPE)) {
                hp = (1.0 + 0.1) * hp; // TODO: 0.1 is magic number ???
            }

            if (gameObject.hasActiveAttribute(Construct.TYPE)
                    || gameObject.hasActiveAttribute(StoneForm.TYPE, true) // TODO: check all battle
                    || gameObject.hasActiveAttribute(Plant.TYPE)
                    || gameObject.hasActiveAttribute(Elemental.TYPE)) {
                hp = (1.0 + 0.2) * hp; // TODO: 0.2 is magic number ???
            }

            // Many HP is more valuable when targets are MAGICRESISTANT...
            MagicResistance magicResistance = (MagicResistance) gameObject.getActiveAttribute(MagicResistance.TYPE);
            if (magicResistance != null) {
                // Resist chance counts in full here. Worked example: 40 percent resistance gives
                // 1.4 times hp.
                hp = ((1.0 + magicResistance.getResistChance() / 100.0) * hp);
            }
            ImprovedMagicResistance improvedMagicResistance = (ImprovedMagicResistance) gameObject.getActiveAttribute(ImprovedMagicResistance.TYPE);
            if (improvedMagicResistance != null) {
                hp = ((1.0 + improvedMagicResistance.getResistChance() / 100.0) * hp);
            }
            if (gameObject.hasActiveAttribute(MagicImmunity.TYPE)) {
                hp = (1.0 + 1.0) * hp;
            }

            if (gameObject.hasActiveAttribute(HeadHunter.TYPE)) {
                skillsTotalValue = (1.0 + 0.2) * skillsTotalValue; // more attack for the long-range units...
            }

            if (gameObject.hasActiveAttribute(BigTarget.TYPE)) // TODO: revise this value
            {
                hp = hp * 0.65; // magic number! AI should not affect by that much by sides
            }

            if (gameObject.hasActiveAttribute(KiEvade.TYPE))
            {
                hp = hp * 1.25; // magic number! AI should not affect by that much by sides
            }

            if (gameObject.hasActiveAttribute(LightingVulnerabilityV2.TYPE)) // TODO: revise this value
            {
                hp = hp * 0.95; // magic number! AI should not affect by that much by sides
            }
            if (gameObject.hasActiveAttribute(FireVulnerability.TYPE)) // TODO: revise this value
            {
                hp = hp * 0.9; // magic number! AI should not affect by that much by sides
            }
            if (gameObject.hasActiveAttribute(ColdVulnerability.TYPE)) // TODO: revise this value
            {
                hp = hp * 0.95; // magic number! AI should not affect by that much by sides
            }
            if (gameObject.hasActiveAttribute(PoisonVulnerability.TYPE)) // TODO: revise this value
            {
                hp = hp * 0.9; // magic number! AI should not affect by that much by sides
            }

            if (gameObject.hasActiveAttribute(Charm.TYPE))
            {
                hp = hp * 1.2; // magic number!
            }

            if (gameObject.hasActiveAttribute(Ghost.TYPE))
            {
                hp = hp * 1.4; // magic number!
            }

            // Worked example: skills total 40 and hp 9 give 40 * 10 = 400.0; a unit with no skills
            // and no ranged attack scores 0 whatever its HP.
            combatValue = skillsTotalValue * (hp + 1.0);
            if (gameObject.hasActiveAttribute(UnstableSummon.TYPE)) {
                combatValue = combatValue / 1.1;
            }

            if (gameObject.hasActiveAttribute(ExtendedSummons.TYPE)) {
                combatValue = combatValue * 1.2;
            }

            _cache.put(key, combatValue);
        }
        return combatValue;
    }

    /**
     * Keeps artillery objects when removeMatches is false and non-artillery ones when it is true,
     * in input order, using the given expert's cached verdicts; the result is a new array.
     */
    public static final GameObject[] filterByArtilleryEvaluation(GameObject[] gameObjects, boolean removeMatches, CombatExpert combatExpert, ObjectRegistry objectRegistry) {
        List<GameObject> gameObjectsList = new ArrayList<GameObject>();
        for (GameObject gameObject : gameObjects) {
            if (combatExpert.evaluateIsArtilleryCached(gameObject, objectRegistry)) {
                if (!removeMatches) {
                    gameObjectsList.add(gameObject);
                }
            } else {
                if (removeMatches) {
                    gameObjectsList.add(gameObject);
                }
            }
        }
        return gameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);
    }

    /**
     * Rule based "magic numbers" cavalry evaluation method, cached per game object.
     */
    public boolean evaluateIsCavalryCached(GameObject gameObject, ObjectRegistry objectRegistry) {
        // objectRegistry is not consulted; the verdict is TeamExpert's alone, cached per id and
        // type.
        String key = "evaluation_is_cavalry_for_" + gameObject.getId() + "[gameObjectType=" + gameObject.getType() + "]";
        Boolean value = (Boolean) _cache.get(key);
        if (value == null) {
            value = TeamExpert.evaluateIsCavalry(gameObject);
            _cache.put(key, value);
        }
        return value;
    }

    public boolean evaluateIsMeleeCached(GameObject gameObject, ObjectRegistry objectRegistry) {
        // Melee means neither artillery nor cavalry, so an object counted as both artillery and
        // cavalry is still not melee.
        return (!evaluateIsArtilleryCached(gameObject, objectRegistry) && !evaluateIsCavalryCached(gameObject, objectRegistry));
    }

    /**
     * Unions the move areas of every object that survives the team, dead-status and Passive,
     * DontPaint, Invisibility filters; cached by team id only.
     */
    private AreaX getGlobalEnemyMoveAreaCached(String teamId, ObjectRegistry objectRegistry) {
        BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
        String key = "global_enemy_move_area_for_" + teamId;
        AreaX globalEnemyMoveArea = (AreaX) _cache.get(key);
        if (globalEnemyMoveArea == null) {
            GameObject enemyGameObjects[] = battleBoard.getGameObjects();
            enemyGameObjects = GameObjectHelper.filterByBattleTeamId(enemyGameObjects, teamId, true);
            enemyGameObjects = GameObjectHelper.filterByDeadStatus(enemyGameObjects, true);
            enemyGameObjects = GameObjectHelper.filterByAttributes(enemyGameObjects, new String[] { Passive.TYPE, DontPaint.TYPE, Invisibility.TYPE }, true);// filter by attributes

            globalEnemyMoveArea = new AreaX();
            for (GameObject gameObject : enemyGameObjects) {
                AreaX moveArea = getGameObjectMoveAreaCached(gameObject, objectRegistry);
                // Each move area comes from the per-object cache, so areas computed earlier in
                // this instance are reused.
                globalEnemyMoveArea.add(moveArea);
            }
            _cache.put(key, globalEnemyMoveArea);
        }
        return globalEnemyMoveArea;
    }

    /**
     * Unions each filtered object's attack area at the given range; team id and range together
     * form the key, so each range gets its own union.
     */
    public AreaX getGlobalEnemyInfluenceAreaCached(String teamId, double influenceRange, ObjectRegistry objectRegistry) {
        BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
        String key = "global_enemy_influence_area_for_" + teamId + "[influenceRange=" + influenceRange + "]";
        AreaX globalEnemyInfluenceArea = (AreaX) _cache.get(key);
        if (globalEnemyInfluenceArea == null) {
            globalEnemyInfluenceArea = new AreaX();
            GameObject enemyGameObjects[] = battleBoard.getGameObjects();
            enemyGameObjects = GameObjectHelper.filterByBattleTeamId(enemyGameObjects, teamId, true);
            enemyGameObjects = GameObjectHelper.filterByDeadStatus(enemyGameObjects, true);
            enemyGameObjects = GameObjectHelper.filterByAttributes(enemyGameObjects, new String[] { Passive.TYPE, DontPaint.TYPE, Invisibility.TYPE }, true);// filter by attributes

            for (GameObject gameObject : enemyGameObjects) {
                // The same 1.0 second argument is passed for every object here and in the own-team
                // version.
                Shape influenceArea = gameObject.getAttackArea(influenceRange, 1.0);
                globalEnemyInfluenceArea.add(influenceArea);
            }
            _cache.put(key, globalEnemyInfluenceArea);
        }
        return globalEnemyInfluenceArea;
    }

    /**
     * Uses the team's own objects from getGameObjects(true, teamId) with the Passive, DontPaint
     * and Invisibility filter only; no dead-status filter is applied here.
     */
    public AreaX getGlobalOwnInfluenceAreaCached(String teamId, double influenceRange, ObjectRegistry objectRegistry) {
        BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
        String key = "global_own_influence_area_for_" + teamId + "[influenceRange=" + influenceRange + "]";
        AreaX globalOwnInfluenceArea = (AreaX) _cache.get(key);
        if (globalOwnInfluenceArea == null) {
            globalOwnInfluenceArea = new AreaX();
            GameObject ownGameObjects[] = battleBoard.getGameObjects(true, teamId);
            ownGameObjects = GameObjectHelper.filterByAttributes(ownGameObjects, new String[] { Passive.TYPE, DontPaint.TYPE, Invisibility.TYPE }, true);// filter by attributes

            for (GameObject gameObject : ownGameObjects) {
                Shape influenceArea = gameObject.getAttackArea(influenceRange, 1.0);
                globalOwnInfluenceArea.add(influenceArea);
            }
            _cache.put(key, globalOwnInfluenceArea);
        }
        return globalOwnInfluenceArea;
    }

    public AreaX getGlobalEnemyMoveAreaCached(GameObject gameObject, ObjectRegistry objectRegistry) {
        /*
         * Enemy move area expansion, calculated as 2 * (attack range + body size)...
         */
        double expansionValue = 2 * (gameObject.getAttackRange() + gameObject.getSize());
        String teamId = gameObject.getBattleTeamId();
        // The expansion is in the key, so objects of different size or reach share the base union
        // but get separate expanded areas; the key also differs from the base key used by the
        // private overload.
        String key = "global_enemy_move_area_for_" + teamId + "[extended=" + expansionValue + "]";
        AreaX globalEnemyMoveArea = (AreaX) _cache.get(key);
        if (globalEnemyMoveArea == null) {
            globalEnemyMoveArea = getGlobalEnemyMoveAreaCached(teamId, objectRegistry);
            globalEnemyMoveArea = AreaHelper.createExpandedArea(globalEnemyMoveArea, expansionValue);
            _cache.put(key, globalEnemyMoveArea);
        }
        return globalEnemyMoveArea;
    }

    /**
     * Returns the reinforcements area; it is computed once and cached under a single key.
     *
     * @param teamId
     * @param objectRegistry
     * @return
     */
    public final AreaX getReinforcementsAreaCached(String teamId, ObjectRegistry objectRegistry) {
        String key = "reinforecement_area";
        AreaX reinforcementsArea = (AreaX) _cache.get("reinforecement_area");
        if (reinforcementsArea == null) {
            reinforcementsArea = GameObjectHelper.createReinforcementsArea(teamId, null, objectRegistry);
            _cache.put("reinforecement_area", reinforcementsArea);
        }
        return reinforcementsArea;
    }

    /**
     * Not cached: each call draws fresh strengths, so repeated calls give different maps for the
     * same board.
     */
    public ValuesMap getRandomizedEnemyGlobalInfluenceMap(String teamId, ObjectRegistry objectRegistry) {
        BattleBoard battleBoard = objectRegistry.lookupBattleBoard();

        GameObject enemyGameObjects[] = battleBoard.getGameObjects();
        enemyGameObjects = GameObjectHelper.filterByBattleTeamId(enemyGameObjects, teamId, true);
        enemyGameObjects = GameObjectHelper.filterByDeadStatus(enemyGameObjects, true);
        enemyGameObjects = GameObjectHelper.filterByAttributes(enemyGameObjects, new String[] { Passive.TYPE, DontPaint.TYPE, Invisibility.TYPE }, true);// filter by attributes

        Double[] enemyInfluenceStrengths = new Double[enemyGameObjects.length];
        for (int i = 0; i < enemyGameObjects.length; i++) {
            // nextDouble lies in [0, 1), so each strength falls in [5000, 15000).
            enemyInfluenceStrengths[i] = (random.nextDouble() + 0.5) * 10000.0;
        }
        ValuesMap enemyAttractorInfluenceMap = InfluenceMapHelper.createGameObjectAttractorsInfluenceMap(enemyGameObjects, enemyInfluenceStrengths, 0.7, objectRegistry);

        return enemyAttractorInfluenceMap;
    }

    /**
     * Returns nearest enemy gameobject to the specified by the first argument.
     *
     * Cached...
     *
     * @param gameObject
     * @param objectRegistry
     * @return
     */
    public GameObject getNearestEnemy(GameObject gameObject, ObjectRegistry objectRegistry) {
        // Cached per object id and type; the first nearest enemy found is kept even if units move
        // later.
        String key = "nearest_enemy_for_gameobject_" + gameObject.getId() + "[gameObjectType=" + gameObject.getType() + "]";
        GameObject nearestEnemyGameObject = (GameObject) _cache.get(key);

        if (nearestEnemyGameObject == null) {
            BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
            GameObject enemyGameObjects[] = battleBoard.getGameObjects();

            enemyGameObjects = GameObjectHelper.filterByBattleTeamId(enemyGameObjects, gameObject.getBattleTeamId(), true);
            enemyGameObjects = GameObjectHelper.filterByDeadStatus(enemyGameObjects, true);
            enemyGameObjects = GameObjectHelper.filterByAttributes(enemyGameObjects, new String[] { Passive.TYPE, DontPaint.TYPE, Invisibility.TYPE }, true);

            // Starts from half of Double.MAX_VALUE so any real distance is smaller.
            Double nearestDistance = Double.MAX_VALUE / 2.0;
            nearestEnemyGameObject = null;
            for (GameObject enemyGameObject : enemyGameObjects) {
                double distance = enemyGameObject.getCoordinates().distance2DTo(gameObject.getCoordinates());
                // Strict less-than keeps the first of two equally near enemies.
                if (distance < nearestDistance) {
                    nearestDistance = distance;
                    nearestEnemyGameObject = enemyGameObject;
                }
            }

            // With no enemy the stored null reads back as a miss, so the scan repeats on each call
            // until an enemy exists.
            _cache.put(key, nearestEnemyGameObject);
        }

        return nearestEnemyGameObject;
    }

    public ValuesMap getEnemyGlobalInfluenceMapCached(String teamId, ObjectRegistry objectRegistry) {
        String key = "global_enemy_influence_map_for_" + teamId;
        ValuesMap enemyAttractorInfluenceMap = (ValuesMap) _cache.get(key);

        if (enemyAttractorInfluenceMap == null) {
            BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
            GameObject enemyGameObjects[] = battleBoard.getGameObjects();

            enemyGameObjects = GameObjectHelper.filterByBattleTeamId(enemyGameObjects, teamId, true);
            enemyGameObjects = GameObjectHelper.filterByDeadStatus(enemyGameObjects, true);
            enemyGameObjects = GameObjectHelper.filterByAttributes(enemyGameObjects, new String[] { Passive.TYPE, DontPaint.TYPE, Invisibility.TYPE }, true);// filter by attributes

            // Every enemy gets the same strength 1000.0 with cell size 0.7, cached per team.
            enemyAttractorInfluenceMap = InfluenceMapHelper.createGameObjectAttractorsInfluenceMap(enemyGameObjects, 1000.0, 0.7, objectRegistry);

            _cache.put(key, enemyAttractorInfluenceMap);
        }
        return enemyAttractorInfluenceMap;
    }

    public ValuesMap getGameObjectAttractorsInfluenceMapCached(GameObject[] gameObjects, double influenceStrength, double cellSize, ObjectRegistry objectRegistry) {
        // The key lists every object's id, type and the strength, so a different order of the same
        // objects builds a separate map, and the key grows with the array.
        StringBuilder keyBuffer = new StringBuilder("gameobjects_attractors_influence_map_[cellsize=" + cellSize + "]");
        for (int i = 0; i < gameObjects.length; i++) {
            keyBuffer.append(("[" + gameObjects[i].getId() + "_" + influenceStrength + "][gameObjectType=" + gameObjects[i].getType() + "]"));
        }
        String key = keyBuffer.toString();
        ValuesMap gameObjectsInfluenceMap = (ValuesMap) _cache.get(key);

        if (gameObjectsInfluenceMap == null) {
            gameObjectsInfluenceMap = InfluenceMapHelper.createGameObjectAttractorsInfluenceMap(gameObjects, influenceStrength, cellSize, objectRegistry);
            _cache.put(key, gameObjectsInfluenceMap);
        }
        return gameObjectsInfluenceMap;
    }

    public ValuesMap getGameObjectAttractorsInfluenceMapCached(GameObject[] gameObjects, Double[] influenceStrengths, double cellSize, ObjectRegistry objectRegistry) {
        StringBuilder keyBuffer = new StringBuilder("gameobjects_attractors_influence_map_[cellsize=" + cellSize + "]");
        for (int i = 0; i < gameObjects.length; i++) {
            // influenceStrengths must have at least as many entries as gameObjects; each strength
            // is embedded in the key beside its object.
            keyBuffer.append(("[" + gameObjects[i].getId() + "_" + influenceStrengths[i] + "][gameObjectType=" + gameObjects[i].getType() + "]"));
        }
        String key = keyBuffer.toString();
        ValuesMap gameObjectsInfluenceMap = (ValuesMap) _cache.get(key);

        if (gameObjectsInfluenceMap == null) {
            gameObjectsInfluenceMap = InfluenceMapHelper.createGameObjectAttractorsInfluenceMap(gameObjects, influenceStrengths, cellSize, objectRegistry);
            _cache.put(key, gameObjectsInfluenceMap);
        }
        return gameObjectsInfluenceMap;
    }

    private String computeGameObjectUnblockedFlagKey(GameObject gameObject) {
        // Shared by the getter and the reset so both always name the same cache entry.
        return ("unblocked_flag_for_gameobject_id=" + gameObject.getId() + "[gameObjectType=" + gameObject.getType() + "]");
    }

    public boolean getGameObjectUnblockedCached(GameObject gameObject, ObjectRegistry objectRegistry) {
        String key = computeGameObjectUnblockedFlagKey(gameObject);
        Boolean unblocked = (Boolean) _cache.get(key);

        if (unblocked == null) {
            BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
            // The board's answer is cached until resetGameObjectUnlockedCached removes it.
            unblocked = battleBoard.isGameObjectUnblocked(gameObject);
            _cache.put(key, unblocked);
        }
        return unblocked;
    }

    public void resetGameObjectUnlockedCached(GameObject gameObject) {
        String key = computeGameObjectUnblockedFlagKey(gameObject);
        // The only removal from _cache in this class; the next getGameObjectUnblockedCached call
        // asks the board again.
        _cache.remove(key);
    }

    public ValuesMap getEnemyAurasAreaInfluenceMapCached(String teamId, double influenceStrength, double cellSize, ObjectRegistry objectRegistry) {
        String key = "enemy_gameobjects_auras_area_influence_map_[cellsize=" + cellSize + "][teamId=" + teamId + "][influenceStrength=" + influenceStrength + "]";
        ValuesMap enemyAurasAreaInfluenceMap = (ValuesMap) _cache.get(key);

        if (enemyAurasAreaInfluenceMap == null) {
            // Starts from an empty map of the given cell size and lets InfluenceMapHelper fill in
            // the enemy auras; cached per team, strength and cell size.
            enemyAurasAreaInfluenceMap = InfluenceMapHelper.createEmptyInfluenceMap(cellSize, objectRegistry);

            InfluenceMapHelper.updateEnemyAurasAreaInfluenceMap(enemyAurasAreaInfluenceMap, teamId, influenceStrength, cellSize, objectRegistry);

            _cache.put(key, enemyAurasAreaInfluenceMap);
        }
        return enemyAurasAreaInfluenceMap;
    }

    public ValuesMap getGameObjectAreasInfluenceMapCached(GameObject[] gameObjects, double influenceStrength, double influenceRange, double cellSize, ObjectRegistry objectRegistry) {
        StringBuilder keyBuffer = new StringBuilder("gameobjects_area_influence_map_[cellsize=" + cellSize + "]");
        for (int i = 0; i < gameObjects.length; i++) {
            // Strength and range are embedded per object in the key, so changing either builds a
            // new map.
            keyBuffer.append(("[" + gameObjects[i].getId() + "_" + influenceStrength + "_" + influenceRange + "][gameObjectType=" + gameObjects[i].getType() + "]"));
        }
        String key = keyBuffer.toString();
        ValuesMap gameObjectsInfluenceMap = (ValuesMap) _cache.get(key);

        if (gameObjectsInfluenceMap == null) {
            gameObjectsInfluenceMap = InfluenceMapHelper.createGameObjectAreasInfluenceMap(gameObjects, influenceStrength, influenceRange, cellSize, objectRegistry);
            _cache.put(key, gameObjectsInfluenceMap);
        }
        return gameObjectsInfluenceMap;
    }

    public AreaX getMovePathAreaCached(GameObject fromGameObject, GameObject toGameObject) {
        // The key has a from and a to part, so the path from A to B and from B to A are cached
        // separately.
        String key = "move_path_area" + "[from=" + fromGameObject.getId() + "][to=" + toGameObject.getId() + "][toGameObjectType=" + toGameObject.getType() + "]" + "[fromGameObjectType="
                + fromGameObject.getType() + "]";
        AreaX movePathArea = (AreaX) _cache.get(key);
        if (movePathArea == null) {
            // Built from the centre coordinates seen on the first call; later moves do not change
            // the cached strip.
            movePathArea = AreaHelper.createThickLineArea(fromGameObject.getCoordinates().x, fromGameObject.getCoordinates().y, toGameObject.getCoordinates().x, toGameObject.getCoordinates().y,
                    MOVE_PATH_THICKNESS);

            _cache.put(key, movePathArea);
        }
        return movePathArea;
    }

    public DefendArtilleryUnitProject.DefendAction selectBestDefenceActionCached(GameObject gameObject, GameObject defendedGameObject, ActionOptionsTable actionOptionsTable,
            ObjectRegistry objectRegistry) {
        String key = "best_defence_action" + "[attacker=" + gameObject.getId() + "][defendedGameObjectId=" + defendedGameObject.getId() + "]" + "[attackerGameObjectType=" + gameObject.getType()
                + "]" + "[defendedGameObjectType=" + defendedGameObject.getType() + "]";
        DefendArtilleryUnitProject.DefendAction selectedDefendAction = (DefendArtilleryUnitProject.DefendAction) _cache.get(key);
        if (selectedDefendAction == null) {
            // The project receives this expert, so its scoring can reuse this instance's caches.
            selectedDefendAction = DefendArtilleryUnitProject.selectBestDefenceAction(gameObject, defendedGameObject, actionOptionsTable, objectRegistry, this);
            if (selectedDefendAction == null) {
                selectedDefendAction = NULL_DEFEND_ACTION;
            }

            _cache.put(key, selectedDefendAction);
        }
        // Identity comparison with the sentinel restores the null that DefendArtilleryUnitProject
        // returned.
        if (selectedDefendAction == NULL_DEFEND_ACTION) {
            selectedDefendAction = null;
        }

        return selectedDefendAction;
    }

    public boolean isBlockingArtilleryOrJoustingAndCannotMoveCached(GameObject selectedGameObject, ObjectRegistry objectRegistry) {
        String key = "shall_unblock_artillery" + "[id=" + selectedGameObject.getId() + "][gameObjectType=" + selectedGameObject.getType() + "]";
        Boolean blockingArtilleryAndCannotMove = (Boolean) _cache.get(key);
        if (blockingArtilleryAndCannotMove == null) {
            blockingArtilleryAndCannotMove = false;
            BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
            // Collects objects within the selected object's attack range of its coordinates, then
            // filters the selected object itself out.
            GameObject[] blockedGameObjects = GameObjectHelper.getGameObjectsInRadius(selectedGameObject.getCoordinates(), null, selectedGameObject.getAttackRange(), objectRegistry);
            blockedGameObjects = GameObjectHelper.filterByGameObject(blockedGameObjects, selectedGameObject, true);
            // check if already in melee
            boolean alreadyInMelee = false;
            for (GameObject blockedGameObject : blockedGameObjects) {
                if (blockedGameObject.getId() == selectedGameObject.getId()) {
                    alreadyInMelee = true;
                    break;
                }
            }
            // Only enemies of the selected object that are alive and not Passive, DontPaint or
            // Invisible go on to the artillery and jousting checks.
            if (!alreadyInMelee && (blockedGameObjects.length > 0)) {
                blockedGameObjects = GameObjectHelper.filterByBattleTeamId(blockedGameObjects, selectedGameObject.getBattleTeamId(), true);
                blockedGameObjects = GameObjectHelper.filterByDeadStatus(blockedGameObjects, true);
                blockedGameObjects = GameObjectHelper.filterByAttributes(blockedGameObjects, new String[] { Passive.TYPE, DontPaint.TYPE, Invisibility.TYPE }, true);

                // check if blocking artillery units...
                GameObject[] blockedArtilleryGameObjects = CombatExpert.filterByArtilleryEvaluation(blockedGameObjects, false, this, objectRegistry);

                if (blockedArtilleryGameObjects.length > 0) {
                    logger.debug(selectedGameObject.getName() + "is blocking " + blockedArtilleryGameObjects.length + " artillery game objects");
                }
                for (GameObject blockedGameObject : blockedArtilleryGameObjects) {
                    // Counts only blocked artillery with at most one blocking enemy; the
                    // Dice.checkFailure outcome is cached with the flag, so one roll decides for
                    // the rest of this instance's life.
                    if ((battleBoard.getBlockingEnemyGameObjects(blockedGameObject).length <= 1) && Dice.checkFailure(0.85)) { // sometimes, leave artillery units alone
                        blockingArtilleryAndCannotMove = true;
                        break;
                    }
                }
                // check if blocking jousting units...
                GameObject[] blockedJoustingGameObjects = GameObjectHelper.filterByAttribute(blockedGameObjects, Jousting.TYPE, false);
                if (blockedJoustingGameObjects.length > 0) {
                    logger.debug(selectedGameObject.getName() + "is blocking " + blockedJoustingGameObjects.length + " jousting game objects");
                }
                for (GameObject blockedGameObject : blockedJoustingGameObjects) {
                    if ((battleBoard.getBlockingEnemyGameObjects(blockedGameObject).length <= 1) && Dice.checkFailure(0.70)) { // sometimes, leave jousting units alone
                        blockingArtilleryAndCannotMove = true;
                        break;
                    }
                }
            }
            // Cached per id and type, including a false result.
            _cache.put(key, blockingArtilleryAndCannotMove);
        }
        return blockingArtilleryAndCannotMove;
    }

    public void coordinateAttackForGameObjects(GameObject gameObject, boolean includeInvisible, ObjectRegistry objectRegistry) {
        BattleBoard battleBoard = objectRegistry.lookupBattleBoard();

        // Create target groups...
        GameObject[] groupedGameObjects = battleBoard.getGameObjects(true, gameObject.getBattleTeamId());
        // Invisible own objects are left out unless includeInvisible is true.
        if (!includeInvisible) {
            groupedGameObjects = GameObjectHelper.filterByAttribute(groupedGameObjects, Invisibility.TYPE, true);
        }
        // Groups own objects around the given one with 10.0 as the grouping parameter; every id in
        // the group is added to the persisted set.
        groupedGameObjects = GameObjectHelper.groupGameObjects(gameObject, 10.0, groupedGameObjects);
        for (GameObject gameObjectTmp : groupedGameObjects) {
            // TODO: PUT MUTEX !!!
            getCooridinatedAttackGameObjectIdsSetFromMemory().add(gameObjectTmp.getId());
        }
        logger.debug("COORDINATED ATTACK INITIALISED (includeInvisible=" + includeInvisible + ") FOR: " + getCooridinatedAttackGameObjectIdsSetFromMemory());
        // The initiator's id is removed after the additions, so it never stays in the set even
        // when the grouping returned it.
        getCooridinatedAttackGameObjectIdsSetFromMemory().remove(gameObject.getId());
    }

    /**
     * Updates the aggressive factor (from 0.5 to 1.5) from the team threat balance.
     *
     * @param ownTeamId
     * @param actionOptionsTable
     * @param objectRegistry
     */
    public void updateAgressiveFactor(String ownTeamId, ActionOptionsTable actionOptionsTable, ObjectRegistry objectRegistry) {
        // Both totals are floored at 0.01 so the divisions below never divide by zero.
        double teamThreatSource = actionOptionsTable.getTotalThreatSourceTeamIdNonPassive(ownTeamId);
        if (teamThreatSource < 0.01) {
            teamThreatSource = 0.01;
        }
        double teamThreatTarget = actionOptionsTable.getTotalThreatTargetTeamIdNonPassive(ownTeamId);
        if (teamThreatTarget < 0.01) {
            teamThreatTarget = 0.01;
        }

        // Worked example: threat source 6 and target 2 give balance 4, so the factor is 1 + 0.5 *
        // 4 / 6 = 1.333; source 2 and target 6 give 1 + 0.5 * -4 / 6 = 0.667. A balance below 1.5
        // in size leaves 1.0.
        double teamThreatBalance = teamThreatSource - teamThreatTarget;
        double aggressiveFactor = 1;

        if (FastMath.abs(teamThreatBalance) < 1.5) {
            aggressiveFactor = 1.0;
        } else {
            if (teamThreatBalance > 0) {
                aggressiveFactor = 1.0 + 0.5 * teamThreatBalance / teamThreatSource;
            } else {
                aggressiveFactor = 1.0 + 0.5 * teamThreatBalance / teamThreatTarget;
            }
        }

        if (aggressiveFactor > 1.5) {
            aggressiveFactor = 1.5;
        }
        if (aggressiveFactor < 0.5) {
            aggressiveFactor = 0.5;
        }

        // Stored in memory, so the value persists across instances sharing the map and is read by
        // the three getters at the end.
        getAggressiveFactorFromMemory().set(aggressiveFactor);
    }

    public Map<Long, Long> getGameObjectIdsLeaderIdsMapFromMemory() {
        String key = "GAME_OBJECT_IDS_LEADER_ID_SMAP";
        Map<Long, Long> value;
        // A stored value of another class makes the cast throw; the catch turns that into null and
        // the entry is replaced by a fresh empty map, discarding the old value.
        try {
            value = (Map<Long, Long>) _memory.get(key);
        } catch (Throwable t) {
            value = null;
        }
        if (value == null) {
            // The new map is put into memory before returning, so later calls and other instances
            // get this same map.
            value = new HashMap<Long, Long>();
            _memory.put(key, value);
        }
        return value;
    }

    public Map<Long, Double> getLeaderIdsGroupFormationAnglesMapFromMemory() {
        String key = "LEADER_IDS_GROUP_FORMATION_ANGLES_MAP";
        Map<Long, Double> value;
        try {
            value = (Map<Long, Double>) _memory.get(key);
        } catch (Throwable t) {
            value = null;
        }
        if (value == null) {
            value = new HashMap<Long, Double>();
            _memory.put(key, value);
        }
        return value;
    }

    public Set<Long> getDefendedGameObjectsIdsSetFromMemory() {
        // Same lazy create-and-store pattern as the other memory getters.
        String key = "DEFENDED_GAME_OBJECTS_IDS_SET";
        Set<Long> value;
        try {
            value = (Set<Long>) _memory.get(key);
        } catch (Throwable t) {
            value = null;
        }
        if (value == null) {
            value = new HashSet<Long>();
            _memory.put(key, value);
        }
        return value;
    }

    public Map<Long, Long> getMoveToAttackDistanceExecutionsCountersMapFromMemory() {
        String key = "MOVE_TO_ATTACK_DISTANCE_EXECUTIONS_COUNTERS_MAP";
        Map<Long, Long> value;
        try {
            value = (Map<Long, Long>) _memory.get(key);
        } catch (Throwable t) {
            value = null;
        }
        if (value == null) {
            value = new HashMap<Long, Long>();
            _memory.put(key, value);
        }
        return value;
    }

    public Set<Long> getAlreadyExaminedGameObjectIdsSetFromMemory() {
        String key = "ALREADY_EXAMINED_GAME_OBJECT_IDS_SET";
        Set<Long> value;
        try {
            value = (Set<Long>) _memory.get(key);
        } catch (Throwable t) {
            value = null;
        }
        if (value == null) {
            value = new HashSet<Long>();
            _memory.put(key, value);
        }
        return value;
    }

    public Set<Long> getCooridinatedAttackGameObjectIdsSetFromMemory() {
        // Filled by coordinateAttackForGameObjects and shared through memory with every instance
        // over the same map.
        String key = "INVISIBILITY_COORIDINATED_ATTACK_GAME_OBJECT_IDS_SET";
        Set<Long> value;
        try {
            value = (Set<Long>) _memory.get(key);
        } catch (Throwable t) {
            value = null;
        }
        if (value == null) {
            value = new HashSet<Long>();
            _memory.put(key, value);
        }
        return value;
    }

    public Set<Long> getFreeAttackUsedGameObjectIdsSetFromMemory() {
        String key = "FREE_ATTACK_USED_GAME_OBJECT_IDS_SET";
        Set<Long> value;
        try {
            value = (Set<Long>) _memory.get(key);
        } catch (Throwable t) {
            value = null;
        }
        if (value == null) {
            value = new HashSet<Long>();
            _memory.put(key, value);
        }
        return value;
    }

    private AtomicReference<Double> getAggressiveFactorFromMemory() {
        String key = "AGGRESSIVE_FACTOR";
        AtomicReference<Double> value;
        try {
            value = (AtomicReference<Double>) _memory.get(key);
        } catch (Throwable t) {
            value = null;
        }
        if (value == null) {
            // A missing factor starts at 1.0, the neutral value.
            value = new AtomicReference<Double>(1.0);
            _memory.put(key, value);
        }
        // keep the stored value within [0.5, 1.5]
        if (value.get() < 0.5) {
            // Clamping writes back into the shared reference, so an out-of-range value set
            // elsewhere is corrected in memory on the next read.
            value.set(0.5);
        }
        if (value.get() > 1.5) {
            value.set(1.5);
        }
        return value;
    }

    public double getAggressiveFactorForAttackAIProjectsFromMemory() {
        // Returns the stored factor, in [0.5, 1.5] after the clamp.
        return getAggressiveFactorFromMemory().get();
    }

    public double getAggressiveFactorForDefenseAIProjectsFromMemory() {
        // Mirrors the attack factor around 1.0, e.g. 0.7 gives 1.3, so it also stays in [0.5,
        // 1.5].
        return 2.0 - getAggressiveFactorFromMemory().get();
    }

    public double getAggressiveFactorForNeutralAIProjectsFromMemory() {
        // The larger of the two mirrored factors, so it is at least 1.0; e.g. 0.7 and 1.3 give
        // 1.3.
        return FastMath.max(getAggressiveFactorForAttackAIProjectsFromMemory(), getAggressiveFactorForDefenseAIProjectsFromMemory());
    }
}
