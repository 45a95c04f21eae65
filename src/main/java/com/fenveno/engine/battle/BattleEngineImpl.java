/*
 * Runs one battle or board-editing session around a single BattleBoard. The constructors load or
 * create the board, register it in a shared ObjectRegistry with the event and object factories
 * and, in game mode, a GameFlowManager, and reserve one controller slot per team. Controllers join
 * through connect; in game mode, once every non-observer slot is filled, the board is trimmed and
 * sent to each controller, AI teams receive experience-bought upgrades and potions, and the game
 * flow starts. Incoming events are routed by their base class, and board changes go through
 * processEventOnAllControllers, which applies board events locally before sending a clone to each
 * connected controller. After a campaign battle, createNewCampaignData builds the next campaign
 * state from the surviving player units.
 */
package com.fenveno.engine.battle;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.GameObjectAttribute;
import com.fenveno.domain.attribute.AcidBlood;
import com.fenveno.domain.attribute.AcidSpitRangedAttack;
import com.fenveno.domain.attribute.Alchemy;
import com.fenveno.domain.attribute.AmuletOfScholarItem;
import com.fenveno.domain.attribute.AntidotePotionItem;
import com.fenveno.domain.attribute.Berserker;
import com.fenveno.domain.attribute.CampaignBonusExperiencePoints;
import com.fenveno.domain.attribute.ControlAchievement;
import com.fenveno.domain.attribute.ConversationOnActivation;
import com.fenveno.domain.attribute.DeathRayRangedAttack;
import com.fenveno.domain.attribute.Decay;
import com.fenveno.domain.attribute.DeleteOnStartWithCondition;
import com.fenveno.domain.attribute.DemonBloodPotionItem;
import com.fenveno.domain.attribute.DontPaint;
import com.fenveno.domain.attribute.DontRecreate;
import com.fenveno.domain.attribute.DontReplace;
import com.fenveno.domain.attribute.ElementalsResistance;
import com.fenveno.domain.attribute.Enslaved;
import com.fenveno.domain.attribute.EnsnareRangedAttack;
import com.fenveno.domain.attribute.Evolve;
import com.fenveno.domain.attribute.FireGunRangedAttack;
import com.fenveno.domain.attribute.Hero;
import com.fenveno.domain.attribute.HeroismPotionItem;
import com.fenveno.domain.attribute.ImprovedLifePotionItem;
import com.fenveno.domain.attribute.Incorporeal;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.InvulnerabilityPotionItem;
import com.fenveno.domain.attribute.KillAchievement;
import com.fenveno.domain.attribute.KnifeThrowRangedAttack;
import com.fenveno.domain.attribute.LaserRayRangedAttack;
import com.fenveno.domain.attribute.LifePotionItem;
import com.fenveno.domain.attribute.LightingRangedAttack;
import com.fenveno.domain.attribute.Loot;
import com.fenveno.domain.attribute.MagicMissleRangedAttack;
import com.fenveno.domain.attribute.MagicPotionItem;
import com.fenveno.domain.attribute.MagicRegenerationPotionItem;
import com.fenveno.domain.attribute.MagicShield;
import com.fenveno.domain.attribute.MagicShieldSpell;
import com.fenveno.domain.attribute.MediumLightingRangedAttack;
import com.fenveno.domain.attribute.MultiFireGunRangedAttack;
import com.fenveno.domain.attribute.MultiKnifeThrowRangedAttack;
import com.fenveno.domain.attribute.MultiMagicMissleRangedAttack;
import com.fenveno.domain.attribute.NoAction;
import com.fenveno.domain.attribute.NoMeleeAttack;
import com.fenveno.domain.attribute.NoPotion;
import com.fenveno.domain.attribute.Panic;
import com.fenveno.domain.attribute.Paralyzed;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.PhysicalResistance;
import com.fenveno.domain.attribute.Plant;
import com.fenveno.domain.attribute.PlotArmor;
import com.fenveno.domain.attribute.Quickness;
import com.fenveno.domain.attribute.RandomItem;
import com.fenveno.domain.attribute.Recovery;
import com.fenveno.domain.attribute.Regrowth;
import com.fenveno.domain.attribute.ResistancePotionItem;
import com.fenveno.domain.attribute.RingOfScholarItem;
import com.fenveno.domain.attribute.SeedlingItem;
import com.fenveno.domain.attribute.SetVariableOnActivation;
import com.fenveno.domain.attribute.SleepV2;
import com.fenveno.domain.attribute.SoulCapture;
import com.fenveno.domain.attribute.SoulItem;
import com.fenveno.domain.attribute.SpeedPotionItem;
import com.fenveno.domain.attribute.Spikes;
import com.fenveno.domain.attribute.StealItemSpell;
import com.fenveno.domain.attribute.StoneForm;
import com.fenveno.domain.attribute.StoneThrowRangedAttack;
import com.fenveno.domain.attribute.StrengthPotionItem;
import com.fenveno.domain.attribute.Summoned;
import com.fenveno.domain.attribute.Survivor;
import com.fenveno.domain.attribute.TentacleWhipRangedAttack;
import com.fenveno.domain.attribute.VialOfBloodPotionItem;
import com.fenveno.domain.attribute.WerewolfBite;
import com.fenveno.domain.attribute.WerewolfBiteAttack;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ConditionAttribute;
import com.fenveno.domain.attribute.base.ConversationAttribute;
import com.fenveno.domain.attribute.base.ItemAttribute;
import com.fenveno.domain.attribute.base.PolymorphAttribute;
import com.fenveno.domain.attribute.base.SetVariableAttribute;
import com.fenveno.domain.attribute.factory.GameObjectAttributeFactory;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.campaign.ConversationObject;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.domain.file.TransferableFile;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.geometry.helper.GeometryHelper;
import com.fenveno.domain.helper.GameObjectAttributeHelper;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.domain.multiplayer.FactionObject;
import com.fenveno.domain.multiplayer.factory.FactionObjectFactory;
import com.fenveno.engine.battle.helper.GameObjectActionProcessor;
import com.fenveno.engine.battle.manager.GameFlowManager;
import com.fenveno.engine.battle.manager.GameFlowManagerImpl;
import com.fenveno.engine.battle.processor.EditorEventProcessor;
import com.fenveno.engine.battle.processor.PlayerEventProcessor;
import com.fenveno.event.AITriggerEvent;
import com.fenveno.event.RefreshBattleBoardEvent;
import com.fenveno.event.ShutdownEngineEvent;
import com.fenveno.event.animation.ShowDebugAreaAnimationEvent;
import com.fenveno.event.animation.ShowDebugValuesMapAnimationEvent;
import com.fenveno.event.animation.UnsleepGameObjectAnimationEvent;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.battleboard.CreateGameObjectBoardEvent;
import com.fenveno.event.battleboard.DeleteGameObjectBoardEvent;
import com.fenveno.event.battleboard.NewBattleBoardEvent;
import com.fenveno.event.battleboard.ProcessGlobalAttributesBoardEvent;
import com.fenveno.event.battleboard.RecreateTerrainAreaCacheBoardEvent;
import com.fenveno.event.battleboard.UpdateGameObjectBoardEvent;
import com.fenveno.event.battleboard.UpdateGameTeamsTurnOrderBoardEvent;
import com.fenveno.event.battleboard.base.BattleBoardEvent;
import com.fenveno.event.controller.CreateGameObjectEditorActionEvent;
import com.fenveno.event.controller.DeleteGameObjectEditorActionEvent;
import com.fenveno.event.controller.EndTurnActionEvent;
import com.fenveno.event.controller.RecreateGameObjectEditorActionEvent;
import com.fenveno.event.controller.RelocateGameObjectEditorActionEvent;
import com.fenveno.event.controller.SaveGameActionEvent;
import com.fenveno.event.controller.SelectQuickActionSelectionActionEvent;
import com.fenveno.event.controller.ShowEditorMenuActionEvent;
import com.fenveno.event.controller.ShowGameObjectEditorMenuActionEvent;
import com.fenveno.event.controller.ShowGameObjectItemsCacheActionEvent;
import com.fenveno.event.controller.ShowGameObjectMoveAreaAndMeleeAttackTargetsActionEvent;
import com.fenveno.event.controller.ShowGameObjectMoveAreaAndRangedAttackTargetsActionEvent;
import com.fenveno.event.controller.ShowGameObjectPlayerMenuActionEvent;
import com.fenveno.event.controller.ShowGameObjectRotateAreaActionEvent;
import com.fenveno.event.controller.ShowGameObjectUnitExchangeActionEvent;
import com.fenveno.event.controller.ShowPlayerMenuActionEvent;
import com.fenveno.event.controller.ShutdownControllerActionEvent;
import com.fenveno.event.controller.UpdateAIMemoryActionEvent;
import com.fenveno.event.controller.UpdateGameObjectEditorActionEvent;
import com.fenveno.event.controller.base.ControllerActionEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.flow.EndBattleGameFlowEvent;
import com.fenveno.event.flow.NextTurnGameFlowEvent;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.event.interaction.ConfirmBribeQuestionInteractionEvent;
import com.fenveno.event.interaction.ConfirmEndBattleQuestionInteractionEvent;
import com.fenveno.event.interaction.ConfirmExitBattleQuestionInteractionEvent;
import com.fenveno.event.interaction.ConfirmExitEditorQuestionInteractionEvent;
import com.fenveno.event.interaction.EquipItemsGameObjectInteractionEvent;
import com.fenveno.event.interaction.ExchangeGameObjectInteractionEvent;
import com.fenveno.event.interaction.LoadAIMemoryInteractionEvent;
import com.fenveno.event.interaction.LoadTerrainAreaInputFieldsEditorDialogInteractionEvent;
import com.fenveno.event.interaction.NewBattleBoardInputFieldsEditorDialogInteractionEvent;
import com.fenveno.event.interaction.ParametrizeGameObjectAttributesInputFieldsEditorDialogInteractionEvent;
import com.fenveno.event.interaction.PlayConversationsPlayerMenuOptionInteractionEvent;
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
import com.fenveno.event.interaction.ShowOptionsDialogInteractionEvent;
import com.fenveno.event.interaction.UndoGameObjectActionInteractionEvent;
import com.fenveno.event.interaction.UpdateBattleBoardGlobalAttributesEditorMenuOptionInteractionEvent;
import com.fenveno.event.interaction.UpdateGameObjectAttributesEditorMenuOptionInteractionEvent;
import com.fenveno.event.interaction.UpdateGameObjectParametersInputFieldsEditorDialogInteractionEvent;
import com.fenveno.event.interaction.UpdateGameTeamsTurnOrderInputFieldsEditorDialogInteractionEvent;
import com.fenveno.event.interaction.UpdateMarkerAndSelectableAreaColorEditorDialogInteractionEvent;
import com.fenveno.event.interaction.UpdateTeamIdsInputFieldsEditorDialogInteractionEvent;
import com.fenveno.event.interaction.base.InteractionEvent;
import com.fenveno.event.interaction.base.SelectMenuOptionInteractionEvent;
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
import com.fenveno.event.process.base.ProcessActionEvent;
import com.fenveno.exception.CannotLoadTextException;
import com.fenveno.exception.ControllerConnectionException;
import com.fenveno.exception.EngineException;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.exception.UnsupportedEventException;
import com.fenveno.exception.UnsupportedGameObjectActionException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.license.factory.LicenseManagerFactory;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.text.factory.GameObjectNameBundleFactory;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.Condition;
import com.fenveno.utils.DateHelper;
import com.fenveno.utils.FileProcessor;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.RandomHelper;
import com.fenveno.utils.StringHelper;
import com.bric.geom.AreaX;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.math3.util.FastMath;

public class BattleEngineImpl implements BattleEngine {
    private static final Logger logger = LoggerFactory.getLogger(BattleEngineImpl.class.getSimpleName());

    /**
     * Keys are the team ids that may be played; initControllers stores them with null values. A
     * null value means the slot is reserved but not yet connected, so containsKey answers whether
     * a team is playable and a non-null get answers whether it is connected. The observer key is
     * added only when an observer connects, and a team's key is removed when its controller sends
     * a shutdown event, after which neither connect nor reconnect accepts that team.
     */
    private final Map<String, BattleController> _teamIdsControllersMap = new HashMap<String, BattleController>();
    /**
     * Player name per team, written by connect and reconnect and read for turn-log messages and
     * status lines. getPlayerName returns null for a team that never connected.
     */
    private final Map<String, String> _teamIdsPlayerNamesMap = new HashMap<String, String>();
    /**
     * Registry handed to the editor and player processors, the game flow manager and attribute
     * code. setupBattleEngine registers this engine, the board and both factories in it, so those
     * helpers look up the same instances this class uses.
     */
    private final ObjectRegistry _objectRegistry = new ObjectRegistry();
    /**
     * Starts true and is set to false once by shutdownEngine. After that, processEvent drops every
     * incoming event and further shutdownEngine calls do nothing; the atomic type lets other
     * threads see the change.
     */
    private final AtomicBoolean _alive = new AtomicBoolean(true);

    private BattleBoard _battleBoard;
    /**
     * Created only in game mode and left null in editor mode, which is why isBattleOver,
     * getWinnerTeamId and processEventOnAllControllers test it for null before use.
     */
    private GameFlowManager _gameFlow;
    private GameEventFactory _gameEventFactory;
    private GameObjectFactory _gameObjectFactory;

    /**
     * Returned by getTeamGoldLimit; it stays 0 unless setTeamGoldLimit is called.
     */
    private int _teamGoldLimit = 0;
    /**
     * Callback run when the last local GUI controller shuts down, before the engine stops; it is
     * told either the winner or that the player left.
     */
    private RunnableAfterBattle _runAfterBattle;

    /**
     * Path that editor saves write to. The file-based constructor sets it to the given path, and
     * the transferable-file constructor sets it to the file's name.
     */
    private String _battleBoardFilePath = null;
    private boolean _editorMode = false; // true when battle engine started in editor mode only
    /**
     * Human-readable lifecycle text returned by getEngineStatus; constructors, connect,
     * battle-flow broadcasts and shutdownEngine replace it as the session moves on.
     */
    private String _engineStatus = "Initializing...";

    /**
     * Stored by setDeployTurn and copied onto the board in connect just before the board is sent
     * to the controllers and the battle starts.
     */
    private boolean _deployTurn;
    /**
     * Held only for callers through setIntroConversation and getIntroConversation; nothing else in
     * the engine reads it.
     */
    private ConversationObject[] _introConversation;

    /**
     * Sends an event to one team's controller, passing event.deepClone() rather than the event
     * itself. A team with no connected controller, including an unknown id, is not an error for
     * the caller: the problem is only logged, with an UnsupportedEventException attached as the
     * cause.
     */
    @Override
    public void processEventOnController(String teamId, GameEvent event) {
        if (event == null)
            return;

        BattleController controller = _teamIdsControllersMap.get(teamId);
        if (controller != null) {
            controller.processEvent(event.deepClone());
        } else {
            logger.error("Unknown controller for team [" + teamId + "]. Could not process event: " + event, new UnsupportedEventException(event, "Unknown controller for team [" + teamId + "]"));
        }
    }

    /**
     * Entry point for events from controllers. Controller actions, interactions and follow-up
     * process events go to the private overloads; AI triggers are handed back to the sending
     * controller; a refresh request resends the whole board to that controller; debug animations
     * are broadcast. Any exception, including UnsupportedEventException for other event types, is
     * caught and logged, so a failing event does not propagate to the controller that sent it.
     */
    @Override
    public void processEvent(BattleController sourceController, GameEvent event) {
        if (event == null)
            return;

        if (logger.isDebugEnabled())
            logger.debug("Processing event " + event);

        // Once shutdownEngine has cleared the flag, events are dropped with only a debug log line,
        // so controllers still sending during shutdown cannot change the board.
        if (!_alive.get()) {
            logger.debug("Event ignored - engine not alive");
            return;
        }

        try {
            if (event instanceof ControllerActionEvent) {
                // action event
                processEvent(sourceController, (ControllerActionEvent) event);
            } else if (event instanceof InteractionEvent) {
                // interaction event
                processEvent(sourceController, (InteractionEvent) event);
            } else if (event instanceof ProcessActionEvent) {
                // action process event
                processEvent(sourceController, (ProcessActionEvent) event);
            } else if (event instanceof AITriggerEvent) {
                // AI triggers are returned only while the battle is not over, so AI controllers
                // stop acting once a result exists.
                if (!_gameFlow.isBattleOver())
                    sourceController.processEvent(event);
            } else if (event instanceof RefreshBattleBoardEvent) {
                // Only the requesting controller gets the full board data; other controllers are
                // not disturbed.
                sendBattleBoardRefreshEvents(sourceController);
            } else if (event instanceof ShowDebugValuesMapAnimationEvent) {
                processEventOnAllControllers(event);
            } else if (event instanceof ShowDebugAreaAnimationEvent) {
                processEventOnAllControllers(event);
            } else {
                throw new UnsupportedEventException(event);
            }

        } catch (Exception e) {
            logger.error("Could not process event [" + event + "]. Error: " + e.getMessage(), e);
        }
    }

