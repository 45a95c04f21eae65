/*
 * Animation event for a group of game objects that pairs their ids with one turns-left count.
 */
package com.fenveno.event.animation;

import com.fenveno.event.animation.base.GameObjectsAnimationEvent;

import java.util.Arrays;

public class CountdownGameObjectsAnimationEvent extends GameObjectsAnimationEvent {

	private static final long serialVersionUID = 1L;

	/**
	 * A single count applies to every id in the array, not one count per object.
	 */
	private final int _turnsLeft;

	public CountdownGameObjectsAnimationEvent(String id, long[] gameObjectIds, int turnsLeft) {
		super(id, gameObjectIds);
		_turnsLeft = turnsLeft;
	}

	/**
	 * The ids are printed with Arrays.toString so the contents show, not the array reference.
	 */
	@Override
	public String toString() {
		return getClass().getSimpleName() + " [id=" + _id + ", gameObjectIds=" + Arrays.toString(_gameObjectIds) + ", turnsLeft=" + _turnsLeft + "]";
	}

	public int getTurnsLeft() {
		return _turnsLeft;
	}
}
