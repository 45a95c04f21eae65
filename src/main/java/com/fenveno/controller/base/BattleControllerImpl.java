/*
 * Base for battle controllers: it connects one team to a battle engine, keeps a local battle board
 * and turn state in step with events the engine sends, and sends the team's own actions back to
 * the engine. processEvent sends each incoming event to a handler chosen by its type; turn-change
 * events decide whether this controller ends its turn at once, autosaves (GUI) or runs its AI
 * (non-GUI). Animation and board events can also be recorded, saved to a file in the game home
 * folder, loaded back, rewound or replayed on every controller through the engine. connect must
 * succeed before events arrive, since dispatch uses _engine and _teamId.
 */
package com.fenveno.controller.base;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.AITriggerEvent;
import com.fenveno.event.RefreshBattleBoardEvent;
import com.fenveno.event.ShutdownEngineEvent;
import com.fenveno.event.animation.ShowConversationsAnimationEvent;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.battleboard.CreateGameObjectBoardEvent;
import com.fenveno.event.battleboard.DeleteGameObjectBoardEvent;
import com.fenveno.event.battleboard.base.BattleBoardEvent;
import com.fenveno.event.controller.EndTurnActionEvent;
import com.fenveno.event.controller.SaveGameActionEvent;
import com.fenveno.event.controller.base.ControllerActionEvent;
import com.fenveno.event.flow.EndBattleGameFlowEvent;
import com.fenveno.event.flow.NextTurnGameFlowEvent;
import com.fenveno.event.flow.base.GameFlowEvent;
import com.fenveno.event.interaction.ShutdownControllerInteractionEvent;
import com.fenveno.event.interaction.base.InteractionEvent;
import com.fenveno.exception.ControllerConnectionException;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.exception.UnsupportedEventException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.FileProcessor;
import com.fenveno.utils.ObjectSerializer;
import com.fenveno.utils.OperatingSystemHelper;
import com.fenveno.utils.RunnableAfterResult;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Base battle controller implementation
 */
public abstract class BattleControllerImpl implements BattleController {

    /**
     * Event ID shared by the create event that opens a recording and the delete events used by
     * rewind and replay, so these never draw on the team's event counter.
     */
    private static final String INIT_RECORD_EVENT_ID = "INIT_RECORD";
    private static final Logger logger = LoggerFactory.getLogger(BattleControllerImpl.class.getSimpleName());

    /**
     * Set by connect; prefixes every event ID and is compared with _turnTeamId to decide whether
     * it is this team's turn.
     */
    protected String _teamId = null;

    protected String _playerName = null;

    /**
     * Set to an empty string when a refresh or end of turn is requested, so it no longer equals
     * _teamId until the engine announces the next turn.
     */
    protected String _turnTeamId = null;

    protected long _turnNumber = 0L;

    protected boolean _isBattleOver = false;

    protected boolean _isConnected = false;

    /**
     * Iterators of a copy-on-write list see a snapshot, so the replay loop does not fail if the
     * list changes while it runs.
     */
    protected final List<GameEvent> _recordedEvents = new CopyOnWriteArrayList<GameEvent>();

    protected boolean _isRecording = false;

    private boolean _godMode = false;

    private GameObject[] _initGameObjects = null;
    private int _aiExperiencePoints = 0;
    protected BattleEngine _engine;
    protected BattleBoard _battleBoard;
    protected long _difficulty;
    protected boolean _alive = true;
    protected boolean _standalone = false;

    public long getDifficulty() {
        return _difficulty;
    }

    public void setDifficulty(long difficulty) {
        this._difficulty = difficulty;
    }

    public boolean isGodMode() {
        return _godMode;
    }

    public void setGodMode(boolean godMode) {
        this._godMode = godMode;
    }

    public String getTeamId() {
        return _teamId;
    }

    public String getTurnTeamId() {
        return _turnTeamId;
    }

    public GameObject[] getInitGameObjects() {
        return _initGameObjects;
    }

    public void setInitGameObjects(GameObject[] initGameObjects) {
        this._initGameObjects = initGameObjects;
    }

    /**
     * The board starts empty and is filled only by board events handled in
     * processEventImmediately.
     */
    public BattleControllerImpl() throws Exception {
        this._battleBoard = BattleBoard.createEmptyBattleBoard();
    }

    /**
     * Starts at 1 for each controller instance and is never reset.
     */
    private AtomicLong _nextEventId = new AtomicLong(1L);

    /**
     * For team "red" this yields "red-1", then "red-2"; before connect the prefix is "null".
     */
    public String getNextEventId() {
        return _teamId + "-" + this._nextEventId.getAndIncrement();
    }

