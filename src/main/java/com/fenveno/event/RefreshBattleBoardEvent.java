/*
 * Sequenced game event that holds nothing beyond its GameEvent id, with isReturnable fixed to
 * false for every instance.
 */
package com.fenveno.event;

import com.fenveno.event.base.GameEvent;
import com.fenveno.event.base.Sequenced;

public class RefreshBattleBoardEvent extends GameEvent implements Sequenced {

	private static final long serialVersionUID = 1L;

	public RefreshBattleBoardEvent(String id) {
		super(id);
	}
	
	@Override
	public boolean isReturnable() {
		return false;
	}
}
