/*
 * Event carrying an array of terrain effects for the battle board; the array is stored by
 * reference and handed back as is by the getter.
 */
package com.fenveno.event.battleboard;

import com.fenveno.domain.TerrainEffect;
import com.fenveno.event.battleboard.base.BattleBoardEvent;

import java.util.Arrays;

public class UpdateTerrainEffectsBoardEvent extends BattleBoardEvent {
  private static final long serialVersionUID = 1L;

  final TerrainEffect[] _terrainEffects;

  public UpdateTerrainEffectsBoardEvent(final String id, final TerrainEffect[] terrainEffects) {
    super(id);

    _terrainEffects = terrainEffects;
  }

  /**
   * Arrays.toString prints each effect's own toString in array order, and "null" for a null array.
   */
  @Override
  public String toString() {
    return "" + getClass().getSimpleName() + " [id=" + _id + ", terrainEffects=" + Arrays.toString(_terrainEffects) + "]";
  }

  public TerrainEffect[] getTerrainEffects() {
    return _terrainEffects;
  }

}
