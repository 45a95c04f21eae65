/*
 * Describes a roll of multiplier dice with a given number of sides plus a flat bonus, fixed once
 * built. Instances come from the constructors or from parseDice, which reads "2d6+1" style text or
 * a bare number. addBonus, addMultiplier and sides return new instances, and createCheatDice
 * passes the same three values to CheatDice. Rolls, averages, bounds and both string forms derive
 * from those fields. The static checkSuccess and checkFailure give probability tests using a
 * shared Random.
 */
package com.fenveno.domain;

import com.fenveno.exception.DiceFormatException;
import com.fenveno.utils.RandomHelper;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class Dice implements Serializable {

	private static final long	serialVersionUID	= -8571830804697424354L;

	private static final Random	random				= RandomHelper.createRandom();

	private final int			_sides;
	private final int			_multiplier;
	private final int			_bonus;
	
	

	/**
	 * 
	 * @param successRate
	 * @return true with the given <code>successRate</code> probability
	 */
	public static final boolean checkSuccess(double successRate) {
		// Rates of 1 or more always succeed and rates of 0 or less always fail, neither using a
		// random number. A NaN rate fails both tests and returns false. Otherwise a draw in [0,1)
		// below the rate succeeds.
		return checkSuccess(successRate, random);
	}

	public static final boolean checkSuccess(double successRate, Random random) {
		if (successRate >= 1) {
			return true;
		} else if (successRate > 0) {
			double result = random.nextDouble();
			return result < successRate;
		} else {
			return false;
		}
	}

	/**
	 * 
	 * @param failureRate
	 * @return true with the given <code>failureRate</code> probability
	 */
	public static final boolean checkFailure(double failureRate) {
		return checkFailure(failureRate, random);
	}

	public static final boolean checkFailure(double failureRate, Random random) {
		// Runs a success test at the opposite rate. For a failure rate of 0.25 the success rate is
		// 0.75, so failure means a draw of 0.75 or more, a 25% chance. A rate of 1 always fails.
		return !checkSuccess(1-failureRate, random);
	}

	/**
	 * The cheat dice keep the same values, but equals compares classes, so they never equal a
	 * plain Dice.
	 */
	public Dice createCheatDice(int luckFactor) {
		return new CheatDice(_multiplier, _sides, _bonus, luckFactor);
	}
	public Dice(int multiplier, int sides, int bonus) {
		// Zero sides are allowed here: such dice roll nothing, and only the bonus counts, as
		// toString shows.
		if (sides < 0) {
			throw new IllegalArgumentException("Sides [" + sides + "] cannot be less than zero");
		}
		if (multiplier < 0) {
			throw new IllegalArgumentException("Multiplier [" + multiplier + "] cannot be less than zero");
		}
		this._sides = sides;		
		this._bonus = bonus;
		this._multiplier  = multiplier;
	}
	public Dice(int multiplier, int sides) {
		this(multiplier,sides,0);
	}
	/**
	 * @return the sides
	 */
	public int getSides() {
		return _sides;
	}

	public int throwDice() {
		int result = 0;
		// Each die adds a uniform 1..sides, so 2d6+1 yields 3..13.
		for (int i = 0; i < _multiplier && _sides > 0; i++) {
			result += random.nextInt(_sides) + 1;
		}
		result+=_bonus;
		return result;
	}

	@Override
	public String toString() {
		StringBuilder bonusString = new StringBuilder();
		if (_bonus > 0) {
			// With no dice to roll the bonus prints without '+'. Dice(0,0,3) gives "3",
			// Dice(2,6,3) gives "2d6+3" and a negative bonus keeps its own sign, as in "2d6-1".
			if (_multiplier*_sides != 0) {
				bonusString.append("+" + _bonus);
			} else {
				bonusString.append(_bonus);
			}
		} else if (_bonus < 0) {
			bonusString.append(_bonus);
		}
		if (_multiplier*_sides == 0) {
			if (_bonus != 0 ) {
				return bonusString.toString();
			} else {
				return "0";
			}
		} else {
			// One-sided dice always roll 1 each, so the value is fixed: Dice(3,1,2) prints "5".
			if (_sides == 1) {
				return "" +(_multiplier + _bonus);
			} else {
				return _multiplier + "d" + _sides + bonusString.toString();
			}
		}
	}

	/**
	 * @return the average
	 */
	public double getAverage() {
		// One die averages (sides + 1) / 2, and the double cast keeps halves. For 1d6 that is 3.5,
		// and for 2d6+1 it is 2 × 7 / 2 + 1 = 8.0.
		return ((double)_multiplier * (_sides + 1) / 2) + _bonus;
	}

	/**
	 * @return the dice of NUMBER d NUMBER(bonus)
	 */
	public static final Dice parseDice(String dice) throws IllegalArgumentException {
		// The text must match in full. "2d6+1" splits on 'd' into "2" and "6+1", then on the sign;
		// a minus is put back so "3d4-2" gives bonus -2. Failures such as numbers that overflow
		// are rethrown as DiceFormatException with the cause. Null input throws from matches.
		if (dice.matches("^(\\d+)d(\\d+)([\\+|\\-]\\d+)?$")) {
			try {
				String[] s1 = dice.split("d");
				String multiplierString = s1[0];
				String sidesString,bonusString;
				if (s1[1].indexOf('+')>=0) {
					String[] s2 = s1[1].split("\\+");
					sidesString = s2[0];
					bonusString = s2[1];
				} else if (s1[1].indexOf('-')>=0) {
					String[] s2 = s1[1].split("-");
					sidesString = s2[0];
					bonusString = "-"+s2[1];	
				} else {
					sidesString = s1[1];
					bonusString = "0";
				}
				int diceMultiplier = Integer.parseInt(multiplierString);
				int diceSides = Integer.parseInt(sidesString);
				int diceBonus = Integer.parseInt(bonusString);
				return new Dice(diceMultiplier,diceSides,diceBonus);
			} catch (Exception e) {
				throw new DiceFormatException("Cannot parse ["+dice+"]", e);
			}
		} else if (dice.matches("^(\\d+)(\\d)?")) {
			int diceBonus = Integer.parseInt(dice);
			return new Dice(0, 0, diceBonus);
		} else {
			// Anything else, such as "d6" or "2d6+", is rejected.
			throw new DiceFormatException("Cannot parse ["+dice+"]. The YdX[+/-Z] (X,Y,Z - numbers) format is required");	
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Uses the same three fields as equals, keeping equal dice at equal hash codes.
		result = prime * result + _bonus;
		result = prime * result + _multiplier;
		result = prime * result + _sides;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Dice other = (Dice) obj;
		if (_bonus != other._bonus)
			return false;
		if (_multiplier != other._multiplier)
			return false;
		if (_sides != other._sides)
			return false;
		return true;
	}

	/**
	 * @return the multiplier
	 */
	public int getMultiplier() {
		return _multiplier;
	}

	/**
	 * @return the bonus
	 */
	public int getBonus() {
		return _bonus;
	}

	public String toMinMaxString() {
		int min = getMinimum();
		int max = getMaximum();
		if (min == max) {
			return ""+min;
		}
		// 3d1 gives "3", while 2d6+1 gives "3-13".
		return min + "-" + max;
	}
	
	public int getMinimum() {
		return _multiplier + _bonus;
	}

	public int getMaximum() {
		return _multiplier * _sides + _bonus;
	}

	/**
	 * Fields are final, so each change returns a new Dice and the constructor checks again.
	 */
	public Dice addBonus(int bonus) {
		return new Dice(getMultiplier(), getSides(), getBonus() + bonus);
	}
	
	public Dice addMultiplier(int multiplier) {
		return new Dice(getMultiplier() + multiplier, getSides(), getBonus());
	}
	/**
	 * Adds to the current side count rather than setting it: Dice(1,6).sides(2) is 1d8. A negative
	 * total throws.
	 */
	public Dice sides(int sides) {
		return new Dice(getMultiplier(), getSides() + sides, getBonus());
	}

	/**
	 * Counts 100000 results of checkFailure(0.25), where true should come near 25000, then prints
	 * the fixed results at rates 1 and 0.
	 */
	public static void main(String[] args) {
		Map<Boolean, Long> map = new HashMap<>();
		map.put(true,0L);
		map.put(false,0L);
		
		for (int i=0; i<100000; i++) {
			Boolean result = Dice.checkFailure(0.25);	
			long counter = map.get(result);
			map.put(result, ++counter);
		}
		System.out.println(map);
		System.out.println("failureChance=1 ->"+Dice.checkFailure(1));
		System.out.println("failureChance=0 ->"+Dice.checkFailure(0));
		
	}
	
	
}