    /**
     * Creates battle engine from transferable file (campaign only, editor mode is not supported).
     *
     * @param editorMode must be false
     */
    public BattleEngineImpl(TransferableFile battleBoardFile, CampaignTransferableData campaignData, boolean editorMode) throws EngineException {
        // The checks run in this order and each throws before any engine state is set: editor mode
        // is refused, then a file that carries a load error, then an empty file.
        if (editorMode)
            throw new EngineException("Could not start battle engine in editor mode with Transferable file. This mode is only for campaign");

        if (battleBoardFile.hasError())
            throw new EngineException("Could not start battle engine in editor mode with Transferable file. File [" + battleBoardFile.getFileName() + "] has error: " + battleBoardFile.getErrorMessage());

        if (battleBoardFile.isEmpty())
            throw new EngineException("Could not start battle engine in editor mode with Transferable file. File [" + battleBoardFile.getFileName() + "] is empty");

        _battleBoardFilePath = battleBoardFile.getFileName();
        try {
            // The board is built from the file's in-memory content; any load failure is rethrown
            // as EngineException carrying the file name.
            _battleBoard = BattleBoard.loadBattleBoard(battleBoardFile.getContent());
        } catch (Exception e) {
            throw new EngineException("Could not initialize battle engine from [" + _battleBoardFilePath + "]: " + e.getMessage(), e);
        }

        // Runs before setupBattleEngine, which reads team ids and the highest object id from the
        // loaded board.
        _battleBoard.validateGameObjectsCoordinates();
        // setupBattleEngine must run before setupCampaignData, because setupCampaignData checks
        // _editorMode, and only setupBattleEngine assigns it.
        setupBattleEngine(editorMode, battleBoardFile.getFileName());
        setupCampaignData(campaignData);
        _engineStatus = "Waiting for controllers";
    }

    /**
     * Creates battle engine (for editor also).
     *
     * @param editorMode          true editor mode
     */
    public BattleEngineImpl(String battleBoardFilePath, CampaignTransferableData campaignData, boolean editorMode) throws EngineException {
        _battleBoardFilePath = battleBoardFilePath;

        try {
            // java.io.File.length returns 0 both for a missing file and for an empty one, so both
            // cases go through the FileNotFoundException branch below, where game mode rethrows
            // and editor mode creates a new board.
            try {
                // check if file exists and not-empty (length > 0)
                if (new File(_battleBoardFilePath).length() == 0) {
                    throw new FileNotFoundException("Zero length board file [" + _battleBoardFilePath + "]");
                }
                byte[] battleBoardData = FileProcessor.readFile(_battleBoardFilePath);
                _battleBoard = BattleBoard.loadBattleBoard(battleBoardData);

            } catch (FileNotFoundException e) {
                // create new file (for editor mode)
                if (!editorMode)
                    throw e;
                // Only editor mode reaches this point. A new board is created only for paths
                // ending in .brd or .sav; any other path ends the constructor with an
                // EngineException.
                if (!_battleBoardFilePath.endsWith(".brd") && !_battleBoardFilePath.endsWith(".sav")) {
                    throw new EngineException("BattleBoard file [" + _battleBoardFilePath + "] should end with proper extension [" + "brd" + "]");
                }

                File battleBoardFile = new File(_battleBoardFilePath);
                try {
                    // An existing zero-length file makes createNewFile return false without
                    // throwing, so that file is simply overwritten by the save below.
                    battleBoardFile.createNewFile();
                } catch (IOException e1) {
                    throw new EngineException("Cannot create file [" + _battleBoardFilePath + "]");
                }

                // The empty board is saved at once, so the file on disk holds a loadable board
                // instead of zero bytes.
                _battleBoard = BattleBoard.createEmptyBattleBoard(); // used only by editor
                _battleBoard.setOriginalName("empty-board");

                byte[] battleBoardData = _battleBoard.saveBattleBoard(false, false);
                FileProcessor.saveFile(_battleBoardFilePath, battleBoardData);
            }

        } catch (Exception e) {
            // Every failure in loading or creating, including the EngineException for a bad
            // extension, is wrapped again with a common message prefix.
            throw new EngineException("Could not start battle engine: " + e.getMessage(), e);
        }

        _battleBoard.validateGameObjectsCoordinates();
        // Same order as the other constructor: setupBattleEngine assigns _editorMode before
        // setupCampaignData reads it.
        setupBattleEngine(editorMode, battleBoardFilePath);
        setupCampaignData(campaignData);
        _engineStatus = "Waiting for controllers";
    }

    /**
     * Null campaign data leaves whatever campaign data the loaded board already carries. Non-null
     * data is refused in editor mode, because editor setup has already cleared the board's
     * campaign data.
     */
    private void setupCampaignData(CampaignTransferableData campaignData) throws EngineException {
        if (campaignData == null)
            return;

        if (_editorMode)
            throw new EngineException("Cannot setup campaign data in editor mode");

        _battleBoard.setCampaignData(campaignData);
    }

    /**
     * Prepares the mode-specific state, controller slots, factories and registry. It is called
     * once from each constructor, after the board is loaded and before campaign data is attached.
     */
    private void setupBattleEngine(boolean editorMode, String battleBoardFileName) throws EngineException {
        // In editor mode the board loses its campaign data, takes its name from the file path, and
        // has its terrain image name cleared so a new image is produced.
        if (editorMode) {
            _battleBoard.setCampaignData(null);
            _battleBoard.setOriginalNameFromFilePath(battleBoardFileName); // loading empty file sets name "empty-board"
            _battleBoard.setTerrainImageFileName(null); // force image recreation
        }

        _editorMode = editorMode;

        if (_editorMode) {
            // Editor mode reserves a single slot whose team id is the string Editor.
            initControllers(Arrays.asList("Editor"));
        } else {

            // Game mode reserves one slot per team in the turn order; a board whose turn order has
            // no teams cannot start a battle.
            List<String> teamIds = _battleBoard.getTeamIdsFromTurnOrder(); // required team ids
            if (teamIds.size() == 0)
                throw new EngineException("Cannot create engine in game mode as there are no teams available");
            initControllers(teamIds); // required team ids
        }

        // Event ids start at 1. New object ids start one above the highest id on the board; for
        // example, a board whose highest id is 41 hands out 42 next, so objects created during
        // play do not clash with loaded ones.
        _gameEventFactory = new GameEventFactory(1);
        _gameObjectFactory = new GameObjectFactory(_battleBoard.getHighestGameObjectId() + 1);

        if (!_editorMode) {
            // game mode
            _gameFlow = new GameFlowManagerImpl(_objectRegistry);

            // Every team that owns an object on the board must appear in the turn order. Otherwise
            // construction fails and the board has to be fixed in the editor.
            for (String teamId : _battleBoard.getTeamIdsFromGameObjects()) {
                if (!_battleBoard.getTeamsTurnOrder().contains(teamId))
                    throw new EngineException("Team [" + teamId + "] does not exist in turn order. Please correct board in editor.");
            }

        } else {
            // Editor sessions always work with turn number 0.
            _battleBoard.setTurnNumber(0L); // reset turn number for editor
        }

        // Registration comes last so the registry holds the finished instances; in editor mode
        // _gameFlow is still null when it is registered.
        _objectRegistry.registerBattleBoard(_battleBoard);
        _objectRegistry.registerGameFlowManager(_gameFlow);
        _objectRegistry.registerGameEventFactory(_gameEventFactory);
        _objectRegistry.registerGameObjectFactory(_gameObjectFactory);
        _objectRegistry.registerBattleEngine(this);
        _engineStatus = "Registered factories";
    }

    /**
     * Each team id gets a null placeholder; a repeated id collapses into one map entry.
     */
    private void initControllers(List<String> teamIds) {
        for (String teamId : teamIds) {
            _teamIdsControllersMap.put(teamId, null);
        }

        logger.debug("Added controllers: " + teamIds);
    }

    /**
     * Broadcasts an event to every connected controller. On the way it updates the status text,
     * applies board events to the local board, saves the board in editor mode or checks for the
     * end of the battle in game mode, and records newly seen unit types.
     */
    @Override
    public void processEventOnAllControllers(GameEvent event) {
        if (event == null)
            return;

        // The status changes on a next-turn event only while the battle is not over, so once a
        // result exists the battle-over text set below is not replaced.
        if (!isBattleOver() && event instanceof NextTurnGameFlowEvent) {
            NextTurnGameFlowEvent nextTurnGameFlowEvent = (NextTurnGameFlowEvent) event;
            _engineStatus = "Battle in progress (Turn: " + nextTurnGameFlowEvent.getTurnNumber() + ", Team: ["
                    + nextTurnGameFlowEvent.getTeamId() + "])";
        }
        if (event instanceof EndBattleGameFlowEvent) {
            EndBattleGameFlowEvent endBattleGameFlowEvent = (EndBattleGameFlowEvent) event;
            _engineStatus = "Battle over (Winner team: [" + endBattleGameFlowEvent.getWinnerTeamId() + "])";
        }

        // update battle board and start game flow manager
        if (event instanceof BattleBoardEvent) {
            try {
                // The board receives the clone before any controller sees the event. If applying
                // it fails, the method logs the error and returns, so no controller gets a change
                // the engine's own board does not have.
                _battleBoard.processEvent((BattleBoardEvent) event.deepClone());

                if (_editorMode) {
                    // Each board change in editor mode rewrites the board file, so the file on
                    // disk follows every edit.
                    saveBattleBoardFromEditor();
                } else {
                    if (_gameFlow != null)
                        _gameFlow.checkBattleOver(); // must be run after applying game event to battle board
                }
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
                return;
            }
        }

        // update known units array in campaign data
        if (event instanceof CreateGameObjectBoardEvent || event instanceof NextTurnGameFlowEvent) {
            // Newly created objects and each new turn add their types to the campaign's known unit
            // types; without campaign data this does nothing.
            addAllUnitsFromBattleBoardToKnownUnitTypes();
        }

        // send event to all controllers
        BattleController[] controllers = _teamIdsControllersMap.values().toArray(BattleController.BATTLE_CONTROLLER_EMPTYARRAY);
        // Iterates over an array copy of the controller slots, so a controller connecting or
        // leaving while it handles the event does not disturb this loop. Empty slots are skipped,
        // and each controller gets its own clone.
        for (BattleController controller : controllers) {
            if (controller != null)
                controller.processEvent(event.deepClone());
        }
    }

    /**
     * Writes the board to _battleBoardFilePath as an editor save. The board name comes from the
     * path, author data comes from the license manager, and the board image and initial deploy
     * areas are prepared before the board is serialized.
     */
    private void saveBattleBoardFromEditor() throws IOException {
        _battleBoard.setOriginalNameFromFilePath(_battleBoardFilePath);

        String battleBoardAuthorName = LicenseManagerFactory.getInstance().getName();
        String battleBoardAuthorEmail = LicenseManagerFactory.getInstance().getEmail();

        _battleBoard.setAuthorName(battleBoardAuthorName);
        _battleBoard.setAuthorEmail(battleBoardAuthorEmail);

        logger.debug("Author name set to [" + battleBoardAuthorName + "]");
        logger.debug("Author email set to [" + battleBoardAuthorEmail + "]");

        _battleBoard.setTerrainImageFileName(_battleBoard.getTerrainImageFileName()); // create board image
        // Recomputed on every save, so deploy areas follow the current editor layout.
        _battleBoard.createInitialDeployAreas();

        byte[] battleBoardData = _battleBoard.saveBattleBoard(false, false);
        FileProcessor.saveFile(_battleBoardFilePath, battleBoardData);
    }

    // Reconnects team with new controller
    @Override
    public synchronized void reconnect(String playerName, BattleController controller, String teamId) throws ControllerConnectionException {
        // Reconnecting requires a controller already bound to the team; an empty or unknown slot
        // throws, and first-time joins have to use connect. The new controller replaces the old
        // one in the map and is sent the whole board before its player name is recorded and
        // announced.
        BattleController currentController = _teamIdsControllersMap.get(teamId);

        if (currentController == null) {
            throw new ControllerConnectionException("Team [" + teamId + "] is not available or has not been connected yet.");
        }

        _teamIdsControllersMap.put(teamId, controller);

        sendBattleBoardRefreshEvents(controller);

        _teamIdsPlayerNamesMap.put(teamId, playerName);

        TurnLogHelper.broadcastTurnLogMessage("[" + playerName + "] reconnected as team [" + teamId + "]", _objectRegistry);
    }

