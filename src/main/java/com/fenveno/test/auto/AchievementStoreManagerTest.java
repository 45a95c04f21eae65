/*
 * Checks that AchievementStoreManager records every registered achievement type, including unknown
 * strings. The "available" query is expected to return only the Scholar and Modder types, not the
 * two dummy names. Before any test runs, FeatureManager is loaded from test.properties and the
 * system services class is set to the Swing implementation.
 */
package com.fenveno.test.auto;

import com.fenveno.domain.achievement.ModderAchievement;
import com.fenveno.domain.achievement.ScholarAchievement;
import com.fenveno.domain.achievement.helper.AchievementStoreManager;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;

import java.util.Arrays;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class AchievementStoreManagerTest {
    
    
    @BeforeClass
    public final static void setUpBeforeClass() throws Exception {
        // FeatureManager is initialized only if that has not already happened, so a JVM running
        // several test classes keeps its first initialization.
        if (!FeatureManager.isInitialized()) FeatureManager.initialize("test.properties");
        SystemServicesFactory.setSystemServicesClass(SwingSystemServices.class.getName());
    }

    
    
    @Test
    public void testGetAvailableUnlockedAchievements() throws Exception {
        // Clearing the stored unlocked-achievement value first means the results below reflect
        // only the four registrations made in this test.
        FeatureManager.UNLOCKEDACHIEVEMENTS.setValue(null);
        String[] testUnlockedAchievements = {ScholarAchievement.TYPE, 
                                             ModderAchievement.TYPE,
                                             "DummyAchievementA",
                                             "DummyAchievementB"};
        String[] testAvailableUnlockedAchievements = {ScholarAchievement.TYPE, 
                                                      ModderAchievement.TYPE};
        
        // test initial save
        for (String achievementType : testUnlockedAchievements) AchievementStoreManager.registerUnlockedAchievement(achievementType);
        String[] unlockedAchievements = AchievementStoreManager.getUnlockedAchievementTypes();
        // This list is expected to drop "DummyAchievementA" and "DummyAchievementB" and keep the
        // two real achievement types.
        String[] availableUnlockedAchievements = AchievementStoreManager.getAvailableUnlockedAchievementTypes();
        
        // check if the returned values are the same
        Arrays.sort(testAvailableUnlockedAchievements);
        // Both arrays are sorted because assertArrayEquals compares by position, and the order the
        // manager returns is not part of what is checked.
        Arrays.sort(availableUnlockedAchievements);
        Assert.assertArrayEquals(testAvailableUnlockedAchievements, availableUnlockedAchievements);
        
        // check if all are equal counting also with the unknown
        Arrays.sort(testUnlockedAchievements);
        Arrays.sort(unlockedAchievements);
        // Unlike the available list, the unlocked list must hold all four registered strings,
        // unknown ones included.
        Assert.assertArrayEquals(testUnlockedAchievements, unlockedAchievements);
    }

}
