/*
 * Runs NetworkServer and NetworkClient against each other over the loopback address. Before each
 * test, setUp builds a fresh server holding an InfoHandler and a "Blue" team handler, both backed
 * by a dynamic-proxy BattleEngine. That engine stores the controller from its connect call and
 * each event from its processEvent call in the test's fields, so tests can check what reached the
 * server side. Tests drive the client either through NetworkClient calls or through
 * ProxyBattleEngine, using a proxy BattleController that queues the events it receives. tearDown
 * shuts the server down after every test.
 */
package com.fenveno.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.fenveno.controller.BattleController;
import com.fenveno.credits.CreditsContainer;
import com.fenveno.domain.GameObject;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.interaction.ChangeGuiStyleInteractionEvent;
import com.fenveno.exception.ControllerConnectionException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.multiplayer.handler.InfoHandler;
import com.fenveno.multiplayer.handler.base.TeamHandler;
import com.fenveno.multiplayer.handler.factory.TeamHandlerFactory;
import com.fenveno.multiplayer.proxy.ProxyBattleController;
import com.fenveno.multiplayer.proxy.ProxyBattleEngine;

import java.lang.reflect.Proxy;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A server on the loopback address and a free port, holding the battle's handlers, and a client
 * that joins team "Blue" through the proxy engine, as a second copy of the game does. The battle
 * engine behind the server is a plain recorder.
 */
public class NetworkServerTest {

	private static final InetAddress LOOPBACK = InetAddress.getLoopbackAddress();

	/**
	 * Set by the engine proxy's "connect" case from that call's second argument; the first test
	 * casts what it holds to ProxyBattleController and drives the server side through it.
	 */
	private final AtomicReference<BattleController> _connectedController = new AtomicReference<BattleController>();
	/**
	 * The engine proxy adds to this queue on server threads while the test thread waits on it with
	 * a timed poll, which is why a blocking queue is used.
	 */
	private final BlockingQueue<GameEvent> _serverReceivedEvents = new LinkedBlockingQueue<GameEvent>();
	/**
	 * The team handler is given this reference in setUp before the server is constructed; setUp
	 * fills it before start, and tearDown and testNoServerFailsThePing read it.
	 */
	private final AtomicReference<NetworkServer> _networkServerRef = new AtomicReference<NetworkServer>();
	private int _port;

	@BeforeClass
	public static void setUpBeforeClass() {
		// FeatureManager is static, so another test class in the same JVM may already have
		// initialized it; the check avoids a second initialize.
		if (!FeatureManager.isInitialized()) {
			FeatureManager.initialize("test.properties");
		}
	}

