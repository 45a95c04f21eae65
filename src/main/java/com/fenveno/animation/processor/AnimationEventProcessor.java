/*
 * Turns animation events from the game into tasks on the battle board view's animation worker and
 * starts the sound clips that go with them. processEventSequenced is the single entry point. It
 * drops a repeat of the last collapsible event. It schedules informational events (turn log,
 * hints, tutorial, bestiary, conversations, debug overlays) whatever the speed setting. It then
 * picks, by event type, one schedule method with fixed sprite, timing and sound arguments. Each
 * scheduled AnimationRunnable is driven with a progress value that its interpolations treat as
 * running from 0 to 1. On its first call it focuses the camera when the smart camera allows,
 * starts its sounds and adds its paintables to the view. On every call it recomputes position,
 * size, rotation or alpha from progress. The static last-event field and the shared Random are the
 * only state kept between events.
 */
package com.fenveno.animation.processor;

import com.bric.geom.AreaX;
import com.fenveno.animation.AnimationRunnable;
import com.fenveno.animation.AnimationTask;
import com.fenveno.animation.Color;
import com.fenveno.animation.worker.base.AnimationWorker;
import com.fenveno.awt.Rectangle;
import com.fenveno.controller.gui.BattleBoardView;
import com.fenveno.controller.gui.clipbounds.ClipBounds;
import com.fenveno.controller.gui.clipbounds.EmptyClipBounds;
import com.fenveno.controller.gui.clipbounds.GameObjectsDynamicClipBounds;
import com.fenveno.controller.gui.clipbounds.PaintableDynamicClipBounds;
import com.fenveno.controller.gui.paintable.PaintableEffectSprite;
import com.fenveno.controller.gui.paintable.PaintableGameObjectAttributeIcon;
import com.fenveno.controller.gui.paintable.PaintableGameObjectHit;
import com.fenveno.controller.gui.paintable.PaintableGameObjectRay;
import com.fenveno.controller.gui.paintable.PaintableGameObjectText;
import com.fenveno.controller.gui.paintable.base.Paintable;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.ValuesMap;
import com.fenveno.domain.attribute.AntidotePotionItem;
import com.fenveno.domain.attribute.BattleFrenzy;
import com.fenveno.domain.attribute.Berserker;
import com.fenveno.domain.attribute.Blessed;
import com.fenveno.domain.attribute.Blinded;
import com.fenveno.domain.attribute.CaveMushroomItem;
import com.fenveno.domain.attribute.Charm;
import com.fenveno.domain.attribute.CleanseSpell;
import com.fenveno.domain.attribute.Cleave;
import com.fenveno.domain.attribute.Confused;
import com.fenveno.domain.attribute.ConsumeCorpseSpell;
import com.fenveno.domain.attribute.Crippled;
import com.fenveno.domain.attribute.Decay;
import com.fenveno.domain.attribute.DeepWound;
import com.fenveno.domain.attribute.DefensiveStance;
import com.fenveno.domain.attribute.DemonBloodPotionItem;
import com.fenveno.domain.attribute.Disease;
import com.fenveno.domain.attribute.DisturbedMagic;
import com.fenveno.domain.attribute.DivineShield;
import com.fenveno.domain.attribute.Entangled;
import com.fenveno.domain.attribute.FingerOfDeathSpell;
import com.fenveno.domain.attribute.Gate;
import com.fenveno.domain.attribute.GoldenAppleItem;
import com.fenveno.domain.attribute.HeadInjury;
import com.fenveno.domain.attribute.HealSpell;
import com.fenveno.domain.attribute.HeroismPotionItem;
import com.fenveno.domain.attribute.HighMorale;
import com.fenveno.domain.attribute.HolyStrike;
import com.fenveno.domain.attribute.HowlSpell;
import com.fenveno.domain.attribute.ImprovedLifePotionItem;
import com.fenveno.domain.attribute.Intoxicated;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.InvisibilityPotionItem;
import com.fenveno.domain.attribute.InvulnerabilityArmor;
import com.fenveno.domain.attribute.InvulnerabilityPotionItem;
import com.fenveno.domain.attribute.LifePotionItem;
import com.fenveno.domain.attribute.Loot;
import com.fenveno.domain.attribute.MagicPotionItem;
import com.fenveno.domain.attribute.MagicRegenerationPotionItem;
import com.fenveno.domain.attribute.ManaShardItem;
import com.fenveno.domain.attribute.MarkOfDeath;
import com.fenveno.domain.attribute.MultiMagicRegeneration;
import com.fenveno.domain.attribute.Panic;
import com.fenveno.domain.attribute.PatronCookieItem;
import com.fenveno.domain.attribute.Poisoned;
import com.fenveno.domain.attribute.Prayed;
import com.fenveno.domain.attribute.RepairSpell;
import com.fenveno.domain.attribute.ResistancePotionItem;
import com.fenveno.domain.attribute.Slayer;
import com.fenveno.domain.attribute.SleepV2;
import com.fenveno.domain.attribute.Slowed;
import com.fenveno.domain.attribute.SongOfFear;
import com.fenveno.domain.attribute.SongOfSiren;
import com.fenveno.domain.attribute.SoulCapture;
import com.fenveno.domain.attribute.SoulItem;
import com.fenveno.domain.attribute.SpeedPotionItem;
import com.fenveno.domain.attribute.Spikes;
import com.fenveno.domain.attribute.StealExperienceAttack;
import com.fenveno.domain.attribute.StealItemSpell;
import com.fenveno.domain.attribute.StoneForm;
import com.fenveno.domain.attribute.Stoneskin;
import com.fenveno.domain.attribute.StrengthPotionItem;
import com.fenveno.domain.attribute.Stunned;
import com.fenveno.domain.attribute.UnholyStrength;
import com.fenveno.domain.attribute.VialOfBloodPotionItem;
import com.fenveno.domain.attribute.WerewolfBite;
import com.fenveno.domain.campaign.ConversationObject;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.geometry.helper.GeometryHelper;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.event.animation.AcidSpitMissleAnimationEvent;
import com.fenveno.event.animation.AcidSplashBlastAnimationEvent;
import com.fenveno.event.animation.AcidWaveMissleAnimationEvent;
import com.fenveno.event.animation.AntidotePotionGameObjectAnimationEvent;
import com.fenveno.event.animation.ArrowMissleAnimationEvent;
import com.fenveno.event.animation.AttackGameObjectAnimationEvent;
import com.fenveno.event.animation.BansheeScreamWaveMissleAnimationEvent;
import com.fenveno.event.animation.BattleFrenzyGameObjectAnimationEvent;
import com.fenveno.event.animation.BattleFrenzyRayGameObjectAnimationEvent;
import com.fenveno.event.animation.BeesSwarmMissleAnimationEvent;
import com.fenveno.event.animation.BerserkerGameObjectAnimationEvent;
import com.fenveno.event.animation.BlackPoisonHitGameObjectAnimationEvent;
import com.fenveno.event.animation.BlessGameObjectAnimationEvent;
import com.fenveno.event.animation.BlindedGameObjectAnimationEvent;
import com.fenveno.event.animation.CannonballMissleAnimationEvent;
import com.fenveno.event.animation.CaveMushroomGameObjectAnimationEvent;
import com.fenveno.event.animation.CleanseGameObjectAnimationEvent;
import com.fenveno.event.animation.CleaveGameObjectAnimationEvent;
import com.fenveno.event.animation.CloseGateGameObjectAnimationEvent;
import com.fenveno.event.animation.ConfusedGameObjectAnimationEvent;
import com.fenveno.event.animation.ConsumeCorpseGameObjectAnimationEvent;
import com.fenveno.event.animation.ControlConstructGameObjectAnimationEvent;
import com.fenveno.event.animation.ControlElementalGameObjectAnimationEvent;
import com.fenveno.event.animation.ControlPlantGameObjectAnimationEvent;
import com.fenveno.event.animation.ControlUndeadGameObjectAnimationEvent;
import com.fenveno.event.animation.CrippledGameObjectAnimationEvent;
import com.fenveno.event.animation.CurseGameObjectAnimationEvent;
import com.fenveno.event.animation.DeathGameObjectAnimationEvent;
import com.fenveno.event.animation.DeathRayGameObjectAnimationEvent;
import com.fenveno.event.animation.DecayGameObjectAnimationEvent;
import com.fenveno.event.animation.DeepWoundGameObjectAnimationEvent;
import com.fenveno.event.animation.DefenceGameObjectAnimationEvent;
import com.fenveno.event.animation.DefensiveStanceGameObjectAnimationEvent;
import com.fenveno.event.animation.DemonBloodPotionGameObjectAnimationEvent;
import com.fenveno.event.animation.DetonateBlastAnimationEvent;
import com.fenveno.event.animation.DiseaseGameObjectAnimationEvent;
import com.fenveno.event.animation.DiseaseRayGameObjectAnimationEvent;
import com.fenveno.event.animation.DisintegrationGameObjectAnimationEvent;
import com.fenveno.event.animation.DispelMagicGameObjectAnimationEvent;
import com.fenveno.event.animation.DisturbedMagicGameObjectAnimationEvent;
import com.fenveno.event.animation.DivineShieldGameObjectAnimationEvent;
import com.fenveno.event.animation.DwarvenAleDrinkingGameObjectAnimationEvent;
import com.fenveno.event.animation.EarthQuakeAnimationEvent;
import com.fenveno.event.animation.EnslaveGameObjectAnimationEvent;
import com.fenveno.event.animation.EnsnareGameObjectAnimationEvent;
import com.fenveno.event.animation.EnsnareMissleAnimationEvent;
import com.fenveno.event.animation.EntangleGameObjectAnimationEvent;
import com.fenveno.event.animation.EscapeGameObjectAnimationEvent;
import com.fenveno.event.animation.ExorcismGameObjectAnimationEvent;
import com.fenveno.event.animation.FastLightningRayGameObjectAnimationEvent;
import com.fenveno.event.animation.FingerOfDeathGameObjectAnimationEvent;
import com.fenveno.event.animation.FireAuraAnimationEvent;
import com.fenveno.event.animation.FireGunGameObjectAnimationEvent;
import com.fenveno.event.animation.FireHitGameObjectAnimationEvent;
import com.fenveno.event.animation.FireballBlastAnimationEvent;
import com.fenveno.event.animation.FireballMissleAnimationEvent;
import com.fenveno.event.animation.FireboltMissleAnimationEvent;
import com.fenveno.event.animation.FireflyTerrainEffectAnimationEvent;
import com.fenveno.event.animation.FlameWaveMissleAnimationEvent;
import com.fenveno.event.animation.FliesTerrainEffectAnimationEvent;
import com.fenveno.event.animation.FogTerrainEffectAnimationEvent;
import com.fenveno.event.animation.FreezeWaveMissleAnimationEvent;
import com.fenveno.event.animation.FreezingAuraAnimationEvent;
import com.fenveno.event.animation.FreezingFlaskMissleAnimationEvent;
import com.fenveno.event.animation.FreezingTornadoBlastAnimationEvent;
import com.fenveno.event.animation.FrozenHitGameObjectAnimationEvent;
import com.fenveno.event.animation.GainItemGameObjectAnimationEvent;
import com.fenveno.event.animation.GoldGameObjectAnimationEvent;
import com.fenveno.event.animation.GoldenAppleGameObjectAnimationEvent;
import com.fenveno.event.animation.HeadInjuryGameObjectAnimationEvent;
import com.fenveno.event.animation.HealGameObjectAnimationEvent;
import com.fenveno.event.animation.HealingRayGameObjectAnimationEvent;
import com.fenveno.event.animation.HeroismPotionGameObjectAnimationEvent;
import com.fenveno.event.animation.HiddenFaceOutGameObjectAnimationEvent;
import com.fenveno.event.animation.HiddenFadeInGameObjectAnimationEvent;
import com.fenveno.event.animation.HighMoraleGameObjectAnimationEvent;
import com.fenveno.event.animation.HitGameObjectAnimationEvent;
import com.fenveno.event.animation.HolyLightAuraAnimationEvent;
import com.fenveno.event.animation.HolyStrikeGameObjectAnimationEvent;
import com.fenveno.event.animation.HolyWaterMissleAnimationEvent;
import com.fenveno.event.animation.HowlGameObjectAnimationEvent;
import com.fenveno.event.animation.HypnotizeGameObjectAnimationEvent;
import com.fenveno.event.animation.IceboltMissleAnimationEvent;
import com.fenveno.event.animation.ImprovedLifePotionGameObjectAnimationEvent;
import com.fenveno.event.animation.IncorporealMoveFadeInGameObjectAnimationEvent;
import com.fenveno.event.animation.IncorporealMoveFadeOutGameObjectAnimationEvent;
import com.fenveno.event.animation.InvisibilityFadeInGameObjectAnimationEvent;
import com.fenveno.event.animation.InvisibilityFadeOutGameObjectAnimationEvent;
import com.fenveno.event.animation.InvisibilityPotionGameObjectAnimationEvent;
import com.fenveno.event.animation.InvulnerabilityArmorGameObjectAnimationEvent;
import com.fenveno.event.animation.InvulnerabilityPotionGameObjectAnimationEvent;
import com.fenveno.event.animation.KnifeThrowMissleAnimationEvent;
import com.fenveno.event.animation.LaserRayGameObjectAnimationEvent;
import com.fenveno.event.animation.Lava1TerrainEffectAnimationEvent;
import com.fenveno.event.animation.Lava2TerrainEffectAnimationEvent;
import com.fenveno.event.animation.Lava3TerrainEffectAnimationEvent;
import com.fenveno.event.animation.LifePotionGameObjectAnimationEvent;
import com.fenveno.event.animation.LifedrainCloudBlastAnimationEvent;
import com.fenveno.event.animation.LifedrainRayGameObjectAnimationEvent;
import com.fenveno.event.animation.LightSourceTerrainEffectAnimationEvent;
import com.fenveno.event.animation.LightningAuraAnimationEvent;
import com.fenveno.event.animation.LightningHitGameObjectAnimationEvent;
import com.fenveno.event.animation.LightningRayGameObjectAnimationEvent;
import com.fenveno.event.animation.LiquidFireMissleAnimationEvent;
import com.fenveno.event.animation.LoveAndPeaceGameObjectAnimationEvent;
import com.fenveno.event.animation.MagicChannelRayGameObjectAnimationEvent;
import com.fenveno.event.animation.MagicMissleAnimationEvent;
import com.fenveno.event.animation.MagicPotionGameObjectAnimationEvent;
import com.fenveno.event.animation.MagicRegenerationGameObjectAnimationEvent;
import com.fenveno.event.animation.MagicRegenerationPotionGameObjectAnimationEvent;
import com.fenveno.event.animation.MagicRegenerationRayGameObjectAnimationEvent;
import com.fenveno.event.animation.ManaShardGameObjectAnimationEvent;
import com.fenveno.event.animation.MarkOfDeathGameObjectAnimationEvent;
import com.fenveno.event.animation.MindBlastAnimationEvent;
import com.fenveno.event.animation.MispellGameObjectAnimationEvent;
import com.fenveno.event.animation.MoraleLossGameObjectAnimationEvent;
import com.fenveno.event.animation.MoveGameObjectAnimationEvent;
import com.fenveno.event.animation.MultiMagicRegenerationGameObjectAnimationEvent;
import com.fenveno.event.animation.NatureCallGameObjectAnimationEvent;
import com.fenveno.event.animation.PanicGameObjectAnimationEvent;
import com.fenveno.event.animation.ParalyzeGameObjectAnimationEvent;
import com.fenveno.event.animation.PatronCookieGameObjectAnimationEvent;
import com.fenveno.event.animation.PoisonAuraAnimationEvent;
import com.fenveno.event.animation.PoisonCloudBlastAnimationEvent;
import com.fenveno.event.animation.PoisonFlaskMissleAnimationEvent;
import com.fenveno.event.animation.PoisonGameObjectAnimationEvent;
import com.fenveno.event.animation.PoisonHitGameObjectAnimationEvent;
import com.fenveno.event.animation.PolymorphFadeInGameObjectAnimationEvent;
import com.fenveno.event.animation.PolymorphFadeOutGameObjectAnimationEvent;
import com.fenveno.event.animation.PolymorphGameObjectAnimationEvent;
import com.fenveno.event.animation.PossessGameObjectAnimationEvent;
import com.fenveno.event.animation.PrayedGameObjectAnimationEvent;
import com.fenveno.event.animation.RaiseDeadBlastGameObjectAnimationEvent;
import com.fenveno.event.animation.RaiseDeadFadeInGameObjectAnimationEvent;
import com.fenveno.event.animation.RallyGameObjectAnimationEvent;
import com.fenveno.event.animation.RedFogTerrainEffectAnimationEvent;
import com.fenveno.event.animation.RegrownBlastGameObjectAnimationEvent;
import com.fenveno.event.animation.RegrownFadeInGameObjectAnimationEvent;
import com.fenveno.event.animation.ReinforcementsCallGameObjectAnimationEvent;
import com.fenveno.event.animation.RemovePassiveGameObjectAnimationEvent;
import com.fenveno.event.animation.RepairGameObjectAnimationEvent;
import com.fenveno.event.animation.ResistGameObjectAnimationEvent;
import com.fenveno.event.animation.ResistancePotionGameObjectAnimationEvent;
import com.fenveno.event.animation.ResurrectionBlastGameObjectAnimationEvent;
import com.fenveno.event.animation.ResurrectionFadeInGameObjectAnimationEvent;
import com.fenveno.event.animation.RotationGameObjectAnimationEvent;
import com.fenveno.event.animation.ScreamingSkullBlastAnimationEvent;
import com.fenveno.event.animation.ScreamingSkullMissleAnimationEvent;
import com.fenveno.event.animation.ShowBestiaryAnimationEvent;
import com.fenveno.event.animation.ShowConversationsAnimationEvent;
import com.fenveno.event.animation.ShowDebugAreaAnimationEvent;
import com.fenveno.event.animation.ShowDebugValuesMapAnimationEvent;
import com.fenveno.event.animation.ShowHintAnimationEvent;
import com.fenveno.event.animation.ShowTurnLogMessageAnimationEvent;
import com.fenveno.event.animation.ShowTutorialAnimationEvent;
import com.fenveno.event.animation.SlayerGameObjectAnimationEvent;
import com.fenveno.event.animation.SleepGameObjectAnimationEvent;
import com.fenveno.event.animation.SlowGameObjectAnimationEvent;
import com.fenveno.event.animation.SongOfFearGameObjectAnimationEvent;
import com.fenveno.event.animation.SongOfSirenGameObjectAnimationEvent;
import com.fenveno.event.animation.SoulCaptureGameObjectAnimationEvent;
import com.fenveno.event.animation.SoulGainGameObjectAnimationEvent;
import com.fenveno.event.animation.SpawnGameObjectAnimationEvent;
import com.fenveno.event.animation.SpeedPotionGameObjectAnimationEvent;
import com.fenveno.event.animation.SpikesGameObjectAnimationEvent;
import com.fenveno.event.animation.StealExperienceGameObjectAnimationEvent;
import com.fenveno.event.animation.StealGameObjectAnimationEvent;
import com.fenveno.event.animation.StoneFormGameObjectAnimationEvent;
import com.fenveno.event.animation.StoneMissleAnimationEvent;
import com.fenveno.event.animation.StoneskinGameObjectAnimationEvent;
import com.fenveno.event.animation.StrengthPotionGameObjectAnimationEvent;
import com.fenveno.event.animation.StunGameObjectAnimationEvent;
import com.fenveno.event.animation.SummonGameObjectAnimationEvent;
import com.fenveno.event.animation.SummonPentagramAnimationEvent;
import com.fenveno.event.animation.TeleportationFadeInGameObjectAnimationEvent;
import com.fenveno.event.animation.TeleportationFadeOutGameObjectAnimationEvent;
import com.fenveno.event.animation.TentacleWhipGameObjectAnimationEvent;
import com.fenveno.event.animation.TimeShiftGameObjectAnimationEvent;
import com.fenveno.event.animation.TransformationGameObjectAnimationEvent;
import com.fenveno.event.animation.UndeadHealGameObjectAnimationEvent;
import com.fenveno.event.animation.UndoActionFadeInGameObjectAnimationEvent;
import com.fenveno.event.animation.UndoActionFadeOutGameObjectAnimationEvent;
import com.fenveno.event.animation.UnholyStrengthGameObjectAnimationEvent;
import com.fenveno.event.animation.UnsleepGameObjectAnimationEvent;
import com.fenveno.event.animation.UnstableSummonGameObjectAnimationEvent;
import com.fenveno.event.animation.VialOfBloodPotionGameObjectAnimationEvent;
import com.fenveno.event.animation.VolcanoFadeInGameObjectAnimationEvent;
import com.fenveno.event.animation.VolcanoFadeOutGameObjectAnimationEvent;
import com.fenveno.event.animation.WaterDropTerrainEffectAnimationEvent;
import com.fenveno.event.animation.WeakenGameObjectAnimationEvent;
import com.fenveno.event.animation.WerewolfBiteGameObjectAnimationEvent;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.animation.base.BlastAnimationEvent;
import com.fenveno.event.animation.base.GameObjectAnimationEvent;
import com.fenveno.event.animation.base.MissleAnimationEvent;
import com.fenveno.event.animation.base.RayGameObjectAnimationEvent;
import com.fenveno.event.animation.base.TerrainEffectAnimationEvent;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.exception.UnsupportedEventException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.feature.manager.settings.AnimationWorkerSettings;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.sound.SoundClip;
import com.fenveno.sound.factory.SoundClipFactoryFactory;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.RandomHelper;
import com.fenveno.utils.StringHelper;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;
import org.apache.commons.math3.util.FastMath;

