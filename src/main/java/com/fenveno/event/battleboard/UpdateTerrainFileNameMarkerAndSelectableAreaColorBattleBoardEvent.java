/*
 * Event carrying four strings together: a terrain image file name, an environment type, a marker
 * colour and a selectable-area colour. They are set once in the constructor, held in final fields
 * and read through separate getters. toString prints all four after the id.
 */
package com.fenveno.event.battleboard;

import com.fenveno.event.battleboard.base.BattleBoardEvent;

public class UpdateTerrainFileNameMarkerAndSelectableAreaColorBattleBoardEvent extends BattleBoardEvent {
  private static final long serialVersionUID = 1L;

  final String _markerColor;
  final String _selectableAreaColor;
  final String _environmentType;
  final String _terrainImageFileName;

  /**
   * Parameters come in the order file name, environment type, marker colour, selectable colour,
   * which differs from the field declaration order; since all four are strings, swapped arguments
   * compile without error, so callers must match this order.
   */
  public UpdateTerrainFileNameMarkerAndSelectableAreaColorBattleBoardEvent(final String id,
                                                                           final String terrainImageFileName,
                                                                           final String environmentType,
                                                                           final String markerColor,
                                                                           final String selectableAreaColor) {
    super(id);

    _terrainImageFileName = terrainImageFileName;
    _environmentType = environmentType;
    _markerColor = markerColor;
    _selectableAreaColor = selectableAreaColor;
  }

  public String getTerrainImageFileName() {
    return _terrainImageFileName;
  }

  public String getMarkerColor() {
    return _markerColor;
  }

  public String getSelectableAreaColor() {
    return _selectableAreaColor;
  }

  @Override
  public String toString() {
    // Prints the fields in constructor argument order, which helps spot swapped values in logs.
    return "" + getClass().getSimpleName() + " [id=" + _id + ", terrainImageFileName=" + _terrainImageFileName + ", environmentType=" + _environmentType
            + ", markerColor=" + _markerColor + ", selectableAreaColor=" + _selectableAreaColor + "]";
  }

  public String getEnvironmentType() {
    return _environmentType;
  }
}
