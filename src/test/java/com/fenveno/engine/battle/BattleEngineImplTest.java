package com.fenveno.engine.battle;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import com.fenveno.controller.ai.AIBattleController;
import com.fenveno.domain.BattleBoard;
import com.fenveno.event.controller.SaveGameActionEvent;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A battle on the shipped board test.brd as the game runs it: the engine from the board file, the
 * battle menu's Save Battle (a save-game event of type 0) and the AI controllers playing the turns.
 */
public class BattleEngineImplTest {

	private static String BOARD;

	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		BOARD = new File(BattleEngineImplTest.class.getResource("/com/fenveno/resource/board/test.brd").toURI()).getPath();
		if (!FeatureManager.isInitialized()) FeatureManager.initialize("test.properties");
		SystemServicesFactory.setSystemServicesClass(SwingSystemServices.class.getName());
	}

	@Test
	public void testSavedBattleLoadsBackWithTheSameUnits() throws Exception {
		BattleEngineImpl engine = new BattleEngineImpl(BOARD, null, false);
		try {
			SaveGameActionEvent event = new SaveGameActionEvent("Test-1", 0);
			engine.processEvent(new AIBattleController(), event);

			Assert.assertNotNull("no save made", event.getSaveGameFile());
			BattleBoard saved = BattleBoard.loadBattleBoard(event.getSaveGameFile().getContent());
			BattleBoard original = BattleBoard.loadBattleBoard(Files.readAllBytes(Paths.get(BOARD)));
			for (String teamId : engine.getAllTeamIds()) {
				Assert.assertEquals(teamId, original.getGameObjects(true, teamId).length, saved.getGameObjects(true, teamId).length);
			}
		} finally {
			engine.shutdownEngine();
		}
	}

	@Test(timeout = 120000)
	public void testAIControllersEndTheirTurnsAndTheBattleGoesOn() throws Exception {
		BattleEngineImpl engine = new BattleEngineImpl(BOARD, null, false);
		try {
			String[] teamIds = engine.getAllTeamIds();
			AIBattleController[] controllers = new AIBattleController[teamIds.length];
			for (int i = 0; i < teamIds.length; i++) {
				controllers[i] = new AIBattleController();
				controllers[i].connect(teamIds[i], engine, teamIds[i]);
			}
			// Every team ends its first turn: the first team to move gets its second turn, or the battle is over.
			String firstTeamId = null;
			while (true) {
				String turnTeamId = controllers[0].getTurnTeamId();
				if (firstTeamId == null && turnTeamId != null && !turnTeamId.isEmpty()) firstTeamId = turnTeamId;
				if (engine.isBattleOver() || controllers[0].getTurnNumber() >= 2) break;
				Thread.sleep(100L);
			}
			Assert.assertNotNull(firstTeamId);
		} finally {
			engine.shutdownEngine();
		}
	}
}
