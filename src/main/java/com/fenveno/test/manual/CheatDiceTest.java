/*
 * Throws a single 1d10 die ten million times and prints the share of throws for each face. It then
 * repeats this for cheat dice made from that die with arguments 1, 2 and 3. Each block also prints
 * the sum of the shares as a check; apart from floating-point rounding it equals 1.
 */
package com.fenveno.test.manual;

import com.fenveno.domain.Dice;

import java.text.DecimalFormat;
import java.util.Map;
import java.util.TreeMap;

/**
 * Dice cheater test
 */
public class CheatDiceTest
{

	public static void main(String[] args)
	{
		// Shows up to six decimals and drops trailing zeros, so 0.1 prints as 0.1.
		DecimalFormat decimalFormat = new DecimalFormat("##0.######");

		double totalValue = 0;

		// In standard dice notation, "1d10" means one ten-sided die.
		Dice dice = Dice.parseDice("1d10");

		System.out.println("------ DICE TEST ------");
		totalValue = 0;
		Map<Integer, Double> resultsMap = diceDistributionTest(dice, 10000000);
		for (Map.Entry<Integer, Double> pair : resultsMap.entrySet())
		{
			System.out.println(pair.getKey() + " -> " + decimalFormat.format(pair.getValue()));
			totalValue += pair.getValue();
		}
		System.out.println("TOTAL VALUE = " + decimalFormat.format(totalValue));

		// ^^^^^ normal

		Dice cheatDice1 = dice.createCheatDice(1);
		System.out.println("------ CHEAT DICE TEST (1)------");
		totalValue = 0;
		Map<Integer, Double> cheatResultsMap1 = diceDistributionTest(cheatDice1, 10000000);
		for (Map.Entry<Integer, Double> pair : cheatResultsMap1.entrySet())
		{
			System.out.println(pair.getKey() + " -> " + decimalFormat.format(pair.getValue()));
			totalValue += pair.getValue();
		}
		System.out.println("TOTAL VALUE = " + decimalFormat.format(totalValue));

		Dice cheatDice2 = dice.createCheatDice(2);
		System.out.println("------ CHEAT DICE TEST (2)------");
		totalValue = 0;
		Map<Integer, Double> cheatResultsMap2 = diceDistributionTest(cheatDice2, 10000000);
		for (Map.Entry<Integer, Double> pair : cheatResultsMap2.entrySet())
		{
			System.out.println(pair.getKey() + " -> " + decimalFormat.format(pair.getValue()));
			totalValue += pair.getValue();
		}
		System.out.println("TOTAL VALUE = " + decimalFormat.format(totalValue));

		Dice cheatDice3 = dice.createCheatDice(3);
		System.out.println("------ CHEAT DICE TEST (3)------");
		totalValue = 0;
		Map<Integer, Double> cheatResultsMap3 = diceDistributionTest(cheatDice3, 10000000);
		for (Map.Entry<Integer, Double> pair : cheatResultsMap3.entrySet())
		{
			System.out.println(pair.getKey() + " -> " + decimalFormat.format(pair.getValue()));
			totalValue += pair.getValue();
		}
		System.out.println("TOTAL VALUE = " + decimalFormat.format(totalValue));
	}

	/**
	 * A face that was never thrown has no entry. For example, 1,000,000 hits out of 10,000,000
	 * throws give that face 0.1.
	 */
	private static Map<Integer, Double> diceDistributionTest(Dice dice, int counts)
	{
		// A TreeMap keeps the faces in ascending order for printing.
		TreeMap<Integer, Double> resultsMap = new TreeMap<Integer, Double>();
		for (int i = 0; i < counts; i++)
		{
			int result = dice.throwDice();
			Double counter = resultsMap.get(result);
			// Counts are stored as Double so the same map can hold fractions once they are
			// divided.
			if (counter == null) counter = 1d;
			else counter++;
			resultsMap.put(result, counter);
		}
		for (Map.Entry<Integer, Double> pair : resultsMap.entrySet())
		{
			// Replacing values through the entry set leaves the map's structure unchanged, so it
			// is allowed while iterating.
			pair.setValue(pair.getValue() / counts);
		}
		return resultsMap;
	}
}
