/*
 * Each test builds an attacker and defenders that differ only in one attribute and compares their
 * computeAttackInfo results. As a result the checks depend only on the attribute's published
 * constant or flag, and not on the base stats of the shipped units. A single factory made once for
 * the class supplies every unit. Most checks compare attackBonus. The others read the fireAttack
 * and onlyCriticalHit flags and the hit probability.
 */
package com.fenveno.engine.battle.helper;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.Cold;
import com.fenveno.domain.attribute.ColdResistance;
import com.fenveno.domain.attribute.ColdVulnerability;
import com.fenveno.domain.attribute.FireDamage;
import com.fenveno.domain.attribute.FireVulnerability;
import com.fenveno.domain.attribute.FreezingAttack;
import com.fenveno.domain.attribute.InvulnerabilityArmor;
import com.fenveno.domain.attribute.Jousting;
import com.fenveno.domain.attribute.KiEvade;
import com.fenveno.domain.attribute.KillingBlow;
import com.fenveno.domain.attribute.ProjectilesResistance;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The attack rules the engine draws from unit attributes when it sizes up an attack
 * (GameObjectActionProcessor.computeAttackInfo, which every melee and ranged attack goes through).
 * Backstab is switched off so positions play no part. The units are the shipped footman and archer.
 */
public class GameObjectActionProcessorAttributeTest {

