/*
 * Each test starts a fresh editor-mode engine over its own copy of the board and sends one or two
 * editor events to it through processEvent. It then re-reads the board file from disk to see the
 * result. The assertions follow processEvent directly, so the tests depend on the engine having
 * written the file by the time that call returns. Copying the board keeps the engine's saves away
 * from the classpath resource, so every test starts from the same board. The last test also checks
 * that the edited file starts a normal battle.
 */
package com.fenveno.engine.battle.processor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import com.fenveno.controller.BattleController;
import com.fenveno.controller.factory.BattleControllerFactory;
import com.fenveno.controller.gui.painter.factory.GuiPainterFactory;
import com.fenveno.controller.gui.swing.SwingEditorController;
import com.fenveno.controller.gui.swing.painter.CachedSwingGuiPainter;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.engine.battle.BattleEngineImpl;
import com.fenveno.event.controller.CreateGameObjectEditorActionEvent;
import com.fenveno.event.controller.DeleteGameObjectEditorActionEvent;
import com.fenveno.event.controller.RelocateGameObjectEditorActionEvent;
import com.fenveno.event.interaction.ConfirmExitEditorQuestionInteractionEvent;
import com.fenveno.event.interaction.UpdateGameObjectParametersInputFieldsEditorDialogInteractionEvent;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.graphic.helper.SwingDisplayManager;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The editor's actions on a copy of the shipped board test.brd, joined as -edit joins them: the
 * engine in editor mode and the editor controller connected as team "Editor". Every change is
 * checked in the .brd file the engine saves.
 */
public class EditorEventProcessorTest {