	/** Returns what a call on an interface with no recorded behaviour gives: 0, false or null. */
	private static Object emptyResult(Class<?> returnType) {
		// Only these three primitives get a value; for any other primitive return type, such as
		// double, the null below would make the proxied call throw NullPointerException.
		if (returnType == boolean.class) return Boolean.FALSE;
		if (returnType == int.class) return Integer.valueOf(0);
		if (returnType == long.class) return Long.valueOf(0L);
		return null;
	}

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system choose a free port; closing the socket right away leaves that
		// port free for the NetworkServer given it below.
		try (ServerSocket socket = new ServerSocket(0, 1, LOOPBACK)) {
			_port = socket.getLocalPort();
		}
		BattleEngine engine = (BattleEngine) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { BattleEngine.class },
			(proxy, method, args) -> {
				// Dispatch is by method name alone, so all overloads of a name share one case, and
				// args[1] means the second argument of that call.
				switch (method.getName()) {
					// "Red" is a team the engine knows but that has no handler in the map below,
					// which the tests on joining and failed connects rely on.
					case "getAllTeamIds": return new String[] { "Blue", "Red" };
					case "connect": _connectedController.set((BattleController) args[1]); return null;
					case "processEvent": _serverReceivedEvents.add((GameEvent) args[1]); return null;
					default: return emptyResult(method.getReturnType());
				}
			});
		Map<String, Object> handlerObjectsMap = new HashMap<String, Object>();
		// The 500 passed here is what the first test reads back from
		// ProxyBattleEngine.getTeamGoldLimit over the network.
		handlerObjectsMap.put(InfoHandler.INFO_HANDLER, new InfoHandler(engine, 500, new String[] { "Blue" }));
		// Requests are routed by this key, so a request addressed to TeamHandler.getHandler("Red")
		// finds no entry.
		handlerObjectsMap.put(TeamHandler.getHandler("Blue"), TeamHandlerFactory.getTeamHandler(1, engine, "Blue", _networkServerRef));
		NetworkServer networkServer = new NetworkServer(LOOPBACK, _port, handlerObjectsMap);
		_networkServerRef.set(networkServer);
		// The reference was set just above, so it already holds the server when start runs.
		networkServer.start();
	}

	@After
	public void tearDown() {
		_networkServerRef.get().shutdown();
	}

	@Test
	public void testClientPingsChecksVersionAndTradesEventsWithServer() throws Exception {
		NetworkClient networkClient = new NetworkClient(LOOPBACK, _port, 5, null);
		assertTrue(networkClient.testExecuteMethod(InfoHandler.INFO_HANDLER, InfoHandler.METHOD_PING, null));
		// Client and server run in one JVM, so the version the server returns must equal the
		// constant the client sees.
		assertEquals(CreditsContainer.VERSION, networkClient.executeMethod(InfoHandler.INFO_HANDLER, InfoHandler.METHOD_GETVERSION, null));

		final BlockingQueue<GameEvent> clientReceivedEvents = new LinkedBlockingQueue<GameEvent>();
		BattleController clientController = (BattleController) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { BattleController.class },
			(proxy, method, args) -> {
				switch (method.getName()) {
					case "getTeamId": return "Blue";
					case "isConnected": return Boolean.TRUE;
					// The id 1 given here is checked at the server's controller after connect,
					// showing that the objects crossed from client to server.
					case "getInitGameObjects": return new GameObject[] { new GameObject(1) };
					case "processEvent": clientReceivedEvents.add((GameEvent) args[0]); return null;
					// Identity-based hashCode and equals are needed here: emptyResult would return
					// 0 for every hash and false even for a proxy compared with itself.
					case "hashCode": return Integer.valueOf(System.identityHashCode(proxy));
					case "equals": return Boolean.valueOf(proxy == args[0]);
					default: return emptyResult(method.getReturnType());
				}
			});
		ProxyBattleEngine proxyBattleEngine = new ProxyBattleEngine(networkClient);
		try {
			assertEquals(500, proxyBattleEngine.getTeamGoldLimit());
			proxyBattleEngine.connect("Guest", clientController, "Blue");
			// Filled by the engine proxy once the server has handled the client's connect.
			ProxyBattleController serverController = (ProxyBattleController) _connectedController.get();
			assertNotNull(serverController);
			assertEquals(1, serverController.getInitGameObjects()[0].getId());

			// the server's move reaches the client, which acknowledges it
			serverController.processEvent(new ChangeGuiStyleInteractionEvent("S1", "standard"));
			// The feeder starts only after the server queued event "S1", so its first fetch
			// already finds that event.
			proxyBattleEngine.startEventFeederWorker(clientController, 20);
			GameEvent clientEvent = clientReceivedEvents.poll(5, TimeUnit.SECONDS);
			assertNotNull(clientEvent);
			assertEquals("S1", clientEvent.getId());
			// Waits at most 5000 ms, checking every 20 ms, for the server controller to report
			// nothing left to process; the assert below fails if the deadline came first.
			long end = System.currentTimeMillis() + 5000;
			while (serverController.getToProcessEvents(10).length > 0 && System.currentTimeMillis() < end) {
				Thread.sleep(20);
			}
			assertEquals(0, serverController.getToProcessEvents(10).length);

			// the client's move reaches the server's engine
			proxyBattleEngine.processEvent(clientController, new ChangeGuiStyleInteractionEvent("C1", "standard"));
			// The poll returns null after 5 s with no event, so a lost event shows up as a
			// NullPointerException from getId.
			assertEquals("C1", _serverReceivedEvents.poll(5, TimeUnit.SECONDS).getId());
		}
		finally {
			// Runs even when an assert fails, so the client's worker does not outlive the test.
			proxyBattleEngine.shutdownEngine();
		}
	}

	@Test
	public void testOnlyTheRemoteTeamCanBeJoined() throws Exception {
		NetworkClient networkClient = new NetworkClient(LOOPBACK, _port, 5, null);

		// No handler is registered under the "Red" key, so the call gets false instead of an
		// answer.
		assertFalse(networkClient.testExecuteMethod(TeamHandler.getHandler("Red"), TeamHandler.METHOD_ISCONNECTED, null));
		// Asks the "Blue" handler to seat the guest in team "Red"; the handler answers with a
		// refusal.
		assertFalse(networkClient.testExecuteMethod(TeamHandler.getHandler("Blue"), TeamHandler.METHOD_CONNECT,
			new Object[] { "Guest", "Red", new byte[0] }));
	}

	@Test(timeout = 20000)
	public void testFailedOrUnconfirmedConnectThrows() throws Exception {
		// "Red" has no handler on the server; "Blue" takes the connect and reconnect, but every isConnected call fails
		NetworkClient networkClient = new NetworkClient(LOOPBACK, _port, 5, null) {
			@Override
			public synchronized Object executeMethod(String handler, String methodName, Object[] params) throws Exception {
				// Every isConnected call fails before reaching the server, so connect and
				// reconnect never see their link confirmed.
				if (TeamHandler.METHOD_ISCONNECTED.equals(methodName)) throw new ConnectException("Connection refused");
				return super.executeMethod(handler, methodName, params);
			}
		};
		BattleController clientController = (BattleController) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { BattleController.class },
			(proxy, method, args) -> method.getName().equals("getInitGameObjects") ? new GameObject[] { new GameObject(1) } : emptyResult(method.getReturnType()));
		ProxyBattleEngine proxyBattleEngine = new ProxyBattleEngine(networkClient);
		// The timeout is lowered to 1 so both confirmation waits end quickly. The old value is
		// restored in finally because FeatureManager is shared by every test in the JVM.
		Integer connectionTimeout = FeatureManager.MULTIPLAYERCLIENT_CONNECTIONTIMEOUT.getValue();
		FeatureManager.MULTIPLAYERCLIENT_CONNECTIONTIMEOUT.setValue(1);
		try {
			try { proxyBattleEngine.connect("Guest", clientController, "Red"); fail("no team handler for Red"); } catch (ControllerConnectionException expected) {}
			// Connect itself reaches the "Blue" handler, but no confirmation ever arrives, so the
			// exception comes once the timeout has run out.
			try { proxyBattleEngine.connect("Guest", clientController, "Blue"); fail("connection never confirmed"); } catch (ControllerConnectionException expected) {}
			try { proxyBattleEngine.reconnect("Guest", clientController, "Blue"); fail("reconnection never confirmed"); } catch (ControllerConnectionException expected) {}
		}
		finally {
			FeatureManager.MULTIPLAYERCLIENT_CONNECTIONTIMEOUT.setValue(connectionTimeout);
		}
	}

	@Test
	public void testNoServerFailsThePing() throws Exception {
		// The server is shut down before the ping, so the client finds nothing listening and
		// reports false; tearDown then shuts the server down a second time.
		_networkServerRef.get().shutdown();

		assertFalse(new NetworkClient(LOOPBACK, _port, 5, null).testExecuteMethod(InfoHandler.INFO_HANDLER, InfoHandler.METHOD_PING, null));
	}
}