    public String toString() {
        return getClass().getSimpleName();
    }

    /**
     * The engine is told to reconnect when it already knows this team, otherwise to connect.
     * Fields are stored before that call, so if it throws they stay set while _isConnected stays
     * false.
     */
    @Override
    public void connect(String playerName, BattleEngine engine, String teamId) throws ControllerConnectionException {
        if (teamId == null) {
            throw new ControllerConnectionException("TeamId cannot be null");
        }

        if (engine == null) {
            throw new ControllerConnectionException("Battle Engine cannot be null");
        }
        this._engine = engine;
        this._teamId = teamId;
        this._playerName = playerName;
        if (engine.isConnected(teamId)) {
            engine.reconnect(playerName, this, teamId);
        } else {
            engine.connect(playerName, this, teamId);
        }
        this._isConnected = true;
    }

    public abstract void connect(String playerName, BattleEngine engine, RunnableAfterResult callback)
        throws ControllerConnectionException;

    /**
     * Clears the turn team at once, but the refresh request, and its event ID, is only created
     * when the deferred task runs.
     */
    protected void refreshBattleBoard() {
        this._turnTeamId = "";
        SystemServicesFactory.getInstance().invokeLater(new Runnable() {
            public void run() {
                String eventId = getNextEventId();
                RefreshBattleBoardEvent event = new RefreshBattleBoardEvent(eventId);
                _engine.processEvent(BattleControllerImpl.this, event);
            }
        });
    }

    /**
     * Null events are ignored, and any exception from dispatch is logged rather than thrown to the
     * caller.
     */
    @Override
    public void processEvent(GameEvent event) {
        if (event == null) {
            return;
        }

        try {
            processEventImmediately(event);
        } catch (Exception e) {
            logger.error("Could not process event [" + event + "]. Error: " + e.getMessage(), e);
        }
    }

    /**
     * The first matching branch wins, so the order of the instanceof checks decides which handler
     * an event gets. Animation events are dropped on non-GUI controllers, and an event type with
     * no branch ends in UnsupportedEventException, which processEvent logs.
     */
    protected void processEventImmediately(GameEvent event) throws UnsupportedEventException, InterruptedException,
        UnknownGameObjectException, IOException {
        if (logger.isDebugEnabled()) {
            logger.debug("Processing event " + event);
        }

        if (event instanceof AITriggerEvent) {
            triggerAI();
        } else if (event instanceof BattleBoardEvent) {
            processEventImmediately((BattleBoardEvent)event);
        } else if (event instanceof AnimationEvent) {
            if (isGui()) {
                processEventImmediately((AnimationEvent)event);
            }
        } else if (event instanceof InteractionEvent) {
            processEventImmediately((InteractionEvent)event);
        } else if (event instanceof GameFlowEvent) {
            if (event instanceof NextTurnGameFlowEvent) {
                // Turn number is copied onto the board as well, so isDeployTurn and the board
                // agree.
                final NextTurnGameFlowEvent turnUpdateEvent = (NextTurnGameFlowEvent)event;
                this._turnTeamId = turnUpdateEvent.getTeamId();
                this._turnNumber = turnUpdateEvent.getTurnNumber();
                this._battleBoard.setTurnNumber(this._turnNumber);

                // On this team's turn: with no game objects for the team the turn ends at once;
                // otherwise a GUI controller may autosave and a non-GUI controller runs its AI.
                if (this._teamId.equals(this._turnTeamId)) {
                    if (this._battleBoard.getGameObjects(true, this._teamId).length == 0) {
                        endTurn();
                    } else if (isGui()) {
                        if (_engine.isSaveGameEnabled()) {
                            // Autosave is skipped for a resumed game, when the feature flag is
                            // off, or once the battle is over.
                            if (!turnUpdateEvent.isResumedGame() && FeatureManager.AUTOSAVE_ENABLED.getValue().booleanValue()) {
                                if (isBattleOver() == false) {
                                    final String eventId = getNextEventId();
                                    final SaveGameActionEvent saveGameActionEvent = new SaveGameActionEvent(eventId, SaveGameActionEvent.TYPE_AUTOSAVE);
                                    _engine.processEvent(this, saveGameActionEvent);
                                }
                            }
                        }
                    } else {
                        triggerAI();
                    }
                }
            } else if (event instanceof EndBattleGameFlowEvent) {
                // Set before the subclass handler runs, so that handler already sees isBattleOver
                // as true.
                this._isBattleOver = true;
            }

            // Every flow event, including next-turn and end-battle, reaches the subclass handler
            // after the base state above is updated.
            processEventImmediately((GameFlowEvent)event);

            // GUI refresh is deferred, so it runs after this dispatch has returned.
            if (isGui()) {
                SystemServicesFactory.getInstance().invokeLater(new Runnable() {
                    public void run() {
                        forceGuiRefresh();
                    }
                });
            }
        } else if (event instanceof ShutdownControllerInteractionEvent) {
            // A shutdown request and an engine shutdown notification both close the controller
            // with the same reason.
            logger.debug("Shutdown controller request");
            shutdownController("Exit-Battle");
        } else if (event instanceof ShutdownEngineEvent) {
            logger.debug("Shutdown engine notification");
            shutdownController("Exit-Battle");
        } else if (event instanceof SaveGameActionEvent) {
            processEventImmediately((SaveGameActionEvent)event);
        } else {
            throw new UnsupportedEventException(event);
        }

        // Returnable events are sent back to the engine after local handling, except interaction
        // and save-game events, which are not echoed.
        if (event.isReturnable() && !(event instanceof InteractionEvent)
            && !(event instanceof SaveGameActionEvent)) {
            this._engine.processEvent(this, event);
        }
    }

