/*
 * Abstract Sequenced GameEvent for the battle board that forwards its id unchanged and reports
 * isReturnable as false.
 */
package com.fenveno.event.battleboard.base;

import com.fenveno.event.base.GameEvent;
import com.fenveno.event.base.Sequenced;

public abstract class BattleBoardEvent extends GameEvent implements Sequenced {
	
	private static final long serialVersionUID = 1L;

	public BattleBoardEvent(String id) {
		super(id);
	}
	
	@Override
	public boolean isReturnable() {
		return false;
	}

}
