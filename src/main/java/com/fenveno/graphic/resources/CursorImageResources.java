/*
 * Names a default cursor image and one per faction, all in one package, with a single size value.
 */
package com.fenveno.graphic.resources;

/**
 * Game cursor image resources definition
 */
public interface CursorImageResources {
  
  String PACKAGE_PATH="com.fenveno.resource.image.cursor";
  
  /**
   * A single value, so no separate width and height are given.
   */
  int CURSOR_SIZE=32;
  
  
  /**
   * The file is "cursor-default.png" even though the constant is named STANDARD.
   */
  String STANDARD_CURSOR_FILE="cursor-default.png";
  String HUMANS_CURSOR_FILE="cursor-humans.png";
  String UNDEAD_CURSOR_FILE="cursor-undead.png";
  String GREENSKINS_CURSOR_FILE="cursor-greenskins.png";
  String CHAOS_CURSOR_FILE="cursor-chaos.png";
  String DWARVES_CURSOR_FILE="cursor-dwarves.png";
  String FOREST_CURSOR_FILE="cursor-forest.png";
  String SHINOBI_CURSOR_FILE="cursor-shinobi.png";
}
