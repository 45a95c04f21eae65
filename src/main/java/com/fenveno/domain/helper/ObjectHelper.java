package com.fenveno.domain.helper;

import com.fenveno.utils.RandomHelper;

import java.util.Collection;
import java.util.Map;
import java.util.Random;

/**
 * Various object utility methods
 */
public class ObjectHelper {
	
	/** Random number generator for object helper */
	static final Random random = RandomHelper.createRandom();
	
	/**
	 * Selects random object by weight
	 * 
	 * @param <T> Object type
	 * @param map Map containing object instances with their respective weights
	 * @return Randomly selected object
	 */
	public static final <T> T selectRandomObjectByWeight(Map<T, Double> map) {
		// An empty map returns null rather than throwing, so callers must handle null.
		if (map.size() == 0) {
			return null;
		}
		double totalWeights = 0;
		for (Map.Entry<T, Double> pair: map.entrySet()) {
			totalWeights += pair.getValue();
		}
		// The threshold falls in [0, total), and each entry claims a slice as large as its weight,
		// in map iteration order. Example: weights 1 and 3 with threshold 2.5 give 2.5-1=1.5, then
		// 1.5-3=-1.5, so the second entry is picked.
		double weightThreshold = random.nextDouble() * totalWeights;
		for (Map.Entry<T, Double> pair: map.entrySet()) {
			weightThreshold -= pair.getValue();
			if (weightThreshold <= 0) {
				return pair.getKey();
			}
		}
		// Rounding may leave a small remainder; fall back to a uniform pick among the keys
		return selectRandomObject(map.keySet());
	}
	
	/**
	 * Selects random object from an array
	 * 
	 * @param <T> Object type
	 * @param objects Objects to select from 
	 * @return Randomly selected object
	 */
	public static <T> T selectRandomObject(T[] objects) {
		if (objects.length == 0) {
			return null;
		}
		return objects[random.nextInt(objects.length)];
	}

	/**
	 * Selects random object from a collection
	 * 
	 * @param <T> Object type
	 * @param objects Objects to select from 
	 * @return Randomly selected object
	 */
	@SuppressWarnings("unchecked")
	public static <T> T selectRandomObject(Collection<T> objects) {
		// toArray yields Object[], so the cast is unchecked. An empty collection returns null.
		return (T) selectRandomObject(objects.toArray());
	}
	
}
