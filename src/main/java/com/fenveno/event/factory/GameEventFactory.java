/*
 * Creates the engine's event objects for board changes, editor and player dialogs, animations,
 * game flow and follow-up processing, and gives each one a fresh identifier string. Each create
 * method calls getNextEventId exactly once and passes that id as the first constructor argument,
 * followed by its own parameters in declared order. As a result, all events built by one factory
 * instance draw from a single numbering sequence. Overloads that take one game object id or one
 * GameObject wrap it in a one-element array, so the event classes receive arrays whether one
 * object or many is involved. The id counter, seeded by the constructor, is the only state.
 */
package com.fenveno.event.factory;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.IconObject;
import com.fenveno.domain.TerrainEffect;
import com.fenveno.domain.attribute.AcidBlood;
import com.fenveno.domain.attribute.Spikes;
import com.fenveno.domain.attribute.base.GlobalAttribute;
import com.fenveno.domain.attribute.base.PolymorphAttribute;
import com.fenveno.domain.campaign.ConversationObject;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.geometry.TransferableArea;
import com.fenveno.event.ShutdownEngineEvent;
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
import com.fenveno.event.animation.CountdownGameObjectAnimationEvent;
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
import com.fenveno.event.animation.FlameWaveMissleAnimationEvent;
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
import com.fenveno.event.animation.LifePotionGameObjectAnimationEvent;
import com.fenveno.event.animation.LifedrainCloudBlastAnimationEvent;
import com.fenveno.event.animation.LifedrainRayGameObjectAnimationEvent;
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
import com.fenveno.event.animation.WeakenGameObjectAnimationEvent;
import com.fenveno.event.animation.WerewolfBiteGameObjectAnimationEvent;
import com.fenveno.event.battleboard.AddGlobalAttributesBoardEvent;
import com.fenveno.event.battleboard.CreateGameObjectBoardEvent;
import com.fenveno.event.battleboard.DeleteGameObjectBoardEvent;
import com.fenveno.event.battleboard.NewBattleBoardEvent;
import com.fenveno.event.battleboard.ProcessGlobalAttributesBoardEvent;
import com.fenveno.event.battleboard.RecreateTerrainAreaCacheBoardEvent;
import com.fenveno.event.battleboard.RemoveGlobalAttributesBoardEvent;
import com.fenveno.event.battleboard.UpdateGameObjectBoardEvent;
import com.fenveno.event.battleboard.UpdateGameObjectsBoardEvent;
import com.fenveno.event.battleboard.UpdateGameTeamsTurnOrderBoardEvent;
import com.fenveno.event.battleboard.UpdateGlobalAttributesBoardEvent;
import com.fenveno.event.battleboard.UpdateMusicSoundClipNameBoardEvent;
import com.fenveno.event.battleboard.UpdateTerrainAreaBattleBoardEvent;
import com.fenveno.event.battleboard.UpdateTerrainEffectsBoardEvent;
import com.fenveno.event.battleboard.UpdateTerrainFileNameMarkerAndSelectableAreaColorBattleBoardEvent;
import com.fenveno.event.controller.RecreateGameObjectEditorActionEvent;
import com.fenveno.event.controller.SaveGameActionEvent;
import com.fenveno.event.controller.ShutdownControllerActionEvent;
import com.fenveno.event.flow.EndBattleGameFlowEvent;
import com.fenveno.event.flow.NextTurnGameFlowEvent;
import com.fenveno.event.interaction.ChangeGuiStyleInteractionEvent;
import com.fenveno.event.interaction.ConfirmBribeQuestionInteractionEvent;
import com.fenveno.event.interaction.ConfirmEndBattleQuestionInteractionEvent;
import com.fenveno.event.interaction.ConfirmExitBattleQuestionInteractionEvent;
import com.fenveno.event.interaction.ConfirmExitEditorQuestionInteractionEvent;
import com.fenveno.event.interaction.EquipItemsGameObjectInteractionEvent;
import com.fenveno.event.interaction.ExchangeGameObjectInteractionEvent;
import com.fenveno.event.interaction.FocusOnGameObjectInteractionEvent;
import com.fenveno.event.interaction.LoadAIMemoryInteractionEvent;
import com.fenveno.event.interaction.LoadTerrainAreaInputFieldsEditorDialogInteractionEvent;
import com.fenveno.event.interaction.NewBattleBoardInputFieldsEditorDialogInteractionEvent;
import com.fenveno.event.interaction.ParametrizeGameObjectAttributesInputFieldsEditorDialogInteractionEvent;
import com.fenveno.event.interaction.PlayConversationsPlayerMenuOptionInteractionEvent;
import com.fenveno.event.interaction.SaveTerrainImageInteractionEvent;
import com.fenveno.event.interaction.ScaleAndRotateTerrainAreaInputFieldsEditorDialogInteractionEvent;
import com.fenveno.event.interaction.SelectActionCoordinatesAndTargetInteractionEvent;
import com.fenveno.event.interaction.SelectCreateGameObjectEditorMenuOptionInteractionEvent;
import com.fenveno.event.interaction.SelectCreateTerrainEffectEditorMenuOptionInteractionEvent;
import com.fenveno.event.interaction.SelectDeleteTerrainEffectEditorMenuOptionInteractionEvent;
import com.fenveno.event.interaction.SelectEditorMenuOptionInteractionEvent;
import com.fenveno.event.interaction.SelectGameObjectEditorMenuActionEvent;
import com.fenveno.event.interaction.SelectGameObjectPlayerMenuOptionInteractionEvent;
import com.fenveno.event.interaction.SelectMusicSoundClipNameEditorMenuOptionInteractionEvent;
import com.fenveno.event.interaction.SelectPlayerMenuOptionInteractionEvent;
import com.fenveno.event.interaction.ShowDisplayScaleDialogInteractionEvent;
import com.fenveno.event.interaction.ShowInfoGameObjectInteractionEvent;
import com.fenveno.event.interaction.ShowMessageInteractionEvent;
import com.fenveno.event.interaction.ShowOptionsDialogInteractionEvent;
import com.fenveno.event.interaction.ShutdownControllerInteractionEvent;
import com.fenveno.event.interaction.UndoGameObjectActionInteractionEvent;
import com.fenveno.event.interaction.UpdateBattleBoardGlobalAttributesEditorMenuOptionInteractionEvent;
import com.fenveno.event.interaction.UpdateGameObjectAttributesEditorMenuOptionInteractionEvent;
import com.fenveno.event.interaction.UpdateGameObjectParametersInputFieldsEditorDialogInteractionEvent;
import com.fenveno.event.interaction.UpdateGameTeamsTurnOrderInputFieldsEditorDialogInteractionEvent;
import com.fenveno.event.interaction.UpdateMarkerAndSelectableAreaColorEditorDialogInteractionEvent;
import com.fenveno.event.interaction.UpdateTeamIdsInputFieldsEditorDialogInteractionEvent;
import com.fenveno.event.process.AcidBloodGameObjectProcessActionEvent;
import com.fenveno.event.process.CheckBattleOverProcessActionEvent;
import com.fenveno.event.process.MoraleGainAfterKillProcessActionEvent;
import com.fenveno.event.process.MoraleLossAfterDeathProcessActionEvent;
import com.fenveno.event.process.PanickedGameObjectProcessActionEvent;
import com.fenveno.event.process.SoulCaptureProcessActionEvent;
import com.fenveno.event.process.SpikesGameObjectProcessActionEvent;
import com.fenveno.event.process.SummonerGameObjectDeathProcessActionEvent;
import com.fenveno.event.process.TriggerAutoActivableAttributesProcessActionEvent;
import com.fenveno.event.process.UnpassivatedGameObjectProcessActionEvent;
import com.fenveno.event.process.UnpolymorphGameObjectProcessActionEvent;
import com.bric.geom.AreaX;

import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Holds no board, team or game object state. Its methods depend only on their arguments and the
 * shared counter. Ids stay distinct only among events made by the same instance: two instances
 * seeded with the same start value produce identical id strings, so code that needs engine-wide
 * uniqueness has to route all event creation through one shared factory.
 */
public class GameEventFactory {

	/**
	 * Next number to hand out. The initializer value of 1 is overwritten by the constructor before
	 * any method can read it, so the first id issued is always the constructor argument. An
	 * AtomicLong lets concurrent callers each receive a distinct number without extra locking on
	 * the field itself.
	 */
	private AtomicLong _nextEventId = new AtomicLong(1);
	
	/**
	 * Reads the current number, advances the counter by one and prefixes the number with
	 * "Engine-". For example, a factory constructed with 41 returns "Engine-41" on the first call
	 * and "Engine-42" on the second. getAndIncrement is atomic, and the synchronized modifier also
	 * serialises callers on the factory's monitor. After Long.MAX_VALUE the counter wraps to
	 * Long.MIN_VALUE, which gives an id with a minus sign after the prefix. Any create method that
	 * runs consumes a number, even if its event is later discarded.
	 */
	public synchronized String getNextEventId() {
		return "Engine-"+_nextEventId.getAndIncrement();
	}

	/**
	 * Accepts any long, including zero or negative values, without checking it. Passing 0 makes
	 * the first id "Engine-0". The value decides where numbering resumes, so seeding a new factory
	 * with the number a previous one would have issued next continues the same sequence without
	 * repeating ids.
	 */
	public GameEventFactory(long nextEventId) {
		_nextEventId.set(nextEventId);
	}
	
	// ========================================
	// Board events
	// ========================================
	public CreateGameObjectBoardEvent createCreateGameObjectBoardEvent(GameObject[] gameObjects) {
		// Forwards the caller's array reference as it is: this method does not copy it, check it
		// for null or remove duplicate entries. An empty array is accepted and produces an event
		// that lists no game objects. The single-object overload below builds a one-element array
		// and reaches the same constructor.
		return new CreateGameObjectBoardEvent(getNextEventId(), gameObjects);
	}	
	
	public UpdateTerrainEffectsBoardEvent createUpdateTerrainEffectsBoardEvent(TerrainEffect[] terrainEffects) {
		// Passes the whole terrain effect array through unchanged, in the caller's order. Unlike
		// the game object overloads, this method has no single-effect variant, so a caller with
		// one effect has to build the array itself.
		return new UpdateTerrainEffectsBoardEvent(getNextEventId(), terrainEffects);
	}	
	
	public UpdateGlobalAttributesBoardEvent createUpdateGlobalAttributesBoardEvent(GlobalAttribute[] globalAttributes) {
		// Carries the full set of global attributes as one array. Compare the add and remove
		// factories below, which carry one attribute each; this one forwards the caller's array
		// reference with no filtering.
		return new UpdateGlobalAttributesBoardEvent(getNextEventId(), globalAttributes);
	}	
	
	public AddGlobalAttributesBoardEvent createAddGlobalAttributesBoardEvent(GlobalAttribute globalAttribute) {
		// Takes one GlobalAttribute and passes it directly, not wrapped in an array. Its event
		// class therefore takes a single attribute, unlike the game object events, which take
		// arrays even for one object.
		return new AddGlobalAttributesBoardEvent(getNextEventId(), globalAttribute);
	}
	
	public RemoveGlobalAttributesBoardEvent createRemoveGlobalAttributesBoardEvent(GlobalAttribute globalAttribute) {
		// Mirror of the add factory: it forwards a single GlobalAttribute, unwrapped, under a
		// fresh id. Nothing here checks that the attribute is present on the board.
		return new RemoveGlobalAttributesBoardEvent(getNextEventId(), globalAttribute);
	}	
	
	public CreateGameObjectBoardEvent createCreateGameObjectBoardEvent(GameObject gameObject) {
		// Wraps the lone GameObject so the same array-taking constructor serves single and bulk
		// creation. For example, passing object g yields an event holding new GameObject[]{ g }. A
		// null argument becomes a one-element array containing null rather than a null array.
		return new CreateGameObjectBoardEvent(getNextEventId(), new GameObject[]{ gameObject });
	}	
	
	public UpdateGameObjectBoardEvent createUpdateGameObjectBoardEvent(GameObject[] gameObjects) {
		// Bulk form of the update event; the caller's array goes to the constructor unchanged.
		// This creates UpdateGameObjectBoardEvent, which is a different class from the
		// UpdateGameObjectsBoardEvent built by the varargs method further down.
		return new UpdateGameObjectBoardEvent(getNextEventId(), gameObjects);
	}			
	
	public UpdateTerrainFileNameMarkerAndSelectableAreaColorBattleBoardEvent createUpdateMarkerAndSelectableAreaColorBattleBoardEvent(String terrainFileName, String environmentType, String markerColor, String selectableAreaColor) {
		// Forwards four strings in a fixed order: terrainFileName, environmentType, markerColor,
		// selectableAreaColor. The event class name covers the terrain file name as well as the
		// marker and area colours. None of the strings is parsed or validated here, so colour
		// formats are whatever the event's consumer expects.
		return new UpdateTerrainFileNameMarkerAndSelectableAreaColorBattleBoardEvent(getNextEventId(), terrainFileName, environmentType, markerColor, selectableAreaColor);
	}		
	
