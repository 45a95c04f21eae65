package com.fenveno.event.interaction;

import com.fenveno.event.interaction.base.QuestionInteractionEvent;

/**
 * Asks whether to exit the battle board editor; the engine acts on a "Yes" reply.
 */
public class ConfirmExitEditorQuestionInteractionEvent extends QuestionInteractionEvent {

	private static final long serialVersionUID = 1L;

	public ConfirmExitEditorQuestionInteractionEvent(String id, String title, String message) {
		super(id, title, message);
	}

}
