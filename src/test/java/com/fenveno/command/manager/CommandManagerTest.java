/*
 * Tests CommandManager.parseArgs, a static parser that records its results on static command
 * objects. That state outlives each test, so the @After method parses an empty argument list to
 * reset it. The tests also pin the exact failure messages and the text of getCommandsHelp.
 */
package com.fenveno.command.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.After;
import org.junit.Test;

import com.fenveno.exception.CommandParseException;

/**
 * The parser Game.start runs first: what it records for the dispatch, and the messages it fails
 * with.
 */
public class CommandManagerTest {

	@After
	public void clearParsedCommands() throws CommandParseException {
		// Parsing no arguments is relied on to clear the parsed flags and option values, so a
		// later test does not see this test's commands as still parsed.
		CommandManager.parseArgs(new String[0]);
	}

	@Test
	public void testParsedCommandsAndOptionReachTheDispatch() throws CommandParseException {
		CommandManager.parseArgs(new String[] { "-DEBUG", "-play", "-board.brd" });

		assertTrue(CommandManager.COMMAND_DEBUG.isParsed());
		assertTrue(CommandManager.COMMAND_PLAYBATTLE.isParsed());
		// the argument after a command with an option is its option, even with a leading "-"
		assertEquals("-board.brd", CommandManager.COMMAND_PLAYBATTLE.getOptionValue());
		// A command absent from the argument list stays unparsed.
		assertFalse(CommandManager.COMMAND_EDITBATTLE.isParsed());
	}

	@Test
	public void testUnknownCommandFails() {
		assertParseError("Unknown command [foo]", "-foo");
		// The unknown-name message shows the name without its dash; a name given without the dash
		// fails on the prefix check instead.
		assertParseError("Command [play] should start with prefix [-]", "play");
	}

	@Test
	public void testCommandWithoutItsOptionFails() {
		// The option check fails at the end of the list, where "-edit" has nothing after it to
		// take as its option.
		assertParseError("Command [edit] should have argument", "-debug", "-edit");
	}

	@Test
	public void testHelpListsOnlyVisibleCommands() {
		String help = CommandManager.getCommandsHelp();

		assertTrue(help, help.contains(" -config-file [text]  Initializes application with specified configuration file\n"));
		assertTrue(help, help.contains(" -version  Displays version\n"));
		assertFalse(help, help.contains("-play"));
		assertFalse(help, help.contains("-test-steam-achievements"));
	}

	/**
	 * Fails if parsing succeeds; otherwise compares the whole message text, so any rewording in
	 * CommandManager has to be mirrored here.
	 */
	private static void assertParseError(String message, String... args) {
		try {
			CommandManager.parseArgs(args);
			fail("No parse error for " + String.join(" ", args));
		} catch (CommandParseException e) {
			assertEquals(message, e.getMessage());
		}
	}
}
