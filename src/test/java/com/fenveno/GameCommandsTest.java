/*
 * Launches the game once per test as a child JVM with command-line arguments, then checks its exit
 * code, its console output captured in out.txt, and the log file in the game home. createHome
 * writes a minimal configuration before each test, start builds and runs the command, and
 * exitValue, waitForLog, output and log read the results. stopGame destroys any process still
 * running. Tests that call assumeDisplay, directly or through shippedBoard, are skipped on a
 * headless machine.
 */
package com.fenveno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.GraphicsEnvironment;
import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Each command-line command, run as the README starts the game (its own JVM, a fresh game home,
 * the working folder a fresh folder), ends in its result.
 */
public class GameCommandsTest {

	/**
	 * Log line awaited by tests that leave the game running, then check that it is still alive.
	 */
	private static final String DONE = "Progress update (100): Done";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File home;
	private File work;
	private Process game;

	@Before
	public void createHome() throws IOException {
		// The TemporaryFolder rule gives each test new, empty home and work folders.
		home = folder.newFolder("home");
		work = folder.newFolder("work");
		// the build's classes are folders here, not the jar that the README starts
		write(new File(home, "config.properties"),
				"sound.mode=None\nfirst.run=false\nresource.lookup.order=workshop,classpath,jar\n");
	}

	@After
	public void stopGame() throws InterruptedException {
		// Tests that only wait for the log leave the game running; it is destroyed and awaited
		// here, before the rule deletes the folders it writes to.
		if (game != null && game.isAlive()) {
			game.destroy();
			game.waitFor();
		}
	}

	@Test
	public void testHelpPrintsTheBanner() throws Exception {
		start("-help");
		assertEquals(0, exitValue());
		assertTrue(output(), output().contains("Available arguments:\n"));
		assertTrue(output(), output().contains(" -config  Displays only configuration menu. Does not start application\n"));
	}

	@Test
	public void testVersionPrintsTheVersion() throws Exception {
		start("-version");
		assertEquals(0, exitValue());
		assertTrue(output(), output().contains("(v5.5.3)\n"));
	}

	@Test
	public void testConfigRestoreWritesTheDefaultConfiguration() throws Exception {
		start("-config-restore");
		assertEquals(0, exitValue());
		// If every line starts with '#', none of the settings written by createHome survived the
		// restore.
		for (String line : read(new File(home, "config.properties")).split("\n")) {
			assertTrue("Not a default configuration: " + line, line.startsWith("#"));
		}
	}

	@Test
	public void testConfigFileStartsWithThatFile() throws Exception {
		assumeDisplay();
		File configuration = new File(folder.getRoot(), "other.properties");
		write(configuration, "sound.mode=None\nfirst.run=false\nresource.lookup.order=workshop,classpath,jar\n");
		// An empty work folder makes -recreate-battle-boards a command that ends by itself, so the
		// configuration path can be checked from the log once it exits.
		start("-config-file", configuration.getPath(), "-recreate-battle-boards", work.getPath());
		assertEquals(0, exitValue());
		assertTrue(log(), log().contains("Configuration initialized from [" + configuration.getPath() + "]"));
		// The game writes back to the chosen file rather than to the home's config.properties.
		assertTrue(read(configuration).contains("last.run.version=5.5.3"));
	}

	@Test
	public void testDebugRaisesTheLogLevel() throws Exception {
		assumeDisplay();
		start("-debug", "-recreate-battle-boards", work.getPath());
		assertEquals(0, exitValue());
		assertTrue(log(), log().contains(" DEBUG "));
	}

