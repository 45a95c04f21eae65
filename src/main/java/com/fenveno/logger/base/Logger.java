package com.fenveno.logger.base;

/**
 * Interface for AOF application loggers.
 */
public interface Logger {

	/**
	 * Different log levels available into AOF.
	 */
	static final int
	DEBUG = 0, INFO = 1, WARN = 2, ERROR = 3;

	/**
	 * Displays this string to standard output: standard output usage
	 * is set by current logger's implementation.
	 */
	public void debug(final String string);

	/**
	 * Displays this string to standard output: standard output usage
	 * is set by current logger's implementation.
	 */
	public void info(final String string);

	/**
	 * Displays this string to standard output: standard output usage
	 * is set by current logger's implementation.
	 */
	public void warn(final String string);

	/**
	 * Gets flag telling if debug level is currently enabled
	 * or not for this logger.
	 */
	public boolean isDebugEnabled();

	/**
	 * When an "error" message is to be displayed and a given exception
	 * is to be traced too. Exception is then traced looking at how
	 * logger's implementation handles it.
	 */
	public void error(final String string,final Throwable t);

	/**
	 * When a "fatal" message is to be displayed and a given exception
	 * is to be traced too. Exception is then traced looking at how
	 * logger's implementation handles it.
	 */
	public void fatal(final String string,final Throwable t);

	/**
	 * Displays this "error" string to standard output: standard output usage
	 * is set by current logger's implementation.
	 */
	public void error(final String string);

	/**
	 * When an "warn" message is to be displayed and a given exception
	 * is to be traced too. Exception is then traced looking at how
	 * logger's implementation handles it.
	 */
	public void warn(final String string,final Throwable t);
}