/**
 * Holds only static members, so every board view that routes events here shares one last-event
 * memory and one Random. Each schedule method receives the BattleBoardView as an argument and
 * takes the animation worker from it, rather than keeping a worker of its own.
 */
public class AnimationEventProcessor {

    /**
     * Reports clips that fail to load and game object ids that an animation can no longer find. It
     * also logs the debug-only warning in the invisibility fades.
     */
    private static final Logger logger = LoggerFactory.getLogger(AnimationEventProcessor.class.getSimpleName());

    /**
     * One generator shared by all tasks. It picks start angles and spin directions for sprites and
     * missiles, and the blast start angles chosen in the dispatcher. It also draws the
     * ROTATION_RANDOM angle on every update, the random-close position jitter and the screen-shake
     * offsets.
     */
    private static final Random random = RandomHelper.createRandom();

    /**
     * Fade codes read by the sprite, missile, coordinates and game-object fade methods. FADE_NONE
     * matches no case in any of their switches, so alpha is never set and the sprite keeps
     * whatever alpha it already has.
     */
    public static final int FADE_NONE = 0;
    public static final int FADE_IN = 1;
    public static final int FADE_OUT = 2;

    /**
     * Only scheduleGameObjectFadeAnimation handles these two. They fade a game object's own sprite
     * between full alpha and 0.4 instead of to or from zero. In the three sprite methods they
     * match no case and do nothing.
     */
    public static final int FADE_IN_INVISIBILITY = 3;
    public static final int FADE_OUT_INVISIBILITY = 4;

    /**
     * Sine-based codes: the blink codes rise and fall once over the task, and the oscillation
     * codes cycle several times. scheduleGameObjectFadeAnimation handles only the two oscillation
     * codes of this group, so a blink code passed there leaves the object's alpha untouched.
     */
    public static final int FADE_BLINK_LOW = 5;
    public static final int FADE_BLINK_HIGH = 6;
    public static final int FADE_BLINK_VERY_HIGH = 7;
    public static final int FADE_BLINK_RANDOM_HIGH_PER_CYCLE = 8;
    public static final int FADE_OSCILLATION_HIGH = 9;
    public static final int FADE_OSCILLATION_RISING = 10;

    /**
     * Read only by scheduleCustomSpriteAtCoordinatesAnimation. The plain close code jitters within
     * half a unit each way using the shared Random. The per-cycle codes derive an offset from the
     * runnable's hash and animation cycle: just under one unit either way for close, just under
     * four for far.
     */
    public static final int POSITIONCHANGE_NONE = 0;
    public static final int POSITIONCHANGE_RANDOM_CLOSE = 1;
    public static final int POSITIONCHANGE_RANDOM_CLOSE_PER_CYCLE = 2;
    public static final int POSITIONCHANGE_RANDOM_FAR_PER_CYCLE = 3;

    /**
     * Size codes shared by the two sprite schedulers. Increase grows the sprite from half to full
     * size, and decrease shrinks it from full size to one third. Missiles ignore these codes and
     * interpolate size from the event's start and end factors instead.
     */
    public static final int SIZECHANGE_NONE = 0;
    public static final int SIZECHANGE_INCREASE = 1;
    public static final int SIZECHANGE_DECREASE = 2;

    /**
     * VERY_SLOW, SLOW and FAST turn by 0.75π, 1.5π and 4π over the whole task, in a direction
     * fixed when the task starts. RANDOM picks a fresh angle on each update, and RANDOM_PER_CYCLE
     * derives one from hash and cycle. FROM_GAME_OBJECT only sets the start angle and is honoured
     * only by the game-object sprite method.
     */
    public static final int ROTATION_NONE = 0;
    public static final int ROTATION_FROM_GAME_OBJECT = 1;
    public static final int ROTATION_VERY_SLOW = 2;
    public static final int ROTATION_SLOW = 3;
    public static final int ROTATION_FAST = 4;
    public static final int ROTATION_RANDOM_PER_CYCLE = 5;
    public static final int ROTATION_RANDOM = 6;

    /**
     * The event most recently accepted by processEventSequenced; it is used only to drop an
     * immediate duplicate. It is shared across all board views and keeps a reference to that event
     * until the next one replaces it.
     */
    private static AnimationEvent _lastScheduledEvent = null;

