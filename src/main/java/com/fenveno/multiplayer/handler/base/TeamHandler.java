/*
 * Bridges one remote team client to the battle engine over a byte-array interface. connect
 * deserializes the client's initial game objects, wraps them in a ProxyBattleController and
 * registers that proxy with the engine. From then on, processEvents feeds client events into the
 * engine, getToProcessEvents hands queued engine events back in batches, and
 * acknowledgeProcessedEvents removes the ones the client has handled. The stored proxy is the
 * shared state: reconnect and the three event methods throw IllegalStateException until connect
 * has succeeded, and reconnect reuses the same proxy after dropping its pending queue.
 */
package com.fenveno.multiplayer.handler.base;

import com.fenveno.domain.GameObject;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.base.GameEvent;
import com.fenveno.exception.ControllerConnectionException;
import com.fenveno.exception.TeamHandlerInitializationException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.multiplayer.proxy.ProxyBattleController;
import com.fenveno.network.NetworkServer;
import com.fenveno.utils.ObjectSerializer;

import java.util.concurrent.atomic.AtomicReference;

public abstract class TeamHandler {

	public static final String TEAM_HANDLER_PREFIX = "team-";

	private static final byte[] EMPTY_BYTEARRAY = new byte[0];

	/**
	 * Read once when the class loads; it caps how many events a single getToProcessEvents call
	 * returns.
	 */
	private static final int eventBatchSize = FeatureManager.MULTIPLAYERSERVER_EVENTBATHSIZE.getValue().intValue();

	private final BattleEngine _engine;

	private final String _teamId;

	/**
	 * Read on each call, so the server can be set or replaced after construction; it may hold
	 * null, which getLastProcessedRequestTime handles.
	 */
	private final AtomicReference<NetworkServer> _networkServerRef;

	/**
	 * Null until connect succeeds; its presence is what isConnected reports and what the other
	 * methods check.
	 */
	private ProxyBattleController _proxyBattleController;


	/**
	 * Accepts only ASCII letters and digits, so "team1" passes while "team-1" or "red team" fail;
	 * a null id throws NullPointerException.
	 */
	public static final boolean verifyTeamIdForHandler(String teamId) {
		return teamId.matches("^[a-zA-Z0-9]*$");
	}

	protected TeamHandler(BattleEngine engine, String teamId, AtomicReference<NetworkServer> networkServerRef) throws TeamHandlerInitializationException {
		if(!verifyTeamIdForHandler(teamId)){
			throw new TeamHandlerInitializationException("Illegal team name ["+teamId+"]. Only alphanumeric characters are alowed.");
		}
		_engine = engine;
		_teamId = teamId;
		_networkServerRef = networkServerRef;
	}

	public boolean isConnected() throws Exception {
		return _proxyBattleController != null;
	}

	/**
	 * The proxy is stored only after the engine accepts it, so if deserialization or
	 * engine.connect throws, the handler stays unconnected and connect can be retried. A second
	 * call after success is rejected, as is any team id other than the one fixed at construction.
	 */
	public void connect(String playerName, String teamId, byte[] serializedInitGameObjects) throws Exception {
		if(_proxyBattleController != null){
			throw new IllegalStateException("Proxy battle controller already connected");
		}
		if(!teamId.equals(_teamId)){
			throw new ControllerConnectionException("This handler accepts only team ["+_teamId+"]");
		}

		ProxyBattleController proxyBattleController = new ProxyBattleController(this, teamId);
		final GameObject[] initGameObjects = ObjectSerializer.deserializeObject(GameObject[].class, serializedInitGameObjects);

		proxyBattleController.setInitGameObjects(initGameObjects);

		proxyBattleController.setConnected(true);
		_engine.connect(playerName, proxyBattleController, teamId);
		_proxyBattleController = proxyBattleController;
	}

	public void reconnect(String playerName, String teamId) throws Exception {
		if(_proxyBattleController == null){
			throw new IllegalStateException("Proxy battle controller not connected");
		}
		if(!teamId.equals(_teamId)){
			throw new ControllerConnectionException("This handler accepts only team ["+_teamId+"]");
		}
		// Events queued for the old session are discarded so the client neither receives nor
		// acknowledges stale ones; the same proxy, with its event id counter, is then handed back
		// to the engine.
		_proxyBattleController.clearToProcessEvents();
		_engine.reconnect(playerName, _proxyBattleController, teamId);
	}

	public void processEvents(byte[] serializedGameEvents) throws Exception {
		if(_proxyBattleController == null){
			throw new IllegalStateException("Proxy battle controller not connected");
		}
		final GameEvent[] gameEvents = ObjectSerializer.deserializeObject(GameEvent[].class, serializedGameEvents);

		// Events reach the engine one at a time in array order, each attributed to this team's
		// proxy; if one throws, the rest of the batch is not processed.
		for (GameEvent gameEvent : gameEvents) {
			_engine.processEvent(_proxyBattleController, gameEvent);
		}
	}

	public byte[] getToProcessEvents() throws Exception {
		if(_proxyBattleController == null){
			throw new IllegalStateException("Proxy battle controller not connected");
		}
		// Events are only read here, not removed, so the same events come back on every poll until
		// the client acknowledges them.
		final GameEvent[] gameEvents = _proxyBattleController.getToProcessEvents(eventBatchSize);
		// With nothing pending the client receives a zero-length array rather than a serialized
		// empty GameEvent array.
		if(gameEvents.length == 0){
			return EMPTY_BYTEARRAY;
		}
		else {
			return ObjectSerializer.serializeObject(gameEvents);
		}
	}

	public void acknowledgeProcessedEvents(byte[] serializedGameEventIds) throws Exception {
		if(_proxyBattleController == null){
			throw new IllegalStateException("Proxy battle controller not connected");
		}

		// Unknown or already acknowledged ids are skipped by the proxy, so repeating an
		// acknowledgement has no effect.
		final String[] gameEventIds = ObjectSerializer.deserializeObject(String[].class, serializedGameEventIds);
		_proxyBattleController.acknowledgeProcessedEvents(gameEventIds);
	}


	//Statics
	public static final String METHOD_ISCONNECTED = "isConnected";
	/**
	 * Each constant equals the name of one public method of this class.
	 */
	public static final String METHOD_CONNECT = "connect";
	public static final String METHOD_RECONNECT = "reconnect";
	public static final String METHOD_PROCESSEVENTS = "processEvents";
	public static final String METHOD_GETTOPROCESSEVENTS = "getToProcessEvents";
	public static final String METHOD_ACKNOWLEDGEPROCESSEDEVENTS = "acknowledgeProcessedEvents";


	/**
	 * Use this to get the handler key. For example, if the team id is "team1", then the handler key is "team-team1".
	 * @param teamId The team id.
	 * @return The handler key.
	 */
	public static final String getHandler(String teamId){
		return TEAM_HANDLER_PREFIX+teamId;
	}

	/**
	 * Returns 0 while no server is set; otherwise asks the server for the last request time under
	 * this handler's key, for example "team-red" for team "red".
	 */
	public long getLastProcessedRequestTime(){
		final NetworkServer networkServer = _networkServerRef.get();
		if(networkServer == null){
			return 0;
		}
		else {
			return networkServer.getLastProcessedXmlRpcRequestTime(getHandler(_teamId));
		}
	}

}
