package com.fenveno.logger;

import com.fenveno.logger.base.Logger;

import org.apache.logging.log4j.LogManager;

/**
 * Logger implementation handing on to Apache log4j 2; output, levels and appenders come from the
 * log4j configuration that Game sets up.
 */
public class ApacheLog4JLogger
		implements Logger {

	/**
	 * The log4j logger named after the class being logged.
	 */
	private final org.apache.logging.log4j.Logger logger;

	/**
	 * Constructor, called by LoggerFactory by reflection.
	 */
	public ApacheLog4JLogger(final String className) {
		this.logger = LogManager.getLogger(className);
	}

	@Override
	public void debug(final String string) {
		this.logger.debug(string);
	}

	@Override
	public void info(final String string) {
		this.logger.info(string);
	}

	@Override
	public void warn(final String string) {
		this.logger.warn(string);
	}

	@Override
	public boolean isDebugEnabled() {
		return this.logger.isDebugEnabled();
	}

	@Override
	public void error(final String string,final Throwable t) {
		this.logger.error(string, t);
	}

	@Override
	public void fatal(final String string,final Throwable t) {
		this.logger.fatal(string, t);
	}

	@Override
	public void error(final String string) {
		this.logger.error(string);
	}

	@Override
	public void warn(final String string,final Throwable t) {
		this.logger.warn(string, t);
	}
}