    /**
     * The order is fixed: duplicate filtering, then the informational events, then the
     * animation-speed check, then the long type chain. Events the chain does not know raise
     * UnsupportedEventException. Events dropped as duplicates, or because animations are off,
     * return quietly without scheduling anything.
     */
    public static final void processEventSequenced(AnimationEvent event, BattleBoardView battleBoardView) throws UnsupportedEventException {
        // An event is dropped only when the previous one says it is collapsible and also equals
        // this one by equals(). Non-collapsible events repeat freely. An equal event that arrives
        // after a different one in between is scheduled again.
        if (_lastScheduledEvent != null) {
            if (_lastScheduledEvent.isCollapsible() && _lastScheduledEvent.equals(event)) {
                return;
            }
        }

        // Recorded before any type check. Informational events, and events skipped while
        // animations are off, therefore also become the comparison target for the next call.
        _lastScheduledEvent = event;

        // Each informational event returns right after scheduling, ahead of the speed check, so
        // these reach the view even with animations switched off.
        if (event instanceof ShowTurnLogMessageAnimationEvent) {
            ShowTurnLogMessageAnimationEvent showGameLogAnimationEvent = (ShowTurnLogMessageAnimationEvent) event;
            scheduleTurnLogTextAnimation(showGameLogAnimationEvent.getMessage(), battleBoardView);
            return;
        }
        if (event instanceof ShowHintAnimationEvent) {
            ShowHintAnimationEvent showHintAnimationEvent = (ShowHintAnimationEvent) event;
            scheduleHintAnimation(showHintAnimationEvent.getText(), battleBoardView);
            return;
        }
        if (event instanceof ShowTutorialAnimationEvent) {
            scheduleTutorialAnimation(battleBoardView);
            return;
        }
        if (event instanceof ShowBestiaryAnimationEvent) {
            ShowBestiaryAnimationEvent animationEvent = (ShowBestiaryAnimationEvent) event;
            scheduleBestiaryAnimation(animationEvent.getGameObjectTypes(), battleBoardView);
            return;
        }
        if (event instanceof ShowConversationsAnimationEvent) {
            ShowConversationsAnimationEvent animationEvent = (ShowConversationsAnimationEvent) event;
            // The suggested object id, the conversation list and the stop flag are passed through.
            // With the stop flag set, the scheduled task stays open until the conversation's
            // callback ends it.
            scheduleConversationAnimation(animationEvent.getSuggestedGameObjectId(), animationEvent.getConversations(), animationEvent.isStopAnimations(), battleBoardView);
            return;
        }
        if (event instanceof ShowDebugValuesMapAnimationEvent) {
            ShowDebugValuesMapAnimationEvent animationEvent = (ShowDebugValuesMapAnimationEvent) event;
            scheduleShowDebugValuesMapAnimation(animationEvent.getDebugValuesMap(), battleBoardView);
            return;
        }
        if (event instanceof ShowDebugAreaAnimationEvent) {
            ShowDebugAreaAnimationEvent animationEvent = (ShowDebugAreaAnimationEvent) event;
            // The debug area wrapper is unwrapped here, so the scheduled task receives the AreaX
            // itself.
            scheduleShowDebugAreaAnimation(animationEvent.getDebugArea().getArea(), battleBoardView);
            return;
        }

        // Animations are switched off entirely at speed 0; only the informational events above still show.
        if (FeatureManager.ANIMATION_SPEED.getValue().intValue() == AnimationWorkerSettings.ANIMATIONSPEED_OFF) {
            return;
        }

        // From here the first instanceof test that matches decides the animation. If one event
        // class extends another listed class, the subclass test has to stay above the superclass
        // test. Most branches differ only in their sprite, timing and sound arguments.
        if (event instanceof MoveGameObjectAnimationEvent) {
            scheduleGameObjectMoveAnimation((MoveGameObjectAnimationEvent) event, battleBoardView);
        } else if (event instanceof CurseGameObjectAnimationEvent) {
            // Pattern for the game-object sprite branches. Each sprite is sized at the factor (2.5
            // here) times its target's size. Then come the fade, size and rotation codes, the
            // duration, and the camera-focus flag. Last is one slot of the sound clip per target
            // id, so play() is called once per target.
            scheduleCustomSpriteGameObjectsAnimation((GameObjectAnimationEvent) event, "curse.png", 2.5, FADE_BLINK_HIGH, SIZECHANGE_NONE, ROTATION_SLOW, 3000, false,
                    loadMultipleEffectSoundClipsNoException("curse.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof WeakenGameObjectAnimationEvent) {
            // Weakness blinks and shrinks to one third while turning 1.5π over 2000, the same fade
            // and spin as the curse above but shorter.
            scheduleCustomSpriteGameObjectsAnimation((GameObjectAnimationEvent) event, "weakness.png", 2.8, FADE_BLINK_HIGH, SIZECHANGE_DECREASE, ROTATION_SLOW, 2000, false,
                    loadMultipleEffectSoundClipsNoException("weakness.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof MarkOfDeathGameObjectAnimationEvent) {
            // Pattern for the attribute branches: attribute type, whether the icon is painted on
            // the object's centre, duration, camera focus, forced focus, the skip-dead flag for
            // the icon, and the per-target clips. Mark of death paints on the centre with
            // skip-dead false.
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, MarkOfDeath.TYPE, true, 1800, true, false, false,
                    loadMultipleEffectSoundClipsNoException("markofdeath.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof FireHitGameObjectAnimationEvent) {
            // Short 600 hit: the sprite fades out while growing from half to full size and takes a
            // new random angle on every update.
            scheduleCustomSpriteGameObjectsAnimation((GameObjectAnimationEvent) event, "fire.png", 2.6, FADE_OUT, SIZECHANGE_INCREASE, ROTATION_RANDOM, 600, false,
                    loadMultipleEffectSoundClipsNoException("firehit.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof LightningHitGameObjectAnimationEvent) {
            // Lightning keeps its size and blinks instead of fading, with the same random
            // per-update angle and the same 600 as the fire hit.
            scheduleCustomSpriteGameObjectsAnimation((GameObjectAnimationEvent) event, "lightning.png", 2.6, FADE_BLINK_HIGH, SIZECHANGE_NONE, ROTATION_RANDOM, 600, false,
                    loadMultipleEffectSoundClipsNoException("lightninghit.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof PoisonHitGameObjectAnimationEvent) {
            // Poison lasts 1000; the black variant below uses a slightly larger factor (2.8) and
            // 1200.
            scheduleCustomSpriteGameObjectsAnimation((GameObjectAnimationEvent) event, "poison.png", 2.6, FADE_OUT, SIZECHANGE_INCREASE, ROTATION_RANDOM, 1000, false,
                    loadMultipleEffectSoundClipsNoException("poisonhit.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof BlackPoisonHitGameObjectAnimationEvent) {
            scheduleCustomSpriteGameObjectsAnimation((GameObjectAnimationEvent) event, "blackpoison.png", 2.8, FADE_OUT, SIZECHANGE_INCREASE, ROTATION_RANDOM, 1200, false,
                    loadMultipleEffectSoundClipsNoException("blackpoisonhit.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof FrozenHitGameObjectAnimationEvent) {
            // The only branch using ROTATION_FROM_GAME_OBJECT. Each frost sprite starts at its
            // target's rotation and keeps that angle while it fades in over 900.
            scheduleCustomSpriteGameObjectsAnimation((GameObjectAnimationEvent) event, "frozen.png", 2.2, FADE_IN, SIZECHANGE_NONE, ROTATION_FROM_GAME_OBJECT, 900, false,
                    loadMultipleEffectSoundClipsNoException("frozen.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof DispelMagicGameObjectAnimationEvent) {
            // Dispel, unstable summon and the two call branches use large factors, 4 to 5 times
            // the object. They grow while fading out; the call branches last 1700.
            scheduleCustomSpriteGameObjectsAnimation((GameObjectAnimationEvent) event, "dispelmagic.png", 4.0, FADE_OUT, SIZECHANGE_INCREASE, ROTATION_NONE, 900, false,
                    loadMultipleEffectSoundClipsNoException("dispelmagic.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof UnstableSummonGameObjectAnimationEvent) {
            scheduleCustomSpriteGameObjectsAnimation((GameObjectAnimationEvent) event, "unstablesummon.png", 4.0, FADE_OUT, SIZECHANGE_INCREASE, ROTATION_NONE, 1200, false,
                    loadMultipleEffectSoundClipsNoException("unstablesummon.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof PolymorphGameObjectAnimationEvent) {
            // Polymorph fades in while growing, the reverse fade of the dispel style above.
            scheduleCustomSpriteGameObjectsAnimation((GameObjectAnimationEvent) event, "polymorph.png", 2.5, FADE_IN, SIZECHANGE_INCREASE, ROTATION_NONE, 900, false,
                    loadMultipleEffectSoundClipsNoException("polymorph.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof NatureCallGameObjectAnimationEvent) {
            scheduleCustomSpriteGameObjectsAnimation((GameObjectAnimationEvent) event, "naturecall.png", 5.0, FADE_OUT, SIZECHANGE_INCREASE, ROTATION_NONE, 1700, false,
                    loadMultipleEffectSoundClipsNoException("naturecall.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof ReinforcementsCallGameObjectAnimationEvent) {
            scheduleCustomSpriteGameObjectsAnimation((GameObjectAnimationEvent) event, "reinforcementscall.png", 5.0, FADE_OUT, SIZECHANGE_INCREASE, ROTATION_NONE, 1700, false,
                    loadMultipleEffectSoundClipsNoException("reinforcementscall.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof HowlGameObjectAnimationEvent) {
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, HowlSpell.TYPE, false, 1500, true, false, true,
                    loadMultipleEffectSoundClipsNoException("howl.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof TransformationGameObjectAnimationEvent) {
            // Transformation combines the grow-and-fade-out with a 1.5π turn over 1800.
            scheduleCustomSpriteGameObjectsAnimation((GameObjectAnimationEvent) event, "transformation.png", 4.0, FADE_OUT, SIZECHANGE_INCREASE, ROTATION_SLOW, 1800, false,
                    loadMultipleEffectSoundClipsNoException("transformation.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof RallyGameObjectAnimationEvent) {
            // Rally uses the largest factor of these branches, 6 times the object, over 2500.
            scheduleCustomSpriteGameObjectsAnimation((GameObjectAnimationEvent) event, "rally.png", 6.0, FADE_OUT, SIZECHANGE_INCREASE, ROTATION_NONE, 2500, false,
                    loadMultipleEffectSoundClipsNoException("rally.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof SlowGameObjectAnimationEvent) {
            // Slow shows its icon off-centre, with camera focus and skip-dead true, the most
            // common combination among the attribute branches.
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, Slowed.TYPE, false, 1800, true, false, true,
                    loadMultipleEffectSoundClipsNoException("slow.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof RaiseDeadBlastGameObjectAnimationEvent) {
            // Raise dead and control undead differ only in sprite and sound. Both blink while
            // shrinking to one third over 1200 at 4.5 times the object.
            scheduleCustomSpriteGameObjectsAnimation((GameObjectAnimationEvent) event, "raisedead.png", 4.5, FADE_BLINK_HIGH, SIZECHANGE_DECREASE, ROTATION_NONE, 1200, false,
                    loadMultipleEffectSoundClipsNoException("raisedead.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof ControlUndeadGameObjectAnimationEvent) {
            scheduleCustomSpriteGameObjectsAnimation((GameObjectAnimationEvent) event, "controlundead.png", 4.5, FADE_BLINK_HIGH, SIZECHANGE_DECREASE, ROTATION_NONE, 1200, false,
                    loadMultipleEffectSoundClipsNoException("controlundead.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof ControlElementalGameObjectAnimationEvent) {
            // Control elemental, plant and construct use about 3.3 times the object size. Plant
            // and construct also spin randomly and run 1000 instead of 1200.
            scheduleCustomSpriteGameObjectsAnimation((GameObjectAnimationEvent) event, "controlelemental.png", 3.3000000000000003, FADE_BLINK_HIGH, SIZECHANGE_DECREASE, ROTATION_NONE, 1200, false,
                    loadMultipleEffectSoundClipsNoException("controlelemental.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof ControlPlantGameObjectAnimationEvent) {
            scheduleCustomSpriteGameObjectsAnimation((GameObjectAnimationEvent) event, "controlplant.png", 3.3000000000000003, FADE_BLINK_HIGH, SIZECHANGE_DECREASE, ROTATION_RANDOM, 1000, false,
                    loadMultipleEffectSoundClipsNoException("controlplant.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof ControlConstructGameObjectAnimationEvent) {
            scheduleCustomSpriteGameObjectsAnimation((GameObjectAnimationEvent) event, "controlconstruct.png", 3.3000000000000003, FADE_BLINK_HIGH, SIZECHANGE_DECREASE, ROTATION_RANDOM, 1000, false,
                    loadMultipleEffectSoundClipsNoException("controlconstruct.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof PossessGameObjectAnimationEvent) {
            // Possess and enslave are identical apart from their files: 3.75 times the object,
            // shrinking, no rotation, 1000.
            scheduleCustomSpriteGameObjectsAnimation((GameObjectAnimationEvent) event, "possess.png", 3.75, FADE_BLINK_HIGH, SIZECHANGE_DECREASE, ROTATION_NONE, 1000, false,
                    loadMultipleEffectSoundClipsNoException("possess.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof EnslaveGameObjectAnimationEvent) {
            scheduleCustomSpriteGameObjectsAnimation((GameObjectAnimationEvent) event, "enslave.png", 3.75, FADE_BLINK_HIGH, SIZECHANGE_DECREASE, ROTATION_NONE, 1000, false,
                    loadMultipleEffectSoundClipsNoException("enslave.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof HypnotizeGameObjectAnimationEvent) {
            // Hypnotize keeps a steady size and turns only 0.75π over 1300, unlike the shrinking
            // control sprites above.
            scheduleCustomSpriteGameObjectsAnimation((GameObjectAnimationEvent) event, "hypnotize.png", 2.8, FADE_BLINK_HIGH, SIZECHANGE_NONE, ROTATION_VERY_SLOW, 1300, false,
                    loadMultipleEffectSoundClipsNoException("hypnotize.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof StoneskinGameObjectAnimationEvent) {
            // The armour icons run 1400; the divine shield below runs 1800.
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, Stoneskin.TYPE, false, 1400, true, false, true,
                    loadMultipleEffectSoundClipsNoException("stoneskin.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof InvulnerabilityArmorGameObjectAnimationEvent) {
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, InvulnerabilityArmor.TYPE, false, 1400, true, false, true,
                    loadMultipleEffectSoundClipsNoException("invulnerabilityarmor.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof DivineShieldGameObjectAnimationEvent) {
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, DivineShield.TYPE, false, 1800, true, false, true,
                    loadMultipleEffectSoundClipsNoException("divineshield.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof BattleFrenzyGameObjectAnimationEvent) {
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, BattleFrenzy.TYPE, false, 1600, true, false, true,
                    loadMultipleEffectSoundClipsNoException("battlefrenzy.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof StealGameObjectAnimationEvent) {
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, StealItemSpell.TYPE, false, 1800, true, false, true,
                    loadMultipleEffectSoundClipsNoException("steal.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof StealExperienceGameObjectAnimationEvent) {
            // Steal experience passes skip-dead false, while most status icons in this chain pass
            // true.
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, StealExperienceAttack.TYPE, false, 1200, true, false, false,
                    loadMultipleEffectSoundClipsNoException("stealexperience.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof UnsleepGameObjectAnimationEvent) {
            // Waking and falling asleep both show the SleepV2 icon; only the duration (1800 versus
            // 2000) and the sound differ.
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, SleepV2.TYPE, false, 1800, true, false, true,
                    loadMultipleEffectSoundClipsNoException("unsleep.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof SleepGameObjectAnimationEvent) {
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, SleepV2.TYPE, false, 2000, true, false, true,
                    loadMultipleEffectSoundClipsNoException("sleep.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof ResurrectionBlastGameObjectAnimationEvent) {
            // Resurrection shrinks like raise dead but also turns 1.5π.
            scheduleCustomSpriteGameObjectsAnimation((GameObjectAnimationEvent) event, "resurrection.png", 4.5, FADE_BLINK_HIGH, SIZECHANGE_DECREASE, ROTATION_SLOW, 1200, false,
                    loadMultipleEffectSoundClipsNoException("resurrection.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof RegrownBlastGameObjectAnimationEvent) {
            // The only game-object sprite branch that asks for camera focus. It uses
            // FADE_BLINK_LOW, which is fully transparent at both ends, and shrinks to one third.
            scheduleCustomSpriteGameObjectsAnimation((GameObjectAnimationEvent) event, "regrown.png", 4.5, FADE_BLINK_LOW, SIZECHANGE_DECREASE, ROTATION_NONE, 800, true,
                    loadMultipleEffectSoundClipsNoException("regrown.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof ExorcismGameObjectAnimationEvent) {
            // Exorcism and disintegration both spin randomly over 1500; disintegration also grows.
            scheduleCustomSpriteGameObjectsAnimation((GameObjectAnimationEvent) event, "exorcism.png", 3.0, FADE_BLINK_HIGH, SIZECHANGE_NONE, ROTATION_RANDOM, 1500, false,
                    loadMultipleEffectSoundClipsNoException("exorcism.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof DisintegrationGameObjectAnimationEvent) {
            scheduleCustomSpriteGameObjectsAnimation((GameObjectAnimationEvent) event, "disintegration.png", 2.6, FADE_BLINK_HIGH, SIZECHANGE_INCREASE, ROTATION_RANDOM, 1500, false,
                    loadMultipleEffectSoundClipsNoException("disintegration.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof DefensiveStanceGameObjectAnimationEvent) {
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, DefensiveStance.TYPE, false, 1800, true, false, true,
                    loadMultipleEffectSoundClipsNoException("defensivestance.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof BlessGameObjectAnimationEvent) {
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, Blessed.TYPE, false, 1800, true, false, true,
                    loadMultipleEffectSoundClipsNoException("bless.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof StoneFormGameObjectAnimationEvent) {
            // Stone form paints on the centre with skip-dead false, like mark of death, finger of
            // death and consume corpse.
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, StoneForm.TYPE, true, 1800, true, false, false,
                    loadMultipleEffectSoundClipsNoException("stoneform.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof UnholyStrengthGameObjectAnimationEvent) {
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, UnholyStrength.TYPE, false, 1800, true, false, true,
                    loadMultipleEffectSoundClipsNoException("unholystrength.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof ArrowMissleAnimationEvent) {
            // Arrow events carry a subtype, and each subtype maps to its own sprite. Every subtype
            // except the ballista (larger sprite, own sound) uses the bow sound. Subtypes not
            // listed fall through to the plain bow arrow.
            ArrowMissleAnimationEvent arrowMissleAnimationEvent = (ArrowMissleAnimationEvent) event;
            switch (arrowMissleAnimationEvent.getArrowType()) {
                case ArrowMissleAnimationEvent.ARROW_FIRE_BOW:
                    // For missiles the number before the clip is time per unit of distance, not a
                    // speed: 50 means an arrow covering 6 units runs 300.
                    scheduleMissleAnimation(arrowMissleAnimationEvent, "arrow-fire-bow.png", 2.2, ROTATION_NONE, FADE_NONE, 50, loadEffectSoundClipNoException("rangedattack-bow.ogg"), battleBoardView);
                    break;
                case ArrowMissleAnimationEvent.ARROW_POISON_BOW:
                    scheduleMissleAnimation(arrowMissleAnimationEvent, "arrow-poison-bow.png", 2.2, ROTATION_NONE, FADE_NONE, 50, loadEffectSoundClipNoException("rangedattack-bow.ogg"), battleBoardView);
                    break;
                case ArrowMissleAnimationEvent.ARROW_FREEZING_BOW:
                    scheduleMissleAnimation(arrowMissleAnimationEvent, "arrow-freezing-bow.png", 2.2, ROTATION_NONE, FADE_NONE, 50, loadEffectSoundClipNoException("rangedattack-bow.ogg"), battleBoardView);
                    break;
                case ArrowMissleAnimationEvent.ARROW_LIGHTNING_BOW:
                    scheduleMissleAnimation(arrowMissleAnimationEvent, "arrow-lighting-bow.png", 2.2, ROTATION_NONE, FADE_NONE, 50, loadEffectSoundClipNoException("rangedattack-bow.ogg"), battleBoardView);
                    break;
                case ArrowMissleAnimationEvent.ARROW_BALLISTA:
                    // The ballista bolt keeps the arrow timing but is drawn at 3.2 instead of 2.2.
                    scheduleMissleAnimation(arrowMissleAnimationEvent, "arrow-ballista.png", 3.2, ROTATION_NONE, FADE_NONE, 50, loadEffectSoundClipNoException("rangedattack-ballista.ogg"), battleBoardView);
                    break;
                default:
                    scheduleMissleAnimation(arrowMissleAnimationEvent, "arrow-bow.png", 2.2, ROTATION_NONE, FADE_NONE, 50, loadEffectSoundClipNoException("rangedattack-bow.ogg"), battleBoardView);
            }
        } else if (event instanceof MagicMissleAnimationEvent) {
            // Magic missile, acid spit and the knife use 70 per unit, so they travel slower than
            // arrows at 50.
            scheduleMissleAnimation((MissleAnimationEvent) event, "magicmissle.png", 1.5, ROTATION_NONE, FADE_NONE, 70, loadEffectSoundClipNoException("magicmissle.ogg"), battleBoardView);
        } else if (event instanceof AcidSpitMissleAnimationEvent) {
            scheduleMissleAnimation((MissleAnimationEvent) event, "acidspit.png", 1.5, ROTATION_NONE, FADE_NONE, 70, loadEffectSoundClipNoException("poisonspit.ogg"), battleBoardView);
        } else if (event instanceof KnifeThrowMissleAnimationEvent) {
            scheduleMissleAnimation((MissleAnimationEvent) event, "knifethrow.png", 1.5, ROTATION_NONE, FADE_NONE, 70, loadEffectSoundClipNoException("knifethrow.ogg"), battleBoardView);
        } else if (event instanceof EnsnareMissleAnimationEvent) {
            // The net turns 0.75π along the way in a randomly drawn direction and takes 95 per
            // unit.
            scheduleMissleAnimation((MissleAnimationEvent) event, "capturenet.png", 2.0, ROTATION_VERY_SLOW, FADE_NONE, 95, loadEffectSoundClipNoException("rangedattack-ensnare.ogg"), battleBoardView);
        } else if (event instanceof FlameWaveMissleAnimationEvent) {
            // Wave missiles use a small sprite factor and 500 per unit, ten times an arrow's time.
            // Their blink holds full alpha through most of the flight. The banshee wave uses 350.
            scheduleMissleAnimation((MissleAnimationEvent) event, "flamewave.png", 0.6, ROTATION_NONE, FADE_BLINK_VERY_HIGH, 500, loadEffectSoundClipNoException("flamewave.ogg"), battleBoardView);
        } else if (event instanceof AcidWaveMissleAnimationEvent) {
            scheduleMissleAnimation((MissleAnimationEvent) event, "acidwave.png", 0.6, ROTATION_NONE, FADE_BLINK_VERY_HIGH, 500, loadEffectSoundClipNoException("acidwave.ogg"), battleBoardView);
        } else if (event instanceof FreezeWaveMissleAnimationEvent) {
            scheduleMissleAnimation((MissleAnimationEvent) event, "freezewave.png", 0.6, ROTATION_NONE, FADE_BLINK_VERY_HIGH, 500, loadEffectSoundClipNoException("freezewave.ogg"), battleBoardView);
        } else if (event instanceof BansheeScreamWaveMissleAnimationEvent) {
            scheduleMissleAnimation((MissleAnimationEvent) event, "bansheescreamwave.png", 0.6, ROTATION_NONE, FADE_BLINK_VERY_HIGH, 350, loadEffectSoundClipNoException("bansheescream.ogg"), battleBoardView);
        } else if (event instanceof StoneMissleAnimationEvent) {
            // Thrown stones and the flasks below turn 1.5π on the way, with the spin direction
            // drawn per missile.
            scheduleMissleAnimation((MissleAnimationEvent) event, "stone.png", 1.4, ROTATION_SLOW, FADE_NONE, 70, loadEffectSoundClipNoException("rangedattack-stonethrow.ogg"), battleBoardView);
        } else if (event instanceof FireballMissleAnimationEvent) {
            scheduleMissleAnimation((MissleAnimationEvent) event, "fireball.png", 1.5, ROTATION_NONE, FADE_NONE, 95, loadEffectSoundClipNoException("fireball.ogg"), battleBoardView);
        } else if (event instanceof FireboltMissleAnimationEvent) {
            scheduleMissleAnimation((MissleAnimationEvent) event, "firebolt.png", 1.5, ROTATION_NONE, FADE_NONE, 70, loadEffectSoundClipNoException("firebolt.ogg"), battleBoardView);
        } else if (event instanceof IceboltMissleAnimationEvent) {
            scheduleMissleAnimation((MissleAnimationEvent) event, "icebolt.png", 1.5, ROTATION_NONE, FADE_NONE, 70, loadEffectSoundClipNoException("icebolt.ogg"), battleBoardView);
        } else if (event instanceof BeesSwarmMissleAnimationEvent) {
            // The swarm takes a new random angle on every update and is the slowest missile at 150
            // per unit.
            scheduleMissleAnimation((MissleAnimationEvent) event, "beesswarm.png", 1.5, ROTATION_RANDOM, FADE_NONE, 150, loadEffectSoundClipNoException("beesswarm.ogg"), battleBoardView);
        } else if (event instanceof ScreamingSkullMissleAnimationEvent) {
            scheduleMissleAnimation((MissleAnimationEvent) event, "screamingskull.png", 1.5, ROTATION_NONE, FADE_NONE, 95, loadEffectSoundClipNoException("screamingskullthrow.ogg"), battleBoardView);
        } else if (event instanceof CannonballMissleAnimationEvent) {
            // The cannonball matches the arrow's 50 per unit with a smaller sprite.
            scheduleMissleAnimation((MissleAnimationEvent) event, "cannonball.png", 1.5, ROTATION_NONE, FADE_NONE, 50, loadEffectSoundClipNoException("cannonball.ogg"), battleBoardView);
        } else if (event instanceof LiquidFireMissleAnimationEvent) {
            scheduleMissleAnimation((MissleAnimationEvent) event, "liquidfire.png", 1.7, ROTATION_SLOW, FADE_NONE, 70, loadEffectSoundClipNoException("liquidfire.ogg"), battleBoardView);
        } else if (event instanceof PoisonFlaskMissleAnimationEvent) {
            scheduleMissleAnimation((MissleAnimationEvent) event, "poisonflask.png", 1.7, ROTATION_SLOW, FADE_NONE, 70, loadEffectSoundClipNoException("poisonflask.ogg"), battleBoardView);
        } else if (event instanceof FreezingFlaskMissleAnimationEvent) {
            scheduleMissleAnimation((MissleAnimationEvent) event, "freezingflask.png", 1.7, ROTATION_SLOW, FADE_NONE, 70, loadEffectSoundClipNoException("freezingflask.ogg"), battleBoardView);
        } else if (event instanceof HolyWaterMissleAnimationEvent) {
            scheduleMissleAnimation((MissleAnimationEvent) event, "holywater.png", 1.7, ROTATION_SLOW, FADE_NONE, 70, loadEffectSoundClipNoException("holywater.ogg"), battleBoardView);
        } else if (event instanceof SummonPentagramAnimationEvent) {
            // Blast sprites are sized as twice the blast range times a margin factor: a range of
            // 1.5 with the 1.05 here gives a width of 3.15. Each blast starts at a random angle
            // and spin direction taken from the shared Random.
            scheduleCustomSpriteAtCoordinatesAnimation(event, "summonpentagram.png", false, 2 * ((BlastAnimationEvent) event).getBlastRange() * 1.05, ((BlastAnimationEvent) event).getCoordinates(), random.nextDouble() * 2 * Math.PI,
                    FADE_BLINK_LOW, SIZECHANGE_NONE, POSITIONCHANGE_NONE, ROTATION_VERY_SLOW, random.nextBoolean(), 1000, loadEffectSoundClipNoException("summonpentgram.ogg"), battleBoardView);
        } else if (event instanceof FireAuraAnimationEvent) {
            // Fire and freezing auras turn 0.75π with the saturating blink; the lightning aura
            // spins randomly instead.
            scheduleCustomSpriteAtCoordinatesAnimation(event, "fireaura.png", false, 2 * ((BlastAnimationEvent) event).getBlastRange() * 1.1, ((BlastAnimationEvent) event).getCoordinates(), random.nextDouble() * 2 * Math.PI,
                    FADE_BLINK_VERY_HIGH, SIZECHANGE_NONE, POSITIONCHANGE_NONE, ROTATION_VERY_SLOW, random.nextBoolean(), 1300, loadEffectSoundClipNoException("fireaura.ogg"), battleBoardView);
        } else if (event instanceof LightningAuraAnimationEvent) {
            scheduleCustomSpriteAtCoordinatesAnimation(event, "lightningaura.png", false, 2 * ((BlastAnimationEvent) event).getBlastRange() * 1.1, ((BlastAnimationEvent) event).getCoordinates(), random.nextDouble() * 2 * Math.PI,
                    FADE_BLINK_HIGH, SIZECHANGE_NONE, POSITIONCHANGE_NONE, ROTATION_RANDOM, random.nextBoolean(), 1300, loadEffectSoundClipNoException("lightningaura.ogg"), battleBoardView);
        } else if (event instanceof FreezingAuraAnimationEvent) {
            scheduleCustomSpriteAtCoordinatesAnimation(event, "freezingaura.png", false, 2 * ((BlastAnimationEvent) event).getBlastRange() * 1.1, ((BlastAnimationEvent) event).getCoordinates(), random.nextDouble() * 2 * Math.PI,
                    FADE_BLINK_VERY_HIGH, SIZECHANGE_NONE, POSITIONCHANGE_NONE, ROTATION_VERY_SLOW, random.nextBoolean(), 1300, loadEffectSoundClipNoException("freezingaura.ogg"), battleBoardView);
        } else if (event instanceof FireballBlastAnimationEvent || event instanceof DetonateBlastAnimationEvent) {
            // Fireball and detonate blasts share one sprite, sound and timing.
            scheduleCustomSpriteAtCoordinatesAnimation(event, "explosionblast.png", false, 2 * ((BlastAnimationEvent) event).getBlastRange() * 1.2, ((BlastAnimationEvent) event).getCoordinates(), random.nextDouble() * 2 * Math.PI,
                    FADE_BLINK_HIGH, SIZECHANGE_NONE, POSITIONCHANGE_NONE, ROTATION_RANDOM, random.nextBoolean(), 900, loadEffectSoundClipNoException("explosionblast.ogg"), battleBoardView);
        } else if (event instanceof AcidSplashBlastAnimationEvent) {
            // The acid splash grows from half to full size over 1400 and uses the widest margin
            // factor, 1.5.
            scheduleCustomSpriteAtCoordinatesAnimation(event, "acidsplashblast.png", false, 2 * ((BlastAnimationEvent) event).getBlastRange() * 1.5, ((BlastAnimationEvent) event).getCoordinates(), random.nextDouble() * 2 * Math.PI,
                    FADE_BLINK_LOW, SIZECHANGE_INCREASE, POSITIONCHANGE_NONE, ROTATION_NONE, random.nextBoolean(), 1400, loadEffectSoundClipNoException("acidsplashblast.ogg"), battleBoardView);
        } else if (event instanceof MindBlastAnimationEvent) {
            scheduleCustomSpriteAtCoordinatesAnimation(event, "mindblast.png", false, 2 * ((BlastAnimationEvent) event).getBlastRange() * 1.4, ((BlastAnimationEvent) event).getCoordinates(), random.nextDouble() * 2 * Math.PI,
                    FADE_BLINK_HIGH, SIZECHANGE_INCREASE, POSITIONCHANGE_NONE, ROTATION_RANDOM, random.nextBoolean(), 700, loadEffectSoundClipNoException("mindblast.ogg"), battleBoardView);
        } else if (event instanceof ScreamingSkullBlastAnimationEvent) {
            scheduleCustomSpriteAtCoordinatesAnimation(event, "screamingskullblast.png", false, 2 * ((BlastAnimationEvent) event).getBlastRange() * 1.4, ((BlastAnimationEvent) event).getCoordinates(), random.nextDouble() * 2 * Math.PI,
                    FADE_BLINK_HIGH, SIZECHANGE_INCREASE, POSITIONCHANGE_NONE, ROTATION_RANDOM_PER_CYCLE, random.nextBoolean(), 1200, loadEffectSoundClipNoException("screamingskullblast.ogg"), battleBoardView);
        } else if (event instanceof PoisonCloudBlastAnimationEvent) {
            // The three cloud blasts all last 3000 and differ only in spin: slow for poison, none
            // for lifedrain, two full turns for the tornado.
            scheduleCustomSpriteAtCoordinatesAnimation(event, "poisoncloudblast.png", false, 2 * ((BlastAnimationEvent) event).getBlastRange() * 1.2, ((BlastAnimationEvent) event).getCoordinates(), random.nextDouble() * 2 * Math.PI,
                    FADE_BLINK_HIGH, SIZECHANGE_NONE, POSITIONCHANGE_NONE, ROTATION_SLOW, random.nextBoolean(), 3000, loadEffectSoundClipNoException("poisoncloudblast.ogg"), battleBoardView);
        } else if (event instanceof LifedrainCloudBlastAnimationEvent) {
            scheduleCustomSpriteAtCoordinatesAnimation(event, "lifedraincloudblast.png", false, 2 * ((BlastAnimationEvent) event).getBlastRange() * 1.2, ((BlastAnimationEvent) event).getCoordinates(), random.nextDouble() * 2 * Math.PI,
                    FADE_BLINK_HIGH, SIZECHANGE_NONE, POSITIONCHANGE_NONE, ROTATION_NONE, random.nextBoolean(), 3000, loadEffectSoundClipNoException("lifedraincloudblast.ogg"), battleBoardView);
        } else if (event instanceof FreezingTornadoBlastAnimationEvent) {
            scheduleCustomSpriteAtCoordinatesAnimation(event, "freezingtornadoblast.png", false, 2 * ((BlastAnimationEvent) event).getBlastRange() * 1.2, ((BlastAnimationEvent) event).getCoordinates(), random.nextDouble() * 2 * Math.PI,
                    FADE_BLINK_HIGH, SIZECHANGE_NONE, POSITIONCHANGE_NONE, ROTATION_FAST, random.nextBoolean(), 3000, loadEffectSoundClipNoException("freezingtornadoblast.ogg"), battleBoardView);
        } else if (event instanceof PoisonAuraAnimationEvent) {
            scheduleCustomSpriteAtCoordinatesAnimation(event, "poisonaura.png", false, 2 * ((BlastAnimationEvent) event).getBlastRange() * 1.1, ((BlastAnimationEvent) event).getCoordinates(), random.nextDouble() * 2 * Math.PI,
                    FADE_BLINK_LOW, SIZECHANGE_NONE, POSITIONCHANGE_NONE, ROTATION_VERY_SLOW, random.nextBoolean(), 1000, loadEffectSoundClipNoException("poisonaura.ogg"), battleBoardView);
        } else if (event instanceof HolyLightAuraAnimationEvent) {
            // The holy light aura starts unrotated and pulses through three full alpha cycles
            // instead of a single blink.
            scheduleCustomSpriteAtCoordinatesAnimation(event, "holylightaura.png", false, 2 * ((BlastAnimationEvent) event).getBlastRange() * 1.25, ((BlastAnimationEvent) event).getCoordinates(), 0,
                    FADE_OSCILLATION_HIGH, SIZECHANGE_NONE, POSITIONCHANGE_NONE, ROTATION_NONE, random.nextBoolean(), 900, loadEffectSoundClipNoException("holylight.ogg"), battleBoardView);
        } else if (event instanceof FireflyTerrainEffectAnimationEvent) {
            // Terrain effects take size, position, angle and spin direction from the event and
            // have no sound. They scale a base time by the event's duration factor: a factor of
            // 1.2 gives 6000 here.
            scheduleCustomSpriteAtCoordinatesAnimation(event, "firefly.png", false, ((TerrainEffectAnimationEvent) event).getSize(), ((TerrainEffectAnimationEvent) event).getCoordinates(), ((TerrainEffectAnimationEvent) event).getRotationRadians(),
                    FADE_BLINK_LOW, SIZECHANGE_NONE, POSITIONCHANGE_NONE, ROTATION_RANDOM_PER_CYCLE, ((TerrainEffectAnimationEvent) event).isRotationDirectionClockwise(), (long) (((TerrainEffectAnimationEvent) event).getAnimationDurationFactor() * 5000.0), null, battleBoardView);
        } else if (event instanceof FliesTerrainEffectAnimationEvent) {
            // Flies use a base of only 50. Position and angle come from the runnable's hash and
            // animation cycle rather than a smooth path.
            scheduleCustomSpriteAtCoordinatesAnimation(event, "flies.png", false, ((TerrainEffectAnimationEvent) event).getSize(), ((TerrainEffectAnimationEvent) event).getCoordinates(), ((TerrainEffectAnimationEvent) event).getRotationRadians(),
                    FADE_NONE, SIZECHANGE_NONE, POSITIONCHANGE_RANDOM_CLOSE_PER_CYCLE, ROTATION_RANDOM_PER_CYCLE, ((TerrainEffectAnimationEvent) event).isRotationDirectionClockwise(), (long) (((TerrainEffectAnimationEvent) event).getAnimationDurationFactor() * 50.0), null, battleBoardView);
        } else if (event instanceof Lava1TerrainEffectAnimationEvent || event instanceof Lava2TerrainEffectAnimationEvent || event instanceof Lava3TerrainEffectAnimationEvent) {
            // The three lava events share one branch and differ only in the image chosen here.
            String imageFile;
            if (event instanceof Lava1TerrainEffectAnimationEvent) {
                imageFile = "lava1.png";
            } else if (event instanceof Lava2TerrainEffectAnimationEvent) {
                imageFile = "lava2.png";
            } else {
                imageFile = "lava3.png";
            }
            // Lava and the water drop are the only sprites created with the below-game-objects
            // flag set; lava neither moves nor turns.
            scheduleCustomSpriteAtCoordinatesAnimation(event, imageFile, true, ((TerrainEffectAnimationEvent) event).getSize(), ((TerrainEffectAnimationEvent) event).getCoordinates(), ((TerrainEffectAnimationEvent) event).getRotationRadians(),
                    FADE_BLINK_LOW, SIZECHANGE_NONE, POSITIONCHANGE_NONE, ROTATION_NONE, ((TerrainEffectAnimationEvent) event).isRotationDirectionClockwise(), (long) (((TerrainEffectAnimationEvent) event).getAnimationDurationFactor() * 8000.0), null, battleBoardView);
        } else if (event instanceof FogTerrainEffectAnimationEvent) {
            // Fog drifts with the far per-cycle offset; red fog below stays in place and only
            // changes angle.
            scheduleCustomSpriteAtCoordinatesAnimation(event, "fog.png", false, ((TerrainEffectAnimationEvent) event).getSize(), ((TerrainEffectAnimationEvent) event).getCoordinates(), ((TerrainEffectAnimationEvent) event).getRotationRadians(),
                    FADE_BLINK_LOW, SIZECHANGE_NONE, POSITIONCHANGE_RANDOM_FAR_PER_CYCLE, ROTATION_RANDOM_PER_CYCLE, ((TerrainEffectAnimationEvent) event).isRotationDirectionClockwise(), (long) (((TerrainEffectAnimationEvent) event).getAnimationDurationFactor() * 10000.0), null, battleBoardView);
        } else if (event instanceof RedFogTerrainEffectAnimationEvent) {
            scheduleCustomSpriteAtCoordinatesAnimation(event, "redfog.png", false, ((TerrainEffectAnimationEvent) event).getSize(), ((TerrainEffectAnimationEvent) event).getCoordinates(), ((TerrainEffectAnimationEvent) event).getRotationRadians(),
                    FADE_BLINK_LOW, SIZECHANGE_NONE, POSITIONCHANGE_NONE, ROTATION_RANDOM_PER_CYCLE, ((TerrainEffectAnimationEvent) event).isRotationDirectionClockwise(), (long) (((TerrainEffectAnimationEvent) event).getAnimationDurationFactor() * 10000.0), null, battleBoardView);
        } else if (event instanceof WaterDropTerrainEffectAnimationEvent) {
            // Water drops grow, jitter by a per-cycle offset and always start at angle 0.
            scheduleCustomSpriteAtCoordinatesAnimation(event, "waterdrop.png", true, ((TerrainEffectAnimationEvent) event).getSize(), ((TerrainEffectAnimationEvent) event).getCoordinates(), 0,
                    FADE_BLINK_HIGH, SIZECHANGE_INCREASE, POSITIONCHANGE_RANDOM_CLOSE_PER_CYCLE, ROTATION_NONE, ((TerrainEffectAnimationEvent) event).isRotationDirectionClockwise(), (long) (((TerrainEffectAnimationEvent) event).getAnimationDurationFactor() * 4000.0), null, battleBoardView);
        } else if (event instanceof LightSourceTerrainEffectAnimationEvent) {
            // The light source flickers with an alpha that never drops below 0.7 in the
            // coordinates method, over a base time of 750.
            scheduleCustomSpriteAtCoordinatesAnimation(event, "lightsource.png", false, ((TerrainEffectAnimationEvent) event).getSize(), ((TerrainEffectAnimationEvent) event).getCoordinates(), 0,
                    FADE_BLINK_RANDOM_HIGH_PER_CYCLE, SIZECHANGE_NONE, POSITIONCHANGE_NONE, ROTATION_NONE, ((TerrainEffectAnimationEvent) event).isRotationDirectionClockwise(), (long) (((TerrainEffectAnimationEvent) event).getAnimationDurationFactor() * 750.0), null, battleBoardView);
        } else if (event instanceof AttackGameObjectAnimationEvent) {
            // Melee attacks schedule only a camera and sound task, with no paintable.
            scheduleGameObjectAttackAnimation((AttackGameObjectAnimationEvent) event, battleBoardView);
        } else if (event instanceof FireGunGameObjectAnimationEvent) {
            // Gun and whip hits draw no missile; their task only focuses the camera and plays one
            // clip slot per id of the event.
            scheduleGameObjectNoMissleHitAnimation((FireGunGameObjectAnimationEvent) event,
                    loadMultipleEffectSoundClipsNoException("rangedattack-gun.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof TentacleWhipGameObjectAnimationEvent) {
            scheduleGameObjectNoMissleHitAnimation((TentacleWhipGameObjectAnimationEvent) event,
                    loadMultipleEffectSoundClipsNoException("rangedattack-whip.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof RotationGameObjectAnimationEvent) {
            // Rotation gets no sound clip from the dispatcher.
            scheduleGameObjectRotationAnimation((RotationGameObjectAnimationEvent) event, null, battleBoardView);
        } else if (event instanceof LifedrainRayGameObjectAnimationEvent) {
            // Ray branches take the first id of the event as the ray's source, so an event with no
            // ids throws ArrayIndexOutOfBoundsException here. The target and whether it was hit
            // come from the ray event.
            long sourceGameObjectId = ((RayGameObjectAnimationEvent) event).getGameObjectIds()[0];
            long targetGameObjectId = ((RayGameObjectAnimationEvent) event).getTargetGameObjectId();
            boolean targetHit = ((RayGameObjectAnimationEvent) event).isTargetHit();
            scheduleRayAnimation((GameObjectAnimationEvent) event, sourceGameObjectId, targetGameObjectId, targetHit, Color.RED, 1400, loadEffectSoundClipNoException("lifedrain.ogg"), battleBoardView);
        } else if (event instanceof DeathRayGameObjectAnimationEvent) {
            long sourceGameObjectId = ((RayGameObjectAnimationEvent) event).getGameObjectIds()[0];
            long targetGameObjectId = ((RayGameObjectAnimationEvent) event).getTargetGameObjectId();
            boolean targetHit = ((RayGameObjectAnimationEvent) event).isTargetHit();
            // The death ray is light grey; life drain and the laser share red, all at 1400.
            scheduleRayAnimation((GameObjectAnimationEvent) event, sourceGameObjectId, targetGameObjectId, targetHit, Color.LIGHTGRAY, 1400, loadEffectSoundClipNoException("rangedattack-deathray.ogg"), battleBoardView);
        } else if (event instanceof LaserRayGameObjectAnimationEvent) {
            long sourceGameObjectId = ((RayGameObjectAnimationEvent) event).getGameObjectIds()[0];
            long targetGameObjectId = ((RayGameObjectAnimationEvent) event).getTargetGameObjectId();
            boolean targetHit = ((RayGameObjectAnimationEvent) event).isTargetHit();
            scheduleRayAnimation((GameObjectAnimationEvent) event, sourceGameObjectId, targetGameObjectId, targetHit, Color.RED, 1400, loadEffectSoundClipNoException("rangedattack-laserray.ogg"), battleBoardView);
        } else if (event instanceof LightningRayGameObjectAnimationEvent) {
            long sourceGameObjectId = ((RayGameObjectAnimationEvent) event).getGameObjectIds()[0];
            long targetGameObjectId = ((RayGameObjectAnimationEvent) event).getTargetGameObjectId();
            boolean targetHit = ((RayGameObjectAnimationEvent) event).isTargetHit();
            // Lightning rays are white and run 900; the fast variant below keeps the look and
            // sound over 500.
            scheduleRayAnimation((GameObjectAnimationEvent) event, sourceGameObjectId, targetGameObjectId, targetHit, Color.WHITE, 900, loadEffectSoundClipNoException("rangedattack-lightning.ogg"), battleBoardView);
        } else if (event instanceof FastLightningRayGameObjectAnimationEvent) {
            long sourceGameObjectId = ((RayGameObjectAnimationEvent) event).getGameObjectIds()[0];
            long targetGameObjectId = ((RayGameObjectAnimationEvent) event).getTargetGameObjectId();
            boolean targetHit = ((RayGameObjectAnimationEvent) event).isTargetHit();
            scheduleRayAnimation((GameObjectAnimationEvent) event, sourceGameObjectId, targetGameObjectId, targetHit, Color.WHITE, 500, loadEffectSoundClipNoException("rangedattack-lightning.ogg"), battleBoardView);
        } else if (event instanceof MagicChannelRayGameObjectAnimationEvent) {
            long sourceGameObjectId = ((RayGameObjectAnimationEvent) event).getGameObjectIds()[0];
            long targetGameObjectId = ((RayGameObjectAnimationEvent) event).getTargetGameObjectId();
            // Magic channel and magic regeneration rays pass no colour and always pass false for
            // the hit, whatever the event reports.
            scheduleRayAnimation((GameObjectAnimationEvent) event, sourceGameObjectId, targetGameObjectId, false, null, 1600, loadEffectSoundClipNoException("magicchannel.ogg"), battleBoardView);
        } else if (event instanceof MagicRegenerationRayGameObjectAnimationEvent) {
            long sourceGameObjectId = ((RayGameObjectAnimationEvent) event).getGameObjectIds()[0];
            long targetGameObjectId = ((RayGameObjectAnimationEvent) event).getTargetGameObjectId();
            scheduleRayAnimation((GameObjectAnimationEvent) event, sourceGameObjectId, targetGameObjectId, false, null, 800, loadEffectSoundClipNoException("magicregenerationray.ogg"), battleBoardView);
        } else if (event instanceof HealingRayGameObjectAnimationEvent) {
            // Healing, disease and battle-frenzy rays cast to their own classes but read the same
            // two values. They also always pass false for the hit.
            long sourceGameObjectId = ((HealingRayGameObjectAnimationEvent) event).getGameObjectIds()[0];
            long targetGameObjectId = ((HealingRayGameObjectAnimationEvent) event).getTargetGameObjectId();
            scheduleRayAnimation((GameObjectAnimationEvent) event, sourceGameObjectId, targetGameObjectId, false, Color.RED, 800, loadEffectSoundClipNoException("healingray.ogg"), battleBoardView);
        } else if (event instanceof DiseaseRayGameObjectAnimationEvent) {
            long sourceGameObjectId = ((DiseaseRayGameObjectAnimationEvent) event).getGameObjectIds()[0];
            long targetGameObjectId = ((DiseaseRayGameObjectAnimationEvent) event).getTargetGameObjectId();
            scheduleRayAnimation((GameObjectAnimationEvent) event, sourceGameObjectId, targetGameObjectId, false, Color.GREEN, 800, loadEffectSoundClipNoException("diseaseray.ogg"), battleBoardView);
        } else if (event instanceof BattleFrenzyRayGameObjectAnimationEvent) {
            long sourceGameObjectId = ((BattleFrenzyRayGameObjectAnimationEvent) event).getGameObjectIds()[0];
            long targetGameObjectId = ((BattleFrenzyRayGameObjectAnimationEvent) event).getTargetGameObjectId();
            scheduleRayAnimation((GameObjectAnimationEvent) event, sourceGameObjectId, targetGameObjectId, false, Color.ORANGE, 800, loadEffectSoundClipNoException("battlefrenzyray.ogg"), battleBoardView);
        } else if (event instanceof LoveAndPeaceGameObjectAnimationEvent) {
            // Love and peace shows the Charm icon with no sound.
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, Charm.TYPE, false, 800, true, false, true, null, battleBoardView);
        } else if (event instanceof PoisonGameObjectAnimationEvent) {
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, Poisoned.TYPE, false, 1800, true, false, true,
                    loadMultipleEffectSoundClipsNoException("poison.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof DecayGameObjectAnimationEvent) {
            // Decay runs 2200, the longest of the plain status icons here.
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, Decay.TYPE, false, 2200, true, false, true,
                    loadMultipleEffectSoundClipsNoException("decay.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof GoldGameObjectAnimationEvent) {
            // Gold paints on the centre with skip-dead false.
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, Loot.TYPE, true, 1200, true, false, false,
                    loadMultipleEffectSoundClipsNoException("goldcoins.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof MoraleLossGameObjectAnimationEvent) {
            // Some attribute branches pass a literal type string instead of an attribute class
            // constant; the string is handed to the icon paintable as it stands.
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, "fear", false, 1500, true, false, true,
                    loadMultipleEffectSoundClipsNoException("nightmares.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof HolyStrikeGameObjectAnimationEvent) {
            // Holy strike paints on the centre but, unlike the other centred icons, passes
            // skip-dead true.
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, HolyStrike.TYPE, true, 1500, true, false, true,
                    loadMultipleEffectSoundClipsNoException("holystrike.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof FingerOfDeathGameObjectAnimationEvent) {
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, FingerOfDeathSpell.TYPE, true, 1200, true, false, false,
                    loadMultipleEffectSoundClipsNoException("fingerofdeath.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof GainItemGameObjectAnimationEvent) {
            // Item gain uses the gained item's type as the icon and takes the forced-focus flag
            // from the event. It can therefore move the camera even while the smart camera is held
            // until the player's own turn.
            GainItemGameObjectAnimationEvent itemGameObjectAnimationEvent = (GainItemGameObjectAnimationEvent) event;
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, itemGameObjectAnimationEvent.getItemType(), true, 2500, true,
                    itemGameObjectAnimationEvent.isForceFocusView(), false,
                    loadMultipleEffectSoundClipsNoException("gainitem.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof RemovePassiveGameObjectAnimationEvent) {
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, "removepassive", true, 1200, true, false, true,
                    loadMultipleEffectSoundClipsNoException("removepassive.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof SpikesGameObjectAnimationEvent) {
            // Spikes run 800, among the shortest icon animations.
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, Spikes.TYPE, true, 800, true, false, false,
                    loadMultipleEffectSoundClipsNoException("spikes.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof ConfusedGameObjectAnimationEvent) {
            // Confusion and berserker show their icons silently.
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, Confused.TYPE, true, 1000, true, false, true, null, battleBoardView);
        } else if (event instanceof PanicGameObjectAnimationEvent) {
            // When the event marks a panic move, null is passed and the task plays nothing;
            // otherwise the panic clip plays per target.
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, Panic.TYPE, true, 1200, true, false, true,
                    ((PanicGameObjectAnimationEvent) event).isPanicMove() ? null :
                            loadMultipleEffectSoundClipsNoException("panic.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof BerserkerGameObjectAnimationEvent) {
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, Berserker.TYPE, true, 1300, true, false, true, null, battleBoardView);
        } else if (event instanceof StunGameObjectAnimationEvent) {
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, Stunned.TYPE, false, 1400, true, false, true,
                    loadMultipleEffectSoundClipsNoException("stun.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof EntangleGameObjectAnimationEvent) {
            // Entanglement paints on the centre, unlike stun above.
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, Entangled.TYPE, true, 1400, true, false, true,
                    loadMultipleEffectSoundClipsNoException("entangle.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof MagicRegenerationGameObjectAnimationEvent) {
            // Magic regeneration, the gate and all item-consumption branches pass false for camera
            // focus, so they animate wherever the camera already is.
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, "magicregeneration", false, 700, false, false, true,
                    loadMultipleEffectSoundClipsNoException("magicregeneration.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof MultiMagicRegenerationGameObjectAnimationEvent) {
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, MultiMagicRegeneration.TYPE, false, 700, false, false, true,
                    loadMultipleEffectSoundClipsNoException("magicregeneration.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof CloseGateGameObjectAnimationEvent) {
            // The closing gate paints on the centre over 1000 without camera focus.
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, Gate.TYPE, true, 1000, false, false, true,
                    loadMultipleEffectSoundClipsNoException("gateclosed.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof StrengthPotionGameObjectAnimationEvent) {
            // Each potion-like item shows its own icon for 1500 with the shared potion sound.
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, StrengthPotionItem.TYPE, false, 1500, false, false, true,
                    loadMultipleEffectSoundClipsNoException("potion.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof InvisibilityPotionGameObjectAnimationEvent) {
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, InvisibilityPotionItem.TYPE, false, 1500, false, false, true,
                    loadMultipleEffectSoundClipsNoException("potion.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof HeroismPotionGameObjectAnimationEvent) {
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, HeroismPotionItem.TYPE, false, 1500, false, false, true,
                    loadMultipleEffectSoundClipsNoException("potion.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof SpeedPotionGameObjectAnimationEvent) {
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, SpeedPotionItem.TYPE, false, 1500, false, false, true,
                    loadMultipleEffectSoundClipsNoException("potion.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof InvulnerabilityPotionGameObjectAnimationEvent) {
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, InvulnerabilityPotionItem.TYPE, false, 1500, false, false, true,
                    loadMultipleEffectSoundClipsNoException("potion.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof ResistancePotionGameObjectAnimationEvent) {
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, ResistancePotionItem.TYPE, false, 1500, false, false, true,
                    loadMultipleEffectSoundClipsNoException("potion.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof LifePotionGameObjectAnimationEvent) {
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, LifePotionItem.TYPE, false, 1500, false, false, true,
                    loadMultipleEffectSoundClipsNoException("potion.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof ImprovedLifePotionGameObjectAnimationEvent) {
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, ImprovedLifePotionItem.TYPE, false, 1500, false, false, true,
                    loadMultipleEffectSoundClipsNoException("potion.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof AntidotePotionGameObjectAnimationEvent) {
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, AntidotePotionItem.TYPE, false, 1500, false, false, true,
                    loadMultipleEffectSoundClipsNoException("potion.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof VialOfBloodPotionGameObjectAnimationEvent) {
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, VialOfBloodPotionItem.TYPE, false, 1500, false, false, true,
                    loadMultipleEffectSoundClipsNoException("potion.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof MagicPotionGameObjectAnimationEvent) {
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, MagicPotionItem.TYPE, false, 1500, false, false, true,
                    loadMultipleEffectSoundClipsNoException("potion.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof DemonBloodPotionGameObjectAnimationEvent) {
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, DemonBloodPotionItem.TYPE, false, 1500, false, false, true,
                    loadMultipleEffectSoundClipsNoException("potion.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof ManaShardGameObjectAnimationEvent) {
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, ManaShardItem.TYPE, false, 1500, false, false, true,
                    loadMultipleEffectSoundClipsNoException("potion.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof PatronCookieGameObjectAnimationEvent) {
            // The patron cookie is the exception in this run: 2300 long, with a fanfare.
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, PatronCookieItem.TYPE, false, 2300, false, false, true,
                    loadMultipleEffectSoundClipsNoException("fanfare.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof GoldenAppleGameObjectAnimationEvent) {
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, GoldenAppleItem.TYPE, false, 1500, false, false, true,
                    loadMultipleEffectSoundClipsNoException("potion.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof MagicRegenerationPotionGameObjectAnimationEvent) {
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, MagicRegenerationPotionItem.TYPE, false, 1500, false, false, true,
                    loadMultipleEffectSoundClipsNoException("potion.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof CaveMushroomGameObjectAnimationEvent) {
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, CaveMushroomItem.TYPE, false, 1500, false, false, true,
                    loadMultipleEffectSoundClipsNoException("potion.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof EnsnareGameObjectAnimationEvent) {
            // The ensnare hit reuses the net sprite at 1.7 times the target size, growing over
            // 700.
            scheduleCustomSpriteGameObjectsAnimation((GameObjectAnimationEvent) event, "capturenet.png", 1.7, FADE_BLINK_HIGH, SIZECHANGE_INCREASE, ROTATION_NONE, 700, false,
                    loadMultipleEffectSoundClipsNoException("ensnare.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof DisturbedMagicGameObjectAnimationEvent) {
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, DisturbedMagic.TYPE, false, 1800, true, false, true,
                    loadMultipleEffectSoundClipsNoException("disturbmagic.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof SoulCaptureGameObjectAnimationEvent) {
            // Soul capture keeps dead targets (skip-dead false) over 1500.
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, SoulCapture.TYPE, false, 1500, true, false, false,
                    loadMultipleEffectSoundClipsNoException("soulcapture.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof SoulGainGameObjectAnimationEvent) {
            // Soul gain and slayer load a clip named silence, so they still go through the sound
            // path.
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, SoulItem.TYPE, false, 1800, true, false, false,
                    loadMultipleEffectSoundClipsNoException("silence.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof SlayerGameObjectAnimationEvent) {
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, Slayer.TYPE, false, 1500, true, false, true,
                    loadMultipleEffectSoundClipsNoException("silence.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof TimeShiftGameObjectAnimationEvent) {
            // Time shift has no sprite: it flickers the targets' own alpha with the accelerating
            // oscillation and sets it back to 1 at the end.
            scheduleGameObjectFadeAnimation((GameObjectAnimationEvent) event, FADE_OSCILLATION_RISING, 1500, false,
                    loadMultipleEffectSoundClipsNoException("timeshift.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof DwarvenAleDrinkingGameObjectAnimationEvent) {
            // Ale drinking shows the Intoxicated icon, the same attribute that makes a moving
            // object sway two and a half times as far.
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, Intoxicated.TYPE, false, 1800, true, false, true,
                    loadMultipleEffectSoundClipsNoException("dwarvenaledrinking.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof HealGameObjectAnimationEvent) {
            // Healing and undead healing share the heal sound; the undead version passes a literal
            // type.
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, HealSpell.TYPE, false, 1800, true, false, true,
                    loadMultipleEffectSoundClipsNoException("heal.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof UndeadHealGameObjectAnimationEvent) {
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, "undeadheal", false, 1800, true, false, true,
                    loadMultipleEffectSoundClipsNoException("heal.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof CleaveGameObjectAnimationEvent) {
            // Cleave and the injury branches below all run 1300 with focus and skip-dead true.
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, Cleave.TYPE, false, 1300, true, false, true,
                    loadMultipleEffectSoundClipsNoException("cleave.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof HighMoraleGameObjectAnimationEvent) {
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, HighMorale.TYPE, false, 1000, true, false, true,
                    loadMultipleEffectSoundClipsNoException("highmorale.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof DeepWoundGameObjectAnimationEvent) {
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, DeepWound.TYPE, false, 1300, true, false, true,
                    loadMultipleEffectSoundClipsNoException("deepwound.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof CrippledGameObjectAnimationEvent) {
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, Crippled.TYPE, false, 1300, true, false, true,
                    loadMultipleEffectSoundClipsNoException("crippled.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof HeadInjuryGameObjectAnimationEvent) {
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, HeadInjury.TYPE, false, 1300, true, false, true,
                    loadMultipleEffectSoundClipsNoException("headinjury.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof BlindedGameObjectAnimationEvent) {
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, Blinded.TYPE, false, 1300, true, false, true,
                    loadMultipleEffectSoundClipsNoException("blinded.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof RepairGameObjectAnimationEvent) {
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, RepairSpell.TYPE, false, 1800, true, false, true,
                    loadMultipleEffectSoundClipsNoException("repair.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof ConsumeCorpseGameObjectAnimationEvent) {
            // Consume corpse and werewolf bite paint on the centre with skip-dead false.
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, ConsumeCorpseSpell.TYPE, true, 1800, true, false, false,
                    loadMultipleEffectSoundClipsNoException("consumecorpse.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof WerewolfBiteGameObjectAnimationEvent) {
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, WerewolfBite.TYPE, true, 1800, true, false, false,
                    loadMultipleEffectSoundClipsNoException("werewolfbite.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof PrayedGameObjectAnimationEvent) {
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, Prayed.TYPE, false, 1800, true, false, true,
                    loadMultipleEffectSoundClipsNoException("prayer.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof SongOfSirenGameObjectAnimationEvent) {
            // The two songs run 2400, the longest of the attribute branches.
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, SongOfSiren.TYPE, false, 2400, true, false, true,
                    loadMultipleEffectSoundClipsNoException("songofsiren.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof SongOfFearGameObjectAnimationEvent) {
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, SongOfFear.TYPE, false, 2400, true, false, true,
                    loadMultipleEffectSoundClipsNoException("songoffear.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof CleanseGameObjectAnimationEvent) {
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, CleanseSpell.TYPE, false, 1800, true, false, true,
                    loadMultipleEffectSoundClipsNoException("cleanse.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof DiseaseGameObjectAnimationEvent) {
            scheduleAttributeAnimation((GameObjectAnimationEvent) event, Disease.TYPE, false, 1800, true, false, true,
                    loadMultipleEffectSoundClipsNoException("disease.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof ParalyzeGameObjectAnimationEvent) {
            // Paralyze blinks at 1.5 times the target with a random angle each update, over 1700.
            scheduleCustomSpriteGameObjectsAnimation((GameObjectAnimationEvent) event, "paralyze.png", 1.5, FADE_BLINK_HIGH, SIZECHANGE_NONE, ROTATION_RANDOM, 1700, false,
                    loadMultipleEffectSoundClipsNoException("paralyze.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof HitGameObjectAnimationEvent) {
            // The hit and death animations decide per target what to paint and play.
            scheduleGameObjectHitAnimation((HitGameObjectAnimationEvent) event, battleBoardView);
        } else if (event instanceof DeathGameObjectAnimationEvent) {
            scheduleGameObjectDeathAnimation((GameObjectAnimationEvent) event, battleBoardView);
        } else if (event instanceof TeleportationFadeOutGameObjectAnimationEvent ||
                event instanceof PolymorphFadeOutGameObjectAnimationEvent ||
                event instanceof IncorporealMoveFadeOutGameObjectAnimationEvent ||
                event instanceof HiddenFaceOutGameObjectAnimationEvent ||
                event instanceof VolcanoFadeOutGameObjectAnimationEvent) {
            // Only incorporeal moves can be fast. A fast fade-out runs 150 with a single click,
            // however many ids the event holds. Otherwise it runs 900 with one teleport sound per
            // id.
            boolean fastMove = false;
            if (event instanceof IncorporealMoveFadeOutGameObjectAnimationEvent) {
                fastMove = ((IncorporealMoveFadeOutGameObjectAnimationEvent) event).isFastMove();
            }
            scheduleGameObjectFadeAnimation((GameObjectAnimationEvent) event, FADE_OUT, fastMove ? 150 : 900, false,
                    fastMove ?
                            loadMultipleEffectSoundClipsNoException("click.ogg", 1) :
                            loadMultipleEffectSoundClipsNoException("teleport.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length),
                    battleBoardView);
        } else if (event instanceof InvisibilityFadeInGameObjectAnimationEvent) {
            // Invisibility fades use the partial curves, which never go below 0.4 alpha, and one
            // clip for the whole event. Fading out takes 1800; fading back in takes 1000.
            scheduleGameObjectFadeAnimation((GameObjectAnimationEvent) event, FADE_IN_INVISIBILITY, 1000, false,
                    loadMultipleEffectSoundClipsNoException("invisibility.ogg", 1), battleBoardView);
        } else if (event instanceof InvisibilityFadeOutGameObjectAnimationEvent) {
            scheduleGameObjectFadeAnimation((GameObjectAnimationEvent) event, FADE_OUT_INVISIBILITY, 1800, false,
                    loadMultipleEffectSoundClipsNoException("invisibility.ogg", 1), battleBoardView);
        } else if (event instanceof UndoActionFadeOutGameObjectAnimationEvent || event instanceof EscapeGameObjectAnimationEvent) {
            // Undo and escape fade out over 400 with no sound.
            scheduleGameObjectFadeAnimation((GameObjectAnimationEvent) event, FADE_OUT, 400, false, null, battleBoardView);
        } else if (event instanceof DefenceGameObjectAnimationEvent) {
            scheduleGameObjectDefenceAnimation((GameObjectAnimationEvent) event, battleBoardView);
        } else if (event instanceof MispellGameObjectAnimationEvent) {
            // Text popups show a fixed word over each target; the word is passed as it stands.
            scheduleGameObjectTextAnimation((GameObjectAnimationEvent) event, "Failed", 1200,
                    loadMultipleEffectSoundClipsNoException("mispell.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof ResistGameObjectAnimationEvent) {
            scheduleGameObjectTextAnimation((GameObjectAnimationEvent) event, "Resist", 1300,
                    loadMultipleEffectSoundClipsNoException("resist.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof TeleportationFadeInGameObjectAnimationEvent ||
                event instanceof PolymorphFadeInGameObjectAnimationEvent ||
                event instanceof RaiseDeadFadeInGameObjectAnimationEvent ||
                event instanceof ResurrectionFadeInGameObjectAnimationEvent ||
                event instanceof RegrownFadeInGameObjectAnimationEvent ||
                event instanceof IncorporealMoveFadeInGameObjectAnimationEvent ||
                event instanceof HiddenFadeInGameObjectAnimationEvent ||
                event instanceof VolcanoFadeInGameObjectAnimationEvent) {
            // A fast incorporeal fade-in takes 200 instead of 900.
            boolean fastMove = false;
            if (event instanceof IncorporealMoveFadeInGameObjectAnimationEvent) {
                fastMove = ((IncorporealMoveFadeInGameObjectAnimationEvent) event).isFastMove();
            }
            // A hidden object fading in is the only fade that passes forced focus, which lets the
            // camera move even while it is held until the player's own turn. Every fade-in of this
            // group is silent.
            boolean forceFocusCameraOnGameObjects = false;
            if (event instanceof HiddenFadeInGameObjectAnimationEvent) {
                forceFocusCameraOnGameObjects = true;
            }
            scheduleGameObjectFadeAnimation((GameObjectAnimationEvent) event, FADE_IN, fastMove ? 200 : 900, forceFocusCameraOnGameObjects, null, battleBoardView);
        } else if (event instanceof SpawnGameObjectAnimationEvent) {
            // Spawns fade in quickly (300) with one sound per id; summons below take 1000.
            scheduleGameObjectFadeAnimation((GameObjectAnimationEvent) event, FADE_IN, 300, false,
                    loadMultipleEffectSoundClipsNoException("spawn.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof UndoActionFadeInGameObjectAnimationEvent) {
            // Undoing an action fades back in silently over 400, mirroring the undo fade-out.
            scheduleGameObjectFadeAnimation((GameObjectAnimationEvent) event, FADE_IN, 400, false, null, battleBoardView);
        } else if (event instanceof SummonGameObjectAnimationEvent) {
            scheduleGameObjectFadeAnimation((GameObjectAnimationEvent) event, FADE_IN, 1000, false,
                    loadMultipleEffectSoundClipsNoException("summon.ogg", ((GameObjectAnimationEvent) event).getGameObjectIds().length), battleBoardView);
        } else if (event instanceof EarthQuakeAnimationEvent) {
            // The earthquake shakes the view for 3000 and is not tied to any game object.
            scheduleScreenShakeAnimation(3000, loadEffectSoundClipNoException("earthquake.ogg"), battleBoardView);
        } else {
            // Anything not matched above is an error for the caller, raised only after the
            // duplicate and speed checks; _lastScheduledEvent already points at the event by then.
            throw new UnsupportedEventException(event);
        }
    }

  /**
   * Returns null for a null object or when the factory throws, logging the error. The caller then
   * plays nothing, since playSoundClip ignores null.
   */
  private static final SoundClip loadGameObjectMoveSoundClipNoException(GameObject gameObject) {
    if (gameObject == null) {
      return null;
    }
    SoundClip soundClip = null;
    try {
      soundClip = SoundClipFactoryFactory.getInstance().getMoveSoundClip(gameObject);
    } catch (Exception e) {
      logger.error("Cannot load move sound clip for game object [" + gameObject.getType() + "]", e);
    }
    return soundClip;
  }

  /**
   * Same contract as the move loader but for the pain clip. Used by hit animations and by rays
   * that hit.
   */
  private static final SoundClip loadGameObjectPainSoundClipNoException(GameObject gameObject) {
    if (gameObject == null) {
      return null;
    }
    SoundClip soundClip = null;
    try {
      soundClip = SoundClipFactoryFactory.getInstance().getPainSoundClip(gameObject);
    } catch (Exception e) {
      logger.error("Cannot load damage sound clip for game object [" + gameObject.getType() + "]", e);
    }
    return soundClip;
  }

  /**
   * Public and immediate: the confirm clip plays now, outside the animation worker, rather than as
   * part of a scheduled task. A loading failure is logged and nothing plays.
   */
  public static final void playGameObjectConfirmSoundClipNoException(GameObject gameObject) {
    SoundClip soundClip = null;
    try {
      soundClip = SoundClipFactoryFactory.getInstance().getConfirmSoundClip(gameObject);
    } catch (Exception e) {
      logger.error("Cannot load confirm sound clip for game object [" + gameObject.getType() + "]", e);
    }
    playSoundClip(soundClip);
  }

  /**
   * Plays the attack clip at once; the scheduled attack animation uses getAttackWeaponSoundClip
   * instead.
   */
  public static final void playGameObjectAttackSoundClipNoException(GameObject gameObject) {
    SoundClip soundClip = null;
    try {
      soundClip = SoundClipFactoryFactory.getInstance().getAttackSoundClip(gameObject);
    } catch (Exception e) {
      logger.error("Cannot load attack sound clip for game object [" + gameObject.getType() + "]", e);
    }
    playSoundClip(soundClip);
  }

  /**
   * Builds the per-target clip array. The clip is loaded once and every slot holds that same
   * instance, so playSoundClips calls play() on it once per slot: a count of 3 gives three calls.
   * A failed load returns null rather than an array of nulls, and a count of 0 gives an empty
   * array.
   */
  private static final SoundClip[] loadMultipleEffectSoundClipsNoException(String soundClipFileName, int number) {
    SoundClip soundClip = loadEffectSoundClipNoException(soundClipFileName);
    if (soundClip == null) {
      return null;
    }
    SoundClip[] soundClips = new SoundClip[number];
    Arrays.fill(soundClips, soundClip);
    return soundClips;
  }

  /**
   * Returns null for a null name or when loading throws; the catch block returns directly.
   */
  private static final SoundClip loadEffectSoundClipNoException(String soundClipFileName) {
    if (soundClipFileName == null) {
      return null;
    }
    SoundClip soundClip;
    try {
      soundClip = SoundClipFactoryFactory.getInstance().getEffectSoundClip(soundClipFileName);
    } catch (Exception e) {
      logger.error("Cannot load effect sound clip [" + soundClipFileName + "]", e);
      return null;
    }
    return soundClip;
  }

  /**
   * Moves one game object in a straight line from the event's start to its end coordinates and can
   * sway its rotation along the way. Duration grows with distance and shrinks with the object's
   * speed.
   */
  private static final void scheduleGameObjectMoveAnimation(final MoveGameObjectAnimationEvent event, final BattleBoardView battleBoardView) {
    AnimationWorker animationWorker = battleBoardView.getBattleBoardViewAnimationWorker();
    final Coordinates startCoordinates = event.getStartCoordinates();
    final Coordinates endCoordinates = event.getEndCoordinates();
    double distance = startCoordinates.distance2DTo(endCoordinates);
    double totalSpeed = event.getGameObjectSpeed();
    // A fixed 100 plus 1250 times distance over speed: distance 2 at speed 5 gives 100 + 500 =
    // 600, and the int cast drops any fraction.
    int animationTime = 100 + (int) (1250 * distance / totalSpeed);
    // Only the first id is moved; any other ids of the event are ignored here.
    final long gameObjectId = event.getGameObjectIds()[0];
    AnimationRunnable animationRunnable = new AnimationRunnable() {

      private static final long serialVersionUID = 1L;
      // Set after the first update, so camera focus and the move sound happen once per task.
      private boolean           initFlag         = false;
      // Double.MIN_VALUE serves as the not-yet-read marker. The real start rotation is captured on
      // the first update that reaches the check below.
      private double            initRotationRadians = Double.MIN_VALUE;

      @Override
      public void updateAnimationProgress(double progress) {
        try {
          // The object is looked up on every update. If it has left the board, the lookup throws
          // UnknownGameObjectException and that whole update is skipped.
          GameObject updatableGameObject = battleBoardView.getBattleBoard().getGameObject(gameObjectId);
          if (!initFlag) {
            // SmartCamera feature
            if (FeatureManager.SMARTCAMERA_ENABLED.getValue() && !event.isBackgroundAnimation() && !battleBoardView.isStopSmartCameraUntilOwnTurn()) {
              // if this is not background animation and smart camera is enabled, focus view on game object:
              battleBoardView.focusViewOnGameObject(updatableGameObject, endCoordinates, false);
            }
            // start playing move sound clip:
            SoundClip soundClip = loadGameObjectMoveSoundClipNoException(updatableGameObject);
            // The move sound is chosen per object through the factory; a failed lookup yields null
            // and nothing plays.
            playSoundClip(soundClip);
            initFlag = true;
          }
          // move game object to next position:
          Coordinates coordinates = new Coordinates(//
              startCoordinates.x + (endCoordinates.x - startCoordinates.x) * progress, //
              startCoordinates.y + (endCoordinates.y - startCoordinates.y) * progress//
          );
          // Linear interpolation: at progress 0.25 on a move from (0,0) to (4,2), the object
          // stands at (1,0.5).
          updatableGameObject.setCoordinates(coordinates);
          if (initRotationRadians == Double.MIN_VALUE) {
            initRotationRadians = updatableGameObject.getRotationRadians();
          }
          if (FeatureManager.GAMEOBJECTMOVESWAY_ENABLED.getValue()) {
            // At the final update the sway is removed by restoring the captured rotation, so the
            // object ends facing as it started.
            if (progress >= 1.0) {
              updatableGameObject.setRotationRadians(initRotationRadians);
            } else {
              double moveSwayRadians = updatableGameObject.getMoveSwayRadians();
              // Stunned or intoxicated objects sway two and a half times as far.
              if (updatableGameObject.hasActiveAttribute(Stunned.TYPE, true) || updatableGameObject.hasActiveAttribute(Intoxicated.TYPE)) {
                moveSwayRadians *= 2.5;
              }
              // The sway follows sin(1.5 × distance × progress), so longer moves swing more times.
              // For distance 2 at progress 0.5 the sine is sin(1.5) ≈ 1, giving almost the full
              // moveSwayRadians × π.
              double rotationDelta = FastMath.sin(1.5 * distance * progress) * moveSwayRadians * Math.PI;
              updatableGameObject.setRotationRadians(initRotationRadians + rotationDelta);
            }
          }

        } catch (UnknownGameObjectException e) {
          // ignore
        }
      }

      @Override
      public String toString() {
        return "Task game object move animation";
      }

    };
    // The repaint area is the object's clip rectangle at the start position merged with the one at
    // the end, covering the whole straight path. When the object is gone, the method returns null.
    ClipBounds clipBounds = new ClipBounds() {

      private static final long serialVersionUID = 1L;

      @Override
      public Rectangle[] getClipBounds() {
        try {
          GameObject gameObject = battleBoardView.getBattleBoard().getGameObject(gameObjectId);
          Rectangle clipRectangle = battleBoardView.getGameObjectClipBounds(gameObject, startCoordinates);
          clipRectangle.add(battleBoardView.getGameObjectClipBounds(gameObject, endCoordinates));
          return new Rectangle[] { clipRectangle };
        } catch (UnknownGameObjectException e) {
          // ignore
        }
        return null;
      }
    };
    // The worker receives the computed time, the event's background flag, the single moved id and
    // the path clip bounds.
    animationWorker.addAnimationTask(animationRunnable, animationTime, event.isBackgroundAnimation(), new long[] { gameObjectId }, clipBounds);
  }

  /**
   * Shows one sprite over each target game object, with sizes taken from each object at the first
   * update. Per-target state sits in four parallel arrays indexed like gameObjectIds. They are
   * filled on the first update and read on every later one.
   */
  private static final void scheduleCustomSpriteGameObjectsAnimation(final GameObjectAnimationEvent event, //
      final String spriteFile, final double sizeFactor, //
      final int fadeType, final int sizeChangeType, //
      final int rotationType, final long duration, //
      final boolean focusCameraOnGameObjects, final SoundClip[] soundClips, //
      final BattleBoardView battleBoardView) {
    AnimationWorker animationWorker = battleBoardView.getBattleBoardViewAnimationWorker();
    final long[] gameObjectIds = event.getGameObjectIds();
    // An empty id list schedules nothing and plays no sound.
    if (gameObjectIds.length == 0) {
      return;
    }
    // Filled in the first update, not here. A slot stays null when its object cannot be found, and
    // the update loop skips null slots.
    final PaintableEffectSprite[] paintableEffectSprites = new PaintableEffectSprite[gameObjectIds.length];
    final double[] initSize = new double[gameObjectIds.length];
    final double[] initRadians = new double[gameObjectIds.length];
    final boolean[] clockDirection = new boolean[gameObjectIds.length];
    AnimationRunnable animationRunnable = new AnimationRunnable() {

      private static final long serialVersionUID = 1L;
      private boolean           initFlag         = false;

      @Override
      public void updateAnimationProgress(double progress) {
        // The one-time setup runs inside the task, not at scheduling, so sizes and rotations
        // reflect the objects as they are when the task first updates.
        if (!initFlag) {
          // SmartCamera feature
          if (focusCameraOnGameObjects && FeatureManager.SMARTCAMERA_ENABLED.getValue() && !event.isBackgroundAnimation() && !battleBoardView.isStopSmartCameraUntilOwnTurn()) {
            // if this is not background animation and smart camera is enabled, focus
            // view on game object:
            battleBoardView.focusViewOnGameObjects(GameObjectHelper.asGameObjectsSkipNonExisting(gameObjectIds, //
                battleBoardView.getBattleBoard()), false);
          }
          for (int i = 0; i < gameObjectIds.length; i++) {
            try {
              GameObject gameObject = battleBoardView.getBattleBoard().getGameObject(gameObjectIds[i]);
              // The stored base size is object size times the factor: size 1.0 with factor 2.5
              // gives 2.5.
              initSize[i] = gameObject.getSize() * sizeFactor;
              // rotation type 1 keeps the game object's rotation
              if (rotationType == ROTATION_FROM_GAME_OBJECT) {
                initRadians[i] = gameObject.getRotationRadians();
              } else {
                // Every rotation code other than ROTATION_FROM_GAME_OBJECT starts from a random
                // angle, including ROTATION_NONE, which then never turns.
                initRadians[i] = random.nextDouble() * 2 * Math.PI;
              }
              // The spin direction is drawn per target, so neighbouring sprites can turn opposite
              // ways.
              clockDirection[i] = random.nextBoolean();
              paintableEffectSprites[i] = new PaintableEffectSprite(//
                  spriteFile, gameObject.getSize() * sizeFactor, //
                  gameObject.getId(), initRadians[i], //
                  battleBoardView);
            } catch (UnknownGameObjectException e) {
              // A missing object is logged and its slot left null; the other targets still
              // animate.
              logger.error("Could not find referred game object [id=" + gameObjectIds[i] + "] for animation event [" + event + "]");
            }
          }
          // start playing sprite sound clip:
          playSoundClips(soundClips);
          // The sprites are added as one array that may contain null slots, after all targets were
          // looked up.
          battleBoardView.addPaintableObjects(paintableEffectSprites);
          initFlag = true;
        }
        // modify size, rotation and alpha of sprite
        for (int i = 0; i < paintableEffectSprites.length; i++) {
          PaintableEffectSprite paintableEffectSprite = paintableEffectSprites[i];
          if (paintableEffectSprite != null) {
            switch (sizeChangeType) {
            case SIZECHANGE_INCREASE:
              // increase size
              paintableEffectSprite.setSpriteSize(initSize[i] * (0.5 + (progress / 2)));
              break;
            case SIZECHANGE_DECREASE:
              // decrease size
              paintableEffectSprite.setSpriteSize(initSize[i] * (1 - (progress / 1.5)));
              break;
            default:
              break;
            }
            switch (rotationType) {
            case ROTATION_VERY_SLOW:
              // rotate slowly
              paintableEffectSprite.setRotationRadians(initRadians[i] + (clockDirection[i] ? 1 : -1) * progress * 0.75 * Math.PI);
              break;
            case ROTATION_SLOW:
              // rotate at medium speed
              paintableEffectSprite.setRotationRadians(initRadians[i] + (clockDirection[i] ? 1 : -1) * progress * 1.5 * Math.PI);
              break;
            case ROTATION_FAST:
              // rotate fast
              paintableEffectSprite.setRotationRadians(initRadians[i] + (clockDirection[i] ? 1 : -1) * progress * Math.PI * 4);
              break;
            case ROTATION_RANDOM_PER_CYCLE:
              // rotation derived from task hash and animation cycle
              paintableEffectSprite.setRotationRadians(Math.abs(((34233173L * (long) this.hashCode() * this.getAnimationCycle() % 10000) / 10000.0)) * 2 * Math.PI);
              break;
            case ROTATION_RANDOM:
              // random rotation
              paintableEffectSprite.setRotationRadians((random.nextDouble() * 2 * Math.PI));
              break;
            default:
              break;
            }
            switch (fadeType) {
            case FADE_IN:
              // fade in
              paintableEffectSprite.setAlpha((float) progress);
              break;
            case FADE_OUT:
              // fade out
              paintableEffectSprite.setAlpha((float) (1.0 - progress));
              break;
            case FADE_BLINK_LOW:
              // A blink that is invisible at both ends: sin(πp) − 0.15, floored at 0, is 0 at p =
              // 0 and p = 1 and 0.85 at p = 0.5.
              paintableEffectSprite.setAlpha(Math.max((float) FastMath.sin(Math.PI * progress) - 0.15f, 0.0f));
              break;
            case FADE_BLINK_HIGH:
              // A blink that never goes fully transparent: alpha is 0.15 at the ends and capped at
              // 1 in the middle.
              paintableEffectSprite.setAlpha(Math.min((float) FastMath.sin(Math.PI * progress) + 0.15f, 1.0f));
              break;
            case FADE_BLINK_VERY_HIGH:
              // Starts and ends at 0.3. The expression 1.5 × sin(πp) + 0.3 reaches the cap once
              // the sine exceeds about 0.467, so alpha is full for roughly p from 0.155 to 0.845.
              paintableEffectSprite.setAlpha(Math.min(1.5f * (float) FastMath.sin(Math.PI * progress) + 0.30f, 1.0f));
              break;
            case FADE_BLINK_RANDOM_HIGH_PER_CYCLE:
              // Flicker: the blink term plus 0.5, plus up to 0.5 from hash times cycle modulo 100,
              // so alpha at the ends lies between 0.5 and 1. The coordinates and missile methods
              // mix the same terms with a floor of 0.7.
              paintableEffectSprite.setAlpha(Math.min((float) FastMath.sin(Math.PI * progress) + 0.50f + 0.5f * Math.abs((52343173L * (long) this.hashCode() * this.getAnimationCycle() % 100) / 100f),
                  1.0f));
              break;
            case FADE_OSCILLATION_HIGH:
              // blink
              paintableEffectSprite.setAlpha((float) (FastMath.sin(Math.PI * progress * 6) / 2 + 0.5));
              break;
            case FADE_OSCILLATION_RISING:
              if (progress < 1.0f) {
                // The sine argument grows with the square of progress, so the flicker speeds up
                // toward the end. At p = 1 the argument would be 50 radians, about eight cycles,
                // but the final update is forced to full alpha.
                paintableEffectSprite.setAlpha((float) (FastMath.sin(progress * progress * 50) / 2 + 0.5));
              } else {
                paintableEffectSprite.setAlpha(1.0f);
              }
              break;
            default:
              break;
            }
            // The paintable also receives the raw progress, after this update's geometry and alpha
            // are set.
            paintableEffectSprite.setProgress(progress);
          }
        }
      }

      @Override
      public String toString() {
        return "Task sprite animation [" + spriteFile + "] animation";
      }

    };
    // The sprite array passed for the clip bounds is the same one filled at the first update; at
    // scheduling time all its slots are still null.
    animationWorker.addAnimationTask(animationRunnable, duration, event.isBackgroundAnimation(), gameObjectIds, new PaintableDynamicClipBounds(paintableEffectSprites, 2));
  }

  /**
   * The attack task has no paintable. It focuses the camera, plays one weapon sound per attacker
   * found on the board, and then simply lasts 300.
   */
  private static final void scheduleGameObjectAttackAnimation(final AttackGameObjectAnimationEvent event, //
      final BattleBoardView battleBoardView) {
    AnimationWorker animationWorker = battleBoardView.getBattleBoardViewAnimationWorker();

    AnimationRunnable animationRunnable = new AnimationRunnable() {

      private static final long serialVersionUID = 1L;
      private boolean           initFlag         = false;

      @Override
      public void updateAnimationProgress(double progress) {
        if (!initFlag) {
          // Objects are looked up through the skip helper; the loop below still checks each entry
          // for null before loading a clip.
          GameObject[] gameObjects = GameObjectHelper.asGameObjectsSkipNonExisting(event.getGameObjectIds(), battleBoardView.getBattleBoard());
          // SmartCamera feature
          if (FeatureManager.SMARTCAMERA_ENABLED.getValue() && !event.isBackgroundAnimation() && !battleBoardView.isStopSmartCameraUntilOwnTurn()) {
            // if this is not background animation and smart camera is enabled, focus
            // view on game object:
            battleBoardView.focusViewOnGameObjects(gameObjects, false);
          }
          // start playing attack sound clip:
          SoundClip[] soundClips = new SoundClip[gameObjects.length];
          // Each clip is loaded separately, so one failing lookup silences only that attacker.
          for (int i = 0; i < gameObjects.length; i++) {
            if (gameObjects[i] != null) {
              // load sound clip:
              try {
                soundClips[i] = SoundClipFactoryFactory.getInstance().getAttackWeaponSoundClip(gameObjects[i]);
              } catch (Exception e) {
                logger.error("Cannot load attack sound clip for game object [" + gameObjects[i].getType() + "]", e);
              }
            }
          }
          // play attack sound clips for game objects:
          playSoundClips(soundClips);
          initFlag = true;
        }
      }

      @Override
      public String toString() {
        return "Task attack animation";
      }
    };
    // A fixed 300, with no ids and no clip bounds passed to the worker.
    animationWorker.addAnimationTask(animationRunnable, 300, event.isBackgroundAnimation(), null);
  }

  /**
   * Same shape as the attack task, but the clips come from the dispatcher; every slot is the same
   * instance, or the whole array is null if loading failed.
   */
  private static final void scheduleGameObjectNoMissleHitAnimation(final GameObjectAnimationEvent event, //
      final SoundClip[] soundClips, //
      final BattleBoardView battleBoardView) {
    AnimationWorker animationWorker = battleBoardView.getBattleBoardViewAnimationWorker();
    AnimationRunnable animationRunnable = new AnimationRunnable() {

      private static final long serialVersionUID = 1L;
      private boolean           initFlag         = false;

      @Override
      public void updateAnimationProgress(double progress) {
        if (!initFlag) {
          GameObject[] gameObjects = GameObjectHelper.asGameObjectsSkipNonExisting(event.getGameObjectIds(), battleBoardView.getBattleBoard());
          // SmartCamera feature
          if (FeatureManager.SMARTCAMERA_ENABLED.getValue() && !event.isBackgroundAnimation() && !battleBoardView.isStopSmartCameraUntilOwnTurn()) {
            // if this is not background animation and smart camera is enabled, focus
            // view on game object:
            battleBoardView.focusViewOnGameObjects(gameObjects, false);
          }
          // start playing hit sound clip:
          playSoundClips(soundClips);
          initFlag = true;
        }
      }

      @Override
      public String toString() {
        return "Task no missle hit animation";
      }
    };
    animationWorker.addAnimationTask(animationRunnable, 300, event.isBackgroundAnimation(), null);
  }

  /**
   * Turns one object from the event's start angle to its end angle, both normalised first. An
   * event whose normalised angles are equal schedules nothing and plays nothing.
   */
  private static final void scheduleGameObjectRotationAnimation(final RotationGameObjectAnimationEvent event, //
      final SoundClip soundClip, //
      final BattleBoardView battleBoardView) {
    AnimationWorker animationWorker = battleBoardView.getBattleBoardViewAnimationWorker();
    final long gameObjectId = event.getGameObjectIds()[0];
    final double startRadians = GeometryHelper.normalizeRotationRadians(event.getStartRadians());
    final double endRadians = GeometryHelper.normalizeRotationRadians(event.getEndRadians());
    if (startRadians == endRadians) {
      // no turning required:
      return;
    }
    // The difference from the helper is applied in proportion to progress, and the duration below
    // uses its absolute value.
    double distance = GeometryHelper.getRadiansDifference(startRadians, endRadians);
    AnimationRunnable animationRunnable = new AnimationRunnable() {

      private static final long serialVersionUID = 1L;
      private boolean           initFlag         = false;

      @Override
      public void updateAnimationProgress(double progress) {
        if (!initFlag) {
          // no focus for rotation animation
          // start playing sound clip:
          playSoundClip(soundClip);
          initFlag = true;
        }
        try {
          GameObject updatableGameObject = battleBoardView.getBattleBoard().getGameObject(gameObjectId);
          // At progress 0.5 the object sits at the start angle plus half the difference. A missing
          // object makes the update do nothing.
          updatableGameObject.setRotationRadians(startRadians + distance * progress);
        } catch (UnknownGameObjectException e) {
          // ignore
        }
      }

      @Override
      public String toString() {
        return "Task rotate game object animation";
      }
    };
    // 100 per radian plus 90: a quarter turn of about 1.571 radians gives 157 + 90 = 247 after the
    // int cast.
    animationWorker.addAnimationTask(animationRunnable, (int) (FastMath.abs(distance) * 100) + 90, event.isBackgroundAnimation(), new long[] { gameObjectId }, new GameObjectsDynamicClipBounds(battleBoardView.getBattleBoard(), battleBoardView, gameObjectId));
  }

    /**
     * Draws a ray between two objects and, when the target was hit, a hit effect on the target.
     * Both paintables are created at scheduling time and added at the first update. Camera focus
     * goes to the target, not the source.
     */
    private static final void scheduleRayAnimation(final GameObjectAnimationEvent event, final long sourceGameObjectId, final long targetGameObjectId,
            final boolean targetHit, final Color rayColor, final long duration, final SoundClip raySoundClip, final BattleBoardView battleBoardView) {

        // get our animation worker
        final AnimationWorker animationWorker = battleBoardView.getBattleBoardViewAnimationWorker();

        // create animation(s) with sound clips
        final Paintable paintableRay = new PaintableGameObjectRay(sourceGameObjectId, targetGameObjectId, rayColor, battleBoardView);
        // Null when there was no hit, and every later use checks for that. Both ids go to the
        // worker, while the clip bounds follow the ray paintable only.
        final Paintable paintableHit = targetHit ? new PaintableGameObjectHit(targetGameObjectId, battleBoardView) : null;

        // schedule our task
        animationWorker.addAnimationTask(new AnimationRunnable() {

            private static final long serialVersionUID = 1L;

            // check flag
            private boolean initFlag = false;

            @Override
            public void updateAnimationProgress(final double progress) {

                // check init flag
                if (!initFlag) {

                    // Focus needs all three nested conditions: smart camera enabled, a foreground
                    // task, and a camera not held until the player's own turn.
                    if (FeatureManager.SMARTCAMERA_ENABLED.getValue()) {

                        // if not background animation
                        if (!event.isBackgroundAnimation()) {
                            
                            // focus on target game object (if stop smart camera until own turn is disabled)
                            if (!battleBoardView.isStopSmartCameraUntilOwnTurn()) {
                                battleBoardView.focusViewOnGameObjects(GameObjectHelper.asGameObjectsSkipNonExisting(new long[] { targetGameObjectId },
                                        battleBoardView.getBattleBoard()), false);
                            }
                        }
                    }

                    // play pain sound if target is hit
                    if (targetHit) {
                        SoundClip painSoundClip = null;
                        try {
                            // The target's pain sound plays only on a hit and only if the target
                            // is still on the board. A missing target skips it silently, and the
                            // ray sound below still plays.
                            painSoundClip = loadGameObjectPainSoundClipNoException(battleBoardView.getBattleBoard().getGameObject(targetGameObjectId));
                            // play
                            playSoundClip(painSoundClip);
                        } catch (final UnknownGameObjectException e) {
                            // silently eat there's nothing we can do
                        }
                    }

                    // play sound clip
                    playSoundClip(raySoundClip);

                    // add paintables to battle board view
                    battleBoardView.addPaintableObjects(new Paintable[] { paintableRay });
                    // Ray and hit are added in separate calls, so a null hit is never handed to
                    // the view.
                    if (paintableHit != null) {
                        battleBoardView.addPaintableObjects(new Paintable[] { paintableHit });
                    }

                    // set flag to true
                    initFlag = true;
                }

                // update ray
                paintableRay.setProgress(progress);
                // Both paintables follow the same progress, so the hit effect runs for the ray's
                // whole duration.
                if (paintableHit != null) {
                    paintableHit.setProgress(progress);
                }
            }

            @Override
            public String toString() {
                return "Task ray game object animation";
            }
        }, duration, event.isBackgroundAnimation(), new long[] { sourceGameObjectId, targetGameObjectId }, new PaintableDynamicClipBounds(paintableRay));
    }

    /**
     * Wraps a single clip in an array; a null clip is allowed and plays nothing.
     */
    private static final void playSoundClip(final SoundClip soundClip) {
        playSoundClips(new SoundClip[] { soundClip });
    }

    /**
     * Both a null array and null entries are skipped, which lets the loaders return null on
     * failure. Clips are started in array order within the same call.
     */
    private static final void playSoundClips(final SoundClip[] soundClips) {
        if (soundClips != null) {
            for (final SoundClip soundClip : soundClips) {
                if (soundClip != null) {
                    soundClip.play();
                }
            }
        }
    }

    /**
     * Shows an attribute icon paintable over each target. Unlike the sprite method, the paintables
     * are created up front for every id, whether or not the object still exists. Each paintable is
     * given the id, the skip-dead flag, the type and the centre flag.
     */
    private static final void scheduleAttributeAnimation(final GameObjectAnimationEvent event, final String attributeType, final boolean paintOnCenter,
            final long duration, final boolean focusCameraOnGameObjects, final boolean forceFocusView, final boolean skipDead,
            final SoundClip[] soundClips, final BattleBoardView battleBoardView) {

        // get our animation worker
        final AnimationWorker animationWorker = battleBoardView.getBattleBoardViewAnimationWorker();

        // get array
        final long[] gameObjectIds = event.getGameObjectIds();
        // An empty id list schedules nothing and plays no sound.
        if (gameObjectIds.length == 0) {
            return;
        }

        // create animation(s) with sound clips
        final Paintable[] paintableAttributes = new Paintable[gameObjectIds.length];
        // Every id gets an icon, so the paintable array always has the same length and order as
        // the ids.
        for (int i = 0; i < gameObjectIds.length; i++) {
            paintableAttributes[i] = new PaintableGameObjectAttributeIcon(gameObjectIds[i], skipDead, attributeType, paintOnCenter, battleBoardView);
        }

        // schedule our task
        animationWorker.addAnimationTask(new AnimationRunnable() {

            private static final long serialVersionUID = 1L;

            // check flag
            private boolean initFlag = false;

            @Override
            public void updateAnimationProgress(final double progress) {

                // check init flag
                if (!initFlag) {

                    // check for smart camera
                    if (!event.isBackgroundAnimation() && FeatureManager.SMARTCAMERA_ENABLED.getValue()
                            && (forceFocusView || (focusCameraOnGameObjects && !battleBoardView.isStopSmartCameraUntilOwnTurn()))) {
                        // Focus needs a foreground task and the smart camera on. Beyond that it is
                        // either forced by the caller, or allowed by the focus flag while the
                        // camera is not held until the player's own turn. Forcing overrides only
                        // that hold.
                        battleBoardView.focusViewOnGameObjects(
                                GameObjectHelper.asGameObjectsSkipNonExisting(gameObjectIds, battleBoardView.getBattleBoard()), false);
                    }

                    // play sound if applicable
                    playSoundClips(soundClips);

                    // add paintables to battle board view
                    battleBoardView.addPaintableObjects(paintableAttributes);

                    initFlag = true;
                }

                // update attributes
                for (final Paintable paintable : paintableAttributes) {
                    // Every icon is advanced with the same progress; there is no per-target
                    // timing.
                    paintable.setProgress(progress);
                }
            }

            @Override
            public String toString() {
                return "Task attribute [" + attributeType + "] animation";
            }
        }, duration, event.isBackgroundAnimation(), gameObjectIds, new PaintableDynamicClipBounds(paintableAttributes, 2));
    }

    /**
     * Paints a hit effect for targets whose visual flag is set and plays pain sounds for those
     * whose sound flag is set. Both flag arrays are read at the same indexes as the id list, so
     * they must be at least as long as it.
     */
    private static final void scheduleGameObjectHitAnimation(final HitGameObjectAnimationEvent event, final BattleBoardView battleBoardView) {

        // get our animation worker
        final AnimationWorker animationWorker = battleBoardView.getBattleBoardViewAnimationWorker();

        // get array
        final long[] gameObjectIds = event.getGameObjectIds();
        if (gameObjectIds.length == 0) {
            return;
        }

        // create animation(s) with sound clips
        final boolean[] playHitAnimations = event.getPlayHitAnimations();
        final Paintable[] paintableHitsTmp = new Paintable[gameObjectIds.length];
        for (int i = 0; i < gameObjectIds.length; i++) {
            // Targets without a visual leave a null slot, and removeNulls then compacts the array.
            // The painted array can therefore be shorter than the id list and stops matching its
            // indexes. If no target wants a visual, the task still runs for its sounds.
            if (playHitAnimations[i]) {
                paintableHitsTmp[i] = new PaintableGameObjectHit(gameObjectIds[i], battleBoardView);
            }
        }
        // remove remaining nulls in the array
        final Paintable[] paintableHits = ArrayHelper.removeNulls(paintableHitsTmp);

        // schedule our task
        animationWorker.addAnimationTask(new AnimationRunnable() {

            private static final long serialVersionUID = 1L;

            // check flag
            private boolean initFlag = false;

            @Override
            public void updateAnimationProgress(final double progress) {

                // check init flag
                if (!initFlag) {

                    // get game objects
                    final GameObject[] gameObjects = GameObjectHelper.asGameObjectsSkipNonExisting(event.getGameObjectIds(),
                            battleBoardView.getBattleBoard());

                    // The focus list is the set of objects looked up at the first update, so
                    // targets already gone are not focused.
                    if (FeatureManager.SMARTCAMERA_ENABLED.getValue()) {

                        // if not background animation
                        if (!event.isBackgroundAnimation()) {

                            // focus on game objects (if stop smart camera until own turn is disabled)
                            if (!battleBoardView.isStopSmartCameraUntilOwnTurn()) {
                                battleBoardView.focusViewOnGameObjects(gameObjects, false);
                            }
                        }
                    }

                    // prepare sound clips
                    final boolean[] playHitSounds = event.getPlayHitSounds();
                    final SoundClip[] soundClips = new SoundClip[gameObjects.length];

                    // for each game object
                    for (int i = 0; i < gameObjects.length; i++) {
                        // A sound is loaded only for an object that was found and whose flag is
                        // set; the flag is read at the object's index.
                        if ((gameObjects[i] != null) && playHitSounds[i]) {
                            soundClips[i] = loadGameObjectPainSoundClipNoException(gameObjects[i]);
                        }
                    }
                    // play all sound clips
                    playSoundClips(soundClips);

                    // add paintables to battle board view
                    battleBoardView.addPaintableObjects(paintableHits);

                    initFlag = true;
                }

                // update hits
                for (final Paintable paintable : paintableHits) {
                    paintable.setProgress(progress);
                }
            }

            @Override
            public String toString() {
                return "Task hit game object animation";
            }
        }, 700L, event.isBackgroundAnimation(), gameObjectIds, new PaintableDynamicClipBounds(paintableHits, 2));
    }

    /**
     * Floats a white text over each target for the given duration, with paintables made up front
     * for every id.
     */
    private static final void scheduleGameObjectTextAnimation(final GameObjectAnimationEvent event, final String text, final long duration, final SoundClip[] soundClips,
            final BattleBoardView battleBoardView) {

        // get our animation worker
        final AnimationWorker animationWorker = battleBoardView.getBattleBoardViewAnimationWorker();

        // get array
        final long[] gameObjectIds = event.getGameObjectIds();
        if (gameObjectIds.length == 0) {
            return;
        }

        // create animation(s) with sound clips
        final Paintable[] paintableTexts = new Paintable[gameObjectIds.length];
        for (int i = 0; i < gameObjectIds.length; i++) {
            // One text paintable per id, so the word appears once over each target.
            paintableTexts[i] = new PaintableGameObjectText(gameObjectIds[i], text, Color.WHITE, battleBoardView);
        }

        // schedule our task
        animationWorker.addAnimationTask(new AnimationRunnable() {

            private static final long serialVersionUID = 1L;

            // check flag
            private boolean initFlag = false;

            @Override
            public void updateAnimationProgress(double progress) {

                // check init flag
                if (!initFlag) {

                    // check if smart camera active
                    if (FeatureManager.SMARTCAMERA_ENABLED.getValue()) {

                        // if not background animation
                        if (!event.isBackgroundAnimation()) {
                            
                            // focus on game objects (if stop smart camera until own turn is disabled)
                            if (!battleBoardView.isStopSmartCameraUntilOwnTurn()) {
                                battleBoardView
                                        .focusViewOnGameObjects(
                                                GameObjectHelper.asGameObjectsSkipNonExisting(event.getGameObjectIds(), battleBoardView.getBattleBoard()),
                                                false);
                            }
                        }
                    }

                    // play sound clips
                    playSoundClips(soundClips);

                    // add paintables to battle board view
                    battleBoardView.addPaintableObjects(paintableTexts);

                    // set flag to true
                    initFlag = true;
                }

                // update texts
                for (final Paintable paintable : paintableTexts) {
                    paintable.setProgress(progress);
                }
            }

            @Override
            public String toString() {
                return "Task text [" + text + "] game object animation";
            }
        }, duration, event.isBackgroundAnimation(), gameObjectIds, new PaintableDynamicClipBounds(paintableTexts, 2));

    }

    /**
     * Shows a white Miss text over each defender and plays defence weapon sounds where the event's
     * sound flags ask for them. The event is cast to DefenceGameObjectAnimationEvent inside the
     * task, so only that event type can be passed here; it is the only type the dispatcher sends.
     */
    private static final void scheduleGameObjectDefenceAnimation(final GameObjectAnimationEvent event, final BattleBoardView battleBoardView) {

        // get our animation worker
        final AnimationWorker animationWorker = battleBoardView.getBattleBoardViewAnimationWorker();

        // get array
        final long[] gameObjectIds = event.getGameObjectIds();
        if (gameObjectIds.length == 0) {
            return;
        }

        // create animation(s) with sound clips
        final Paintable[] paintableTexts = new Paintable[gameObjectIds.length];
        for (int i = 0; i < gameObjectIds.length; i++) {
            paintableTexts[i] = new PaintableGameObjectText(gameObjectIds[i], "Miss", Color.WHITE, battleBoardView);
        }

        // schedule our task
        animationWorker.addAnimationTask(new AnimationRunnable() {

            private static final long serialVersionUID = 1L;

            // check flag
            private boolean initFlag = false;

            @Override
            public void updateAnimationProgress(double progress) {

                // check init flag
                if (!initFlag) {

                    // get array
                    final GameObject[] gameObjects = GameObjectHelper.asGameObjectsSkipNonExisting(event.getGameObjectIds(),
                            battleBoardView.getBattleBoard());

                    if (FeatureManager.SMARTCAMERA_ENABLED.getValue()) {

                        // if not background animation
                        if (!event.isBackgroundAnimation()) {
                            // if smart camera is not stopped until own turn
                            if (!battleBoardView.isStopSmartCameraUntilOwnTurn()) {
                                // focus on game objects
                                battleBoardView.focusViewOnGameObjects(gameObjects, false);
                            }
                        }
                    }

                    // prepare sound clips
                    final boolean[] playHitSounds = ((DefenceGameObjectAnimationEvent) event).getPlayHitSounds();
                    // The flag array is read at the same index as the looked-up objects, as in the
                    // hit animation.
                    final SoundClip[] soundClips = new SoundClip[gameObjects.length];

                    // for each game object
                    for (int i = 0; i < gameObjects.length; i++) {
                        // A failing clip lookup is logged for that defender and leaves its slot
                        // null.
                        if ((gameObjects[i] != null) && playHitSounds[i]) {
                            try {
                                soundClips[i] = SoundClipFactoryFactory.getInstance().getDefenceWeaponSoundClip(gameObjects[i]);
                            } catch (final Exception e) {
                                logger.error("Cannot load defence sound clip for game object [" + gameObjects[i].getType() + "]", e);
                            }
                        }
                    }
                    // play all sound clips
                    playSoundClips(soundClips);

                    // add paintables to battle board view
                    battleBoardView.addPaintableObjects(paintableTexts);

                    // set flag to true
                    initFlag = true;
                }

                // update texts
                for (final Paintable paintable : paintableTexts) {
                    paintable.setProgress(progress);
                }
            }

            @Override
            public String toString() {
                return "Task game object Defence animation";
            }
        }, 700L, event.isBackgroundAnimation(), gameObjectIds, new PaintableDynamicClipBounds(paintableTexts, 2));
    }

    /**
     * Fades the game objects' own sprites, with no extra paintable. The fade code picks the curve,
     * and codes not listed leave alpha unchanged.
     */
    private static final void scheduleGameObjectFadeAnimation(final GameObjectAnimationEvent event, final int fadeType, final long duration,
            final boolean forceFocusCameraOnGameObjects, final SoundClip[] soundClips, final BattleBoardView battleBoardView) {

        // get our animation worker
        final AnimationWorker animationWorker = battleBoardView.getBattleBoardViewAnimationWorker();

        // get array
        final long[] gameObjectIds = event.getGameObjectIds();
        if (gameObjectIds.length == 0) {
            return;
        }

        // schedule our task
        animationWorker.addAnimationTask(new AnimationRunnable() {

            private static final long serialVersionUID = 1L;

            // check flag
            private boolean initFlag = false;

            @Override
            public void updateAnimationProgress(double progress) {

                // check init flag
                if (!initFlag) {

                    if (FeatureManager.SMARTCAMERA_ENABLED.getValue()) {

                        // check for smart camera
                        if (!event.isBackgroundAnimation() && (forceFocusCameraOnGameObjects || !battleBoardView.isStopSmartCameraUntilOwnTurn())) {
                            // Forced focus bypasses only the hold-until-own-turn setting; a
                            // background task or a disabled smart camera still prevents focusing.
                            battleBoardView
                                    .focusViewOnGameObjects(
                                            GameObjectHelper.asGameObjectsSkipNonExisting(event.getGameObjectIds(), battleBoardView.getBattleBoard()),
                                            false);
                        }
                    }

                    // play sound if applicable
                    playSoundClips(soundClips);

                    // initialized!
                    initFlag = true;
                }

                // get game objects
                for (final long gameObjectId : gameObjectIds) {

                    // get game object
                    try {

                        // get game object
                        final GameObject gameObject = battleBoardView.getBattleBoard().getGameObject(gameObjectId);

                        // check fade type
                        switch (fadeType) {
                            // The default case placed first does not affect matching; it only
                            // makes unknown codes do nothing.
                            default:
                                break;

                            // fade in linear
                            case FADE_IN:
                                // Each object is fetched on every update, and objects removed
                                // mid-fade are skipped without logging.
                                gameObject.setSpriteAlpha((float) progress);
                                break;

                            // fade out linear
                            case FADE_OUT:
                                gameObject.setSpriteAlpha((float) (1.0d - progress));
                                break;

                            // fade in part linear
                            case FADE_IN_INVISIBILITY:
                                // Starts at 0.4 rather than 0. (about 0.4 + p) / 1.4 is clamped to
                                // [0.4, 1], so alpha stays at 0.4 until p reaches about 0.16 and
                                // then rises to 1 at p = 1.
                                gameObject.setSpriteAlpha(FastMath.min(1f, FastMath.max(0.4f, (float) (0.4000000059604645d + progress) / 1.4f)));
                                // warn if the game object has an active Invisibility while fading
                                if (logger.isDebugEnabled() && gameObject.hasActiveAttribute(Invisibility.TYPE, true)) {
                                    logger.warn("When fading out game object should not have Invisibility");
                                }
                                break;

                            // fade out part linear
                            case FADE_OUT_INVISIBILITY:
                                // Ends at 0.4 rather than 0: 1 − 0.6p goes from 1 at p = 0 to 0.4
                                // at p = 1, and the clamp keeps it within [0.4, 1].
                                gameObject.setSpriteAlpha(FastMath.min(1f, FastMath.max(0.4f, (float) (1.0d - progress * 0.6000000238418579d))));
                                // warn if the game object has an active Invisibility while fading
                                if (logger.isDebugEnabled() && gameObject.hasActiveAttribute(Invisibility.TYPE, true)) {
                                    logger.warn("When fading out game object should not have Invisibility");
                                }
                                break;

                            // fade in/out sine wave linear
                            case FADE_OSCILLATION_HIGH:
                                // Below p = 1 the alpha runs through three sine cycles; the final
                                // update restores full alpha, so the object ends fully visible.
                                if (progress < 1.0d) {
        
                                    // oscillate alpha
                                    gameObject.setSpriteAlpha((float) (FastMath.sin(FastMath.PI * progress * 6d) / 2d + 0.5d));
                                } else {
                                    // set alpha to 1
                                    gameObject.setSpriteAlpha(1f);
                                }
        
                                break;
        
                            // fade in/out accelerating sine wave
                            case FADE_OSCILLATION_RISING:
                                // The same accelerating curve as the sprite version, with alpha
                                // forced to 1 at the end.
                                if (progress < 1.0d) {
        
                                    // oscillate alpha
                                    gameObject.setSpriteAlpha((float) (FastMath.sin(progress * progress * 50d) / 2d + 0.5d));
                                } else {
                                    // set alpha to 1
                                    gameObject.setSpriteAlpha(1f);
                                }
        
                                break;
                        }
                    } catch (final UnknownGameObjectException e) {
                        // silently eat, there's nothing we can do about it
                    }
                }
            }

            @Override
            public String toString() {
                return "Task fade animation";
            }
        }, duration, event.isBackgroundAnimation(), gameObjectIds, new GameObjectsDynamicClipBounds(battleBoardView.getBattleBoard(), battleBoardView, gameObjectIds));
    }

    /**
     * Fades each dying object out linearly over a fixed 1000 and plays its death sound; nothing is
     * painted besides the object itself.
     */
    private static final void scheduleGameObjectDeathAnimation(final GameObjectAnimationEvent event, final BattleBoardView battleBoardView) {

        // get our animation worker
        final AnimationWorker animationWorker = battleBoardView.getBattleBoardViewAnimationWorker();

        // get array
        final long[] gameObjectIds = event.getGameObjectIds();
        // An empty id list schedules nothing, so no death sound plays either.
        if (gameObjectIds.length == 0) {
            return;
        }

        // schedule our task
        animationWorker.addAnimationTask(new AnimationRunnable() {

            private static final long serialVersionUID = 1L;

            // check flag
            private boolean initFlag = false;

            @Override
            public void updateAnimationProgress(final double progress) {

                // check init flag
                if (!initFlag) {

                    // get array
                    final GameObject[] gameObjects = GameObjectHelper.asGameObjectsSkipNonExisting(event.getGameObjectIds(),
                            battleBoardView.getBattleBoard());

                    if (FeatureManager.SMARTCAMERA_ENABLED.getValue()) {

                        // if not background animation
                        if (!event.isBackgroundAnimation()) {
                            // if smart camera is not stopped until own turn
                            if (!battleBoardView.isStopSmartCameraUntilOwnTurn()) {
                                // focus on game objects
                                battleBoardView.focusViewOnGameObjects(gameObjects, false);
                            }
                        }
                    }

                    // prepare sound clips
                    final SoundClip[] soundClips = new SoundClip[gameObjects.length];

                    // for each game object
                    for (int i = 0; i < gameObjects.length; i++) {
                        if (gameObjects[i] != null) {
                            try {
                                // Death clips come from the factory per object; a failure is
                                // logged and that object stays silent.
                                soundClips[i] = SoundClipFactoryFactory.getInstance().getDeathSoundClip(gameObjects[i]);
                            } catch (final Exception e) {
                                logger.error("Cannot load death sound clip for game object [" + gameObjects[i].getType() + "]", e);
                            }
                        }
                    }
                    // play all sound clips
                    playSoundClips(soundClips);

                    // set to true
                    initFlag = true;
                }

                // update deaths by setting each sprite's alpha
                for (final long gameObjectId : gameObjectIds) {
                    // Sets alpha 1 − p on each id still on the board, so a dead object ends fully
                    // transparent rather than being removed here.
                    try {
                        // get game object
                        final GameObject gameObject = battleBoardView.getBattleBoard().getGameObject(gameObjectId);
                        // set alpha
                        gameObject.setSpriteAlpha((float) (1.0 - progress));
                    } catch (final UnknownGameObjectException e) {
                        // silently eat-there's nothing we can do
                    }
                }
            }

            @Override
            public String toString() {
                return "Task death animation";
            }
        }, 1000L, event.isBackgroundAnimation(), gameObjectIds,
                new GameObjectsDynamicClipBounds(battleBoardView.getBattleBoard(), battleBoardView, gameObjectIds));
    }

	/**
	 * Shows one sprite at fixed board coordinates, attached to no object; used for blasts, auras
	 * and terrain effects. Size, rotation, fade and position are all derived from progress and the
	 * values given here.
	 */
	private static final void scheduleCustomSpriteAtCoordinatesAnimation(
			AnimationEvent event, String spriteFile,
			boolean belowGameObjects, double maxSize, Coordinates coordinates,
			double rotationRadians, int fadeType, int sizeChangeType,
			int positionChangeType, int rotationType,
			boolean rotationDirectionClockwise, long duration,
			SoundClip soundClip, final BattleBoardView battleBoardView) {
		
		AnimationWorker animationWorker = battleBoardView.getBattleBoardViewAnimationWorker();
		// Created at scheduling with the full size and the start angle. Updates overwrite size,
		// angle and alpha only for the codes they know.
		final PaintableEffectSprite paintableEffectSprite = new PaintableEffectSprite(
				spriteFile, maxSize, belowGameObjects, coordinates,
				rotationRadians, battleBoardView);
		// No game object ids are passed to the worker for these sprites, only the duration, the
		// background flag and the sprite's clip bounds.
		animationWorker.addAnimationTask(new AnimationRunnable() {
			private static final long serialVersionUID = 1L;
			private boolean initFlag = false;

			@Override
			public void updateAnimationProgress(double progress) {
				if (!this.initFlag) {
					if (FeatureManager.SMARTCAMERA_ENABLED.getValue() && !event.isBackgroundAnimation() && !battleBoardView.isStopSmartCameraUntilOwnTurn()) {
						// The focus radius is half the sprite size.
						battleBoardView.focusViewOnCoordinates(coordinates, maxSize / 2, false);
					}
					playSoundClip(soundClip);
					battleBoardView
							.addPaintableObjects(new Paintable[] { paintableEffectSprite });
					this.initFlag = true;
				}

				// SIZECHANGE_NONE matches no case, so the sprite keeps maxSize. The other two
				// codes follow the same half-to-full and full-to-third curves as the game-object
				// method.
				switch (sizeChangeType) {
				case SIZECHANGE_INCREASE:
					paintableEffectSprite.setSpriteSize((0.5 + progress / 2)
							* maxSize);
					break;
				case SIZECHANGE_DECREASE:
					paintableEffectSprite.setSpriteSize((1 - progress / 1.5)
							* maxSize);
					break;
				}

				switch (rotationType) {
				case ROTATION_VERY_SLOW:
					paintableEffectSprite
							.setRotationRadians(rotationRadians
									+ (rotationDirectionClockwise ? 1 : -1)
									* progress * 0.75 * Math.PI);
					break;
				case ROTATION_SLOW:
					paintableEffectSprite
							.setRotationRadians(rotationRadians
									+ (rotationDirectionClockwise ? 1 : -1)
									* progress * 1.5 * Math.PI);
					break;
				case ROTATION_FAST:
					paintableEffectSprite
							.setRotationRadians(rotationRadians
									+ (rotationDirectionClockwise ? 1 : -1)
									* progress * 4.0 * Math.PI);
					break;
				case ROTATION_RANDOM_PER_CYCLE:
					// The same hash-and-cycle scheme as the game-object method with a different
					// multiplier; the absolute value keeps the angle in [0, 2π).
					paintableEffectSprite.setRotationRadians(FastMath
							.abs(81233173l * hashCode() * getAnimationCycle()
									% 10000L / 10000.0) * 2 * Math.PI);
					break;
				case ROTATION_RANDOM:
					paintableEffectSprite.setRotationRadians(random
							.nextDouble() * 2 * Math.PI);
					break;
				}

				switch (fadeType) {
				case FADE_IN:
					paintableEffectSprite.setAlpha((float) progress);
					break;
				case FADE_OUT:
					paintableEffectSprite.setAlpha((float) (1 - progress));
					break;
				case FADE_BLINK_LOW:
					paintableEffectSprite.setAlpha(FastMath.max((float) FastMath
							.sin(Math.PI * progress) - 0.15f, 0f));
					break;
				case FADE_BLINK_HIGH:
					paintableEffectSprite.setAlpha(FastMath.min((float) FastMath
							.sin(Math.PI * progress) + 0.15f, 1f));
					break;
				case FADE_BLINK_VERY_HIGH:
					paintableEffectSprite.setAlpha(FastMath.min(1.5f
							* (float) FastMath.sin(Math.PI * progress) + 0.3f,
							1f));
					break;
				case FADE_BLINK_RANDOM_HIGH_PER_CYCLE:
					// Flicker with a floor of 0.7: the hash-and-cycle part contributes less than
					// 0.3 here, so alpha at the ends lies in [0.7, 1).
					paintableEffectSprite.setAlpha(FastMath.min((float) FastMath
							.sin(Math.PI * progress)
							+ 0.7f
							+ 0.3f
							* FastMath.abs(34523173l * hashCode()
									* getAnimationCycle() % 100 / 100.0f), 1f));
					break;
				case FADE_OSCILLATION_HIGH:
					paintableEffectSprite.setAlpha((float) (FastMath
							.sin(Math.PI * progress * 6.0) / 2 + 0.5));
					break;
				case FADE_OSCILLATION_RISING:
					if (progress < 1.0) {
						paintableEffectSprite.setAlpha((float) (FastMath
								.sin(progress * progress * 50.0) / 2 + 0.5));
					} else {
						paintableEffectSprite.setAlpha(1f);
					}
					break;
				}

				// Every position code adds its offset to the fixed original coordinates, so the
				// sprite wanders around that point without drifting away from it.
				switch (positionChangeType) {
				case POSITIONCHANGE_RANDOM_CLOSE:
					// Random close: each axis moves by a value in [-0.5, 0.5) from the shared
					// Random, redrawn on every update.
					Coordinates newCoordinates = new Coordinates(
							coordinates.x + 1.0 * (random.nextDouble() - 0.5),
							coordinates.y + 1.0 * (random.nextDouble() - 0.5));
					paintableEffectSprite.setCoordinates(newCoordinates);
					break;
				case POSITIONCHANGE_RANDOM_CLOSE_PER_CYCLE:
					// Per-cycle close: each axis gets (multiplier × hash × cycle mod 10000) /
					// 10000, a value in (-1,1) with no absolute value, so the offset can go either
					// way. The two axes use different multipliers.
					newCoordinates = new Coordinates(
							coordinates.x + 1.0
									* (35343173l * hashCode()
											* getAnimationCycle() % 10000L)
									/ 10000.0, coordinates.y + 1.0
									* (12354271l * hashCode()
											* getAnimationCycle() % 10000L)
									/ 10000.0);
					paintableEffectSprite.setCoordinates(newCoordinates);
					break;
				case POSITIONCHANGE_RANDOM_FAR_PER_CYCLE:
					// Per-cycle far: the same scheme scaled by 4, so the offsets lie in (-4,4) on
					// each axis.
					newCoordinates = new Coordinates(
							coordinates.x + 4.0
									* (1233173l * hashCode()
											* getAnimationCycle() % 10000L)
									/ 10000.0, coordinates.y + 4.0
									* (5331717l * hashCode()
											* getAnimationCycle() % 10000L)
									/ 10000.0);
					paintableEffectSprite.setCoordinates(newCoordinates);
					break;
				}

				// Raw progress is passed last, after this update's geometry and alpha are set.
				paintableEffectSprite.setProgress(progress);
			}

			@Override
			public String toString() {
				return "Task custom sprite cloud blast animation ["
						+ spriteFile + "]";
			}

		}, duration, event.isBackgroundAnimation(), null, new PaintableDynamicClipBounds(paintableEffectSprite));
	}

	/**
	 * Flies one sprite in a straight line from the event's start to its end coordinates. Flight
	 * time is the per-unit value times the distance, and the sprite size moves linearly between
	 * the event's start and end size factors.
	 */
	private static final void scheduleMissleAnimation(
			MissleAnimationEvent event, String spriteType, double spriteSize,
			int rotationType, int fadeType, double missleSpeed,
			SoundClip soundClip, final BattleBoardView battleBoardView) {
		AnimationWorker animationWorker = battleBoardView.getBattleBoardViewAnimationWorker();
		final Coordinates startCoordinates = event.getStartCoordinates();
		final Coordinates endCoordinates = event.getEndCoordinates();
		final double startSpriteSizeFactor = event.getStartSizeFactor();
		final double endSpriteSizeFactor = event.getEndSizeFactor();
		// The sprite points along the flight line at the start; rotation codes add their turning
		// on top of that heading.
		final double initRadians = startCoordinates
				.getRotationRadiansTo(endCoordinates);
		// One spin direction is drawn per missile at scheduling.
		final boolean clockDirection = random.nextBoolean();
		final PaintableEffectSprite paintableEffectSprite = new PaintableEffectSprite(
				spriteType, spriteSize * startSpriteSizeFactor, false,
				startCoordinates, initRadians, battleBoardView);
		// For example, 70 per unit over 4 units gives 280. The value is cast to int when passed to
		// the worker, so 282.8 becomes 282, and a zero distance gives a zero-length task.
		double animationTime = missleSpeed
				* startCoordinates.distance2DTo(endCoordinates);
		animationWorker.addAnimationTask(new AnimationRunnable() {
			private static final long serialVersionUID = 1L;
			private boolean initFlag = false;

			@Override
			public void updateAnimationProgress(double progress) {
				if (!this.initFlag) {
					if (FeatureManager.SMARTCAMERA_ENABLED.getValue() && !event.isBackgroundAnimation() && !battleBoardView.isStopSmartCameraUntilOwnTurn()) {
						// The camera goes to where the missile lands, with the sprite size as the
						// radius, not to where it is thrown from.
						battleBoardView.focusViewOnCoordinates(endCoordinates, spriteSize, false);
					}
					playSoundClip(soundClip);
					battleBoardView
							.addPaintableObjects(new Paintable[] { paintableEffectSprite });
					this.initFlag = true;
				}

				// The same linear interpolation as object moves: halfway between (0,0) and (6,0)
				// is (3,0).
				Coordinates coordinates = new Coordinates(startCoordinates.x
						+ (endCoordinates.x - startCoordinates.x) * progress,
						startCoordinates.y
								+ (endCoordinates.y - startCoordinates.y)
								* progress);
				paintableEffectSprite.setCoordinates(coordinates);
				// The size factor blends start and end: a start of 1, an end of 2 and a size of
				// 1.5 give 1.5 × 1.5 = 2.25 at p = 0.5.
				double spriteSizeFactor = (1 - progress)
						* startSpriteSizeFactor + progress * endSpriteSizeFactor;
				paintableEffectSprite.setSpriteSize(spriteSize * spriteSizeFactor);

				switch (rotationType) {
				case ROTATION_VERY_SLOW:
					paintableEffectSprite
							.setRotationRadians(initRadians
									+ (clockDirection ? 1 : -1) * progress
									* 0.75 * Math.PI);
					break;
				case ROTATION_SLOW:
					paintableEffectSprite
							.setRotationRadians(initRadians
									+ (clockDirection ? 1 : -1) * progress
									* 1.5 * Math.PI);
					break;
				case ROTATION_FAST:
					paintableEffectSprite
							.setRotationRadians(initRadians
									+ (clockDirection ? 1 : -1) * progress
									* 4.0 * Math.PI);
					break;
				case ROTATION_RANDOM_PER_CYCLE:
					// Per-cycle angle with its own multiplier, kept in [0, 2π) by the absolute
					// value.
					paintableEffectSprite.setRotationRadians(FastMath
							.abs(45323173l * hashCode() * getAnimationCycle()
									% 10000L / 10000.0) * 2 * Math.PI);
					break;
				case ROTATION_RANDOM:
					paintableEffectSprite.setRotationRadians(random
							.nextDouble() * 2 * Math.PI);
					break;
				}

				switch (fadeType) {
				case FADE_IN:
					paintableEffectSprite.setAlpha((float) progress);
					break;
				case FADE_OUT:
					paintableEffectSprite.setAlpha((float) (1 - progress));
					break;
				case FADE_BLINK_LOW:
					paintableEffectSprite.setAlpha(FastMath.max((float) FastMath
							.sin(Math.PI * progress) - 0.15f, 0f));
					break;
				case FADE_BLINK_HIGH:
					paintableEffectSprite.setAlpha(FastMath.min((float) FastMath
							.sin(Math.PI * progress) + 0.15f, 1f));
					break;
				case FADE_BLINK_VERY_HIGH:
					paintableEffectSprite.setAlpha(FastMath.min(1.5f
							* (float) FastMath.sin(Math.PI * progress) + 0.3f,
							1f));
					break;
				case FADE_BLINK_RANDOM_HIGH_PER_CYCLE:
					// The same 0.7-floor flicker as the coordinates method.
					paintableEffectSprite.setAlpha(FastMath.min((float) FastMath
							.sin(Math.PI * progress)
							+ 0.7f
							+ 0.3f
							* FastMath.abs(34523173l * hashCode()
									* getAnimationCycle() % 100 / 100.0f), 1f));
					break;
				case FADE_OSCILLATION_HIGH:
					paintableEffectSprite.setAlpha((float) (FastMath
							.sin(Math.PI * progress * 6.0) / 2 + 0.5));
					break;
				case FADE_OSCILLATION_RISING:
					if (progress < 1.0) {
						paintableEffectSprite.setAlpha((float) (FastMath
								.sin(progress * progress * 50.0) / 2 + 0.5));
					} else {
						paintableEffectSprite.setAlpha(1f);
					}
					break;
				}

				paintableEffectSprite.setProgress(progress);
			}

			@Override
			public String toString() {
				return "Task missle animation for [" + spriteType + "]";
			}

		}, (int) animationTime, event.isBackgroundAnimation(), null, new ClipBounds() {
			private static final long serialVersionUID = 1L;

			@Override
			public Rectangle[] getClipBounds() {
				// The clip area is the sprite's rectangle at the start merged with its rectangle
				// at the end, covering the straight flight path.
				Rectangle clipRectangle = paintableEffectSprite.getClipBounds(startCoordinates);
				clipRectangle.add(paintableEffectSprite.getClipBounds(endCoordinates));
				return new Rectangle[] { clipRectangle };
			}
		});
	}

	/**
	 * Shakes the camera around the view position found at the first update and plays the clip
	 * once. It is always a foreground task and names no game objects.
	 */
	private static final void scheduleScreenShakeAnimation(long duration,
			SoundClip soundClip, final BattleBoardView battleBoardView) {
		
		AnimationWorker animationWorker = battleBoardView.getBattleBoardViewAnimationWorker();
		animationWorker.addAnimationTask(new AnimationRunnable() {
			private static final long serialVersionUID = 1L;
			private boolean initFlag = false;
			private Coordinates initCoordinates = null;

			@Override
			public void updateAnimationProgress(double progress) {
				if (!this.initFlag) {
					playSoundClip(soundClip);
					// The centre is captured at the first update, not at scheduling, so it
					// reflects the view at the moment the shake starts.
					this.initCoordinates = battleBoardView
							.getViewCoordinates();
					this.initFlag = true;
				}

				// Shake strength follows the low blink curve scaled by 0.75: zero at the ends and
				// a peak of 0.75 × 0.85 ≈ 0.64 at p = 0.5. Each axis then moves by a random value
				// of up to half that either way.
				double multipler = 0.75 * FastMath.max(FastMath
						.sin(Math.PI * progress) - 0.15, 0);
				Coordinates coordinates = this.initCoordinates.add(multipler
						* (random.nextDouble() - 0.5), multipler
						* (random.nextDouble() - 0.5));
				// The view is refocused on every update; once the strength drops to 0 at the end,
				// the view lands back on the captured centre.
				battleBoardView.focusViewOnCoordinates(coordinates, 0.1, true);
			}

			@Override
			public String toString() {
				return "Screen shake";
			}

		}, duration, false, null);
	}

	/**
	 * A zero-length foreground task that adds the message to the view's turn log when the worker
	 * runs it.
	 */
	private static final void scheduleTurnLogTextAnimation(final String turnLog,
			final BattleBoardView battleBoardView) {
		AnimationWorker animationWorker = battleBoardView.getBattleBoardViewAnimationWorker();
		animationWorker.addAnimationTask(new AnimationRunnable() {
			private static final long serialVersionUID = 1L;

			@Override
			public void updateAnimationProgress(double progress) {
				battleBoardView.addTurnLog(turnLog);
			}

			@Override
			public String toString() {
				return "Task turn-log [" + turnLog + "] animation";
			}
		}, 0l, false, null);
	}

	/**
	 * Hands a conversation to the view. With stopAnimations set, the task gets a very long
	 * duration so it stays active, and the view's end callback later shortens it to zero.
	 * Otherwise the task has zero length.
	 */
	private static final void scheduleConversationAnimation(final long suggestedGameObjectId,
			final ConversationObject[] conversations, 
			final boolean stopAnimations,
			final BattleBoardView battleBoardView) {
		AnimationWorker animationWorker = battleBoardView.getBattleBoardViewAnimationWorker();
		// The task object exists only after addAnimationTask returns, yet the callback created
		// inside the runnable needs it. This holder bridges that gap and is filled right after
		// scheduling.
		final AtomicReference<AnimationTask> animationTaskRef = new AtomicReference<AnimationTask>();
		
		AnimationTask animationTask = animationWorker.addAnimationTask(new AnimationRunnable() {
			private static final long serialVersionUID = 1L;
			private boolean initFlag = false;
			
			@Override
			public void updateAnimationProgress(double progress) {
				if (!this.initFlag) {
					// Set before playConversation, so the conversation is started once even if the
					// update is called again while it runs.
					this.initFlag = true;
					battleBoardView.playConversation(suggestedGameObjectId, conversations, new Runnable() {
						
						@Override
						public void run() {
							if (stopAnimations) {
								// Sleeps 100 ms between checks until the holder is filled, which
								// covers a callback that fires before the scheduling call has
								// returned.
								while (animationTaskRef.get() == null) {
									try {
										Thread.sleep(100);
									} catch (InterruptedException e) {
									}
								}
								// Setting the start time to now with a duration of zero makes the
								// long-running task count as finished.
								animationTaskRef.get().setAnimationStartTime(System.currentTimeMillis());
								animationTaskRef.get().setAnimationDuration(0);
							}
						}
					});
				}
			}

			@Override
			public String toString() {
				return "Task Conversation [" + conversations.length + " (conversations)] animation";
			}
		}, stopAnimations ? Long.MAX_VALUE / 2 : 0l, false, null, new EmptyClipBounds());
		
		// Filled after scheduling; the callback above waits for this before it touches the task.
		animationTaskRef.set(animationTask);
	}

	/**
	 * A zero-length task that shows the hint. toString passes the text through stripLongString
	 * with a limit of 40 for log output.
	 */
	private static final void scheduleHintAnimation(final String text,
			final BattleBoardView battleBoardView) {
		AnimationWorker animationWorker = battleBoardView.getBattleBoardViewAnimationWorker();
		animationWorker.addAnimationTask(new AnimationRunnable() {
			private static final long serialVersionUID = 1L;

			@Override
			public void updateAnimationProgress(double progress) {
				battleBoardView.showHint(text);
			}

			@Override
			public String toString() {
				return "Task Hint [" + StringHelper.stripLongString(text, 40, true) + "] animation";
			}
		}, 0l, false, null);
	}

	/**
	 * A zero-length task that opens the tutorial in the view.
	 */
	private static final void scheduleTutorialAnimation(final BattleBoardView battleBoardView) {
		AnimationWorker animationWorker = battleBoardView.getBattleBoardViewAnimationWorker();
		animationWorker.addAnimationTask(new AnimationRunnable() {
			private static final long serialVersionUID = 1L;

			@Override
			public void updateAnimationProgress(double progress) {
				battleBoardView.showTutorial();
			}

			@Override
			public String toString() {
				return "Task Tutorial animation";
			}
		}, 0l, false, null);
	}

	/**
	 * A zero-length task that passes the listed object types to the view's bestiary.
	 */
	private static final void scheduleBestiaryAnimation(final String[] gameObjectTypes,
			final BattleBoardView battleBoardView) {
		AnimationWorker animationWorker = battleBoardView.getBattleBoardViewAnimationWorker();
		animationWorker.addAnimationTask(new AnimationRunnable() {
			private static final long serialVersionUID = 1L;

			@Override
			public void updateAnimationProgress(double progress) {
				battleBoardView.showBestiary(gameObjectTypes);
			}

			@Override
			public String toString() {
				return "Task Bestiary animation";
			}
		}, 0l, false, null);
	}

	/**
	 * Installs the debug values map on the view, then asks for an immediate repaint so the overlay
	 * is drawn at once.
	 */
	private static final void scheduleShowDebugValuesMapAnimation(
			final ValuesMap valuesMap, 
			final BattleBoardView battleBoardView) {
		AnimationWorker animationWorker = battleBoardView.getBattleBoardViewAnimationWorker();
		animationWorker.addAnimationTask(new AnimationRunnable() {
			private static final long serialVersionUID = 1L;

			@Override
			public void updateAnimationProgress(double progress) {
				battleBoardView.setDebugValuesMap(valuesMap);
				battleBoardView.repaintImmediately();
			}

			@Override
			public String toString() {
				return "Task debug values map [" + valuesMap + "] animation";
			}
		}, 0l, false, null);
	}

	/**
	 * Installs the debug area on the view, then asks for an immediate repaint, the same two steps
	 * as the values map.
	 */
	private static final void scheduleShowDebugAreaAnimation(
			final AreaX debugArea, 
			final BattleBoardView battleBoardView) {
		AnimationWorker animationWorker = battleBoardView.getBattleBoardViewAnimationWorker();
		animationWorker.addAnimationTask(new AnimationRunnable() {
			private static final long serialVersionUID = 1L;

			@Override
			public void updateAnimationProgress(double progress) {
				battleBoardView.setDebugArea(debugArea);
				battleBoardView.repaintImmediately();
			}

			@Override
			public String toString() {
				return "Task debug area [" + debugArea + "] animation";
			}
		}, 0l, false, null);
	}

}
