package com.fenveno.event.animation;

import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.Sequenced;

/**
 * This animation event carries a message to be displayed on the turn log.
 * 
 */
public class ShowTurnLogMessageAnimationEvent extends AnimationEvent implements Sequenced {
	private static final long serialVersionUID = 1L;
	
	final String _message;
	
	public ShowTurnLogMessageAnimationEvent(String id, String message) {
		super(id);
		
		// Stored unchecked, so null is accepted; like ShowConversationsAnimationEvent, this event
		// implements Sequenced.
		this._message = message;
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName() + " [id=" + _id + ", message=" + _message + "]";
	}

	public String getMessage() {
		return _message;
	}
	
}
