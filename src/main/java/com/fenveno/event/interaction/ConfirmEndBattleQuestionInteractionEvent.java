package com.fenveno.event.interaction;

import com.fenveno.event.interaction.base.QuestionInteractionEvent;

/**
 * Asks whether to leave a battle that is over; the engine acts on a "Yes" reply.
 */
public class ConfirmEndBattleQuestionInteractionEvent extends QuestionInteractionEvent {

	private static final long serialVersionUID = 1L;

	public ConfirmEndBattleQuestionInteractionEvent(String id, String title, String message) {
		super(id, title, message);
	}

}
