package com.fenveno.steam.manager;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenveno.domain.achievement.ScholarAchievement;
import com.fenveno.domain.achievement.base.Achievement;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.utils.FileProcessor;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs on the Steam client stand-in (stubs/steam); with the real binding it needs a running Steam
 * client.
 */
public class SteamworksSteamManagerTest {

	private static final SteamworksSteamManager steamManager = new SteamworksSteamManager();

	@BeforeClass
	public static void setUp() throws Exception {
		System.setProperty("game.home", FileProcessor.createTempFolder().getAbsolutePath());
		FeatureManager.initialize("test.properties");
		FeatureManager.STEAM_ENABLED.setValue(true);
		steamManager.initialize();
	}

	@AfterClass
	public static void tearDown() {
		steamManager.shutdown();
	}

	@Test
	public void testUnlockAndLockAchievement() throws Exception {
		Achievement achievement = new ScholarAchievement();
		assertFalse(steamManager.isAchievementUnlocked(achievement));
		steamManager.setAchievement(achievement, true);
		assertTrue(steamManager.isAchievementUnlocked(achievement));
		steamManager.setAchievement(achievement, false);
		assertFalse(steamManager.isAchievementUnlocked(achievement));
	}
}
