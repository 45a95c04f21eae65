/*
 * Parses command-line arguments against a static set of registered commands and keeps the commands
 * it finds for later lookup. Each argument must be a dash-prefixed command name, and a command
 * that takes an option consumes the following argument as its value. The parsed set is cleared at
 * the start of each parse and read through getParsedCommands. A command is recognized only if
 * registered before parsing. A help request, or a parse error in parseArgsExitOnError, prints the
 * banner of non-hidden commands and ends the process.
 */
package com.fenveno.command.manager;

import com.fenveno.command.NoOptionCommand;
import com.fenveno.command.StringOptionCommand;
import com.fenveno.command.base.Command;
import com.fenveno.exception.CommandParseException;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;

import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class CommandManager {

	private static final Logger								logger					=
		LoggerFactory.getLogger(CommandManager.class.getSimpleName());

	private static final String								COMMAND_PREFIX			= "-";

	/**
	 * Filled only through registerCommand; the constants below are matched by parseArgs only once
	 * they are registered here.
	 */
	private static final Set<Command>						_registeredCommands		= new HashSet<Command>();

	public static final Command<Object>						COMMAND_HELP			=
		new NoOptionCommand("help", "Displays this banner", false);
	public static final Command<Object>						COMMAND_CONFIGMODE		=
		new NoOptionCommand("config", "Displays only configuration menu. Does not start application", false);
	public static final Command<Object>						COMMAND_VERSION			=
		new NoOptionCommand("version", "Displays version", false);
	public static final Command<String>						COMMAND_CONFIGFILE		=
		new StringOptionCommand("config-file", "Initializes application with specified configuration file", false);
	public static final Command<Object>						COMMAND_CONFIGRESTORE	=
		new NoOptionCommand("config-restore", "Recreates default config file (config.properties)",
			false);
	public static final Command<Object>						COMMAND_DEBUG			=
		new NoOptionCommand("debug", "Enables debug mode", false);

	public static final Command<Object>						COMMAND_WORKSHOP		=
		new NoOptionCommand("workshop", "Starts Workshop Manager", false);

	public static final Command<String>						COMMAND_PLAYBATTLE		=
		new StringOptionCommand("play",
			"Starts battle and default controller. Requires board file name as parameter", true);
	public static final Command<String>						COMMAND_EDITBATTLE		= //
		new StringOptionCommand("edit", "Starts battle board editor. Requires board file name or folder path (for selection of editable boards) as parameter",
			true);

	public static final Command<String>						COMMAND_GENERATECAMPAIGNBOOK	= //
		new StringOptionCommand("generate-campaign-book", "Generates campaign html book in local folder. Requires campaign name as parameter", true);
	public static final Command<Object>						COMMAND_GENERATEUNITSBOOK		= //
		new NoOptionCommand("generate-units-book", "Generates units html book in local folder.", true);
	public static final Command<String>						COMMAND_RECREATEBATTLEBOARDS	= //
		new StringOptionCommand("recreate-battle-boards", "Recreates (game objects and terrain cache) battle boards in specified folder. Requires folder path as parameter", true);
	
	public static final Command<String>						COMMAND_TESTSTEAM		=
		new StringOptionCommand("test-steam-achievements", "Test Steam api. Option: lock/unlock", true);

	/**
	 * Commands seen in the latest parseArgs call; a command given twice appears once.
	 */
	private static final Set<Command>						_parsedCommands			= new HashSet<Command>();

	public static final void parseArgsExitOnError(String[] args) {

		try {
			parseArgs(args);
		}
		catch (CommandParseException e) {
			// Prints the parse error, then the help banner, and exits with status 0.
			System.out.println(e.getMessage() + "\n");
			printHelpAndExit();
		}
	}

	public static final void parseArgs(String[] args) throws CommandParseException {

		_parsedCommands.clear();

		Command currentCommand = null;
		boolean optionExpected = false;

		// Trace for "-config-file", "my.properties", "-debug": the first argument finds
		// config-file, whose option flag makes the next argument its value, and "-debug" is then
		// looked up as a command. An argument after an option-taking command is taken as its value
		// even when it starts with a dash.
		for (String argument : args) {

			if (optionExpected) {
				// this argument is the option of the previous command
				currentCommand.parseOptionArgument(argument);
				optionExpected = false;
				continue;
			}

			if (argument.startsWith(COMMAND_PREFIX) == false)
				throw new CommandParseException("Command [" + argument + "] should start with prefix" + " ["
						+ COMMAND_PREFIX + "]");

			argument = argument.substring(COMMAND_PREFIX.length());
			Command command = searchCommand(_registeredCommands, argument);

			if (command == null)
				throw new CommandParseException("Unknown command [" + argument + "]");

			currentCommand = command;
			optionExpected = command.hasOption();
			_parsedCommands.add(command);
		}

		// A trailing option-taking command with no value left, such as a lone "-config-file", is
		// an error.
		if (optionExpected)
			throw new CommandParseException("Command [" + currentCommand.getCommandString() + "]"
					+ " should have argument");

		// Help is checked only after the whole line is parsed, so errors in other arguments are
		// reported first.
		if (_parsedCommands.contains(COMMAND_HELP))
			printHelpAndExit();
	}

	private static final void printHelpAndExit() {

		System.out.println(getCommandsHelp());
		logger.info("----- END: " + new Date() + " -----");
		System.exit(0);
	}

	public static final String getCommandsHelp() {

		StringBuilder commandsHelp = new StringBuilder();
		commandsHelp.append("Age of Fear 3: The Legend (v5.5.3)" + "\n");
		commandsHelp.append("Available arguments:" + "\n");

		// Lines follow the set's iteration order, which HashSet does not fix.
		for (Command<?> command : _registeredCommands) {
			if (command.isHidden())
				continue;

			commandsHelp.append(" " + command.getCommandInfo(COMMAND_PREFIX));
			commandsHelp.append("\n");
		}

		return commandsHelp.toString();
	}

	public static final Set<Command> getParsedCommands() {

		// A read-only view that also reflects later parses, since parseArgs clears and refills the
		// same set.
		return Collections.unmodifiableSet(_parsedCommands);
	}

	private static final Command searchCommand(Set<Command> commands, String argument) {

		// Linear scan; the first command whose isCommand accepts the name wins.
		for (Command command : commands)
			if (command.isCommand(argument))
				return command;

		return null;
	}

	public static final void registerCommand(Command command) {

		// A repeated registration throws Error rather than a checked exception, so callers declare
		// no handler for it.
		if (_registeredCommands.contains(command))
			throw new Error("Already registered command [" + command.toString() + "]");

		_registeredCommands.add(command);
	}

	public static final void main(String[] args) throws CommandParseException {

		// Prints each parsed command through its toString.
		parseArgsExitOnError(args);

		for (Command command : _parsedCommands)
			System.out.println(command);
	}
}
