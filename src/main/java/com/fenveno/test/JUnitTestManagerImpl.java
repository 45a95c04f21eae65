/*
 * Runs the workshop validation test classes one at a time through JUnitCore and reports progress
 * to a callback. Each callback call passes a label and a progress fraction for the stage about to
 * run. It also passes the failures of the stage just finished, so failures arrive one call late,
 * and the final "Done" call carries the battle board failures.
 */
package com.fenveno.test;

import com.fenveno.test.auto.BattleBoardTest;
import com.fenveno.test.auto.CampaignObjectTest;
import com.fenveno.test.auto.ConversationsTest;
import com.fenveno.test.auto.FactionObjectTest;
import com.fenveno.test.auto.GameObjectTest;
import com.fenveno.test.base.TestManager;
import com.fenveno.utils.RunnableAfterTestResult;
import com.fenveno.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.junit.experimental.ParallelComputer;
import org.junit.runner.Computer;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class JUnitTestManagerImpl implements TestManager {

	@Override
	public void invokeValidationTests(final RunnableAfterTestResult runAfterTestResult) {
		// With ParallelComputer(false, true), test classes run one after another while the methods
		// inside each class may run in parallel.
		final Computer computer = new ParallelComputer(false, true);
		
		final JUnitCore jUnitCore = new JUnitCore();
		
		// The first report has no finished stage yet, so it passes an empty failure array.
		runAfterTestResult.runResult("Game Objects", 0.1, StringHelper.STRINGS_EMPTYARRAY);
		String[] failures = runTest(jUnitCore, computer, GameObjectTest.class);
		try {
			// A one-second pause between stages; an interrupt only cuts it short.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			//ignore exception
		}
		
		runAfterTestResult.runResult("Factions", 0.3, failures);
		failures = runTest(jUnitCore, computer, FactionObjectTest.class);
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			//ignore exception
		}
		
		runAfterTestResult.runResult("Conversations", 0.4, failures);
		failures = runTest(jUnitCore, computer, ConversationsTest.class);
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			//ignore exception
		}
		
		// This static flag is set before the campaign tests run and is not reset in this method.
		CampaignObjectTest.workshopValidationTests = true;
		runAfterTestResult.runResult("Campaigns", 0.5, failures);
		failures = runTest(jUnitCore, computer, CampaignObjectTest.class);
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			//ignore exception
		}
		
		runAfterTestResult.runResult("Battle Boards", 0.7, failures);
		failures = runTest(jUnitCore, computer, BattleBoardTest.class);
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			//ignore exception
		}
		
		runAfterTestResult.runResult("Done", 0.9, failures);
	}

	private String[] runTest(final JUnitCore jUnitCore, final Computer computer, final Class testClazz){
		final Result result = jUnitCore.run(computer, testClazz);
		
		final List<String> failureTextsList = new ArrayList<String>();
		for (Failure failure : result.getFailures()) {
			// Each failure becomes its message followed by a line separator; a fully passing class
			// yields an empty array.
			final String failureText = failure.getMessage() + System.lineSeparator();
			failureTextsList.add(failureText);
		}
		
		return failureTextsList.toArray(StringHelper.STRINGS_EMPTYARRAY);
	}
	
}
