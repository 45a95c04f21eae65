/*
 * Creates achievement objects by reflection from a simple class name resolved inside the fixed
 * achievement package, and lists the class names found in that package. The list is copied into a
 * static set once, when the class is initialised, so getAchievementTypes already runs during class
 * loading.
 */
package com.fenveno.domain.achievement.base.factory;

import com.fenveno.domain.achievement.base.Achievement;
import com.fenveno.exception.CannotCreateAchievementException;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.Condition;
import com.fenveno.utils.factory.base.ResourceFactory;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AchievementFactory extends ResourceFactory {


	private static final String PACKAGE_NAME = "com.fenveno.domain.achievement";
	private static final Set<String> achievementTypes = new HashSet<>();

	static {
		achievementTypes.addAll(Arrays.asList(getAchievementTypes()));
	}


	/**
	 * Any reflective failure is wrapped in CannotCreateAchievementException with the requested
	 * type. This covers an unknown class, no public no-argument constructor, a constructor that
	 * throws, or a class that is not an Achievement.
	 */
	public static final Achievement createAchievement(String achievementType) {
		String className = PACKAGE_NAME + "." + achievementType;

		try {
			Achievement achievement = (Achievement)Class.forName(className).getConstructor().newInstance();
			return achievement;
		} catch (Exception e) {
			throw new CannotCreateAchievementException(achievementType, e);
		}
	}


	public static final String[] getAchievementTypes() {
		String attributes[] = getResources("class", PACKAGE_NAME);

		// nested class names (containing "$") are filtered out
		attributes = ArrayHelper.filterByCondition(attributes, new Condition<String>() {
			@Override
			public boolean is(String object) {
				return (object.indexOf("$") >= 0);
			}

		}, true);

		return attributes;
	}
}
