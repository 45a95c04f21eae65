package com.fenveno.domain;

import java.util.Random;

import org.junit.Assert;
import org.junit.Test;

public class DiceFailureTest {

	/**
	 * A failure rate of 1 always fails and 0 never does; between them a draw at or above the
	 * success part (1 - rate) fails.
	 */
	@Test
	public void testCheckFailure() {
		Random draw = new Random() {
			private static final long serialVersionUID = 1L;

			@Override
			public double nextDouble() {
				return 0.8;
			}
		};

		Assert.assertTrue(Dice.checkFailure(1, draw));
		Assert.assertFalse(Dice.checkFailure(0, draw));
		Assert.assertTrue(Dice.checkFailure(0.25, draw));
		Assert.assertFalse(Dice.checkFailure(0.1, draw));
	}

	/** Zero-sided dice, which parseDice accepts, roll nothing and give only the bonus. */
	@Test
	public void testThrowZeroSidedDice() {
		Assert.assertEquals(3, Dice.parseDice("2d0+3").throwDice());
		Assert.assertEquals(3, Dice.parseDice("2d0+3").createCheatDice(2).throwDice());
	}
}
