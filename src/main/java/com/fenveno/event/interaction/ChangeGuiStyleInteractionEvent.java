/*
 * Interaction event that carries the name of a GUI style to switch to. isReturnable returns false
 * for it.
 */
package com.fenveno.event.interaction;

import com.fenveno.event.interaction.base.InteractionEvent;

public class ChangeGuiStyleInteractionEvent extends InteractionEvent {

	private static final long serialVersionUID = 1L;

	final String _guiStyleName;
	
	public ChangeGuiStyleInteractionEvent(String id, String guiStyleName) {
		super(id);
		_guiStyleName = guiStyleName;
	}
	
	public String getGuiStyleName() {
		return _guiStyleName;
	}

	public String toString() {
		return this.getClass().getSimpleName() 
				+ " ["
				+ "id=" + _id
				+ ", guiStyleName=" + _guiStyleName
				+ "]";
	}

	
	/**
	 * Always returns false, in contrast with the ControllerActionEvent default of true.
	 */
	public boolean isReturnable() {
		return false;
	}
}
