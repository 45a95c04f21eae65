/*
 * Builds a DialogueObject whose list holds one named ConversationObject and deep-clones it with
 * ObjectCloner.serializerDeepClone. It checks that the clone's object, list and element are new
 * instances with equal values, then changes the clone and checks that the original kept its single
 * entry and its name.
 */
package com.fenveno.utils;

import com.fenveno.domain.campaign.ConversationObject;
import com.fenveno.domain.campaign.DialogueObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Assert;
import org.junit.Test;

public class ObjectClonerTest {

	/**
	 * The clone holds equal values but no object of the original, so changing it leaves the
	 * original as it was.
	 */
	@Test
	public void testDeepCloneSharesNothing() {
		ConversationObject conversation = new ConversationObject();
		conversation.setName("Orc");
		List<ConversationObject> conversations = new ArrayList<ConversationObject>();
		conversations.add(conversation);
		DialogueObject original = new DialogueObject();
		original.setConversationsList(conversations);

		DialogueObject clone = ObjectCloner.serializerDeepClone(original);

		Assert.assertNotSame(original, clone);
		Assert.assertNotSame(original.getConversationsList(), clone.getConversationsList());
		Assert.assertNotSame(conversation, clone.getConversationsList().get(0));
		Assert.assertEquals("Orc", clone.getConversationsList().get(0).getName());

		// Both an element and the list itself are changed, so a shared element or a shared list
		// would each fail one of the two asserts below.
		clone.getConversationsList().get(0).setName("Elf");
		clone.getConversationsList().clear();
		Assert.assertEquals(1, original.getConversationsList().size());
		Assert.assertEquals("Orc", conversation.getName());
	}
}
