/*
 * Creates Random instances that share one fixed seed when the random.seed system property is set,
 * so runs repeat; otherwise each keeps its default seed.
 */
package com.fenveno.utils;

import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;

import java.util.Random;

public class RandomHelper {

	private static final Logger logger = LoggerFactory.getLogger(RandomHelper.class.getSimpleName());
	
	private static Long seed;
	
	static {
		final String seedParam = System.getProperty("random.seed");
		if(StringHelper.nonEmptyTrimmed(seedParam)) {
			// A non-numeric value makes parseLong throw while the class initializes.
			seed = Long.parseLong(seedParam);
			logger.debug("Random seed set to " + seed);
		} else {
			seed = null;
		}
	}
	
	public static final Random createRandom() {
		Random random = new Random();
		if(seed != null) {
			random.setSeed(seed);
		}
		return random;
	}
}
