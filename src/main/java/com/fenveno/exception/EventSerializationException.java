package com.fenveno.exception;

/**
 * Unchecked. Takes one event or an array of events; the message names it and the cause is kept.
 */
public class EventSerializationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public EventSerializationException(Object gameEvent, Exception exception) {
		super("Could not serialize game event [" + (gameEvent instanceof Object[] ? java.util.Arrays.toString((Object[]) gameEvent) : gameEvent) + "]", exception);
	}

}
