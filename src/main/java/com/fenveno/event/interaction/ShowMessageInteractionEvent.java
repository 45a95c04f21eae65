/*
 * Carries a text message with an optional scroll flag and an optional sound file name. The two
 * shorter constructors chain to the four-argument one, so the defaults are scrolled false and
 * effectSoundFile null; isReturnable reports false.
 */
package com.fenveno.event.interaction;

import com.fenveno.event.interaction.base.InteractionEvent;

public class ShowMessageInteractionEvent extends InteractionEvent {

	private static final long serialVersionUID = 1L;

	final String _message;
	final String _effectSoundFile;
	/**
	 * Defaults to false when the one- or two-argument constructor is used.
	 */
	final boolean _scrolled;

	public ShowMessageInteractionEvent(String id, String message) {
		// Delegates with both optional values at their defaults, so effectSoundFile is null.
		this(id, message, false, null);
	}

	public ShowMessageInteractionEvent(String id, String message, boolean scrolled) {
		this(id, message, scrolled, null);
	}
	
	public ShowMessageInteractionEvent(String id, String message, boolean scrolled, String effectSoundFile) {
		super(id);

		_message = message;
		_effectSoundFile = effectSoundFile;
		_scrolled = scrolled;
	}

	public String getMessage() {
		return _message;
	}

	public String getEffectSoundFile() {
		return _effectSoundFile;
	}

	public boolean isScrolled() {
		return _scrolled;
	}
	
	@Override
	public String toString() {
		// Newlines become "/ " so the text prints on one line, e.g. "Hit\nMiss" prints as "Hit/
		// Miss"; the message must be non-null here, or replaceAll throws NullPointerException.
		return getClass().getSimpleName() + " [id=" + _id + ", message=" + _message.replaceAll("\n", "/ ") + ", effectSoundFile=" + _effectSoundFile + "], scrolled=" + _scrolled;
	}

	@Override
	public boolean isReturnable() {
		return false;
	}
	
}
