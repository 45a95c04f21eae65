/*
 * Parses a command-line option that must be the word true or false, in any letter case, and stores
 * it as the command's Boolean value.
 */
package com.fenveno.command;

import com.fenveno.command.base.Command;
import com.fenveno.exception.CommandParseException;
import com.fenveno.utils.StringHelper;

public class BooleanOptionCommand extends Command<Boolean> {

	public BooleanOptionCommand(String commandString, String commandInfo, boolean hidden) {

		super(commandString, commandInfo, hidden);
	}

	@Override
	public boolean hasOption() {

		// Always true, so the parser takes the next argument as this command's value.
		return true;
	}

	@Override
	public void parseOptionArgument(String argument) throws CommandParseException {

		// "TRUE" passes, while "yes" or "1" throws before any value is set.
		if (argument.equalsIgnoreCase("true") == false //
				&& argument.equalsIgnoreCase("false") == false)
			throw new CommandParseException("Command [" + getCommandString() + "]" + " argument [" + argument + "]"
					+ " has to be 'true' or 'false'");

		setOptionValue(StringHelper.parseBoolean(argument));
	}

	@Override
	protected String getOptionTypeInfo() {

		return "true|false";
	}
}
