/*
 * Names the background, logo and world map image files in one resource package, plus width and
 * height values for the logo and the world map. The five main menu names are also collected, in
 * order 1 to 5, into an array of length five, so index 0 holds "mainmenu1.png".
 */
package com.fenveno.graphic.resources;

/**
 * Background image file name definitions
 */
public interface BackgroundImageResources {
  
  /**
   * Written in dotted package form, not as a slash path. Every resource interface here declares a
   * field of this same name, so a class implementing two of them must qualify the name.
   */
  String PACKAGE_PATH="com.fenveno.resource.image.background";
  
  //Background images as list of file names
  
  String CREDITS_BACKGROUND_IMAGE="credits.png";
  
  String CUSTOMBATTLE_BACKGROUND_IMAGE="custombattle.png";
  
  String MULTIPLAYER_BACKGROUND_IMAGE="multiplayer.png";
  
  String CAMPAIGNSELECTION_BACKGROUND_IMAGE="campaignselection.png";
  
  String EMPTY_BACKGROUND_IMAGE="empty.png";
  
  String MAINMENU_BACKGROUND_IMAGE_1="mainmenu1.png";
  String MAINMENU_BACKGROUND_IMAGE_2="mainmenu2.png";
  String MAINMENU_BACKGROUND_IMAGE_3="mainmenu3.png";
  
  String MAINMENU_BACKGROUND_IMAGE_4="mainmenu4.png";
  String MAINMENU_BACKGROUND_IMAGE_5="mainmenu5.png";
  
  String MAINMENU_LOGO_IMAGE="mainmenu-logo.png";
  /**
   * 500 by 250 gives the logo a 2:1 shape.
   */
  int MAINMENU_LOGO_SIZE_WIDTH=500;
  int MAINMENU_LOGO_SIZE_HEIGHT=250;
  
  String BACKGROUND_TEXTURE_IMAGE="background-texture.png";
  
  String WORLDMAP_IMAGE="world-map.png";
  /**
   * 2000 by 1500 gives the map a 4:3 shape.
   */
  int WORLDMAP_SIZE_WIDTH=2000;
  int WORLDMAP_SIZE_HEIGHT=1500;
  
  //Background image data for main menu
  String MAINMENU_BACKGROUNDIMAGES[]=new String[]{
                                                  MAINMENU_BACKGROUND_IMAGE_1,
                                                  MAINMENU_BACKGROUND_IMAGE_2,
                                                  MAINMENU_BACKGROUND_IMAGE_3,
                                                  MAINMENU_BACKGROUND_IMAGE_4,
                                                  MAINMENU_BACKGROUND_IMAGE_5
                                                  };
  
}
