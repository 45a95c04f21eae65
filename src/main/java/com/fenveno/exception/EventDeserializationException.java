package com.fenveno.exception;

/**
 * Unchecked. The message gives the number of bytes that could not be read, and the cause is kept.
 */
public class EventDeserializationException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public EventDeserializationException(byte[] gameEventByteArray, Exception exception) {
		super("Could not deserialize game event [" + gameEventByteArray.length + " bytes]", exception);
	}

}