	public UpdateGameObjectBoardEvent createUpdateGameObjectBoardEvent(GameObject gameObject) {
		// Single-object update, wrapped the same way as creation. A call with object g produces an
		// event holding new GameObject[]{ g } under the next id.
		return new UpdateGameObjectBoardEvent(getNextEventId(), new GameObject[]{ gameObject });
	}

	public UpdateGameObjectsBoardEvent createUpdateGameObjectsBoardEvent(GameObject... gameObjects) {
		// Uses varargs, so callers may pass several objects directly or pass an existing array. A
		// call with no arguments gives the constructor an empty array rather than null. This
		// builds UpdateGameObjectsBoardEvent, which is separate from the
		// UpdateGameObjectBoardEvent made by the two methods above.
		return new UpdateGameObjectsBoardEvent(getNextEventId(), gameObjects);
	}
	
	public DeleteGameObjectBoardEvent createDeleteGameObjectBoardEvent(GameObject[] gameObjects) {
		// Bulk delete; the array reference is forwarded untouched. Removing the objects from the
		// board is left to whatever consumes the event.
		return new DeleteGameObjectBoardEvent(getNextEventId(), gameObjects);
	}	
	
	public DeleteGameObjectBoardEvent createDeleteGameObjectBoardEvent(GameObject gameObject) {
		// Wraps one GameObject for deletion, so the event class only ever receives an array.
		return new DeleteGameObjectBoardEvent(getNextEventId(), new GameObject[]{ gameObject });
	}	
	
	public NewBattleBoardEvent createNewBattleBoardEvent(double width, double height, String originalName, String environmentType, TerrainEffect[] terrainEffects, GlobalAttribute[] globalAttributes, String markerColor, String selectableAreaColor, TransferableArea movementArea, Map<String, TransferableArea> deployAreasMap, String musicSoundClipName, boolean clearGameObject) {
		// Forwards twelve arguments in the same order they are declared. These are the board size,
		// naming and environment strings, the initial terrain effects and global attributes,
		// colours, the movement area, deployment areas keyed by string, the music clip name, and
		// the clearGameObject flag. Width and height are doubles and are not range-checked here,
		// so zero or negative sizes reach the event unchanged. Collections are forwarded by
		// reference.
		return new NewBattleBoardEvent(getNextEventId(), width, height, originalName, environmentType, terrainEffects, globalAttributes, markerColor, selectableAreaColor, movementArea, deployAreasMap, musicSoundClipName, clearGameObject);
	}
	
	// ========================================
	// Controller events
	// ========================================	
	public LoadAIMemoryInteractionEvent createLoadAIMemoryInteractionEvent(String teamId, Map<String, Object> memory) {
		// Carries a team id and a map from string keys to arbitrary objects. The map reference is
		// handed over directly, so the event refers to the same map instance the caller supplied.
		return new LoadAIMemoryInteractionEvent(getNextEventId(), teamId, memory);
	}
	
	
	
	public NewBattleBoardInputFieldsEditorDialogInteractionEvent createNewBattleBoardInputFieldsEditorDialogInteractionEvent(String title, String message, String[] fieldItems, String[] fieldDescriptions, Object[] fieldValues, boolean[] fieldEnabilities, boolean[] fieldEditabilities, boolean showFieldTypes, String originalName) {
		// Builds an editor input dialog from parallel arrays. At each index, fieldItems,
		// fieldDescriptions, fieldValues, fieldEnabilities and fieldEditabilities describe one
		// field. No length check happens here, so callers are responsible for keeping the arrays
		// aligned. The trailing originalName string is specific to this dialog and follows
		// showFieldTypes in the constructor call.
		return new NewBattleBoardInputFieldsEditorDialogInteractionEvent(getNextEventId(), title, message, fieldItems, fieldDescriptions, fieldValues, fieldEnabilities, fieldEditabilities, showFieldTypes, originalName);
	}		

	public UpdateTeamIdsInputFieldsEditorDialogInteractionEvent createUpdateTeamIdsInputFieldsEditorDialogInteractionEvent(String title, String message, String[] fieldItems, String[] fieldDescriptions, Object[] fieldValues, boolean[] fieldEnabilities, boolean[] fieldEditabilities, boolean showFieldTypes) {
		// Uses the same parallel field-array layout as the new-board dialog, but without an
		// originalName. The eight arguments go to the constructor in declared order.
		return new UpdateTeamIdsInputFieldsEditorDialogInteractionEvent(getNextEventId(), title, message, fieldItems, fieldDescriptions, fieldValues, fieldEnabilities, fieldEditabilities, showFieldTypes);
	}	
	
	public UpdateMarkerAndSelectableAreaColorEditorDialogInteractionEvent createLoadTerrainImageInputFieldsEditorDialogInteractionEvent(String title, String message, String[] fieldItems, String[] fieldDescriptions, Object[] fieldValues, boolean[] fieldEnabilities, boolean[] fieldEditabilities, boolean showFieldTypes) {
		// The method name refers to loading a terrain image, but the event it builds is
		// UpdateMarkerAndSelectableAreaColorEditorDialogInteractionEvent. Callers receive that
		// type, and the field arrays are forwarded to it in declared order.
		return new UpdateMarkerAndSelectableAreaColorEditorDialogInteractionEvent(getNextEventId(), title, message, fieldItems, fieldDescriptions, fieldValues, fieldEnabilities, fieldEditabilities, showFieldTypes);
	}		
	
	public SaveTerrainImageInteractionEvent createSaveTerrainImageInteractionEvent() {
		// Carries nothing but the fresh id, so everything the save step needs must come from state
		// the consumer already holds.
		return new SaveTerrainImageInteractionEvent(getNextEventId());
	}	
	
	public LoadTerrainAreaInputFieldsEditorDialogInteractionEvent createLoadTerrainAreaFileInputFieldsEditorDialogInteractionEvent(String title, String message, String[] fieldItems, String[] fieldDescriptions, Object[] fieldValues, boolean[] fieldEnabilities, boolean[] fieldEditabilities, boolean showFieldTypes) {
		// Forwards the standard field-array layout to
		// LoadTerrainAreaInputFieldsEditorDialogInteractionEvent; the arrays are not validated or
		// copied here.
		return new LoadTerrainAreaInputFieldsEditorDialogInteractionEvent(getNextEventId(), title, message, fieldItems, fieldDescriptions, fieldValues, fieldEnabilities, fieldEditabilities, showFieldTypes);
	}	
	
	public ScaleAndRotateTerrainAreaInputFieldsEditorDialogInteractionEvent createScaleTerrainAreaInputFieldsEditorDialogInteractionEvent(String title, String message, String[] fieldItems, String[] fieldDescriptions, Object[] fieldValues, boolean[] fieldEnabilities, boolean[] fieldEditabilities, boolean showFieldTypes) {
		// Returns ScaleAndRotateTerrainAreaInputFieldsEditorDialogInteractionEvent, whose class
		// name covers rotation as well as scaling. The field arrays pass through unchanged.
		return new ScaleAndRotateTerrainAreaInputFieldsEditorDialogInteractionEvent(getNextEventId(), title, message, fieldItems, fieldDescriptions, fieldValues, fieldEnabilities, fieldEditabilities, showFieldTypes);
	}	
	
	public NextTurnGameFlowEvent createNextTurnGameFlowEvent(String teamId, long turnNumber, boolean resumedGame) {
		// Packs the team whose turn starts, a long turn counter and a resumedGame flag. Nothing
		// here checks that turnNumber increases or that the team id exists.
		return new NextTurnGameFlowEvent(getNextEventId(), teamId, turnNumber, resumedGame);
	}	
	
	public SelectActionCoordinatesAndTargetInteractionEvent createSelectActionCoordinatesAndTargetInteractionEvent(long actionSourceId, String actionId, long actionStep, long actionRestartStep, AreaX markedArea, String markedAreaColor, AreaX selectableCoordinatesArea, boolean markedChain, long[] markedGameObjectIds, String[] markedGameObjectTexts, boolean[] markedGameObjectBackstab, boolean[] markedGameObjectMultiAttack, long[] selectableGameObjectIds, boolean skipSerialization) {
		// Forwards most arguments in declared order but inserts a fixed false between
		// actionRestartStep and markedArea. Callers of this method therefore cannot set that
		// constructor argument. The marked-object arrays (ids, texts, backstab and multi-attack
		// flags) are parallel by index and are not length-checked. The two AreaX shapes come from
		// the com.bric.geom library and are forwarded by reference.
		return new SelectActionCoordinatesAndTargetInteractionEvent(getNextEventId(), actionSourceId, actionId, actionStep, actionRestartStep, false, markedArea, markedAreaColor, selectableCoordinatesArea, markedChain, markedGameObjectIds, markedGameObjectTexts, markedGameObjectBackstab, markedGameObjectMultiAttack, selectableGameObjectIds, skipSerialization);
	}
	
	public FocusOnGameObjectInteractionEvent createFocusOnGameObjectInteractionEvent(long gameObjectId) {
		// Identifies the target by id only, so the consumer must look the object up.
		return new FocusOnGameObjectInteractionEvent(getNextEventId(), gameObjectId);
	}	
	
	public SelectCreateGameObjectEditorMenuOptionInteractionEvent createSelectCreateGameObjectEditorMenuOptionInteractionEvent(String title, String message, String[] optionItems, String[] optionDescriptions, String[] optionValues, boolean[] optionStatuses, boolean[] optionEnablities, int selectedOptionsLimit, Coordinates coordinates) {
		// Passes null in the constructor slot right after optionItems, the position where the
		// icon-taking menu factories below pass their IconObject array. Menus built here therefore
		// have no option icons. The option arrays are parallel by index, and selectedOptionsLimit
		// and the board coordinates follow in declared order.
		return new SelectCreateGameObjectEditorMenuOptionInteractionEvent(getNextEventId(), title, message, optionItems, null, optionDescriptions, optionValues, optionStatuses, optionEnablities, selectedOptionsLimit, coordinates);
	}	
	
	public SelectCreateTerrainEffectEditorMenuOptionInteractionEvent createSelectCreateTerrainEffectEditorMenuOptionInteractionEvent(String title, String message, String[] optionItems, String[] optionDescriptions, String[] optionValues, boolean[] optionStatuses, boolean[] optionEnablities, int selectedOptionsLimit, Coordinates coordinates) {
		// Same layout as the game object creation menu: null fills the slot after optionItems, and
		// the coordinates are the last argument.
		return new SelectCreateTerrainEffectEditorMenuOptionInteractionEvent(getNextEventId(), title, message, optionItems, null, optionDescriptions, optionValues, optionStatuses, optionEnablities, selectedOptionsLimit, coordinates);
	}	
	
	public SelectDeleteTerrainEffectEditorMenuOptionInteractionEvent createSelectDeleteTerrainEffectEditorMenuOptionInteractionEvent(String title, String message, String[] optionItems, String[] optionDescriptions, String[] optionValues, boolean[] optionStatuses, boolean[] optionEnablities, int selectedOptionsLimit, Coordinates coordinates) {
		// Same menu layout with a null in the slot after optionItems. The coordinates tell the
		// consumer where on the board the delete request applies.
		return new SelectDeleteTerrainEffectEditorMenuOptionInteractionEvent(getNextEventId(), title, message, optionItems, null, optionDescriptions, optionValues, optionStatuses, optionEnablities, selectedOptionsLimit, coordinates);
	}	
	
	public SelectMusicSoundClipNameEditorMenuOptionInteractionEvent createSelectMusicSoundClipNameEditorMenuOptionInteractionEvent(String title, String message, String[] optionItems, String[] optionDescriptions, String[] optionValues, boolean[] optionStatuses, boolean[] optionEnablities, int selectedOptionsLimit) {
		// Icon-less menu with null after optionItems. Unlike the three menus above, it carries no
		// coordinates, and selectedOptionsLimit is its last argument.
		return new SelectMusicSoundClipNameEditorMenuOptionInteractionEvent(getNextEventId(), title, message, optionItems, null, optionDescriptions, optionValues, optionStatuses, optionEnablities, selectedOptionsLimit);
	}	
	
	public PlayConversationsPlayerMenuOptionInteractionEvent createPlayConversationsEditorMenuOptionInteractionEvent(String title, String message, String[] optionItems, String[] optionDescriptions, String[] optionValues, boolean[] optionStatuses, boolean[] optionEnablities, int selectedOptionsLimit) {
		// Builds PlayConversationsPlayerMenuOptionInteractionEvent, even though the method name
		// refers to an editor menu. It uses the same null icon slot and has no coordinates.
		return new PlayConversationsPlayerMenuOptionInteractionEvent(getNextEventId(), title, message, optionItems, null, optionDescriptions, optionValues, optionStatuses, optionEnablities, selectedOptionsLimit);
	}	
	
	public SelectEditorMenuOptionInteractionEvent createSelectEditorMenuOptionInteractionEvent(String title, String message, String[] optionItems, IconObject[] optionIcons, String[] optionDescriptions, String[] optionValues, boolean[] optionStatuses, boolean[] optionEnablities, int selectedOptionsLimit, Coordinates coordinates) {
		// Takes the caller's IconObject array and places it after optionItems. This is the slot
		// the icon-less menus above fill with null. The arrays are expected to line up by index,
		// and nothing here checks their lengths.
		return new SelectEditorMenuOptionInteractionEvent(getNextEventId(), title, message, optionItems, optionIcons, optionDescriptions, optionValues, optionStatuses, optionEnablities, selectedOptionsLimit, coordinates);
	}		
	
