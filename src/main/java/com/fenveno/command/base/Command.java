package com.fenveno.command.base;

import com.fenveno.command.manager.CommandManager;
import com.fenveno.exception.CommandParseException;

/**
 * Command base.
 * 
 * @param <T>
 *            Type of option argument
 * 
 */
public abstract class Command<T> {
	private final String _commandString;
	private final String _commandHelp;
	private final boolean _hidden;
	private T _optionValue = null;

	/**
	 * Constructing a command registers it globally. A second command with the same class and exact
	 * command string throws Error.
	 */
	public Command(String commandString, String commandHelp, boolean hidden) {
		super();
		this._commandString = commandString;
		this._commandHelp = commandHelp;
		this._hidden = hidden;
		CommandManager.registerCommand(this);
	}

	public boolean isCommand(String argument) {
		// Lookup ignores letter case, but equals and hashCode compare the exact string. Two
		// commands differing only in case can therefore both register.
		return _commandString.equalsIgnoreCase(argument);
	}

	public String getCommandInfo(String commandPrefix) {
		String optionInfoString;
		if (hasOption()) {
			optionInfoString = " [" + getOptionTypeInfo() + "]  ";
		} else {
			optionInfoString = "  ";
		}

		return commandPrefix + _commandString + optionInfoString + _commandHelp;
	}

	protected void setOptionValue(T optionValue) {
		// A repeated option on the command line overwrites the earlier value. The last value wins.
		_optionValue = optionValue;
	}

	/**
	 * @return Text which represents type of command option as displayed in help. This method is not used for commands
	 *         without option.
	 */
	protected abstract String getOptionTypeInfo();

	/**
	 * @return <code>true</code> if this is command which expects some option as argument.
	 */
	public abstract boolean hasOption();

	/**
	 * Parses option argument.
	 * 
	 * @param argument
	 *            Option argument.
	 * @throws CommandParseException
	 *             If argument is invalid.
	 */
	public abstract void parseOptionArgument(String argument) throws CommandParseException;

	public boolean isParsed() {
		// Membership is by equals, that is, same class and command string, in the most recent
		// parse.
		return CommandManager.getParsedCommands().contains(this);
	}

	public boolean isHidden() {
		return _hidden;
	}

	/**
	 * @return Parsed option value.
	 */
	public T getOptionValue() {
		return _optionValue;
	}

	/**
	 * @return Command string.
	 */
	public String getCommandString() {
		return _commandString;
	}

	@Override
	public String toString() {
		return "Command [commandString=" + _commandString + ", optionValue=" + _optionValue + "]: "
				+ getCommandInfo("");
	}

	@Override
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		// The hash uses only the command string, matching equals.
		result = PRIME * result + ((_commandString == null) ? 0 : _commandString.hashCode());
		return result;
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Classes must match exactly, so equal strings in different Command subclasses are not
		// equal.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Command other = (Command) obj;
		if (_commandString == null) {
			if (other._commandString != null) {
				return false;
			}
		} else if (!_commandString.equals(other._commandString)) {
			return false;
		}
		return true;
	}

}
