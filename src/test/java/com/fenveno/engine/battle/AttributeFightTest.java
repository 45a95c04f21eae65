/*
 * Each test gives attributes to footman 5 or to its targets through board update events. It then
 * strikes in melee and reads the damage dealt or the attack points left from the Humans' board and
 * the turn log. setUp starts a fresh engine per test with morale off and waits until the Humans
 * hold the turn; tearDown shuts the engine down and restores morale. Hits are random, so the
 * helpers repeat blows, giving footman 5 its attack point back each time, until the wanted outcome
 * shows, and fail after a fixed number of tries.
 */
package com.fenveno.engine.battle;

import static com.fenveno.engine.battle.BattleActionsTest.waitFor;

import java.io.File;
import java.util.Arrays;
import java.util.function.Consumer;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.Cleave;
import com.fenveno.domain.attribute.DoubleDamage;
import com.fenveno.domain.attribute.FireDamage;
import com.fenveno.domain.attribute.FireResistance;
import com.fenveno.domain.attribute.FireVulnerability;
import com.fenveno.domain.attribute.KillingBlow;
import com.fenveno.domain.attribute.LightingAttack;
import com.fenveno.domain.attribute.LightingResistance;
import com.fenveno.domain.attribute.LightingVulnerabilityV2;
import com.fenveno.domain.attribute.MultiAttack;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.event.animation.FireHitGameObjectAnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.battleboard.UpdateGameObjectBoardEvent;
import com.fenveno.event.interaction.SelectActionCoordinatesAndTargetInteractionEvent;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules the fight attributes carry, played as melee on the shipped board test.brd through the
 * engine with the players of {@link BattleActionsTest}: Humans' footman 5 at (10,16) strikes the
 * Greenskins' footmen 6 and 9, set beside it. Hits are random, so each blow is judged by its turn log.
 */
public class AttributeFightTest {

	/**
	 * Path of test.brd on the test class path, found once before any test.
	 */
	private static String BOARD;

