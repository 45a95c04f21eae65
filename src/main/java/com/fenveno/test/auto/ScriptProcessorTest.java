/*
 * Exercises ScriptProcessor on expressions whose ${name} placeholders are filled from a map.
 * evaluateCondition yields a boolean and computeValue yields the result as a string. Every test
 * first sets the static exceptionOnUndefinedValue, because that flag is global and outlives each
 * test, and JUnit does not fix the test order. With the flag on, malformed placeholder syntax must
 * raise CannotProcessScriptException. With the flag off, undefined variables must not make
 * evaluation throw.
 */
package com.fenveno.test.auto;

import com.fenveno.domain.campaign.processor.ScriptProcessor;
import com.fenveno.exception.CannotProcessScriptException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import org.junit.BeforeClass;
import org.junit.Test;

public class ScriptProcessorTest {

	@BeforeClass
	static final public void setUpBeforeClass( ) throws Exception{
		if (!FeatureManager.isInitialized()) {
			FeatureManager.initialize("test.properties");
		}
		SystemServicesFactory.setSystemServicesClass(SwingSystemServices.class.getName());
	}
	
	@Test
	public void testEvaluateCondition() throws Exception {
		// Strict mode is switched on before these assertions so they do not depend on the flag
		// left behind by another test.
		ScriptProcessor.exceptionOnUndefinedValue = true;
		assertTrue(ScriptProcessor.evaluateCondition("2==2", new HashMap<String, String>()));
		assertTrue(ScriptProcessor.evaluateCondition("2>1", new HashMap<String, String>()));
		assertFalse(ScriptProcessor.evaluateCondition("2==1", new HashMap<String, String>()));
		assertTrue(ScriptProcessor.evaluateCondition("(1+1)==2", new HashMap<String, String>()));
		// A hyphenated name inside ${} is resolved as one variable, so this becomes 1==1.
		assertTrue(ScriptProcessor.evaluateCondition("${aa-a}==1", new HashMap<String, String>() {{ put("aa-a", "1"); }} ));
		// A bare name aaa, written without ${}, is expected to compare equal to 'bbb' when the map
		// holds aaa=bbb.
		assertTrue(ScriptProcessor.evaluateCondition("aaa=='bbb'", new HashMap<String, String>() {{ put("aaa", "bbb"); }} ));
	}

	@Test
	public void testComputeValue() throws Exception {
		ScriptProcessor.exceptionOnUndefinedValue = true;
		assertEquals("bbb", ScriptProcessor.computeValue("${aaa}", new HashMap<String, String>(){{ put("aaa", "bbb"); }}));
		assertEquals("2", ScriptProcessor.computeValue("2", new HashMap<String, String>()));
		// parseInt turns the substituted text into numbers so that + adds them: 2+3 gives "5".
		assertEquals("5", ScriptProcessor.computeValue("parseInt(${aaa})+parseInt(${bbb})", new HashMap<String, String>(){{ put("aaa", "2"); put("bbb", "3"); }}));
		// Without parseInt, + joins strings: 'xxx', bbb and 'ccc' give "xxxbbbccc".
		assertEquals("xxxbbbccc", ScriptProcessor.computeValue("'xxx'+${aaa}+'ccc'", new HashMap<String, String>(){{ put("aaa", "bbb"); }}));
		assertEquals("2", ScriptProcessor.computeValue("parseInt(${aaa})+1", new HashMap<String, String>(){{ put("aaa", "1"); }}));
		// Boolean results come back as the strings "false" and "true".
		assertEquals("false", ScriptProcessor.computeValue("2==1", new HashMap<String, String>()));
		assertEquals("true", ScriptProcessor.computeValue("2==2", new HashMap<String, String>()));
	}
	
	@Test(expected = CannotProcessScriptException.class)
	public void testEvaluateConditionIllegalCondition() throws Exception {
		ScriptProcessor.exceptionOnUndefinedValue = true;
		// The placeholder for bbb is never closed, and the expected attribute above makes the test
		// pass only if that exception is thrown.
		ScriptProcessor.evaluateCondition("${aaa}==${bbb+''", new HashMap<String, String>(){{ put("aaa", "12"); }} );
	}

	@Test
	public void testEvaluateConditionReplaceWithEmpty() throws Exception {
		// The map lacks aaa, and with strict mode off the call must not throw. No result is
		// asserted.
		ScriptProcessor.exceptionOnUndefinedValue = false;
		ScriptProcessor.evaluateCondition("${aaa}==''", new HashMap<String, String>() {{ put("bbb", "12"); }} );
	}

	@Test
	public void testEvaluateConditionReplaceWithTwoEmpties() throws Exception {
		ScriptProcessor.exceptionOnUndefinedValue = false;
		// Two undefined placeholders inside one AND expression must also evaluate without an
		// exception.
		ScriptProcessor.evaluateCondition("(${aaa}=='')AND(${ccc}=='')", new HashMap<String, String>() {{ put("bbb", "12"); }} );
	}

}