	public SelectGameObjectEditorMenuActionEvent createSelectGameObjectEditorMenuActionEvent(String title, String message, String[] optionItems, IconObject[] optionIcons, String[] optionDescriptions, String[] optionValues, boolean[] optionStatuses, boolean[] optionEnablities, int selectedOptionsLimit, long gameObjectId) {
		// Icon-taking menu bound to one game object through its id, which is passed last, after
		// selectedOptionsLimit.
		return new SelectGameObjectEditorMenuActionEvent(getNextEventId(), title, message, optionItems, optionIcons, optionDescriptions, optionValues, optionStatuses, optionEnablities, selectedOptionsLimit, gameObjectId);
	}		
	
	public SelectGameObjectPlayerMenuOptionInteractionEvent createSelectGameObjectPlayerMenuOptionInteractionEvent(String title, String message, String[] optionItems, IconObject[] optionIcons, String[] optionDescriptions, String[] optionValues, boolean[] optionStatuses, boolean[] optionEnablities, int selectedOptionsLimit, long gameObjectId) {
		// Same argument layout as the editor game object menu, but it builds the player-facing
		// event class instead.
		return new SelectGameObjectPlayerMenuOptionInteractionEvent(getNextEventId(), title, message, optionItems, optionIcons, optionDescriptions, optionValues, optionStatuses, optionEnablities, selectedOptionsLimit, gameObjectId);
	}
	
	public SelectPlayerMenuOptionInteractionEvent createSelectPlayerMenuOptionInteractionEvent(String title, String message, String[] optionItems, IconObject[] optionIcons, String[] optionDescriptions, String[] optionValues, boolean[] optionStatuses, boolean[] optionEnablities, int selectedOptionsLimit) {
		// Player menu with icons but no game object or coordinates; selectedOptionsLimit is the
		// final argument.
		return new SelectPlayerMenuOptionInteractionEvent(getNextEventId(), title, message, optionItems, optionIcons, optionDescriptions, optionValues, optionStatuses, optionEnablities, selectedOptionsLimit);
	}				
	
	public ShowInfoGameObjectInteractionEvent createShowInfoGameObjectInteractionEvent(long gameObjectId) {
		// Carries only the id of the object whose details should be shown.
		return new ShowInfoGameObjectInteractionEvent(getNextEventId(), gameObjectId);
	}	
	
	public EquipItemsGameObjectInteractionEvent createEquipItemsGameObjectInteractionEvent() {
		// Id-only event; the objects involved are not named in the event and must come from the
		// consumer's own state.
		return new EquipItemsGameObjectInteractionEvent(getNextEventId());
	}	
	
	public ExchangeGameObjectInteractionEvent createExchangeGameObjectInteractionEvent() {
		// Like the equip event, it carries no arguments beyond its id.
		return new ExchangeGameObjectInteractionEvent(getNextEventId());
	}	
	
	public ShowMessageInteractionEvent createShowMessageInteractionEvent(String message) {
		// Uses the one-argument constructor rather than delegating to the richer overloads, so the
		// values of scrolled and effectSoundFile are left to the event class and are not set here.
		return new ShowMessageInteractionEvent(getNextEventId(), message);
	}
	
	public ShowMessageInteractionEvent createShowMessageInteractionEvent(String message, boolean scrolled) {
		// Adds the scrolled flag and uses the two-argument constructor; the sound file is still
		// left to the event class.
		return new ShowMessageInteractionEvent(getNextEventId(), message, scrolled);
	}
	
	public ShowMessageInteractionEvent createShowMessageInteractionEvent(String message, boolean scrolled, String effectSoundFile) {
		// Fullest overload; it forwards the message, scrolled flag and effect sound file name, and
		// none of them is checked.
		return new ShowMessageInteractionEvent(getNextEventId(), message, scrolled, effectSoundFile);
	}	
	
	public ShowTurnLogMessageAnimationEvent createShowTurnLogMessageAnimationEvent(String message) {
		// Although it sits among the interaction factories, it builds an animation event that
		// carries only the text for the turn log.
		return new ShowTurnLogMessageAnimationEvent(getNextEventId(), message);
	}
	
	public UpdateGameObjectAttributesEditorMenuOptionInteractionEvent createUpdateGameObjectAttributesEditorMenuOptionInteractionEvent(String title, String message, String[] optionItems, IconObject[] optionIcons, String[] optionDescriptions, String[] optionValues, boolean[] optionStatuses, boolean[] optionEnabilities, int selectedOptionsLimit, long gameObjectId) {
		// Option arrays (items, icons, descriptions, values, statuses, enabilities) are parallel
		// by index and go with the target object's id to the editor menu event.
		return new UpdateGameObjectAttributesEditorMenuOptionInteractionEvent(getNextEventId(), title, message, optionItems, optionIcons, optionDescriptions, optionValues, optionStatuses, optionEnabilities, selectedOptionsLimit, gameObjectId);
	}		
	
	public UpdateBattleBoardGlobalAttributesEditorMenuOptionInteractionEvent createUpdateBattleBoardGlobalAttributesEditorMenuOptionInteractionEvent(String title, String message, String[] optionItems, IconObject[] optionIcons, String[] optionDescriptions, String[] optionValues, boolean[] optionStatuses, boolean[] optionEnabilities, int selectedOptionsLimit) {
		// Same icon-taking option layout, applied to the board's global attributes; no object id
		// is involved.
		return new UpdateBattleBoardGlobalAttributesEditorMenuOptionInteractionEvent(getNextEventId(), title, message, optionItems, optionIcons, optionDescriptions, optionValues, optionStatuses, optionEnabilities, selectedOptionsLimit);
	}	
	
	public UpdateGameObjectParametersInputFieldsEditorDialogInteractionEvent createUpdateGameObjectInputFieldsEditorDialogInteractionEvent(String title, String message, String[] fieldItems, String[] fieldDescriptions, Object[] fieldValues, boolean[] fieldEnabilities, boolean[] fieldEditabilities, boolean showFieldTypes, long gameObjectId) {
		// The method name says UpdateGameObjectInputFields, while the event class says
		// UpdateGameObjectParameters; the caller receives the parameters event. The field arrays
		// and the trailing gameObjectId are forwarded in order.
		return new UpdateGameObjectParametersInputFieldsEditorDialogInteractionEvent(getNextEventId(), title, message, fieldItems, fieldDescriptions, fieldValues, fieldEnabilities, fieldEditabilities, showFieldTypes, gameObjectId);
	}					
	
	public ParametrizeGameObjectAttributesInputFieldsEditorDialogInteractionEvent createParametrizeGameObjectAttributesInputFieldsEditorDialogInteractionEvent(String title, String message, String[] fieldItems, String[] fieldDescriptions, Object[] fieldValues, boolean[] fieldEnabilities, boolean[] fieldEditabilities, boolean showFieldTypes, long gameObjectId) {
		// Standard field-array dialog tied to one object by its id, passed last after
		// showFieldTypes.
		return new ParametrizeGameObjectAttributesInputFieldsEditorDialogInteractionEvent(getNextEventId(), title, message, fieldItems, fieldDescriptions, fieldValues, fieldEnabilities, fieldEditabilities, showFieldTypes, gameObjectId);
	}					

	public UpdateGameTeamsTurnOrderInputFieldsEditorDialogInteractionEvent createUpdateGameTeamsInputFieldsEditorDialogInteractionEvent(String title, String message, String[] fieldItems, String[] fieldDescriptions, Object[] fieldValues, boolean[] fieldEnabilities, boolean[] fieldEditabilities, boolean showFieldTypes) {
		// Returns UpdateGameTeamsTurnOrderInputFieldsEditorDialogInteractionEvent and forwards the
		// usual eight dialog arguments.
		return new UpdateGameTeamsTurnOrderInputFieldsEditorDialogInteractionEvent(getNextEventId(), title, message, fieldItems, fieldDescriptions, fieldValues, fieldEnabilities, fieldEditabilities, showFieldTypes);
	}				
	
	public UpdateGameTeamsTurnOrderBoardEvent createUpdateGameTeamsTurnOrderBoardEvent(String[] teamsTurnQueue) {
		// Forwards the turn queue array in the caller's order; the order of team ids in the array
		// is the order the event carries.
		return new UpdateGameTeamsTurnOrderBoardEvent(getNextEventId(), teamsTurnQueue);
	}		
	
	public ShutdownEngineEvent createShutdownEngineEvent() {
		// Id-only event. Building it consumes a counter value like any other event and does not
		// stop the factory from issuing more ids.
		return new ShutdownEngineEvent(getNextEventId());
	}
	
	public ShutdownControllerInteractionEvent createShutdownControllerInteractionEvent() {
		// Id-only event, built the same way as the engine shutdown event but of the interaction
		// event type.
		return new ShutdownControllerInteractionEvent(getNextEventId());
	}
	
	public ConfirmExitBattleQuestionInteractionEvent createConfirmExitBattleQuestionInteractionEvent(String title, String message) {
		// Question dialog carrying only a title and a message; the answer handling belongs to the
		// event's consumer.
		return new ConfirmExitBattleQuestionInteractionEvent(getNextEventId(), title, message);
	}	
	
	public ConfirmEndBattleQuestionInteractionEvent createConfirmEndBattleQuestionInteractionEvent(String title, String message) {
		// Same two-string form as the exit-battle question, producing the end-battle variant.
		return new ConfirmEndBattleQuestionInteractionEvent(getNextEventId(), title, message);
	}		
	
	public ConfirmBribeQuestionInteractionEvent createConfirmBribeQuestionInteractionEvent(String title, String message, long actionSourceId, long actionTargetId) {
		// Besides title and message, it records the acting object's id and the target's id, in
		// that order, so the consumer knows which pair the bribe concerns.
		return new ConfirmBribeQuestionInteractionEvent(getNextEventId(), title, message, actionSourceId, actionTargetId);
	}
	
	public ChangeGuiStyleInteractionEvent createChangeGuiStyleInteractionEvent(String guiStyleName) {
		// Carries the style name as a plain string; nothing here checks that a style with that
		// name exists.
		return new ChangeGuiStyleInteractionEvent(getNextEventId(), guiStyleName);
	}
	
	public ShowOptionsDialogInteractionEvent createGameOptionsDialogInteractionEvent() {
		// The method name says Game options, while the event class is
		// ShowOptionsDialogInteractionEvent; it holds only its id.
		return new ShowOptionsDialogInteractionEvent(getNextEventId());
	}
	
	public ShowDisplayScaleDialogInteractionEvent createShowDisplayScaleDialogInteractionEvent() {
		// Id-only request for the display scale dialog.
		return new ShowDisplayScaleDialogInteractionEvent(getNextEventId());
	}
	
	
	public SaveGameActionEvent createSaveGameActionEvent(int saveGameType) {
		// Forwards saveGameType as a raw int without checking its range; what each value means is
		// decided by the event's consumer.
		return new SaveGameActionEvent(getNextEventId(), saveGameType);
	}	
	
	public ConfirmExitEditorQuestionInteractionEvent createConfirmExitEditorQuestionInteractionEvent(String title, String message) {
		// Two-string confirmation, like the battle questions, but used for leaving the editor.
		return new ConfirmExitEditorQuestionInteractionEvent(getNextEventId(), title, message);
	}
	
	public RecreateGameObjectEditorActionEvent createRecreateGameObjectEditorActionEvent(long[] gameObjectIds) {
		// Forwards the caller's id array unchanged; an empty array produces an event that names no
		// objects.
		return new RecreateGameObjectEditorActionEvent(getNextEventId(), gameObjectIds);
	}	
	
	public RecreateGameObjectEditorActionEvent createRecreateGameObjectEditorActionEvent(long gameObjectId) {
		// Wraps one id, so a call with 7 gives the event new long[]{ 7 }.
		return new RecreateGameObjectEditorActionEvent(getNextEventId(), new long[]{ gameObjectId });
	}	
	
	public SummonGameObjectAnimationEvent createSummonGameObjectAnimationEvent(long[] gameObjectIds) {
		// Array form of the summon animation; the ids are forwarded in the caller's order.
		return new SummonGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}	
	
	public SummonGameObjectAnimationEvent createSummonGameObjectAnimationEvent(long gameObjectId) {
		// Single-id summon animation, wrapped into a one-element array.
		return new SummonGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}	
	
	public SpawnGameObjectAnimationEvent createSpawnGameObjectAnimationEvent(long[] gameObjectIds) {
		// Array form of the spawn animation; the caller's order and any duplicate ids are kept.
		return new SpawnGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}	
	
	public SpawnGameObjectAnimationEvent createSpawnGameObjectAnimationEvent(long gameObjectId) {
		// Wraps a single spawned object's id into an array.
		return new SpawnGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}	
	
	public TransformationGameObjectAnimationEvent createTransformationGameObjectAnimationEvent(long[] gameObjectIds) {
		// Array and single-id overloads of the transformation animation both reach the same
		// constructor with a long array.
		return new TransformationGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}	
	
