/*
 * Names the portrait background image files in one package and collects their base names, without
 * the extension, into an array of 17 entries in declaration order. The array is built when the
 * interface initializes, by running replaceAll on each constant, so "desert.png" becomes "desert".
 */
package com.fenveno.graphic.resources;

/**
 * Game gameobject portrait background resources definition
 */
public interface GameObjectPortraitBackgroundResources {
  
  String PACKAGE_PATH="com.fenveno.resource.image.gameobject.background";
  
  
  String PORTRAIT_BACKGROUND_CASTLE="castle.png";
  String PORTRAIT_BACKGROUND_STEPPE="steppe.png";
  String PORTRAIT_BACKGROUND_CEMENTERY="cementery.png";
  /**
   * The same "chaos.png" and "forest.png" names exist among the faction icons, and only
   * PACKAGE_PATH tells them apart.
   */
  String PORTRAIT_BACKGROUND_CHAOS="chaos.png";
  String PORTRAIT_BACKGROUND_DUNGEON="dungeon.png";
  String PORTRAIT_BACKGROUND_FOREST="forest.png";
  String PORTRAIT_BACKGROUND_WINTER="winter.png";
  String PORTRAIT_BACKGROUND_PLAINS="plains.png";
  String PORTRAIT_BACKGROUND_DARKFOREST="darkforest.png";
  String PORTRAIT_BACKGROUND_CAVE="cave.png";
  String PORTRAIT_BACKGROUND_SWAMP="swamp.png";
  String PORTRAIT_BACKGROUND_LABORATORY="laboratory.png";
  String PORTRAIT_BACKGROUND_HALLOWEEN="halloween.png";
  String PORTRAIT_BACKGROUND_TEMPLE="temple.png";
  String PORTRAIT_BACKGROUND_STONEWALL="stonewall.png";
  String PORTRAIT_BACKGROUND_BEACH="beach.png";
  String PORTRAIT_BACKGROUND_DESERT="desert.png";
  
  
  /**
   * replaceAll reads ".png" as a regular expression, where the dot matches any character. With
   * these names only the suffix matches, but a new name that held another character followed by
   * "png" would lose that part too. Adding a background takes both a constant above and a matching
   * entry here.
   */
  String GAMEOBJECT_PORTRAITBACKGROUNDS[]=new String[]{
      PORTRAIT_BACKGROUND_CASTLE.replaceAll(".png",""),
      PORTRAIT_BACKGROUND_STEPPE.replaceAll(".png",""),
      PORTRAIT_BACKGROUND_CEMENTERY.replaceAll(".png",""),
      PORTRAIT_BACKGROUND_CHAOS.replaceAll(".png",""),
      PORTRAIT_BACKGROUND_DUNGEON.replaceAll(".png",""),
      PORTRAIT_BACKGROUND_FOREST.replaceAll(".png",""),
      PORTRAIT_BACKGROUND_WINTER.replaceAll(".png",""),
      PORTRAIT_BACKGROUND_PLAINS.replaceAll(".png",""),
      PORTRAIT_BACKGROUND_DARKFOREST.replaceAll(".png",""),
      PORTRAIT_BACKGROUND_CAVE.replaceAll(".png",""),
      PORTRAIT_BACKGROUND_SWAMP.replaceAll(".png",""),
      PORTRAIT_BACKGROUND_LABORATORY.replaceAll(".png",""),
      PORTRAIT_BACKGROUND_HALLOWEEN.replaceAll(".png",""),
      PORTRAIT_BACKGROUND_TEMPLE.replaceAll(".png",""),
      PORTRAIT_BACKGROUND_STONEWALL.replaceAll(".png",""),
      PORTRAIT_BACKGROUND_BEACH.replaceAll(".png",""),
      PORTRAIT_BACKGROUND_DESERT.replaceAll(".png","")
      };
}