    protected void processEventImmediately(BattleBoardEvent event) throws UnsupportedEventException,
        InterruptedException, UnknownGameObjectException, IOException {
        this._battleBoard.processEvent(event);
    }

    /**
     * Clears the turn team first, then asks the engine, through invokeLatest, to end this team's
     * turn with an event carrying the team ID.
     */
    protected void endTurn() {
        this._turnTeamId = "";
        SystemServicesFactory.getInstance().invokeLatest(new Runnable() {
            public void run() {
                String eventId = getNextEventId();
                ControllerActionEvent event = new EndTurnActionEvent(eventId, BattleControllerImpl.this.getTeamId());
                _engine.processEvent(BattleControllerImpl.this, event);
            }
        });
    }

    protected abstract void processEventImmediately(InteractionEvent event) throws UnsupportedEventException,
        InterruptedException, UnknownGameObjectException;

    protected abstract void processEventImmediately(AnimationEvent event) throws UnsupportedEventException,
        InterruptedException, UnknownGameObjectException;

    protected abstract void processEventImmediately(SaveGameActionEvent event) throws UnsupportedEventException;

    protected abstract void processEventImmediately(GameFlowEvent event) throws UnsupportedEventException;

    protected abstract void processEventSequenced(GameEvent event) throws Exception;

    public abstract boolean isGui();

    protected abstract void forceGuiRefresh();

    /**
     * Default does nothing, so a non-GUI controller that does not override this takes no action on
     * its own turn.
     */
    protected void triggerAI() {}

    public boolean isBattleOver() {
        return _isBattleOver;
    }

    public boolean isConnected() {
        return _isConnected;
    }

    public String getPlayerName() {
        return _playerName;
    }

    public int getAIExperiencePoints() {
        return _aiExperiencePoints;
    }

    public void setAIExperiencePoints(int aiExperiencePoints) {
        this._aiExperiencePoints = aiExperiencePoints;
    }

    public BattleBoard getBattleBoard() {
        return _battleBoard;
    }

    public long getTurnNumber() {
        return this._turnNumber;
    }

    /**
     * Turn zero counts as the deploy turn.
     */
    public boolean isDeployTurn() {
        return this._turnNumber == 0;
    }

    /**
     * Only animation and board events are kept, each as a deepClone copy instead of the live
     * object. A conversation animation is stored first and then ends the recording and writes it
     * to file, so it is the last recorded event.
     */
    protected void recordEvent(GameEvent event) throws Exception {
        if (this._isRecording) {
            if ((event instanceof AnimationEvent) || (event instanceof BattleBoardEvent)) {
                this._recordedEvents.add(SystemServicesFactory.getInstance().deepClone(event));
            } else {
                return;
            }

            if (event instanceof ShowConversationsAnimationEvent) {
                stopAndStoreRecordingEvents();
            }
        }
    }

    public boolean isRecordingEvents() {
        return this._isRecording;
    }

    /**
     * Does nothing if already recording. Otherwise the list is replaced by one create event
     * holding a copy of every object now on the board, giving replay its starting state.
     */
    public void startRecordingEvents() {
        if (this._isRecording) {
            return;
        }

        this._recordedEvents.clear();
        final CreateGameObjectBoardEvent initEvent =
            new CreateGameObjectBoardEvent(INIT_RECORD_EVENT_ID, this._battleBoard.getGameObjects());
        this._recordedEvents.add(SystemServicesFactory.getInstance().deepClone(initEvent));
        this._isRecording = true;
    }