    // Connects controller as team
    @Override
    public synchronized void connect(String playerName, BattleController controller, String teamId) throws ControllerConnectionException {
        // Read before anything changes. A non-null controller later refuses the connection,
        // because each team slot holds one controller and replacing one goes through reconnect.
        BattleController currentController = _teamIdsControllersMap.get(teamId);

        // in editor mode recreate board image when new controller connects
        if (_editorMode) {
            // Each editor connection clears the image name and sets it again, forcing the board
            // image to be built anew.
            logger.debug("Recreating battle board image");
            _battleBoard.setTerrainImageFileName(null);
            _battleBoard.setTerrainImageFileName(_battleBoard.getTerrainImageFileName()); // create board image
        }

        // remove snowmen from the board when the December flag is not set
        if (!_editorMode && !DateHelper.decemberDayFlag) {
            // Outside editor mode, when DateHelper.decemberDayFlag is false, the snowman objects
            // picked by the type and Passive filters are deleted from the local board without a
            // broadcast. This runs at the start of every connect call, even one that is refused
            // below, and joining controllers receive the trimmed board through the refresh events.
            GameObject[] gameObjects = _battleBoard.getGameObjects();
            gameObjects = GameObjectHelper.filterByType(gameObjects, "snowman", false);
            gameObjects = GameObjectHelper.filterByAttribute(gameObjects, Passive.TYPE, false);
            if (gameObjects.length > 0) {
                DeleteGameObjectBoardEvent deleteEvent = _gameEventFactory.createDeleteGameObjectBoardEvent(gameObjects);
                try {
                    // The deletion touches only the engine's board; if the board refuses the
                    // event, the objects simply stay.
                    _battleBoard.processEvent(deleteEvent);
                } catch (UnsupportedEventException e) {
                }
            }
        }

        // The observer id is accepted although initControllers never reserves it; any other id
        // must be one of the reserved team slots.
        if (!teamId.equals(BattleController.CONTROLLER_OBSERVER) && !_teamIdsControllersMap.containsKey(teamId)) {
            throw new ControllerConnectionException("Team [" + teamId + "] is not available. Battle board [" + _battleBoard.getOriginalName() + "]");
        }
        if (currentController != null) {
            throw new ControllerConnectionException("Team [" + teamId + "] is already taken by controller [" + currentController + "]. Battle board [" + _battleBoard.getOriginalName() + "]");
        }
        // Editor-mode engines accept only editor controllers, and game-mode engines accept only
        // non-editor controllers.
        if (_editorMode) {
            // editor controllers only
            if (!controller.isEditor()) {
                throw new ControllerConnectionException("Engine is in editor's mode. Only editor controllers can connect now");
            }
        } else {
            // players or AI controllers only
            if (controller.isEditor()) {
                throw new ControllerConnectionException("Engine is in players's mode. Only players or AI controllers can connect now");
            }
        }

        if (teamId.equals(BattleController.CONTROLLER_OBSERVER)) {
            _teamIdsControllersMap.put(BattleController.CONTROLLER_OBSERVER, controller); // connect as observer
        }

        _teamIdsControllersMap.put(teamId, controller); // connect as team
        _teamIdsPlayerNamesMap.put(teamId, playerName);

        // In a campaign, the controller gets the campaign's GUI style. Outside a campaign, a local
        // controller gets a null style and a remote one gets no style event.
        // sendChangeGuiStyleEvent further limits this to GUI controllers.
        CampaignTransferableData campaignData = _battleBoard.getCampaignData();
        if (campaignData != null) {
            sendChangeGuiStyleEvent(controller, campaignData.getGuiStyle());
        } else if (!controller.isRemote()) {
            sendChangeGuiStyleEvent(controller, null);
        }

        // override existing units by team game objects
        if (!("Neutrals".equals(teamId))) {
            // Except for the Neutrals team, a controller that supplies its own initial objects has
            // them replace the team's replaceable board objects, taking over their positions.
            GameObject[] initGameObjects = controller.getInitGameObjects();
            if (initGameObjects != null) {
                if (logger.isDebugEnabled()) {
                    logger.debug("Overriding board game objects from controller's team [" + teamId + "]: " + Arrays.toString(initGameObjects));
                }
                // A non-null override colour replaces the colour copied from the old objects.
                String teamColor = controller.getOverrideTeamColor();
                updateTeamGameObjectsLocally(teamId, initGameObjects, teamColor);

            }
        }

        logger.debug("Controller [" + controller + "] connected as team [" + teamId + "].");
        logger.info("Controller [" + getPlayerName(teamId) + "] connected as team [" + teamId + "].");

        // The join is announced in the turn log only for GUI controllers in battles without
        // campaign data.
        if (controller.isGui() && campaignData == null)
            TurnLogHelper.broadcastTurnLogMessage("[" + getPlayerName(teamId) + "] connected as team [" + teamId + "]", _objectRegistry);

        // An empty board can only be opened by an editor controller in editor mode, which is then
        // shown the new-board menu; any other controller is refused.
        if (_battleBoard.isEmpty()) {
            // start editor for empty battleBoard
            if (!_editorMode || !controller.isEditor())
                throw new ControllerConnectionException("battleBoard is empty. Editor controllers can edit it before other controllers can connect");
            EditorEventProcessor.createAndProcessNewBattleBoardEditorMenu(_objectRegistry, controller);
        }

        // In game mode the battle starts on the connect call that fills the last reserved team
        // slot; earlier calls only register the controller.
        if (!_editorMode) {

            // skip if some controllers are not connected
            boolean allTeamsHaveController = true;
            // The observer slot is skipped, so an observer neither counts toward nor blocks the
            // start.
            for (String tmpTeamId : _teamIdsControllersMap.keySet()) {
                if (tmpTeamId.equals(BattleController.CONTROLLER_OBSERVER))
                    continue;
                BattleController tmpController = _teamIdsControllersMap.get(tmpTeamId);
                if (tmpController == null) {
                    allTeamsHaveController = false;
                    break;
                }
            }

            if (allTeamsHaveController) {
                _engineStatus = "All controllers connected";

                // Snapshot of all slots, the observer included, used by the setup loops below; by
                // this point no reserved slot is empty.
                BattleController[] controllers = _teamIdsControllersMap.values().toArray(new BattleController[0]);

                // The terrain-area cache is rebuilt only for battles without campaign data.
                if (getOriginalCampaignData() == null) {
                    try {
                        _battleBoard.processEvent(new RecreateTerrainAreaCacheBoardEvent("recreate", false));
                    } catch (UnsupportedEventException e) {
                        logger.error("Cannot recreate terrain cache", e);
                    }
                }

                // Random items are rolled once, with the team of the first GUI controller that is
                // not an observer treated as the hero team.
                if (campaignData != null) {
                    for (BattleController tmpController : controllers) {
                        if (tmpController.isGui() && !tmpController.isObserver()) {
                            updateRandomItemAttributes(campaignData, tmpController.getTeamId());
                            break;
                        }
                    }
                }

                // remove all RandomItem attributes from board and all leftover of removed attributes
                for (GameObject gameObject : _battleBoard.getGameObjects()) {
                    // RandomItem attributes are stripped from every object afterwards, so any that
                    // produced no item, or that belong to a battle without campaign data, do not
                    // stay on the board.
                    gameObject.removeActiveAttribute(RandomItem.TYPE);
                }

                // Without campaign data, campaign-only attributes are removed from every object:
                // loot, conversation, set-variable and condition scripts, both achievement types
                // and treasure items.
                if (campaignData == null) {
                    for (GameObject gameObject : _battleBoard.getGameObjects()) {
                        gameObject.removeActiveAttribute(Loot.TYPE);
                        for (ConversationAttribute conversationAttribute : gameObject.getConversationAttributes()) {
                            gameObject.removeActiveAttribute(conversationAttribute.getType());
                        }
                        for (SetVariableAttribute setVariableAttribute : gameObject.getSetVariableAttributes()) {
                            gameObject.removeActiveAttribute(setVariableAttribute.getType());
                        }
                        for (ConditionAttribute conditionAttribute : gameObject.getConditionAttributes()) {
                            gameObject.removeActiveAttribute(conditionAttribute.getType());
                        }
                        gameObject.removeActiveAttribute(ControlAchievement.TYPE);
                        gameObject.removeActiveAttribute(KillAchievement.TYPE);
                        for (ItemAttribute treasureItem : gameObject.getTreasureItemAttributes()) {
                            gameObject.removeActiveAttribute(treasureItem.getType());
                        }
                    }
                }

                // remove all game objects whose DeleteOnStartWithCondition script is fulfilled
                if (campaignData != null) {
                    // Iterates over a deep clone, because each deletion changes the board's own
                    // object list. The condition script runs against the clone, and the delete
                    // event built from the clone still identifies the board object.
                    GameObject[] gameObjectsCloned = SystemServicesFactory.getInstance().deepClone(_battleBoard.getGameObjects());
                    for (GameObject gameObject : gameObjectsCloned) {
                        DeleteOnStartWithCondition removeOnCondition = (DeleteOnStartWithCondition) gameObject.getActiveAttribute(DeleteOnStartWithCondition.TYPE);
                        if (removeOnCondition != null && removeOnCondition.executeScript(gameObject, _objectRegistry)) {
                            // Each deletion is applied to the board and broadcast on its own.
                            processEventOnAllControllers(_gameEventFactory.createDeleteGameObjectBoardEvent(gameObject));
                            logger.debug("Removed game object [" + gameObject.getName() + "/" + gameObject.getId() + "] due to condition [" + removeOnCondition.getScript() + "]");
                        }
                    }
                }

                logger.info("Starting battle");
                _engineStatus = "Starting battle";

                logger.debug("Broadcasting battle board data to all controllers");

                // Copied onto the board before the board is sent out and before the battle starts.
                _battleBoard.setDeployTurn(_deployTurn);

                // Stored AI memory is cleared only for a new battle; a loaded battle keeps it, and
                // sendBattleBoardRefreshEvents below hands each team its own memory.
                if (_gameFlow.isNewBattle()) {
                    _battleBoard.clearTeamControllersMemory();
                }

                // Every connected controller, observers included, receives the full board before
                // any AI setup or battle start.
                for (BattleController tmpController : controllers) {
                    sendBattleBoardRefreshEvents(tmpController);
                }

                // recreate evolveable attributes and items for AI
                if (_gameFlow.isNewBattle()) {
                    // In a new battle, objects of teams without a GUI controller are rebuilt
                    // through recreateGameObjects before upgrades are bought for them.
                    logger.debug("Recreating game objects");

                    for (BattleController tmpController : controllers) {
                        if (tmpController.isGui() && tmpController != null)
                            continue;
                        GameObject[] gameObjects = _battleBoard.getGameObjects();
                        // Only that controller's team, dead objects included, is rebuilt.
                        gameObjects = GameObjectHelper.filterByBattleTeamId(gameObjects, tmpController.getTeamId(), false);
                        long[] gameObjectIds = GameObjectHelper.asGameObjectIds(gameObjects);
                        recreateGameObjects(gameObjectIds);
                    }

                    logger.debug("Auto-adding evolveable attributes (AI controllers)");
                    // Each non-GUI team is given upgrades and potions bought with the experience
                    // budget its controller reports.
                    for (BattleController tmpController : controllers) {
                        String tmpTeamId = tmpController.getTeamId();
                        if (tmpController.isGui())
                            continue;
                        updateGameObjectsEvolveableAttributesAndItems(tmpTeamId, tmpController.getAIExperiencePoints());
                    }

                    addAllUnitsFromBattleBoardToKnownUnitTypes();
                }

                // The game flow starts only after all board preparation and broadcasts above are
                // complete.
                _gameFlow.startBattle();

                _engineStatus = "Battle started";
            }

        } else {

            sendBattleBoardRefreshEvents(controller);

        }
    }

    /**
     * Replaces each RandomItem attribute on the board with a generated item, avoiding item types
     * already present. Hero candidates are the living objects of the given team that carry Hero.
     */
    private void updateRandomItemAttributes(CampaignTransferableData campaignData, String heroesTeamId) {
        Random itemsRandom;
        if (campaignData != null) {
            // With campaign data, the generator is seeded from campaignData.getNextRandomSeed();
            // otherwise RandomHelper supplies one.
            itemsRandom = new Random(campaignData.getNextRandomSeed());
        } else {
            itemsRandom = RandomHelper.createRandom();
        }

        GameObject[] heroGameObjects = _battleBoard.getGameObjects(true, heroesTeamId);
        heroGameObjects = GameObjectHelper.filterByAttribute(heroGameObjects, Hero.TYPE, false);

        // collect all items attributes (for unique ItemAttribute)
        Set<String> existingItemTypes = new HashSet<String>();
        // The set starts with every item type carried by any board object, plus every item the
        // campaign knows of anywhere.
        for (GameObject gameObject : _battleBoard.getGameObjects()) {
            existingItemTypes.addAll(GameObjectAttributeHelper.asAttributeTypes(gameObject.getItemAttributes().toArray(Attribute.EMPTY_ATTRIBUTES)));
        }
        if (campaignData != null) {
            existingItemTypes.addAll(GameObjectAttributeHelper.asAttributeTypes(campaignData.getAllItemsFromEverywhere()));
        }

        for (GameObject gameObject : _battleBoard.getGameObjects()) {
            RandomItem randomItem = (RandomItem) gameObject.getActiveAttribute(RandomItem.TYPE);
            if (randomItem != null) {
                // Removed before generating, so the object loses RandomItem even when no item is
                // produced.
                gameObject.removeActiveAttribute(RandomItem.TYPE);

                ItemAttribute item = randomItem.generateNewItemForGameObjects(gameObject, heroGameObjects, existingItemTypes, itemsRandom);
                if (item != null) {
                    gameObject.addActiveAttribute(item);
                    // Each new type joins the set, so later RandomItem objects cannot receive it.
                    // For example, if the first roll yields an item of type X, the next object's
                    // generator already sees X in the set.
                    existingItemTypes.add(item.getType()); // add new item type to unique items set
                }
            }
        }
    }

    /**
     * Replaces a team's living objects, except those carrying DontReplace, with objects supplied
     * by a controller, directly on the local board. Old objects are sorted by id; heroes are moved
     * to the front of the new list so they take the positions of the oldest objects. The new
     * object at index i gets the coordinates, rotation and sleep state of old object i.
     */
    private void updateTeamGameObjectsLocally(String teamId, GameObject[] teamGameObjects, String teamColor) throws ControllerConnectionException {
        // remove old teamGameObjects from map
        GameObject[] oldGameObjects = _battleBoard.getGameObjects(true, teamId);
        oldGameObjects = GameObjectHelper.filterByAttribute(oldGameObjects, DontReplace.TYPE, true);

        // Without at least one old object there is no position to copy, so the connection is
        // refused.
        if (oldGameObjects.length == 0) {
            throw new ControllerConnectionException("Could not setup custom team [" + teamId + "] game objects. Old game objects array is empty");
        }

        // replace old teamGameObjects by new
        GameObject[] newGameObjects = teamGameObjects.clone();
        // teamGameObjects.clone() copies only the array, so the controller's own object instances
        // receive the new ids, positions and colour below.
        newGameObjects = GameObjectHelper.moveHeroGameObjectsToFront(newGameObjects);

        // The lowest id, the oldest object, supplies the default position, rotation and colour for
        // new objects beyond the number of old ones.
        GameObjectHelper.sortById(oldGameObjects);
        Coordinates defaultCoordinates = oldGameObjects[0].getCoordinates(); // default coordinates are from first (oldest one) game object
        double defaultRotationRadians = oldGameObjects[0].getRotationRadians();
        String defaultColor;
        if (teamColor == null) {
            defaultColor = oldGameObjects[0].getColor();
        } else {
            defaultColor = teamColor;
        }

        // set old coordinates of game objects
        List<Coordinates> gameObjectCoordinatesList = new ArrayList<Coordinates>();
        List<Double> gameObjectRotationRadiansList = new ArrayList<Double>();
        List<Boolean> gameObjectSleepAttributesList = new ArrayList<Boolean>();
        // The three lists stay parallel: index i of each comes from the same old object and is
        // consumed together in the loop below.
        for (GameObject oldGameObject : oldGameObjects) {
            gameObjectCoordinatesList.add(oldGameObject.getCoordinates());
            gameObjectRotationRadiansList.add(oldGameObject.getRotationRadians());
            gameObjectSleepAttributesList.add(oldGameObject.hasActiveAttribute(SleepV2.TYPE, true));
        }

        // remove old
        BattleBoardEvent newEvent = _gameEventFactory.createDeleteGameObjectBoardEvent(oldGameObjects);
        // The old objects are deleted locally without a broadcast; connecting controllers receive
        // the result through the later refresh events.
        try {
            _battleBoard.processEvent(newEvent);
        } catch (UnsupportedEventException e) {
        }

        // create new
        Random random = new Random((int) (defaultRotationRadians * 1000));
        // The offset generator is seeded from the default rotation times 1000, cast to int, so on
        // the same board the surplus objects get the same offsets from one run to the next.
        for (GameObject newGameObject : newGameObjects) {
            Coordinates coordinates;
            double rotationRadians;
            boolean sleepFlag;

            if (!gameObjectCoordinatesList.isEmpty()) {
                coordinates = gameObjectCoordinatesList.remove(0);
                rotationRadians = gameObjectRotationRadiansList.remove(0);
                sleepFlag = gameObjectSleepAttributesList.remove(0);

            } else {
                coordinates = defaultCoordinates;
                // The offset is uniform in [-0.5, 0.5) times pi/5, so within about 0.314 radians
                // of the default. For example, a default rotation of 1.0 with nextDouble 0.9 gives
                // 1.0 + 0.4 * 0.628, about 1.251 radians, before normalising.
                rotationRadians = GeometryHelper.normalizeRotationRadians(defaultRotationRadians + ((random.nextDouble() - 0.5) * FastMath.PI / 5.0)); // random offset
                sleepFlag = false;

                logger.warn("There is more game objects [" + newGameObjects.length + "] declared in campaign data, than [" + oldGameObjects.length + "] in board [" + _battleBoard.getOriginalName() + "]. The default coordinates [" + defaultCoordinates + "] will be used for object placement");
            }

            // id is assigned directly from the engine's game object factory
            newGameObject.id = _gameObjectFactory.getNextGameObjectId();

            // Team, colour, rotation and position come from the board, and move and attack points
            // are reset to zero.
            newGameObject.setTeamId(teamId);
            newGameObject.setColor(defaultColor);
            newGameObject.setRotationRadians(rotationRadians);
            newGameObject.setCoordinates(coordinates);
            newGameObject.setMovePoints(0);
            newGameObject.setAttackPoints(0);

            // The object is fitted into the team's deploy area; a failure is only logged, and the
            // object is still created where it was placed.
            AreaX deployArea = _battleBoard.getDeployArea(teamId);
            boolean refitted = GameObjectHelper.refitGameObject(newGameObject, null, deployArea, _objectRegistry);
            if (!refitted) {
                logger.warn("Game object could not be fitted into available area");
            }

            // An old object that was asleep passes a new SleepV2 to the object taking its place.
            if (sleepFlag) {
                newGameObject.addActiveAttribute(new SleepV2());
            }

            // Created on the local board only, like the deletions above.
            BattleBoardEvent createEvent = _gameEventFactory.createCreateGameObjectBoardEvent(newGameObject);
            try {
                _battleBoard.processEvent(createEvent);
            } catch (UnsupportedEventException e) {
            }
        }

        logger.debug("Overriden " + oldGameObjects.length + " old game objects with " + newGameObjects.length + " new game objects");
    }

