/*
 * Bootstraps the game process from main. It configures log4j and registers implementation class
 * names with the factories, then parses the command line and loads the feature configuration. It
 * then advances a progress monitor through a fixed sequence of checks: home folder write, Java
 * version, file checksums, license, first run, sound and Steam. After that it hands control to the
 * event dispatch thread, where the command line selects one mode: battle, editor, book generation,
 * board recreation, Steam test, workshop, or the main menu by default. Most failures either show a
 * dialog and continue, or log, shut down Steam and sound where started, write an END line and
 * exit.
 */
package com.fenveno;

import com.fenveno.command.manager.CommandManager;
import com.fenveno.component.swing.SwingProgressMonitorHelper;
import com.fenveno.component.swing.animation.frame.SwingFullScreenFrame;
import com.fenveno.component.swing.dialog.SwingConfigurationDialog;
import com.fenveno.component.swing.dialog.SwingFileDialog;
import com.fenveno.component.swing.dialog.SwingLicenseDialog;
import com.fenveno.component.swing.dialog.SwingMessageDialog;
import com.fenveno.component.swing.dialog.SwingWorkshopDialog;
import com.fenveno.component.swing.style.SwingGuiStyle;
import com.fenveno.controller.ai.AIBattleController;
import com.fenveno.controller.factory.BattleControllerFactory;
import com.fenveno.controller.gui.painter.factory.GuiPainterFactory;
import com.fenveno.controller.gui.swing.SwingBattleController;
import com.fenveno.controller.gui.swing.SwingEditorController;
import com.fenveno.controller.gui.swing.painter.CachedSwingGuiPainter;
import com.fenveno.controller.gui.swing.painter.HardwareAcceleratedSwingGuiPainter;
import com.fenveno.credits.CreditsContainer;
import com.fenveno.domain.achievement.base.Achievement;
import com.fenveno.domain.achievement.base.factory.AchievementFactory;
import com.fenveno.domain.achievement.helper.AchievementStoreManager;
import com.fenveno.domain.campaign.tool.CampaignBookGenerator;
import com.fenveno.domain.file.TransferableFile;
import com.fenveno.domain.multiplayer.helper.TeamObjectHelper;
import com.fenveno.domain.tool.GameObjectBookGenerator;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.engine.battle.BattleEngineImpl;
import com.fenveno.engine.battle.RunnableAfterBattle;
import com.fenveno.engine.battle.helper.SingleBattleHelper;
import com.fenveno.engine.campaign.SwingCampaignEngine;
import com.fenveno.engine.campaign.factory.CampaignEngineFactory;
import com.fenveno.engine.campaign.helper.EditorBattleHelper;
import com.fenveno.exception.EngineException;
import com.fenveno.exception.InitializationException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.font.factory.SwingFontFactory;
import com.fenveno.graphic.helper.SwingDisplayManager;
import com.fenveno.license.factory.LicenseManagerFactory;
import com.fenveno.logger.ApacheLog4JLogger;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.logger.helper.LoggerHelper;
import com.fenveno.sound.factory.SoundClipFactoryFactory;
import com.fenveno.sound.factory.base.SwingBaseSoundClipFactory;
import com.fenveno.sound.swing.factory.SwingSoundClipFactory;
import com.fenveno.steam.factory.SteamManagerFactory;
import com.fenveno.steam.manager.SteamworksSteamManager;
import com.fenveno.steam.manager.base.SteamManager;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.test.JUnitTestManagerImpl;
import com.fenveno.test.factory.TestManagerFactory;
import com.fenveno.utils.ChecksumProcessor;
import com.fenveno.utils.FileProcessor;
import com.fenveno.utils.OperatingSystemHelper;
import com.fenveno.utils.RunnableAfterInput;
import com.fenveno.utils.RunnableAfterSelection;
import com.fenveno.utils.StringHelper;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.config.Configuration;
import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.LoggerConfig;

/**
 * Holds no instance state; the private instance methods are reached through the Game created
 * inside setupAndStartGame, and the rest is static startup code.
 */
public class Game {
	
	// ======================================================================
	// constants
	// ======================================================================
	private static final String CONFIG_PACKAGE_NAME = "com.fenveno.resource.config";
	/**
	 * Name of the log file appended to the game home folder when no custom log4j configuration is
	 * given, and quoted in the fatal start-up message so the user knows which file to read.
	 */
	public static final String LOG_FILE = "aof.log";
	
	// ======================================================================
	// private static methods
	// ======================================================================

