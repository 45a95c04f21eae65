package com.fenveno.exception;

/**
 * Unchecked exception whose message names both the trigger type and the level object it came from.
 * One constructor chains a cause, the other stands alone.
 */
public class CannotLoadTriggerException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CannotLoadTriggerException(String triggerType, String levelName, Exception exception) {
		super("Could not load trigger type [" + triggerType + "] from level object [" + levelName + "]", exception);
	}

	public CannotLoadTriggerException(String triggerType, String levelName) {
		super("Could not load trigger type [" + triggerType + "] from level object [" + levelName + "]]");
	}

}
