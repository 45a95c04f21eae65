/*
 * Resolves short script strings against a map of named string values by returning a literal,
 * looking up a single ${name} reference, or rewriting the text into JavaScript and evaluating it
 * on an engine borrowed from a shared pool. computeValue and evaluateCondition both go through
 * processScript and then turn the result into a string or require a boolean. The pool is filled
 * once in the static initializer, so the class cannot load without a JavaScript engine. The public
 * static flag exceptionOnUndefinedValue is shared state that decides whether a missing variable
 * throws or becomes an empty value.
 */
package com.fenveno.domain.campaign.processor;

import com.fenveno.exception.CannotProcessScriptException;
import com.fenveno.exception.ScriptEngineInitializationException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.ObjectPool;
import com.fenveno.utils.StringHelper;

import java.util.Arrays;
import java.util.Map;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;

public class ScriptProcessor
{
	private static final Logger logger = LoggerFactory.getLogger(ScriptProcessor.class.getSimpleName());
	
	public static final String DEBUG_VAL = "debug";
	public static final String GOLD_VAL = "gold";
	public static final String DIFFICULTY_VAL = "difficulty";
	public static final String TUTORIAL_VAL = "tutorial";
	public static final String RANDOM_LEVELS_ENABLED_VAL = "random-levels-enabled";
	public static final String TURN_NUMBER = "turn-number";
	public static final String CAMPAIGN_NAME_VAL = "campaign-name";
	public static final String PRODUCT_ID_VAL = "product-id";
	public static final String TEAM_SIZE_VAL = "team-size";
	public static final String DATE_HOUR_VAL = "date-hour";
	public static final String DATE_DAY_VAL = "date-day";
	public static final String DATE_MONTH_VAL = "date-month";
	public static final String DATE_YEAR_VAL = "date-year";
	public static final String RANDOM_PER_DAY_VAL = "random-per-day";
	public static final String RANDOM_PER_HOUR_VAL = "random-per-hour";
	public static final String RANDOM_VAL = "random";
	public static final String GAME_PROGRESS_VAL = "game-progress";
	
	public static final String LEVEL_VAL_TAG = "level-";
	public static final String ACHIEVEMENT_VAL_TAG = "achievement-";
	public static final String UNLOCKED_ENDTAG = "-unlocked";
	public static final String HERO_VAL_TAG = "hero-";
	public static final String TYPE_ENDTAG = "-type";
	public static final String NAME_ENDTAG = "-name";
	public static final String CURSED_ITEM_COUNT_ENDTAG = "-cursed-item-count";
	public static final String ITEM_VAL_TAG = "item-";
	public static final String UNIT_TYPE_VAL_TAG = "unit-type-";
	public static final String UNIT_RACE_VAL_TAG = "unit-race-";
	public static final String COUNT_ENDTAG = "-count";
	
	/**
	 * When true, a reference with no value in the context throws CannotProcessScriptException.
	 * When false, the single-variable path returns "" and expressions see the JavaScript empty
	 * string ''.
	 */
	public static boolean exceptionOnUndefinedValue = false;
	
	private static ObjectPool<ScriptEngine> scriptEnginesPool;
	static
	{
		int scriptEnginePoolSize = FeatureManager.SCRIPTENGINEPOOL_SIZE.getValue();
		
		ScriptEngineManager manager = new ScriptEngineManager();
		
		ScriptEngine[] scriptEngines = new ScriptEngine[scriptEnginePoolSize];
		
		// Each pooled engine comes from its own getEngineByExtension call. One null result aborts
		// static initialization, which surfaces as ExceptionInInitializerError, so no script can
		// run.
		for(int i = 0 ; i< scriptEnginePoolSize ; i++)
		{
			scriptEngines[i] = manager.getEngineByExtension("js");
			
			if(scriptEngines[i] == null)
			{
				throw new ScriptEngineInitializationException("Cannot initialize JavaScript engine.");
			}
		}
		
		scriptEnginesPool = new ObjectPool<ScriptEngine>("Script Engines", Arrays.asList(scriptEngines));
	}
	
