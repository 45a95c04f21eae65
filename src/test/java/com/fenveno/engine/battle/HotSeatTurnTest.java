/*
 * Starts a two-team hot-seat battle through the multiplayer server path and checks that ending the
 * first team's turn switches the shown window to the second team's own board. The test first picks
 * the Swing implementations that the factories build by class name, then starts the server on the
 * Swing event thread, and then polls the current full-screen frame. The casts to
 * SwingBattleController depend on the player controller class chosen during setup.
 */
package com.fenveno.engine.battle;

import com.fenveno.component.swing.animation.frame.SwingFullScreenFrame;
import com.fenveno.controller.factory.BattleControllerFactory;
import com.fenveno.controller.gui.painter.factory.GuiPainterFactory;
import com.fenveno.controller.gui.swing.SwingBattleController;
import com.fenveno.controller.gui.swing.frame.SwingBattleBoardFrame;
import com.fenveno.controller.gui.swing.painter.CachedSwingGuiPainter;
import com.fenveno.controller.ai.AIBattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.domain.file.TransferableFile;
import com.fenveno.domain.multiplayer.TeamObject;
import com.fenveno.engine.campaign.CampaignEngine;
import com.fenveno.engine.campaign.battle.MultiplayerBattleHelper;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.sound.factory.SoundClipFactoryFactory;
import com.fenveno.sound.swing.factory.SwingSoundClipFactory;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.SwingUtilities;

import org.junit.Assume;
import org.junit.Test;

/**
 * A hot-seat battle on test.brd, Humans and Greenskins both local players, started as MULTIPLAYER
 * starts it: each turn shows the board of the local player whose turn it is.
 */
public class HotSeatTurnTest {

	@Test
	public void testTurnChangeShowsNextLocalPlayersBoard() throws Exception {
		// Assume skips the test instead of failing it on a headless machine, where no Swing frame
		// can be shown.
		Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
		// The feature manager is set up only once per JVM, because another test class may already
		// have done it.
		if (!FeatureManager.isInitialized()) FeatureManager.initialize("test.properties");
		SystemServicesFactory.setSystemServicesClass(SwingSystemServices.class.getName());
		GuiPainterFactory.setGuiPainterClass(CachedSwingGuiPainter.class.getName());
		SoundClipFactoryFactory.setSoundClipFactoryClass(SwingSoundClipFactory.class.getName());
		// Player controllers must be SwingBattleController, because the casts in this test and in
		// waitForOwnBoard rely on it.
		BattleControllerFactory.setPlayerBattleControllerClassName(SwingBattleController.class.getName());
		BattleControllerFactory.setAIBattleControllerClassName(AIBattleController.class.getName());
		// MULTIPLAYER starts a battle of two local players only in a window
		SwingFullScreenFrame.fullscreenEnabled = false;
		// new File(URI) accepts only file: URIs, so the board must be on disk on the classpath and
		// not packed in a jar.
		final String board = new File(getClass().getResource("/com/fenveno/resource/board/test.brd").toURI()).getPath();
		// Every method of this proxy campaign engine returns null, so a call to one that returns a
		// primitive would throw NullPointerException.
		final CampaignEngine campaignEngine = (CampaignEngine) Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] { CampaignEngine.class }, (proxy, method, args) -> null);
		final Map<String, Integer> controllerTypes = new HashMap<String, Integer>();
		final Map<String, TeamObject> teams = new HashMap<String, TeamObject>();
		// Both teams get the same controller type and the same militia team with a single footman,
		// so neither side differs in anything but its id.
		for (String teamId : new String[] { "Humans", "Greenskins" }) {
			controllerTypes.put(teamId, 1);
			teams.put(teamId, new TeamObject("militia"));
			teams.get(teamId).setGameObjects(new GameObject[] { GameObjectFactory.createGameObject("footman", false, -1) }, 50);
		}
		// A one-element array lets the lambda below store the engine, because locals captured by a
		// lambda must be effectively final.
		final BattleEngine[] engine = new BattleEngine[1];
		// invokeAndWait blocks until the start has run on the event thread, so engine[0] is set
		// before the try block reads it.
		SwingUtilities.invokeAndWait(() -> {
			try {
				engine[0] = MultiplayerBattleHelper.startMultiplayerBattleServer(campaignEngine, "Player",
					TransferableFile.createTransferableFile(board), 10000, controllerTypes, teams, InetAddress.getLoopbackAddress(), 0, null);
			} catch (Exception e) {
				// A Runnable cannot throw checked exceptions, so a failure is wrapped here and
				// reaches the test through invokeAndWait.
				throw new RuntimeException(e);
			}
		});
		try {
			// The test relies on Humans holding the first turn on this board.
			waitForOwnBoard(engine[0], "Humans");
			((SwingBattleController) engine[0].getController("Humans")).actionEndTurn();
			// Ending the Humans turn must hand the turn to Greenskins and replace the window with
			// their board.
			waitForOwnBoard(engine[0], "Greenskins");
		}
		finally {
			// Shutting down in finally stops the engine even when a wait fails.
			engine[0].shutdownEngine();
		}
	}

	/** Waits until the shown board is the team's own and its controller holds the turn. */
	private static void waitForOwnBoard(final BattleEngine engine, final String teamId) throws Exception {
		BattleActionsTest.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// hasCurrentFrame is checked first, so before any window exists the frame is null
				// and the instanceof test fails.
				SwingFullScreenFrame frame = SwingFullScreenFrame.hasCurrentFrame() ? SwingFullScreenFrame.getCurrentFrame() : null;
				// Both conditions must hold at once: the window belongs to the team and the team's
				// controller reports it as the turn holder.
				return frame instanceof SwingBattleBoardFrame && teamId.equals(((SwingBattleBoardFrame) frame).getControllerTeamId())
					&& teamId.equals(((SwingBattleController) engine.getController(teamId)).getTurnTeamId());
			}
		});
	}
}
