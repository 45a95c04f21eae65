/*
 * Defence animation event for several game objects, carrying a boolean array of hit-sound flags
 * next to the object ids.
 */
package com.fenveno.event.animation;

import com.fenveno.event.animation.base.GameObjectsAnimationEvent;

import java.util.Arrays;

public class DefenceGameObjectsAnimationEvent extends GameObjectsAnimationEvent {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept by reference as passed in, not copied, and left out of toString.
	 */
	private final boolean _playHitSounds[];

	public DefenceGameObjectsAnimationEvent(String id, long[] gameObjectIds, boolean[] playHitSounds) {
		super(id, gameObjectIds);
		_playHitSounds = playHitSounds;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [id=" + _id + ", gameObjectIds=" + Arrays.toString(_gameObjectIds) + "]";
	}

	/**
	 * Returns the stored array itself, so a change made through it also changes this event.
	 */
	public boolean[] getPlayHitSounds() {
		return _playHitSounds;
	}
}
