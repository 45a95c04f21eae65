package com.fenveno.event.animation.base;

public abstract class GameObjectsAnimationEvent extends AnimationEvent {
  private static final long serialVersionUID = 1L;

  /**
   * The array is stored and returned by reference, not copied.
   */
  protected final long[] _gameObjectIds;

  /**
   * An array of game objects can be specified so that one animation can be applied to several units at once
   */
  public GameObjectsAnimationEvent(final String id, final long[] gameObjectIds) {
    super(id);
    _gameObjectIds = gameObjectIds;
  }

  public long[] getGameObjectIds() {
    return _gameObjectIds;
  }
}
