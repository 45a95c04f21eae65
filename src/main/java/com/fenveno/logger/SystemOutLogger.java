package com.fenveno.logger;

import com.fenveno.logger.base.Logger;

/**
 * Logger implementation whose role is to display log output into {@linkplain System#out}.
 */
public class SystemOutLogger
		implements Logger {

	/**
	 * Current log's output level:
	 * determines if one of {Log.debug(), Log.info(), log.warn() methods
	 * should be called or not.
	 */
	public static int logLevel = 0;

	/**
	 * Current associated class name.
	 */
	private final String className;

	/**
	 * Constructor.
	 */
	public SystemOutLogger(final String className) {
		this.className = className;
	}

	@Override
	public void debug(final String string) {
		// Lower levels are more verbose: a level of 0 prints everything, and a level of 1 drops
		// debug lines.
		if(logLevel>Logger.DEBUG) return;
		System.out.println("DEBUG ["+this.className+"]: "+string);
	}

	@Override
	public void info(final String string) {
		if(logLevel>Logger.INFO) return;
		System.out.println("INFO ["+this.className+"]: "+string);
	}

	@Override
	public void warn(final String string) {
		if(logLevel>Logger.WARN) return;
		System.out.println("WARN ["+this.className+"]: "+string);
	}

	@Override
	public boolean isDebugEnabled() {
		// This is true only at level 0, the same condition under which debug() prints.
		return logLevel==Logger.DEBUG;
	}

	@Override
	public void error(final String string,final Throwable t) {
		if(logLevel>Logger.ERROR) return;
		// The throwable is not printed, only the message and the class name.
		System.out.println("ERROR ["+this.className+"]: "+string);
	}

	@Override
	public void fatal(final String string,final Throwable t) {
		// Fatal messages ignore logLevel and are printed with no level or class prefix.
		System.out.println(string);
	}

	@Override
	public void error(final String string) {
		if(logLevel>Logger.ERROR) return;
		System.out.println("ERROR ["+this.className+"]: "+string);
	}

	@Override
	public void warn(final String string,final Throwable t) {
		if(logLevel>Logger.WARN) return;
		System.out.println("WARN ["+this.className+"]: "+string);
	}
}
