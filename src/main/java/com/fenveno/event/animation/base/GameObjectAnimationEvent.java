package com.fenveno.event.animation.base;

public abstract class GameObjectAnimationEvent extends AnimationEvent {

	private static final long serialVersionUID = 1L;

	protected final long[] _gameObjectIds;

	/**
	 * NOTE: gameObjectIds should be a valid array (not null).
	 */
	public GameObjectAnimationEvent(String id, long[] gameObjectIds) {
		super(id);
		// The array is stored as passed, not copied, so the caller and getGameObjectIds share it
		// with this event.
		_gameObjectIds = gameObjectIds;
	}

	public long[] getGameObjectIds() {
		return _gameObjectIds;
	}
}