	/**
	 * Setup of logger must be called very first, before any loggers are created.
	 */
	private static final void setupLoggerAndFactories() {
		// The home folder is read first because the default log path is built from it; a
		// log4j.configuration system property bypasses the bundled configuration entirely and
		// leaves log file placement to that custom file.
		String gameHomeFolder = OperatingSystemHelper.getGameHomeFolder();
		// we look for log4j.configuration property as it is used by log4j system (otherwise when we use -Dlog4j.configuration it would not be
		// enough to just change system property)
		String log4jConfiguration = System.getProperty("log4j.configuration");
		if (log4jConfiguration == null) {
			String gameLogFile = gameHomeFolder + LOG_FILE;
			System.out.println("Log file [" + gameLogFile + "]");
			// The log path is published as the game.log.file system property before
			// Configurator.initialize runs, so it is already set when the bundled configuration is
			// read.
			System.setProperty("game.log.file", gameLogFile);
			// "com.fenveno.resource.config" becomes "com/fenveno/resource/config/log4j.xml", looked up on
			// the system class path.
			String configXml = CONFIG_PACKAGE_NAME.replace('.', '/') + "/log4j.xml";
			URL url = ClassLoader.getSystemResource(configXml);
			try {
				// Initializes the logger context named "com.fenveno" from the bundled XML; a
				// malformed URI prints the stack trace and ends the process with status 0.
				Configurator.initialize("com.fenveno", null, url.toURI());
			} catch (URISyntaxException e) {
				e.printStackTrace();
				System.out.println("Wrong log4j configuration file [" + url + "]");
				System.exit(0);
			}
		} else {
			System.out.println("Custom log4j configuration used [" + log4jConfiguration + "]");
		}
		// now we set up all factories + any permanent settings
		LoggerFactory.setLoggerClass(ApacheLog4JLogger.class.getName());
		SystemServicesFactory.setSystemServicesClass(SwingSystemServices.class.getName());
		// This painter is only a default: start sets the painter again at its display step,
		// choosing the hardware accelerated one when that feature is enabled outside config mode.
		GuiPainterFactory.setGuiPainterClass(CachedSwingGuiPainter.class.getName());
		SoundClipFactoryFactory.setSoundClipFactoryClass(SwingSoundClipFactory.class.getName());
		SteamManagerFactory.setSteamManagerClass(SteamworksSteamManager.class.getName());
		TestManagerFactory.setTestManagerClass(JUnitTestManagerImpl.class.getName());
		// determine if we run gdx or pure swing
		if (System.getProperty("gdx") == null) {
			CampaignEngineFactory.setCampaignEngineClassName(SwingCampaignEngine.class.getName());
		} else {
			CampaignEngineFactory.setCampaignEngineClassName("com.fenveno.engine.campaign.GdxCampaignEngine");
		}
		BattleControllerFactory.setPlayerBattleControllerClassName(SwingBattleController.class.getName());
		BattleControllerFactory.setEditorBattleControllerClassName(SwingEditorController.class.getName());
		BattleControllerFactory.setAIBattleControllerClassName(AIBattleController.class.getName());
	}
	
	// ----------------------------------------------------------------------------------------------
	// class variables
	private static final Logger logger = LoggerFactory.getLogger(Game.class.getSimpleName());

	// ======================================================================
	// private methods
	// ======================================================================
	
	private void startBattle(String battleBoardPath) throws Exception {
		// Fullscreen is turned off before any battle window is built. If the path names an
		// existing folder, a file selection dialog filtered to brd files is shown and the chosen
		// path re-enters this method, normally landing in the file branch; a null choice means the
		// dialog was cancelled and nothing starts. A checked exception from the recursive call is
		// wrapped in a RuntimeException because the callback cannot throw it.
		SwingFullScreenFrame.fullscreenEnabled = false;
		if (FileProcessor.exists(battleBoardPath) && FileProcessor.isDirectory(battleBoardPath)) {
			SwingFileDialog.showFileSelectionCheckBoxDialog(new RunnableAfterSelection() {
				public void runSelection(String option) {
					if (option == null) {
						return;
					}
					try {
						startBattle(option);
					} catch (Exception e) {
						throw new RuntimeException("Could not start battle", e);
					}
				}
			}, null, "Select battle board", battleBoardPath, "brd",
					StringHelper.STRINGS_EMPTYARRAY);
		} else {
			// A file path, or any path that is not an existing folder, goes straight to a single
			// player battle; the after-battle callback ends the process both when the battle is
			// over and when it is exited.
			TransferableFile battleBoardFile = TransferableFile.createTransferableFile(battleBoardPath);
			BattleEngine battleEngine = SingleBattleHelper.startSinglePlayerBattle(null, battleBoardFile, true, false, 1073741823, 0, null, null, null);
			battleEngine.setRunAfterBattle(new RunnableAfterBattle() {
				public void runAfterBattleOver(String winnerTeamId) {
					shutdown();
				}

				public void runAfterBattleExit(String message) {
					shutdown();
				}

				// Both callbacks share this shutdown so Steam and sound are closed and the END
				// line is logged before System.exit(0) stops the JVM.
				private void shutdown() {
					// shut down steam manager and sound before exiting
					SteamManagerFactory.getInstance().shutdown();
					SwingBaseSoundClipFactory.shutdown();
					logger.info("----- END: " + new Date() + " -----");
					System.exit(0);
				}
			});
		}
	}

	private void startEditor(String battleBoardPathOrFile, boolean standalone, boolean clearGameObjects) throws Exception {
		// Fullscreen is switched off before the editor starts; standalone is true when the editor
		// comes from the command line and false when it comes from the workshop dialog.
		SwingFullScreenFrame.fullscreenEnabled = false;
		EditorBattleHelper.startEditor(battleBoardPathOrFile, standalone);
	}

	private void startMainMenu() throws Exception {
		// The engine class comes from the name registered in setupLoggerAndFactories: the Swing
		// engine by default, or the gdx engine when the gdx property was set.
		CampaignEngineFactory.createCampaignEngine();
	}
	
	private static final void setupToolTipManager() {
		// When tooltips are disabled the delays are left untouched and only setEnabled(false) is
		// applied. When enabled, a tooltip appears after 500 ms on a lightweight popup, and moving
		// to another component within 600 ms shows its tooltip without the initial delay.
		ToolTipManager toolTipManager = ToolTipManager.sharedInstance();
		boolean toolTipsEnabled = FeatureManager.TOOLTIPS_ENABLED.getValue().booleanValue();
		if (toolTipsEnabled) {
			// very long dismiss delay so tooltips practically stay until the mouse leaves
			toolTipManager.setDismissDelay(1073741823);
			toolTipManager.setInitialDelay(500);
			toolTipManager.setLightWeightPopupEnabled(true);
			toolTipManager.setReshowDelay(600);
		}
		toolTipManager.setEnabled(toolTipsEnabled);
		logger.info("ToolTip Manager initialized [enabled=" + toolTipsEnabled + "]");
	}
	