    /**
     * Handles controller actions. Menu and target-selection requests are answered to the
     * requesting controller only; board edits are broadcast through processEventOnAllControllers;
     * turn ending, AI memory, saving and shutdown update engine state. Unknown action types throw
     * UnsupportedEventException, which the public processEvent logs.
     */
    private void processEvent(BattleController controller, ControllerActionEvent event) throws UnsupportedEventException, UnknownGameObjectException, UnsupportedGameObjectActionException {
        // The editor and player menus are built from the current registry state and sent only to
        // the controller that asked.
        if (event instanceof ShowEditorMenuActionEvent) {
            ShowEditorMenuActionEvent showEditorMenuActionEvent = (ShowEditorMenuActionEvent) event;
            SelectEditorMenuOptionInteractionEvent selectEditorMenuOptionInteractionEvent = EditorEventProcessor.createSelectEditorMenuOptionInteractionEvent(showEditorMenuActionEvent.getCoordinates(), _objectRegistry, controller);
            controller.processEvent(selectEditorMenuOptionInteractionEvent);

        } else if (event instanceof ShowGameObjectEditorMenuActionEvent) {
            ShowGameObjectEditorMenuActionEvent showGameObjectEditorMenuActionEvent = (ShowGameObjectEditorMenuActionEvent) event;
            SelectGameObjectEditorMenuActionEvent selectGameObjectEditorMenuActionEvent = EditorEventProcessor.createSelectGameObjectEditorMenuActionEvent(showGameObjectEditorMenuActionEvent.getGameObjectId(), _objectRegistry, controller);
            controller.processEvent(selectGameObjectEditorMenuActionEvent);

        } else if (event instanceof DeleteGameObjectEditorActionEvent) {
            // getGameObject throws UnknownGameObjectException for an id not on the board, so
            // deleting an unknown id ends the action and is logged by the caller.
            DeleteGameObjectEditorActionEvent deleteGameObjectEditorActionEvent = (DeleteGameObjectEditorActionEvent) event;
            BattleBoard battleBoard = _objectRegistry.lookupBattleBoard();
            GameObject gameObject = battleBoard.getGameObject(deleteGameObjectEditorActionEvent.getGameObjectId());
            DeleteGameObjectBoardEvent deleteGameObjectBoardEvent = _gameEventFactory.createDeleteGameObjectBoardEvent(gameObject);
            processEventOnAllControllers(deleteGameObjectBoardEvent);

        } else if (event instanceof CreateGameObjectEditorActionEvent) {
            EditorEventProcessor.processEvent((CreateGameObjectEditorActionEvent) event, _objectRegistry, controller);

        } else if (event instanceof RecreateGameObjectEditorActionEvent) {
            RecreateGameObjectEditorActionEvent recreateGameObjectEditorActionEvent = (RecreateGameObjectEditorActionEvent) event;

            long[] gameObjectIds = recreateGameObjectEditorActionEvent.getGameObjectIds();
            recreateGameObjects(gameObjectIds);

        } else if (event instanceof RelocateGameObjectEditorActionEvent) {
            RelocateGameObjectEditorActionEvent relocateGameObjectEditorActionEvent = (RelocateGameObjectEditorActionEvent) event;
            BattleBoard battleBoard = _objectRegistry.lookupBattleBoard();
            GameObject gameObject = battleBoard.getGameObject(relocateGameObjectEditorActionEvent.getGameObjectId());
            Coordinates coordinates = relocateGameObjectEditorActionEvent.getCoordinates();

            // The new rotation is measured from the old coordinates before they are overwritten,
            // so the object faces the direction it was moved in; swapping these two lines would
            // measure from the destination to itself.
            gameObject.setRotationRadians(gameObject.getCoordinates().getRotationRadiansTo(coordinates));
            gameObject.setCoordinates(coordinates);

            // Refitting is skipped when the event asks for it, leaving the object exactly at the
            // requested coordinates.
            if (!relocateGameObjectEditorActionEvent.isSkipCoordinatesCheck()) {
                GameObjectHelper.refitGameObject(gameObject, null, null, _objectRegistry);
            }

            UpdateGameObjectBoardEvent updateGameObjectBoardEvent = _gameEventFactory.createUpdateGameObjectBoardEvent(gameObject);
            processEventOnAllControllers(updateGameObjectBoardEvent);

        } else if (event instanceof ShowPlayerMenuActionEvent) {
            SelectPlayerMenuOptionInteractionEvent selectPlayerMenuOptionInteractionEvent = PlayerEventProcessor.createSelectPlayerMenuOptionInteractionEvent(null, _objectRegistry, controller);
            controller.processEvent(selectPlayerMenuOptionInteractionEvent);

        } else if (event instanceof ShowGameObjectPlayerMenuActionEvent) {
            ShowGameObjectPlayerMenuActionEvent showGameObjectPlayerMenuActionEvent = (ShowGameObjectPlayerMenuActionEvent) event;
            SelectGameObjectPlayerMenuOptionInteractionEvent selectPlayerMenuOptionInteractionEvent = PlayerEventProcessor.createSelectGameObjectPlayerMenuOptionInteractionEvent(showGameObjectPlayerMenuActionEvent.getGameObjectId(), _objectRegistry, controller);
            controller.processEvent(selectPlayerMenuOptionInteractionEvent);

        } else if (event instanceof EndTurnActionEvent) {

            // The team whose turn ends is taken from the event, not from the sending controller.
            EndTurnActionEvent endTurnEvent = (EndTurnActionEvent) event;
            GameFlowManager gameFlow = _objectRegistry.lookupGameFlowManager();
            gameFlow.endTurn(endTurnEvent.getTeamId());

        } else if (event instanceof ShowGameObjectMoveAreaAndMeleeAttackTargetsActionEvent) {
            ShowGameObjectMoveAreaAndMeleeAttackTargetsActionEvent focusEvent = (ShowGameObjectMoveAreaAndMeleeAttackTargetsActionEvent) event;
            PlayerEventProcessor.createAndProcessSelectActionCoordinatesAndTargetInteractionEvent(focusEvent.getGameObjectId(), "Move-Melee", _objectRegistry, controller);

        } else if (event instanceof ShowGameObjectRotateAreaActionEvent) {
            ShowGameObjectRotateAreaActionEvent focusEvent = (ShowGameObjectRotateAreaActionEvent) event;
            PlayerEventProcessor.createAndProcessSelectRotateAreaActionEvent(focusEvent.getGameObjectId(), _objectRegistry, controller);

        } else if (event instanceof ShowGameObjectItemsCacheActionEvent) {
            ShowGameObjectItemsCacheActionEvent itemsCacheEvent = (ShowGameObjectItemsCacheActionEvent) event;
            PlayerEventProcessor.createEquipItemsGameObjectInteractionEvent(itemsCacheEvent.getGameObjectId(), _objectRegistry, controller);

        } else if (event instanceof ShowGameObjectUnitExchangeActionEvent) {
            ShowGameObjectUnitExchangeActionEvent unitExchangeEvent = (ShowGameObjectUnitExchangeActionEvent) event;
            PlayerEventProcessor.createExhangeGameObjectInteractionEvent(unitExchangeEvent.getGameObjectId(), _objectRegistry,
                    controller);

        } else if (event instanceof SelectQuickActionSelectionActionEvent) {
            // Quick actions are run directly on the board object identified by the event, with the
            // sending controller as the recipient of any follow-up.
            SelectQuickActionSelectionActionEvent actionEvent = (SelectQuickActionSelectionActionEvent) event;
            GameObject gameObject = _battleBoard.getGameObject(actionEvent.getGameObjectId());
            GameObjectActionProcessor.processAction(gameObject, actionEvent.getActionId(), _objectRegistry, controller);

        } else if (event instanceof ShowGameObjectMoveAreaAndRangedAttackTargetsActionEvent) {
            // Chooses the target-selection mode from the first ranged attack found, in the order
            // written, so an object with several ranged attacks uses the earliest match. Lighting
            // and MediumLighting share one mode, and an object with none of these gets
            // Move-Ranged.
            ShowGameObjectMoveAreaAndRangedAttackTargetsActionEvent focusEvent = (ShowGameObjectMoveAreaAndRangedAttackTargetsActionEvent) event;
            BattleBoard battleBoard = _objectRegistry.lookupBattleBoard();
            GameObject gameObject = battleBoard.getGameObject(focusEvent.getGameObjectId());

            if (gameObject.hasActiveAttribute(MagicMissleRangedAttack.TYPE))
                PlayerEventProcessor.createAndProcessSelectActionCoordinatesAndTargetInteractionEvent(focusEvent.getGameObjectId(), "Move-MagicMissle", _objectRegistry, controller);
            else if (gameObject.hasActiveAttribute(MultiMagicMissleRangedAttack.TYPE))
                PlayerEventProcessor.createAndProcessSelectActionCoordinatesAndTargetInteractionEvent(focusEvent.getGameObjectId(), "Move-MultiMagicMissle", _objectRegistry, controller);
            else if (gameObject.hasActiveAttribute(DeathRayRangedAttack.TYPE))
                PlayerEventProcessor.createAndProcessSelectActionCoordinatesAndTargetInteractionEvent(focusEvent.getGameObjectId(), "Move-DeathRay", _objectRegistry, controller);
            else if (gameObject.hasActiveAttribute(LaserRayRangedAttack.TYPE))
                PlayerEventProcessor.createAndProcessSelectActionCoordinatesAndTargetInteractionEvent(focusEvent.getGameObjectId(), "Move-LaserRay", _objectRegistry, controller);
            else if (gameObject.hasActiveAttribute(LightingRangedAttack.TYPE) || gameObject.hasActiveAttribute(MediumLightingRangedAttack.TYPE))
                PlayerEventProcessor.createAndProcessSelectActionCoordinatesAndTargetInteractionEvent(focusEvent.getGameObjectId(), "Move-Lightning", _objectRegistry, controller);
            else if (gameObject.hasActiveAttribute(FireGunRangedAttack.TYPE))
                PlayerEventProcessor.createAndProcessSelectActionCoordinatesAndTargetInteractionEvent(focusEvent.getGameObjectId(), "Move-FireGun", _objectRegistry, controller);
            else if (gameObject.hasActiveAttribute(MultiFireGunRangedAttack.TYPE))
                PlayerEventProcessor.createAndProcessSelectActionCoordinatesAndTargetInteractionEvent(focusEvent.getGameObjectId(), "Move-MultiFireGun", _objectRegistry, controller);
            else if (gameObject.hasActiveAttribute(TentacleWhipRangedAttack.TYPE))
                PlayerEventProcessor.createAndProcessSelectActionCoordinatesAndTargetInteractionEvent(focusEvent.getGameObjectId(), "Move-TentacleWhip", _objectRegistry, controller);
            else if (gameObject.hasActiveAttribute(StoneThrowRangedAttack.TYPE))
                PlayerEventProcessor.createAndProcessSelectActionCoordinatesAndTargetInteractionEvent(focusEvent.getGameObjectId(), "Move-StoneThrow", _objectRegistry, controller);
            else if (gameObject.hasActiveAttribute(AcidSpitRangedAttack.TYPE))
                PlayerEventProcessor.createAndProcessSelectActionCoordinatesAndTargetInteractionEvent(focusEvent.getGameObjectId(), "Move-AcidSpit", _objectRegistry, controller);
            else if (gameObject.hasActiveAttribute(KnifeThrowRangedAttack.TYPE))
                PlayerEventProcessor.createAndProcessSelectActionCoordinatesAndTargetInteractionEvent(focusEvent.getGameObjectId(), "Move-KnifeThrow", _objectRegistry, controller);
            else if (gameObject.hasActiveAttribute(MultiKnifeThrowRangedAttack.TYPE))
                PlayerEventProcessor.createAndProcessSelectActionCoordinatesAndTargetInteractionEvent(focusEvent.getGameObjectId(), "Move-MultiKnifeThrow", _objectRegistry, controller);
            else if (gameObject.hasActiveAttribute(EnsnareRangedAttack.TYPE))
                PlayerEventProcessor.createAndProcessSelectActionCoordinatesAndTargetInteractionEvent(focusEvent.getGameObjectId(), "Move-Ensnare", _objectRegistry, controller);
            else
                PlayerEventProcessor.createAndProcessSelectActionCoordinatesAndTargetInteractionEvent(focusEvent.getGameObjectId(), "Move-Ranged", _objectRegistry, controller);

        } else if (event instanceof UpdateGameObjectEditorActionEvent) {
            // The object carried by the event is broadcast as the new state, and
            // processEventOnAllControllers also applies it to the board.
            UpdateGameObjectEditorActionEvent updateGameObjectEditorActionEvent = (UpdateGameObjectEditorActionEvent) event;
            UpdateGameObjectBoardEvent updateGameObjectBoardEvent = _gameEventFactory.createUpdateGameObjectBoardEvent(updateGameObjectEditorActionEvent.getGameObject());
            processEventOnAllControllers(updateGameObjectBoardEvent);

        } else if (event instanceof UpdateAIMemoryActionEvent) {
            // The memory map is kept on the board per team; it is cleared at the start of a new
            // battle and sent back to a team's controller on each refresh.
            UpdateAIMemoryActionEvent updateAIMemoryActionEvent = (UpdateAIMemoryActionEvent) event;
            String teamId = updateAIMemoryActionEvent.getTeamId();
            Map<String, Object> memory = updateAIMemoryActionEvent.getMemory();
            _battleBoard.setTeamControllersMemory(teamId, memory);
            if (logger.isDebugEnabled()) {
                logger.debug("Updated AI Memory for team [" + teamId + "]: " + memory);
            }
        } else if (event instanceof SaveGameActionEvent) {
            // The engine first fills the event with the serialized save, then passes the same
            // event object to the controller, so the controller receives the file; reversing the
            // two calls would hand over an event without a file.
            SaveGameActionEvent saveGameActionEvent = (SaveGameActionEvent) event;

            processEvent(saveGameActionEvent);      // pass to battle engine
            controller.processEvent(saveGameActionEvent);  // pass to controller / loading controller
        } else if (event instanceof ShutdownControllerActionEvent) {
            // Handles a controller leaving. For a team controller, outside a campaign, the exit is
            // announced and all of the team's objects, living and dead, are deleted and broadcast;
            // in all cases the battle-over check runs. At the end the team's key is removed from
            // the map rather than set to null.
            ShutdownControllerActionEvent shutdownControllerActionEvent = (ShutdownControllerActionEvent) event;

            // notify others
            String teamId = controller.getTeamId();

            if (!controller.isEditor()) {
                if (teamId != null) {
                    logger.info(teamId + " disconnected");

                    if (getOriginalCampaignData() == null) {
                        TurnLogHelper.broadcastTurnLogMessage(getPlayerName(teamId) + " disconnected", _objectRegistry);

                        GameObject[] gameObjects = _battleBoard.getGameObjects(false, teamId);
                        GameEvent newEvent = _gameEventFactory.createDeleteGameObjectBoardEvent(gameObjects);
                        processEventOnAllControllers(newEvent);
                    }

                    // Runs also in campaign battles, where the leaving team's objects stay on the
                    // board.
                    GameObjectActionProcessor.triggerCheckBattleOver(_objectRegistry);

                } else {
                    logger.error("Controller without team disconnected. Controller team id from controller: " + controller.getTeamId());
                }
            } else {
                logger.info("Editor disconnected");
            }

            // if no other local gui controllers, then shutdown engine
            if (controller.isGui() && !controller.isRemote()) {
                int countLocalGuiControllers = 0;
                for (BattleController controllerTmp : _teamIdsControllersMap.values()) {
                    if (controllerTmp != null && controllerTmp.isGui() && !controllerTmp.isRemote()) {
                        countLocalGuiControllers++;
                    }
                }

                if (countLocalGuiControllers < 2) {
                    if (_runAfterBattle != null) {
                        // An End-Battle reason reports the game flow's winner; any other reason
                        // reports an exit with no winner.
                        if ("End-Battle".equals(shutdownControllerActionEvent.getReason())) {
                            _runAfterBattle.runAfterBattleOver(_gameFlow.getWinnerTeamId());
                        } else {
                            _runAfterBattle.runAfterBattleExit(null);
                        }
                    }

                    shutdownEngine();
                }
            }

            // remove controller of this team
            if (teamId != null)
                _teamIdsControllersMap.remove(teamId);

        } else {
            // Action types not listed above end here; the public processEvent catches and logs the
            // exception.
            throw new UnsupportedEventException(event);
        }
    }

    /**
     * Rebuilds the given objects and publishes them in one update event. An id missing from the
     * board is logged and skipped. Objects carrying DontRecreate are only refreshed in place;
     * others are replaced in the array by the object that recreateGameObject returns.
     */
    private void recreateGameObjects(long[] gameObjectIds) {
        BattleBoard battleBoard = _objectRegistry.lookupBattleBoard();

        GameObject[] gameObjects = new GameObject[gameObjectIds.length];
        for (int i = 0; i < gameObjectIds.length; i++) {
            try {
                gameObjects[i] = battleBoard.getGameObject(gameObjectIds[i]);
            } catch (UnknownGameObjectException e) {
                logger.error("Cannot recreate game object id [" + gameObjectIds[i] + "]");
                continue;
            }

            // Invalidated first, so the DontRecreate lookup below reads the object's current
            // attributes.
            gameObjects[i].invalidateActiveAttributesCache(); // rebuild active attributes cache

            DontRecreate dontRecreate = (DontRecreate) gameObjects[i].getActiveAttribute(DontRecreate.TYPE);
            if (dontRecreate != null) {
                logger.debug("Game object id [" + gameObjectIds[i] + "] will not be recreated");
                gameObjects[i].refreshGameObject();
            } else {
                gameObjects[i] = gameObjects[i].recreateGameObject();
            }
            // Renaming is allowed only for objects without DontReplace; this applies to recreated
            // and refreshed objects alike.
            gameObjects[i].setCanBeRenamed(!gameObjects[i].hasActiveAttribute(DontReplace.TYPE));
        }

        UpdateGameObjectBoardEvent updateGameObjectBoardEvent = _gameEventFactory.createUpdateGameObjectBoardEvent(gameObjects);

        try {
            // The update is applied to the local board here, and processEventOnAllControllers
            // below applies a clone of it again before sending it to the controllers.
            battleBoard.processEvent(updateGameObjectBoardEvent); // refresh local available targets
        } catch (UnsupportedEventException exception) {
            logger.error("Cannot update local battle board: " + exception.getMessage(), exception);
        }

        processEventOnAllControllers(updateGameObjectBoardEvent);
    }

