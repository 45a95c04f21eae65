/*
 * Checked exception reporting that a game object cannot carry out an action named by a string id.
 */
package com.fenveno.exception;

import com.fenveno.domain.GameObject;

public class UnsupportedGameObjectActionException
	extends Exception {
	
	private static final long serialVersionUID = 1L;

	public UnsupportedGameObjectActionException(String actionId, GameObject gameObject) {
		super("Action [" + actionId + "] cannot be executed by GameObject [" + gameObject + "]");
	}
	
	/**
	 * Only the cause's message is copied into the text. The cause is not passed to super, so
	 * getCause() returns null.
	 */
	public UnsupportedGameObjectActionException(String actionId, GameObject gameObject, Exception exception) {
		super("Action [" + actionId + "] cannot be executed by GameObject [" + gameObject + "] Exception [" + exception.getMessage() + "]");
	}
}
