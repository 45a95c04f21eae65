/*
 * Wraps a GameObject alongside the event id so a handler can read it back through
 * getSavedGameObject. The reference is stored as given, not copied, and toString prints it through
 * the object's own toString.
 */
package com.fenveno.event.interaction;

import com.fenveno.domain.GameObject;
import com.fenveno.event.interaction.base.InteractionEvent;

public class UndoGameObjectActionInteractionEvent extends InteractionEvent {

	private static final long serialVersionUID = 1L;

	/**
	 * Set once in the constructor; later changes to the referenced object are visible through the
	 * getter.
	 */
	private final GameObject _savedGameObject;

	public UndoGameObjectActionInteractionEvent(
			String id, 
			GameObject savedGameObject) {
		super(id);

		_savedGameObject = savedGameObject;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [id=" + _id + ", savedGameObject=" + _savedGameObject + "]";
	}

	public GameObject getSavedGameObject() {
		return _savedGameObject;
	}
	
}
