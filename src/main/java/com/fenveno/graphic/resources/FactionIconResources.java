/*
 * Names a standard faction icon and one per faction, all in one package. Each file name matches
 * the faction part of the cursor names, as "humans.png" does "cursor-humans.png".
 */
package com.fenveno.graphic.resources;

/**
 * Game faction resources definition
 */
public interface FactionIconResources {
  
  /**
   * "chaos.png" and "forest.png" also appear as portrait background names, and only PACKAGE_PATH
   * tells them apart.
   */
  String PACKAGE_PATH="com.fenveno.resource.image.factionicon";
  
  
  String STANDARD_ICON_FILE="standard.png";
  String HUMANS_ICON_FILE="humans.png";
  String UNDEAD_ICON_FILE="undead.png";
  String GREENSKINS_ICON_FILE="greenskins.png";
  String CHAOS_ICON_FILE="chaos.png";
  String DWARVES_ICON_FILE="dwarves.png";
  String FOREST_ICON_FILE="forest.png";
  String SHINOBI_ICON_FILE="shinobi.png";
}
