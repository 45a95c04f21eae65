package com.fenveno.event.process;

import com.fenveno.event.process.base.ProcessActionEvent;

/**
 * Process event asking the engine to check whether the battle is over; it carries only the id.
 */
public class CheckBattleOverProcessActionEvent extends ProcessActionEvent {

	private static final long serialVersionUID = 1L;

	public CheckBattleOverProcessActionEvent(String id) {
		super(id);
	}

}
