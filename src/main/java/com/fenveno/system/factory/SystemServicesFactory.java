/*
 * Creates the shared SystemServices once, by reflection from a class name set in advance.
 * setSystemServicesClass must run before the first getInstance. Changing the name afterwards does
 * not replace the cached instance.
 */
package com.fenveno.system.factory;

import com.fenveno.exception.CannotCreateSystemServicesException;
import com.fenveno.system.base.SystemServices;

import java.lang.reflect.Constructor;

public class SystemServicesFactory {

	private static String systemServicesClassName;

	private static SystemServices systemServices = null;

	public static final void setSystemServicesClass(final String systemServicesClassName) {
		SystemServicesFactory.systemServicesClassName = systemServicesClassName;
	}

	private static final SystemServices getSystemServicesInstance(final String systemServicesClassName) {
		try {
			final Class<?> systemServicesClass = Class.forName(systemServicesClassName);
			// The class needs a public no-argument constructor; any failure here surfaces as
			// CannotCreateSystemServicesException.
			final Constructor<?> systemServicesConstructor = systemServicesClass.getConstructor();
			return (SystemServices) systemServicesConstructor.newInstance();

		} catch (final Exception e) {
			throw new CannotCreateSystemServicesException(systemServicesClassName, e);
		}
	}

	public static final SystemServices getInstance() {

		// If creation throws, nothing is cached, so the next call tries again.
		if (systemServices == null) {
			systemServices = getSystemServicesInstance(systemServicesClassName);
		}

		return systemServices;
	}
}
