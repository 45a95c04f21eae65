/*
 * Drives one shared SwingCampaignEngine, built once on the Swing event thread, through campaign
 * flows, and checks the campaign data, current level, frame state and files that result. Each test
 * goes through run or onEdt, which runs the engine call on the event thread and then waits until
 * the work that call queued has finished, so the assertions read settled state. Battle tests start
 * a BattleEngine, poll its status until it reports a running battle, and shut it down in a finally
 * block. find and findButton walk the component tree depth-first to reach the controls a player
 * would click. Because the engine is static, state carries from test to test, and most tests begin
 * with a fresh startCampaign.
 */
package com.fenveno.engine.campaign;

import com.fenveno.controller.BattleController;
import com.fenveno.controller.ai.AIBattleController;
import com.fenveno.controller.factory.BattleControllerFactory;
import com.fenveno.controller.gui.swing.SwingBattleController;
import com.fenveno.controller.gui.swing.painter.CachedSwingGuiPainter;
import com.fenveno.component.swing.animation.frame.SwingFullScreenFrame;
import com.fenveno.component.swing.dialog.SwingPresentationDialog;
import com.fenveno.controller.gui.painter.factory.GuiPainterFactory;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.LifePotionItem;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.campaign.LevelObject;
import com.fenveno.domain.campaign.LocationObject;
import com.fenveno.domain.campaign.generator.OpenWorldLocationGenerator;
import com.fenveno.domain.factory.BattleBoardFactory;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.domain.file.TransferableFile;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.engine.battle.BattleActionsTest;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.engine.battle.BattleEngineImpl;
import com.fenveno.engine.battle.helper.OpenWorldBattleHelper;
import com.fenveno.engine.battle.helper.SingleBattleHelper;
import com.fenveno.engine.battle.processor.PlayerEventProcessor;
import com.fenveno.engine.campaign.helper.CustomBattleBoardManager;
import com.fenveno.engine.campaign.helper.FinishedCampaignManager;
import com.fenveno.event.interaction.ConfirmEndBattleQuestionInteractionEvent;
import com.fenveno.event.interaction.SelectPlayerMenuOptionInteractionEvent;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.sound.factory.SoundClipFactoryFactory;
import com.fenveno.sound.swing.factory.SwingSoundClipFactory;
import com.fenveno.steam.factory.SteamManagerFactory;
import com.fenveno.steam.manager.SteamworksSteamManager;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.OperatingSystemHelper;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Assert;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The campaign jobs of the main menu, through the campaign engine and its frame as the game joins
 * them, on the shipped trial campaign: start, story, world map, shop (units and items), save and
 * load, difficulty, and the battle's win and loss triggers.
 */
public class SwingCampaignEngineTest {

	/**
	 * Campaign id passed to startCampaign and loadLevel, and checked later in
	 * FinishedCampaignManager once the battle win ends the campaign.
	 */
	private static final String CAMPAIGN = "trialcampaign";

	/**
	 * Built once for the whole class and shared by every test, so a test that does not restart the
	 * campaign sees what the previous test left behind.
	 */
	private static SwingCampaignEngine engine;

