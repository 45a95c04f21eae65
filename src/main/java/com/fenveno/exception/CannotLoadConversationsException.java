package com.fenveno.exception;

/**
 * Unchecked. The message names the conversation, and the cause is kept.
 */
public class CannotLoadConversationsException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CannotLoadConversationsException(String conversationName, Exception exception) {
		super("Could not load conversations [" + conversationName + "]", exception);
	}

}
