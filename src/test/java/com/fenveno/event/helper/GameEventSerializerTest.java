/*
 * Round-trips game events through GameEventSerializer's byte form: a single event with a reply
 * set, an array of events, and null or malformed input. Ids come from a GameEventFactory seed and
 * count up per event, so a factory seeded with 5 gives its first event "Engine-5", and one seeded
 * with 1 gives its second "Engine-2". Single events and arrays are read through separate methods,
 * and the wrong one throws EventDeserializationException.
 */
package com.fenveno.event.helper;

import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.interaction.ConfirmExitBattleQuestionInteractionEvent;
import com.fenveno.event.process.CheckBattleOverProcessActionEvent;
import com.fenveno.exception.EventDeserializationException;

import org.junit.Assert;
import org.junit.Test;

public class GameEventSerializerTest {

	/**
	 * A reply written into a question must survive the trip back over the network.
	 */
	@Test
	public void testEventRoundTripKeepsIdAndReply() {
		// First event from a factory seeded with 5, so its id is "Engine-5".
		ConfirmExitBattleQuestionInteractionEvent event = new GameEventFactory(5).createConfirmExitBattleQuestionInteractionEvent("Exit", "Sure?");
		event.setSelectedOption("Yes");

		GameEvent read = GameEventSerializer.deserializeGameEvent(GameEventSerializer.serializeGameEvent(event));

		Assert.assertTrue(read instanceof ConfirmExitBattleQuestionInteractionEvent);
		Assert.assertEquals("Engine-5", read.getId());
		Assert.assertEquals("Yes", ((ConfirmExitBattleQuestionInteractionEvent) read).getSelectedOption());
	}

	/**
	 * An array is written as one object: it reads back whole and in order, and only through
	 * deserializeGameEvents.
	 */
	@Test
	public void testEventsArrayRoundTrip() {
		GameEventFactory factory = new GameEventFactory(1);
		// Second event from a factory seeded with 1, so it carries "Engine-2".
		GameEvent[] events = { factory.createCheckBattleOverProcessActionEvent(), factory.createShutdownEngineEvent() };
		byte[] data = GameEventSerializer.serializeGameEvents(events);

		GameEvent[] read = GameEventSerializer.deserializeGameEvents(data);

		Assert.assertEquals(2, read.length);
		Assert.assertTrue(read[0] instanceof CheckBattleOverProcessActionEvent);
		Assert.assertEquals("Engine-2", read[1].getId());
		try {
			// The bytes of an array passed to the single-event reader must throw rather than
			// return one event.
			GameEventSerializer.deserializeGameEvent(data);
			Assert.fail("an array is not a single event");
		} catch (EventDeserializationException e) {
			// expected
		}
	}

	@Test
	public void testNullAndBrokenInput() {
		// Null input gives null from either reader rather than an exception.
		Assert.assertNull(GameEventSerializer.deserializeGameEvent(null));
		Assert.assertNull(GameEventSerializer.deserializeGameEvents(null));
		try {
			// Three arbitrary bytes are not a valid serialized form and must throw
			// EventDeserializationException.
			GameEventSerializer.deserializeGameEvent(new byte[] { 1, 2, 3 });
			Assert.fail("broken bytes must not read as an event");
		} catch (EventDeserializationException e) {
			// expected
		}
	}
}
