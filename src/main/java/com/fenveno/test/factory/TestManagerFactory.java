/*
 * Lazily builds one TestManager by reflection and caches it. Callers must call setTestManagerClass
 * before the first getInstance; later calls to it do not replace the instance already cached.
 */
package com.fenveno.test.factory;

import com.fenveno.exception.CannotCreateTestManagerException;
import com.fenveno.test.base.TestManager;

public class TestManagerFactory {

	private static String testManagerClassName;
	private static TestManager testManager;
	
	public static final void setTestManagerClass(String testManagerClassName){
		TestManagerFactory.testManagerClassName = testManagerClassName;
	}
	
	
	private static final TestManager getTestManagerInstance(String testManagerClassName){
		try {
			// Needs a public no-argument constructor. Any failure here is wrapped in
			// CannotCreateTestManagerException: the class is missing, it is not a TestManager
			// (ClassCastException), construction throws, or the name was never set (Class.forName
			// throws NullPointerException).
			return (TestManager)Class.forName(testManagerClassName).getConstructor().newInstance();
		} catch (Exception e) {
			throw new CannotCreateTestManagerException(testManagerClassName, e);
		}
	}
	
	public static final TestManager getInstance(){
		// The instance is created on the first call only, from whatever class name is set at that
		// moment.
		if (testManager == null){
			testManager = getTestManagerInstance(testManagerClassName);
		}
		return testManager;
	}
	
}
