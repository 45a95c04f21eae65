/*
 * Callback taking a test instance name, its duration and string parameters.
 */
package com.fenveno.utils;

public interface RunnableAfterTestResult {

  void runResult(String instanceTestName, double duration, String[] params);

}
