package com.fenveno.engine.battle;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import com.fenveno.controller.base.BattleControllerImpl;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.FireballSpell;
import com.fenveno.domain.attribute.HealSpell;
import com.fenveno.domain.attribute.LifePotionItem;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.engine.battle.helper.GameObjectActionProcessor;
import com.fenveno.event.animation.ShowTurnLogMessageAnimationEvent;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.battleboard.UpdateGameObjectBoardEvent;
import com.fenveno.event.controller.EndTurnActionEvent;
import com.fenveno.event.controller.SaveGameActionEvent;
import com.fenveno.event.controller.SelectQuickActionSelectionActionEvent;
import com.fenveno.event.controller.ShowGameObjectMoveAreaAndRangedAttackTargetsActionEvent;
import com.fenveno.event.flow.base.GameFlowEvent;
import com.fenveno.event.interaction.SelectActionCoordinatesAndTargetInteractionEvent;
import com.fenveno.event.interaction.base.InteractionEvent;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.RunnableAfterResult;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The player's actions in a battle on the shipped board test.brd (Humans: footmen 1 and 5, priest 2,
 * archer 3, mage 4; Greenskins: footmen 6 and 9, mage 7, archer 8; Neutrals: rock 10), each sent to
 * the engine as the battle window sends it: a quick action opens a selection, the picked point or
 * unit goes back to the engine. The test sets units in place by board update events, as the engine
 * spreads every change.
 */
public class BattleActionsTest {

	private static String BOARD;

	private BattleEngineImpl engine;
	private Player humans;
	private Player greenskins;
	private Player neutrals;

	/** A controller that plays by the test's hand: it keeps what the engine sends and answers nothing by itself. */
	static class Player extends BattleControllerImpl {
		final List<GameEvent> events = new CopyOnWriteArrayList<GameEvent>();

		Player() throws Exception {
			super();
		}

		@Override
		public void processEvent(GameEvent event) {
			events.add(event);
			super.processEvent(event);
		}

		@Override
		public void connect(String playerName, BattleEngine engine, RunnableAfterResult callback) {
		}

		@Override
		protected void processEventImmediately(InteractionEvent event) {
		}

		@Override
		protected void processEventImmediately(AnimationEvent event) {
		}

		@Override
		protected void processEventImmediately(SaveGameActionEvent event) {
		}

		@Override
		protected void processEventImmediately(GameFlowEvent event) {
		}

		@Override
		protected void processEventSequenced(GameEvent event) {
		}

		@Override
		public boolean isGui() {
			return false;
		}

		@Override
		protected void forceGuiRefresh() {
		}

		@Override
		public boolean isObserver() {
			return false;
		}

		@Override
		public boolean isEditor() {
			return false;
		}

		@Override
		public boolean isRemote() {
			return false;
		}

		@Override
		public void shutdownController(String reason) {
		}

		@Override
		public long getLastRequestTime() {
			return 0;
		}

		@Override
		public void showError(Exception exception) {
		}

		@Override
		public void showStatusMonitor() {
		}

		/** Sends a quick action (the unit strip / action bar) and returns the selection the engine asks for, or null. */
		SelectActionCoordinatesAndTargetInteractionEvent quickAction(long gameObjectId, String actionId) {
			events.clear();
			_engine.processEvent(this, new SelectQuickActionSelectionActionEvent(getNextEventId(), gameObjectId, actionId));
			return lastSelection();
		}

		SelectActionCoordinatesAndTargetInteractionEvent lastSelection() {
			for (int i = events.size() - 1; i >= 0; i--) {
				if (events.get(i) instanceof SelectActionCoordinatesAndTargetInteractionEvent) {
					return (SelectActionCoordinatesAndTargetInteractionEvent) events.get(i);
				}
			}
			return null;
		}

		/** Answers a selection with a point or a unit, as a click on the board does; returns the next selection, if any. */
		SelectActionCoordinatesAndTargetInteractionEvent pick(SelectActionCoordinatesAndTargetInteractionEvent selection, Coordinates coordinates, long gameObjectId) {
			events.clear();
			selection.setSelectedCoordinates(coordinates);
			selection.setSelectedGameObjectId(gameObjectId);
			_engine.processEvent(this, selection);
			return lastSelection();
		}