    /**
     * Carries out follow-up effects queued after actions, such as battle-over checks, summoner
     * death, soul capture, morale changes, auto-activated attributes, panic, end of passivity, end
     * of polymorph and counterattacks. Each is handed to the matching attribute or helper code
     * with the registry; an unknown type throws.
     */
    private void processEvent(BattleController sourceController, ProcessActionEvent event) throws Exception {
        if (event instanceof CheckBattleOverProcessActionEvent) {
            _gameFlow.checkBattleOver();

        } else if (event instanceof SummonerGameObjectDeathProcessActionEvent) {
            // Objects summoned by the dead summoner are handled by Summoned from the id alone.
            long summonerGameObjectId = ((SummonerGameObjectDeathProcessActionEvent) event).getSummonerGameObjectId();
            Summoned.actionSummonerGameObjectDeath(summonerGameObjectId, _objectRegistry);

        } else if (event instanceof SoulCaptureProcessActionEvent) {
            GameObject deadGameObject = ((SoulCaptureProcessActionEvent) event).getDeadGameObject();
            SoulCapture.actionGameObjectDeath(deadGameObject, _objectRegistry);

        } else if (event instanceof MoraleLossAfterDeathProcessActionEvent) {
            GameObject attacker = ((MoraleLossAfterDeathProcessActionEvent) event).getAttacker();
            GameObject deadGameObject = ((MoraleLossAfterDeathProcessActionEvent) event).getDeadGameObject();
            boolean meleeAttack = ((MoraleLossAfterDeathProcessActionEvent) event).isMeleeAttack();
            GameObjectActionProcessor.processMoraleLossAfterDeath(attacker, deadGameObject, meleeAttack, _objectRegistry);

        } else if (event instanceof MoraleGainAfterKillProcessActionEvent) {
            GameObject attacker = ((MoraleGainAfterKillProcessActionEvent) event).getAttacker();
            GameObject deadGameObjects[] = ((MoraleGainAfterKillProcessActionEvent) event).getDeadGameObjects();
            GameObjectActionProcessor.processMoraleGainAfterKill(attacker, deadGameObjects, _objectRegistry);

        } else if (event instanceof TriggerAutoActivableAttributesProcessActionEvent) {
            int activationType = ((TriggerAutoActivableAttributesProcessActionEvent) event).getActivationType();
            long activatedGameObjectIds[] = ((TriggerAutoActivableAttributesProcessActionEvent) event).getActivatedGameObjectIds();

            // Ids of objects that no longer exist are dropped before the attributes are triggered.
            GameObject activatedGameObjects[] = GameObjectHelper.asGameObjectsSkipNonExisting(activatedGameObjectIds, _battleBoard);
            GameObjectActionProcessor.triggerActiveAttributes(activatedGameObjects, activationType, _objectRegistry);

        } else if (event instanceof PanickedGameObjectProcessActionEvent) {
            long panickedGameObjectId = ((PanickedGameObjectProcessActionEvent) event).getPanickedGameObjectId();
            Panic.actionGameObjectPanicked(panickedGameObjectId, _objectRegistry);

        } else if (event instanceof UnpassivatedGameObjectProcessActionEvent) {
            long unpassivatedGameObjectId = ((UnpassivatedGameObjectProcessActionEvent) event).getUnpassivatedGameObjectId();
            Passive.actionRemovePassive(unpassivatedGameObjectId, _objectRegistry);

        } else if (event instanceof UnpolymorphGameObjectProcessActionEvent) {
            long polymorphedGameObjectId = ((UnpolymorphGameObjectProcessActionEvent) event).getPolymorphedGameObjectId();
            // The event carries the polymorph attribute itself, and that attribute restores the
            // object.
            PolymorphAttribute polymorph = ((UnpolymorphGameObjectProcessActionEvent) event).getPolymorph();
            polymorph.triggerUnpolymorph(polymorphedGameObjectId, _objectRegistry);

        } else if (event instanceof SpikesGameObjectProcessActionEvent) {
            long attackerGameObjectId = ((SpikesGameObjectProcessActionEvent) event).getAttackerGameObjectId();
            long defenderGameObjectId = ((SpikesGameObjectProcessActionEvent) event).getDefenderGameObjectId();
            Spikes spikes = ((SpikesGameObjectProcessActionEvent) event).getSpikes();
            // Attacker and defender are passed as ids, so the counterattack works on the board's
            // current objects.
            spikes.processSpikesCounterAttack(attackerGameObjectId, defenderGameObjectId, _objectRegistry);

        } else if (event instanceof AcidBloodGameObjectProcessActionEvent) {
            long attackerGameObjectId = ((AcidBloodGameObjectProcessActionEvent) event).getAttackerGameObjectId();
            long defenderGameObjectId = ((AcidBloodGameObjectProcessActionEvent) event).getDefenderGameObjectId();
            AcidBlood acidBlood = ((AcidBloodGameObjectProcessActionEvent) event).getAcidBlood();
            acidBlood.processAcidBloodCounterAttack(attackerGameObjectId, defenderGameObjectId, _objectRegistry);

        } else {
            throw new UnsupportedEventException(event);
        }
    }

    private void processEvent(BattleController sourceController, InteractionEvent event) throws Exception {
        // Unauthorised interactions are dropped here, with a warning from authorizeEvent, before
        // any type dispatch.
        if (!authorizeEvent(sourceController, event))
            return;

        // Each interaction type goes to the editor or player processor as a returned answer to a
        // dialog or menu that the engine sent earlier. Options-dialog answers are accepted and
        // ignored, and any other type throws.
        if (event instanceof SelectCreateGameObjectEditorMenuOptionInteractionEvent) {
            SelectCreateGameObjectEditorMenuOptionInteractionEvent eventTmp = (SelectCreateGameObjectEditorMenuOptionInteractionEvent) event;
            EditorEventProcessor.processReturnedEvent(eventTmp, _objectRegistry, sourceController);

        } else if (event instanceof SelectCreateTerrainEffectEditorMenuOptionInteractionEvent) {
            SelectCreateTerrainEffectEditorMenuOptionInteractionEvent eventTmp = (SelectCreateTerrainEffectEditorMenuOptionInteractionEvent) event;
            EditorEventProcessor.processReturnedEvent(eventTmp, _objectRegistry, sourceController);

        } else if (event instanceof SelectDeleteTerrainEffectEditorMenuOptionInteractionEvent) {
            SelectDeleteTerrainEffectEditorMenuOptionInteractionEvent eventTmp = (SelectDeleteTerrainEffectEditorMenuOptionInteractionEvent) event;
            EditorEventProcessor.processReturnedEvent(eventTmp, _objectRegistry, sourceController);

        } else if (event instanceof SelectEditorMenuOptionInteractionEvent) {
            SelectEditorMenuOptionInteractionEvent eventTmp = (SelectEditorMenuOptionInteractionEvent) event;
            EditorEventProcessor.processReturnedEvent(eventTmp, _objectRegistry, sourceController);

        } else if (event instanceof UpdateGameObjectParametersInputFieldsEditorDialogInteractionEvent) {
            UpdateGameObjectParametersInputFieldsEditorDialogInteractionEvent eventTmp = (UpdateGameObjectParametersInputFieldsEditorDialogInteractionEvent) event;
            EditorEventProcessor.processReturnedEvent(eventTmp, _objectRegistry, sourceController);

        } else if (event instanceof NewBattleBoardInputFieldsEditorDialogInteractionEvent) {
            NewBattleBoardInputFieldsEditorDialogInteractionEvent eventTmp = (NewBattleBoardInputFieldsEditorDialogInteractionEvent) event;
            EditorEventProcessor.processReturnedEvent(eventTmp, _objectRegistry, sourceController);

        } else if (event instanceof UpdateMarkerAndSelectableAreaColorEditorDialogInteractionEvent) {
            UpdateMarkerAndSelectableAreaColorEditorDialogInteractionEvent eventTmp = (UpdateMarkerAndSelectableAreaColorEditorDialogInteractionEvent) event;
            EditorEventProcessor.processReturnedEvent(eventTmp, _objectRegistry, sourceController);

        } else if (event instanceof LoadTerrainAreaInputFieldsEditorDialogInteractionEvent) {
            LoadTerrainAreaInputFieldsEditorDialogInteractionEvent eventTmp = (LoadTerrainAreaInputFieldsEditorDialogInteractionEvent) event;
            EditorEventProcessor.processReturnedEvent(eventTmp, _objectRegistry, sourceController);

        } else if (event instanceof ScaleAndRotateTerrainAreaInputFieldsEditorDialogInteractionEvent) {
            ScaleAndRotateTerrainAreaInputFieldsEditorDialogInteractionEvent eventTmp = (ScaleAndRotateTerrainAreaInputFieldsEditorDialogInteractionEvent) event;
            EditorEventProcessor.processReturnedEvent(eventTmp, _objectRegistry, sourceController);

        } else if (event instanceof UpdateGameTeamsTurnOrderInputFieldsEditorDialogInteractionEvent) {
            UpdateGameTeamsTurnOrderInputFieldsEditorDialogInteractionEvent eventTmp = (UpdateGameTeamsTurnOrderInputFieldsEditorDialogInteractionEvent) event;
            EditorEventProcessor.processReturnedEvent(eventTmp, _objectRegistry, sourceController);

        } else if (event instanceof SelectPlayerMenuOptionInteractionEvent) {
            SelectPlayerMenuOptionInteractionEvent eventTmp = (SelectPlayerMenuOptionInteractionEvent) event;
            PlayerEventProcessor.processReturnedEvent(eventTmp, _objectRegistry, sourceController);

        } else if (event instanceof SelectGameObjectPlayerMenuOptionInteractionEvent) {
            SelectGameObjectPlayerMenuOptionInteractionEvent eventTmp = (SelectGameObjectPlayerMenuOptionInteractionEvent) event;
            PlayerEventProcessor.processReturnedEvent(eventTmp, _objectRegistry, sourceController);

        } else if (event instanceof SelectActionCoordinatesAndTargetInteractionEvent) {
            SelectActionCoordinatesAndTargetInteractionEvent eventTmp = (SelectActionCoordinatesAndTargetInteractionEvent) event;
            PlayerEventProcessor.processReturnedEvent(eventTmp, _objectRegistry, sourceController);

        } else if (event instanceof SelectGameObjectEditorMenuActionEvent) {
            SelectGameObjectEditorMenuActionEvent eventTmp = (SelectGameObjectEditorMenuActionEvent) event;
            EditorEventProcessor.processReturnedEvent(eventTmp, _objectRegistry, sourceController);

        } else if (event instanceof UpdateGameObjectAttributesEditorMenuOptionInteractionEvent) {
            UpdateGameObjectAttributesEditorMenuOptionInteractionEvent eventTmp = (UpdateGameObjectAttributesEditorMenuOptionInteractionEvent) event;
            EditorEventProcessor.processReturnedEvent(eventTmp, _objectRegistry, sourceController);

        } else if (event instanceof UpdateBattleBoardGlobalAttributesEditorMenuOptionInteractionEvent) {
            UpdateBattleBoardGlobalAttributesEditorMenuOptionInteractionEvent eventTmp = (UpdateBattleBoardGlobalAttributesEditorMenuOptionInteractionEvent) event;
            EditorEventProcessor.processReturnedEvent(eventTmp, _objectRegistry, sourceController);

        } else if (event instanceof ConfirmExitBattleQuestionInteractionEvent) {
            ConfirmExitBattleQuestionInteractionEvent eventTmp = (ConfirmExitBattleQuestionInteractionEvent) event;
            PlayerEventProcessor.processReturnedEvent(eventTmp, _objectRegistry, sourceController);

        } else if (event instanceof ConfirmEndBattleQuestionInteractionEvent) {
            ConfirmEndBattleQuestionInteractionEvent eventTmp = (ConfirmEndBattleQuestionInteractionEvent) event;
            PlayerEventProcessor.processReturnedEvent(eventTmp, _objectRegistry, sourceController);

        } else if (event instanceof ConfirmBribeQuestionInteractionEvent) {
            ConfirmBribeQuestionInteractionEvent eventTmp = (ConfirmBribeQuestionInteractionEvent) event;
            PlayerEventProcessor.processReturnedEvent(eventTmp, _objectRegistry, sourceController);

        } else if (event instanceof ShowOptionsDialogInteractionEvent) {
            // ignore
        } else if (event instanceof ConfirmExitEditorQuestionInteractionEvent) {
            ConfirmExitEditorQuestionInteractionEvent eventTmp = (ConfirmExitEditorQuestionInteractionEvent) event;
            EditorEventProcessor.processReturnedEvent(eventTmp, _objectRegistry, sourceController);

        } else if (event instanceof SelectMusicSoundClipNameEditorMenuOptionInteractionEvent) {
            SelectMusicSoundClipNameEditorMenuOptionInteractionEvent eventTmp = (SelectMusicSoundClipNameEditorMenuOptionInteractionEvent) event;
            EditorEventProcessor.processReturnedEvent(eventTmp, _objectRegistry, sourceController);

        } else if (event instanceof PlayConversationsPlayerMenuOptionInteractionEvent) {
            PlayConversationsPlayerMenuOptionInteractionEvent eventTmp = (PlayConversationsPlayerMenuOptionInteractionEvent) event;
            PlayerEventProcessor.processReturnedEvent(eventTmp, _objectRegistry, sourceController);

        } else if (event instanceof EquipItemsGameObjectInteractionEvent) {
            EquipItemsGameObjectInteractionEvent eventTmp = (EquipItemsGameObjectInteractionEvent) event;
            PlayerEventProcessor.processReturnedEvent(eventTmp, _objectRegistry, sourceController);

        } else if (event instanceof ExchangeGameObjectInteractionEvent) {
            ExchangeGameObjectInteractionEvent eventTmp = (ExchangeGameObjectInteractionEvent) event;
            PlayerEventProcessor.processReturnedEvent(eventTmp, _objectRegistry, sourceController);

        } else if (event instanceof UpdateTeamIdsInputFieldsEditorDialogInteractionEvent) {
            UpdateTeamIdsInputFieldsEditorDialogInteractionEvent eventTmp = (UpdateTeamIdsInputFieldsEditorDialogInteractionEvent) event;
            EditorEventProcessor.processReturnedEvent(eventTmp, _objectRegistry, sourceController);

        } else if (event instanceof UndoGameObjectActionInteractionEvent) {
            UndoGameObjectActionInteractionEvent eventTmp = (UndoGameObjectActionInteractionEvent) event;
            PlayerEventProcessor.processReturnedEvent(eventTmp, _objectRegistry, sourceController);

        } else if (event instanceof ParametrizeGameObjectAttributesInputFieldsEditorDialogInteractionEvent) {
            ParametrizeGameObjectAttributesInputFieldsEditorDialogInteractionEvent eventTmp = (ParametrizeGameObjectAttributesInputFieldsEditorDialogInteractionEvent) event;
            EditorEventProcessor.processReturnedEvent(eventTmp, _objectRegistry, sourceController);

        } else {
            // Interaction types not listed above end here and are logged by the public
            // processEvent.
            throw new UnsupportedEventException(event);
        }
    }

    // Checks whether the controller may send the given interaction event
    private boolean authorizeEvent(BattleController controller, InteractionEvent event) {
        // Menu selections whose first option is one of these system entries pass for any
        // controller at any time. For example, during team A's turn a controller of team B may
        // open Options or Help, but its unit actions are refused below. A null or empty selection
        // falls through to the normal rules.
        if (event instanceof SelectMenuOptionInteractionEvent) {
            SelectMenuOptionInteractionEvent selectEvent = (SelectMenuOptionInteractionEvent) event;
            String[] selectedOptions = selectEvent.getSelectedOptions();
            if (selectedOptions != null && selectedOptions.length > 0 && (selectedOptions[0].equals("Unit Information")
                    || selectedOptions[0].equals("Exit")
                    || selectedOptions[0].equals("End Battle")
                    || selectedOptions[0].equals("Display Scale")
                    || selectedOptions[0].equals("Bestiary")
                    || selectedOptions[0].equals("Options")
                    || selectedOptions[0].equals("Help")
                    || selectedOptions[0].equals("Debug: Info")
                    || selectedOptions[0].equals("Debug: Play Conversations")
                    || selectedOptions[0].equals("Debug: Reset actions")
                    || selectedOptions[0].equals("Debug: Win Battle")
                    || selectedOptions[0].equals("Debug: Lose Battle")
            )
                    ) {
                return true; // system dialogs
            }
        }

        // Exit and end-battle confirmations are also allowed for any controller, in either mode.
        if (event instanceof ConfirmExitBattleQuestionInteractionEvent) {
            return true;
        }

        if (event instanceof ConfirmEndBattleQuestionInteractionEvent) {
            return true;
        }

        // In editor mode the editor controller's events pass and all others are refused.
        if (_editorMode) {
            if (controller.isEditor())
                return true;

            logger.warn("Event denied (only accepting events from editor now): " + event);
            return false;
        }

        // In game mode only the controller whose team holds the current turn may send other
        // interactions; a controller without a team id is refused.
        String teamId = controller.getTeamId();
        if (teamId != null && teamId.equals(_gameFlow.getTurnTeamId()))
            return true;

        logger.warn("Event denied (turn team do not match controller's team): " + event);
        return false;
    }

    /**
     * Only GUI controllers receive the style event; a null style name is passed on unchanged.
     */
    private void sendChangeGuiStyleEvent(BattleController controller, String guiStyleName) {
        if (controller.isGui()) {
            controller.processEvent(_gameEventFactory.createChangeGuiStyleInteractionEvent(guiStyleName));
        }
    }

