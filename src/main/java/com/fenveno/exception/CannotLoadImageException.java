package com.fenveno.exception;

/**
 * Checked. The message names the image resource, and the cause is kept.
 */
public class CannotLoadImageException extends Exception {

	private static final long serialVersionUID = 1L;

	public CannotLoadImageException(String imageResource, Exception exception) {
		super("Could not load image [" + imageResource + "]", exception);
	}

}