	private static final void setupFeatureManager() {
		// Two commands end the process before normal configuration is loaded: the version command
		// prints the version and exits with 0, and the restore command writes an empty
		// configuration so every setting falls back to its default, then exits with 0. Otherwise
		// an explicit config file is used if given; if not, the default file is tried and, when it
		// fails to load, replaced on disk by an empty one.
		try {
			if (CommandManager.COMMAND_VERSION.isParsed()) {
				String message = "Age of Fear 3: The Legend (v5.5.3)";
				System.out.println(message);
				logger.info(message);
				logger.info("----- END: " + new Date() + " -----");
				System.exit(0);
			}
			if (CommandManager.COMMAND_CONFIGRESTORE.isParsed()) {
				// this command restores default configuration. Default configuration is empty properties file, this way all default settings
				// are applied
				FeatureManager.initializeEmpty();
				FeatureManager.saveConfiguration();
				logger.info("----- END: " + new Date() + " -----");
				System.exit(0);
			}
			if (CommandManager.COMMAND_CONFIGFILE.isParsed()) {
				FeatureManager.initialize(CommandManager.COMMAND_CONFIGFILE.getOptionValue());
			} else {
				try {
					FeatureManager.initialize();
				} catch (InitializationException e) {
					// configuration could not be loaded so we save default configuration
					FeatureManager.initializeEmpty();
					FeatureManager.saveConfiguration();
				}
			}
			// The debug setting from the configuration raises the root level just as the debug
			// command does in start, so either source enables debug logging.
			if (FeatureManager.DEBUG_ENABLED.getValue().booleanValue()) {
				setupLogLevel(Level.DEBUG);
			}
			FeatureManager.logConfiguration();
		} catch (Throwable t) {
			// Any failure here, errors included, is fatal: later startup steps read FeatureManager
			// values, so the process exits with -1 instead of continuing.
			logger.fatal("Configuration manager failed to initialize", t);
			logger.info("----- END: " + new Date() + " -----");
			System.exit(-1);
		}
	}

	/**
	 * Sets up root logger level
	 * @param logLevel
	 */
	private static final void setupLogLevel(Level logLevel) {
		// Changes the level on the root logger configuration of the current log4j context;
		// updateLoggers is needed so loggers already created pick up the new level. This class
		// only ever passes DEBUG.
		LoggerContext ctx = (LoggerContext) LogManager.getContext(false);
		Configuration config = ctx.getConfiguration();
		LoggerConfig loggerConfig = config.getLoggerConfig(LogManager.ROOT_LOGGER_NAME);
        loggerConfig.setLevel(logLevel);
        ctx.updateLoggers();
	}