	private BattleEngineImpl engine;
	private BattleActionsTest.Player humans;
	/**
	 * Set by melee: whether the last blow's events held a fire hit animation. After damageOfAHit
	 * it reflects the blow that landed.
	 */
	private boolean fireHit;
	/**
	 * The morale setting as found, kept so tearDown can restore it for other tests.
	 */
	private Boolean morale;

	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		BOARD = new File(AttributeFightTest.class.getResource("/com/fenveno/resource/board/test.brd").toURI()).getPath();
		if (!FeatureManager.isInitialized()) FeatureManager.initialize("test.properties");
		SystemServicesFactory.setSystemServicesClass(SwingSystemServices.class.getName());
	}

	@Before
	public void setUp() throws Exception {
		// a struck unit may panic and flee past its foe, which strikes it again: the blows here stay one each
		morale = FeatureManager.BATTLE_MORALE_ENABLED.getValue();
		FeatureManager.BATTLE_MORALE_ENABLED.setValue(false);
		// A new engine per test, so a unit changed by one test starts afresh in the next; with the
		// deploy turn off, play starts in a normal turn.
		engine = new BattleEngineImpl(BOARD, null, false);
		engine.setDeployTurn(false);
		humans = new BattleActionsTest.Player();
		humans.connect("Humans", engine, "Humans");
		// The other teams need a controller each; they never act, since Player answers nothing by
		// itself.
		new BattleActionsTest.Player().connect("Greenskins", engine, "Greenskins");
		new BattleActionsTest.Player().connect("Neutrals", engine, "Neutrals");
		// No action may be sent before the engine gives the Humans the turn; waitFor polls until
		// it does.
		waitFor(() -> "Humans".equals(humans.getTurnTeamId()));
	}

	@After
	public void tearDown() {
		engine.shutdownEngine();
		FeatureManager.BATTLE_MORALE_ENABLED.setValue(morale);
	}

	private GameObject unit(long id) throws Exception {
		return humans.getBattleBoard().getGameObject(id);
	}

	/** Changes a unit on every board through a board update event, as the engine spreads a change. */
	private void change(long id, Consumer<GameObject> change) throws Exception {
		// Works on a deep clone, so the Humans' unit changes only when the update event reaches
		// the controllers.
		GameObject gameObject = unit(id).deepClone();
		change.accept(gameObject);
		engine.processEventOnAllControllers(new UpdateGameObjectBoardEvent("Test-" + id, new GameObject[] { gameObject }));
	}

	private void give(long id, Attribute... attributes) throws Exception {
		change(id, u -> Arrays.stream(attributes).forEach(u::addActiveAttribute));
	}

	/** Sets a Greenskins footman beside footman 5 at (10,16), facing it, with the given hit points. */
	private void besideFive(long id, double x, int hitPoints) throws Exception {
		change(id, u -> {
			u.setCoordinates(new Coordinates(x, 16.0));
			u.setOriginalTurnCoordinates(new Coordinates(x, 16.0));
			// Facing footman 5's square keeps the blow face to face; facing away would make it a
			// backstab with a higher hit chance.
			u.setRotationRadiansTo(new Coordinates(10.0, 16.0));
			u.setHitPoints(hitPoints);
		});
	}

	/** Footman 5 strikes footman 6 through the Melee quick action; returns the turn log of the blow. */
	private String melee() throws Exception {
		SelectActionCoordinatesAndTargetInteractionEvent selection = humans.quickAction(5, "Melee");
		Assert.assertNotNull("no melee selection", selection);
		humans.pick(selection, null, 6L);
		// quickAction and pick clear the event list first, so this scan covers only this blow's
		// events.
		fireHit = false;
		for (GameEvent event : humans.events) {
			fireHit |= event instanceof FireHitGameObjectAnimationEvent;
		}
		return humans.turnLog();
	}

	/** Strikes footman 6, set to 6 hit points, until a blow lands; returns the hit points that blow took. */
	private int damageOfAHit() throws Exception {
		for (int i = 0; i < 100; i++) {
			// Resetting footman 6 to 6 hit points before each try makes the loss readable: 3 hit
			// points left means the blow took 3.
			besideFive(6, 11.2, 6);
			String log = melee();
			// Gives back the attack point this blow spent, so the next try can strike again.
			change(5, u -> u.setAttackPoints(1));
			if (log.contains("Footman struck Footman")) {
				return 6 - unit(6).getHitPoints();
			}
			// A log that does not say "struck" must say "missed"; anything else fails the test,
			// with the log as its message.
			Assert.assertTrue(log, log.contains("Footman missed Footman"));
		}
		Assert.fail("a hundred misses in a row");
		// Assert.fail throws, so this return only satisfies the method's int result.
		return 0;
	}

	@Test
	public void testLightningVulnerabilityAddsOneAndResistanceTakesOneButNeverTheLast() throws Exception {
		give(5, new LightingAttack(), new DoubleDamage());
		// LightingAttack with DoubleDamage gives 2, the base for the sums below: 2 plus 1 against
		// vulnerability is 3, and 2 minus 1 against resistance is 1.
		Assert.assertEquals(2, unit(5).getBattleDamage(false));

		give(6, new LightingVulnerabilityV2());
		Assert.assertEquals(3, damageOfAHit());

		change(6, u -> u.removeActiveAttribute(LightingVulnerabilityV2.TYPE));
		give(6, new LightingResistance());
		Assert.assertEquals(1, damageOfAHit());

		change(5, u -> u.removeActiveAttribute(DoubleDamage.TYPE));
		// Without DoubleDamage the blow is 1, and resistance must not take it down to 0.
		Assert.assertEquals("a blow of 1 stays 1", 1, damageOfAHit());
	}

	@Test
	public void testFireAddsOneMoreOnVulnerabilityAndResistanceTakesItBack() throws Exception {
		give(5, new FireDamage(), new DoubleDamage());
		give(6, new FireVulnerability());
		boolean sawFire = false;
		// Fire comes only on some hits: a hit without fire takes 2, a hit with fire on a
		// vulnerable unit takes 4. Hits repeat, up to thirty, until fire has shown once.
		for (int i = 0; i < 30 && !sawFire; i++) {
			int damage = damageOfAHit();
			sawFire = fireHit;
			Assert.assertEquals("fire " + fireHit, fireHit ? 4 : 2, damage);
		}
		Assert.assertTrue("no fire in thirty hits", sawFire);

		change(6, u -> u.removeActiveAttribute(FireVulnerability.TYPE));
		give(6, new FireResistance());
		// Against resistance every hit takes 2, whether fire shows or not.
		Assert.assertEquals(2, damageOfAHit());
	}

	@Test
	public void testKillingBlowRaisesTheHitChanceOnlyAgainstAUnitAtHalfItsHitPoints() throws Exception {
		give(5, new KillingBlow());
		besideFive(6, 11.2, 4);
		Assert.assertEquals("50%", humans.quickAction(5, "Melee").getMarkedGameObjectTexts()[0]);
		// The only change between the two checks is hit points 4 to 3, and the shown chance rises
		// from 50% to 70%.
		besideFive(6, 11.2, 3);
		Assert.assertEquals("70%", humans.quickAction(5, "Melee").getMarkedGameObjectTexts()[0]);
	}

	@Test
	public void testCleaveGivesAnAttackBackOnlyForAKill() throws Exception {
		give(5, new Cleave());
		besideFive(6, 11.2, 2);
		// Strikes until footman 6 dies: after a blow that does not kill, footman 5 must have 0
		// attack points left, and after the kill it must have 1.
		for (int i = 0; i < 100 && !unit(6).isDead(); i++) {
			String log = melee();
			Assert.assertEquals(log, unit(6).isDead() ? 1 : 0, unit(5).getAttackPoints());
			// The point is given back only when no kill happened, so the point seen after the kill
			// comes from Cleave alone.
			if (!unit(6).isDead()) change(5, u -> u.setAttackPoints(1));
		}
		Assert.assertTrue("no kill in a hundred blows", unit(6).isDead());
		// The log message may come after the board change, so waitFor polls for it.
		waitFor(() -> humans.turnLog().contains("Footman received one additional attack(s)! (Cleave)"));
	}

	@Test
	public void testCleaveGivesOneAttackHoweverManyDie() throws Exception {
		give(5, new Cleave(), new MultiAttack());
		change(5, u -> u.setAttack(20)); // nine blows in ten land
		for (int i = 0; i < 100; i++) {
			// Both targets have 1 hit point and stand on either side of footman 5 at x 10 (11.2
			// and 8.8), so one MultiAttack sweep can kill both.
			besideFive(6, 11.2, 1);
			besideFive(9, 8.8, 1);
			String log = melee();
			if (unit(6).isDead() && unit(9).isDead()) {
				// Two kills in one sweep still leave exactly 1 attack point, not 2.
				Assert.assertEquals(log, 1, unit(5).getAttackPoints());
				return;
			}
			// After a sweep that did not kill both, the point is given back and both targets are
			// reset on the next try.
			change(5, u -> u.setAttackPoints(1));
		}
		Assert.fail("no double kill in a hundred sweeps");
	}
}