		String turnLog() {
			StringBuilder log = new StringBuilder();
			for (GameEvent event : events) {
				if (event instanceof ShowTurnLogMessageAnimationEvent) {
					log.append(((ShowTurnLogMessageAnimationEvent) event).getMessage()).append('\n');
				}
			}
			return log.toString();
		}

		void endTurn(String teamId) {
			_engine.processEvent(this, new EndTurnActionEvent(getNextEventId(), teamId));
		}
	}

	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		BOARD = new File(BattleActionsTest.class.getResource("/com/fenveno/resource/board/test.brd").toURI()).getPath();
		if (!FeatureManager.isInitialized()) FeatureManager.initialize("test.properties");
		SystemServicesFactory.setSystemServicesClass(SwingSystemServices.class.getName());
	}

	@Before
	public void setUp() throws Exception {
		startBattle(false);
	}

	private void startBattle(boolean deployTurn) throws Exception {
		engine = new BattleEngineImpl(BOARD, null, false);
		engine.setDeployTurn(deployTurn);
		humans = new Player();
		greenskins = new Player();
		neutrals = new Player();
		humans.connect("Humans", engine, "Humans");
		greenskins.connect("Greenskins", engine, "Greenskins");
		neutrals.connect("Neutrals", engine, "Neutrals");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "Humans".equals(humans.getTurnTeamId());
			}
		});
	}

	@After
	public void tearDown() {
		engine.shutdownEngine();
	}

	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000L;
		while (!condition.call()) {
			Assert.assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(50L);
		}
	}

	private GameObject unit(long id) throws Exception {
		return humans.getBattleBoard().getGameObject(id);
	}

	/** Sets a unit's place, facing the given point, and its hit points on every board, through a board update event. */
	private void place(long id, double x, double y, double faceX, double faceY, int hitPoints) throws Exception {
		GameObject gameObject = unit(id).deepClone();
		gameObject.setCoordinates(new Coordinates(x, y));
		gameObject.setOriginalTurnCoordinates(new Coordinates(x, y));
		gameObject.setRotationRadiansTo(new Coordinates(faceX, faceY));
		gameObject.setHitPoints(hitPoints);
		give(gameObject);
	}

	/** Puts a changed unit on every board, as the engine spreads a change. */
	private void give(GameObject gameObject) {
		engine.processEventOnAllControllers(new UpdateGameObjectBoardEvent("Test-" + gameObject.getId(), new GameObject[] { gameObject }));
	}

	/** Lets a unit attack again after a miss, so a random roll cannot leave a test without its hit. */
	private void giveAttackPointBack(long id) throws Exception {
		GameObject gameObject = unit(id).deepClone();
		gameObject.setAttackPoints(1);
		give(gameObject);
	}

	private static boolean contains(long[] ids, long id) {
		for (long tmp : ids) {
			if (tmp == id) return true;
		}
		return false;
	}

	/** Melee from attacker on defender through the Melee quick action; returns the turn log of the attack. */
	private String melee(long attackerId, long defenderId) throws Exception {
		SelectActionCoordinatesAndTargetInteractionEvent selection = humans.quickAction(attackerId, "Melee");
		Assert.assertNotNull("no melee selection", selection);
		Assert.assertTrue("defender not offered", contains(selection.getSelectableGameObjectIds(), defenderId));
		humans.pick(selection, null, defenderId);
		return humans.turnLog();
	}

	@Test
	public void testMoveEndsAtThePickedPointAndSpendsTheMovePoint() throws Exception {
		GameObject footman = unit(5);
		Assert.assertEquals(1, footman.getMovePoints());
		SelectActionCoordinatesAndTargetInteractionEvent selection = humans.quickAction(5, "Move");
		Assert.assertNotNull("no move selection", selection);
		Coordinates target = new Coordinates(footman.getCoordinates().x + 5.0, footman.getCoordinates().y);
		Assert.assertTrue(selection.getSelectableCoordinatesArea().contains(target.x, target.y));

		humans.pick(selection, target, -1L);

		footman = unit(5);
		Assert.assertEquals(target.x, footman.getCoordinates().x, 0.01);
		Assert.assertEquals(target.y, footman.getCoordinates().y, 0.01);
		Assert.assertEquals(0, footman.getMovePoints());
		Assert.assertEquals(1, footman.getAttackPoints());
		Assert.assertEquals(footman.getCoordinates().x, greenskins.getBattleBoard().getGameObject(5).getCoordinates().x, 0.0);
	}

	@Test
	public void testMeleeHitTakesTheAttackersDamageAndAMissTakesNone() throws Exception {
		place(6, 11.2, 16.0, 10.0, 16.0, 6);
		int damage = unit(5).getBattleDamage(false);
		boolean hit = false;
		for (int i = 0; i < 50 && !hit; i++) {
			int before = unit(6).getHitPoints();
			String log = melee(5, 6);
			int after = unit(6).getHitPoints();
			Assert.assertEquals(0, unit(5).getAttackPoints());
			Assert.assertEquals(0, unit(5).getMovePoints());
			if (log.contains("Footman missed Footman")) {
				Assert.assertEquals(log, before, after);
			} else {
				Assert.assertTrue(log, log.contains("Footman struck Footman"));
				Assert.assertEquals(log, before - damage, after);
				hit = true;
			}
			giveAttackPointBack(5);
		}
		Assert.assertTrue("fifty misses in a row", hit);
	}

	@Test
	public void testFireballSpendsMagicPointsAndBurnsOnlyUnitsInTheBlast() throws Exception {
		place(9, 22.0, 27.0, 10.0, 25.0, 6);
		place(8, 22.0, 29.0, 10.0, 25.0, 5);
		GameObject mage = unit(4);
		Coordinates blast = new Coordinates(22.0, 28.0);

		SelectActionCoordinatesAndTargetInteractionEvent selection = humans.quickAction(4, FireballSpell.TYPE);
		Assert.assertNotNull("no fireball selection", selection);
		selection = humans.pick(selection, blast, -1L);
		Assert.assertNotNull("no blast confirmation", selection);
		long[] targets = selection.getMarkedGameObjectIds();
		Assert.assertEquals(2, targets.length);
		Assert.assertTrue(contains(targets, 8) && contains(targets, 9));
		humans.pick(selection, blast, -1L);

		String log = humans.turnLog();
		Assert.assertTrue(log, log.contains("Mage throws fireball"));
		GameObject caster = unit(4);
		Assert.assertEquals(mage.getMagicPoints() - ((FireballSpell) caster.getActiveAttribute(FireballSpell.TYPE)).getCostMagicPoints(), caster.getMagicPoints());
		Assert.assertEquals(0, caster.getAttackPoints());
		Assert.assertEquals(6 > unit(9).getHitPoints(), log.contains("Footman"));
		Assert.assertEquals(5 > unit(8).getHitPoints(), log.contains("Archer"));
		Assert.assertEquals(6, unit(6).getHitPoints());
		Assert.assertEquals(4, unit(7).getHitPoints());
	}

	@Test
	public void testHealRaisesHitPointsUpToTheMaximum() throws Exception {
		place(1, 6.0, 18.0, 10.0, 18.0, 5);
		GameObject priest = unit(2);
		SelectActionCoordinatesAndTargetInteractionEvent selection = humans.quickAction(2, HealSpell.TYPE);
		Assert.assertNotNull("no heal selection", selection);
		Assert.assertTrue(contains(selection.getSelectableGameObjectIds(), 1));
		humans.pick(selection, null, 1L);

		Assert.assertTrue(humans.turnLog(), humans.turnLog().contains("Priest healed Footman"));
		Assert.assertEquals(6, unit(1).getBattleMaxHitPoints());
		Assert.assertEquals("heal 2 on 5 of 6 stops at 6", 6, unit(1).getHitPointsNoCheckMax());
		Assert.assertEquals(priest.getMagicPoints() - 2, unit(2).getMagicPoints());
	}

	@Test
	public void testEndTurnPassesControlToTheNextTeamInTurnOrder() throws Exception {
		Assert.assertEquals(0, greenskins.getBattleBoard().getGameObject(6).getMovePoints());
		greenskins.endTurn("Greenskins"); // not its turn: ignored
		Assert.assertEquals("Humans", humans.getTurnTeamId());

		humans.endTurn("Humans");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "Greenskins".equals(greenskins.getTurnTeamId());
			}
		});
		Assert.assertEquals("Greenskins", humans.getTurnTeamId());
		Assert.assertEquals(1L, humans.getTurnNumber());
		Assert.assertEquals(1, greenskins.getBattleBoard().getGameObject(6).getMovePoints());
		Assert.assertEquals(1, greenskins.getBattleBoard().getGameObject(6).getAttackPoints());
		Assert.assertNull("Humans may not act out of turn", humans.quickAction(5, "Move"));

		greenskins.endTurn("Greenskins");
		neutrals.endTurn("Neutrals");
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "Humans".equals(humans.getTurnTeamId());
			}
		});
		Assert.assertEquals(2L, humans.getTurnNumber());
	}

	@Test
	public void testBattleEndsWithTheOtherTeamTheWinnerWhenOneTeamHasNoLivingUnit() throws Exception {
		place(7, 36.0, 30.0, 10.0, 16.0, 0);
		place(8, 37.0, 30.0, 10.0, 16.0, 0);
		place(9, 38.0, 30.0, 10.0, 16.0, 0);
		Assert.assertFalse(engine.isBattleOver());
		place(6, 11.2, 16.0, 10.0, 16.0, 1);
		for (int i = 0; i < 50 && !unit(6).isDead(); i++) {
			melee(5, 6);
			giveAttackPointBack(5);
		}
		Assert.assertTrue(unit(6).isDead());
		Assert.assertTrue(engine.isBattleOver());
		Assert.assertEquals("Humans", engine.getWinnerTeamId());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return humans.isBattleOver() && greenskins.isBattleOver();
			}
		});
	}

	@Test
	public void testItemUseHealsTheUserAndKeepsItsTurn() throws Exception {
		place(1, 5.2, 15.8, 10.0, 16.0, 3);
		GameObject footman = unit(1).deepClone();
		footman.addActiveAttribute(new LifePotionItem());
		give(footman);

		humans.quickAction(1, LifePotionItem.TYPE);

		Assert.assertTrue(humans.turnLog(), humans.turnLog().contains("Footman consumed Healing Brew"));
		Assert.assertEquals(5, unit(1).getHitPointsNoCheckMax());
		Assert.assertNull("the potion is used up", unit(1).getActiveAttribute(LifePotionItem.TYPE));
		Assert.assertEquals(1, unit(1).getMovePoints());
		Assert.assertEquals(1, unit(1).getAttackPoints());
	}

	// Combat rules that the actions rest on.

	@Test
	public void testMoveAreaReachesTheUnitsSpeedAndNotTheRock() throws Exception {
		GameObject footman = unit(5);
		double speed = footman.getBattleSpeed();
		place(5, 16.0, 20.0, 20.0, 20.0, 6);
		SelectActionCoordinatesAndTargetInteractionEvent selection = humans.quickAction(5, "Move");
		Assert.assertNotNull(selection);
		Assert.assertTrue(selection.getSelectableCoordinatesArea().contains(16.0, 20.0 + speed - 0.5));
		Assert.assertFalse(selection.getSelectableCoordinatesArea().contains(16.0, 20.0 + speed + 0.5));
		Assert.assertFalse("the rock blocks its ground", selection.getSelectableCoordinatesArea().contains(20.0, 20.0));
	}

	@Test
	public void testShootingReachesOnlyEnemiesInRange() throws Exception {
		place(8, 14.0, 25.0, 5.0, 25.0, 5); // 9 away from archer 3 at (5,25)
		place(9, 25.0, 25.0, 5.0, 25.0, 6); // 20 away
		humans.events.clear();
		engine.processEvent(humans, new ShowGameObjectMoveAreaAndRangedAttackTargetsActionEvent(humans.getNextEventId(), 3));
		SelectActionCoordinatesAndTargetInteractionEvent selection = humans.lastSelection();
		Assert.assertNotNull(selection);
		Assert.assertTrue(contains(selection.getSelectableGameObjectIds(), 8));
		Assert.assertFalse(contains(selection.getSelectableGameObjectIds(), 9));
		Assert.assertFalse("no friendly fire targets", contains(selection.getSelectableGameObjectIds(), 4));
	}

	@Test
	public void testMeleeOffersOnlyEnemiesWithinMoveAndReach() throws Exception {
		place(6, 15.0, 16.0, 10.0, 16.0, 6); // 5 from footman 5 at (10,16): reachable by a move
		place(9, 19.5, 10.0, 10.0, 16.0, 6); // 11 away: beyond speed 7 and reach
		SelectActionCoordinatesAndTargetInteractionEvent selection = humans.quickAction(5, "Move-Melee");
		Assert.assertNotNull(selection);
		long[] ids = selection.getSelectableGameObjectIds();
		Assert.assertTrue(contains(ids, 6));
		Assert.assertFalse("far enemies", contains(ids, 9) || contains(ids, 7) || contains(ids, 8));
		Assert.assertFalse("allies", contains(ids, 1) || contains(ids, 2));
	}

	@Test
	public void testHitChanceFollowsAttackMinusDefenceWithinOneAndNineTenths() throws Exception {
		Assert.assertEquals(0.7, GameObjectActionProcessor.computeProbabilityOfHit(5, 3, false), 1e-9);
		Assert.assertEquals(0.9, GameObjectActionProcessor.computeProbabilityOfHit(20, 0, false), 1e-9);
		Assert.assertEquals(0.1, GameObjectActionProcessor.computeProbabilityOfHit(0, 20, false), 1e-9);
		Assert.assertEquals(0.1, GameObjectActionProcessor.computeProbabilityOfHit(20, 0, true), 1e-9);
		// footman (attack 4) against footman (defence 4), face to face: an even chance, shown on the target
		place(6, 11.2, 16.0, 10.0, 16.0, 6);
		SelectActionCoordinatesAndTargetInteractionEvent selection = humans.quickAction(5, "Melee");
		Assert.assertArrayEquals(new long[] { 6 }, selection.getMarkedGameObjectIds());
		Assert.assertEquals("50%", selection.getMarkedGameObjectTexts()[0]);
		Assert.assertFalse(selection.getMarkedGameObjectBackstab()[0]);
	}

	@Test
	public void testBackstabFromBehindLowersDefenceByTwo() throws Exception {
		place(6, 11.2, 16.0, 13.0, 16.0, 6); // turned away from footman 5 at (10,16)
		SelectActionCoordinatesAndTargetInteractionEvent selection = humans.quickAction(5, "Melee");
		Assert.assertTrue(selection.getMarkedGameObjectBackstab()[0]);
		Assert.assertEquals("70%", selection.getMarkedGameObjectTexts()[0]);
		GameObjectActionProcessor.AttackInfoObject info = GameObjectActionProcessor.computeAttackInfo(unit(5), unit(6), false, true, true, 0, 0);
		Assert.assertTrue(info.backstabAttack);
		Assert.assertEquals(2, info.attackBonus);
		Assert.assertFalse("no backstab with arrows", GameObjectActionProcessor.computeAttackInfo(unit(5), unit(6), true, true, true, 0, 0).backstabAttack);
	}

	@Test
	public void testDeployTurnMovesOnlyInsideTheTeamsDeployArea() throws Exception {
		tearDown();
		startBattle(true);
		Assert.assertEquals(0L, humans.getTurnNumber());
		SelectActionCoordinatesAndTargetInteractionEvent selection = humans.quickAction(5, "Move");
		Assert.assertNotNull("no deploy selection", selection);
		// footman 5 at (10,16), speed 7: a point within its speed but outside the Humans' ground is refused, one beyond
		// its speed inside the ground is offered
		Assert.assertFalse(selection.getSelectableCoordinatesArea().contains(15.0, 16.0));
		Assert.assertTrue(selection.getSelectableCoordinatesArea().contains(7.5, 23.5));
		humans.pick(selection, new Coordinates(7.5, 23.5), -1L);
		Assert.assertEquals(7.5, unit(5).getCoordinates().x, 0.01);
		Assert.assertEquals(23.5, unit(5).getCoordinates().y, 0.01);
	}
}
