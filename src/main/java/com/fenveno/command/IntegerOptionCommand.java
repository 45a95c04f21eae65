/*
 * Command whose option argument is parsed as a decimal int and stored as the option value,
 * described as a number in help; a non-numeric argument is rethrown as CommandParseException
 * naming the command and the argument.
 */
package com.fenveno.command;

import com.fenveno.command.base.Command;
import com.fenveno.exception.CommandParseException;

public class IntegerOptionCommand extends Command<Integer> {

	public IntegerOptionCommand(String commandString, String commandInfo, boolean hidden) {
		super(commandString, commandInfo, hidden);
	}

	@Override
	public boolean hasOption() {
		return true;
	}

	@Override
	public void parseOptionArgument(String argument) throws CommandParseException {
		try {
			// Integer.parseInt accepts a leading sign, so "-5" stores -5, while "5.0" or "" throws
			// before setOptionValue runs, leaving any earlier value in place.
			setOptionValue(Integer.parseInt(argument));
		} catch (NumberFormatException e) {
			throw new CommandParseException("Command [" + getCommandString() + "] option [" + argument
					+ "] should to be numeric", e);
		}

	}

	@Override
	protected String getOptionTypeInfo() {
		return "number";
	}

}
