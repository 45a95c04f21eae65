/*
 * Abstract animation event that pins an effect to one set of coordinates with a blast range, both
 * set once in the constructor and read through getters.
 */
package com.fenveno.event.animation.base;

import com.fenveno.domain.geometry.Coordinates;

public abstract class BlastAnimationEvent extends AnimationEvent {
  private static final long serialVersionUID = 1L;

  protected final double _blastRange;
  protected final Coordinates _coordinates;

  /**
   * Coordinates come before the range, and the range is stored unchecked, so zero or negative
   * values pass through.
   */
  public BlastAnimationEvent(final String id, final Coordinates coordinates, final double blastRange) {
    super(id);

    _blastRange = blastRange;
    _coordinates = coordinates;
  }

  public Coordinates getCoordinates() {
    return _coordinates;
  }

  public double getBlastRange() {
    return _blastRange;
  }
}
