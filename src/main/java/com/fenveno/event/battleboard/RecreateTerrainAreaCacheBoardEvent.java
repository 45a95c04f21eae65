package com.fenveno.event.battleboard;

import com.fenveno.event.battleboard.base.BattleBoardEvent;

/**
 * Asks the board to rebuild its terrain area cache, and optionally its initial deploy areas.
 */
public class RecreateTerrainAreaCacheBoardEvent extends BattleBoardEvent {
  private static final long serialVersionUID = 1L;

  final boolean _recreateDeployAreas;

  public RecreateTerrainAreaCacheBoardEvent(final String id, final boolean recreateDeployAreas) {
    super(id);

    _recreateDeployAreas = recreateDeployAreas;
  }

  public boolean isRecreateDeployAreas() {
    return _recreateDeployAreas;
  }

  @Override
  public String toString() {
    return "" + getClass().getSimpleName() + " [id=" + _id + ", recreateDeployAreas=" + _recreateDeployAreas + "]";
  }

}