    /**
     * Spends an AI team's experience budget on random upgrades, then restores health, magic and
     * morale and adds a magic shield, seedlings and potions. It works on deep clones of all the
     * team's objects, dead ones included, and changes the board only through the single update
     * event broadcast at the end.
     */
    private void updateGameObjectsEvolveableAttributesAndItems(String teamId, final int aiExperiencePoints) {
        logger.debug("Updating GameObjects from team [" + teamId + "] to evolveable attributes. AIExperiencePoints = " + aiExperiencePoints);

        // give experience bonus provided by CampaignBonusExperiencePoints active attribute
        GameObject[] gameObjects = _battleBoard.getGameObjects(false, teamId);
        // The clones are edited freely; the board copies change only when the update event is
        // applied at the end.
        GameObject[] gameObjectsClone = SystemServicesFactory.getInstance().deepClone(gameObjects); // board objects are updated through event

        GameObject[] objects = gameObjectsClone;
        for (GameObject gameObject : objects) {
            // Experience is used as a spending budget during the upgrade loop and put back to this
            // value afterwards.
            final int savedExperience = gameObject.getExperience();

            int bonusExperiencePoints = 0;
            CampaignBonusExperiencePoints campaignBonusExperiencePoints = (CampaignBonusExperiencePoints) gameObject.getActiveAttribute(CampaignBonusExperiencePoints.TYPE);
            if (campaignBonusExperiencePoints != null) {
                bonusExperiencePoints = campaignBonusExperiencePoints.getBonusExperiencePoints();
            }

            // The budget is the controller's points plus any campaign bonus, floored at 0. For
            // example, 300 AI points with a bonus of -350 give -50, which becomes 0, so nothing is
            // bought.
            int gameObjectExperiencePointsTotal = aiExperiencePoints + bonusExperiencePoints;
            if (gameObjectExperiencePointsTotal < 0) {
                // bonus points could not be below zero
                gameObjectExperiencePointsTotal = 0;
            }
            gameObject.setExperience(gameObjectExperiencePointsTotal);

            // randomly take items from level up
            Random pseudoRandom = new Random(gameObject.hashCode());

            // The same pseudoRandom generator, seeded from the object's hashCode, drives both the
            // upgrade choice and the potion rolls below.
            String upgradesMessage = "UPGRADES for [" + gameObject.getName() + "]: (" + gameObjectExperiencePointsTotal + "exp)";

            // level up
            while (true) {
                // level up cycle

                GameObjectAttribute[] attributes = gameObject.getActiveEvolveableGameObjectAttributes(
                        4611686018427387903L, true);
                // Each pass rereads the offered attributes, because an added attribute can change
                // what is offered next; prices are rewritten on a deepClone of the returned array.
                attributes = SystemServicesFactory.getInstance().deepClone(attributes);

                // AI always use experience points
                for (GameObjectAttribute attribute : attributes) {
                    // Gold cost is folded into experience cost, so the AI pays only with
                    // experience. For example, 60 experience plus 40 gold becomes a price of 100
                    // experience.
                    attribute.setExperiencePrice(attribute.getExperiencePrice() + attribute.getGoldPrice());
                    attribute.setGoldPrice(0);
                }

                // skip Evolve and StealItemSpell attributes
                attributes = ArrayHelper.filterByCondition(attributes, new Condition<GameObjectAttribute>() {
                    @Override
                    public boolean is(GameObjectAttribute attribute) {
                        // Evolve and StealItemSpell are removed from the candidates.
                        return attribute.getAttributeType().equals(Evolve.TYPE) || attribute.getAttributeType().equals(StealItemSpell.TYPE);
                    }
                }, true);

                // keep only enabled and affordable attributes
                attributes = ArrayHelper.filterByCondition(attributes, new Condition<GameObjectAttribute>() {
                    @Override
                    public boolean is(GameObjectAttribute attribute) {
                        // Only enabled attributes priced at or below the remaining budget stay.
                        // For example, with 250 experience left, an attribute costing 100 stays
                        // and one costing 300 is dropped.
                        return attribute.isEnabled() && gameObject.getExperience() >= attribute.getExperiencePrice();
                    }
                }, false);

                // The loop ends when nothing is affordable; each purchase lowers the budget, so
                // the loop cannot run past what the budget allows.
                if (attributes.length == 0) {
                    // no more attributes - finish
                    logger.debug(upgradesMessage);
                    break;
                }

                GameObjectAttribute[] attributesUpgradeLevel = GameObjectAttributeHelper.filterByUpgradeLevelAttribute(attributes, false);
                // The first level-upgrade candidate is appended a second time, doubling its
                // chance. For example, with three candidates of which one is a level upgrade, the
                // array grows to four and the upgrade is picked with probability 2/4.
                if (attributesUpgradeLevel.length > 0) {
                    // handle Level upgrades (add once - as game object already has this)
                    attributes = ArrayHelper.addLastElement(attributes, attributesUpgradeLevel[0]);
                }

                // randomize one of attributes
                GameObjectAttribute selectedAttribute = attributes[pseudoRandom.nextInt(attributes.length)];
                // A fresh attribute is built from the chosen attribute's string instead of reusing
                // the repriced clone.
                Attribute attribute = GameObjectAttributeFactory.createGameObjectAttribute(selectedAttribute.getAttributeString());
                // Attributes given to dead objects and level upgrades are marked not AI-assigned;
                // the others are marked so that they convert to experience after the battle.
                if (gameObject.isDead() || GameObjectAttributeHelper.isLevelUpgradeAttribute(attribute)) {
                    attribute.setAIAssignedAttribute(false); // mark not to convert to experience after battle
                } else {
                    attribute.setAIAssignedAttribute(true); // mark to convert to experience after battle
                }

                if (attribute instanceof MagicShieldSpell && gameObject.getId() == 57) {
                    logger.error("!!!!" + GameObjectAttributeHelper.asAttributeTypes(gameObject.getActiveAttributes()));
                }

                gameObject.addActiveAttribute(attribute);
                // The combined experience-and-gold price is taken from the budget. For example,
                // 250 minus 100 leaves 150 for the next pass.
                gameObject.setExperience(gameObject.getExperience() - selectedAttribute.getExperiencePrice());

                upgradesMessage += "->" + selectedAttribute.getAttributeType() + "(" + gameObject.getExperience() + "exp)";
            }

            // Restoring the saved experience means the purchases cost the object nothing;
            // invalidating the cache makes later lookups see the added attributes.
            gameObject.setExperience(savedExperience);
            gameObject.invalidateActiveAttributesCache();

            if (!gameObject.isDead()) {
                // heal
                gameObject.setHitPoints(gameObject.getBattleMaxHitPoints());
                // Living objects are filled to their battle maxima after the upgrades have been
                // added, so any raised maximum applies.
                gameObject.setMagicPoints(gameObject.getBattleMaxMagicPoints());
                gameObject.setMorale(gameObject.getBattleInitMorale());
            }

            // add some extra active attributes
            if (!gameObject.isDead() && !gameObject.hasActiveAttribute(Paralyzed.TYPE, true)) {

                // add magic shield
                if (gameObject.hasActiveAttribute(MagicShieldSpell.TYPE)) {
                    // Objects that know MagicShieldSpell start the battle with a MagicShield
                    // active. Like the extras below, this applies only to living objects without
                    // Paralyzed.
                    gameObject.addActiveAttribute(new MagicShield());
                }

                if (gameObject.hasActiveAttribute(Plant.TYPE)) {
                    logger.error("!!!!" + GameObjectAttributeHelper.asAttributeTypes(gameObject.getActiveAttributes()));
                    // A Plant object gets a SeedlingItem only with at least 400 AI points and a
                    // hashCode divisible by 4; a negative remainder also fails the test.
                    if (aiExperiencePoints >= 400 && gameObject.hashCode() % 4 == 0) {
                        gameObject.addActiveAttribute(new SeedlingItem()); // seeding for 400+ experience
                    }
                }

                // auto-add potions
                if (!gameObject.hasActiveAttribute(NoPotion.TYPE)) {
                    int aiPotionsExperienceLimit = FeatureManager.AIPOTIONS_EXPERIENCELIMIT.getValue();

                    // The potion chance is 100 times (total minus 150) divided by the feature
                    // limit, clamped to 0..100. For example, with a limit of 500 and a total of
                    // 400 the chance is 50; a total of 150 or less gives 0 and no potions.
                    int aiPotionChancePercent = (int) FastMath.max(0, FastMath.min(100, 100.0 * (gameObjectExperiencePointsTotal - 150.0) / aiPotionsExperienceLimit));
                    // Neutrals objects get no potions, whatever their chance.
                    if (aiPotionChancePercent > 0 && !"Neutrals".equals(gameObject.getBattleTeamId())) {
                        int potionsCount = 0;
                        // Each of the two rolls succeeds when min(85, chance) + 5 is at least
                        // nextInt(100). For example, a chance of 50 succeeds on 56 of 100 values,
                        // and a chance of 100 on 91.
                        if (FastMath.min(85, aiPotionChancePercent) + 5 >= pseudoRandom.nextInt(100)) {
                            potionsCount++;
                        }
                        if (FastMath.min(85, aiPotionChancePercent) + 5 >= pseudoRandom.nextInt(100)) {
                            potionsCount++;
                        }
                        // Alchemy adds 1 to 3 extra potions on top of the two rolls.
                        if (gameObject.hasActiveAttribute(Alchemy.TYPE)) {
                            potionsCount += 1 + pseudoRandom.nextInt(3);
                        }

                        for (int iPotion = 0; iPotion < potionsCount; iPotion++) {
                            ItemAttribute lifePotionItem = new LifePotionItem();
                            ItemAttribute improvedLifePotionItem = new ImprovedLifePotionItem();
                            ItemAttribute vialOfBloodPotionItem = new VialOfBloodPotionItem();
                            ItemAttribute demonBloodPotionItem = new DemonBloodPotionItem();
                            ItemAttribute antidotePotionItem = new AntidotePotionItem();
                            ItemAttribute speedPotionItem = new SpeedPotionItem();
                            ItemAttribute invulnerabilityPotionItem = new InvulnerabilityPotionItem();
                            ItemAttribute resistancePotionItem = new ResistancePotionItem();
                            ItemAttribute magicPotionItem = new MagicPotionItem();
                            ItemAttribute magicRegenerationPotionItem = new MagicRegenerationPotionItem();
                            ItemAttribute strengthPotionItem = new StrengthPotionItem();
                            ItemAttribute heroismPotionItem = new HeroismPotionItem();

                            // randomize potions for AI
                            boolean skipSpellcaster = gameObject.getBattleMaxMagicPoints() > 0 && pseudoRandom.nextBoolean();

                            // cases fall through to the next one when no potion was chosen
                            switch (pseudoRandom.nextInt(10)) {
                                // nextInt(10) picks the first case tried: 0 and 1 one value each,
                                // 2 to 5 four values, 6 and 7 one each, 8 and 9 two. Control
                                // leaves the switch only at a break, so a case that adds nothing,
                                // or reaches the end of its branch without a break, continues into
                                // the next case. In case 0 and case 1 the picks are skipped when
                                // skipSpellcaster is set: a coin flip for objects with magic
                                // points.
                                case 0:
                                    if (gameObject.isPoisonable() && gameObject.canAddItemAttribute(antidotePotionItem) && !skipSpellcaster) {
                                        gameObject.addActiveAttribute(antidotePotionItem);
                                        break;
                                    }
                                case 1:
                                    if (!skipSpellcaster) {
                                        if (!gameObject.hasActiveAttribute(PhysicalResistance.TYPE) && gameObject.canAddItemAttribute(invulnerabilityPotionItem) && aiPotionChancePercent >= 60 && pseudoRandom.nextInt(3) == 0) {
                                            // Within this branch, the invulnerability potion is
                                            // added only for objects with more than 3 battle hit
                                            // points; otherwise nothing is added and the next case
                                            // is tried.
                                            if (gameObject.getBattleMaxHitPoints() > 3) {
                                                gameObject.addActiveAttribute(invulnerabilityPotionItem);
                                            }
                                        } else if (!gameObject.hasActiveAttribute(ElementalsResistance.TYPE) && gameObject.canAddItemAttribute(resistancePotionItem) && aiPotionChancePercent >= 60 && pseudoRandom.nextInt(3) == 0) {
                                            gameObject.addActiveAttribute(resistancePotionItem);
                                        } else if (!gameObject.hasActiveAttribute(Quickness.TYPE) && gameObject.canAddItemAttribute(speedPotionItem)) {
                                            gameObject.addActiveAttribute(speedPotionItem);
                                            break;
                                        }
                                    }
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                    // skipSpellcaster do not affect
                                    if (gameObject.canAddItemAttribute(magicRegenerationPotionItem) && aiPotionChancePercent >= 60 && pseudoRandom.nextInt(3) == 0) {
                                        // The regeneration potion requires a chance of at least 60
                                        // and a one-in-three roll; otherwise a plain magic potion
                                        // is tried.
                                        gameObject.addActiveAttribute(magicRegenerationPotionItem);
                                    } else if (gameObject.canAddItemAttribute(magicPotionItem)) {
                                        gameObject.addActiveAttribute(magicPotionItem);
                                        break;
                                    }
                                case 6:
                                    // Strength-type potions are tried on a coin flip, and only for
                                    // objects able to melee.
                                    if (!gameObject.hasActiveAttribute(NoMeleeAttack.TYPE) && pseudoRandom.nextBoolean()) {
                                        // Heroism is considered only for objects without a ranged
                                        // attack, at a chance of at least 60 and with a
                                        // one-in-three roll.
                                        if (!gameObject.hasRangedAttackAttribute() && gameObject.canAddItemAttribute(heroismPotionItem) && aiPotionChancePercent >= 60 && pseudoRandom.nextInt(3) == 0) {
                                            gameObject.addActiveAttribute(heroismPotionItem);
                                            break;
                                        }
                                        if (gameObject.canAddItemAttribute(strengthPotionItem)) {
                                            gameObject.addActiveAttribute(strengthPotionItem);
                                            break;
                                        }
                                    }
                                case 7:
                                    // skipSpellcaster do not affect
                                    if (gameObject.canAddItemAttribute(demonBloodPotionItem) && aiPotionChancePercent >= 60 && pseudoRandom.nextInt(3) == 0) {
                                        gameObject.addActiveAttribute(demonBloodPotionItem);
                                    } else if (gameObject.canAddItemAttribute(vialOfBloodPotionItem)) {
                                        gameObject.addActiveAttribute(vialOfBloodPotionItem);
                                        break;
                                    }
                                case 8:
                                case 9:
                                    // skipSpellcaster do not affect
                                    if (gameObject.canAddItemAttribute(improvedLifePotionItem) && aiPotionChancePercent >= 60 && pseudoRandom.nextInt(3) == 0) {
                                        // Life potions are added only to objects with more than 1
                                        // battle hit point.
                                        if (gameObject.getBattleMaxHitPoints() > 1) {
                                            gameObject.addActiveAttribute(improvedLifePotionItem);
                                        }
                                    } else if (gameObject.canAddItemAttribute(lifePotionItem)) {
                                        if (gameObject.getBattleMaxHitPoints() > 1) {
                                            gameObject.addActiveAttribute(lifePotionItem);
                                        }
                                    } else if (gameObject.canAddItemAttribute(vialOfBloodPotionItem)) {
                                        // A vial of blood is the last option when neither life
                                        // potion fits.
                                        gameObject.addActiveAttribute(vialOfBloodPotionItem);
                                    }
                                    // Cases 8 and 9 end the switch whether or not a potion was
                                    // added.
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }

            }
        }

        // One update event carries every clone, dead ones included, and applying it is the only
        // way these changes reach the board.
        processEventOnAllControllers(_gameEventFactory.createUpdateGameObjectBoardEvent(gameObjectsClone));
    }

    /**
     * Sends the whole board state to one controller in a fixed order: board layout, the team's
     * stored memory, a clone of the terrain-area cache, then every object. The layout comes before
     * the objects that are placed on it.
     */
    private void sendBattleBoardRefreshEvents(BattleController controller) {
        String teamId = controller.getTeamId();

        logger.debug("Refreshing battle board data to [" + teamId + "]");
        // Dimensions, name, environment and terrain area go to every controller; terrain effects,
        // global attributes, colours, deploy areas and music go only to GUI controllers, and
        // others receive null for them.
        NewBattleBoardEvent newBattleBoardEvent = _gameEventFactory.createNewBattleBoardEvent(_battleBoard.getWidth(), _battleBoard.getHeight(), _battleBoard.getOriginalName(), _battleBoard.getEnvironmentType(), controller.isGui()?_battleBoard.getTerrainEffects():null, controller.isGui()?_battleBoard.getGlobalAttributes():null, controller.isGui()?_battleBoard.getMarkerColor():null, controller.isGui()?_battleBoard.getSelectableAreaColor():null, _battleBoard.getTransferableTerrainArea(), controller.isGui()?_battleBoard.getDeployAreasMap():null, controller.isGui()?_battleBoard.getMusicSoundClipName():null, true);
        controller.processEvent(newBattleBoardEvent);

        // A team with no stored memory still receives a memory event.
        Map<String, Object> memory = _battleBoard.getTeamControllersMemory(teamId);
        LoadAIMemoryInteractionEvent loadAIMemoryInteractionEvent = _gameEventFactory.createLoadAIMemoryInteractionEvent(teamId, memory);
        controller.processEvent(loadAIMemoryInteractionEvent);

        // The cache event takes its id from the engine's event factory, like the other events
        // here.
        GameEvent cacheEvent = _battleBoard.createCloneTerrainAreaCacheBattleBoardEvent(_gameEventFactory.getNextEventId());
        controller.processEvent(cacheEvent);

        // All board objects, living and dead, arrive in one creation event.
        CreateGameObjectBoardEvent refreshEvent = _gameEventFactory.createCreateGameObjectBoardEvent(_battleBoard.getGameObjects());
        controller.processEvent(refreshEvent);
    }

    /**
     * Maps each reserved or connected team id to its controller's toString, or to null when the
     * slot is empty.
     */
    public Map<String, String> getTeamsControllerNames() {
        Map<String, String> allTeams = new HashMap<String, String>();

        for (String teamId : _teamIdsControllersMap.keySet()) {
            BattleController controller = _teamIdsControllersMap.get(teamId);
            if (controller != null) {
                allTeams.put(teamId, controller.toString());
            } else {
                allTeams.put(teamId, null);
            }
        }

        return allTeams;
    }

    @Override
    public String getEngineNextEventId() {
        return _gameEventFactory.getNextEventId();
    }

    @Override
    public String[] getAllTeamIds() {
        return _battleBoard.getTeamIds();
    }

    @Override
    public String[] getConnectedTeamIds() {
        // Only slots with a controller count as connected.
        Set<String> connectedTeamIdsSet = new HashSet<String>();
        for (String teamId : _teamIdsControllersMap.keySet()) {
            if (_teamIdsControllersMap.get(teamId) != null)
                connectedTeamIdsSet.add(teamId);
        }

        return connectedTeamIdsSet.toArray(StringHelper.STRINGS_EMPTYARRAY);
    }

    @Override
    public String[] getAvailableTeamIds() {
        // A team is available when at least one of its living objects remains after the Passive
        // and DontPaint filters; the team list itself comes from the board.
        List<String> availableTeamIdsList = new ArrayList<String>();
        for (String teamId : getAllTeamIds()) {
            GameObject[] gameObjects = _battleBoard.getGameObjects(true, teamId);
            gameObjects = GameObjectHelper.filterByAttribute(gameObjects, Passive.TYPE, true);
            gameObjects = GameObjectHelper.filterByAttribute(gameObjects, DontPaint.TYPE, true);

            if (gameObjects.length > 0) {
                availableTeamIdsList.add(teamId);
            }
        }

        return availableTeamIdsList.toArray(StringHelper.STRINGS_EMPTYARRAY);
    }

    @Override
    public CampaignTransferableData getOriginalCampaignData() {
        return _battleBoard.getCampaignData();
    }

    /**
     * Builds the campaign state for the next scenario from this battle, or returns null when the
     * board has no campaign data. It adds werewolves for bitten dead enemies, filters out objects
     * that do not carry over, applies death, experience and naming rules, strips battle-only
     * attributes, moves items to the cache, and keeps the old roster order.
     */
    @Override
    public CampaignTransferableData createNewCampaignData(boolean wonBattle) {
        // Known unit types are updated even when no campaign data exists.
        addAllUnitsFromBattleBoardToKnownUnitTypes();

        CampaignTransferableData newCampaignData = null;
        CampaignTransferableData campaignData = getOriginalCampaignData();
        if (campaignData != null) {
            // All changes are made on newCampaignData, a deepClone of the board's campaign data.
            newCampaignData = campaignData.deepClone();

            List<GameObject> newTeamGameObjectsList = new ArrayList<GameObject>();

            // add new werewolves from a dead enemy units
            String teamId = newCampaignData.getTeamId();
            // Team objects are all of them, living and dead, whose original team is the campaign
            // team.
            GameObject[] teamGameObjects = _battleBoard.getGameObjects(false);
            teamGameObjects = GameObjectHelper.filterByOriginalTeamId(teamGameObjects, teamId, false);
            // At most one werewolf per team object with WerewolfBiteAttack is added. For example,
            // two biters and five bitten dead enemies give two werewolves.
            int werewolvesLimit = GameObjectHelper.filterByAttribute(teamGameObjects, WerewolfBiteAttack.TYPE, false).length;
            int werewolvesCount = 0;

            GameObject[] enemyGameObjects = _battleBoard.getGameObjects(false);
            enemyGameObjects = GameObjectHelper.filterByOriginalTeamId(enemyGameObjects, teamId, true);
            // The enemy list is shuffled, so when the limit bites, which bitten enemies turn is
            // random.
            enemyGameObjects = ArrayHelper.shuffle(enemyGameObjects);

            for (GameObject enemyGameObject : enemyGameObjects) {
                if (enemyGameObject.isDead()) {
                    WerewolfBite werewolfBite = (WerewolfBite) enemyGameObject.getActiveAttribute(WerewolfBite.TYPE);
                    if (werewolfBite != null && werewolvesCount < werewolvesLimit) {
                        // add new werewolf for a bitten dead unit
                        GameObject werewolfGameObject = GameObjectFactory.createGameObject("werewolf", true, 0L);
                        // The new werewolf joins the campaign team and keeps the WerewolfBite
                        // taken from the victim.
                        werewolfGameObject.setTeamId(teamId); // change enemy werewolf into player's werewolf
                        werewolfGameObject.addActiveAttribute(werewolfBite);
                        // The werewolf takes the victim's upgrade level.
                        werewolfGameObject.upgradeGameObjectLevelAndGiveExperienceBonus(enemyGameObject.getUpgradeLevel(), false);

                        // copy experience from killed target
                        enemyGameObject.convertAIAssignedAttributesToExperience();
                        // The victim's AI-assigned attributes are turned into experience first,
                        // and the resulting experience goes to the werewolf.
                        werewolfGameObject.setExperience(enemyGameObject.getExperience());

                        teamGameObjects = ArrayHelper.addLastElement(teamGameObjects, werewolfGameObject);
                        werewolvesCount++;
                    }
                }
            }

            // faction unit types lose Enslaved attribute
            FactionObject faction = FactionObjectFactory.loadFactionObject(newCampaignData.getFactionType());
            // Object types belonging to the campaign's faction; objects of these types lose
            // Enslaved further down.
            Set<String> factionGameObjectTypesSet = new HashSet<String>(Arrays.asList(faction.getGameObjectTypes()));

            for (GameObject gameObject : teamGameObjects) {
                // Each object is deep-cloned before any changes.
                GameObject newGameObject = gameObject.deepClone();

                // handle onBattleEnd events
                for (Attribute attribute : newGameObject.getActiveAttributes()) {
                    // Every active attribute gets its onBattleEnd call with the battle result
                    // before anything is filtered.
                    attribute.onBattleEnd(newGameObject, wonBattle, _objectRegistry);
                }

                // A polymorphed object is replaced by the object stored in its polymorph
                // attribute, and all later rules apply to that form.
                PolymorphAttribute polymorph = newGameObject.getPolymorphAttribute();
                if (polymorph != null) {
                    newGameObject = polymorph.getPolymorphedGameObject();
                }

                // Passive, hidden, no-action, static, zero-speed and summoned objects do not carry
                // over.
                if (newGameObject.hasActiveAttribute(Passive.TYPE, true))
                    continue;
                if (newGameObject.hasActiveAttribute(DontPaint.TYPE, true))
                    continue;
                if (newGameObject.hasActiveAttribute(NoAction.TYPE, true))
                    continue;
                if (newGameObject.isStatic())
                    continue;
                if (newGameObject.getSpeed() == 0.0)
                    continue;
                if (newGameObject.hasActiveAttribute(Summoned.TYPE, true))
                    continue; // summoned

                DontReplace dontReplace = (DontReplace) newGameObject.getActiveAttribute(DontReplace.TYPE);
                // DontReplace objects carry over only when their attribute allows it, and the
                // attribute itself is then removed.
                if (dontReplace != null && !dontReplace.isCarryOverToNextScenario()) {
                    continue;
                }
                newGameObject.removeActiveAttribute(DontReplace.TYPE);

                // Heroes, plot-armored objects and, after a win, objects with Regrowth are kept
                // even when dead and keep WerewolfBite. With permanent death on, other dead
                // objects are dropped and their items moved to the cache. Otherwise dead objects
                // lose 100 experience and every object in this case loses WerewolfBite.
                if (newGameObject.hasActiveAttribute(Hero.TYPE, true) || newGameObject.hasActiveAttribute(PlotArmor.TYPE, true) || (wonBattle && newGameObject.hasActiveAttribute(Regrowth.TYPE))) {
                    // hero units are not removed even if permanent death enabled
                } else if (campaignData.isPermanentDeathEnabled() && newGameObject.isDead()) {
                    // remove unit from team and put items (equals and cache) to items cache
                    GameObjectHelper.moveGameObjectItemsToItemsCache(newGameObject, newCampaignData, false, false);
                    // A dropped object's items stay in the campaign through the items cache.
                    continue;
                } else {

                    if (newGameObject.isDead()) {
                        // give experience penalty value
                        newGameObject.addExperience(-100, true, _objectRegistry);
                    }

                    // remove werewolf infection after battle
                    newGameObject.removeActiveAttribute(WerewolfBite.TYPE);
                }

                // near death units may gain Survivor attribute
                if (newGameObject.isNearDeath()) {
                    // Objects near death may gain Survivor at random.
                    Survivor.gainSurvivorRandomly(newGameObject, _objectRegistry);
                }

                // Scholar items add experience and stack: a ring and an amulet together give 60.
                if (newGameObject.hasActiveAttribute(RingOfScholarItem.TYPE)) {
                    newGameObject.addExperience(20, true, _objectRegistry);
                }
                if (newGameObject.hasActiveAttribute(AmuletOfScholarItem.TYPE)) {
                    newGameObject.addExperience(40, true, _objectRegistry);
                }
                // assign new name to unit (only non-hero)
                if (!newGameObject.hasActiveAttribute(Hero.TYPE) && !newGameObject.hasCustomName()) {
                    // Non-hero objects without a custom name get a generated name and may be
                    // renamed; a naming failure is logged and the object is kept.
                    try {
                        GameObjectNameBundleFactory.nameGameObject(newGameObject);
                        newGameObject.setCanBeRenamed(true);
                    } catch (CannotLoadTextException e) {
                        logger.error("Could not name game object [" + newGameObject + "]", e);
                    }
                }

                // A carried-over DontReplace object cannot be renamed, even after the naming step
                // above.
                if (dontReplace != null) {
                    newGameObject.setCanBeRenamed(false); // dont allow to rename game objects with custom name allowed to save campaign
                }

                // convert AI assigned attributes to experience
                newGameObject.convertAIAssignedAttributesToExperience();

                // remove active attributes
                newGameObject.removeActiveAttribute(StoneForm.TYPE);
                // Battle-only states, loot, hiding, bonus markers and campaign scripts are
                // removed, so they do not carry into the next scenario.
                newGameObject.removeActiveAttribute(Invisibility.TYPE);
                newGameObject.removeActiveAttribute(Decay.TYPE);
                newGameObject.removeActiveAttribute(Loot.TYPE);
                newGameObject.removeActiveAttribute(DontPaint.TYPE);
                newGameObject.removeActiveAttribute(CampaignBonusExperiencePoints.TYPE);
                newGameObject.removeActiveAttribute(NoPotion.TYPE);

                for (ConversationAttribute conversationAttribute : newGameObject.getConversationAttributes()) {
                    newGameObject.removeActiveAttribute(conversationAttribute.getType());
                }
                for (SetVariableAttribute setVariableAttribute : newGameObject.getSetVariableAttributes()) {
                    newGameObject.removeActiveAttribute(setVariableAttribute.getType());
                }
                for (ConditionAttribute conditionAttribute : newGameObject.getConditionAttributes()) {
                    newGameObject.removeActiveAttribute(conditionAttribute.getType());
                }
                newGameObject.removeActiveAttribute(ControlAchievement.TYPE);
                newGameObject.removeActiveAttribute(KillAchievement.TYPE);
                for (ItemAttribute treasureItem : newGameObject.getTreasureItemAttributes()) {
                    newGameObject.removeActiveAttribute(treasureItem.getType());
                }

                // A duel Berserker is removed; other Berserker attributes stay.
                Berserker berserker = (Berserker) newGameObject.getActiveAttribute(Berserker.TYPE);
                if (berserker != null && berserker.isDuel()) {
                    newGameObject.removeActiveAttribute(Berserker.TYPE);
                }

                // SoulItem and PlotArmor are removed only after the survival rules above have used
                // PlotArmor.
                newGameObject.removeActiveAttribute(SoulItem.TYPE);
                newGameObject.removeActiveAttribute(PlotArmor.TYPE);

                // put items to cache
                GameObjectHelper.moveGameObjectItemsToItemsCache(newGameObject, newCampaignData, true, false);

                // Enslaved is removed from objects whose type belongs to the campaign faction,
                // after their items have moved to the cache.
                if (factionGameObjectTypesSet.contains(newGameObject.getType())) {
                    newGameObject.removeActiveAttribute(Enslaved.TYPE);
                }

                // The permanent wound counter starts again at 0 for the next battle.
                newGameObject.setBattlePermanentWoundCounter(0);

                newTeamGameObjectsList.add(newGameObject);
            }

            // sort newTeamGameObjectList according to old campaignData order
            GameObject[] oldGameObjects = newCampaignData.getTeamGameObjects();
            // Objects that were in the old roster come first, in their old order; objects that
            // were not, such as new werewolves, follow, ordered by id. For example, old ids [12,
            // 4, 9] with a new werewolf of id 0 give 12, 4, 9, 0.
            if (oldGameObjects != null) {
                final long oldGameObjectIds[] = GameObjectHelper.asGameObjectIds(oldGameObjects);

                Collections.sort(newTeamGameObjectsList, new Comparator<GameObject>() {
                    static final int EQUAL = 0;
                    static final int AFTER = 1;
                    static final int BEFORE = -1;

                    private int getIndex(GameObject object) {
                        for (int i = 0; i < oldGameObjectIds.length; i++) {
                            if (object.getId() == oldGameObjectIds[i])
                                return i;
                        }
                        return -1;
                    }

                    // getIndex returns -1 for an id not in the old roster, which places that
                    // object after every known one.
                    public int compare(GameObject objectA, GameObject objectB) {
                        int indexObjectA = getIndex(objectA);
                        int indexObjectB = getIndex(objectB);

                        if (indexObjectA >= 0 && indexObjectB >= 0) {
                            if (indexObjectA < indexObjectB)
                                return BEFORE;
                            if (indexObjectA > indexObjectB)
                                return AFTER;
                        } else {
                            if (indexObjectA >= 0)
                                return BEFORE;
                            if (indexObjectB >= 0)
                                return AFTER;
                            if (objectA.getId() < objectB.getId())
                                return BEFORE;
                            if (objectA.getId() > objectB.getId())
                                return AFTER;
                        }

                        return EQUAL;
                    }
                });
            }

            GameObject[] newGameObjects = newTeamGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);
            if (logger.isDebugEnabled()) {
                logger.debug("New campaign data game objects:");
                for (GameObject newGameObject : newGameObjects) {
                    logger.debug("  " + newGameObject);
                }

                logger.debug("New campaign data items cache:");
                for (ItemAttribute item : newCampaignData.getItemsCache()) {
                    logger.debug("  " + item.getNameString());
                }
            }

            // The roster is emptied and refilled in sorted order through
            // addTeamGameObjectNoIdDuplicate.
            newCampaignData.setTeamGameObjects(GameObject.GAMEOBJECTS_EMPTYARRAY);
            for (GameObject gameObject : newGameObjects) {
                newCampaignData.addTeamGameObjectNoIdDuplicate(gameObject);
            }

            // Recovery is removed from the campaign's objects after the roster has been rebuilt.
            newCampaignData.removeAttributeFromAllGameObjects(Recovery.TYPE);
        }

        return newCampaignData;

    }

    /**
     * Writes into the board's own campaign data, not a clone, adding the type of each board object
     * except hidden ones; without campaign data it does nothing.
     */
    private void addAllUnitsFromBattleBoardToKnownUnitTypes() {
        CampaignTransferableData campaignData = getOriginalCampaignData();
        if (campaignData != null) {
            GameObject[] gameObjects = _battleBoard.getGameObjects();
            for (GameObject gameObject : gameObjects) {
                if (!gameObject.hasActiveAttribute(DontPaint.TYPE, true)) {
                    campaignData.addKnownGameObjectType(gameObject.getType()); // add gameObject to known units
                }
            }
        }
    }

    /**
     * Synchronized, and guarded by the flag, so the shutdown broadcast happens at most once
     * however many callers arrive.
     */
    @Override
    public synchronized void shutdownEngine() {
        if (_alive.get()) {
            _engineStatus = "Shutting down";
            logger.info("Shutting down Battle Engine");
            // The flag is cleared before the broadcast, so events sent back by controllers during
            // shutdown are ignored by processEvent; the broadcast itself still goes out because
            // processEventOnAllControllers does not check the flag.
            _alive.set(false);

            ShutdownEngineEvent event = _gameEventFactory.createShutdownEngineEvent();
            processEventOnAllControllers(event); // this is local controllers only
            _engineStatus = "Engine shutdown (inactive)";
        }
    }

    /**
     * Called by the garbage collector; it does nothing if the engine has already been shut down.
     */
    @Override
    public void finalize() {
        shutdownEngine();
    }

    /**
     * Serializes the board into the event as a TransferableFile; on failure the error is logged
     * and the event is left without a file.
     */
    private void processEvent(SaveGameActionEvent event) {
        try {
            // The first flag is true only for autosaves.
            byte[] saveGameData = _battleBoard.saveBattleBoard(event.getSaveGameType() == SaveGameActionEvent.TYPE_AUTOSAVE, true);
            TransferableFile saveGameFile = TransferableFile.createTransferableFile("SaveGame", saveGameData);
            event.setSaveGameFile(saveGameFile);
        } catch (Exception e) {
            logger.error("Could not save game", e);
        }
    }

    /**
     * Builds an HTML summary of the board, per-team unit counts and, when present, campaign data;
     * as a side effect the campaign objects are written to the log.
     */
    @Override
    public String getDebugMessage() {
        StringBuilder message = new StringBuilder();
        message.append("<html><body>");

        message.append("Battle board data:<br>");
        message.append("Original name: " + _battleBoard.getOriginalName() + "<br>");
        message.append("Author: " + _battleBoard.getAuthorName() + " [" + _battleBoard.getAuthorEmail() + "]<br>");
        message.append("Build engine version: " + _battleBoard.getVersion() + "<br>");
        message.append("Timestamp: " + _battleBoard.getTimestamp() + "<br>");
        message.append("Turn Order: " + _battleBoard.getTeamsTurnOrder() + "<br>");

        message.append("Units data:<br>");
        message.append("------<br>");
        // Teams are taken from the controller map, so a connected observer gets a line too.
        for (String teamId : _teamIdsControllersMap.keySet()) {
            GameObject[] allGameObjects = _battleBoard.getGameObjects(false, teamId);
            GameObject[] allLiveGameObjects = _battleBoard.getGameObjects(true, teamId);

            message.append("Team [" + teamId + "]<br>");
            message.append(" Active: " + allLiveGameObjects.length + " Dead: " + (allGameObjects.length - allLiveGameObjects.length) + "<br>");
            message.append(" Total experience: " + _battleBoard.getTeamTotalExperiencePerHit(teamId) + " Total cost: " + _battleBoard.getTeamTotalCost(teamId) + "<br>");
            message.append("------<br>");
        }

        message.append("<br>");
        message.append("Campaign data:<br>");

        CampaignTransferableData campaignData = _battleBoard.getCampaignData();
        if (campaignData != null) {
            // Locale.US keeps the decimal point a dot regardless of system settings.
            message.append("game progress=" + String.format(Locale.US, "%.4f", campaignData.getGameProgress()) + "<br>");

            message.append("team game objects=" + GameObjectHelper.toPunctuatedNamesString(campaignData.getTeamGameObjects()) + "<br>");
            message.append("extra game objects=" + GameObjectHelper.toPunctuatedNamesString(campaignData.getExtraGameObjects()) + "<br>");

            message.append("campaign name=" + campaignData.getCurrentCampaignName() + "<br>");
            message.append("campaign version=" + campaignData.getCurrentCampaignVersion() + "<br>");
            message.append("level name=" + campaignData.getCurrentLevelName() + "<br>");
            message.append("difficulty=" + campaignData.getCampaignDifficulty() + "<br>");
            message.append("team gold=" + campaignData.getTeamGold() + "<br>");
            message.append("gui style=" + campaignData.getGuiStyle() + "<br>");
            message.append("unlocked levels (locations)=" + Arrays.toString(campaignData.getUnlockedLevels()) + "<br>");

            message.append("------<br>");
            message.append("Campaign data variables:<br>");
            Map<String, String> variables = campaignData.getScriptVariables(_objectRegistry);
            for (Map.Entry<String, String> pair : variables.entrySet()) {
                message.append("[" + pair.getKey() + "] -> [" + pair.getValue() + "]<br>");
            }

            message.append("------<br>");
            message.append("Campaign data triggers execution counters:<br>");
            for (Map.Entry<String, Integer> pair : campaignData.getExecutionsCountTriggerMap().entrySet()) {
                message.append("[" + pair.getKey() + "] -> [" + pair.getValue() + "]<br>");
            }
            message.append("------<br>");

            campaignData.logGameObjects();

        } else {
            message.append("<NO DATA><br>");
        }

        message.append("<br>");
        return message.toString();
    }

    @Override
    public void setRunAfterBattle(RunnableAfterBattle runAfterBattle) {
        _runAfterBattle = runAfterBattle;
    }

    /**
     * Returns false in editor mode, where no game flow exists.
     */
    public boolean isBattleOver() {
        return (_gameFlow != null) && _gameFlow.isBattleOver();
    }

    /**
     * Returns null in editor mode and while no winner is known.
     */
    public String getWinnerTeamId() {
        if (_gameFlow == null)
            return null;

        return _gameFlow.getWinnerTeamId();
    }

    @Override
    public String getBattleBoardName() {
        return _battleBoard.getOriginalName();
    }

    /**
     * Maps campaign difficulty to a label: 200 or more is Impossible, 100 to 199 Hard, 0 to 99
     * Normal, -100 to -1 Easy. Below -100, or without campaign data, the label is custom; for
     * example, 150 gives Hard and -101 gives custom.
     */
    @Override
    public String getCampaignDifficultyTag() {
        CampaignTransferableData campaignData = _battleBoard.getCampaignData();
        if (campaignData != null) {
            if (campaignData.getCampaignDifficulty() >= 200) {
                return "Impossible";
            } else if (campaignData.getCampaignDifficulty() >= 100) {
                return "Hard";
            } else if (campaignData.getCampaignDifficulty() >= 0) {
                return "Normal";
            } else if (campaignData.getCampaignDifficulty() >= -100) {
                return "Easy";
            }
        }

        return "custom";
    }

    /**
     * False for teams without a connected controller.
     */
    @Override
    public boolean isGodMode(String teamId) {
        BattleController controller = _teamIdsControllersMap.get(teamId);
        if (controller != null) {
            return controller.isGodMode();
        }

        return false;
    }

    /**
     * Rebuilds derived board data after editing: name from the file path, board image, all
     * objects, terrain-area cache and turn order, then informs the controllers and clears AI
     * memory. Any exception is logged and the remaining steps are skipped.
     */
    @Override
    public void recreateBattleBoard(String originalName) {
        // preset battle board name
        originalName = FileProcessor.stripExtension(originalName);
        // Extension and directory are stripped, so a path ending in /maps/forest.brd gives the
        // name forest.
        originalName = FileProcessor.stripPath(originalName, File.separatorChar);

        try {
            _battleBoard.setOriginalName(originalName); // preset values from battle engine construction
            _battleBoard.setTerrainImageFileName(null); // unset to force recreation
            _battleBoard.setTerrainImageFileName(_battleBoard.getTerrainImageFileName()); // recreate board image

            // update game objects
            long gameObjectIds[] = GameObjectHelper.asGameObjectIds(_battleBoard.getGameObjects());
            // Objects are rebuilt before the terrain cache and turn order are refreshed.
            recreateGameObjects(gameObjectIds);

            _battleBoard.processEvent(new RecreateTerrainAreaCacheBoardEvent("dummy", false));

            List<String> teamsTurnOrder = _battleBoard.getTeamsTurnOrder();
            // Neutrals is moved to the end of the turn order, or appended if absent. For example,
            // [Neutrals, A, B] becomes [A, B, Neutrals].
            teamsTurnOrder.remove("Neutrals");
            teamsTurnOrder.add("Neutrals");
            _battleBoard.processEvent(new UpdateGameTeamsTurnOrderBoardEvent("dummy", teamsTurnOrder.toArray(StringHelper.STRINGS_EMPTYARRAY)));

            // An update event with no objects is broadcast, which also runs the editor save and
            // known-type handling in processEventOnAllControllers.
            UpdateGameObjectBoardEvent updateGameObjectBoardEvent = _gameEventFactory.createUpdateGameObjectBoardEvent(GameObject.GAMEOBJECTS_EMPTYARRAY);
            processEventOnAllControllers(updateGameObjectBoardEvent);

            // Global attributes are pushed only when the feature flag is on.
            if (FeatureManager.BATTLE_GLOBALATTRIBUTES_ENABLED.getValue()) {
                ProcessGlobalAttributesBoardEvent processGlobalAttributesEvent = _gameEventFactory.createProcessGlobalAttributesBoardEvent(_battleBoard.getGlobalAttributes());
                processEventOnAllControllers(processGlobalAttributesEvent);
            }

            _battleBoard.clearTeamControllersMemory();

            logger.info("Recreated battle board [" + originalName + "] Size = " + _battleBoard.getHeight() + "x" + _battleBoard.getWidth() + " Teams: " + _battleBoard.getTeamsTurnOrder());
        } catch (Exception e) {
            logger.error("Cannot recreate battle board", e);
        }
    }

    @Override
    public boolean isSaveGameEnabled() {
        return _battleBoard.isSaveGameEnabled();
    }

    @Override
    public void setSaveGameEnabled(boolean saveGameEnabled) {
        _battleBoard.setSaveGameEnabled(saveGameEnabled);
    }

    /**
     * Deferred with invokeLater. A null winner is announced as a draw, and otherwise the winner's
     * player name is announced. Each controller in the map then receives an end-of-battle event,
     * and GUI controllers also get an end-battle confirmation question queued through
     * invokeLatest.
     */
    @Override
    public void notifyBattleEnd(final String winnerTeamId) {
        SystemServicesFactory.getInstance().invokeLater(new Runnable() {
            public void run() {
                String resultText;

                if (winnerTeamId == null) {
                    resultText = "Battle draw";

                    TurnLogHelper.broadcastTurnLogMessage("Battle draw", _objectRegistry);

                } else {
                    // Notify of the outcome of the battle
                    resultText = getPlayerName(winnerTeamId) + " won battle!";

                    TurnLogHelper.broadcastTurnLogMessage(resultText, _objectRegistry);
                }

                for (final BattleController controller : _teamIdsControllersMap.values()) {
                    // Send EndBattleGameFlowEvent with state results to all BattleControllers
                    EndBattleGameFlowEvent battleEndEvent = _gameEventFactory.createEndBattleGameFlowEvent(winnerTeamId);
                    controller.processEvent(battleEndEvent);

                    if (controller.isGui()) {

                        // The question is queued separately for each GUI controller, with that
                        // controller captured in the final loop variable.
                        SystemServicesFactory.getInstance().invokeLatest(new Runnable() {
                            public void run() {
                                ConfirmEndBattleQuestionInteractionEvent event = PlayerEventProcessor.createConfirmEndBattleMenuOptionInteractionEvent(_objectRegistry, controller);
                                controller.processEvent(event);
                            }
                        });

                    }
                }
            }
        });
    }

    /**
     * One status line per board team: not connected, remote with its last request time, or local.
     * Observers are not listed, because the team list comes from the board.
     */
    @Override
    public String[] getControllersStatus() {
        String teamIds[] = getAllTeamIds();
        String statuses[] = new String[teamIds.length];

        SimpleDateFormat timeStampFormatter = new SimpleDateFormat("HH:mm:ss");
        Calendar calendar = Calendar.getInstance();

        // The time is read once, so every team is compared against the same moment.
        long currentTime = System.currentTimeMillis(); // do not query time inside loop

        for (int i = 0; i < teamIds.length; i++) {
            BattleController controller = _teamIdsControllersMap.get(teamIds[i]);
            if (controller == null) {
                statuses[i] = "Team [" + teamIds[i] + "]: Not connected";

            } else if (controller.isRemote()) {
                long lastRequestTime = controller.getLastRequestTime();

                if (lastRequestTime > 0) {
                    // The warning is added when the last request is older than the configured
                    // delay. For example, with a delay of 10000 ms, a request 15 seconds old adds
                    // the warning.
                    boolean clientWarning = (currentTime - lastRequestTime) > FeatureManager.MULTIPLAYERSERVER_CLIENTLASTRESPONSEWARNINGDELAY.getValue();

                    // Times are shown as HH:mm:ss in the default time zone.
                    calendar.setTimeInMillis(lastRequestTime);
                    String timeStampString = timeStampFormatter.format(calendar.getTime());

                    statuses[i] = "[" + getPlayerName(teamIds[i]) + "] connected as [" + teamIds[i] + "] (last request: " + timeStampString + ")";
                    if (clientWarning) {
                        statuses[i] += " WARNING: Late response! (client disconnected?)";
                    }
                } else {
                    statuses[i] = "[" + getPlayerName(teamIds[i]) + "] connected as [" + teamIds[i] + "] (last request: none)";
                }

            } else {
                statuses[i] = "[" + getPlayerName(teamIds[i]) + "] connected as [" + teamIds[i] + "] (server)";
            }
        }

        return statuses;
    }

    /**
     * The status is returned as a one-element array.
     */
    @Override
    public String[] getEngineStatus() {
        return new String[]{_engineStatus};
    }

    /**
     * False for both unknown teams and reserved slots without a controller.
     */
    @Override
    public boolean isConnected(String teamId) {
        return _teamIdsControllersMap.get(teamId) != null;
    }

    @Override
    public int getTeamGoldLimit() {
        return _teamGoldLimit;
    }

    public void setTeamGoldLimit(int teamGoldLimit) {
        _teamGoldLimit = teamGoldLimit;
    }

    /**
     * Null for a team that has not connected.
     */
    @Override
    public String getPlayerName(String teamId) {
        return _teamIdsPlayerNamesMap.get(teamId);
    }

    /**
     * This engine runs in the local process, so it reports false.
     */
    @Override
    public boolean isRemote() {
        return false;
    }

    /**
     * Returns null for an empty slot or an unknown team.
     */
    @Override
    public BattleController getController(String teamId) {
        return _teamIdsControllersMap.get(teamId);
    }

    /**
     * Wakes every living sleeping object at once. Clones of them are shuffled, hidden ones are
     * refitted and made visible with a fade-in, then each clone runs its activation scripts and
     * conversations and loses SleepV2. One update and one wake animation are then broadcast,
     * followed by a turn-log message. It does nothing when no object is asleep.
     */
    @Override
    public void unsleepGameObjects() {
        List<GameObject> unsleepGameObjectsList = null;

        for (GameObject gameObject : _battleBoard.getGameObjects()) {
            if (gameObject.isDead() || !gameObject.hasActiveAttribute(SleepV2.TYPE, true))
                continue;

            if (unsleepGameObjectsList == null) {
                unsleepGameObjectsList = new ArrayList<GameObject>();
            }

            GameObject unsleepGameObject = gameObject.deepClone();
            unsleepGameObjectsList.add(unsleepGameObject);
        }

        if (unsleepGameObjectsList == null || unsleepGameObjectsList.isEmpty())
            return;

        GameObject unsleepGameObjects[] = unsleepGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);
        // The shuffle makes the activation scripts and conversations below fire in random order.
        unsleepGameObjects = ArrayHelper.shuffle(unsleepGameObjects);

        // unhide hidden objects and move if outside possible area
        GameObject hiddenUnsleepGameObjects[] = GameObjectHelper.filterByAttribute(unsleepGameObjects, DontPaint.TYPE, false);
        // Hidden sleepers are refitted unless Incorporeal and shown at alpha 0, and each is
        // broadcast with its fade animation before the activation scripts run.
        if (hiddenUnsleepGameObjects.length > 0) {
            GameEventFactory gameEventFactory = _objectRegistry.lookupGameEventFactory();

            for (GameObject hiddenGameObject : hiddenUnsleepGameObjects) {
                if (!hiddenGameObject.hasActiveAttribute(Incorporeal.TYPE)) {
                    GameObjectHelper.refitGameObject(hiddenGameObject, null, null, _objectRegistry);
                }
                hiddenGameObject.removeActiveAttribute(DontPaint.TYPE);

                hiddenGameObject.setSpriteAlpha(0.0f);

                GameEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(hiddenGameObject);
                processEventOnAllControllers(updateEvent);

                AnimationEvent animationEvent = gameEventFactory.createHiddenFadeOutGameObjectAnimationEvent(hiddenGameObject.getId());
                processEventOnAllControllers(animationEvent);
            }
        }

        // fire events
        for (GameObject unsleepGameObject : unsleepGameObjects) {
            // Set-variable scripts run before conversations for each object, in the shuffled
            // order.
            SetVariableOnActivation setVariableOnActivation = (SetVariableOnActivation) unsleepGameObject.getActiveAttribute(SetVariableOnActivation.TYPE);
            if (setVariableOnActivation != null) {
                setVariableOnActivation.executeSetVariable(unsleepGameObject, _objectRegistry);
            }
            ConversationOnActivation conversationOnActivation = (ConversationOnActivation) unsleepGameObject.getActiveAttribute(ConversationOnActivation.TYPE);
            if (conversationOnActivation != null) {
                conversationOnActivation.playConversation(unsleepGameObject, _objectRegistry);
            }

            // Sleep is removed on the clones; the board changes when the update below is applied.
            unsleepGameObject.removeActiveAttribute(SleepV2.TYPE);

            // invisible hidden units
            if (unsleepGameObject.hasActiveAttribute(DontPaint.TYPE, true)) {
                unsleepGameObject.removeActiveAttribute(DontPaint.TYPE);
            } else if (unsleepGameObject.getMorale() == 0 && unsleepGameObject.isMoraleAffected()) {
                // A visible, morale-affected object waking with morale 0 is raised to 1 and then
                // lowered by 1 through decreaseMorale, so the drop to zero goes through that
                // method.
                unsleepGameObject.setMorale(1);
                unsleepGameObject.decreaseMorale(1, true, _objectRegistry);
            }

            // Every woken object ends fully opaque.
            unsleepGameObject.setSpriteAlpha(1.0f);
        }

        // The update precedes the animation, so controllers already hold the awake objects when
        // they animate them.
        UpdateGameObjectBoardEvent updateGameObjectBoardEvent = _gameEventFactory.createUpdateGameObjectBoardEvent(unsleepGameObjects);
        processEventOnAllControllers(updateGameObjectBoardEvent);

        UnsleepGameObjectAnimationEvent unsleepGameObjectAnimationEvent = _gameEventFactory.createUnsleepGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(unsleepGameObjects));
        processEventOnAllControllers(unsleepGameObjectAnimationEvent);

        TurnLogHelper.broadcastTurnLogMessage("All units awakened!", _objectRegistry);
    }

    /**
     * Empty slots count as local; only a connected remote controller makes this false.
     */
    @Override
    public boolean isEveryControllerLocal() {
        for (BattleController controller : _teamIdsControllersMap.values()) {
            if (controller != null && controller.isRemote())
                return false;
        }

        return true;
    }

    /**
     * Takes effect when the battle starts in connect, where it is copied onto the board.
     */
    @Override
    public void setDeployTurn(boolean deployTurn) {
        _deployTurn = deployTurn;
    }

    @Override
    public void setIntroConversation(ConversationObject[] introConversation) {
        _introConversation = introConversation;
    }

    @Override
    public ConversationObject[] getIntroConversation() {
        return _introConversation;
    }

    @Override
    public void setBattleOver(boolean battleOver) {
        _gameFlow.setWinnerTeamId(null);
    }

    /**
     * Empties the board of objects and teams and writes it through the editor save path, including
     * author data and deploy areas; a write failure is only logged.
     */
    @Override
    public void clearAndSaveBattleBoard() {
        logger.info("Cleared game objects and teams");
        _battleBoard.clearGameObjectsAndTeams();

        try {
            saveBattleBoardFromEditor();
        } catch (IOException e) {
            logger.error("Cannot save battle board", e);
        }
    }

}