	/**
	 * Mixes whole value names such as "gold" with prefixes such as "item-" that are completed by
	 * an id and one of the end tags.
	 */
	public static final String[] VAL_NAME_START_TAGS = new String[]
	{
		DEBUG_VAL,
		GOLD_VAL,
		DIFFICULTY_VAL,
		CAMPAIGN_NAME_VAL,
		DATE_DAY_VAL,
		DATE_MONTH_VAL,
		DATE_YEAR_VAL,
		
		GAME_PROGRESS_VAL,
			
		ITEM_VAL_TAG, 
		UNIT_TYPE_VAL_TAG, 
		UNIT_RACE_VAL_TAG,
		
		HERO_VAL_TAG,
		LEVEL_VAL_TAG,
	};
	
	/**
	 * Returns true when every character is a letter, digit, '-', '_' or '.', so bare text like
	 * "hero-1-type" is treated as a literal. Anything containing "${", spaces or operator
	 * characters is not. An empty string would pass, but processScript returns before reaching
	 * this check.
	 */
	private static final boolean isVariableValue(final String originalScript)
	{
		final char[] chars = originalScript.toCharArray();
		for (char c : chars)
		{
			if (!Character.isLetterOrDigit(c) && 
				c != '-' && 
				c != '_' &&
				c != '.')
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Stripping every "${" and "}" must shorten the text by exactly 3, which allows one opening
	 * and one closing marker only. For "${gold}" the length is 7 and "gold" is 4, and 4+3=7. For
	 * "${a}+${b}" the length is 9 and "a+b" is 3, and 6≠9.
	 */
	public static final boolean isSingleVariableScript(final String script)
	{
		return (script.startsWith("${") && 
				script.endsWith("}") &&
				script.length() == (script.replace("${", "").replace("}", "").length() + 3));
	}
	
	private static final Object processScript(String script, final Map<String, String> context)
	throws CannotProcessScriptException
	{
		// Blank input returns before any engine is borrowed.
		if(script == null || script.trim().length() == 0)
		{
			return "";
		}
		
		final String scriptOriginal = script;
		
		// Literals are checked first so plain words never reach the engine. Underscores become
		// spaces, so "Dark_Forest" yields "Dark Forest".
		if(isVariableValue(script))
		{
			/*Convert _ to whitespaces.
			 * This is used to be able to set a value with whitespaces in varables. 
			 */
			return script.replace("_", " ");
		}
		
		if(isSingleVariableScript(script))
		{
			String variableName = script.replace("${", "").replace("}", "");
			String value = context.get(variableName);
			if(value == null)
			{
				if(exceptionOnUndefinedValue)
				{
					throw new CannotProcessScriptException("Value for variable [" + variableName + "] not provided when processing script [" + scriptOriginal + "].");
				}
				else
				{
					return "";
				}
			}
			
			return value;
		}

		// The engine is borrowed only after both cheap paths are ruled out. From here on, every
		// exit must give it back: the throw in the loop below does so, and the finally block
		// covers the rest.
		ScriptEngine engine = scriptEnginesPool.borrow();
		if(engine == null)
		{
			throw new CannotProcessScriptException("Cannot borrow script engine");
		}

		/*Replace operators to Javascript operators*/
		script = script.replace("GREATER_THAN_", ">");
		script = script.replace("GREATER_EQUAL_", ">=");
		script = script.replace("LESS_THAN_", "<");
		script = script.replace("LESS_EQUAL_", "<=");
		script = script.replace("AND", "&&");
		script = script.replace("OR", "||");
		
		/*Put & replace variables*/
		
		/*
		 * Variables came with name like "item-piece-of-armor.chest-phoenix-armor-count".
		 * If javascript, variable can be treated like expression
		 * item-piece-of-armor.chest-phoenix-armor
		 * ^
		 * \
		 *  \_ variable.anotherVariable
		 * 
		 * Thats why after sanitizing names to javascript syntax
		 * (replacing '-' to '_') original names need to be replaced
		 * to new named variables.
		 */
		for (Map.Entry<String, String> pair : context.entrySet())
		{
			// Values are bound as strings, so numeric comparisons depend on JavaScript coercion.
			// The key and its text reference get the same '-' and '.' to '_' rename, so "${hero-1-type}"
			// becomes the bound name hero_1_type.
			engine.put(pair.getKey().replace("-", "_").replace(".", "_"), pair.getValue());
			// Only the exact ${key} form of a context key is rewritten. References to keys absent
			// from the context remain as ${...} for the loop below.
			script = script.replace("${" + pair.getKey() + "}", pair.getKey().replace("-", "_").replace(".", "_"));
		}

		/*
		 * Safe null-checking.
		 */
		while(true)
		{
			// The loop repeats until no "${" is left. Each pass handles one distinct unresolved
			// reference.
			final int indexOfArgument = script.indexOf("${");
			if(indexOfArgument < 0)
			{
				break;
			}
			
			// Without a closing brace, argumentName runs to the end of the script, so the whole
			// tail is replaced.
			String argumentName = script.substring(indexOfArgument);
			final int indexOfArgumentEnd = argumentName.indexOf("}");
			if(indexOfArgumentEnd >= 0)
			{
				argumentName = argumentName.substring(0, indexOfArgumentEnd + 1);
			}
			if(exceptionOnUndefinedValue)
			{
				// The engine is returned here because the finally block below does not cover this
				// throw.
				scriptEnginesPool.giveBack(engine);

				throw new CannotProcessScriptException("Value for variable [" + argumentName + "] not provided when processing script [" + scriptOriginal + "].");
			}
			logger.debug("Value for variable [" + argumentName + "] not available. Replaced with '' (empty).");
			// replace rewrites every occurrence, which guarantees progress. For example, "${x} ==
			// ''" with x unknown becomes "'' == ''".
			script = script.replace(argumentName, "''");
		}
		
		try
		{
			// The Java type of the result depends on the engine. Any failure is rethrown with the
			// original script text, and the engine goes back to the pool either way.
			return engine.eval(script);
		}
		catch (Exception exception)
		{
			throw new CannotProcessScriptException("Script [" + scriptOriginal + "] exception.", exception);
		}
		finally
		{
			scriptEnginesPool.giveBack(engine);
		}
	}
	
	/**
	 * Double and Float results are truncated toward zero by the int cast, so 2.7 gives "2" and
	 * -2.7 gives "-2". Values beyond int range clamp to the int limits. Literals and looked-up
	 * values come back unchanged, and a null result throws.
	 */
	public static final String computeValue(String script, final Map<String, String> context)
	throws CannotProcessScriptException
	{
		final String scriptOriginal = script;
		
		Object result = processScript(script, context);
		if(result == null)
		{
			throw new CannotProcessScriptException("Script [" + scriptOriginal + "] did not return String value.");
		}
		
		if(result instanceof Double)
		{
			return ((int)(double)(Double)result) + "";
		}
		else if(result instanceof Float)
		{
			return ((int)(float)(Float)result) + "";
		}
		else
		{
			return result.toString();
		}
	}
	
	/**
	 * Only a Boolean result is accepted. A lone ${name} or a literal word yields a String, so such
	 * a script throws here.
	 */
	public static final boolean evaluateCondition(String script, final Map<String, String> context)
	throws CannotProcessScriptException
	{
		final String scriptOriginal = script;
		
		Object result = processScript(script, context);
		if(result == null || !(result instanceof Boolean))
		{
			throw new CannotProcessScriptException("Script [" + scriptOriginal + "] did not return boolean value.");
		}
		
		return (Boolean)result;
	}
	
	/**
	 * A value counts as a script only if it is non-blank and contains "${". Literal text is
	 * reported as not a script, even though processScript accepts it.
	 */
	public static final boolean isScript(String value)
	{
		return StringHelper.nonEmptyTrimmed(value) && 
			   value.indexOf("${") >= 0;
	}
	
	//CAMPAIGN SPECIFIC VARIABLES VALUES -----------------------------------------------+
	
	public static final String GILROCK_CONVERSATION_PORTRAIT_VAL = "gilrock-conversation-portrait";
	public static final String KRILL_CONVERSATION_PORTRAIT_VAL = "krill-conversation-portrait";
	public static final String PERCIVAL_CONVERSATION_PORTRAIT_VAL = "percival-conversation-portrait";
	public static final String EDWARD_CONVERSATION_PORTRAIT_VAL = "edward-conversation-portrait";
	public static final String EDWARDNIGHT_CONVERSATION_PORTRAIT_VAL = "edward-night-conversation-portrait";
	public static final String LOVEPOTION_QUEST_STAGE_VAL = "lovepotion-quest-state";
	public static final String SUPERZOMBIE_QUEST_STATE_VAL = "aof4-dlc-superzombie-quest-state"; 
}
