/*
 * Static helpers for estimating a rotated footprint, snapping sizes up to a geometric ladder,
 * snapping angles to a configured number of directions and taking the signed difference of two
 * angles. The size ladder lives in a static array that normalizeSize rebuilds larger when a size
 * exceeds it. The step ratio is read from FeatureManager whenever the ladder is built, and the
 * direction count on each angle normalization.
 */
package com.fenveno.domain.geometry.helper;

import static org.apache.commons.math3.util.FastMath.PI;
import static org.apache.commons.math3.util.FastMath.abs;
import static org.apache.commons.math3.util.FastMath.round;
import static org.apache.commons.math3.util.FastMath.signum;
import static org.apache.commons.math3.util.FastMath.sin;

import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.utils.ArrayHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Geometric properties calculation helper
 * 
 */
public class GeometryHelper {

	private static int normalizedSizes[] = populateNormalizedSizes(10);

	public static final double calculateWidth(double originalWidth, double rotationRadians) {
		// The factor peaks at 45 degrees where sin(2θ) is 1 and is 1 at multiples of 90 degrees;
		// e.g. width 10 at PI/4 gives 14.5.
		return originalWidth * (1 + 0.45 * abs(sin(2 * rotationRadians)));
	}

	public static final double calculateHeight(double originalHeight, double rotationRadians) {
		return originalHeight * (1 + 0.45 * abs(sin(2 * rotationRadians)));
	}

	// sizes grow geometrically by RESIZE_STEP_RATIO, truncated to integers, duplicates skipped
	private static int[] populateNormalizedSizes(int toSize) {
		List<Integer> normalizedSizesList = new ArrayList<>();
		double currentSizeDouble = 1;
		int currentSizeInteger = 1;
		int lastAddedSize = 0;
		do {
			currentSizeInteger = (int) currentSizeDouble;
			if (currentSizeInteger != lastAddedSize) {
				normalizedSizesList.add(currentSizeInteger);
				lastAddedSize = currentSizeInteger;
			}
			currentSizeDouble *= FeatureManager.RESIZE_STEP_RATIO.getValue().doubleValue();
		} while (currentSizeInteger <= toSize);
		return ArrayHelper.toIntArray(normalizedSizesList);
	}

	/**
	 * Rounds the absolute size up to the nearest normalized size, keeping the sign
	 */
	public static int normalizeSize(int originalSize) {
		int signum = (int) signum(originalSize);
		originalSize = signum * originalSize;
		// A missing size yields the insertion point, i.e. the next larger entry; with the ladder
		// [1,2,3,5,7,11], 4 becomes 5, -4 becomes -5 and 0 stays 0 because signum is 0.
		int sizeIndex = Arrays.binarySearch(normalizedSizes, originalSize);
		if (sizeIndex < 0) {
			sizeIndex = -sizeIndex - 1;
		}
		if (sizeIndex >= normalizedSizes.length) {
			// The rebuilt ladder ends above 2*originalSize, so the recursive call finds an entry.
			normalizedSizes = populateNormalizedSizes(2 * originalSize);
			return signum * normalizeSize(originalSize);
		}
		return signum * normalizedSizes[sizeIndex];
	}

	public static final double normalizeRotationRadians(double rotationRadians) {
		while (rotationRadians >= 2 * PI) {
			rotationRadians -= 2 * PI;
		}
		while (rotationRadians < 0) {
			rotationRadians += 2 * PI;
		}
		int rotationDirectionsNumber = FeatureManager.ROTATION_DIRECTIONS_NUMBER.getValue().intValue();
		// Snaps to the nearest of N evenly spaced directions; the second wrap catches rounding up
		// to 2PI, e.g. with N=8, 6.2 rad gives round(7.89)=8, i.e. 2PI, which becomes 0.
		rotationRadians = round(rotationDirectionsNumber * rotationRadians / (2 * PI))
				* (2 * PI / rotationDirectionsNumber);
		while (rotationRadians >= 2 * PI) {
			rotationRadians -= 2 * PI;
		}
		return rotationRadians;
	}

	/**
	 * 
	 * @param startRadians
	 * @param endRadians
	 * @return in [-PI;PI] range - difference between two angles
	 */
	public static final double getRadiansDifference(double startRadians, double endRadians) {
		// Wrapping into [-PI, PI] yields the shorter turn: start 6.11 (350 degrees) and end 0.175
		// (10 degrees) give -5.93, then 0.35, i.e. +20 degrees; exactly PI or -PI are left
		// unchanged.
		double radiansDifference = endRadians - startRadians;
		while (radiansDifference > PI) {
			radiansDifference -= 2 * PI;
		}
		while (radiansDifference < -PI) {
			radiansDifference += 2 * PI;
		}
		return radiansDifference;
	}

}
