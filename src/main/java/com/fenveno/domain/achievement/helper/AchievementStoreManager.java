/*
 * Stores the set of unlocked achievement types as one encrypted, semicolon-joined string in the
 * UNLOCKEDACHIEVEMENTS feature value. Reads decrypt that value into an array. Registering reads
 * the current set, appends the new type if it is absent, re-encrypts the list and saves the
 * configuration. Clearing sets the value to null. The available list keeps only unlocked types
 * that AchievementFactory still knows.
 */
package com.fenveno.domain.achievement.helper;

import com.fenveno.domain.achievement.base.factory.AchievementFactory;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.DataEncoder;
import com.fenveno.utils.StringHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AchievementStoreManager {
	private static final Logger logger = LoggerFactory.getLogger(AchievementStoreManager.class.getSimpleName());

	private static final char SEPARATOR = ';';
	
	public static final String[] getAvailableUnlockedAchievementTypes() {
		final List<String> unlockedAchievementTypesList = Arrays.asList(getUnlockedAchievementTypes());
		final List<String> allAvailableAchievementTypesList = Arrays.asList(AchievementFactory.getAchievementTypes());
		final List<String> availableAchievementTypesList = new ArrayList<String>();
		// The list is copied into an ArrayList because retainAll on the fixed-size Arrays.asList
		// view would throw if it had to remove anything.
		availableAchievementTypesList.addAll(allAvailableAchievementTypesList);
		// The result keeps the factory's order and drops stored types the factory no longer lists:
		// factory [A, B, C] with unlocked [C, X, A] gives [A, C].
		availableAchievementTypesList.retainAll(unlockedAchievementTypesList);
		return availableAchievementTypesList.toArray(StringHelper.STRINGS_EMPTYARRAY);
	}
	
	public static final String[] getUnlockedAchievementTypes() {
		final String encryptedUnlockedAchievementsHexString = FeatureManager.UNLOCKEDACHIEVEMENTS.getValue();
		final String[] unlockedAchievements = DataEncoder.decryptStringArray(encryptedUnlockedAchievementsHexString, SEPARATOR);		
		return unlockedAchievements;
	}

	public static final void registerUnlockedAchievement(final String achievementType) {
		final String[] unlockedAchievementTypes = getUnlockedAchievementTypes();
		List<String> unlockedAchievementTypesList = new ArrayList<String>(Arrays.asList(unlockedAchievementTypes));
		// A type that is already stored returns early, so nothing is written or saved and the list
		// never holds duplicates.
		if (unlockedAchievementTypesList.contains(achievementType)) {
			return ;
		}
		unlockedAchievementTypesList.add(achievementType);

		final String encryptedUnlockedAchievementTypesHexString = DataEncoder.encryptStringArray(unlockedAchievementTypesList.toArray(StringHelper.STRINGS_EMPTYARRAY), SEPARATOR);

		// The value must be set before saveConfiguration so the save includes it.
		FeatureManager.UNLOCKEDACHIEVEMENTS.setValue(encryptedUnlockedAchievementTypesHexString);
		FeatureManager.saveConfiguration();
		logger.debug("Stored unlocked achievement [" + achievementType + "]");
	}
	
	public static final void clearUnlockedAchievements() {
		FeatureManager.UNLOCKEDACHIEVEMENTS.setValue(null);
		FeatureManager.saveConfiguration();
	}
		
}
