/*
 * Interaction event built from its id alone; the game object and the item array are filled in
 * afterwards through setters. Until a setter is called, the matching getter returns null.
 */
package com.fenveno.event.interaction;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ItemAttribute;
import com.fenveno.event.interaction.base.InteractionEvent;

public class EquipItemsGameObjectInteractionEvent extends InteractionEvent {

	private static final long serialVersionUID = 1L;
	
	private GameObject _gameObject;
	/**
	 * Holds the array reference passed to setItemsCache.
	 */
	private ItemAttribute[] _itemsCache;

	public EquipItemsGameObjectInteractionEvent(String id) {
		super(id);
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName() 
				+ " ["
				+ "id=" + _id
				+ ", gameObject=" + _gameObject
				+ ", itemsCache=" + _itemsCache
				+ "]";
	}


	public GameObject getGameObject() {
		return _gameObject;
	}

	public void setGameObject(GameObject gameObject) {
		this._gameObject = gameObject;
	}

	public ItemAttribute[] getItemsCache() {
		return _itemsCache;
	}

	/**
	 * Stores the caller's array reference as it is, so later changes the caller makes to that
	 * array show through getItemsCache.
	 */
	public void setItemsCache(ItemAttribute[] itemsCache) {
		this._itemsCache = itemsCache;
	}
}