	/**
	 * Starts the game mode selected by the command line. From now on everything is executed in EDT
	 * @param progressMonitor 
	 */
	private static final void setupAndStartGame(final ProgressMonitor progressMonitor) {
		// The waiting cursor is applied on the calling thread, then mode selection is queued on
		// the event dispatch thread and this method returns at once, so start goes on to report
		// 100% while the chosen mode may still be starting. The first parsed command in the chain
		// wins: with both play battle and edit battle given, only the battle starts. An exception
		// is logged and shown in a dialog but does not end the process.
		SwingGuiStyle.applyWaitingCursor();
		// invokeLater is very important since we already have UI elements on EDT!
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					Game game = new Game();
					if (CommandManager.COMMAND_PLAYBATTLE.isParsed()) {
						game.startBattle(CommandManager.COMMAND_PLAYBATTLE.getOptionValue());
					} else if (CommandManager.COMMAND_EDITBATTLE.isParsed()) {
						game.startEditor(CommandManager.COMMAND_EDITBATTLE.getOptionValue(), true, false);
					} else if (CommandManager.COMMAND_GENERATECAMPAIGNBOOK.isParsed()) {
						game.generateCampaignBook(CommandManager.COMMAND_GENERATECAMPAIGNBOOK.getOptionValue(), true);
					} else if (CommandManager.COMMAND_GENERATEUNITSBOOK.isParsed()) {
						game.generateUnitsBook();
					} else if (CommandManager.COMMAND_RECREATEBATTLEBOARDS.isParsed()) {
						game.recreateBattleBoards(CommandManager.COMMAND_RECREATEBATTLEBOARDS.getOptionValue());
					} else if (CommandManager.COMMAND_TESTSTEAM.isParsed()) {
						game.startTestSteam(CommandManager.COMMAND_TESTSTEAM.getOptionValue());
					} else if (CommandManager.COMMAND_WORKSHOP.isParsed()) {
						game.startWorkshop();
					} else {
						// normal startup into main menu
						game.startMainMenu();
					}
				} catch (Exception e) {
					logger.error(e.getMessage(), e);
					SwingMessageDialog.showErrorMessage(null, e.getMessage());
				}
			}
		});
	}

	// -----------------------------------------------------------------------------------------
	// STEAM VERIFICATION METHODS
	// -----------------------------------------------------------------------------------------
	
	private void startTestSteam(String option) {
		// Walks every registered achievement type and, for option "lock" or "unlock" in any case,
		// sets it on Steam; any other option only creates each achievement. A failing type is
		// logged and collected so the loop continues and all failures are listed at the end. A
		// failure outside the loop, such as getting the Steam manager, goes to standard output.
		SwingFullScreenFrame.fullscreenEnabled = false;
		try {
			SteamManager steamManager = SteamManagerFactory.getInstance();
			List<String> achievementTypeErrors = new ArrayList<>();
			for (String achievementType : AchievementFactory.getAchievementTypes()) {
				try {
					Achievement achievement = AchievementFactory.createAchievement(achievementType);
					if ("lock".equalsIgnoreCase(option)) {
						// lock all steam achievements
						logger.info("Locking achievement: " + achievementType);
						steamManager.setAchievement(achievement, false);
					}
					if ("unlock".equalsIgnoreCase(option)) {
						// unlock all steam achievements
						logger.info("Unlocking achievement: " + achievementType);
						steamManager.setAchievement(achievement, true);
					}
				} catch (Exception e) {
					logger.error("Achievement error: " , e);
					achievementTypeErrors.add(achievementType);
				}
			}
			for (String errorAchievementType : achievementTypeErrors) {
				logger.error("Achievement in error: " + errorAchievementType);
			}
		} catch (Throwable t) {
			System.out.println("Steam library error:");
			t.printStackTrace();
		}
	}
	
	// -----------------------------------------------------------------------------------------
	// RECREATE BATTLE BOARD METHODS SECTION
	// -----------------------------------------------------------------------------------------
	
	/**
	 * Rebuilds all battle boards in the given folder
	 * @param folderPath
	 */
	private void recreateBattleBoards(String folderPath) {
		// The path is converted to system form first so its separators match the File.separator
		// appended below. File.list returns null when the path is not a folder or cannot be read,
		// which is reported as nothing to recreate; an empty folder instead logs zero recreated
		// boards.
		folderPath = OperatingSystemHelper.convertToSystemPath(folderPath);
		try {
			// get all brd files
			String[] battleBoardFiles = new File(folderPath).list(new FilenameFilter() {
				public boolean accept(File dir, String name) {
					return name.endsWith("brd");
				}
			});
			if (battleBoardFiles == null) {
				logger.warn("No battle boards to recreate");
				return;
			}
			// A trailing separator is added once so each name can be appended directly; for
			// example, "boards" and "a.brd" give "boards/a.brd" on Unix-like systems.
			if (!folderPath.endsWith(File.separator)) {
				folderPath += File.separator;
			}
			// Sorting makes the processing order alphabetical and repeatable, since File.list
			// gives no guaranteed order.
			Arrays.sort(battleBoardFiles);
			int iCount = 0;
			for (String battleBoardPath : battleBoardFiles) {
				// Boards are recreated one after another; iCount is logged only when every board
				// succeeded, since a failure exits before the log line.
				recreateBattleBoard(folderPath + battleBoardPath);
				iCount++;
			}
			logger.info("Recreated " + iCount + " battle boards");
		} catch (Exception e) {
			// The first failing board stops the whole run: the remaining boards are skipped, Steam
			// and sound are shut down and the process exits with -1.
			logger.error("Could not recreate battle board", e);
			SteamManagerFactory.getInstance().shutdown();
			SwingBaseSoundClipFactory.shutdown();
			logger.info("----- END: " + new Date() + " -----");
			System.exit(-1);
		}
	}

	private void recreateBattleBoard(String battleBoardPath) throws EngineException, IOException {
		// A missing file raises IOException, which recreateBattleBoards turns into an exit.
		// Otherwise the engine is opened on the file and asked to recreate the board under the
		// file's name without its folder. After a 2.5 s pause the engine is shut down; an
		// interruption only shortens that pause.
		if (!FileProcessor.exists(battleBoardPath)) {
			throw new IOException("File [" + battleBoardPath + "] does not exists");
		}
		logger.info("Recreating battle board [" + battleBoardPath + "]");
		BattleEngine engine = new BattleEngineImpl(battleBoardPath, null, true);
		String originalName = FileProcessor.stripPath(battleBoardPath, File.separatorChar);
		engine.recreateBattleBoard(originalName);
		try {
			Thread.sleep(2500);
		} catch (InterruptedException e) {
		}
		engine.shutdownEngine();
	}

	// -----------------------------------------------------------------------------------------
	// GENERATE BOOKS METHODS SECTION
	// -----------------------------------------------------------------------------------------
	
	/**
	 * Generates campaign book
	 * @param campaignFileName
	 * @param numberFiles
	 */
	private void generateCampaignBook(String campaignFileName, boolean numberFiles) {
		try {
			// The output folder is named after the campaign argument itself, so "mycampaign"
			// produces a "mycampaign" folder, relative to the working directory unless the
			// argument is absolute, and the HTML pages are written inside it. numberFiles is
			// passed on unchanged and is true from the command line.
			String bookFolderPath = campaignFileName + File.separator;
			FileProcessor.createFolderTree(bookFolderPath);
			CampaignBookGenerator.saveHtmlBook(bookFolderPath, campaignFileName, numberFiles);
		} catch (IOException e) {
			// Only IOException is handled: the error is logged, Steam and sound are shut down and
			// the process exits with -1.
			logger.error("Could not save campaign book", e);
			SteamManagerFactory.getInstance().shutdown();
			SwingBaseSoundClipFactory.shutdown();
			logger.info("----- END: " + new Date() + " -----");
			System.exit(-1);
		}
	}

	/**
	 * Generates units book
	 */
	private void generateUnitsBook() {
		try {
			// The units book always goes into a relative "units" folder, which is created before
			// the generator writes into it; an IOException ends the process with -1 as for the
			// campaign book.
			String bookFolderPath = "units" + File.separator;
			FileProcessor.createFolderTree(bookFolderPath);
			GameObjectBookGenerator.saveHtmlBook(bookFolderPath);
		} catch (IOException e) {
			logger.error("Could not save units book", e);
			SteamManagerFactory.getInstance().shutdown();
			SwingBaseSoundClipFactory.shutdown();
			logger.info("----- END: " + new Date() + " -----");
			System.exit(-1);
		}
	}

	// -----------------------------------------------------------------------------------------
	// CONFIG METHODS SECTION
	// -----------------------------------------------------------------------------------------
	
	// make sure we can write to the game home folder - exit if this fails
	private static final void testWriteToGameHomeFolder() {
		// A non-null error string from the write test means the home folder is unusable. In that
		// case the message includes that error and the -Dgame.home override, and the process exits
		// with -1. A null result only logs that the test passed. The dialog is shown from the
		// calling thread, not the event dispatch thread.
		String gameHomeFolder = OperatingSystemHelper.getGameHomeFolder();
		String errorString = FileProcessor.testWriteFolderGetError(gameHomeFolder);
		if (errorString != null) {
			SwingMessageDialog.showErrorMessage(null,
			"<html><body>Could not write into game home folder<br>[" 
			+ gameHomeFolder 
			+ "]<br>Please check write permissions and free space.<br>" 
			+ errorString + "<br><br>"
			+ "Argument <b>-Dgame.home=[path-to-folder]</b> can be used to override default game home folder."
			+ "<br><br><i>Example: aof-start-windows.bat -Dgame.home=D:\\my-folder</i><br>"
			+ "<i>(use double backslashes to substitute a single backslash)</i><br"
			+ "><body></html>");
			logger.info("----- END: " + new Date() + " -----");
			System.exit(-1);
		} else {
			logger.info("Write/Read to game home folder [" + gameHomeFolder + "] test passed");
		}
	}

	private static final void setupDefaultFont() {
		// Called twice by start: once early with any failure ignored, and again after the GUI
		// style is applied, where a failure propagates out of start.
		SwingFontFactory.applyDefaultFontToUIManager(SwingFontFactory.getDefaultTextFont());
	}

	private static final void setupFirstRun() throws InterruptedException, InvocationTargetException {
		// The dialog runs on the event dispatch thread through invokeAndWait, so this thread waits
		// until it is closed; the flag is then cleared and saved, so later starts skip the dialog.
		if (FeatureManager.FIRST_RUN.getValue().booleanValue()) {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					SwingConfigurationDialog.showFirstRunModalDialog();
				}
			});
			FeatureManager.FIRST_RUN.setValue(false);
			FeatureManager.saveConfiguration();
		}
	}

	// -----------------------------------------------------------------------------------------
	// STEAM METHODS SECTION
	// -----------------------------------------------------------------------------------------

	private static final void setupRestoreAchievements() {
        // make sure locally unlocked achievements are moved into STEAM if available
		try {
			// Pushes each achievement already stored locally as unlocked to Steam. The first
			// failure stops the loop, leaving later types unsynced, and produces a warning log
			// plus a dialog, but startup continues.
			for (String achievementType : AchievementStoreManager.getAvailableUnlockedAchievementTypes()) {
				SteamManagerFactory.getInstance().unlockAchievementQuietlyAndCheckProductVersion(achievementType);
			}
		} catch (Exception exception) {
			String message = "Could not restore Steam achievements. Game will start but please check your network connection.";
			logger.warn(message, exception);
			SwingMessageDialog.showErrorMessage(null, "<html><body>"
					+ "Could not restore Steam achievements. Game will start but please check your network connection."
					+ "<br><br>Error:<br>" + exception.getMessage() + "<br><body></html>");
		}
	}

	// -----------------------------------------------------------------------------------------
	// LICENSE METHODS SECTION
	// -----------------------------------------------------------------------------------------

	private static final void setupLicense() throws Exception {
		// The key is loaded before validity is asked. An invalid license opens the modal license
		// dialog and waits for it to close. start checks validity again just before launching, so
		// the game only starts if the license is valid by then.
		LicenseManagerFactory.getInstance().loadLicenseKey();
		if (!LicenseManagerFactory.getInstance().isLicenseValid()) {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					SwingLicenseDialog.showLicenseModalDialog();
				}
			});
		}
	}

	// -----------------------------------------------------------------------------------------
	// ****************************************** ENTRANCE ****************************************
	// -----------------------------------------------------------------------------------------
	
	public static final void main(String[] args) {
		// These first lines go to standard output because log4j is configured only by the next
		// call.
		System.out.println("Initializing logger and factories... [Age of Fear 3: The Legend (v5.5.3)]");
		System.out.println("Game Home folder = " + OperatingSystemHelper.getGameHomeFolder());
		setupLoggerAndFactories();
		logger.info("----- START: " + new Date() + " -----");
		logger.info("Args: " + Arrays.toString(args));
		try {
			// Any Throwable from start ends up in the handler below, including errors such as a
			// failed class initialization.
			Game.start(args);
		} catch (Throwable e) {
			Throwable throwable = e;
			// Wrappers are removed in this order, so an InvocationTargetException around an
			// ExceptionInInitializerError around an exception X reports the message of X; an
			// unwrapped exception passes through unchanged.
			if (throwable instanceof InvocationTargetException) {
				throwable = ((InvocationTargetException) throwable).getTargetException();
			}
			if (throwable instanceof ExceptionInInitializerError) {
				throwable = ((ExceptionInInitializerError) throwable).getCause();
			}
			final String message = "<html><body>"
					+ "Cannot start game." + "<br>"
					+ throwable.getMessage() + "<br>"
					+ "Please check log file " + LOG_FILE + "</body></html>";
			System.out.println(message);
			throwable.printStackTrace();
			logger.fatal(message, throwable);
			// The message is shown on the event dispatch thread in a dialog parented to a fresh
			// always-on-top JDialog; if that fails, the message is only printed. Either way the
			// process exits with -1.
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						JDialog dialog = new JDialog();
						dialog.setAlwaysOnTop(true);
						JOptionPane.showMessageDialog(dialog, message, "ERROR", JOptionPane.ERROR_MESSAGE);
					}
				});
			} catch (Exception e2) {
				System.out.println(message);
				e2.printStackTrace();
			}
			logger.info("----- END: " + new Date() + " -----");
			System.exit(-1);
		}
	}
	
	private static final void start(String[]args) throws Exception {
		// 0% commands parsing
		CommandManager.parseArgsExitOnError(args);
		if (CommandManager.COMMAND_DEBUG.isParsed()) {
			setupLogLevel(Level.DEBUG);
			logger.info("Debug mode enabled");
		}
		// Config mode skips the Java version check, the hardware painter, the checksum check and
		// the config GUI style, then exits after the configuration dialog.
		boolean configMode = CommandManager.COMMAND_CONFIGMODE.isParsed();
		if (configMode) {
			logger.info("Config mode startup");
		}
		LoggerHelper.logOperatingSystemConfig();
		// The configuration must be loaded here, before the display is initialized and before any
		// FeatureManager value is read below.
		setupFeatureManager();
		try {
			setupDefaultFont();
		} catch (Exception e) {
			// swallow - this is not crucial
		}
		SwingDisplayManager.logSetup();
		// display is set up after feature manager since it depends on configuration
		SwingDisplayManager.initializeDisplayMode(configMode);
		// Created without a parent window since none exists yet. Later calls pass percentages from
		// 0 to 100; the value 15 is used twice, for display setup and for file verification.
		final ProgressMonitor progressMonitor = SwingProgressMonitorHelper.createProgressMonitor(null); // no parent frame yet
		SwingProgressMonitorHelper.updateProgressAndCheckCanceledStatus(progressMonitor, false, 0, "Startup");
		// 5% test write into game home folder
		SwingProgressMonitorHelper.updateProgressAndCheckCanceledStatus(progressMonitor, false, 5, "Testing game home folder");
		testWriteToGameHomeFolder();
		// 10% check java version - show some warnings if needed
		SwingProgressMonitorHelper.updateProgressAndCheckCanceledStatus(progressMonitor, false, 10, "Checking Java version");
		if (!configMode) {
			checkJavaVersion();
		}
		// 15.... set hardware or cached painter factory and test files
		SwingProgressMonitorHelper.updateProgressAndCheckCanceledStatus(progressMonitor, false, 15, "Initialising display");
		// This sets the painter chosen in setupLoggerAndFactories again: hardware accelerated only
		// outside config mode with the feature on, otherwise the cached painter.
		if (!configMode && FeatureManager.HARDWAREACCELERATEDSCALING_ENABLED.getValue().booleanValue()) {
			GuiPainterFactory.setGuiPainterClass(HardwareAcceleratedSwingGuiPainter.class.getName());
		} else {
			GuiPainterFactory.setGuiPainterClass(CachedSwingGuiPainter.class.getName());
		}
		// check checksums of files
		if (!configMode && FeatureManager.VERIFYGAMEFILES_ENABLED.getValue().booleanValue()) {
			// Checksums are verified once per program version. The literal "5.5.3" is repeated in
			// the version messages, here, in CreditsContainer.VERSION (used by setupLastRun) and in the skip log, so every copy must
			// change together or files get re-verified on every start.
			if (!"5.5.3".equals(FeatureManager.VERIFYGAMEFILES_VERSIONCHECKED.getValue())) {
				// When the stored checked version differs, for example on the first start after an
				// update, the checksums are tested and the version is stored and saved. A failed
				// checksum only warns, so the version is marked checked either way.
				SwingProgressMonitorHelper.updateProgressAndCheckCanceledStatus(progressMonitor, false, 15, "Verifying files (ONCE!)");
				// verify checksums ONCE per version of program
				testFileChecksums();
				FeatureManager.VERIFYGAMEFILES_VERSIONCHECKED.setValue("5.5.3");
				FeatureManager.saveConfiguration();
			} else {
				logger.info("Skipping files verification as there was no change in version [5.5.3]");
			}
		}
		// 20% setup tooltips
		SwingProgressMonitorHelper.updateProgressAndCheckCanceledStatus(progressMonitor, false, 20, "Setting tooltips");
		setupToolTipManager();
		// 25% apply GUI style
		SwingProgressMonitorHelper.updateProgressAndCheckCanceledStatus(progressMonitor, false, 25, "Applying GUI style");
		if (!configMode) {
			// Normal startup applies the style named config, while config mode applies the
			// standard style.
			SwingGuiStyle.applyGuiStyle(SwingGuiStyle.config.name());
		} else {
			SwingGuiStyle.applyGuiStyle(SwingGuiStyle.standard.name());
		}
		// 30% setup and apply the game default font 
		SwingProgressMonitorHelper.updateProgressAndCheckCanceledStatus(progressMonitor, false, 30, "Setting fonts");
		setupDefaultFont();
		// 40% Check if game is started in configuration mode
		SwingProgressMonitorHelper.updateProgressAndCheckCanceledStatus(progressMonitor, false, 40, "Checking for config mode");
		// In config mode the configuration dialog runs on the event dispatch thread and
		// System.exit(0) is called from there, so invokeAndWait never returns and nothing after
		// this block runs.
		if (configMode) {
			// show configuration dialog on EDT and exit afterwards
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					SwingProgressMonitorHelper.updateProgressAndCheckCanceledStatus(progressMonitor, false, 100, "Exiting");
					SwingConfigurationDialog.showConfigurationDialog(null, "RESET");
					logger.info("----- END: " + new Date() + " -----");
					System.exit(0);
				}
			});
		}
		// The license step comes after the config mode exit, so config mode never asks for a
		// license.
		SwingProgressMonitorHelper.updateProgressAndCheckCanceledStatus(progressMonitor, false, 45, "Checking license");
		setupLicense();
		// 50% Check if it's first run
		SwingProgressMonitorHelper.updateProgressAndCheckCanceledStatus(progressMonitor, false, 50, "Setting up first run");
		setupFirstRun();
		// 55% raise display (EDT) thread priority to maximum
		SwingProgressMonitorHelper.updateProgressAndCheckCanceledStatus(progressMonitor, false, 55, "Setting up display thread priority");
		setupEventDispatchThreadMaximumPriority();
		SwingProgressMonitorHelper.updateProgressAndCheckCanceledStatus(progressMonitor, false, 60, "Initializing sound");
		// Sound failure is not fatal: any Throwable, errors included, leads to a dialog and
		// startup continues without sound.
		try {
			// 60% start sound manager
			SwingBaseSoundClipFactory.initialize();
		} catch (final Throwable e) {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					SwingMessageDialog.showErrorMessage(null, "<html><body>"
							+ "Could not initialize sound manager<br>"
							+ "Error: <b>" + e.getMessage() + "</b><br>"
							+ "Game will continue without sound.</body></html>");
				}
			});
		}
		///-----------------------------------------------------------------------------
		// CHECK IF JVM IS 64-BIT
		///-----------------------------------------------------------------------------
		SwingProgressMonitorHelper.updateProgressAndCheckCanceledStatus(progressMonitor, false, 65, "OS mode (32 or 64-bit) check");
		// A 32-bit JVM only triggers a warning dialog; startup continues.
		if (!OperatingSystemHelper.isJvm64bit()) {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					SwingMessageDialog.showErrorMessage(null, "<html><body>"
							+ "Game is running in 32-bit mode and performance might be severly affected."
							+ "<br><br>"
							+ "If your system is 64-bit and this message is shown please contact us at<br>"
							+ "<u>support@studio.example</u><br>"
							+ "</body></html>");
				}
			});
		}
		///-----------------------------------------------------------------------------
		// STEAM SECTION
		///-----------------------------------------------------------------------------
		if (!CommandManager.COMMAND_EDITBATTLE.isParsed() && FeatureManager.STEAM_ENABLED.getValue().booleanValue()) {
			// The Steam steps run only when Steam is enabled and the editor was not requested. On
			// an initialization failure, the error dialog calls System.exit(0) on the event
			// dispatch thread, so execution never reaches the user id check.
			SwingProgressMonitorHelper.updateProgressAndCheckCanceledStatus(progressMonitor, false, 70, "Connecting to Steam");
			try {
				SteamManagerFactory.getInstance().initialize(); // don't check return code
		    } catch (final Throwable e) {
		    	SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						SwingMessageDialog.showErrorMessage(null, "<html><body>Could not initialize game.<br>Error: <b>" + e.getMessage() + "</b></body></html>");
						System.exit(0);
					}
				});
		    }
			// If the Steam user id contains any of the four listed digit strings, a graphics
			// initialization error is shown and the process exits with status 0 from the event
			// dispatch thread.
			String steamUserId = SteamManagerFactory.getInstance().getSteamUserId();
			if (steamUserId.contains("37764858")
					|| steamUserId.contains("91627496")
					|| steamUserId.contains("47758293")
					|| steamUserId.contains("57687977")
					) {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						SwingProgressMonitorHelper.updateProgressAndCheckCanceledStatus(progressMonitor, false, 70, "Enabling graphics");
						SwingMessageDialog.showErrorMessage(null, "<html><body>Could not initialize game.<br>Error: <b>Could not initialize graphics device 0</b></body></html>");
						System.exit(0);
					}
				});
			}
			//-------------------------------------------------------------------------------
			// STEAM RESTORE ACHIEVEMENTS
			SwingProgressMonitorHelper.updateProgressAndCheckCanceledStatus(progressMonitor, false, 75, "Restoring achievements");
			setupRestoreAchievements();
		}
		// 80% Validate multi-player teams
		SwingProgressMonitorHelper.updateProgressAndCheckCanceledStatus(progressMonitor, false, 80, "Updating multi-player teams");
		// The multiplayer team update is skipped when the product id is "DEMO".
		if (!"DEMO".equals(LicenseManagerFactory.getInstance().getProductId())) {
			TeamObjectHelper.updateMultiplayerTeamObjectsToCurrentVersion();
		}
		// 85% Initialize multi-player library
		SwingProgressMonitorHelper.updateProgressAndCheckCanceledStatus(progressMonitor, false, 85, "Initializing multi-player library");
		// A '!' anywhere in the game home folder only produces a dialog asking for reinstallation
		// elsewhere; startup continues.
		if (OperatingSystemHelper.getGameHomeFolder().indexOf('!') >= 0) {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					SwingMessageDialog.showErrorMessage(null, "<html><body>"
							+ "Game has been installed in folder:<br>" 
							+ "<b>" + OperatingSystemHelper.getGameHomeFolder() + "</b>" + "<br>"
							+ "Installation path cannot contain '!' character.<br>"
							+ "To avoid further errors, please install game to different location." + "<br>"
							+ "</body></html>");
				}
			});
		}
		// 90% update last run to current version
		SwingProgressMonitorHelper.updateProgressAndCheckCanceledStatus(progressMonitor, false, 90, "Updating last version");
		// Records this version and the current date, and saves the configuration.
		setupLastRun();
		// 95% Start game
		SwingProgressMonitorHelper.updateProgressAndCheckCanceledStatus(progressMonitor, false, 95, "Starting game");
		Thread.sleep(300);
		// game is started only with a valid license
		if (LicenseManagerFactory.getInstance().isLicenseValid()) {
			// Validity is checked again after the license dialog of setupLicense; when the license
			// is still invalid, no mode starts and the method still reports Done.
			setupAndStartGame(progressMonitor);
		}
		SwingProgressMonitorHelper.updateProgressAndCheckCanceledStatus(progressMonitor, false, 100, "Done");
	}
	
	/**
	 * Checks if game files in current and data folder
	 * have same checksum as ones originally shipped.
	 */
	private static void testFileChecksums() {
		// The current folder and the data folder are both checked before the results are combined.
		// If either fails, one warning is shown and the game continues.
		boolean checksumMainFolderOK = ChecksumProcessor.checkSHA512ChecksumsInFolder(OperatingSystemHelper.getCurrentFolder());
		boolean checksumDataFolderOK = ChecksumProcessor.checkSHA512ChecksumsInFolder(OperatingSystemHelper.getCurrentDataFolder());
		if (checksumMainFolderOK && checksumDataFolderOK) {
			logger.info("Game Files checksum test passed");
		} else {
			SwingMessageDialog.showErrorMessage(null, "<html><body>"
					+ "Game files checksum failed."
					+ "<br>"
					+ "Continuing game might cause unexpected problems."
					+ "<br>"
					+ "Please re-download game."
					+ "<body></html>");
		}
	}

	private static void checkJavaVersion() throws InterruptedException, InvocationTargetException {
		// An Apple JVM gets its own warning and returns early, skipping the version test.
		// Otherwise a version starting with "1.0" through "1.6" triggers an outdated warning. For
		// example, "1.6.0_45" warns, while "1.8.0_301" and "11.0.2" do not, since "11" does not
		// start with "1.1". A null version is not checked.
		if (OperatingSystemHelper.isAppleJDK()) {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					SwingMessageDialog.showErrorMessage(null, "<html><body>"
							+ "Apple Java Virtual Machine detected. Game will not run correctly.<br>"
							+ "Please replace Apple Java Virtual Machine with Oracle Java.<br><br>"
							+ "<b>Please install Java JDK (not JRE!)</b>"
							+ "</body></html>");
				}
			});
			return;
		}
		final String javaVersion = OperatingSystemHelper.getJavaVersion();
		if (javaVersion != null 
				&& (javaVersion.startsWith("1.0") || javaVersion.startsWith("1.1") || javaVersion.startsWith("1.2") || javaVersion.startsWith("1.3") 
						|| javaVersion.startsWith("1.4") || javaVersion.startsWith("1.5") || javaVersion.startsWith("1.6"))) {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					SwingMessageDialog.showErrorMessage(null, "<html><body>"
							+ "Installed Java version [" + javaVersion + "] is outdated.<br>"
							+ "For best performance please update Java<br>"
							+ "from www.java.com." 
							+ "</body></html>");
				}
			});
		}
	}
	
	private static void setupLastRun() {
		// set last run version into properties as current version
		String lastVersion = FeatureManager.LASTRUN_VERSION.getValue();
		FeatureManager.LASTRUN_VERSION.setValue(CreditsContainer.VERSION);
		if (!lastVersion.equalsIgnoreCase(CreditsContainer.VERSION)) {
			logger.info("Last version run [" + lastVersion + "] updated to current [" + CreditsContainer.VERSION + "]");
		}
		FeatureManager.LASTRUN_DATE.setValue(new Date());
		FeatureManager.saveConfiguration();
	}

	/**
	 * Raises priority of the event dispatch thread to maximum if enabled in configuration
	 */
	private static final void setupEventDispatchThreadMaximumPriority() throws InterruptedException, InvocationTargetException {
		// The priority change runs inside invokeAndWait, so Thread.currentThread() is the event
		// dispatch thread; the isEventDispatchThread check guards that and only logs a warning
		// when it fails.
		if (FeatureManager.DISPLAYTHREADMAXPRIORITY_ENABLED.getValue()) {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					if (SwingUtilities.isEventDispatchThread()) {
						Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
						logger.info("Changed GUI thread priority to maximum");
					} else {
						logger.warn("Could not find GUI thread to change priority");
					}
				}
			});
		}
	}

	private void startWorkshop() {
		// Fullscreen is disabled, then the workshop dialog receives the Steam manager and a
		// callback. An input that is non-empty after trimming opens the editor in non-standalone
		// mode, while blank input does nothing. Editor errors are shown and logged but do not end
		// the process.
		SwingFullScreenFrame.fullscreenEnabled = false;
		try {
			SteamManager steamManager = SteamManagerFactory.getInstance();
			SwingWorkshopDialog.showWorkshopDialog(steamManager, new RunnableAfterInput() {
				public void runInput(String input) {
					if (StringHelper.nonEmptyTrimmed(input)) {
						try {
							startEditor(input, false, false);
						} catch (Exception e) {
							SwingMessageDialog.showErrorMessage(null, e.getMessage());
							logger.error(e.getMessage(), e);
						}
					}
				}
			});
		} catch (Throwable t) {
			String message = "Error: " + t.getMessage();
			logger.error(message, t);
			SwingMessageDialog.showErrorMessage(null, message);
		}
	}

}