	public TransformationGameObjectAnimationEvent createTransformationGameObjectAnimationEvent(long gameObjectId) {
		return new TransformationGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}		
	
	public RallyGameObjectAnimationEvent createRallyGameObjectAnimationEvent(long[] gameObjectIds) {
		// Rally animation for several objects; the array is passed through as given.
		return new RallyGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public RallyGameObjectAnimationEvent createRallyGameObjectAnimationEvent(long gameObjectId) {
		// Single-id rally; the one-element array keeps the event class array-only.
		return new RallyGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}	
	
	public HitGameObjectAnimationEvent createHitGameObjectAnimationEvent(long[] gameObjectIds, boolean[] playHitSounds, boolean[] playHitAnimations) {
		// Takes three arrays that are meant to line up by index: object ids, whether to play a hit
		// sound, and whether to play a hit animation. For example, ids {3, 8}, sounds {true,
		// false} and animations {true, true} silence only object 8's sound. Their lengths are not
		// compared here.
		return new HitGameObjectAnimationEvent(getNextEventId(), gameObjectIds, playHitSounds, playHitAnimations);
	}	
	
	public HitGameObjectAnimationEvent createHitGameObjectAnimationEvent(long gameObjectId, boolean playHitSound, boolean playHitAnimation) {
		// Builds all three arrays with one element each, so the id and both flags stay aligned at
		// index 0 without effort from the caller.
		return new HitGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId }, new boolean[]{ playHitSound }, new boolean[]{ playHitAnimation });
	}	
	
	public FireHitGameObjectAnimationEvent createFireHitGameObjectAnimationEvent(long[] gameObjectIds) {
		// Fire-hit animation for several objects; unlike the plain hit event, it takes no
		// per-object sound or animation flags.
		return new FireHitGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}	
	
	public FireHitGameObjectAnimationEvent createFireHitGameObjectAnimationEvent(long gameObjectId) {
		// Single-id fire-hit variant, wrapped into an array.
		return new FireHitGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}	
	
	public LightningHitGameObjectAnimationEvent createLightningHitGameObjectAnimationEvent(long[] gameObjectIds) {
		// Lightning-hit animation, array form, with no extra flags.
		return new LightningHitGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}	
	
	public LightningHitGameObjectAnimationEvent createLightningHitGameObjectAnimationEvent(long gameObjectId) {
		return new LightningHitGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}	
	
	public PoisonHitGameObjectAnimationEvent createPoisonHitGameObjectAnimationEvent(long[] gameObjectIds) {
		// Poison-hit animation for many ids; the black poison variant below is a separate event
		// class with the same shape.
		return new PoisonHitGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}	
	
	public PoisonHitGameObjectAnimationEvent createPoisonHitGameObjectAnimationEvent(long gameObjectId) {
		return new PoisonHitGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}	
	
	public BlackPoisonHitGameObjectAnimationEvent createBlackPoisonHitGameObjectAnimationEvent(long[] gameObjectIds) {
		// Array form of the black poison hit.
		return new BlackPoisonHitGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}	
	
	public BlackPoisonHitGameObjectAnimationEvent createBlackPoisonHitGameObjectAnimationEvent(long gameObjectId) {
		return new BlackPoisonHitGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}	
	
	public FrozenHitGameObjectAnimationEvent createFrozenHitGameObjectAnimationEvent(long[] gameObjectIds) {
		// Frozen-hit animation; the array reference passes straight through.
		return new FrozenHitGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}	
	
	public FrozenHitGameObjectAnimationEvent createFrozenHitGameObjectAnimationEvent(long gameObjectId) {
		return new FrozenHitGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}	
	
	public FingerOfDeathGameObjectAnimationEvent createFingerOfDeathGameObjectAnimationEvent(long[] gameObjectIds) {
		// Array form of the finger-of-death animation.
		return new FingerOfDeathGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}	
	
	public FingerOfDeathGameObjectAnimationEvent createFingerOfDeathGameObjectAnimationEvent(long gameObjectId) {
		return new FingerOfDeathGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}	
	
	public DeathGameObjectAnimationEvent createDeathGameObjectAnimationEvent(long[] gameObjectIds) {
		// Death animation for several objects. This method only builds the animation event; it
		// does not remove objects from the board, which the board delete events are for.
		return new DeathGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}	
	
	public DeathGameObjectAnimationEvent createDeathGameObjectAnimationEvent(long gameObjectId) {
		// Single-id death animation.
		return new DeathGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}	
	
	public HiddenFadeInGameObjectAnimationEvent createHiddenFadeInGameObjectAnimationEvent(long[] gameObjectIds) {
		// Array form of the hidden fade-in animation.
		return new HiddenFadeInGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}		
	
	public HiddenFadeInGameObjectAnimationEvent createHiddenFadeOutGameObjectAnimationEvent(long gameObjectId) {
		return new HiddenFadeInGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}	
	
	public HiddenFaceOutGameObjectAnimationEvent createHideGameObjectAnimationEvent(long[] gameObjectIds) {
		// Builds HiddenFaceOutGameObjectAnimationEvent, the class name as it stands, for an array
		// of ids.
		return new HiddenFaceOutGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}		
	
	public HiddenFaceOutGameObjectAnimationEvent createHideGameObjectAnimationEvent(long gameObjectId) {
		return new HiddenFaceOutGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}	
	
	public RaiseDeadBlastGameObjectAnimationEvent createRaiseDeadBlastGameObjectAnimationEvent(long[] gameObjectIds) {
		// Array form of the raise-dead blast; the fade-in events below are separate classes.
		return new RaiseDeadBlastGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}	
	
	public RaiseDeadBlastGameObjectAnimationEvent createRaiseDeadBlastGameObjectAnimationEvent(long gameObjectId) {
		return new RaiseDeadBlastGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}	
	
	public RaiseDeadFadeInGameObjectAnimationEvent createRaiseDeadFadeInGameObjectAnimationEvent(long[] gameObjectIds) {
		// Fade-in step of raising the dead, for several ids.
		return new RaiseDeadFadeInGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}	
	
	public RaiseDeadFadeInGameObjectAnimationEvent createRaiseDeadFadeInGameObjectAnimationEvent(long gameObjectId) {
		return new RaiseDeadFadeInGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}	
	
	public ResurrectionBlastGameObjectAnimationEvent createResurrectionBlastGameObjectAnimationEvent(long gameObjectId) {
		// Takes one id only and wraps it, so resurrecting several objects means calling this once
		// per object, with each call using a new event id.
		return new ResurrectionBlastGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}	
	
	public ResurrectionFadeInGameObjectAnimationEvent createResurrectionFadeInGameObjectAnimationEvent(long gameObjectId) {
		// Single-id fade-in for resurrection, paired with the blast event above.
		return new ResurrectionFadeInGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}		
	
	public RegrownBlastGameObjectAnimationEvent createRegrownBlastGameObjectAnimationEvent(long gameObjectId) {
		// Regrowth blast for one object; it is built like the resurrection blast.
		return new RegrownBlastGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}	
	
	public RegrownFadeInGameObjectAnimationEvent createRegrownFadeInGameObjectAnimationEvent(long gameObjectId) {
		// Single-id regrowth fade-in.
		return new RegrownFadeInGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}					
	
	public StoneskinGameObjectAnimationEvent createStoneskinGameObjectAnimationEvent(long[] gameObjectIds) {
		// Stoneskin animation, array and single-id forms; the same pattern repeats for the
		// protective effects that follow.
		return new StoneskinGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public StoneskinGameObjectAnimationEvent createStoneskinGameObjectAnimationEvent(long gameObjectId) {
		return new StoneskinGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}	
	
	public InvulnerabilityArmorGameObjectAnimationEvent createInvulnerabilityArmorGameObjectAnimationEvent(long[] gameObjectIds) {
		// Invulnerability armor animation for several ids.
		return new InvulnerabilityArmorGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public InvulnerabilityArmorGameObjectAnimationEvent createInvulnerabilityArmorGameObjectAnimationEvent(long gameObjectId) {
		return new InvulnerabilityArmorGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}	
	
	public DivineShieldGameObjectAnimationEvent createDivineShieldGameObjectAnimationEvent(long[] gameObjectIds) {
		// Divine shield animation, array form.
		return new DivineShieldGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public DivineShieldGameObjectAnimationEvent createDivineShieldGameObjectAnimationEvent(long gameObjectId) {
		return new DivineShieldGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}	
	
	public BattleFrenzyGameObjectAnimationEvent createBattleFrenzyGameObjectAnimationEvent(long[] gameObjectIds) {
		// Battle frenzy animation on the affected objects; the ray version further down links a
		// source to a target instead.
		return new BattleFrenzyGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public BattleFrenzyGameObjectAnimationEvent createBattleFrenzyGameObjectAnimationEvent(long gameObjectId) {
		return new BattleFrenzyGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}	
	
	public StealGameObjectAnimationEvent createStealGameObjectAnimationEvent(long[] gameObjectIds) {
		// Steal animation for an array of ids.
		return new StealGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public StealGameObjectAnimationEvent createStealGameObjectAnimationEvent(long gameObjectId) {
		return new StealGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}		
	
	public StealExperienceGameObjectAnimationEvent createStealExperienceGameObjectAnimationEvent(long[] gameObjectIds) {
		// Experience-steal animation, array form.
		return new StealExperienceGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public StealExperienceGameObjectAnimationEvent createStealExperienceGameObjectAnimationEvent(long gameObjectId) {
		return new StealExperienceGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}			
	
	public UnholyStrengthGameObjectAnimationEvent createUnholyStrengthGameObjectAnimationEvent(long[] gameObjectIds) {
		// Unholy strength animation, array form.
		return new UnholyStrengthGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public UnholyStrengthGameObjectAnimationEvent createUnholyStrengthGameObjectAnimationEvent(long gameObjectId) {
		return new UnholyStrengthGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}		
	
	public BlessGameObjectAnimationEvent createBlessGameObjectAnimationEvent(long[] gameObjectIds) {
		// Bless animation for several objects.
		return new BlessGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public BlessGameObjectAnimationEvent createBlessGameObjectAnimationEvent(long gameObjectId) {
		return new BlessGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}		
	
	public StoneFormGameObjectAnimationEvent createStoneFormGameObjectAnimationEvent(long[] gameObjectIds) {
		// Stone form animation, array form.
		return new StoneFormGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public StoneFormGameObjectAnimationEvent createStoneFormGameObjectAnimationEvent(long gameObjectId) {
		return new StoneFormGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}		
	
	public UnsleepGameObjectAnimationEvent createUnsleepGameObjectAnimationEvent(long[] gameObjectIds) {
		// Wake-up animation; it is built separately from the sleep animation below.
		return new UnsleepGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}	
	
	public UnsleepGameObjectAnimationEvent createUnsleepGameObjectAnimationEvent(long gameObjectId) {
		return new UnsleepGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}		
	
	public MoraleLossGameObjectAnimationEvent createMoraleLossGameObjectAnimationEvent(long[] gameObjectIds) {
		// Morale loss animation, array form.
		return new MoraleLossGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}	
	
	public MoraleLossGameObjectAnimationEvent createMoraleLossGameObjectAnimationEvent(long gameObjectId) {
		return new MoraleLossGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}			
	
	public HolyStrikeGameObjectAnimationEvent createHolyStrikeGameObjectAnimationEvent(long[] gameObjectIds) {
		// Holy strike animation, array form.
		return new HolyStrikeGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public HolyStrikeGameObjectAnimationEvent createHolyStrikeGameObjectAnimationEvent(long gameObjectId) {
		return new HolyStrikeGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}				
	
	public SleepGameObjectAnimationEvent createSleepGameObjectAnimationEvent(long[] gameObjectIds) {
		// Sleep animation for several ids.
		return new SleepGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public SleepGameObjectAnimationEvent createSleepGameObjectAnimationEvent(long gameObjectId) {
		return new SleepGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}			
	
	public DefensiveStanceGameObjectAnimationEvent createDefensiveStanceGameObjectAnimationEvent(long[] gameObjectIds) {
		// Defensive stance animation, array form.
		return new DefensiveStanceGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public DefensiveStanceGameObjectAnimationEvent createDefensiveStanceGameObjectAnimationEvent(long gameObjectId) {
		return new DefensiveStanceGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}				
	
	public PoisonGameObjectAnimationEvent createPoisonGameObjectAnimationEvent(long[] gameObjectIds) {
		// Poison status animation; this is a separate class from the poison-hit event.
		return new PoisonGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public PoisonGameObjectAnimationEvent createPoisonGameObjectAnimationEvent(long gameObjectId) {
		return new PoisonGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}		
	
	public DecayGameObjectAnimationEvent createDecayGameObjectAnimationEvent(long[] gameObjectIds) {
		// Decay animation, array form.
		return new DecayGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public DecayGameObjectAnimationEvent createDecayGameObjectAnimationEvent(long gameObjectId) {
		return new DecayGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}			
	
	public ConfusedGameObjectAnimationEvent createConfusedGameObjectAnimationEvent(long[] gameObjectIds) {
		// Confusion animation, array form.
		return new ConfusedGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public ConfusedGameObjectAnimationEvent createConfusedGameObjectAnimationEvent(long gameObjectId) {
		return new ConfusedGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}			
	
	public PanicGameObjectAnimationEvent createPanicGameObjectAnimationEvent(long[] gameObjectIds, boolean panicMove) {
		// One panicMove flag applies to the whole id array; there is no per-object flag, so
		// objects that differ need separate calls.
		return new PanicGameObjectAnimationEvent(getNextEventId(), gameObjectIds, panicMove);
	}
	
	public PanicGameObjectAnimationEvent createPanicGameObjectAnimationEvent(long gameObjectId, boolean panicMove) {
		// Wraps the id and forwards the same single panicMove flag.
		return new PanicGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId }, panicMove);
	}					
	
	public SlayerGameObjectAnimationEvent createSlayerGameObjectAnimationEvent(long[] gameObjectIds) {
		// Slayer animation, array form.
		return new SlayerGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public SlayerGameObjectAnimationEvent createSlayerGameObjectAnimationEvent(long gameObjectId) {
		return new SlayerGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}					
	
	public BerserkerGameObjectAnimationEvent createBerserkerGameObjectAnimationEvent(long[] gameObjectIds) {
		// Berserker animation, array form.
		return new BerserkerGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public BerserkerGameObjectAnimationEvent createBerserkerGameObjectAnimationEvent(long gameObjectId) {
		return new BerserkerGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}						
	
	public GoldGameObjectAnimationEvent createGoldGameObjectAnimationEvent(long[] gameObjectIds) {
		// Gold animation, array form.
		return new GoldGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public GoldGameObjectAnimationEvent createGoldGameObjectAnimationEvent(long gameObjectId) {
		return new GoldGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}		
	
	public GainItemGameObjectAnimationEvent createGainItemGameObjectAnimationEvent(String itemType, boolean forceFocusView, long[] gameObjectIds) {
		// itemType and forceFocusView come before the ids and apply to every listed object, so
		// objects gaining different item types need separate events.
		return new GainItemGameObjectAnimationEvent(getNextEventId(), itemType, forceFocusView, gameObjectIds);
	}
	
	public GainItemGameObjectAnimationEvent createGainItemGameObjectAnimationEvent(String itemType, boolean forceFocusView, long gameObjectId) {
		// Single-id item gain; the id is wrapped and comes last, after the shared item type and
		// focus flag.
		return new GainItemGameObjectAnimationEvent(getNextEventId(), itemType, forceFocusView, new long[]{ gameObjectId });
	}	
	
	public RemovePassiveGameObjectAnimationEvent createRemovePassiveObjectsAnimationEvent(long[] gameObjectIds) {
		// The method name says Objects, while the event class is
		// RemovePassiveGameObjectAnimationEvent; it takes an id array.
		return new RemovePassiveGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public RemovePassiveGameObjectAnimationEvent createRemovePassiveObjectsAnimationEvent(long gameObjectId) {
		return new RemovePassiveGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}	
	
	public ShowConversationsAnimationEvent createShowConversationAnimationEvent(long suggestedGameObjectId, boolean stopAnimations, ConversationObject[] conversations) {
		// Carries a suggested object id, a stopAnimations flag and the conversation array. The
		// array reference is forwarded, and an empty array is not rejected here.
		return new ShowConversationsAnimationEvent(getNextEventId(), suggestedGameObjectId, stopAnimations, conversations);
	}
	
	public SpikesGameObjectAnimationEvent createSpikesGameObjectAnimationEvent(long[] gameObjectIds) {
		// Spikes animation for several ids. The spikes damage processing is a separate process
		// event near the end of this class.
		return new SpikesGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public SpikesGameObjectAnimationEvent createSpikesGameObjectAnimationEvent(long gameObjectId) {
		return new SpikesGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}			
	
	public StunGameObjectAnimationEvent createStunGameObjectAnimationEvent(long[] gameObjectIds) {
		// Stun animation, array form.
		return new StunGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public StunGameObjectAnimationEvent createStunGameObjectAnimationEvent(long gameObjectId) {
		return new StunGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}						
	
	public EntangleGameObjectAnimationEvent createEntangleGameObjectAnimationEvent(long[] gameObjectIds) {
		// Array form of the entangle animation; the single-id overload below is named
		// createEntagle..., so callers must use that spelling to reach it.
		return new EntangleGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public EntangleGameObjectAnimationEvent createEntagleGameObjectAnimationEvent(long gameObjectId) {
		return new EntangleGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}					

	public LoveAndPeaceGameObjectAnimationEvent createLoveAndPeaceGameObjectAnimationEvent(long[] gameObjectIds) {
		// Love and peace animation, array form.
		return new LoveAndPeaceGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public LoveAndPeaceGameObjectAnimationEvent createLoveAndPeaceGameObjectAnimationEvent(long gameObjectId) {
		return new LoveAndPeaceGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}					
	
	public MagicRegenerationGameObjectAnimationEvent createMagicRegenerationGameObjectAnimationEvent(long[] gameObjectIds) {
		// Magic regeneration on the listed objects; the multi variant below is its own class.
		return new MagicRegenerationGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public MagicRegenerationGameObjectAnimationEvent createMagicRegenerationGameObjectAnimationEvent(long gameObjectId) {
		return new MagicRegenerationGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}		
	
	public MultiMagicRegenerationGameObjectAnimationEvent createMultiMagicRegenerationGameObjectAnimationEvent(long[] gameObjectIds) {
		// Multi magic regeneration, array form.
		return new MultiMagicRegenerationGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public MultiMagicRegenerationGameObjectAnimationEvent createMultiMagicRegenerationGameObjectAnimationEvent(long gameObjectId) {
		return new MultiMagicRegenerationGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}		
	
	public CloseGateGameObjectAnimationEvent createCloseGateGameObjectAnimationEvent(long[] gameObjectIds) {
		// Close-gate animation, array form.
		return new CloseGateGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public CloseGateGameObjectAnimationEvent createCloseGateGameObjectAnimationEvent(long gameObjectId) {
		return new CloseGateGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}				
	
	public InvisibilityPotionGameObjectAnimationEvent createInvisibilityPotionGameObjectAnimationEvent(long gameObjectId) {
		// Takes one id and wraps it; the potion and consumable factories that follow are built the
		// same way.
		return new InvisibilityPotionGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}				
	
	public StrengthPotionGameObjectAnimationEvent createStrengthPotionGameObjectAnimationEvent(long gameObjectId) {
		return new StrengthPotionGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}		
	
	public HeroismPotionGameObjectAnimationEvent createHeroismPotionGameObjectAnimationEvent(long gameObjectId) {
		return new HeroismPotionGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}				
	
	public SpeedPotionGameObjectAnimationEvent createSpeedPotionGameObjectAnimationEvent(long gameObjectId) {
		return new SpeedPotionGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}		

	public ResistancePotionGameObjectAnimationEvent createResistancePotionGameObjectAnimationEvent(long gameObjectId) {
		return new ResistancePotionGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}		
	
	public InvulnerabilityPotionGameObjectAnimationEvent createInvulnerabilityPotionGameObjectAnimationEvent(long gameObjectId) {
		return new InvulnerabilityPotionGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}		
	
	public MagicRegenerationPotionGameObjectAnimationEvent createMagicRegenerationPotionGameObjectAnimationEvent(long gameObjectId) {
		return new MagicRegenerationPotionGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}				
	
	public LifePotionGameObjectAnimationEvent createLifePotionGameObjectAnimationEvent(long gameObjectId) {
		// Life potion animation for one object; the improved variant below is a separate class.
		return new LifePotionGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}	

	public ImprovedLifePotionGameObjectAnimationEvent createImprovedLifePotionGameObjectAnimationEvent(long gameObjectId) {
		return new ImprovedLifePotionGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}	
	
	public AntidotePotionGameObjectAnimationEvent createAntidotePotionGameObjectAnimationEvent(long gameObjectId) {
		return new AntidotePotionGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}				
	
	public GoldenAppleGameObjectAnimationEvent createGoldenAppleGameObjectAnimationEvent(long gameObjectId) {
		// Golden apple consumption animation for one object.
		return new GoldenAppleGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}				
	
	public VialOfBloodPotionGameObjectAnimationEvent createVialOfBloodPotionGameObjectAnimationEvent(long gameObjectId) {
		return new VialOfBloodPotionGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}		
	
	public MagicPotionGameObjectAnimationEvent createMagicPotionGameObjectAnimationEvent(long gameObjectId) {
		return new MagicPotionGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}

	public DemonBloodPotionGameObjectAnimationEvent createDemonBloodPotionGameObjectAnimationEvent(long gameObjectId) {
		return new DemonBloodPotionGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}				
	
	public ManaShardGameObjectAnimationEvent createManaShardGameObjectAnimationEvent(long gameObjectId) {
		// Mana shard animation for one object.
		return new ManaShardGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}			

	public PatronCookieGameObjectAnimationEvent createPatronCookieGameObjectAnimationEvent(long gameObjectId) {
		// Patron cookie animation, single id.
		return new PatronCookieGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}
	
	public CaveMushroomGameObjectAnimationEvent createCaveMushroomGameObjectAnimationEvent(long gameObjectId) {
		// Cave mushroom animation, single id.
		return new CaveMushroomGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}		
	
	public EnsnareGameObjectAnimationEvent createEnsnareGameObjectAnimationEvent(long[] gameObjectIds) {
		// Ensnare effect on objects; the projectile version is a missile event further down.
		return new EnsnareGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public EnsnareGameObjectAnimationEvent createEnsnareGameObjectAnimationEvent(long gameObjectId) {
		return new EnsnareGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}			
	
	public SoulCaptureGameObjectAnimationEvent createSoulCaptureGameObjectAnimationEvent(long[] gameObjectIds) {
		// Soul capture animation, array form. The matching processing event is created near the
		// end of this class.
		return new SoulCaptureGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public SoulCaptureGameObjectAnimationEvent createSoulCaptureGameObjectAnimationEvent(long gameObjectId) {
		return new SoulCaptureGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}		
	
	public SoulGainGameObjectAnimationEvent createSoulGainGameObjectAnimationEvent(long[] gameObjectIds) {
		// Soul gain animation, array form.
		return new SoulGainGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public SoulGainGameObjectAnimationEvent createSoulGainGameObjectAnimationEvent(long gameObjectId) {
		return new SoulGainGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}	
	
	public HealGameObjectAnimationEvent createHealGameObjectAnimationEvent(long[] gameObjectIds) {
		// Heal animation; undead healing below uses its own class.
		return new HealGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public HealGameObjectAnimationEvent createHealGameObjectAnimationEvent(long gameObjectId) {
		return new HealGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}		
	
	public UndeadHealGameObjectAnimationEvent createUndeadHealGameObjectAnimationEvent(long[] gameObjectIds) {
		// Undead heal animation, array form.
		return new UndeadHealGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public UndeadHealGameObjectAnimationEvent createUndeadHealGameObjectAnimationEvent(long gameObjectId) {
		return new UndeadHealGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}			
	
	public CleaveGameObjectAnimationEvent createCleaveGameObjectAnimationEvent(long[] gameObjectIds) {
		// Cleave animation, array form.
		return new CleaveGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public CleaveGameObjectAnimationEvent createCleaveGameObjectAnimationEvent(long gameObjectId) {
		return new CleaveGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}		
	
	public HighMoraleGameObjectAnimationEvent createHighMoraleGameObjectAnimationEvent(long[] gameObjectIds) {
		// High morale animation, array form.
		return new HighMoraleGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public HighMoraleGameObjectAnimationEvent createHighMoraleGameObjectAnimationEvent(long gameObjectId) {
		return new HighMoraleGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}			
	
	public DeepWoundGameObjectAnimationEvent createDeepWoundGameObjectAnimationEvent(long[] gameObjectIds) {
		// Deep wound animation, array form.
		return new DeepWoundGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public DeepWoundGameObjectAnimationEvent createDeepWoundGameObjectAnimationEvent(long gameObjectId) {
		return new DeepWoundGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}		
	
	public CrippledGameObjectAnimationEvent createCrippledGameObjectAnimationEvent(long[] gameObjectIds) {
		// Crippled animation, array form.
		return new CrippledGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public CrippledGameObjectAnimationEvent createCrippledGameObjectAnimationEvent(long gameObjectId) {
		return new CrippledGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}			
	
	public HeadInjuryGameObjectAnimationEvent createHeadInjuryGameObjectAnimationEvent(long[] gameObjectIds) {
		// Head injury animation, array form.
		return new HeadInjuryGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public HeadInjuryGameObjectAnimationEvent createHeadInjuryGameObjectAnimationEvent(long gameObjectId) {
		return new HeadInjuryGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}			
	
	public BlindedGameObjectAnimationEvent createBlindedGameObjectAnimationEvent(long[] gameObjectIds) {
		// Blinded animation, array form.
		return new BlindedGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public BlindedGameObjectAnimationEvent createBlindedGameObjectAnimationEvent(long gameObjectId) {
		return new BlindedGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}		
	
	public RepairGameObjectAnimationEvent createRepairGameObjectAnimationEvent(long[] gameObjectIds) {
		// Repair animation, array form.
		return new RepairGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public RepairGameObjectAnimationEvent createRepairGameObjectAnimationEvent(long gameObjectId) {
		return new RepairGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}		
	
	public DwarvenAleDrinkingGameObjectAnimationEvent createDwarvenAleDrinkingGameObjectAnimationEvent(long[] gameObjectIds) {
		// Dwarven ale drinking animation, array form.
		return new DwarvenAleDrinkingGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public DwarvenAleDrinkingGameObjectAnimationEvent createDwarvenAleDrinkingGameObjectAnimationEvent(long gameObjectId) {
		return new DwarvenAleDrinkingGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}		
	
	public ConsumeCorpseGameObjectAnimationEvent createConsumeCorpseGameObjectAnimationEvent(long[] gameObjectIds) {
		// Consume-corpse animation, array form.
		return new ConsumeCorpseGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public ConsumeCorpseGameObjectAnimationEvent createConsumeCorpseGameObjectAnimationEvent(long gameObjectId) {
		return new ConsumeCorpseGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}				
	
	public CleanseGameObjectAnimationEvent createCleanseGameObjectAnimationEvent(long gameObjectId) {
		// Cleanse animation; it takes one id, which is wrapped.
		return new CleanseGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}	
	
	public DiseaseGameObjectAnimationEvent createDiseaseGameObjectAnimationEvent(long[] gameObjectIds) {
		// Disease animation; the ray variant below links two objects instead.
		return new DiseaseGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public DiseaseGameObjectAnimationEvent createDiseaseGameObjectAnimationEvent(long gameObjectId) {
		return new DiseaseGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}			
	
	public DefenceGameObjectAnimationEvent createDefenceGameObjectAnimationEvent(long[] gameObjectIds, boolean[] playHitSounds) {
		// Ids and playHitSounds are parallel by index; unlike the hit event, there is no animation
		// flag array. Lengths are not checked here.
		return new DefenceGameObjectAnimationEvent(getNextEventId(), gameObjectIds, playHitSounds);
	}	
	
	public DefenceGameObjectAnimationEvent createDefenceGameObjectAnimationEvent(long gameObjectId, boolean playHitSound) {
		// Builds matching one-element id and sound-flag arrays.
		return new DefenceGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId }, new boolean[]{ playHitSound });
	}					
	
	public CountdownGameObjectAnimationEvent createCountdownGameObjectAnimationEvent(long[] gameObjectIds, int turnsLeft) {
		// One turnsLeft value covers every id in the array. For example, ids {2, 5} with turnsLeft
		// 3 show the same count on both objects. The value is not range-checked, so zero or
		// negative counts pass through.
		return new CountdownGameObjectAnimationEvent(getNextEventId(), gameObjectIds, turnsLeft);
	}	
	
	public CountdownGameObjectAnimationEvent createCountdownGameObjectAnimationEvent(long gameObjectId, int turnsLeft) {
		// Wraps the id and forwards turnsLeft unchanged.
		return new CountdownGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId }, turnsLeft);
	}					
	
	public AttackGameObjectAnimationEvent createAttackGameObjectAnimationEvent(long[] gameObjectIds) {
		// Attack animation, array form.
		return new AttackGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public AttackGameObjectAnimationEvent createAttackGameObjectAnimationEvent(long gameObjectId) {
		return new AttackGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}			
	
	public FireGunGameObjectAnimationEvent createFireGunGameObjectAnimationEvent(long[] gameObjectIds) {
		// Fire-gun animation, array form.
		return new FireGunGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public FireGunGameObjectAnimationEvent createFireGunGameObjectAnimationEvent(long gameObjectId) {
		return new FireGunGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}			
	
	public TentacleWhipGameObjectAnimationEvent createTentacleWhipGameObjectAnimationEvent(long[] gameObjectIds) {
		// Tentacle whip animation, array form.
		return new TentacleWhipGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public TentacleWhipGameObjectAnimationEvent createTentacleWhipGameObjectAnimationEvent(long gameObjectId) {
		return new TentacleWhipGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}			
	
	public RotationGameObjectAnimationEvent createRotationGameObjectAnimationEvent(long gameObjectId, double startRadians, double endRadians) {
		// Takes start and end angles in radians for one object, forwarded in that order without
		// normalising them. For example, 0 to Math.PI describes a half turn, while 0 to 3 *
		// Math.PI is passed as it is.
		return new RotationGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId }, startRadians, endRadians);
	}	
	
	public TeleportationFadeOutGameObjectAnimationEvent createTeleportationFadeOutGameObjectAnimationEvent(long gameObjectId) {
		// Out half of a teleport for one object; the matching fade-in event is built separately
		// below, so the caller sequences the two.
		return new TeleportationFadeOutGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}
	
	public TeleportationFadeInGameObjectAnimationEvent createTeleportationFadeInGameObjectAnimationEvent(long gameObjectId) {
		// In half of the teleport pair.
		return new TeleportationFadeInGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}			
	
	public InvisibilityFadeOutGameObjectAnimationEvent createInvisibilityFadeOutGameObjectAnimationEvent(long gameObjectId) {
		// Invisibility fade-out; the fade-in below is its counterpart.
		return new InvisibilityFadeOutGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}
	
	public InvisibilityFadeInGameObjectAnimationEvent createInvisibilityFadeInGameObjectAnimationEvent(long gameObjectId) {
		return new InvisibilityFadeInGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}			
	
	public PolymorphFadeOutGameObjectAnimationEvent createPolymorphFadeOutGameObjectAnimationEvent(long gameObjectId) {
		// Polymorph fade-out for one object; paired with the fade-in below.
		return new PolymorphFadeOutGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}
	
	public PolymorphFadeInGameObjectAnimationEvent createPolymorphFadeInGameObjectAnimationEvent(long gameObjectId) {
		return new PolymorphFadeInGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}	
	
	public VolcanoFadeOutGameObjectAnimationEvent createVolcanoFadeOutGameObjectAnimationEvent(long[] gameObjectIds) {
		// Volcano fade-out takes an id array, with no single-id overload in this class.
		return new VolcanoFadeOutGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}	
	
	public VolcanoFadeInGameObjectAnimationEvent createVolcanoFadeInGameObjectAnimationEvent(long[] gameObjectIds) {
		// Volcano fade-in, also array-only.
		return new VolcanoFadeInGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}							
	
	public IncorporealMoveFadeOutGameObjectAnimationEvent createIncorporealMoveFadeOutGameObjectAnimationEvent(long gameObjectId, boolean fastMove) {
		// The fastMove flag goes with the wrapped id; the fade-in below takes its own flag, so the
		// caller sets each half independently.
		return new IncorporealMoveFadeOutGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId }, fastMove);
	}
	
	public IncorporealMoveFadeInGameObjectAnimationEvent createIncorporealMoveFadeInGameObjectAnimationEvent(long gameObjectId, boolean fastMove) {
		// Fade-in counterpart of the incorporeal move, with its own fastMove flag.
		return new IncorporealMoveFadeInGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId }, fastMove);
	}							
	
	public UndoActionFadeOutGameObjectAnimationEvent createUndoActionFadeOutGameObjectAnimationEvent(long gameObjectId) {
		// Undo fade-out for one object, paired with the fade-in below.
		return new UndoActionFadeOutGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}
	
	public UndoActionFadeInGameObjectAnimationEvent createUndoActionFadeInGameObjectAnimationEvent(long gameObjectId) {
		return new UndoActionFadeInGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}						
	
	public MispellGameObjectAnimationEvent createMispellGameObjectAnimationEvent(long[] gameObjectIds) {
		// Mispell animation, array form, named as it stands.
		return new MispellGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public MispellGameObjectAnimationEvent createMispellGameObjectAnimationEvent(long gameObjectId) {
		return new MispellGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}								
	
	public MoveGameObjectAnimationEvent createMoveGameObjectAnimationEvent(long gameObjectId, Coordinates startCoordinates, Coordinates endCoordinates, double gameObjectSpeed) {
		// Wraps the moving object's id and forwards the start and end coordinates plus a speed
		// value. Nothing here checks that the two coordinates differ or that the speed is
		// positive.
		return new MoveGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId }, startCoordinates, endCoordinates, gameObjectSpeed);
	}	
		
	// ==============================
	// Rays
	// ==============================
	public LifedrainRayGameObjectAnimationEvent createLifedrainRayGameObjectAnimationEvent(long gameObjectId, long targetGameObjectId, boolean targetHit) {
		// Rays use the wrapped array for the source object and a separate scalar for the target.
		// targetHit records whether the ray landed, so the consumer can show a miss.
		return new LifedrainRayGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId }, targetGameObjectId, targetHit);
	}		
	
	public MagicRegenerationRayGameObjectAnimationEvent createMagicRegenerationRayGameObjectAnimationEvent(long gameObjectId, long targetGameObjectId) {
		// Source-to-target ray without a hit flag.
		return new MagicRegenerationRayGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId }, targetGameObjectId);
	}	
	
	public HealingRayGameObjectAnimationEvent createHealingRayGameObjectAnimationEvent(long gameObjectId, long targetGameObjectId) {
		// Healing ray from one object to another; it takes no hit flag, like the regeneration ray.
		return new HealingRayGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId }, targetGameObjectId);
	}	
	
	public DiseaseRayGameObjectAnimationEvent createDiseaseRayGameObjectAnimationEvent(long gameObjectId, long targetGameObjectId) {
		// Disease ray; source wrapped, target as a scalar.
		return new DiseaseRayGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId }, targetGameObjectId);
	}		
	
	public BattleFrenzyRayGameObjectAnimationEvent createBattleFrenzyRayGameObjectAnimationEvent(long gameObjectId, long targetGameObjectId) {
		// Battle frenzy ray between two objects.
		return new BattleFrenzyRayGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId }, targetGameObjectId);
	}		
	
	public MagicChannelRayGameObjectAnimationEvent createMagicChannelRayGameObjectAnimationEvent(long gameObjectId, long targetGameObjectId) {
		// Magic channel ray between a source and a target object.
		return new MagicChannelRayGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId }, targetGameObjectId);
	}				
	
	public DeathRayGameObjectAnimationEvent createDeathRayGameObjectAnimationEvent(long gameObjectId, long targetGameObjectId, boolean targetHit) {
		// Death ray carrying the hit flag along with source and target.
		return new DeathRayGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId }, targetGameObjectId, targetHit);
	}			
	
	public LaserRayGameObjectAnimationEvent createLaserRayGameObjectAnimationEvent(long gameObjectId, long targetGameObjectId, boolean targetHit) {
		// Laser ray with the same source, target and hit-flag shape as the death ray.
		return new LaserRayGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId }, targetGameObjectId, targetHit);
	}									

	public LightningRayGameObjectAnimationEvent createLightningRayGameObjectAnimationEvent(long gameObjectId, long targetGameObjectId, boolean targetHit) {
		// Lightning ray; the fast variant below is a separate class with the same arguments.
		return new LightningRayGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId }, targetGameObjectId, targetHit);
	}		
	
	public FastLightningRayGameObjectAnimationEvent createFastLightningRayGameObjectAnimationEvent(long gameObjectId, long targetGameObjectId, boolean targetHit) {
		// Fast lightning ray, same arguments as the standard one.
		return new FastLightningRayGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId }, targetGameObjectId, targetHit);
	}						
	
	// ==============================
	// Missles
	// ==============================	

	public ArrowMissleAnimationEvent createArrowMissleAnimationEvent(Coordinates startCoordinates, Coordinates endCoordinates, int arrowType) {
		// Missiles are positioned by board coordinates rather than object ids. arrowType is
		// forwarded as a raw int with no range check; its meaning is decided by the event class.
		return new ArrowMissleAnimationEvent(getNextEventId(), startCoordinates, endCoordinates, arrowType);
	}
	
	public EnsnareMissleAnimationEvent createEnsnareMissleAnimationEvent(Coordinates startCoordinates, Coordinates endCoordinates) {
		// Ensnare projectile between two coordinates.
		return new EnsnareMissleAnimationEvent(getNextEventId(), startCoordinates, endCoordinates);
	}			
	
	public StoneMissleAnimationEvent createStoneMissleAnimationEvent(Coordinates startCoordinates, Coordinates endCoordinates) {
		// Stone projectile between two coordinates.
		return new StoneMissleAnimationEvent(getNextEventId(), startCoordinates, endCoordinates);
	}		
	
	public MagicMissleAnimationEvent createMagicMissleAnimationEvent(Coordinates startCoordinates, Coordinates endCoordinates) {
		// Magic missile between two coordinates.
		return new MagicMissleAnimationEvent(getNextEventId(), startCoordinates, endCoordinates);
	}	

	public AcidSpitMissleAnimationEvent createAcidSpitMissleAnimationEvent(Coordinates startCoordinates, Coordinates endCoordinates) {
		// Acid spit projectile between two coordinates.
		return new AcidSpitMissleAnimationEvent(getNextEventId(), startCoordinates, endCoordinates);
	}	
	
	public KnifeThrowMissleAnimationEvent createKnifeThrowMissleAnimationEvent(Coordinates startCoordinates, Coordinates endCoordinates) {
		// Thrown knife between two coordinates.
		return new KnifeThrowMissleAnimationEvent(getNextEventId(), startCoordinates, endCoordinates);
	}

	public CannonballMissleAnimationEvent createCannonballMissleAnimationEvent(Coordinates startCoordinates, Coordinates endCoordinates) {
		// Cannonball between two coordinates.
		return new CannonballMissleAnimationEvent(getNextEventId(), startCoordinates, endCoordinates);
	}	
	
	public ScreamingSkullMissleAnimationEvent createScreamingSkullMissleAnimationEvent(Coordinates startCoordinates, Coordinates endCoordinates) {
		// Screaming skull projectile; its blast counterpart is created further down.
		return new ScreamingSkullMissleAnimationEvent(getNextEventId(), startCoordinates, endCoordinates);
	}				
	
	public FireballMissleAnimationEvent createFireballMissleAnimationEvent(Coordinates startCoordinates, Coordinates endCoordinates) {
		// Fireball projectile; the fireball blast below is a separate event.
		return new FireballMissleAnimationEvent(getNextEventId(), startCoordinates, endCoordinates);
	}							
	
	public FireboltMissleAnimationEvent createFireboltMissleAnimationEvent(Coordinates startCoordinates, Coordinates endCoordinates) {
		// Firebolt projectile between two coordinates.
		return new FireboltMissleAnimationEvent(getNextEventId(), startCoordinates, endCoordinates);
	}	
	
	public IceboltMissleAnimationEvent createIceboltMissleAnimationEvent(Coordinates startCoordinates, Coordinates endCoordinates) {
		// Icebolt projectile between two coordinates.
		return new IceboltMissleAnimationEvent(getNextEventId(), startCoordinates, endCoordinates);
	}			
	
	public BeesSwarmMissleAnimationEvent createBeesSwarmMissleAnimationEvent(Coordinates startCoordinates, Coordinates endCoordinates) {
		// Bee swarm projectile between two coordinates.
		return new BeesSwarmMissleAnimationEvent(getNextEventId(), startCoordinates, endCoordinates);
	}				
	
	public FlameWaveMissleAnimationEvent createFlameWaveMissleAnimationEvent(Coordinates startCoordinates, double startSizeFactor, Coordinates endCoordinates, double endSizeFactor) {
		// Wave missiles also take a size factor at each end, so the wave can grow or shrink along
		// its path. For example, 1.0 at the start and 2.0 at the end doubles its size. The factors
		// are forwarded unchecked.
		return new FlameWaveMissleAnimationEvent(getNextEventId(), startCoordinates, startSizeFactor, endCoordinates, endSizeFactor);
	}	
	
	public AcidWaveMissleAnimationEvent createAcidWaveMissleAnimationEvent(Coordinates startCoordinates, double startSizeFactor, Coordinates endCoordinates, double endSizeFactor) {
		// Acid wave with start and end size factors.
		return new AcidWaveMissleAnimationEvent(getNextEventId(), startCoordinates, startSizeFactor, endCoordinates, endSizeFactor);
	}	
	


	public FreezeWaveMissleAnimationEvent createFreezeWaveMissleAnimationEvent(Coordinates startCoordinates, double startSizeFactor, Coordinates endCoordinates, double endSizeFactor) {
		// Freeze wave with start and end size factors.
		return new FreezeWaveMissleAnimationEvent(getNextEventId(), startCoordinates, startSizeFactor, endCoordinates, endSizeFactor);
	}	
	
	public BansheeScreamWaveMissleAnimationEvent createBansheeScreamWaveMissleAnimationEvent(Coordinates startCoordinates, double startSizeFactor, Coordinates endCoordinates, double endSizeFactor) {
		// Banshee scream wave with start and end size factors.
		return new BansheeScreamWaveMissleAnimationEvent(getNextEventId(), startCoordinates, startSizeFactor, endCoordinates, endSizeFactor);
	}		
	
	public LiquidFireMissleAnimationEvent createLiquidFireMissleAnimationEvent(Coordinates startCoordinates, Coordinates endCoordinates) {
		// Liquid fire flask between two coordinates.
		return new LiquidFireMissleAnimationEvent(getNextEventId(), startCoordinates, endCoordinates);
	}		
		
	public PoisonFlaskMissleAnimationEvent createPoisonFlaskMissleAnimationEvent(Coordinates startCoordinates, Coordinates endCoordinates) {
		// Poison flask between two coordinates.
		return new PoisonFlaskMissleAnimationEvent(getNextEventId(), startCoordinates, endCoordinates);
	}		
	
	public FreezingFlaskMissleAnimationEvent createFreezingFlaskMissleAnimationEvent(Coordinates startCoordinates, Coordinates endCoordinates) {
		// Freezing flask between two coordinates.
		return new FreezingFlaskMissleAnimationEvent(getNextEventId(), startCoordinates, endCoordinates);
	}		
	
	public HolyWaterMissleAnimationEvent createHolyWaterMissleAnimationEvent(Coordinates startCoordinates, Coordinates endCoordinates) {
		// Holy water flask between two coordinates.
		return new HolyWaterMissleAnimationEvent(getNextEventId(), startCoordinates, endCoordinates);
	}					
				
	public TimeShiftGameObjectAnimationEvent createTimeShiftGameObjectAnimationEvent(long[] gameObjectIds) {
		// Time shift animation, array form.
		return new TimeShiftGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public TimeShiftGameObjectAnimationEvent createTimeShiftGameObjectAnimationEvent(long gameObjectId) {
		return new TimeShiftGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}			
	
	public DispelMagicGameObjectAnimationEvent createDispelMagicGameObjectAnimationEvent(long[] gameObjectIds) {
		// Dispel magic animation, array form.
		return new DispelMagicGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public DispelMagicGameObjectAnimationEvent createDispelMagicGameObjectAnimationEvent(long gameObjectId) {
		return new DispelMagicGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}				
	
	public UnstableSummonGameObjectAnimationEvent createUnstableSummonGameObjectAnimationEvent(long[] gameObjectIds) {
		// Unstable summon animation, array form.
		return new UnstableSummonGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public UnstableSummonGameObjectAnimationEvent createUnstableSummonGameObjectAnimationEvent(long gameObjectId) {
		return new UnstableSummonGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}					
	
	public PolymorphGameObjectAnimationEvent createPolymorphGameObjectAnimationEvent(long[] gameObjectIds) {
		// Polymorph animation, array form; it is distinct from the polymorph fade events above.
		return new PolymorphGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public PolymorphGameObjectAnimationEvent createPolymorphGameObjectAnimationEvent(long gameObjectId) {
		return new PolymorphGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}						
	
	public NatureCallGameObjectAnimationEvent createNatureCallGameObjectAnimationEvent(long[] gameObjectIds) {
		// Nature call animation, array form.
		return new NatureCallGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public NatureCallGameObjectAnimationEvent createNatureCallGameObjectAnimationEvent(long gameObjectId) {
		return new NatureCallGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}				
	
	public HowlGameObjectAnimationEvent createHowlGameObjectAnimationEvent(long[] gameObjectIds) {
		// Howl animation, array form.
		return new HowlGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public HowlGameObjectAnimationEvent createHowlGameObjectAnimationEvent(long gameObjectId) {
		return new HowlGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}					
	
	public ReinforcementsCallGameObjectAnimationEvent createReinforcementsCallGameObjectAnimationEvent(long[] gameObjectIds) {
		// Reinforcements call animation, array form.
		return new ReinforcementsCallGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public ReinforcementsCallGameObjectAnimationEvent createReinforcementsCallGameObjectAnimationEvent(long gameObjectId) {
		return new ReinforcementsCallGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}						
	
	public DisturbedMagicGameObjectAnimationEvent createDisturbedMagicGameObjectAnimationEvent(long[] gameObjectIds) {
		// Disturbed magic animation, array form.
		return new DisturbedMagicGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public DisturbedMagicGameObjectAnimationEvent createDisturbedMagicGameObjectAnimationEvent(long gameObjectId) {
		return new DisturbedMagicGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}	
	
	public SlowGameObjectAnimationEvent createSlowGameObjectAnimationEvent(long[] gameObjectIds) {
		// Slow animation, array form.
		return new SlowGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public SlowGameObjectAnimationEvent createSlowGameObjectAnimationEvent(long gameObjectId) {
		return new SlowGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}					
	
	
	public ControlUndeadGameObjectAnimationEvent createControlUndeadGameObjectAnimationEvent(long[] gameObjectIds) {
		// Control undead animation; the elemental, plant and construct versions below share this
		// shape.
		return new ControlUndeadGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public ControlUndeadGameObjectAnimationEvent createControlUndeadGameObjectAnimationEvent(long gameObjectId) {
		return new ControlUndeadGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}		
	
	public ControlElementalGameObjectAnimationEvent createControlElementalGameObjectAnimationEvent(long[] gameObjectIds) {
		// Control elemental animation, array form.
		return new ControlElementalGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public ControlElementalGameObjectAnimationEvent createControlElementalGameObjectAnimationEvent(long gameObjectId) {
		return new ControlElementalGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}			
	
	public ControlPlantGameObjectAnimationEvent createControlPlantGameObjectAnimationEvent(long[] gameObjectIds) {
		// Control plant animation, array form.
		return new ControlPlantGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public ControlPlantGameObjectAnimationEvent createControlPlantGameObjectAnimationEvent(long gameObjectId) {
		return new ControlPlantGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}				
	
	public ControlConstructGameObjectAnimationEvent createControlConstructGameObjectAnimationEvent(long[] gameObjectIds) {
		// Control construct animation, array form.
		return new ControlConstructGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public ControlConstructGameObjectAnimationEvent createControlConstructGameObjectAnimationEvent(long gameObjectId) {
		return new ControlConstructGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}			
	
	public PossessGameObjectAnimationEvent createPossessGameObjectAnimationEvent(long[] gameObjectIds) {
		// Possess animation, array form.
		return new PossessGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public PossessGameObjectAnimationEvent createPossessGameObjectAnimationEvent(long gameObjectId) {
		return new PossessGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}				
	
	public EnslaveGameObjectAnimationEvent createEnslaveGameObjectAnimationEvent(long[] gameObjectIds) {
		// Enslave animation, array form.
		return new EnslaveGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public EnslaveGameObjectAnimationEvent createEnslaveGameObjectAnimationEvent(long gameObjectId) {
		return new EnslaveGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}				
	
	public HypnotizeGameObjectAnimationEvent createHypnotizeGameObjectAnimationEvent(long[] gameObjectIds) {
		// Hypnotize animation, array form.
		return new HypnotizeGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public HypnotizeGameObjectAnimationEvent createHypnotizeGameObjectAnimationEvent(long gameObjectId) {
		return new HypnotizeGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}							
	
	public FireballBlastAnimationEvent createFireballBlastAnimationEvent(Coordinates coordinates, double sizeFactor) {
		// Blasts and auras are placed at one coordinate with a sizeFactor, which is forwarded
		// without bounds checks.
		return new FireballBlastAnimationEvent(getNextEventId(), coordinates, sizeFactor);
	}	
	
	public ScreamingSkullBlastAnimationEvent createScreamingSkullBlastAnimationEvent(Coordinates coordinates, double sizeFactor) {
		// Screaming skull blast at a point.
		return new ScreamingSkullBlastAnimationEvent(getNextEventId(), coordinates, sizeFactor);
	}			
	
	public FireAuraAnimationEvent createFireAuraAnimationEvent(Coordinates coordinates, double sizeFactor) {
		// Fire aura at a point, scaled by sizeFactor.
		return new FireAuraAnimationEvent(getNextEventId(), coordinates, sizeFactor);
	}		
	
	public LightningAuraAnimationEvent createLightningAuraAnimationEvent(Coordinates coordinates, double sizeFactor) {
		// Lightning aura at a point.
		return new LightningAuraAnimationEvent(getNextEventId(), coordinates, sizeFactor);
	}
	
	public FreezingAuraAnimationEvent createFreezingAuraAnimationEvent(Coordinates coordinates, double sizeFactor) {
		// Freezing aura at a point.
		return new FreezingAuraAnimationEvent(getNextEventId(), coordinates, sizeFactor);
	}		
	
	public MindBlastAnimationEvent createMindStormBlastAnimationEvent(Coordinates coordinates, double sizeFactor) {
		// The method name says MindStorm, while the event class is MindBlastAnimationEvent; the
		// caller receives the latter.
		return new MindBlastAnimationEvent(getNextEventId(), coordinates, sizeFactor);
	}		
	
	public DetonateBlastAnimationEvent createDetonateBlastAnimationEvent(Coordinates coordinates, double sizeFactor) {
		// Detonation blast at a point.
		return new DetonateBlastAnimationEvent(getNextEventId(), coordinates, sizeFactor);
	}		
	
	public FreezingTornadoBlastAnimationEvent createFreezingTornadoBlastAnimationEvent(Coordinates coordinates, double sizeFactor) {
		// Freezing tornado blast at a point.
		return new FreezingTornadoBlastAnimationEvent(getNextEventId(), coordinates, sizeFactor);
	}	
	
	public PoisonCloudBlastAnimationEvent createPoisonCloudBlastAnimationEvent(Coordinates coordinates, double sizeFactor) {
		// Poison cloud blast at a point.
		return new PoisonCloudBlastAnimationEvent(getNextEventId(), coordinates, sizeFactor);
	}	

	public LifedrainCloudBlastAnimationEvent createLifedrainCloudBlastAnimationEvent(Coordinates coordinates, double sizeFactor) {
		// Lifedrain cloud blast at a point.
		return new LifedrainCloudBlastAnimationEvent(getNextEventId(), coordinates, sizeFactor);
	}	
	
	public PoisonAuraAnimationEvent createPoisonAuraAnimationEvent(Coordinates coordinates, double sizeFactor) {
		// Poison aura at a point.
		return new PoisonAuraAnimationEvent(getNextEventId(), coordinates, sizeFactor);
	}		
	
	public HolyLightAuraAnimationEvent createHolyLightAuraAnimationEvent(Coordinates coordinates, double sizeFactor) {
		// Holy light aura at a point.
		return new HolyLightAuraAnimationEvent(getNextEventId(), coordinates, sizeFactor);
	}					
		
	public SummonPentagramAnimationEvent createSummonPentagramAnimationEvent(Coordinates coordinates, double sizeFactor) {
		// Summoning pentagram at a point, scaled by sizeFactor.
		return new SummonPentagramAnimationEvent(getNextEventId(), coordinates, sizeFactor);
	}				
	
	
	public AcidSplashBlastAnimationEvent createAcidSplashBlastAnimationEvent(Coordinates coordinates, double sizeFactor) {
		// Acid splash blast at a point.
		return new AcidSplashBlastAnimationEvent(getNextEventId(), coordinates, sizeFactor);
	}
	
	public ExorcismGameObjectAnimationEvent createExorcismGameObjectAnimationEvent(long[] gameObjectIds) {
		// Exorcism animation, array form.
		return new ExorcismGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public ExorcismGameObjectAnimationEvent createExorcismGameObjectAnimationEvent(long gameObjectId) {
		return new ExorcismGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}					
	
	public DisintegrationGameObjectAnimationEvent createDesintegrateGameObjectAnimationEvent(long[] gameObjectIds) {
		// The method is spelled createDesintegrate..., while the event class is
		// DisintegrationGameObjectAnimationEvent.
		return new DisintegrationGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public DisintegrationGameObjectAnimationEvent createDesintegrateGameObjectAnimationEvent(long gameObjectId) {
		return new DisintegrationGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}							
	
	public EscapeGameObjectAnimationEvent createEscapeGameObjectAnimationEvent(long[] gameObjectIds) {
		// Escape animation, array form.
		return new EscapeGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public EscapeGameObjectAnimationEvent createEscapeGameObjectAnimationEvent(long gameObjectId) {
		return new EscapeGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}		
	
	public CurseGameObjectAnimationEvent createCurseGameObjectAnimationEvent(long[] gameObjectIds) {
		// Curse animation, array form.
		return new CurseGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public CurseGameObjectAnimationEvent createCurseGameObjectAnimationEvent(long gameObjectId) {
		return new CurseGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}					
	
	public WeakenGameObjectAnimationEvent createWeakenGameObjectAnimationEvent(long[] gameObjectIds) {
		// Weaken animation, array form.
		return new WeakenGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public WeakenGameObjectAnimationEvent createWeakenGameObjectAnimationEvent(long gameObjectId) {
		return new WeakenGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}				
	
	public MarkOfDeathGameObjectAnimationEvent createMarkOfDeathGameObjectAnimationEvent(long[] gameObjectIds) {
		// Mark of death animation, array form.
		return new MarkOfDeathGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public MarkOfDeathGameObjectAnimationEvent createMarkOfDeathGameObjectAnimationEvent(long gameObjectId) {
		return new MarkOfDeathGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}				
	
	public ParalyzeGameObjectAnimationEvent createParalyzeGameObjectAnimationEvent(long[] gameObjectIds) {
		// Paralyze animation, array form.
		return new ParalyzeGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public ParalyzeGameObjectAnimationEvent createParalyzeGameObjectAnimationEvent(long gameObjectId) {
		return new ParalyzeGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}					
	
	public PrayedGameObjectAnimationEvent createPrayedGameObjectAnimationEvent(long[] gameObjectIds) {
		// Prayed animation, array form.
		return new PrayedGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public PrayedGameObjectAnimationEvent createPrayedGameObjectAnimationEvent(long gameObjectId) {
		return new PrayedGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}			
	
	public SongOfSirenGameObjectAnimationEvent createSongOfSirenGameObjectAnimationEvent(long[] gameObjectIds) {
		// Siren song animation, array form.
		return new SongOfSirenGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public SongOfSirenGameObjectAnimationEvent createSongOfSirenGameObjectAnimationEvent(long gameObjectId) {
		return new SongOfSirenGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}					
	
	public SongOfFearGameObjectAnimationEvent createSongOfFearGameObjectAnimationEvent(long[] gameObjectIds) {
		// Song of fear animation, array form.
		return new SongOfFearGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public SongOfFearGameObjectAnimationEvent createSongOfFearGameObjectAnimationEvent(long gameObjectId) {
		return new SongOfFearGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}					
	
	public WerewolfBiteGameObjectAnimationEvent createWerewolfBiteGameObjectAnimationEvent(long[] gameObjectIds) {
		// Werewolf bite animation, array form.
		return new WerewolfBiteGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public WerewolfBiteGameObjectAnimationEvent createWerewolfBiteGameObjectAnimationEvent(long gameObjectId) {
		return new WerewolfBiteGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}		
	
	public ResistGameObjectAnimationEvent createResistGameObjectAnimationEvent(long[] gameObjectIds) {
		// Resist animation, array form.
		return new ResistGameObjectAnimationEvent(getNextEventId(), gameObjectIds);
	}
	
	public ResistGameObjectAnimationEvent createResistGameObjectAnimationEvent(long gameObjectId) {
		return new ResistGameObjectAnimationEvent(getNextEventId(), new long[]{ gameObjectId });
	}			
	
	public EarthQuakeAnimationEvent createEarthQuakeAnimationEvent() {
		// Carries only its id, with no object or position.
		return new EarthQuakeAnimationEvent(getNextEventId());
	}							
	
	public UpdateTerrainAreaBattleBoardEvent createUpdateTerrainAreaBattleBoardEvent(TransferableArea transferableTerrainArea) {
		// Forwards the terrain area as the TransferableArea it is given; this method does not
		// convert or copy it.
		return new UpdateTerrainAreaBattleBoardEvent(getNextEventId(), transferableTerrainArea);
	}				
	
	public ShowTutorialAnimationEvent createShowTutorialAnimationEvent() {
		// Id-only event that requests the tutorial.
		return new ShowTutorialAnimationEvent(getNextEventId());
	}	
	
	public ShowBestiaryAnimationEvent createShowBestiaryAnimationEvent(String[] gameObjectTypes) {
		// Forwards the list of object type names as given; an empty array is not rejected here.
		return new ShowBestiaryAnimationEvent(getNextEventId(), gameObjectTypes);
	}	

	public ShowHintAnimationEvent createShowHintAnimationEvent(String text) {
		// Carries a single hint string.
		return new ShowHintAnimationEvent(getNextEventId(), text);
	}
	
	public RecreateTerrainAreaCacheBoardEvent createRecreateTerrainAreaCacheBoardEvent(boolean recreateDeployAreas) {
		// The boolean tells the consumer whether deployment areas should be rebuilt along with the
		// terrain cache.
		return new RecreateTerrainAreaCacheBoardEvent(getNextEventId(), recreateDeployAreas);
	}
	
	public UpdateMusicSoundClipNameBoardEvent createUpdateMusicSoundClipNameBoardEvent(String musicSoundClipName) {
		// Forwards the clip name string without checking it.
		return new UpdateMusicSoundClipNameBoardEvent(getNextEventId(), musicSoundClipName);
	}			
	
	// ========================================
	// Game flow events
	// ========================================		
	public EndBattleGameFlowEvent createEndBattleGameFlowEvent(String winnerTeamId) {
		// Carries the winning team's id as a string; nothing here checks that the team exists.
		return new EndBattleGameFlowEvent(getNextEventId(), winnerTeamId);
	}
	
	public UndoGameObjectActionInteractionEvent createUndoGameObjectActionInteractionEvent(GameObject savedGameObject) {
		// Carries a whole saved GameObject instead of an id, so the consumer receives the stored
		// object to restore from.
		return new UndoGameObjectActionInteractionEvent(getNextEventId(), savedGameObject);
	}	
	
	// ========================================
	// Action events
	// ========================================	
	public ShutdownControllerActionEvent createShutdownControllerActionEvent(String reason) {
		// Carries a free-text reason string along with its id.
		return new ShutdownControllerActionEvent(getNextEventId(), reason);
	}	
	
	// ========================================
	// Top level engine events
	// ========================================	
	public ProcessGlobalAttributesBoardEvent createProcessGlobalAttributesBoardEvent(GlobalAttribute[] globalAttributes) {
		// Forwards the attribute array for board-level processing, distinct from the update event
		// that replaces the set.
		return new ProcessGlobalAttributesBoardEvent(getNextEventId(), globalAttributes);
	}		
	
	// ========================================
	// Lower engine events
	// ========================================	
	public SoulCaptureProcessActionEvent createSoulCaptureProcessActionEvent(GameObject deadGameObject) {
		// Takes the dead GameObject itself rather than its id.
		return new SoulCaptureProcessActionEvent(getNextEventId(), deadGameObject);
	}		
	
	public SummonerGameObjectDeathProcessActionEvent createDeadSummonerGameObjectProcessActionEvent(long deadGameObjectId) {
		// Takes only the dead summoner's id; the method name says DeadSummoner, while the class is
		// SummonerGameObjectDeathProcessActionEvent.
		return new SummonerGameObjectDeathProcessActionEvent(getNextEventId(), deadGameObjectId);
	}	

	public PanickedGameObjectProcessActionEvent createPanickedGameObjectProcessActionEvent(long panickedGameObjectId) {
		// Carries the id of the panicked object.
		return new PanickedGameObjectProcessActionEvent(getNextEventId(), panickedGameObjectId);
	}		
	
	public UnpassivatedGameObjectProcessActionEvent createUnpassivatedGameObjectProcessActionEvent(long unpassivatedGameObjectId) {
		// Carries the id of the object whose passive state ended.
		return new UnpassivatedGameObjectProcessActionEvent(getNextEventId(), unpassivatedGameObjectId);
	}			
	
	public UnpolymorphGameObjectProcessActionEvent createUnpolymorphGameObjectProcessActionEvent(long polymorphedGameObjectId, PolymorphAttribute polymorph) {
		// Carries the polymorphed object's id and the PolymorphAttribute needed to undo the
		// change, in that order.
		return new UnpolymorphGameObjectProcessActionEvent(getNextEventId(), polymorphedGameObjectId, polymorph);
	}	
	
	public SpikesGameObjectProcessActionEvent createSpikesGameObjectProcessActionEvent(long attackerGameObjectId, long defenderGameObjectId, Spikes spikes) {
		// Takes attacker id, defender id and the Spikes attribute, in that order, so the consumer
		// can apply the retaliation.
		return new SpikesGameObjectProcessActionEvent(getNextEventId(), attackerGameObjectId, defenderGameObjectId, spikes);
	}	

	public AcidBloodGameObjectProcessActionEvent createAcidBloodGameObjectProcessActionEvent(long attackerGameObjectId, long defenderGameObjectId, AcidBlood acidBlood) {
		// Same attacker, defender and attribute order as spikes, with an AcidBlood attribute.
		return new AcidBloodGameObjectProcessActionEvent(getNextEventId(), attackerGameObjectId, defenderGameObjectId, acidBlood);
	}	
	
	public MoraleLossAfterDeathProcessActionEvent createMoraleLossAfterDeathProcessActionEvent(GameObject attacker, GameObject deadGameObject, boolean meleeAttack) {
		// Takes the attacker object, the dead object and a flag for whether the kill came from a
		// melee attack.
		return new MoraleLossAfterDeathProcessActionEvent(getNextEventId(), attacker, deadGameObject, meleeAttack);
	}			
	
	public MoraleGainAfterKillProcessActionEvent createMoraleGainAfterKillProcessActionEvent(GameObject attacker, GameObject[] deadGameObject) {
		// Takes the attacker and an array of dead objects. The parameter is named in the singular,
		// but it holds an array, so one event can cover several kills.
		return new MoraleGainAfterKillProcessActionEvent(getNextEventId(), attacker, deadGameObject);
	}				
	
	public CheckBattleOverProcessActionEvent createCheckBattleOverProcessActionEvent() {
		// Id-only event that asks the consumer to decide whether the battle has ended.
		return new CheckBattleOverProcessActionEvent(getNextEventId());
	}			
	
	public TriggerAutoActivableAttributesProcessActionEvent createTriggerAutoActivableAttributesProcessActionEvent(int activationType, long[] activatedGameObjectIds) {
		// activationType is forwarded as a raw int without a range check, followed by the ids of
		// the activated objects.
		return new TriggerAutoActivableAttributesProcessActionEvent(getNextEventId(), activationType, activatedGameObjectIds);
	}						
}
