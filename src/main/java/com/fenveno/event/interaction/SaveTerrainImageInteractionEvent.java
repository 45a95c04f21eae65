/*
 * Interaction event that asks for the terrain image to be saved; it is not returnable.
 */
package com.fenveno.event.interaction;

import com.fenveno.event.interaction.base.InteractionEvent;

public class SaveTerrainImageInteractionEvent extends InteractionEvent {

	private static final long serialVersionUID = 1L;
	
	public SaveTerrainImageInteractionEvent(String id) {
		super(id);
	}
	
	public boolean isReturnable() {
		return false;
	}
}