	@Test
	public void testConfigShowsOnlyTheOptionsAndSavesOnOk() throws Exception {
		assumeDisplay();
		start("-config");
		// The dialog appears only after this progress line; the pause lets it show and take focus
		// before Enter is pressed.
		waitForLog("Progress update (100): Exiting");
		Thread.sleep(1500);
		// OK has the focus in the options dialog
		Robot robot = new Robot();
		robot.keyPress(KeyEvent.VK_ENTER);
		robot.keyRelease(KeyEvent.VK_ENTER);
		assertEquals(0, exitValue());
		// Only the log after the Exiting line is searched, so the save counts only if it comes
		// from pressing OK.
		String afterDialog = log().substring(log().indexOf("Progress update (100): Exiting"));
		assertTrue(afterDialog, afterDialog.contains("Configuration saved to [" + home.getPath() + File.separator + "config.properties]"));
		// -config must stop before the part of startup that logs the license check.
		assertFalse(log().contains("Checking license"));
	}

	@Test
	public void testPlayBoardStartsTheBattle() throws Exception {
		// Also skips the test when there is no display, because shippedBoard calls assumeDisplay.
		File board = shippedBoard();
		start("-play", board.getPath());
		waitForLog(DONE);
		Thread.sleep(2000);
		assertTrue(log(), log().contains("Starting custom battle or loading saved game from [" + board.getName() + "]"));
		// Still alive two seconds after Done means the battle is running rather than ending at
		// once.
		assertTrue("The battle ended: " + output(), game.isAlive());
	}

	@Test
	public void testPlayFolderWaitsForTheChoiceOfBoard() throws Exception {
		File board = shippedBoard();
		start("-play", board.getParent());
		waitForLog(DONE);
		Thread.sleep(2000);
		assertTrue("The game ended: " + output(), game.isAlive());
		// A folder argument leaves the game at the board choice, so no custom battle is started.
		assertFalse(log(), log().contains("Starting custom battle"));
	}

	@Test
	public void testEditNewFileOpensAnEmptyBoard() throws Exception {
		assumeDisplay();
		File board = new File(work, "new.brd");
		start("-edit", board.getPath());
		waitForLog(DONE);
		Thread.sleep(2000);
		assertTrue(log(), log().contains("Starting editor: Level Edit mode [" + board.getPath() + "]"));
		assertTrue(log(), log().contains("Controller [Editor] connected as team [Editor]"));
		// The editor creates the new board file on disk, so its length is above zero.
		assertTrue(board.length() > 0);
		assertTrue("The editor ended: " + output(), game.isAlive());
	}

	@Test
	public void testEditFolderWaitsForTheChoiceOfBoard() throws Exception {
		assumeDisplay();
		start("-edit", work.getPath());
		waitForLog(DONE);
		Thread.sleep(2000);
		assertTrue(log(), log().contains("Starting editor: Folder Selection mode [" + work.getPath() + File.separator + "]"));
		assertTrue("The game ended: " + output(), game.isAlive());
	}

	@Test
	public void testGenerateUnitsBookWritesUnitsFolder() throws Exception {
		assumeDisplay();
		start("-generate-units-book");
		assertEquals(0, exitValue());
		// The book is written relative to the working folder, which start sets to work.
		assertTrue(read(new File(work, "units/footman.html")).contains("<h3>Footman</h3>"));
	}

	@Test
	public void testGenerateCampaignBookWritesTheCampaign() throws Exception {
		assumeDisplay();
		start("-generate-campaign-book", "trialcampaign");
		assertEquals(0, exitValue());
		String book = read(new File(work, "trialcampaign/trialcampaign.html"));
		assertTrue(book, book.contains("<h1>LevelBattle (battle)</h1>"));
	}

	@Test
	public void testRecreateBattleBoardsRewritesEachBoard() throws Exception {
		File board = new File(work, "copy.brd");
		Files.copy(shippedBoard().toPath(), board.toPath());
		// Resetting the timestamp to the epoch means any rewrite leaves it above zero; asserting
		// the reset fails the test on a file system that refuses it.
		assertTrue(board.setLastModified(0));
		start("-recreate-battle-boards", work.getPath());
		assertEquals(0, exitValue());
		assertTrue(log(), log().contains("Recreated battle board [copy]"));
		assertTrue("The board was not rewritten", board.lastModified() > 0);
	}

