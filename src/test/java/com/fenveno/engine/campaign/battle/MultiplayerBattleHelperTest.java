/*
 * Starts a NetworkServer on a free loopback port with an InfoHandler set to a 100 gp team cost
 * limit, then joins it through MultiplayerBattleHelper with a team priced at 150. The campaign
 * engine is a proxy that records every showError message and otherwise answers null or false. The
 * join must return null, and the recorded errors must name the cost limit and never a version
 * mismatch.
 */
package com.fenveno.engine.campaign.battle;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.multiplayer.TeamObject;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.engine.campaign.CampaignEngine;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.multiplayer.handler.InfoHandler;
import com.fenveno.network.NetworkServer;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Joining a server of this same build on the loopback address: its version is accepted, so the
 * join goes on to the team cost check.
 */
public class MultiplayerBattleHelperTest {

	@BeforeClass
	public static void setUpBeforeClass() {
		if (!FeatureManager.isInitialized()) {
			FeatureManager.initialize("test.properties");
		}
	}

	@Test
	public void testSameVersionAcceptedAndTeamOverCostLimitRefused() throws Exception {
		// Binding port 0 lets the system pick a free port; the socket is closed at once so the
		// server can bind that number.
		InetAddress loopback = InetAddress.getLoopbackAddress();
		int port;
		try (ServerSocket socket = new ServerSocket(0, 1, loopback)) {
			port = socket.getLocalPort();
		}
		NetworkServer networkServer = new NetworkServer(loopback, port, Collections.<String, Object>singletonMap(
			InfoHandler.INFO_HANDLER, new InfoHandler((BattleEngine) null, 100, new String[] { "Blue" })));
		networkServer.start();
		final List<String> errors = new CopyOnWriteArrayList<String>();
		CampaignEngine campaignEngine = (CampaignEngine) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { CampaignEngine.class },
			(proxy, method, args) -> {
				if ("showError".equals(method.getName())) {
					errors.add(String.valueOf(args[0]));
				}
				return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
			});
		TeamObject teamObject = new TeamObject("militia");
		teamObject.setName("Red");
		// 150 gp for the team, above the server's 100 gp limit.
		teamObject.setGameObjects(new GameObject[] { new GameObject(1) }, 150);
		try {
			// Null means the join was refused.
			assertNull(MultiplayerBattleHelper.joinMultiplayerBattleServer(campaignEngine, "Guest", teamObject, loopback, port, 5, null, null));
		}
		finally {
			// Shut down in finally so the server's port is released even when the join throws.
			networkServer.shutdown();
		}
		// The whole list is searched as one string and also used as the failure message, so a
		// failure shows every recorded error.
		assertFalse(errors.toString(), errors.toString().contains("different version"));
		assertTrue(errors.toString(), errors.toString().contains("maximum team cost allowed on this server (<b>100 gp</b>)"));
	}
}