	private static GameObjectFactory gameObjectFactory;

	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		if (!FeatureManager.isInitialized()) FeatureManager.initialize("test.properties");
		SystemServicesFactory.setSystemServicesClass(SwingSystemServices.class.getName());
		gameObjectFactory = new GameObjectFactory(1L);
	}

	/** A shipped unit made by the factory as the game makes it, joined to a team, with the given attributes added. */
	private static GameObject createUnit(String type, String teamId, Attribute... attributes) {
		GameObject gameObject = gameObjectFactory.createGameObject(type, false);
		gameObject.setTeamId(teamId);
		for (Attribute attribute : attributes) {
			gameObject.addActiveAttribute(attribute);
		}
		return gameObject;
	}

	/**
	 * The trailing arguments are fixed for every attack, except for the one call in the jousting
	 * test that passes false as the fifth argument.
	 */
	private static GameObjectActionProcessor.AttackInfoObject attack(GameObject attacker, GameObject defender, boolean ranged) {
		return GameObjectActionProcessor.computeAttackInfo(attacker, defender, ranged, false, true, 0, 0);
	}

	private static int attackBonus(GameObject attacker, GameObject defender, boolean ranged) {
		return attack(attacker, defender, ranged).attackBonus;
	}

	@Test
	public void testKillingBlowNeedsDefenderAtHalfHitPointsOrLess() {
		GameObject attacker = createUnit("footman", "Red", new KillingBlow());
		GameObject defender = createUnit("footman", "Blue");
		int fullHealth = attackBonus(attacker, defender, false);
		// Integer division rounds down: with a maximum of 9 the half is 4, so 5 hit points give no
		// bonus and 4 add ATTACKBONUS_WOUNDED.
		int half = defender.getBattleMaxHitPoints() / 2;

		defender.setHitPoints(half + 1);
		Assert.assertEquals(fullHealth, attackBonus(attacker, defender, false));
		defender.setHitPoints(half);
		Assert.assertEquals(fullHealth + KillingBlow.ATTACKBONUS_WOUNDED, attackBonus(attacker, defender, false));
	}

	@Test
	public void testKiEvadeLowersOnlyRangedAttacks() {
		GameObject attacker = createUnit("archer", "Red");
		GameObject plain = createUnit("footman", "Blue");
		GameObject evader = createUnit("footman", "Blue", new KiEvade());

		// Ki evade lowers a ranged attack by exactly ATTACKPENALTY_RANGED and leaves a melee
		// attack against the same unit unchanged.
		Assert.assertEquals(attackBonus(attacker, plain, true) - KiEvade.ATTACKPENALTY_RANGED, attackBonus(attacker, evader, true));
		Assert.assertEquals(attackBonus(attacker, plain, false), attackBonus(attacker, evader, false));
	}

	@Test
	public void testJoustingAddsAttackOnlyWhileApplicable() {
		Jousting jousting = new Jousting();
		GameObject attacker = createUnit("footman", "Red", jousting);
		GameObject defender = createUnit("footman", "Blue");
		// The baseline is read before setApplicable, and the next assertion shows that it holds no
		// jousting bonus.
		int notReady = attackBonus(attacker, defender, false);

		jousting.setApplicable(true);
		Assert.assertEquals(notReady + Jousting.ATTACKBONUS, attackBonus(attacker, defender, false));
		// With false as the fifth argument, the bonus is withheld even though jousting is
		// applicable.
		Assert.assertEquals(notReady, GameObjectActionProcessor.computeAttackInfo(attacker, defender, false, false, false, 0, 0).attackBonus);
	}

	@Test
	public void testColdDefenceAgainstFireAttacks() {
		GameObject attacker = createUnit("footman", "Red", new FireDamage());
		GameObject plain = createUnit("footman", "Blue");
		GameObject cold = createUnit("footman", "Blue", new Cold());
		GameObject vulnerable = createUnit("footman", "Blue", new FireVulnerability());

		int base = attackBonus(attacker, plain, false);
		// Cold lowers the fire attacker's bonus by DEFENCEBONUS_FIREATTACK, while fire
		// vulnerability raises it by DEFENCEPENALTY_FIREATTACK.
		Assert.assertEquals(base - Cold.DEFENCEBONUS_FIREATTACK, attackBonus(attacker, cold, false));
		Assert.assertEquals(base + FireVulnerability.DEFENCEPENALTY_FIREATTACK, attackBonus(attacker, vulnerable, false));
		// The fireAttack flag comes from the attacker's FireDamage and stays set against a Cold
		// defender.
		Assert.assertTrue(attack(attacker, cold, false).fireAttack);
	}

	@Test
	public void testColdResistanceAndVulnerabilityAgainstFreezingAttacks() {
		GameObject attacker = createUnit("footman", "Red", new FreezingAttack());
		GameObject plain = createUnit("footman", "Blue");
		GameObject resistant = createUnit("footman", "Blue", new ColdResistance());
		GameObject vulnerable = createUnit("footman", "Blue", new ColdVulnerability());

		int base = attackBonus(attacker, plain, false);
		// The pattern matches the fire case: cold resistance subtracts its constant and cold
		// vulnerability adds its own.
		Assert.assertEquals(base - ColdResistance.DEFENCEBONUS_COLDATTACK, attackBonus(attacker, resistant, false));
		Assert.assertEquals(base + ColdVulnerability.DEFENCEPENALTY_COLDATTACK, attackBonus(attacker, vulnerable, false));
	}

	@Test
	public void testVulnerabilityCancelsProjectilesResistance() {
		GameObject archer = createUnit("archer", "Red");
		GameObject fireArcher = createUnit("archer", "Red", new FireDamage());
		GameObject resistant = createUnit("footman", "Blue", new ProjectilesResistance());
		GameObject resistantButVulnerable = createUnit("footman", "Blue", new ProjectilesResistance(), new FireVulnerability());

		// Vulnerability by itself does not lift the resistance, because this archer's attack is
		// not a fire attack.
		Assert.assertTrue(attack(archer, resistantButVulnerable, true).onlyCriticalHit);
		Assert.assertTrue(attack(fireArcher, resistant, true).onlyCriticalHit);
		// Only a fire attack against a fire-vulnerable target removes the restriction to critical
		// hits.
		Assert.assertFalse(attack(fireArcher, resistantButVulnerable, true).onlyCriticalHit);
	}

	@Test
	public void testInvulnerabilityArmorStopsOnlyPhysicalAttacks() {
		GameObject swordsman = createUnit("footman", "Red");
		GameObject fireSwordsman = createUnit("footman", "Red", new FireDamage());
		GameObject armoured = createUnit("footman", "Blue", new InvulnerabilityArmor(2));

		// A plain melee attack on the armour can only land as a critical hit.
		GameObjectActionProcessor.AttackInfoObject physical = attack(swordsman, armoured, false);
		Assert.assertTrue(physical.onlyCriticalHit);
		// Its hit chance is forced to what computeProbabilityOfHit gives for these fixed
		// arguments, compared with a small tolerance.
		Assert.assertEquals(GameObjectActionProcessor.computeProbabilityOfHit(0, 0, true), physical.probabilityOfHit, 1e-9);
		// An attack with FireDamage is not held back by the armour.
		Assert.assertFalse(attack(fireSwordsman, armoured, false).onlyCriticalHit);
	}
}
