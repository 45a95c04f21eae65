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
import com.fenveno.feature.manager.FeatureManager;

import java.util.ArrayList;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The attack rules the engine draws from unit attributes when it sizes up an attack
 * (GameObjectActionProcessor.computeAttackInfo, which every melee and ranged attack goes through).
 * Backstab is switched off so positions play no part.
 */
public class GameObjectActionProcessorAttributeTest {

	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		if (!FeatureManager.isInitialized()) FeatureManager.initialize("test.properties");
	}

	/** A unit built without its type file: attack 5, defence 3, 6 hit points. */
	private static GameObject createUnit(long id, String teamId, Attribute... attributes) {
		GameObject gameObject = new GameObject(id);
		gameObject.setName("unit" + id);
		gameObject.setTeamId(teamId);
		gameObject.setInitAttributesList(new ArrayList<>());
		gameObject.setAttack(5);
		gameObject.setDefence(3);
		gameObject.setMaxHitPoints(6);
		gameObject.setHitPoints(6);
		for (Attribute attribute : attributes) {
			gameObject.addActiveAttribute(attribute);
		}
		return gameObject;
	}

	private static GameObjectActionProcessor.AttackInfoObject attack(GameObject attacker, GameObject defender, boolean ranged) {
		return GameObjectActionProcessor.computeAttackInfo(attacker, defender, ranged, false, true, 0, 0);
	}

	private static int attackBonus(GameObject attacker, GameObject defender, boolean ranged) {
		return attack(attacker, defender, ranged).attackBonus;
	}

	@Test
	public void testKillingBlowNeedsDefenderAtHalfHitPointsOrLess() {
		GameObject attacker = createUnit(1, "Red", new KillingBlow());
		GameObject defender = createUnit(2, "Blue");
		int fullHealth = attackBonus(attacker, defender, false);

		defender.setHitPoints(4);
		Assert.assertEquals(fullHealth, attackBonus(attacker, defender, false));
		defender.setHitPoints(3);
		Assert.assertEquals(fullHealth + KillingBlow.ATTACKBONUS_WOUNDED, attackBonus(attacker, defender, false));
	}

	@Test
	public void testKiEvadeLowersOnlyRangedAttacks() {
		GameObject attacker = createUnit(1, "Red");
		GameObject plain = createUnit(2, "Blue");
		GameObject evader = createUnit(3, "Blue", new KiEvade());

		Assert.assertEquals(attackBonus(attacker, plain, true) - KiEvade.ATTACKPENALTY_RANGED, attackBonus(attacker, evader, true));
		Assert.assertEquals(attackBonus(attacker, plain, false), attackBonus(attacker, evader, false));
	}

	@Test
	public void testJoustingAddsAttackOnlyWhileApplicable() {
		Jousting jousting = new Jousting();
		GameObject attacker = createUnit(1, "Red", jousting);
		GameObject defender = createUnit(2, "Blue");
		int notReady = attackBonus(attacker, defender, false);

		jousting.setApplicable(true);
		Assert.assertEquals(notReady + Jousting.ATTACKBONUS, attackBonus(attacker, defender, false));
		Assert.assertEquals(notReady, GameObjectActionProcessor.computeAttackInfo(attacker, defender, false, false, false, 0, 0).attackBonus);
	}

	@Test
	public void testColdDefenceAgainstFireAttacks() {
		GameObject attacker = createUnit(1, "Red", new FireDamage());
		GameObject plain = createUnit(2, "Blue");
		GameObject cold = createUnit(3, "Blue", new Cold());
		GameObject vulnerable = createUnit(4, "Blue", new FireVulnerability());

		int base = attackBonus(attacker, plain, false);
		Assert.assertEquals(base - Cold.DEFENCEBONUS_FIREATTACK, attackBonus(attacker, cold, false));
		Assert.assertEquals(base + FireVulnerability.DEFENCEPENALTY_FIREATTACK, attackBonus(attacker, vulnerable, false));
		Assert.assertTrue(attack(attacker, cold, false).fireAttack);
	}

	@Test
	public void testColdResistanceAndVulnerabilityAgainstFreezingAttacks() {
		GameObject attacker = createUnit(1, "Red", new FreezingAttack());
		GameObject plain = createUnit(2, "Blue");
		GameObject resistant = createUnit(3, "Blue", new ColdResistance());
		GameObject vulnerable = createUnit(4, "Blue", new ColdVulnerability());

		int base = attackBonus(attacker, plain, false);
		Assert.assertEquals(base - ColdResistance.DEFENCEBONUS_COLDATTACK, attackBonus(attacker, resistant, false));
		Assert.assertEquals(base + ColdVulnerability.DEFENCEPENALTY_COLDATTACK, attackBonus(attacker, vulnerable, false));
	}

	@Test
	public void testVulnerabilityCancelsProjectilesResistance() {
		GameObject archer = createUnit(1, "Red");
		GameObject fireArcher = createUnit(2, "Red", new FireDamage());
		GameObject resistant = createUnit(3, "Blue", new ProjectilesResistance());
		GameObject resistantButVulnerable = createUnit(4, "Blue", new ProjectilesResistance(), new FireVulnerability());

		Assert.assertTrue(attack(archer, resistantButVulnerable, true).onlyCriticalHit);
		Assert.assertTrue(attack(fireArcher, resistant, true).onlyCriticalHit);
		Assert.assertFalse(attack(fireArcher, resistantButVulnerable, true).onlyCriticalHit);
	}

	@Test
	public void testInvulnerabilityArmorStopsOnlyPhysicalAttacks() {
		GameObject swordsman = createUnit(1, "Red");
		GameObject fireSwordsman = createUnit(2, "Red", new FireDamage());
		GameObject armoured = createUnit(3, "Blue", new InvulnerabilityArmor(2));

		GameObjectActionProcessor.AttackInfoObject physical = attack(swordsman, armoured, false);
		Assert.assertTrue(physical.onlyCriticalHit);
		Assert.assertEquals(GameObjectActionProcessor.computeProbabilityOfHit(0, 0, true), physical.probabilityOfHit, 1e-9);
		Assert.assertFalse(attack(fireSwordsman, armoured, false).onlyCriticalHit);
	}
}
