/*
 * Interaction event describing the swap of one game object for another, plus an array of extra
 * objects. Only the id is set at construction. The old, new and extra objects start null and are
 * filled in through setters, so a reader must handle null until each one is set.
 */
package com.fenveno.event.interaction;

import java.util.Arrays;

import com.fenveno.domain.GameObject;
import com.fenveno.event.interaction.base.InteractionEvent;

public class ExchangeGameObjectInteractionEvent extends InteractionEvent {

	private static final long serialVersionUID = 1L;

	private GameObject _oldGameObject;
	private GameObject _newGameObject;
	/**
	 * toString uses Arrays.toString, which prints "null" while this array is still unset.
	 */
	private GameObject[] _extraGameObjects;

	public ExchangeGameObjectInteractionEvent(String id) {
		super(id);
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName() + " [id=" + super._id + ", oldGameObject=" + _oldGameObject + ", newGameObject=" + _newGameObject + ", extraGameObjects=" + Arrays.toString(_extraGameObjects) + "]";
	}

	public GameObject getOldGameObject() {
		return _oldGameObject;
	}

	public void setOldGameObject(GameObject oldGameObject) {
		_oldGameObject = oldGameObject;
	}

	public GameObject getNewGameObject() {
		return _newGameObject;
	}

	public void setNewGameObject(GameObject newGameObject) {
		_newGameObject = newGameObject;
	}

	public GameObject[] getExtraGameObjects() {
		return _extraGameObjects;
	}

	public void setExtraGameObjects(GameObject[] extraGameObjects) {
		_extraGameObjects = extraGameObjects;
	}
}
