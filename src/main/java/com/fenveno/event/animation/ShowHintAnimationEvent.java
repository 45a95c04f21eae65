package com.fenveno.event.animation;

import com.fenveno.event.animation.base.AnimationEvent;

/**
 * This message instructs the client to display a hint to the user, its content equal to "text"
 * 
 */
public class ShowHintAnimationEvent extends AnimationEvent {
	private static final long serialVersionUID = 1L;
	
	final String _text;
	
	public ShowHintAnimationEvent(String id, String text) {
		super(id);
		
		// Kept exactly as given, with no null or empty check; a null text prints as "null".
		this._text = text;
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName() + " [id=" + _id + ", text=" + _text + "]";
	}

	public String getText() {
		return _text;
	}
}
