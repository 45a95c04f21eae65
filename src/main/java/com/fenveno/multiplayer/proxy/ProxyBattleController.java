/*
 * Stands in for a remote team's controller inside the battle engine. The engine delivers events to
 * it through processEvent, which keeps each one both in an ordered list and in a map keyed by
 * event id. TeamHandler then reads them in order with getToProcessEvents and deletes them through
 * acknowledgeProcessedEvents, so an event stays pending until the client confirms it. Operations
 * that only make sense locally, such as connecting, setting AI experience or reading the board,
 * throw NoRemoteInvocationException, and the last request time comes from the owning TeamHandler.
 */
package com.fenveno.multiplayer.proxy;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.base.GameEvent;
import com.fenveno.exception.ControllerConnectionException;
import com.fenveno.exception.NoRemoteInvocationException;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.multiplayer.handler.base.TeamHandler;
import com.fenveno.utils.RunnableAfterResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class ProxyBattleController implements BattleController {

	private static final Logger logger = LoggerFactory.getLogger(ProxyBattleController.class.getSimpleName());

	/**
	 * Concurrency-safe list that keeps delivery order for the client; getToProcessEvents reads a
	 * copy of it.
	 */
	private final List<GameEvent> _toProcessGameEventsList = new CopyOnWriteArrayList<GameEvent>();

	/**
	 * Lets acknowledgements find an event by id without scanning the list; it and the list are
	 * always added to, removed from and cleared together.
	 */
	private final Map<String,GameEvent> _eventIdsToProcessGameEventsMap = new ConcurrentHashMap<String, GameEvent>();

	private final String _teamId;

	private final TeamHandler _teamHandler;
	
	/**
	 * Set by TeamHandler right after it creates the proxy; nothing here changes it on network
	 * loss.
	 */
	private boolean _isConnected = false;

	private final AtomicLong _nextEventId = new AtomicLong(1);

	private GameObject[] _initGameObjects;

	public ProxyBattleController(TeamHandler teamHandler, String teamId) {
		this._teamHandler = teamHandler;
		this._teamId = teamId;
	}

	@Override
	public void connect(String playerName, BattleEngine engine,
			RunnableAfterResult runAfterResult)
			throws ControllerConnectionException {
		// TeamHandler registers this proxy with the engine itself, so neither engine-facing
		// connect overload is valid here.
		throw new NoRemoteInvocationException("connect cannot be called remotely");
	}

	@Override
	public void connect(String playerName, BattleEngine engine, String teamId)
			throws ControllerConnectionException {
		throw new NoRemoteInvocationException("connect cannot be called remotely");
	}

	@Override
	public String getTeamId() {
		return _teamId;
	}

	@Override
	public GameObject[] getInitGameObjects() {
		return _initGameObjects;
	}

	@Override
	public String getNextEventId() {
		// For team "red" the ids run "PROXY-red-1", "PROXY-red-2" and so on; getAndIncrement keeps
		// concurrent callers from receiving the same number.
		return "PROXY-"+_teamId+"-"+_nextEventId.getAndIncrement();
	}

	@Override
	public boolean isEditor() {
		return false;
	}

	@Override
	public boolean isGodMode() {
		return false;
	}

	@Override
	public boolean isGui() {
		return true;
	}

	@Override
	public void processEvent(GameEvent event) {
		// Null events are dropped silently rather than queued.
		if(event == null){
			return;
		}
		_toProcessGameEventsList.add(event);
		_eventIdsToProcessGameEventsMap.put(event.getId(), event);

		if(logger.isDebugEnabled()){
			logger.debug("Event received from client ["+_teamId+"]:");
			logger.debug("   "+event);
		}
	}

	@Override
	public void setDifficulty(long difficulty) {
		//Do nothing
	}

	@Override
	public void setGodMode(boolean godMode) {
		//Do nothing
	}

	@Override
	public void setInitGameObjects(GameObject[] initGameObjects) {
		this._initGameObjects = initGameObjects;
	}

	@Override
	public void shutdownController(String reason) {
		logger.debug("Shutting down proxy battle controller for team ["+_teamId+"]");
	}

	@Override
	public boolean isRemote() {
		return true;
	}

	public GameEvent[] getToProcessEvents(int limit){
		// Copying first means concurrent additions or acknowledgements cannot change what is
		// returned.
		final List<GameEvent> toProcessGameEventsSnapshot = new ArrayList<GameEvent>(_toProcessGameEventsList);
		int count = toProcessGameEventsSnapshot.size();
		// With 5 events pending and a limit of 3, the oldest 3 are returned and all 5 stay queued;
		// a negative limit makes subList throw.
		if(count > limit){
			count = limit;
		}
		final List<GameEvent> toProcessGameEventsSubList = toProcessGameEventsSnapshot.subList(0, count);
		if(logger.isDebugEnabled() && !toProcessGameEventsSubList.isEmpty()) {
			logger.debug("Events sent to client ["+_teamId+"]:");
			for (GameEvent gameEvent : toProcessGameEventsSubList) {
				logger.debug("   "+gameEvent.toString());
			}
		}
		return toProcessGameEventsSubList.toArray(new GameEvent[0]);
	}

	public void clearToProcessEvents() {
		logger.debug("Clear toProcessEvents");
		// Logs what is about to be discarded, one event per line.
		for (GameEvent gameEvent : _toProcessGameEventsList) {
			logger.debug("   "+gameEvent);
		}
		_toProcessGameEventsList.clear();
		_eventIdsToProcessGameEventsMap.clear();
	}

	public void acknowledgeProcessedEvents(final String[] gameEventIds){
		for (String eventId : gameEventIds) {
			// Removing through the map first means an unknown or repeated id finds nothing and
			// leaves the list untouched; otherwise the matching event also leaves the ordered
			// list.
			final GameEvent gameEvent = _eventIdsToProcessGameEventsMap.remove(eventId);
			if(gameEvent != null){
				_toProcessGameEventsList.remove(gameEvent);
			}
		}

		if(logger.isDebugEnabled() && gameEventIds.length > 0){
			logger.debug("Events acknowledged from client ["+_teamId+"]:");
			for (String eventId : gameEventIds) {
				logger.debug("   "+eventId);
			}
		}
	}

	@Override
	public long getLastRequestTime() {
		// Delegates to the owning handler, which reports 0 while no network server is set.
		return _teamHandler.getLastProcessedRequestTime();
	}

	@Override
	public void showError(Exception exception) {

	}

	@Override
	public boolean isConnected() {
		return _isConnected;
	}

	public void setConnected(boolean connected) {
		this._isConnected = connected;
	}

	@Override
	public void showStatusMonitor() {

	}

	@Override
	public int getAIExperiencePoints() {
		return 0;
	}

	@Override
	public void setAIExperiencePoints(int aiExperiencePoints) {
		throw new NoRemoteInvocationException("setAIExperiencePoints cannot be called remotely");
	}

	@Override
	public BattleBoard getBattleBoard() {
		throw new NoRemoteInvocationException("getBattleBoard cannot be called remotely");
	}

	@Override
	public boolean isObserver(){
		// Observer status depends only on the team id matching the interface's observer constant.
		return CONTROLLER_OBSERVER.equals(getTeamId());
	}

	@Override
	public String getOverrideTeamColor(){
		return null;
	}

	@Override
	public boolean isStandalone() {
		return true;
	}

	@Override
	public void setStandalone(boolean standalone) {
		throw new NoRemoteInvocationException("setStandalone cannot be called remotely");
	}

}
