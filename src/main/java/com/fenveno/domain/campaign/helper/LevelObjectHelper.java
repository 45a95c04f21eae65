/*
 * Static helpers for campaign map levels: they extract visible locations and their coordinates,
 * test whether a new location is too close to existing ones, check AI experience point strings and
 * sort levels by name.
 */
package com.fenveno.domain.campaign.helper;

import com.fenveno.domain.campaign.LevelObject;
import com.fenveno.domain.campaign.LocationObject;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.graphic.resources.LocationIconResources;
import com.fenveno.utils.StringHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.apache.commons.math3.util.FastMath;

public class LevelObjectHelper {

	public static final int LOCATION_BORDER_THICKNESS = 99;

	/**
	 * This is 1.5 times the larger icon side, truncated, so a 64 by 48 icon would give 96.
	 */
	public static final int LOCATIONS_MIN_DISTANCE =
		(int) (1.5 * FastMath.max(LocationIconResources.LOCATION_ICON_DIMENSION.height, LocationIconResources.LOCATION_ICON_DIMENSION.width));

	public static final Coordinates[] asPositionCoordinates(LocationObject[] locationObjects) {
		Coordinates[] locationCoordinates = new Coordinates[locationObjects.length];
		for (int i = 0; i < locationObjects.length; i++) {
			locationCoordinates[i] = locationObjects[i].getPositionCoordinates();
		}
		return locationCoordinates;
	}

	/**
	 * Levels without a location or of type "hidden" are skipped, so the result may be shorter than
	 * the input.
	 */
	public static final LocationObject[] asLocationObjects(LevelObject[] levelObjects) {
		List<LocationObject> locationObjectsList = new ArrayList<>(levelObjects.length);
		for (LevelObject levelObject : levelObjects) {
			if (levelObject.hasLocation() && !"hidden".equals(levelObject.getType())) {
				locationObjectsList.add(levelObject.getLocation());
			}
		}
		return locationObjectsList.toArray(LocationObject.LOCATIONOBJECTS_EMPTYARRAY);
	}

	/**
	 * Returns true as soon as one existing location is closer than the minimum distance, measured
	 * either as Manhattan or straight-line distance. An empty array gives false.
	 */
	public static final boolean isLocationOverlapping(Coordinates locationCoordinates,
			LocationObject[] existingLocationObjects) {
		for (LocationObject existingLocationObject : existingLocationObjects) {
			Coordinates existingLocationCoordinates = existingLocationObject.getPositionCoordinates();
			if (locationCoordinates.manhattanDistance2DTo(existingLocationCoordinates) < LOCATIONS_MIN_DISTANCE ||
				locationCoordinates.distance2DTo(existingLocationCoordinates) < LOCATIONS_MIN_DISTANCE) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Accepts a non-negative integer string once every asterisk is removed. "*100" passes, while
	 * "***", "-5", text and values beyond int range fail.
	 */
	public static final boolean validateAIExperiencePoints(String aiExperiencePoints) {
		if (!StringHelper.nonEmptyTrimmed(aiExperiencePoints)) {
			return false;
		}
		if (aiExperiencePoints.replace("*", "").length() == 0) {
			return false;
		}
		try {
			int result = Integer.parseInt(aiExperiencePoints.replace("*", ""));
			if (result < 0) {
				return false;
			}
		} catch (NumberFormatException exception) {
			return false;
		}
		return true;
	}

	/**
	 * Sorts in place by String.compareTo, so the order is case-sensitive and uppercase names come
	 * before lowercase ones.
	 */
	public static final void sortByName(LevelObject[] levels) {
		Comparator<LevelObject> nameComparator = new Comparator<LevelObject>() {
			@Override
			public int compare(LevelObject objectA, LevelObject objectB) {
				return objectA.getName().compareTo(objectB.getName());
			}
		};
		Arrays.sort(levels, nameComparator);
	}
}
