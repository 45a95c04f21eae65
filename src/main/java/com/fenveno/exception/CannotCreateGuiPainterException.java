package com.fenveno.exception;

/**
 * The message puts the given class name in brackets, and the cause is kept.
 */
public class CannotCreateGuiPainterException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CannotCreateGuiPainterException(String guiPainterClassName, Exception exception) {
		super("Could not create gui painter [" + guiPainterClassName + "]", exception);
	}

}
