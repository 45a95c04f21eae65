/*
 * Event describing a whole new battle board: its dimensions, name, environment type, terrain
 * effects, global attributes, display colours, movement area, deploy areas keyed by string, music
 * clip name and a flag for clearing game objects. Every value is handed to the constructor once,
 * kept in a final field and read back through a getter. The arrays and the map are kept by
 * reference, so the caller and the event share them.
 */
package com.fenveno.event.battleboard;

import com.fenveno.domain.TerrainEffect;
import com.fenveno.domain.attribute.base.GlobalAttribute;
import com.fenveno.domain.geometry.TransferableArea;
import com.fenveno.event.battleboard.base.BattleBoardEvent;

import java.util.Map;

public class NewBattleBoardEvent extends BattleBoardEvent {
  private static final long serialVersionUID = 1L;

  /**
   * Width and height are plain doubles, stored with no range check.
   */
  final double _width;
  final double _height;
  final String _originalName;
  /**
   * Exposed through isClearGameObjects rather than a get-prefixed getter.
   */
  final boolean _clearGameObjects;
  final TerrainEffect[] _terrainEffects;
  final GlobalAttribute[] _globalAttributes;
  final String _markerColor;
  final String _selectableAreaColor;
  final TransferableArea _movementArea;
  final Map<String, TransferableArea> _deployAreasMap;
  final String _musicSoundClipName;
  final String _environmentType;

  /**
   * The parameter order differs from the field order: environment type follows the name, and the
   * clear flag comes last; string, array and map arguments are stored without null checks.
   */
  public NewBattleBoardEvent(final String id,
                             final double width,
                             final double height,
                             final String originalName,
                             final String environmentType,
                             final TerrainEffect[] terrainEffects,
                             final GlobalAttribute[] globalAttributes,
                             final String markerColor,
                             final String selectableAreaColor,
                             final TransferableArea movementArea,
                             final Map<String, TransferableArea> deployAreasMap,
                             final String musicSoundClipName,
                             final boolean clearGameObjects) {
    super(id);

    _width = width;
    _height = height;
    _originalName = originalName;
    _environmentType = environmentType;
    _movementArea = movementArea;
    _deployAreasMap = deployAreasMap;
    _terrainEffects = terrainEffects;
    _globalAttributes = globalAttributes;
    _markerColor = markerColor;
    _selectableAreaColor = selectableAreaColor;
    _musicSoundClipName = musicSoundClipName;
    _clearGameObjects = clearGameObjects;
  }

  public double getWidth() {
    return _width;
  }

  public double getHeight() {
    return _height;
  }

  public TransferableArea getMovementArea() {
    return _movementArea;
  }

  public Map<String, TransferableArea> getDeployAreasMap() {
    return _deployAreasMap;
  }

  public String getMusicSoundClipName() {
    return _musicSoundClipName;
  }

  public boolean isClearGameObjects() {
    return _clearGameObjects;
  }

  /**
   * Omits the terrain effects, the global attributes and the clear flag, and prints the deploy map
   * through the map's own toString.
   */
  @Override
  public String toString() {
    return "" + getClass().getSimpleName() + " [id=" + _id + ", height=" + _height + ", width=" + _width + ", originalName=" + _originalName
            + ", _environmentType=" + _environmentType + ", markerColor=" + _markerColor + ", selectableAreaColor=" + _selectableAreaColor
            + ", movementArea=" + _movementArea + ", deployAreaMap=" + _deployAreasMap + ", musicSoundClipName=" + _musicSoundClipName
            + "]";
  }

  public String getMarkerColor() {
    return _markerColor;
  }

  public String getSelectableAreaColor() {
    return _selectableAreaColor;
  }

  public String getOriginalName() {
    return _originalName;
  }

  public TerrainEffect[] getTerrainEffects() {
    return _terrainEffects;
  }

  public GlobalAttribute[] getGlobalAttributes() {
    return _globalAttributes;
  }

  public String getEnvironmentType() {
    return _environmentType;
  }

}
