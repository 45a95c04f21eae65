/*
 * Carries conversations for the UI along with a suggested game object id and a flag to stop
 * animations. Implementing Sequenced adds no methods here, and readers get the three values
 * through the getters.
 */
package com.fenveno.event.animation;

import com.fenveno.domain.campaign.ConversationObject;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.Sequenced;

/**
 * This is when a series of conversations are to be shown upon the UI.
 */
public class ShowConversationsAnimationEvent extends AnimationEvent implements Sequenced{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Stored as given. getConversations returns this same array, so changes made through it show
	 * up in the event.
	 */
	private final ConversationObject[] _conversations;
	private final boolean _stopAnimations;
	private final long _suggestedGameObjectId;
	
	public ShowConversationsAnimationEvent(String id, long suggestedGameObjectId, boolean stopAnimations, ConversationObject[] conversations) {
		super(id);
		
		this._suggestedGameObjectId = suggestedGameObjectId;
		this._stopAnimations = stopAnimations;
		this._conversations = conversations;
	}

	@Override
	public String toString() {
		// Prints only the number of conversations, so this throws NullPointerException when the
		// array is null.
		return this.getClass().getSimpleName() + " [id=" + _id + ", suggestedGameObjectId=" + _suggestedGameObjectId + ", stopAnimations=" + _stopAnimations + ", conversations=" + _conversations.length + " conversations]";
	}
	
	public ConversationObject[] getConversations() {
		return _conversations;
	}

	public long getSuggestedGameObjectId() {
		return _suggestedGameObjectId;
	}

	public boolean isStopAnimations() {
		return _stopAnimations;
	}
}
