/*
 * Event carrying a map from string keys to terrain areas; the map is kept by reference, so the
 * getter returns the very map the creator supplied.
 */
package com.fenveno.event.battleboard;

import com.fenveno.domain.geometry.TransferableArea;
import com.fenveno.event.battleboard.base.BattleBoardEvent;

import java.util.Map;

public class CloneTerrainAreaCacheBattleBoardEvent extends BattleBoardEvent {
  private static final long serialVersionUID = 1L;

  private final Map<String, TransferableArea> _cacheTerrainArea;

  public CloneTerrainAreaCacheBattleBoardEvent(final String id, final Map<String, TransferableArea> cacheTerrainArea) {
    super(id);

    _cacheTerrainArea = cacheTerrainArea;
  }

  public Map<String, TransferableArea> getCacheTerrainArea() {
    return _cacheTerrainArea;
  }

  /**
   * Only the map's size is printed, not its entries, and the call to size() means toString needs a
   * non-null map.
   */
  @Override
  public String toString() {
    return "" + getClass().getSimpleName() + " [id=" + _id + ", cacheTerrainAreaX size=" + _cacheTerrainArea.size() + "]";
  }
}