	/**
	 * Gives each test its own empty folder for save files, removed after the test, so saves from
	 * one test never satisfy another's file checks.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The engine builds real Swing frames, so on a headless machine Assume marks every test in the
	 * class as skipped rather than failed.
	 */
	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
		// Initialized only when no earlier test class in the same JVM has already done it.
		if (!FeatureManager.isInitialized()) FeatureManager.initialize("test.properties");
		// Each factory is given its implementation by class name before the engine is constructed,
		// so whatever the engine creates through these factories uses the Swing, sound and
		// controller classes named here.
		SystemServicesFactory.setSystemServicesClass(SwingSystemServices.class.getName());
		GuiPainterFactory.setGuiPainterClass(CachedSwingGuiPainter.class.getName());
		SoundClipFactoryFactory.setSoundClipFactoryClass(SwingSoundClipFactory.class.getName());
		SteamManagerFactory.setSteamManagerClass(SteamworksSteamManager.class.getName());
		BattleControllerFactory.setPlayerBattleControllerClassName(SwingBattleController.class.getName());
		BattleControllerFactory.setAIBattleControllerClassName(AIBattleController.class.getName());
		FeatureManager.LICENSEEULA_ACCEPTED.setValue(true);
		// Constructed on the event thread because the engine creates Swing components.
		engine = onEdt(new Callable<SwingCampaignEngine>() {
			@Override
			public SwingCampaignEngine call() {
				return new SwingCampaignEngine();
			}
		});
	}

	/** Runs on the Swing thread, as the game's buttons do, then lets the queued screen switches run. */
	private static <T> T onEdt(final Callable<T> callable) throws Exception {
		// invokeAndWait takes a Runnable, which can neither return a value nor throw a checked
		// exception, so the result and any failure are carried out in these holders.
		final AtomicReference<T> result = new AtomicReference<T>();
		final AtomicReference<Exception> failure = new AtomicReference<Exception>();
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				try {
					// Any Exception, checked or runtime, is caught here so it reaches the test
					// thread unwrapped; an Error is not caught and would surface from
					// invokeAndWait wrapped instead.
					result.set(callable.call());
				} catch (Exception e) {
					failure.set(e);
				}
			}
		});
		// Anything the first task posted with invokeLater sits in the queue ahead of this empty
		// task, so when this returns those screen switches have run.
		SwingUtilities.invokeAndWait(new Runnable() {
			@Override
			public void run() {
				// queued switches have run
			}
		});
		// The failure is rethrown only after the flush, so the queued work still finishes even
		// when the call failed.
		if (failure.get() != null) {
			throw failure.get();
		}
		return result.get();
	}

	/**
	 * Maps a verb to exactly one engine call on the event thread; an unknown verb does nothing,
	 * and argument is read only by save, load, level and difficulty.
	 */
	private static void run(final String what, final String argument) throws Exception {
		onEdt(new Callable<Object>() {
			@Override
			public Object call() throws Exception {
				if ("start".equals(what)) {
					engine.startCampaign(CAMPAIGN, 100);
				} else if ("continue".equals(what)) {
					engine.processContinue();
				} else if ("save".equals(what)) {
					engine.saveGame(argument);
				} else if ("exit".equals(what)) {
					engine.processExitCampaign();
				} else if ("load".equals(what)) {
					engine.loadSaveGame(argument);
				} else if ("quickload".equals(what)) {
					engine.loadLatestSaveGame();
				} else if ("level".equals(what)) {
					engine.loadLevel(CAMPAIGN, argument);
				} else if ("process".equals(what)) {
					// Acts on whatever getCurrentLevel returns, so it is used right after a level
					// call.
					engine.processLevel(engine.getCurrentLevel(), false);
				} else if ("win".equals(what)) {
					engine.processBattleWin();
				} else if ("lose".equals(what)) {
					engine.processBattleLose();
				} else if ("difficulty".equals(what)) {
					// A non-numeric argument throws NumberFormatException on the event thread,
					// which onEdt rethrows to the test.
					engine.applyNewDifficulty(Long.parseLong(argument));
				}
				return null;
			}
		});
	}

	@Test
	public void testCampaignStartedSavedLoadedAndPlayedToItsWin() throws Exception {
		run("start", null);
		// Held across the continue call: the later checks on this same object pass only if
		// continue updates it in place rather than replacing it.
		CampaignTransferableData data = engine.getCampaignData();
		Assert.assertEquals("LevelIntro", engine.getCurrentLevel().getName());
		// the intro's on-init trigger
		Assert.assertEquals(500, data.getTeamGold());
		// The campaign starts with one unit in the team.
		Assert.assertEquals(1, data.getTeamGameObjects().length);

		// CONTINUE runs on-exit: the map's places open and the world map shows
		run("continue", null);
		Assert.assertEquals("WORLDMAP", data.getCurrentLevelName());
		Assert.assertTrue(Arrays.asList(data.getUnlockedLevels()).containsAll(Arrays.asList("LevelShop", "LevelBattle")));
		Assert.assertTrue(engine.getCampaignFrame().isWorldMapShown());

		// Inside the temporary folder, so the file is removed with it after the test.
		String save = new File(folder.getRoot(), "campaign.sav").getPath();
		run("save", save);
		run("exit", null);
		// Exit clears the campaign data, so the checks after load show state rebuilt from the save
		// file alone.
		Assert.assertNull(engine.getCampaignData());
		run("load", save);
		// Compared without regard to case, unlike the check made before saving.
		Assert.assertTrue("WORLDMAP".equalsIgnoreCase(engine.getCampaignData().getCurrentLevelName()));
		Assert.assertEquals(500, engine.getCampaignData().getTeamGold());
		Assert.assertTrue(engine.getCampaignFrame().isWorldMapShown());

		// the battle's on-win trigger ends the campaign on the credits
		run("level", "LevelBattle");
		run("win", null);
		Assert.assertTrue(FinishedCampaignManager.isFinishedCampaign(CAMPAIGN));
		// "test" is the board file that the other battle tests load for this level.
		Assert.assertTrue(Arrays.asList(CustomBattleBoardManager.getVisitedBattleBoards()).contains("test"));
		Assert.assertFalse(engine.getCampaignFrame().isWorldMapShown());
	}

	@Test
	public void testWonBattleLeavesItsVictorySave() throws Exception {
		// Points victory saves at this test's temporary folder, where the file check at the end
		// looks for them.
		FeatureManager.AUTOSAVEGAME_FOLDER.setValue(folder.getRoot().getPath());
		run("start", null);
		run("level", "LevelBattle");
		final CampaignTransferableData data = engine.getCampaignData();
		// the battle as the level starts it
		data.setTeamId(engine.getCurrentLevel().getBoardTeamId());
		final BattleEngine battle = onEdt(new Callable<BattleEngine>() {
			@Override
			public BattleEngine call() throws Exception {
				return SingleBattleHelper.startSinglePlayerBattle(engine, BattleBoardFactory.loadBattleBoardFile("test"), true, false, 0, 0, data, null, null);
			}
		});
		// the battle has begun, as when its window takes the menu
		BattleActionsTest.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The first status entry starts with "Battle " once the battle is running; waitFor
				// polls until it does.
				return battle.getEngineStatus()[0].startsWith("Battle ");
			}
		});
		onEdt(new Callable<Object>() {
			@Override
			public Object call() {
				// the battle menu's Debug: Win Battle, then Yes in the end dialog that promises the save
				BattleController player = battle.getController(data.getTeamId());
				// Sent as the player's reply: the debug-win option first, then Yes in the
				// end-battle question, in that order, as the battle menu produces them.
				SelectPlayerMenuOptionInteractionEvent win = new SelectPlayerMenuOptionInteractionEvent("Test-1", null, null, null, null, null, null, null, null, 1);
				win.setSelectedOptions(new String[] { PlayerEventProcessor.MENUOPTION_DEBUGWIN });
				battle.processEvent(player, win);
				ConfirmEndBattleQuestionInteractionEvent yes = new ConfirmEndBattleQuestionInteractionEvent("Test-2", null, null);
				yes.setSelectedOption("Yes");
				battle.processEvent(player, yes);
				return null;
			}
		});
		// the battle closes to the campaign
		BattleActionsTest.waitFor(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				// The battle is over once the campaign frame is again the current full-screen
				// frame.
				return SwingFullScreenFrame.getCurrentFrame() == engine.getCampaignFrame();
			}
		});
		// The save name joins "Victory-", the battle's difficulty tag and the board name "test";
		// with the autosave folder set above it must exist there.
		Assert.assertTrue(new File(folder.getRoot(), "Victory-" + battle.getCampaignDifficultyTag() + ".test.sav").exists());
	}

	@Test
	public void testOldBridgeGivesEachUnitOfAFullMarketTeamItsOwnPlace() throws Exception {
		run("start", null);
		final CampaignTransferableData data = engine.getCampaignData();
		// hired at the market up to its 6/6
		while (data.getTeamGameObjects().length < 6) {
			data.addTeamGameObjectNoIdDuplicate(GameObjectFactory.createGameObject("footman", false, 0));
		}
		run("level", "LevelBattle");
		final LevelObject level = engine.getCurrentLevel();
		data.setTeamId(level.getBoardTeamId());
		// the battle as processLevel starts it: units beyond the level's team size go to the reserve
		final TransferableFile board = BattleBoardFactory.loadBattleBoardFile("test");
		// Passing the level's deploy flag and team size starts the battle as the level would, so
		// any unit beyond the team size goes to the reserve instead of onto the board.
		final BattleEngine battle = onEdt(() -> SingleBattleHelper.startSinglePlayerBattle(engine, board, true,
				level.isDeployTurn(), level.getTeamSize(), 0, data, null, null));
		try {
			BattleActionsTest.waitFor(() -> battle.getEngineStatus()[0].startsWith("Battle "));
			// the board file's places for the team, each taken once, on the board as the enemy's AI sees it
			Set<Coordinates> places = new HashSet<Coordinates>();
			// Starting places for the Humans team, read straight from the board file, independent
			// of the running battle.
			for (GameObject place : BattleBoard.loadBattleBoard(board.getContent()).getGameObjects(true, "Humans")) {
				places.add(place.getCoordinates());
			}
			// Each unit on the board, as the enemy controller sees it, must stand on a listed
			// place; remove returns false when a second unit stands on an already taken place, so
			// two units sharing a place fail here.
			for (GameObject unit : battle.getController("Greenskins").getBattleBoard().getGameObjects(true, "Humans")) {
				Assert.assertTrue(unit.getName() + " stands at " + unit.getCoordinates(), places.remove(unit.getCoordinates()));
			}
			// With six units in the team, exactly one is left over as an extra, which means the
			// level placed five.
			Assert.assertEquals(1, data.getExtraGameObjects().length);
		} finally {
			// Shut down in finally so the battle's threads stop even when an assertion fails.
			battle.shutdownEngine();
		}
	}

	@Test
	public void testOpenWorldBattlePlaceStartsItsBattleWithScenery() throws Exception {
		run("start", null);
		// a cave place as the world map makes it; its battle as processLevel starts it, the board
		// scattered with the cave's scenery
		final LevelObject level = OpenWorldLocationGenerator.createOpenWorldBattleLocationRandom(engine.getCurrentCampaign(), "cave", LocationObject.LOCATIONOBJECTS_EMPTYARRAY);
		final BattleEngine battle = onEdt(() -> OpenWorldBattleHelper.startOpenWorldBattleRandom(engine, level, null, false, level.isDeployTurn(), 0, null, null, null,
				engine.getCampaignData(), null));
		try {
			// Only that the battle reaches its running state; the scenery itself is not inspected.
			BattleActionsTest.waitFor(() -> battle.getEngineStatus()[0].startsWith("Battle "));
		} finally {
			battle.shutdownEngine();
		}
	}

	@Test
	public void testLostBattleEndsCampaign() throws Exception {
		run("start", null);
		run("level", "LevelBattle");
		// Losing with a campaign loaded clears both the campaign data and the current level.
		run("lose", null);
		Assert.assertNull(engine.getCampaignData());
		Assert.assertNull(engine.getCurrentLevel());
	}

	@Test
	public void testLostBattleWithoutCampaignReturnsToMainMenu() throws Exception {
		// a battle started from a battle-board save: no campaign or level is loaded
		run("exit", null);
		run("lose", null);
		Assert.assertNull(engine.getCurrentLevel());
		Assert.assertFalse(engine.getCampaignFrame().isWorldMapShown());
	}

	@Test
	public void testQuickLoadReturnsToLatestSave() throws Exception {
		run("start", null);
		run("save", new File(folder.getRoot(), "latest.sav").getPath());
		run("exit", null);
		// The latest save is still known after the campaign has been exited.
		Assert.assertTrue(engine.hasLatestSaveGame());
		run("quickload", null);
		Assert.assertEquals("LevelIntro", engine.getCampaignData().getCurrentLevelName());
	}

	@Test
	public void testChangeDifficultyKeepsLevel() throws Exception {
		run("start", null);
		// Replaces the 100 passed to startCampaign; the level must stay the intro.
		run("difficulty", "200");
		Assert.assertEquals(200, engine.getCampaignData().getCampaignDifficulty());
		Assert.assertEquals("LevelIntro", engine.getCurrentLevel().getName());
	}

	@Test
	public void testShopRecruitButtonHiresUnit() throws Exception {
		run("start", null);
		run("level", "LevelShop");
		run("process", null);
		final AbstractButton recruit = onEdt(new Callable<AbstractButton>() {
			@Override
			public AbstractButton call() {
				// Looked up on the event thread among the root frame's components; only an enabled
				// button counts.
				return findButton(SwingFullScreenFrame.getRootFrame(), "RECRUIT");
			}
		});
		Assert.assertNotNull(recruit);
		onEdt(new Callable<Object>() {
			@Override
			public Object call() {
				// the first row is the footman, at its default price
				recruit.doClick();
				return null;
			}
		});
		// One unit becomes two, and 500 gold drops to 450, so the first row's footman costs 50.
		Assert.assertEquals(2, engine.getCampaignData().getTeamGameObjects().length);
		Assert.assertEquals(450, engine.getCampaignData().getTeamGold());
	}

	@Test
	public void testItemBoughtAtTheMarketIsOnTheUnitInTheNextBattleAndUsedThere() throws Exception {
		run("start", null);
		run("level", "LevelShop");
		run("process", null);
		final GameObject footman = engine.getCampaignData().getTeamGameObjects()[0];
		onEdt(() -> {
			// a click on the team strip's portrait selects the unit
			Component portrait = find(SwingFullScreenFrame.getRootFrame(), component -> component instanceof JLabel
					&& String.valueOf(((JLabel) component).getToolTipText()).contains("To swap units"));
			// A synthetic single left click at (1,1) inside the portrait, dispatched to the
			// component directly.
			portrait.dispatchEvent(new MouseEvent(portrait, MouseEvent.MOUSE_CLICKED, 0L, 0, 1, 1, 1, false, MouseEvent.BUTTON1));
			return null;
		});
		// Each button must be present and enabled at its step; the button text is the assertion
		// message, so a failure names the step that had no button.
		for (final String button : new String[] { "ITEMS", "BUY (60 gp)", "Yes", "EQUIP", "OK" }) {
			onEdt(() -> {
				AbstractButton found = findButton(SwingFullScreenFrame.getRootFrame(), button);
				Assert.assertNotNull(button, found);
				found.doClick();
				return null;
			});
		}
		// 500 gold less the 60 shown on the BUY button leaves 440.
		Assert.assertEquals(440, engine.getCampaignData().getTeamGold());

		// the level's next battle, joined as SingleBattleHelper joins it: the team takes the board's places
		BattleEngineImpl battle = new BattleEngineImpl(new File(getClass().getResource("/com/fenveno/resource/board/test.brd").toURI()).getPath(),
				engine.getCampaignData(), false);
		try {
			// One player per team on the board; only Humans is given the campaign team's units.
			final BattleActionsTest.Player humans = new BattleActionsTest.Player();
			humans.setInitGameObjects(engine.getCampaignData().getTeamGameObjects());
			humans.connect("Humans", battle, "Humans");
			new BattleActionsTest.Player().connect("Greenskins", battle, "Greenskins");
			new BattleActionsTest.Player().connect("Neutrals", battle, "Neutrals");
			// Waits for the Humans turn before inspecting the board or acting.
			BattleActionsTest.waitFor(() -> "Humans".equals(humans.getTurnTeamId()));
			// The footman is found on the board by the id it had in the shop, showing the bought
			// item went with it into battle.
			Assert.assertNotNull(humans.getBattleBoard().getGameObject(footman.getId()).getActiveAttribute(LifePotionItem.TYPE));
			// The turn log is also the assertion message, so a failure prints what was logged.
			humans.quickAction(footman.getId(), LifePotionItem.TYPE);
			Assert.assertTrue(humans.turnLog(), humans.turnLog().contains(footman.getName() + " consumed Healing Brew"));
		} finally {
			battle.shutdownEngine();
		}
	}

	@Test
	public void testShopAndBattleHelpOpenEveryPage() throws Exception {
		onEdt(new Callable<Object>() {
			@Override
			public Object call() {
				// the shop's MENU > Help and the battle's; each throws if its pages and pictures don't pair up
				SwingPresentationDialog.showShopTutorialPresentationPanel(engine.getCampaignFrame());
				SwingPresentationDialog.showBattleTutorialPresentationPanel(engine.getCampaignFrame());
				return null;
			}
		});
	}

	@Test
	public void testExtrasFolderIsTheWorkingFolderExtras() throws Exception {
		// The extras folder is the "extras" directory under the working directory.
		File extras = new File(OperatingSystemHelper.getCurrentExtrasFolder());
		Assert.assertEquals(new File(System.getProperty("user.dir"), "extras"), extras);
		// Needs no extras folder beforehand: if one exists, hasExtras is already true and mkdir
		// would return false.
		Assert.assertFalse(engine.getCampaignFrame().hasExtras());
		Assert.assertTrue(extras.mkdir());
		try {
			Assert.assertTrue(engine.getCampaignFrame().hasExtras());
		} finally {
			// Removed in finally; File.delete only removes an empty directory.
			extras.delete();
		}
	}

	/** The first enabled button with this text, as a player finds it. */
	private static AbstractButton findButton(Container container, String text) {
		// Returns null when no enabled button has this exact text; the cast is safe because the
		// predicate matches only buttons.
		return (AbstractButton) find(container, component -> component instanceof AbstractButton && component.isEnabled()
				&& text.equals(((AbstractButton) component).getText()));
	}

	/** The first component below the container that matches, as a player finds it on screen. */
	public static Component find(Container container, Predicate<Component> match) {
		// Pre-order search: each child is tested before its own children, so a matching container
		// is returned before anything inside it; null when nothing below matches.
		for (Component component : container.getComponents()) {
			if (match.test(component)) {
				return component;
			}
			if (component instanceof Container) {
				Component found = find((Container) component, match);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
