package com.fenveno.event.base;

import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.interaction.ConfirmExitBattleQuestionInteractionEvent;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

public class GameEventTest {

	@BeforeClass
	public static void setUpBeforeClass() {
		SystemServicesFactory.setSystemServicesClass(SwingSystemServices.class.getName());
	}

	/**
	 * The engine hands every controller event.deepClone(): a reply written into one copy must not
	 * reach the event the engine or another controller holds.
	 */
	@Test
	public void testDeepCloneGivesIndependentCopy() {
		GameEventFactory factory = new GameEventFactory(1);
		ConfirmExitBattleQuestionInteractionEvent event = factory.createConfirmExitBattleQuestionInteractionEvent("Exit", "Sure?");

		ConfirmExitBattleQuestionInteractionEvent copy = (ConfirmExitBattleQuestionInteractionEvent) event.deepClone();
		copy.setSelectedOption("Yes");

		Assert.assertNotSame(event, copy);
		Assert.assertEquals(event.getId(), copy.getId());
		Assert.assertEquals("Sure?", copy.getMessage());
		Assert.assertNull(event.getSelectedOption());
	}

	/**
	 * Animation and flow events are never changed by their receivers, so deepClone shares them.
	 */
	@Test
	public void testDeepCloneSharesAnimationAndFlowEvents() {
		GameEventFactory factory = new GameEventFactory(1);
		GameEvent flowEvent = factory.createNextTurnGameFlowEvent("Team1", 2, false);
		AnimationEvent animationEvent = factory.createHitGameObjectAnimationEvent(7L, true, true);

		Assert.assertSame(flowEvent, flowEvent.deepClone());
		Assert.assertSame(animationEvent, animationEvent.deepClone());
	}

	/**
	 * Only events that carry a reply are returnable; board, process and shutdown events only go
	 * one way, so a controller never sends them back to the engine.
	 */
	@Test
	public void testOnlyReplyEventsAreReturnable() {
		GameEventFactory factory = new GameEventFactory(1);

		Assert.assertTrue(factory.createConfirmEndBattleQuestionInteractionEvent("End", "Leave?").isReturnable());
		Assert.assertTrue(factory.createConfirmExitEditorQuestionInteractionEvent("Exit", "Exit?").isReturnable());

		Assert.assertFalse(factory.createRecreateTerrainAreaCacheBoardEvent(true).isReturnable());
		Assert.assertFalse(factory.createCheckBattleOverProcessActionEvent().isReturnable());
		Assert.assertFalse(factory.createShutdownEngineEvent().isReturnable());
	}
}
