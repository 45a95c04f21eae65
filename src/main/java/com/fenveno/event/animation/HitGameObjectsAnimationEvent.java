/*
 * Hit animation event for several game objects, carrying two boolean arrays of sound and animation
 * flags alongside the object ids.
 */
package com.fenveno.event.animation;

import com.fenveno.event.animation.base.GameObjectsAnimationEvent;

import java.util.Arrays;

public class HitGameObjectsAnimationEvent extends GameObjectsAnimationEvent {

	private static final long serialVersionUID = 1L;

	private final boolean _playHitSounds[];
	private final boolean _playHitAnimations[];

	/**
	 * Both arrays are kept by reference, not copied, and their lengths are not compared with the
	 * id array.
	 */
	public HitGameObjectsAnimationEvent(String id, long[] gameObjectIds, boolean[] playHitSounds, boolean[] playHitAnimations) {
		super(id, gameObjectIds);
		_playHitSounds = playHitSounds;
		_playHitAnimations = playHitAnimations;
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + " [id=" + _id + ", gameObjectIds=" + Arrays.toString(_gameObjectIds) + ", playHitSounds=" + Arrays.toString(_playHitSounds) + ", playHitAnimations="
				+ Arrays.toString(_playHitAnimations) + "]";
	}

	/**
	 * Returns the stored array itself, so a change made through it also changes this event.
	 */
	public boolean[] getPlayHitSounds() {
		return _playHitSounds;
	}

	/**
	 * Returns the stored array itself, so writes through it are seen by this event too.
	 */
	public boolean[] getPlayHitAnimations() {
		return _playHitAnimations;
	}
}
