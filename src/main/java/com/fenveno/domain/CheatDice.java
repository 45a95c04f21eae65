/*
 * Rolls the same dice as its parent. When the luck factor is not zero, each die comes from a
 * skewed distribution instead of a uniform one. throwDice turns the size of the luck factor into a
 * skew and bias pair and samples each die through nextSkewedBoundedDouble. For negative luck it
 * mirrors the sample, then clamps each die to 1..sides and adds the bonus. A zero luck factor
 * falls back to a uniform roll.
 */
package com.fenveno.domain;

import com.fenveno.utils.RandomHelper;

import java.util.Random;

import org.apache.commons.math3.util.FastMath;

public class CheatDice extends Dice {
	
	private static final long serialVersionUID = 1L;
	private static final Random random = RandomHelper.createRandom();
	
	
	private final int _luckFactor;
	
	
	public CheatDice(int multiplier, int sides, int bonus, int luckFactor) {
		super(multiplier, sides, bonus);
		// Accepted range is -3..3; the sign picks the direction of the skew and the size picks its
		// strength.
		if (FastMath.abs(luckFactor) > 3) {
			throw new IllegalArgumentException("Luck Factor ["+luckFactor+"] allowed values are: -3,-2,-1, 0, 1, 2, 3");	
		}
		_luckFactor = luckFactor;
	}
	
	/**
	 * @return the luckFactor
	 */
	public int getLuckFactor() {
		return _luckFactor;
	}

	@Override
	public int throwDice() {
		double skew,bias;
		if (FastMath.abs(_luckFactor) == 1) {
			skew = 0.60;
			bias = 0.90;
		} else if (FastMath.abs(_luckFactor) == 2) {
			skew = 0.75;
			bias = 1.10;
		} else if (FastMath.abs(_luckFactor) == 3) {
			skew = 0.90;
			bias = 1.30;
		} else {
			skew = 0;
			bias = 0;
		}
		
		int result = 0;
		// The sides > 0 test means a zero-sided die rolls nothing and only the bonus is returned,
		// as in Dice.
		for (int i = 0; i < getMultiplier() && getSides() > 0; i++) {
			int throwResult;
			// Negative luck mirrors the high-leaning sample. With 6 sides, a draw of 6 becomes 6 +
			// 1 - 6 = 1.
			if (_luckFactor > 0) {
				/* Skewed distribution (towards higher number) */
				throwResult = (int)nextSkewedBoundedDouble(1,getSides()+0.5, skew, bias);	
			} else if (_luckFactor < 0) {
				/* Skewed distribution (towards lower number) */
				throwResult = getSides()+ 1 - (int)nextSkewedBoundedDouble(1,getSides()+0.5, skew, bias);
			} else {
				/* Flat distribution */
				throwResult = random.nextInt(getSides()) + 1;
			}
			// The sample already lies strictly between 1 and sides + 0.5, so truncation gives
			// 1..sides; the clamp keeps that range in any case.
			result += ensureRange(throwResult, 1, getSides());
		}
		result += getBonus();
		return result;
	}
	
	
	/**
	 * Returns a random value between min and max, skewed towards max by the given skew and bias.
	 * @param min
	 * @param max
	 * @param skew
	 * @param bias
	 * @return
	 */
	public static double nextSkewedBoundedDouble(double min, double max, double skew, double bias) {
		double range = max - min;
	    double mid = min + range / 2.0;
	    double unitGaussian = random.nextGaussian();
	    double biasFactor = FastMath.exp(bias);
	    // The fraction biasFactor / (biasFactor + exp(-g/skew)) lies strictly between 0 and 1, so
	    // the result stays strictly between min and max. Example: min 1, max 6.5, bias 0.9, g 0
	    // gives 2.46 / 3.46 ≈ 0.711, so 3.75 + 5.5 × 0.211 ≈ 4.91, which truncates to 4.
	    double retval = mid + (range * (biasFactor / (biasFactor + FastMath.exp(-unitGaussian/skew)) - 0.5));
	    return retval;
	}
	
	
	final int ensureRange(int value, int min, int max) {
		return FastMath.min(FastMath.max(value, min), max);
	}
}