    /**
     * Recording stops before anything is written; if serialising or saving throws, it stays
     * stopped and the events remain in memory.
     */
    public void stopAndStoreRecordingEvents() throws Exception {
        String recordedEventsFilePath = getRecordedEventsFilePath();
        this._isRecording = false;
        final GameEvent[] recordedEvents = this._recordedEvents.toArray(new GameEvent[0]);

        byte[] data = ObjectSerializer.serializeObject(recordedEvents);
        FileProcessor.saveFile(recordedEventsFilePath, data);

        logger.info("Saved " + recordedEvents.length + " recorded events to [" + recordedEventsFilePath + "]");
    }

    private String getRecordedEventsFilePath() {
        // The home folder string is joined directly to the board's original name; for a board
        // named "arena" the file is that folder followed by "arena-recordedevents.seq".
        return OperatingSystemHelper.getGameHomeFolder() + this._battleBoard.getOriginalName() + "-recordedevents.seq";
    }

    /**
     * A missing file is not an error: the method returns and the current events stay as they are.
     */
    public void loadRecordedEventsFromDefaultStore() throws Exception {
        String recordedEventsFilePath = getRecordedEventsFilePath();
        if (!FileProcessor.exists(recordedEventsFilePath)) {
            return;
        }

        byte[] bytes = FileProcessor.readFile(recordedEventsFilePath);
        loadRecordedEvents(bytes);
    }

    /**
     * Recording is stopped first. If the classes cannot be resolved, the error is logged and the
     * old list is kept; any other failure is thrown to the caller.
     */
    public void loadRecordedEvents(byte[] data) throws Exception {
        this._isRecording = false;

        GameEvent[] recordedEvents = null;
        try {
            recordedEvents = ObjectSerializer.deserializeObject(GameEvent[].class, data);
        } catch (ClassNotFoundException e) {
            logger.error("Cannot deserialise recorded events", e);
            return;
        }

        this._recordedEvents.clear();
        for (GameEvent recordedEvent : recordedEvents) {
            this._recordedEvents.add(recordedEvent);
        }

        logger.info("Loaded " + recordedEvents.length + " recorded events.");
    }

    /**
     * Ignored while recording or with nothing recorded. Every controller is sent a delete for
     * copies of all current board objects, then only the first recorded event, normally the create
     * snapshot from startRecordingEvents, which puts the board back in its starting state.
     */
    public void rewindRecordedEvents() {
        if (this._isRecording) {
            return;
        }

        if (this._recordedEvents.isEmpty()) {
            return;
        }

        try {
            final BattleBoardEvent deleteEvent =
                new DeleteGameObjectBoardEvent(INIT_RECORD_EVENT_ID, SystemServicesFactory.getInstance()
                    .deepClone(this._battleBoard.getGameObjects()));
            final GameEvent refreshEvent = this._recordedEvents.get(0);
            SystemServicesFactory.getInstance().invokeLater(new Runnable() {
                public void run() {
                    _engine.processEventOnAllControllers(deleteEvent);
                    _engine.processEventOnAllControllers(refreshEvent);
                }
            });
        } catch (Exception e) {
            logger.error("Cannot process event: ", e);
        }
    }

    /**
     * Ignored only while recording, so an empty list still clears the board. The engine is marked
     * battle over and every controller's board is cleared in one deferred task; a second task,
     * scheduled 1000 ms later, sends every recorded event to all controllers in recorded order.
     */
    public void replayRecordedEvents() {
        if (this._isRecording) {
            return;
        }

        try {
            final BattleBoardEvent deleteEvent =
                new DeleteGameObjectBoardEvent(INIT_RECORD_EVENT_ID, SystemServicesFactory.getInstance()
                    .deepClone(this._battleBoard.getGameObjects()));
            SystemServicesFactory.getInstance().invokeLater(new Runnable() {
                public void run() {
                    _engine.setBattleOver(true);
                    _engine.processEventOnAllControllers(deleteEvent);
                }
            });

            SystemServicesFactory.getInstance().invokeDelayed(1000L, new Runnable() {
                public void run() {
                    for (GameEvent event : _recordedEvents) {
                        _engine.processEventOnAllControllers(event);
                    }
                }
            });
        } catch (Exception e) {
            logger.error("Cannot process event: ", e);
        }
    }

    /**
     * Default gives no colour override; subclasses may return one.
     */
    public String getOverrideTeamColor() {
        return null;
    }

    public boolean isStandalone() {
        return this._standalone;
    }

    public void setStandalone(boolean standalone) {
        this._standalone = standalone;
    }
}
