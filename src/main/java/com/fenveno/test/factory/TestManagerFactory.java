package com.fenveno.test.factory;

import com.fenveno.exception.CannotCreateTestManagerException;
import com.fenveno.test.base.TestManager;

public class TestManagerFactory {

	private static String testManagerClassName;
	private static TestManager systemServices;
	
	public static final void setTestManagerClass(String systemServicesClassName){
		testManagerClassName = systemServicesClassName;
	}
	
	
	private static final TestManager getSystemServicesInstance(String systemServicesClassName){
		try {
			// Any reflection failure, including an unset class name, surfaces as
			// CannotCreateTestManagerException.
			return (TestManager)Class.forName(systemServicesClassName).getConstructor().newInstance();
		} catch (Exception e) {
			throw new CannotCreateTestManagerException(systemServicesClassName, e);
		}
	}
	
	/**
	 * The instance is built on the first call and then cached, so later calls to
	 * setTestManagerClass no longer change it.
	 */
	public static final TestManager getInstance(){
		if (systemServices == null){
			systemServices = getSystemServicesInstance(testManagerClassName);
		}
		return systemServices;
	}
	
}
