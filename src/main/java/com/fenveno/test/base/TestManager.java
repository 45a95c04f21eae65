/*
 * Contract for running validation tests and reporting the result through a callback.
 */
package com.fenveno.test.base;

import com.fenveno.utils.RunnableAfterTestResult;

public interface TestManager {

	public void invokeValidationTests(RunnableAfterTestResult afterTestResult);
	
}
