package com.fenveno.utils;

import com.fenveno.domain.campaign.ConversationObject;
import com.fenveno.domain.campaign.DialogueObject;
import com.fenveno.domain.campaign.LevelObject;
import com.fenveno.domain.campaign.LevelsObject;

import java.nio.charset.StandardCharsets;

import org.junit.Assert;
import org.junit.Test;

public class ObjectMarshallerSimpleXMLTest {

	private static byte[] xml(String text) {
		return text.getBytes(StandardCharsets.UTF_8);
	}

	/**
	 * A conversation file is read into its dialogue object, entries in file order.
	 */
	@Test
	public void testDialogueReadFromXml() throws Exception {
		DialogueObject dialogue = (DialogueObject) ObjectMarshallerSimpleXML.unmarshallObject(DialogueObject.class,
				xml("<dialogue><conversations><name>Orc</name><text>Hi</text><ignore-focus>true</ignore-focus></conversations>"
						+ "<conversations><text>Bye</text></conversations></dialogue>"));

		Assert.assertEquals(2, dialogue.getConversationsList().size());
		ConversationObject first = dialogue.getConversationsList().get(0);
		Assert.assertEquals("Orc", first.getName());
		Assert.assertEquals("Hi", first.getText());
		Assert.assertTrue(first.isIgnoreFocus());
		Assert.assertEquals("Bye", dialogue.getConversationsList().get(1).getText());
	}

	/**
	 * Extra level files hold a single level or a list; CampaignObjectFactory tries a single level
	 * first and needs that attempt to fail on a list.
	 */
	@Test
	public void testLevelsListIsNotReadAsSingleLevel() throws Exception {
		byte[] levels = xml("<levels><levels name=\"fight\" type=\"battle\"><triggers type=\"on-win\">"
				+ "<commands>win-game</commands></triggers></levels></levels>");
		try {
			ObjectMarshallerSimpleXML.unmarshallObject(LevelObject.class, levels);
			Assert.fail("a list of levels must not read as one level");
		} catch (Exception e) {
			// expected
		}

		LevelsObject levelsObject = (LevelsObject) ObjectMarshallerSimpleXML.unmarshallObject(LevelsObject.class, levels);
		Assert.assertEquals(1, levelsObject.getLevelsList().size());
		Assert.assertEquals("fight", levelsObject.getLevelsList().get(0).getName());
	}

	/**
	 * A misspelt element is reported instead of being dropped silently.
	 */
	@Test(expected = Exception.class)
	public void testUnknownElementFails() throws Exception {
		ObjectMarshallerSimpleXML.unmarshallObject(DialogueObject.class,
				xml("<dialogue><conversations><txet>Hi</txet></conversations></dialogue>"));
	}
}
