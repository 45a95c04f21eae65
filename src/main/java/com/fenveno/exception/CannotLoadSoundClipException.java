package com.fenveno.exception;

/**
 * Checked. The message names the sound clip; the forms with an exception keep the cause.
 */
public class CannotLoadSoundClipException extends Exception {

	private static final long serialVersionUID = 1L;

	public CannotLoadSoundClipException(String soundClipName, String message) {
		super("Could not load sound clip [" + soundClipName + "]: " + message);
	}

	public CannotLoadSoundClipException(String soundClipName, String message, Exception exception) {
		super("Could not load sound clip [" + soundClipName + "]: " + message, exception);
	}

	public CannotLoadSoundClipException(String soundClipName, Exception exception) {
		super("Could not load sound clip [" + soundClipName + "]", exception);
	}

}
