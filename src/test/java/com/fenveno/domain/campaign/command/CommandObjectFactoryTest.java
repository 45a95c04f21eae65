/*
 * Loads the shipped trialcampaign once and turns single script lines into commands through
 * CommandObjectFactory.parseCommand, always with LevelIntro as the current level. It checks the
 * command class each line yields, which commands end their trigger, and that malformed lines throw
 * IllegalLevelCommandException. It also parses every trigger of every shipped level in full.
 */
package com.fenveno.domain.campaign.command;

import com.fenveno.domain.campaign.CampaignObject;
import com.fenveno.domain.campaign.CommandObject;
import com.fenveno.domain.campaign.LevelObject;
import com.fenveno.domain.campaign.TriggerObject;
import com.fenveno.domain.campaign.command.base.CommandExecutable;
import com.fenveno.domain.campaign.command.factory.CommandObjectFactory;
import com.fenveno.domain.campaign.factory.CampaignObjectFactory;
import com.fenveno.exception.IllegalLevelCommandException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;

import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules by which a level's script lines become campaign commands: the shipped campaign's
 * scripts, the command each line names, and the lines the parser refuses.
 */
public class CommandObjectFactoryTest {

	/**
	 * Loaded once for the class; level names such as LevelShop in a line are looked up in this
	 * campaign, so an unknown one like NoSuchLevel is refused.
	 */
	private static CampaignObject campaign;
	private static LevelObject intro;

	@BeforeClass
	public static void setUpBeforeClass() throws Exception {
		if (!FeatureManager.isInitialized()) FeatureManager.initialize("test.properties");
		SystemServicesFactory.setSystemServicesClass(SwingSystemServices.class.getName());
		campaign = CampaignObjectFactory.loadCampaignObject("trialcampaign");
		intro = campaign.getLevelObject("LevelIntro");
	}

	/**
	 * Wraps the text in a fresh CommandObject, the form parseCommand takes, and parses it in
	 * LevelIntro's context.
	 */
	private static CommandExecutable parse(String command) throws IllegalLevelCommandException {
		CommandObject commandObject = new CommandObject();
		commandObject.setCommand(command);
		return CommandObjectFactory.parseCommand(commandObject, intro, campaign);
	}

	@Test
	public void testShippedCampaignScriptsParse() throws Exception {
		for (LevelObject level : campaign.getLevelsList()) {
			for (TriggerObject trigger : level.getTriggersList()) {
				// Each trigger must yield one executable per command line; the message names the
				// level and trigger type that came up short.
				Assert.assertEquals(level.getName() + " " + trigger.getType(), trigger.getCommandsList().size(),
						trigger.getCommandExecutables(level, campaign).length);
			}
		}
	}

	@Test
	public void testEachLineNamesItsCommand() throws Exception {
		Assert.assertTrue(parse("give-gold 500") instanceof GiveGoldCommand);
		Assert.assertTrue(parse("give-unit footman") instanceof GiveUnitCommand);
		Assert.assertTrue(parse("goto LevelShop") instanceof GoToLevelCommand);
		Assert.assertTrue(parse("goto-world-map") instanceof GoToWorldMapCommand);
		Assert.assertTrue(parse("unlock-level LevelBattle") instanceof UnlockLevelCommand);
		Assert.assertTrue(parse("lock-level *") instanceof LockLevelCommand);
		Assert.assertTrue(parse("play-conversation trialcampaign_herald") instanceof PlayConversationCommand);
		Assert.assertTrue(parse("end-game") instanceof EndGameCommand);
		// only a win that exits to the credits ends its trigger
		Assert.assertTrue(parse("win-game true").isFinalCommand());
		// Without the true argument, win-game does not end its trigger.
		Assert.assertFalse(parse("win-game").isFinalCommand());
		Assert.assertTrue(parse("end-game").isFinalCommand());
	}

	@Test
	public void testUnitsCacheDIsAccepted() throws Exception {
		// The cache named D is accepted by both the add and the retrieve command.
		Assert.assertTrue(parse("add-units-cache D * false") instanceof AddUnitsCacheCommand);
		Assert.assertTrue(parse("retrieve-units-cache D") instanceof RetrieveUnitsCacheCommand);
	}

	@Test
	public void testMalformedLinesAreRefused() {
		// Among them are an unknown command, a missing or non-numeric gold amount, extra
		// arguments, an unknown level, an unknown unit and too many arguments.
		String[] malformed = { "dance", "give-gold", "give-gold lots", "end-game now", "goto-world-map now",
				"goto NoSuchLevel", "give-unit nosuchunit", "set-val gold 5", "open-page ftp://example",
				"goto-random-battle * * * * * * *" };
		for (String command : malformed) {
			try {
				parse(command);
				// The message names the line that was wrongly accepted.
				Assert.fail("Accepted [" + command + "]");
			} catch (IllegalLevelCommandException expected) {
				// refused, as it should be
			}
		}
	}
}
