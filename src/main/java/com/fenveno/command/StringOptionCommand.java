/*
 * Command whose option argument is stored as given, labelled as text in help.
 */
package com.fenveno.command;

import com.fenveno.command.base.Command;

public class StringOptionCommand extends Command<String> {

	public StringOptionCommand(String commandString, String commandInfo, boolean hidden) {
		super(commandString, commandInfo, hidden);
	}

	@Override
	public boolean hasOption() {
		return true;
	}

	@Override
	public void parseOptionArgument(String argument) {

		// Any string is accepted, including an empty one, so this parse never fails.
		setOptionValue(argument);
	}

	@Override
	protected String getOptionTypeInfo() {
		return "text";
	}

}
