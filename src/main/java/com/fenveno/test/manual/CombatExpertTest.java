/*
 * Prints balance figures for every unit type the factory knows, taking types in sorted order with
 * one new unit per type. Units go into static, artillery, cavalry or melee groups. For each unit
 * it prints melee and ranged combat values from CombatExpert, with price per combat value. Later
 * sections print per-hit and total battle experience, an estimate of the experience needed to
 * evolve based on initial attributes, and bribe prices for seven named types at experience levels
 * from 0 to 2000. The bribe sections reuse and change the units built for grouping.
 */
package com.fenveno.test.manual;

import com.fenveno.controller.ai.helper.CombatExpert;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.GameObjectAttribute;
import com.fenveno.domain.attribute.BribeSpell;
import com.fenveno.domain.attribute.Evolve;
import com.fenveno.domain.attribute.Intelligent;
import com.fenveno.domain.attribute.NoAction;
import com.fenveno.domain.attribute.Stupidity;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Combat Expert Test
 */
public class CombatExpertTest
{

	
	public static final void main(String[] args)
	{
		if (!FeatureManager.isInitialized())
		{
			FeatureManager.initialize("test.properties");
		}
		SystemServicesFactory.setSystemServicesClass(SwingSystemServices.class.getName());

		// Its units feed both the grouping pass and the fresh units made in the experience
		// sections.
		GameObjectFactory gameObjectFactory = new GameObjectFactory(0);
		List<GameObject> allGameObjectsList = new ArrayList<GameObject>();
		List<GameObject> artilleryGameObjectsList = new ArrayList<GameObject>();
		List<GameObject> cavarlyGameObjectsList = new ArrayList<GameObject>();
		List<GameObject> meleeGameObjectsList = new ArrayList<GameObject>();
		List<GameObject> staticGameObjectsList = new ArrayList<GameObject>();
		String[] gameObjectTypes = GameObjectFactory.getGameObjectTypes();
		// The combat expert gets an empty map.
		CombatExpert combatExpert = new CombatExpert(new HashMap<>());
		
		// Sorting puts every section's output in alphabetical order of type name.
		Arrays.sort(gameObjectTypes);
		
		for (String gameObjectType : gameObjectTypes)
		{
			GameObject gameObject = gameObjectFactory.createGameObject(gameObjectType, false);		
			allGameObjectsList.add(gameObject);
			// The if-else chain puts each unit in only the first group it matches. Static wins
			// over artillery, artillery over cavalry, and anything else counts as melee.
			if (gameObject.isStatic())
			{
				staticGameObjectsList.add(gameObject);
			}
			else if (combatExpert.evaluateIsArtilleryCached(gameObject,null))
			{
				artilleryGameObjectsList.add(gameObject);
			}
			else if (combatExpert.evaluateIsCavalryCached(gameObject,null))
			{
				cavarlyGameObjectsList.add(gameObject);
			}
			else
			{
				meleeGameObjectsList.add(gameObject);
			}
		}
		
		System.out.println("\nArtillery:");
		for (GameObject gameObject : artilleryGameObjectsList)
		{
			double meleeCombatValue = combatExpert.evaluateMeleeCombatValueCached(gameObject, true);
			double rangedCombatValue = combatExpert.evaluateRangedCombatValueCached(gameObject, true);	
			// Artillery is priced per ranged value; the other groups are priced per melee value.
			// Since the divisor is a double, a combat value of 0 prints Infinity or NaN instead of
			// throwing.
			System.out.println(gameObject.getName() + " [" + gameObject.getRaceWithAllignmentTag() + "] M=" + meleeCombatValue + " A=" + rangedCombatValue + " Price/A=" + (gameObject.getDefaultPrice() / rangedCombatValue) );
		}
		System.out.println("\nCavarly:");
		for (GameObject gameObject : cavarlyGameObjectsList)
		{
			double meleeCombatValue = combatExpert.evaluateMeleeCombatValueCached(gameObject, true);
			double rangedCombatValue = combatExpert.evaluateRangedCombatValueCached(gameObject, true);	
			System.out.println(gameObject.getName() + " [" + gameObject.getRaceWithAllignmentTag() + "] M=" + meleeCombatValue + " A=" + rangedCombatValue + " Price/M=" + (gameObject.getDefaultPrice() / meleeCombatValue) );
		}
		System.out.println("\nMelee (8-12 price factor):");
		for (GameObject gameObject : meleeGameObjectsList)
		{
			double meleeCombatValue = combatExpert.evaluateMeleeCombatValueCached(gameObject, true);
			double rangedCombatValue = combatExpert.evaluateRangedCombatValueCached(gameObject, true);	
			System.out.println(gameObject.getName() + " [" + gameObject.getRaceWithAllignmentTag() + "] M=" + meleeCombatValue + " A=" + rangedCombatValue + " Price/M=" + (gameObject.getDefaultPrice() / meleeCombatValue) );
		}
		System.out.println("\nStatic:");
		for (GameObject gameObject : staticGameObjectsList)
		{
			double meleeCombatValue = combatExpert.evaluateMeleeCombatValueCached(gameObject, true);
			double rangedCombatValue = combatExpert.evaluateRangedCombatValueCached(gameObject, true);	
			System.out.println(gameObject.getName() + " [" + gameObject.getRaceWithAllignmentTag() + "] M=" + meleeCombatValue + " A=" + rangedCombatValue + " Price/M=" + (gameObject.getDefaultPrice() / meleeCombatValue) );
		}
		
		System.out.println("\nTotal experience points:");
		for (String gameObjectType : gameObjectTypes)
		{
			// A new unit is created here, so this section does not use objects from the grouping
			// pass.
			GameObject gameObject = gameObjectFactory.createGameObject(gameObjectType, false);		
			// Total experience is per-hit experience times battle max hit points. For example, 2
			// per hit with 50 hit points gives 100, and a price of 300 gives price/exp 3.0.
			System.out.println(gameObject.getName() + " Experience: " + gameObject.getBattleExperiencePerHit() + " (hit) " + (gameObject.getBattleExperiencePerHit() * gameObject.getBattleMaxHitPoints()) + " (total)  price/exp=" +((double)gameObject.getDefaultPrice() / (gameObject.getBattleExperiencePerHit() * gameObject.getBattleMaxHitPoints())) );
		}

		System.out.println("\nTotal experience points needed to evolve:");
		for (String gameObjectType : gameObjectTypes)
		{
			boolean hasIntelligent = false;
			boolean hasStupidity = false;
			int totalExperiencePoints = 0;
			GameObject gameObject = gameObjectFactory.createGameObject(gameObjectType, false);		
			// Units with NoAction, static units and units that already have Evolve are skipped and
			// print no line.
			if (gameObject.hasActiveAttribute(NoAction.TYPE, true) || gameObject.isStatic() || gameObject.hasActiveAttribute(Evolve.TYPE))
			{
				continue;
			}
			for (GameObjectAttribute attribute : gameObject.getInitAttributesList())
			{
				// The estimate adds the experience price and the gold price of every initial
				// attribute.
				totalExperiencePoints = totalExperiencePoints + attribute.getExperiencePrice() + attribute.getGoldPrice();
				if (Intelligent.TYPE.equals(attribute.getAttributeType()))
				{
					hasIntelligent = true;
				}
				if (Stupidity.TYPE.equals(attribute.getAttributeType()))
				{
					hasStupidity = true;
				}
			}
			if (hasIntelligent)
			{
				// Intelligent divides the sum by 1.25 and Stupidity divides it by 0.8, each cut to
				// an int. For example, 1000 becomes 800 or 1250. With both, 1000 becomes 800 and
				// then 1000.
				totalExperiencePoints = (int)(totalExperiencePoints / 1.25);
			}
			if (hasStupidity)
			{
				totalExperiencePoints = (int)(totalExperiencePoints / 0.8);
			}
			System.out.println(gameObject.getName() + " Total evolveable experience points needed: " + totalExperiencePoints);
		}

		System.out.println("--- Bribe 0 exp");
		// These objects come from allGameObjectsList, so setExperience changes them for good. Each
		// later block overwrites the value before printing, giving prices at 0, 500, 1000, 1500
		// and 2000 experience for the same seven types.
		for (GameObject gameObject : allGameObjectsList)
		{			
			if (gameObject.getType().equals("footman") || gameObject.getType().equals("knight") || gameObject.getType().equals("blackknight") || gameObject.getType().equals("dryad") || gameObject.getType().equals("dryadsorceress") || gameObject.getType().equals("minotaur") || gameObject.getType().equals("necromancer") )
			{
				gameObject.setExperience(0);
				System.out.println(gameObject.getName() + " Bribe: " + BribeSpell.getBribePrice(gameObject) );
			}
		}
		System.out.println("--- Bribe 500 exp");
		for (GameObject gameObject : allGameObjectsList)
		{			
			if (gameObject.getType().equals("footman") || gameObject.getType().equals("knight") || gameObject.getType().equals("blackknight") || gameObject.getType().equals("dryad") || gameObject.getType().equals("dryadsorceress") || gameObject.getType().equals("minotaur") || gameObject.getType().equals("necromancer") )
			{
				gameObject.setExperience(500);
				System.out.println(gameObject.getName() + " Bribe: " + BribeSpell.getBribePrice(gameObject) );
			}
		}
		System.out.println("--- Bribe 1000 exp");
		for (GameObject gameObject : allGameObjectsList)
		{			
			if (gameObject.getType().equals("footman") || gameObject.getType().equals("knight") || gameObject.getType().equals("blackknight") || gameObject.getType().equals("dryad") || gameObject.getType().equals("dryadsorceress") || gameObject.getType().equals("minotaur") || gameObject.getType().equals("necromancer") )
			{
				gameObject.setExperience(1000);
				System.out.println(gameObject.getName() + " Bribe: " + BribeSpell.getBribePrice(gameObject) );
			}
		}
		System.out.println("--- Bribe 1500 exp");
		for (GameObject gameObject : allGameObjectsList)
		{			
			if (gameObject.getType().equals("footman") || gameObject.getType().equals("knight") || gameObject.getType().equals("blackknight") || gameObject.getType().equals("dryad") || gameObject.getType().equals("dryadsorceress") || gameObject.getType().equals("minotaur") || gameObject.getType().equals("necromancer") )
			{
				gameObject.setExperience(1500);
				System.out.println(gameObject.getName() + " Bribe: " + BribeSpell.getBribePrice(gameObject) );
			}
		}
		System.out.println("--- Bribe 2000 exp");
		for (GameObject gameObject : allGameObjectsList)
		{			
			if (gameObject.getType().equals("footman") || gameObject.getType().equals("knight") || gameObject.getType().equals("blackknight") || gameObject.getType().equals("dryad") || gameObject.getType().equals("dryadsorceress") || gameObject.getType().equals("minotaur") || gameObject.getType().equals("necromancer") )
			{
				gameObject.setExperience(2000);
				System.out.println(gameObject.getName() + " Bribe: " + BribeSpell.getBribePrice(gameObject) );
			}
		}
		
	}

}
