/*
 * Event carrying one terrain area under the name movementArea, stored at construction and returned
 * by the getter; toString relies on the area's own toString.
 */
package com.fenveno.event.battleboard;

import com.fenveno.domain.geometry.TransferableArea;
import com.fenveno.event.battleboard.base.BattleBoardEvent;

public class UpdateTerrainAreaBattleBoardEvent extends BattleBoardEvent {
  private static final long serialVersionUID = 1L;

  /**
   * The area object is held by reference, so changes to it after construction show in the event.
   */
  final TransferableArea _movementArea;

  public UpdateTerrainAreaBattleBoardEvent(final String id, final TransferableArea movementArea) {
    super(id);

    _movementArea = movementArea;
  }

  public TransferableArea getMovementArea() {
    return _movementArea;
  }

  @Override
  public String toString() {
    return "" + getClass().getSimpleName() + " [id=" + _id + ", movementArea=" + _movementArea + "]";
  }

}
