/*
 * Yes/no question event that carries a title and a message, plus the ids of the source and the
 * target of the action being confirmed.
 */
package com.fenveno.event.interaction;

import com.fenveno.event.interaction.base.QuestionInteractionEvent;

public class ConfirmBribeQuestionInteractionEvent extends QuestionInteractionEvent {

	private static final long serialVersionUID = 1L;

	/**
	 * The source and target ids are plain longs set once in the constructor. toString prints the
	 * message before the title.
	 */
	final long _actionSourceId;
	final long _actionTargetId;
	
	public ConfirmBribeQuestionInteractionEvent(String id, String title, String message, long actionSourceId, long actionTargetId ) {
		super(id, title, message);
		_actionSourceId = actionSourceId;
		_actionTargetId = actionTargetId;
	}


	
	public String toString() {
		return this.getClass().getSimpleName() 
				+ " ["
				+ "id=" + _id
				+ ", message=" + _message
				+ ", title=" + _title
				+ ", actionSourceId=" + _actionSourceId
				+ ", actionTargetId=" + _actionTargetId
				+ "]";
	}

	public long getActionSourceId() {
		return _actionSourceId;
	}

	public long getActionTargetId() {
		return _actionTargetId;
	}

}
