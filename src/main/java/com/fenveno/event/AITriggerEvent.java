/*
 * Game event marked Sequenced that carries only the id given to GameEvent and always reports
 * itself as not returnable.
 */
package com.fenveno.event;

import com.fenveno.event.base.GameEvent;
import com.fenveno.event.base.Sequenced;

public class AITriggerEvent extends GameEvent implements Sequenced {

	private static final long serialVersionUID = 1L;

	public AITriggerEvent(String id) {
		super(id);
	}
	
	@Override
	public boolean isReturnable() {
		return false;
	}
}
