/*
 * Drives SteamworksSteamManager through the SteamAPI binding. setUp points game.home at a new temp
 * folder, initializes features with Steam enabled, and selects the factory classes. It then
 * initializes one shared static manager and starts a daemon thread that runs SteamAPI callbacks
 * every 50 ms until tearDown clears its flag. Several tests shut the manager down and initialize
 * it again to check what a restart keeps, so each test leaves it initialized for the next.
 */
package com.fenveno.steam.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenveno.domain.WorkshopItem;
import com.fenveno.domain.achievement.ModderAchievement;
import com.fenveno.domain.achievement.base.Achievement;
import com.fenveno.domain.achievement.base.factory.AchievementFactory;
import com.fenveno.domain.achievement.helper.AchievementStoreManager;
import com.fenveno.domain.helper.WorkshopItemProcessor;
import com.fenveno.exception.CannotUpdateWorkshopItemException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.steam.factory.SteamManagerFactory;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.FileProcessor;
import com.codedisaster.steamworks.SteamAPI;

import java.util.Arrays;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs on the Steam client stand-in (stubs/steam); with the real binding it needs a running Steam
 * client.
 */
public class SteamworksSteamManagerTest {

	/**
	 * A single instance is shared by all tests, and their order is not fixed, so no test may leave
	 * it shut down.
	 */
	private static final SteamworksSteamManager steamManager = new SteamworksSteamManager();

	/**
	 * Volatile so the pump thread sees tearDown's write of false.
	 */
	private static volatile boolean pumping = true;

	@BeforeClass
	public static void setUp() throws Exception {
		System.setProperty("game.home", FileProcessor.createTempFolder().getAbsolutePath());
		FeatureManager.initialize("test.properties");
		FeatureManager.STEAM_ENABLED.setValue(true);
		// Both factory classes are set before initialize below.
		SystemServicesFactory.setSystemServicesClass(SwingSystemServices.class.getName());
		SteamManagerFactory.setSteamManagerClass(SteamworksSteamManager.class.getName());
		steamManager.initialize();
		// the manager pumps the callbacks every 5 s; pumping more often keeps the workshop waits short
		Thread pump = new Thread(() -> {
			while (pumping) {
				SteamAPI.runCallbacks();
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
					// An interrupt ends the pump.
					return;
				}
			}
		});
		// As a daemon, the pump does not keep the JVM alive after the tests.
		pump.setDaemon(true);
		pump.start();
	}

	@AfterClass
	public static void tearDown() {
		pumping = false;
		steamManager.shutdown();
	}

	@Test
	public void testEveryAchievementTypeUnlocksAndLocks() throws Exception {
		// Each type is unlocked and locked again, and the type name goes into the assert message
		// so a failure names it.
		for (String achievementType : AchievementFactory.getAchievementTypes()) {
			Achievement achievement = AchievementFactory.createAchievement(achievementType);
			steamManager.setAchievement(achievement, true);
			assertTrue(achievementType, steamManager.isAchievementUnlocked(achievement));
			steamManager.setAchievement(achievement, false);
			assertFalse(achievementType, steamManager.isAchievementUnlocked(achievement));
		}
	}

	@Test
	public void testUnlockedAchievementIsKeptOnNextStart() throws Exception {
		Achievement achievement = new ModderAchievement();
		steamManager.setAchievement(achievement, true);
		steamManager.shutdown();
		steamManager.initialize();
		assertTrue(steamManager.isAchievementUnlocked(achievement));
	}

	@Test
	public void testGameUnlockIsStoredLocallyAndPushedToSteam() throws Exception {
		// The local unlocked list is cleared first, so the contains check at the end can only pass
		// because of this unlock.
		FeatureManager.UNLOCKEDACHIEVEMENTS.setValue(null);
		Achievement achievement = new ModderAchievement();
		steamManager.unlockAchievementQuietlyAndCheckProductVersion(ModderAchievement.TYPE);
		// Waits at most 100 × 50 ms = 5 s for the unlock to reach Steam.
		for (int i = 0; i < 100 && !steamManager.isAchievementUnlocked(achievement); i++) {
			Thread.sleep(50);
		}
		assertTrue(steamManager.isAchievementUnlocked(achievement));
		assertTrue(Arrays.asList(AchievementStoreManager.getAvailableUnlockedAchievementTypes()).contains(ModderAchievement.TYPE));
	}

	@Test
	public void testCreatedItemIsListedOnNextStartAndUploads() throws Exception {
		WorkshopItem createdItem = steamManager.createWorkshopItem(true);
		Long fileId = WorkshopItemProcessor.toSteamFileId(createdItem.getHandler());
		assertEquals(steamManager.getSteamUserId(), createdItem.getOwnerUserId());

		// the next start lists the subscribed item with its uploaded content
		steamManager.shutdown();
		steamManager.initialize();
		WorkshopItem installedItem = null;
		// If several items match, the last one wins; if none matches, installedItem stays null and
		// the title assert throws NullPointerException.
		for (WorkshopItem workshopItem : steamManager.getInstalledWorkshopItems()) {
			if (fileId.equals(WorkshopItemProcessor.toSteamFileId(workshopItem.getHandler()))) {
				installedItem = workshopItem;
			}
		}
		assertEquals(createdItem.getTitle(), installedItem.getTitle());
		assertTrue(FileProcessor.exists(installedItem.getPreviewImagePath()));

		// Updating an item owned by the current user must not throw.
		steamManager.updateWorkshopItem(installedItem, false, false, "UPDATED BY TEST");
	}

	@Test(expected = CannotUpdateWorkshopItemException.class)
	public void testUploadOfAnotherUsersItemFails() throws Exception {
		WorkshopItem workshopItem = new WorkshopItem();
		workshopItem.setHandler(1L);
		workshopItem.setContentFolder(FileProcessor.createTempFolder().getAbsolutePath());
		// The files name "ANOTHER_USER" as owner, which differs from the current Steam user, so
		// the update below must throw.
		WorkshopItemProcessor.createNewWorkshopItemFiles(workshopItem, "ANOTHER_USER");
		steamManager.updateWorkshopItem(workshopItem, false, false, "UPDATED BY TEST");
	}
}
