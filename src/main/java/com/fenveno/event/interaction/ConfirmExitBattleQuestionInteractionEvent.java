package com.fenveno.event.interaction;

import com.fenveno.event.interaction.base.QuestionInteractionEvent;

/**
 * Asks whether to exit the battle to the main menu; the engine acts on a "Yes" reply.
 */
public class ConfirmExitBattleQuestionInteractionEvent extends QuestionInteractionEvent {

	private static final long serialVersionUID = 1L;

	public ConfirmExitBattleQuestionInteractionEvent(String id, String title, String message) {
		super(id, title, message);
	}

}