	/**
	 * TemporaryFolder makes a new folder for each test and deletes it afterwards, so no edit
	 * carries over to the next test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String board;
	private BattleEngineImpl engine;
	private BattleController editor;

	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		if (!FeatureManager.isInitialized()) FeatureManager.initialize("test.properties");
		SystemServicesFactory.setSystemServicesClass(SwingSystemServices.class.getName());
		SwingDisplayManager.initializeDisplayMode(false);
		GuiPainterFactory.setGuiPainterClass(CachedSwingGuiPainter.class.getName());
		// createEditorController in setUp builds an instance of the class named here.
		BattleControllerFactory.setEditorBattleControllerClassName(SwingEditorController.class.getName());
	}

	@Before
	public void setUp() throws Exception {
		// The copy keeps the name test.brd inside its own subfolder.
		File copy = new File(folder.newFolder("board"), "test.brd");
		Files.copy(Paths.get(EditorEventProcessorTest.class.getResource("/com/fenveno/resource/board/test.brd").toURI()), copy.toPath());
		board = copy.getPath();
		engine = new BattleEngineImpl(board, null, true);
		// The controller joins as team "Editor", and every event below is sent on its behalf.
		editor = BattleControllerFactory.createEditorController();
		editor.connect("Editor", engine, "Editor");
	}

	@After
	public void tearDown() {
		// Each test's engine is shut down here, including the one the exit test has already closed
		// through the editor.
		engine.shutdownEngine();
	}

	private BattleBoard saved() throws Exception {
		// Each call parses the file again, so it always shows the latest save and returns fresh
		// objects.
		return BattleBoard.loadBattleBoard(Files.readAllBytes(Paths.get(board)));
	}

	private GameObject savedFootman(String teamId) throws Exception {
		// The first footman in the team's list is used, and a board without one fails the test
		// with the message below.
		for (GameObject gameObject : saved().getGameObjects(false, teamId)) {
			if ("footman".equals(gameObject.getType())) return gameObject;
		}
		throw new AssertionError("no footman in team " + teamId);
	}

	@Test
	public void createdUnitIsSaved() throws Exception {
		// The count is taken before the event, so the check needs only the one added unit and no
		// fixed size.
		int before = saved().getGameObjects(false, "Humans").length;
		engine.processEvent(editor, new CreateGameObjectEditorActionEvent("E-1", "archer", new Coordinates(20, 32), "Humans", "Blue", null));

		GameObject[] humans = saved().getGameObjects(false, "Humans");
		Assert.assertEquals(before + 1, humans.length);
		// The new unit is expected to be the last in its team's list.
		GameObject archer = humans[humans.length - 1];
		Assert.assertEquals("archer", archer.getType());
		// The coordinates are compared with a tolerance of 0.01.
		Assert.assertEquals(20, archer.getCoordinates().x, 0.01);
		Assert.assertEquals(32, archer.getCoordinates().y, 0.01);
	}

	@Test
	public void movedUnitIsSavedAtItsNewPlace() throws Exception {
		GameObject footman = savedFootman("Humans");
		engine.processEvent(editor, new RelocateGameObjectEditorActionEvent("E-1", footman.getId(), new Coordinates(15, 33), false));

		// The unit is looked up by its old id, so the move must keep the id.
		Coordinates coordinates = saved().getGameObject(footman.getId()).getCoordinates();
		Assert.assertEquals(15, coordinates.x, 0.01);
		Assert.assertEquals(33, coordinates.y, 0.01);
	}

	@Test
	public void editedParametersAreSaved() throws Exception {
		GameObject footman = savedFootman("Humans");
		// the Edit parameters dialog, as it hands back what the user chose and typed
		UpdateGameObjectParametersInputFieldsEditorDialogInteractionEvent event = new UpdateGameObjectParametersInputFieldsEditorDialogInteractionEvent("E-1", "Edit GameObject",
				null, null, null, null, null, null, true, footman.getId());
		// The values follow the dialog's field order: team, colour, portrait background, name and
		// experience are changed. The remaining stats are copied unchanged from the saved footman
		// so that only those five differ.
		event.setNewFieldValues(new Object[] { "Greenskins", "Green", footman.getPortraitBackground(), "Sergeant", 50, footman.getAttack(), footman.getDefence(),
				footman.getSpeed(), footman.getCoordinates().toCoorinatesString(), footman.getSize(), footman.getAttackRange(), footman.getHitPoints(),
				footman.getMaxHitPoints(), footman.getMagicPoints(), footman.getMaxMagicPoints(), footman.getMorale(), footman.getInitMorale(), footman.getMaterial() });
		engine.processEvent(editor, event);

		// The unit keeps its id after moving to the Greenskins team.
		GameObject edited = saved().getGameObject(footman.getId());
		Assert.assertEquals("Greenskins", edited.getTeamId());
		Assert.assertEquals("Green", edited.getColor());
		Assert.assertEquals("Sergeant", edited.getName());
		Assert.assertEquals(50, edited.getExperience());
	}

	@Test
	public void deletedUnitIsGoneFromTheBoard() throws Exception {
		GameObject footman = savedFootman("Greenskins");
		// The count covers every object on the board, whatever its team.
		int before = saved().getGameObjects().length;
		engine.processEvent(editor, new DeleteGameObjectEditorActionEvent("E-1", footman.getId()));

		Assert.assertEquals(before - 1, saved().getGameObjects().length);
		// Besides the count, the deleted id must be absent, so the test fails if a different unit
		// had been removed.
		for (GameObject gameObject : saved().getGameObjects()) Assert.assertNotEquals(footman.getId(), gameObject.getId());
	}

	@Test
	public void exitedEditorLeavesABoardThatPlays() throws Exception {
		GameObject footman = savedFootman("Humans");
		// An unsaved-looking change comes before the exit, so the exit runs on an edited board.
		engine.processEvent(editor, new RelocateGameObjectEditorActionEvent("E-1", footman.getId(), new Coordinates(15, 33), false));
		ConfirmExitEditorQuestionInteractionEvent exit = new ConfirmExitEditorQuestionInteractionEvent("E-2", "Exit editor", null);
		// Answering "Yes" confirms the exit, and the engine then reports itself shut down.
		exit.setSelectedOption("Yes");
		engine.processEvent(editor, exit);
		Assert.assertEquals("Engine shutdown (inactive)", engine.getEngineStatus()[0]);

		// the saved board keeps a deploy area for each team and starts a battle as -play does
		for (String teamId : saved().getTeamIdsFromTurnOrder()) Assert.assertFalse(teamId + " has no deploy area", saved().getDeployArea(teamId).isEmpty());
		// A second engine, in battle mode, opens the same edited file.
		BattleEngineImpl battle = new BattleEngineImpl(board, null, false);
		try {
			// The battle must have at least two teams to play.
			Assert.assertTrue(battle.getAllTeamIds().length >= 2);
		} finally {
			battle.shutdownEngine();
		}
	}
}
