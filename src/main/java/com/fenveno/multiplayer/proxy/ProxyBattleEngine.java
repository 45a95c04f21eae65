/*
 * Stands in for a battle engine that runs on a remote server, forwarding engine calls through the
 * network client to per-team handlers and a shared info handler. Events from a local controller
 * are serialized and sent to the server one at a time. Incoming events are pulled by a daemon
 * thread per controller, which polls the server, hands each event to its controller and then
 * acknowledges the batch by id. A shared alive flag is cleared when a shutdown event arrives,
 * after which the gated calls return fallback values or do nothing. Server facts that do not
 * change during a battle are cached after the first fetch, operations only the server can perform
 * throw NoRemoteInvocationException, and remote failures go to an optional error reporter instead
 * of being thrown, except in connect and reconnect.
 */
package com.fenveno.multiplayer.proxy;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.campaign.ConversationObject;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.engine.battle.RunnableAfterBattle;
import com.fenveno.event.ShutdownEngineEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.controller.ShutdownControllerActionEvent;
import com.fenveno.event.interaction.ShutdownControllerInteractionEvent;
import com.fenveno.exception.ControllerConnectionException;
import com.fenveno.exception.NoRemoteInvocationException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.multiplayer.handler.InfoHandler;
import com.fenveno.multiplayer.handler.base.TeamHandler;
import com.fenveno.multiplayer.proxy.helper.ErrorReporter;
import com.fenveno.network.NetworkClient;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.CacheHelper;
import com.fenveno.utils.ObjectSerializer;
import com.fenveno.utils.StringHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class ProxyBattleEngine implements BattleEngine {
	
	private static final Logger logger = LoggerFactory.getLogger( ProxyBattleEngine.class.getSimpleName() );
	
	private final NetworkClient _networkClient;
	/**
	 * Optional and null until setErrorReporter is called, so every catch block checks it before
	 * reporting.
	 */
	private ErrorReporter _errorReporter;
	
	/**
	 * Called back only when a shutdown event is received from the server while feeding events.
	 */
	private RunnableAfterBattle _runAfterBattle;
	
	/**
	 * Starts true and is only ever set to false, in feedProcessAndAcknowledgeEvents; nothing
	 * resets it, so a shutdown permanently turns this proxy into a set of fallbacks.
	 */
	private final AtomicBoolean _alive = new AtomicBoolean( true );
	/**
	 * Keys are fixed strings or per-team keys such as "player_name_for_team_id[red]"; entries are
	 * never removed, and a null fetched value is stored but fetched again on the next call because
	 * get returns null.
	 */
	private final Map<String, Object> _permanentCache = CacheHelper.createNonExpiringCache();
	
	/**
	 * Stopping a worker stores null under its controller instead of removing the key, so
	 * shutdownEngine still visits stopped controllers and stopEventFeederWorker skips them on the
	 * null check.
	 */
	private final Map<BattleController, EventFeederWorker> _controllersEventFeederWorkersMap = new HashMap<BattleController, ProxyBattleEngine.EventFeederWorker> ();
	/**
	 * Starts at 1, so the first generated id is "Proxy-Engine-1".
	 */
	private final AtomicLong _nextEventId = new AtomicLong( 1 );
	
	
	/**
	 * Polling thread bound to one controller; it owns no state beyond its controller and interval
	 * and reads everything else from the enclosing engine.
	 */
	class EventFeederWorker extends Thread {
		private final BattleController _controller;
		private final int _feedInterval;
		
		public EventFeederWorker(BattleController controller, int feedInterval) {
			_controller = controller;
			_feedInterval = feedInterval;
		}
		
		@Override
		public void run() {
			try {
				// Each cycle sleeps once, then drains: feeding repeats while it returns a positive
				// count, so a backlog is consumed without sleeping between batches, and a 0
				// (nothing pending, error or dead proxy) sends it back to sleep.
				while ( !isInterrupted() ) {
			    	// An interrupt during the sleep throws InterruptedException and ends the
			    	// thread; an interrupt during draining is caught by the isInterrupted check
			    	// below.
			    	sleep( _feedInterval );
					int processedEvents;
					while ( (processedEvents = feedProcessAndAcknowledgeEvents( _controller )) > 0 ) {
						if ( isInterrupted() ) {
							return;
						}
						logger.debug( "Feeded and processed " + processedEvents + " events" );
					}
				}
			} catch (InterruptedException e) {
				// expected
				/* no problem - just stop */
			}
		}
	}
	
	public ProxyBattleEngine(NetworkClient networkClient) {
		super();
		_networkClient = networkClient;
	}

	@Override
	public boolean isConnected(String requestedTeamId) {
		// Once the proxy is dead no network call is made and every team reads as disconnected.
		if ( !_alive.get() ) return false;
		
		try {
			// Any remote failure, including a failed cast or unboxing of the result, falls into
			// the catch and is reported as not connected.
			Boolean isConnected = (Boolean) _networkClient.executeMethod(
					TeamHandler.getHandler(requestedTeamId), TeamHandler.METHOD_ISCONNECTED, null );
			
			return isConnected;
		} catch (Exception e) {
			logger.error( "Remote method exception", e );
			if ( _errorReporter != null ) {
				_errorReporter.reportError( e );
			}
			
			return false;
		}
	}

	@Override
	public synchronized void connect(String playerName, BattleController controller, String requestedTeamId) throws ControllerConnectionException {
		if ( !_alive.get() ) return;
		
		try {
			GameObject[] initGameObjects = controller.getInitGameObjects();
			// Sends the controller's initial game objects serialized, then waits for the server to
			// report the team as connected.
			_networkClient.executeMethod( TeamHandler.getHandler(requestedTeamId), TeamHandler.METHOD_CONNECT,
					new Object[] { playerName, requestedTeamId, ObjectSerializer.serializeObject(initGameObjects)} );
			
			// wait for connection to be fully initialized, at most the client's connection timeout
			long deadline = System.currentTimeMillis() + FeatureManager.MULTIPLAYERCLIENT_CONNECTIONTIMEOUT.getValue().intValue() * 1000L;
			while ( !isConnected(requestedTeamId) ) {
				if ( System.currentTimeMillis() > deadline ) {
					throw new ControllerConnectionException( "Server did not confirm the connection of team [" + requestedTeamId + "]" );
				}
				// wait releases this engine's monitor during the pause, so other synchronized
				// calls can run; it returns after about 500 ms unless notified.
				wait( 500 );
			}
			
		} catch (Exception e) {
			logger.error( "Remote method exception", e );
			if ( _errorReporter != null ) {
				_errorReporter.reportError( e );
			}
			// The timeout exception thrown inside the try is also caught here, so callers always
			// receive this wrapper with the real failure as its cause.
			throw new ControllerConnectionException( "Could not connect team [" + requestedTeamId + "]", e );
		}
	}

	@Override
	public CampaignTransferableData createNewCampaignData(boolean teamOneSurvived) {
		throw new NoRemoteInvocationException( "" );
	}

	@Override
	public String getBattleBoardName() {
		return "multiplayer";
	}

	@Override
	public String getCampaignDifficultyTag() {
		return "save";
	}

	@Override
	public String[] getAllTeamIds() {
		// Team ids are fetched once and then served from the permanent cache for the life of this
		// proxy.
		if ( !_alive.get() ) return StringHelper.STRINGS_EMPTYARRAY;
		
		try {
			String key = "all_team_ids";
			String[] teamIds = (String[]) _permanentCache.get( key );
			if ( teamIds == null ) {
				teamIds = ArrayHelper.toStringArray( 
						(Object[]) _networkClient.executeMethod( InfoHandler.INFO_HANDLER, InfoHandler.METHOD_GETTEAMIDS, null ) );
				
				_permanentCache.put( key, teamIds );
			}
			
			return teamIds;
		} catch (Exception e) {
			logger.error( "Remote method exception", e );
			if ( _errorReporter != null ) {
				_errorReporter.reportError( e );
			}
			
			return StringHelper.STRINGS_EMPTYARRAY;
		}
	}

	@Override
	public String[] getConnectedTeamIds() {
		if ( !_alive.get() ) return StringHelper.STRINGS_EMPTYARRAY;
		
		try {
			// Not cached, because the set of connected teams changes as players join and leave.
			return ArrayHelper.toStringArray( (Object[]) _networkClient.executeMethod( InfoHandler.INFO_HANDLER, InfoHandler.METHOD_GETCONNECTEDTEAMIDS, null ) );
		} catch (Exception e) {
			logger.error( "Remote method exception", e );
			if ( _errorReporter != null ) {
				_errorReporter.reportError( e );
			}
			
			return StringHelper.STRINGS_EMPTYARRAY;
		}
	}

	@Override
	public String[] getAvailableTeamIds() {
		if ( !_alive.get() ) return StringHelper.STRINGS_EMPTYARRAY;
		
		try {
			String key = "available_team_ids";
			String[] availableTeamIds = (String[]) _permanentCache.get( key );
			if ( availableTeamIds == null ) {
				availableTeamIds = ArrayHelper.toStringArray( 
						(Object[]) _networkClient.executeMethod( InfoHandler.INFO_HANDLER, InfoHandler.METHOD_GETAVAILABLETEAMIDS, null ) );
				
				_permanentCache.put( key, availableTeamIds );
			}
			
			return availableTeamIds;
		} catch (Exception e) {
			logger.error( "Remote method exception", e );
			if ( _errorReporter != null ) {
				_errorReporter.reportError( e );
			}
			
			return StringHelper.STRINGS_EMPTYARRAY;
		}
	}

	@Override
	public String getDebugMessage() {
		return "Connected to [" + _networkClient.getServerURL() + "]" ;
	}

	@Override
	public CampaignTransferableData getOriginalCampaignData() {
		return null;
	}

	@Override
	public boolean isGodMode(String teamId) {
		return false;
	}

	@Override
	public void notifyBattleEnd(String winningTeam) {
		throw new NoRemoteInvocationException( "" );
	}

	@Override
	public void processEvent(BattleController sourceController, GameEvent event) {
		// Null events and any events sent after shutdown are dropped silently.
		if ( event == null ) return;
		if ( !_alive.get() ) return;
		
		// The local worker is stopped before the shutdown action is forwarded, so no further
		// polling happens for this controller.
		if ( event instanceof ShutdownControllerActionEvent ) {
			// stop the events worker of this controller
			stopEventFeederWorker( sourceController );
		}

		try {
			// The team handler takes a serialized array, so the single event is wrapped in a
			// one-element array.
			GameEvent[] gameEvents = new GameEvent[] { event };
			_networkClient.executeMethod( TeamHandler.getHandler(sourceController.getTeamId()), 
					TeamHandler.METHOD_PROCESSEVENTS, new Object[] { ObjectSerializer.serializeObject(gameEvents) } );
			
			if ( logger.isDebugEnabled() ) {
				if ( gameEvents.length > 0 ) {
					logger.debug( "Events sent to server" );
					for ( GameEvent eventTmp : gameEvents ) {
						logger.debug( "Events sent to server:" );
						logger.debug( "   " + eventTmp );
					}
				}
			}			

		} catch (Exception e) {
			logger.error( "Remote method exception", e );
			if ( _errorReporter != null ) {
				_errorReporter.reportError( e );
			}
		}
	}

	@Override
	public void processEventOnAllControllers(GameEvent event) {
		throw new NoRemoteInvocationException( "" );
	}

	@Override
	public void processEventOnController(String teamId, GameEvent event) {
		throw new NoRemoteInvocationException( "" );
	}

	@Override
	public void recreateBattleBoard(String newBattleBoardName) {
		throw new NoRemoteInvocationException( "" );
	}

	@Override
	public void setRunAfterBattle(RunnableAfterBattle runAfterBattle) {
		_runAfterBattle = runAfterBattle;
	}

	@Override
	public void setSaveGameEnabled(boolean saveGameEnabled) {
		throw new NoRemoteInvocationException( "" );
	}

	@Override
	public void shutdownEngine() {
		// Includes controllers whose workers were already stopped; their null values are skipped
		// inside stopEventFeederWorker.
		Set<BattleController> controllers = _controllersEventFeederWorkersMap.keySet();
		for ( BattleController controller : controllers ) {
			stopEventFeederWorker( controller );
		}
	}

	@Override
	public boolean isSaveGameEnabled() {
		return false;
	}

	@Override
	public String[] getControllersStatus() {
		// Status calls return a readable message instead of an empty array so the caller can
		// display it.
		if ( !_alive.get() ) return new String[] {"Server shutdown"};
		
		try {
			return ArrayHelper.toStringArray( 
					(Object[]) _networkClient.executeMethod( InfoHandler.INFO_HANDLER, InfoHandler.METHOD_GETCONTROLLERSSTATUS, null ) );
		} catch (Exception e) {
			logger.error( "Remote method exception", e );
			if ( _errorReporter != null ) {
				_errorReporter.reportError( e );
			}
			
			// The failure is reported as two strings: the exception class name and its message.
			return new String[] { e.getClass().getSimpleName(), e.getMessage() };
		}
	}
	
	/**
	 * Pulls one batch of pending events for the controller's team, dispatches it and acknowledges
	 * it, returning the batch size on success and 0 in every stop, empty or failure case.
	 */
	private int feedProcessAndAcknowledgeEvents(BattleController controller) {
		// don't process anything if server shutdown
		if ( !_alive.get() ) return 0;
		if ( !controller.isConnected() ) return 0;
		
		String teamId = controller.getTeamId();
		if ( teamId == null ) return 0;
		
		GameEvent[] gameEvents = null;
		try {
			byte[] serializedGameEvents = 
					(byte[]) _networkClient.executeMethod( TeamHandler.getHandler(controller.getTeamId()), 
							TeamHandler.METHOD_GETTOPROCESSEVENTS, null );
			// An empty byte array is the server's answer when nothing is pending.
			if ( serializedGameEvents.length == 0 ) return 0;
			
			gameEvents = 
					ObjectSerializer.deserializeObject( GameEvent[].class, serializedGameEvents );
	
			if ( gameEvents.length == 0 ) return 0;

			if ( logger.isDebugEnabled() ) {
				logger.debug( "Events received from server:" );
				for ( GameEvent event : gameEvents ) {
					logger.debug( "   " + event );
				}
			}			
		} catch (Exception e) {
			// Unlike the other catch blocks this one does not log; it only reports and ends the
			// drain loop by returning 0.
			if ( _errorReporter != null ) {
				_errorReporter.reportError( e );
			}
			
			return 0;
		}
		
		// Ids are collected for every event, shutdown events included, so the whole batch is
		// acknowledged.
		String[] gameEventIds = new String[gameEvents.length];
		
		for ( int i = 0; i < gameEvents.length; i++ ) {
			gameEventIds[i] = gameEvents[i].getId();
			
			// shutdown events end this proxy
			if ( gameEvents[i] instanceof ShutdownEngineEvent ||
					gameEvents[i] instanceof ShutdownControllerInteractionEvent ) 
			{
				// The loop keeps going, so events after a shutdown event in the same batch still
				// reach the controller; the worker's next call then returns 0 at the alive check.
				_alive.set( false );
				
				// stop local events worker
				stopEventFeederWorker( controller );
				
   				if ( _runAfterBattle != null ) {
   					// An engine shutdown passes a reason message to the callback, while a
   					// controller shutdown passes null.
   					if ( gameEvents[i] instanceof ShutdownEngineEvent ) {
   						_runAfterBattle.runAfterBattleExit( "Remote server has been shutdown" );
   					} else {
   						_runAfterBattle.runAfterBattleExit( null );
   					}
   				} 
			} else {
				controller.processEvent( gameEvents[i] );
			}
		}

		try {
			// Acknowledging the ids marks the batch as processed on the server; if this call fails
			// the method returns 0 even though the events were already dispatched.
			byte[] serializedGameEventIds = ObjectSerializer.serializeObject( gameEventIds );
			_networkClient.executeMethod( TeamHandler.getHandler(controller.getTeamId()), 
					TeamHandler.METHOD_ACKNOWLEDGEPROCESSEDEVENTS, new Object[]{serializedGameEventIds} );	
		
			// This count is what keeps the worker's drain loop going.
			return gameEvents.length;
		} catch (Exception e) {
			logger.error( "Remote method exception", e );
			if ( _errorReporter != null ) {
				_errorReporter.reportError( e );
			}
		}
		
		return 0;
	}

	@Override
	public String[] getEngineStatus() {
		if ( !_alive.get() ) return new String[] {"Server shutdown"};
		
		try {
			String[] engineStatus = ArrayHelper.toStringArray( 
					(Object[]) _networkClient.executeMethod( InfoHandler.INFO_HANDLER, InfoHandler.METHOD_GETENGINESTATUS, null ) );
			
			return engineStatus;
		} catch (Exception e) {
			logger.error( "Remote method exception", e );
			if ( _errorReporter != null ) {
				_errorReporter.reportError( e );
			}
			
			return new String[] { e.getClass().getSimpleName(), e.getMessage() };
		}
	}
	
	public void setErrorReporter(ErrorReporter errorReporter) {
		_errorReporter = errorReporter;
	}
	
	/**
	 * The worker is a daemon thread, so it does not keep the JVM running after the rest of the
	 * client exits.
	 */
	public void startEventFeederWorker(BattleController controller, int feedInterval) {
		EventFeederWorker eventFeederWorker = new EventFeederWorker( controller, feedInterval );
		_controllersEventFeederWorkersMap.put( controller, eventFeederWorker );
		
		eventFeederWorker.setDaemon( true );
		eventFeederWorker.start();

		logger.debug( "Started Event Feeder Worker for [" + controller.getTeamId() + "] interval=" + feedInterval );
	}
	
	public void stopEventFeederWorker(BattleController controller) {
		EventFeederWorker eventFeederWorker = _controllersEventFeederWorkersMap.get( controller );
		if ( eventFeederWorker != null ) {
			try {
				eventFeederWorker.interrupt();
				// Joining is skipped when the worker stops itself, since a thread cannot wait for
				// its own end.
				if ( eventFeederWorker != Thread.currentThread() ) eventFeederWorker.join( 5000 );
				// Only a worker still running after the 5000 ms join gets a warning; a
				// self-stopping worker is always logged as stopped.
				if ( eventFeederWorker.isAlive() && eventFeederWorker != Thread.currentThread() ) {
					logger.warn( "Event Feeder Worker for [" + controller.getTeamId() + "] did not die after 5sec" );
				} else {
					logger.debug( "Stopped Event Feeder Worker for [" + controller.getTeamId() + "]" );
				}
			} catch (Exception e) {/* if it can't stop then - let is die */}
			// A null value marks the controller as stopped while keeping its key in the map.
			_controllersEventFeederWorkersMap.put( controller, null );
		}
	}

	@Override
	public void reconnect(String playerName, BattleController controller, String requestedTeamId) throws ControllerConnectionException {
		if ( !_alive.get() ) return;
		
		try {
			// Unlike connect, no initial game objects are sent; only the player name and team id.
			_networkClient.executeMethod( TeamHandler.getHandler(requestedTeamId), TeamHandler.METHOD_RECONNECT,
					new Object[] { playerName, requestedTeamId} );
			
			// wait for connection to be fully initialized, at most the client's connection timeout
			long deadline = System.currentTimeMillis() + FeatureManager.MULTIPLAYERCLIENT_CONNECTIONTIMEOUT.getValue().intValue() * 1000L;
			while ( !isConnected(requestedTeamId) ) {
				if ( System.currentTimeMillis() > deadline ) {
					throw new ControllerConnectionException( "Server did not confirm the connection of team [" + requestedTeamId + "]" );
				}
				// This method is not synchronized, so a plain sleep is used and no monitor is held
				// while waiting.
				Thread.sleep( 1000 );
			}
			
		} catch (Exception e) {
			logger.error( "Remote method exception", e );
			if ( _errorReporter != null ) {
				_errorReporter.reportError( e );
			}
			throw new ControllerConnectionException( "Could not connect team [" + requestedTeamId + "]", e );
		}
	}

	@Override
	public int getTeamGoldLimit() {
		if ( !_alive.get() ) return 0;
		
		try {
			String key = "team_gold_limit";
			// Cached as an Integer; a missing or null remote value leads to the catch through
			// unboxing and returns 0.
			Integer teamGoldLimit = (Integer) _permanentCache.get( key );
			if ( teamGoldLimit == null ) {
				teamGoldLimit = (Integer) _networkClient.executeMethod( InfoHandler.INFO_HANDLER, InfoHandler.METHOD_GETTEAMGOLDLIMIT, null );
				
				_permanentCache.put( key, teamGoldLimit );
			}
			
			return teamGoldLimit;
		} catch (Exception e) {
			logger.error( "Remote method exception", e );
			if ( _errorReporter != null ) {
				_errorReporter.reportError( e );
			}
			
			return 0;
		}
	}

	@Override
	public String getPlayerName(String teamId) {
		if ( !_alive.get() ) return null;
		
		try {
			// Player names are cached per team id, so each team costs at most one successful
			// remote call.
			String key = "player_name_for_team_id[" + teamId + "]";
			String playerName = (String) _permanentCache.get( key );
			if ( playerName == null ) {
				playerName = (String) _networkClient.executeMethod( InfoHandler.INFO_HANDLER, InfoHandler.METHOD_GETPLAYERNAME, new Object[] { teamId } );
				
				_permanentCache.put( key, playerName );
			}
			
			return playerName;
		} catch (Exception e) {
			logger.error( "Remote method exception", e );
			if ( _errorReporter != null ) {
				_errorReporter.reportError( e );
			}
			
			return null;
		}
	}

	@Override
	public boolean isRemote() {
		return true;
	}

	@Override
	public BattleController getController(String teamId) {
		throw new NoRemoteInvocationException( "" );
	}

	@Override
	public void unsleepGameObjects() {
		throw new NoRemoteInvocationException( "" );		
	}

	@Override
	public boolean isEveryControllerLocal() {
		return false;
	}

	/**
	 * The counter is shared and atomic, so concurrent callers never receive the same id.
	 */
	@Override
	public String getEngineNextEventId() {
		// all engine generated events have their id starting with prefix "Proxy-Engine-"
		return "Proxy-Engine-" + _nextEventId.getAndIncrement();
	}

	@Override
	public void setDeployTurn(boolean deployTurn) {
		throw new NoRemoteInvocationException( "" );
		
	}

	@Override
	public void setIntroConversation(ConversationObject[] conversation) {
		throw new NoRemoteInvocationException( "" );
	}

	@Override
	public ConversationObject[] getIntroConversation() {
		throw new NoRemoteInvocationException( "" );
	}

	@Override
	public void setBattleOver(boolean battleIsOver) {
		throw new NoRemoteInvocationException( "" );
	}

	@Override
	public void clearAndSaveBattleBoard() {
		throw new NoRemoteInvocationException( "" );
	}
}
