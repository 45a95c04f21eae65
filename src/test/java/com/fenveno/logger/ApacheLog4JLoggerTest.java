package com.fenveno.logger;

import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.core.config.Configurator;
import org.junit.Assert;
import org.junit.Test;

public class ApacheLog4JLoggerTest {

	/**
	 * Game names this logger class to LoggerFactory; loggers made after that go to log4j and
	 * follow its configured levels.
	 */
	@Test
	public void testFactoryCreatesLog4JLogger() {
		LoggerFactory.setLoggerClass(ApacheLog4JLogger.class.getName());
		try {
			Logger logger = LoggerFactory.getLogger("ApacheLog4JLoggerTest");
			Assert.assertTrue(logger instanceof ApacheLog4JLogger);

			Configurator.setLevel("ApacheLog4JLoggerTest", Level.DEBUG);
			Assert.assertTrue(logger.isDebugEnabled());
			Configurator.setLevel("ApacheLog4JLoggerTest", Level.INFO);
			Assert.assertFalse(logger.isDebugEnabled());
		} finally {
			LoggerFactory.setLoggerClass(SystemOutLogger.class.getName());
		}
	}
}
