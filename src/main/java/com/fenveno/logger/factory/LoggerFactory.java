package com.fenveno.logger.factory;

import com.fenveno.exception.CannotCreateLoggerException;
import com.fenveno.logger.SystemOutLogger;
import com.fenveno.logger.base.Logger;

import java.lang.reflect.Constructor;

/**
 * Factory for loggers retrieval.
 */
public class LoggerFactory {

	/**
	 * {@link Logger} implementation class name:
	 * by default is set to $SystemOutLogger but can be chaged
	 * by user if his implementation of $Logger interface exists.
	 */
	private static String loggerClassName = SystemOutLogger.class.getName();

	/**
	 * Defines logger class.
	 */
	public static final void setLoggerClass(final String loggerClassName) {
		// This affects only loggers created after the call. Loggers already held in static fields
		// keep their implementation.
		LoggerFactory.loggerClassName = loggerClassName;
	}

	/**
	 * Loads logger implementation class from the default class name {@link #loggerClassName}
	 * and gives back the logger instance, built by name of the given class.
	 * @param className Name of the class whose logger must be built.
	 * @return Returns the logger instance.
	 */
	public static final Logger getLogger(final String className) {
		// The implementation name is read on each call, so changing it between calls yields
		// loggers of different classes.
		return getLoggerInstance(loggerClassName, className);
	}

	/**
	 * Loads logger implementation class from the given class name and gives back
	 * the logger instance, built by name of the given class.
	 * @param className Name of the class whose logger must be built.
	 * @return Returns the logger instance.
	 * @throws CannotCreateLoggerException if the logger cannot be created.
	 */
	private static final Logger getLoggerInstance(final String loggerClassName, final String className) {
		try {
			// The implementation must expose a public constructor taking a single String, which is
			// the name of the class being logged.
			final Class<?>[] argsTypes = new Class[] { String.class };
			final String[] args = new String[] { className };
			final Constructor<?> constructor = Class.forName(loggerClassName).getConstructor(argsTypes);
			// The cast to Object[] passes the array as the varargs list itself, so the constructor
			// receives one String argument.
			return (Logger) constructor.newInstance((Object[]) args);
		} catch(final Exception e) {
			// Reflection and cast failures are all wrapped with the implementation name. A missing
			// class therefore surfaces here and not at setLoggerClass.
			throw new CannotCreateLoggerException(loggerClassName,e);
		}
	}
}
