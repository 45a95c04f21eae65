package com.fenveno.exception;

/**
 * Checked. The message names the guide resource, and the cause is kept.
 */
public class CannotLoadGuideException extends Exception {

	private static final long serialVersionUID = 1L;

	public CannotLoadGuideException(String guideResource, Exception exception) {
		super("Could not load guide [" + guideResource + "]", exception);
	}

}
