/*
 * Abstract animation event describing a path from start coordinates to end coordinates, with a
 * size factor attached to each end; all four values are final and exposed only through getters.
 */
package com.fenveno.event.animation.base;

import com.fenveno.domain.geometry.Coordinates;

public abstract class MissleAnimationEvent extends AnimationEvent {
  private static final long serialVersionUID = 1L;

  protected final Coordinates _startCoordinates;
  protected final Coordinates _endCoordinates;
  protected final double _startSizeFactor;
  protected final double _endSizeFactor;

  /**
   * Arguments alternate position then size factor, first for the start and then for the end,
   * unlike the field order; nothing is checked, and since both factors are doubles, swapping them
   * still compiles.
   */
  public MissleAnimationEvent(final String id,
                              final Coordinates startCoordinates,
                              final double startSizeFactor,
                              final Coordinates endCoordinates,
                              final double endSizeFactor) {
    super(id);

    _startCoordinates = startCoordinates;
    _startSizeFactor = startSizeFactor;
    _endCoordinates = endCoordinates;
    _endSizeFactor = endSizeFactor;
  }

  public Coordinates getStartCoordinates() {
    return _startCoordinates;
  }

  public Coordinates getEndCoordinates() {
    return _endCoordinates;
  }

  public double getStartSizeFactor() {
    return _startSizeFactor;
  }

  public double getEndSizeFactor() {
    return _endSizeFactor;
  }
}