	@Test
	public void testTestSteamAchievementsUnlocksEveryAchievement() throws Exception {
		assumeDisplay();
		start("-test-steam-achievements", "unlock");
		assertEquals(0, exitValue());
		assertTrue(log(), log().contains("Unlocking Steam achievement Bacon [STEAM_BACON]"));
		// Unlocking must not print an achievement error on the console.
		assertFalse(output(), output().contains("Achievement in error"));
	}

	@Test
	public void testWorkshopOpensTheWorkshopManager() throws Exception {
		assumeDisplay();
		start("-workshop");
		waitForLog(DONE);
		Thread.sleep(2000);
		assertTrue("The workshop manager closed: " + output(), game.isAlive());
		for (String line : log().split("\n")) {
			// Error lines from SwingFontFactory are tolerated because the fonts are not shipped;
			// any other error line fails the test.
			assertFalse(line, line.contains(" ERROR ") && !line.contains("SwingFontFactory"));
		}
	}

	// ----------------------------------------------------------------------------------------

	private static void assumeDisplay() {
		// Skips rather than fails the test when the machine has no display.
		Assume.assumeFalse("needs a display", GraphicsEnvironment.isHeadless());
	}

	/** The board the editor helper ships for the trial campaign; copied or played, never changed. */
	private static File shippedBoard() throws Exception {
		assumeDisplay();
		URL board = Game.class.getResource("/com/fenveno/resource/board/test.brd");
		// The board must exist as a plain file on the class path; inside a jar or when absent, the
		// test is skipped.
		Assume.assumeTrue("board/test.brd is not shipped yet", board != null && "file".equals(board.getProtocol()));
		return new File(board.toURI());
	}

	private void start(String... args) throws IOException {
		List<String> command = new ArrayList<String>();
		command.add(System.getProperty("java.home") + File.separator + "bin" + File.separator + "java");
		// The game home ends with a separator, so the expected save path is written as home plus
		// separator plus config.properties.
		command.add("-Dgame.home=" + home.getPath() + File.separator);
		command.add("-cp");
		// The child runs the test JVM's class path, so it loads the build's class folders;
		// createHome sets the resource lookup order for this reason.
		command.add(System.getProperty("java.class.path"));
		command.add(Game.class.getName());
		command.addAll(Arrays.asList(args));
		// Output and errors share out.txt, which sits in the temporary root outside both home and
		// work, so nothing the game writes to those folders touches it.
		game = new ProcessBuilder(command).directory(work).redirectErrorStream(true)
				.redirectOutput(new File(folder.getRoot(), "out.txt")).start();
	}

	private int exitValue() throws InterruptedException, IOException {
		// Waits up to 60 seconds, then fails with the captured output instead of hanging; stopGame
		// still kills the process.
		if (!game.waitFor(60, TimeUnit.SECONDS)) {
			fail("The game did not end:\n" + output());
		}
		return game.exitValue();
	}

	private void waitForLog(String text) throws Exception {
		long deadline = System.currentTimeMillis() + 60000;
		while (!log().contains(text)) {
			// A dead process can no longer log the text, so it fails at once instead of waiting
			// out the deadline.
			if (!game.isAlive() || System.currentTimeMillis() > deadline) {
				fail("The log never showed [" + text + "]:\n" + output());
			}
			// Polls every 250 ms, rereading the whole log each time.
			Thread.sleep(250);
		}
	}

	private String output() throws IOException {
		return read(new File(folder.getRoot(), "out.txt"));
	}

	private String log() throws IOException {
		return read(new File(home, Game.LOG_FILE));
	}

	private static void write(File file, String text) throws IOException {
		Files.write(file.toPath(), text.getBytes(StandardCharsets.ISO_8859_1));
	}

	private static String read(File file) throws IOException {
		// A missing file reads as an empty string, so polling before the game creates its log
		// finds no match instead of throwing.
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
	}
}
