/*
 * Command that takes no option argument: hasOption returns false, while option parsing and type
 * info throw UnsupportedOperationException, so callers must check hasOption first.
 */
package com.fenveno.command;

import com.fenveno.command.base.Command;

public class NoOptionCommand extends Command<Object> {

	public NoOptionCommand(String commandString, String commandInfo, boolean hidden) {
		super(commandString, commandInfo, hidden);
	}

	@Override
	public boolean hasOption() {
		return false;
	}

	@Override
	public void parseOptionArgument(String argument) {
		throw new UnsupportedOperationException();
	}

	@Override
	protected String getOptionTypeInfo() {
		throw new UnsupportedOperationException();
	}

}
