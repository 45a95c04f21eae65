/*
 * JUnit 4 tests for Dice parsing. Each valid expression is parsed, its printed form, average and,
 * where the result is fixed, its throw are checked, and then the printed form is parsed again.
 * Each malformed input must raise DiceFormatException.
 */
package com.fenveno.test.auto;

import com.fenveno.domain.Dice;
import com.fenveno.exception.DiceFormatException;

import org.junit.Assert;
import org.junit.Test;

/**
 * Dice tester.
 * 
 */
public class DiceTest {
	@Test
	public void testParseDice() throws Exception {
		Dice d1, d2, d3, d4, d5, d6, d7, d8, d9, d10;
		d1 = Dice.parseDice("1d3");
		Assert.assertEquals(d1.toString(), "1d3");
		// The average of 1d3 is (1+3)/2 = 2.0, and the zero delta asks for an exact match.
		Assert.assertEquals(d1.getAverage(), 2.0d, 0.0d);
		// The result is discarded, so this passes only if the printed form is accepted again
		// without an exception.
		Dice.parseDice(d1.toString());

		d2 = Dice.parseDice("3d1");
		// A one-sided die always shows 1, so 3d1 folds to the constant 3 and prints without the
		// dice notation.
		Assert.assertEquals(d2.toString(), "3");
		Assert.assertEquals(d2.throwDice(), 3L);
		Assert.assertEquals(d2.getAverage(), 3.0d, 0.0d);
		Dice.parseDice(d2.toString());

		// Zero dice fold to the constant 0.
		d3 = Dice.parseDice("0d1");
		Assert.assertEquals(d3.toString(), "0");
		Assert.assertEquals(d3.getAverage(), 0.0d, 0.0d);
		Dice.parseDice(d3.toString());

		d4 = Dice.parseDice("1d6+5");
		Assert.assertEquals(d4.toString(), "1d6+5");
		Assert.assertEquals(d4.getAverage(), 8.5d, 0.0d);
		Dice.parseDice(d4.toString());

		d5 = Dice.parseDice("1d6-3");
		Assert.assertEquals(d5.toString(), "1d6-3");
		// The average is 3.5 - 3 = 0.5, so a negative modifier lowers the average below the die's
		// own.
		Assert.assertEquals(d5.getAverage(), 0.5d, 0.0d);
		Dice.parseDice(d5.toString());

		d6 = Dice.parseDice("1d6-0");
		// A zero modifier is dropped from the printed form, whichever sign it has.
		Assert.assertEquals(d6.toString(), "1d6");
		Assert.assertEquals(d6.getAverage(), 3.5d, 0.0d);
		Dice.parseDice(d6.toString());

		d7 = Dice.parseDice("1d6+0");
		Assert.assertEquals(d7.toString(), "1d6");
		Assert.assertEquals(d7.getAverage(), 3.5d, 0.0d);
		Dice.parseDice(d7.toString());

		d8 = Dice.parseDice("1");
		Assert.assertEquals(d8.toString(), "1");
		Assert.assertEquals(d8.throwDice(), 1L);
		Assert.assertEquals(d8.getAverage(), 1.0d, 0.0d);
		Dice.parseDice(d8.toString());

		d9 = Dice.parseDice("4");
		Assert.assertEquals(d9.toString(), "4");
		Assert.assertEquals(d9.throwDice(), 4L);
		Dice.parseDice(d9.toString());

		d10 = Dice.parseDice("5d1+2");
		// Here 5d1 folds to 5, and the modifier adds 2 to give the constant 7.
		Assert.assertEquals(d10.toString(), "7");
		Assert.assertEquals(d10.throwDice(), 7L);
		Assert.assertEquals(d10.getAverage(), 7.0d, 0.0d);
		Dice.parseDice(d10.toString());
	}

	@Test(expected = DiceFormatException.class)
	public void testParseDiceException1() throws Exception {
		// A negative dice count is rejected.
		Dice.parseDice("-1d1");
	}

	@Test(expected = DiceFormatException.class)
	public void testParseDiceException2() throws Exception {
		Dice.parseDice("d1");
	}

	@Test(expected = DiceFormatException.class)
	public void testParseDiceException3() throws Exception {
		Dice.parseDice("1d").toString();
	}

	@Test(expected = DiceFormatException.class)
	public void testParseDiceException4() throws Exception {
		Dice.parseDice("").toString();
	}

	@Test(expected = DiceFormatException.class)
	public void testParseDiceException5() throws Exception {
		Dice.parseDice("1d6/2").toString();
	}

	@Test(expected = DiceFormatException.class)
	public void testParseDiceException6() throws Exception {
		Dice.parseDice("1d6+1a").toString();
	}

	@Test(expected = DiceFormatException.class)
	public void testParseDiceException7() throws Exception {
		// A second dice term is not accepted as a modifier.
		Dice.parseDice("1d6+2d4").toString();
	}

}
