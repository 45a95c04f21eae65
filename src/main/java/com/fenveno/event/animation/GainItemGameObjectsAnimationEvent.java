/*
 * Animation event for game objects gaining an item, carrying the item type as a string and a
 * force-focus-view flag alongside the object ids.
 */
package com.fenveno.event.animation;

import com.fenveno.event.animation.base.GameObjectsAnimationEvent;

import java.util.Arrays;

public class GainItemGameObjectsAnimationEvent extends GameObjectsAnimationEvent {

	private static final long serialVersionUID = 1L;
	
	private final String _itemType;
	private final boolean _forceFocusView;

	/**
	 * The argument order differs from the other object events here: the item type and focus flag
	 * come before the ids, which other constructors take second.
	 */
	public GainItemGameObjectsAnimationEvent(String id, String itemType, boolean forceFocusView, long[] gameObjectIds) {
		super(id, gameObjectIds);
		_itemType = itemType;
		_forceFocusView = forceFocusView;
	}

	@Override
	public String toString() {
		// All fields are printed, with the ids shown through Arrays.toString.
		return getClass().getSimpleName() + " [id=" + _id + ", itemType=" + _itemType + ", forceFocusView=" + _forceFocusView + ", gameObjectIds=" + Arrays.toString(_gameObjectIds) + "]";
	}

	public String getItemType() {
		return _itemType;
	}

	public boolean isForceFocusView() {
		return _forceFocusView;
	}
}
