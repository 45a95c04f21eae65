/*
 * Names help screen images in one package: a logo, seventeen battle images, six shop images and a
 * keys image.
 */
package com.fenveno.graphic.resources;

/**
 * Game help icon resources definition
 */
public interface HelpIconResources {
  
  String PACKAGE_PATH="com.fenveno.resource.image.helpicon";
  
  
  String HELPLOGO_ICON_FILE="helplogo.png";
  /**
   * Two-digit numbering keeps battle01 to battle17 in numeric order when the names are sorted as
   * text, since "battle02" sorts before "battle10".
   */
  String BATTLE01_ICON_FILE="battle01.png";
  String BATTLE02_ICON_FILE="battle02.png";
  String BATTLE03_ICON_FILE="battle03.png";
  String BATTLE04_ICON_FILE="battle04.png";
  String BATTLE05_ICON_FILE="battle05.png";
  String BATTLE06_ICON_FILE="battle06.png";
  String BATTLE07_ICON_FILE="battle07.png";
  String BATTLE08_ICON_FILE="battle08.png";
  String BATTLE09_ICON_FILE="battle09.png";
  String BATTLE10_ICON_FILE="battle10.png";
  String BATTLE11_ICON_FILE="battle11.png";
  String BATTLE12_ICON_FILE="battle12.png";
  String BATTLE13_ICON_FILE="battle13.png";
  String BATTLE14_ICON_FILE="battle14.png";
  String BATTLE15_ICON_FILE="battle15.png";
  String BATTLE16_ICON_FILE="battle16.png";
  String BATTLE17_ICON_FILE="battle17.png";
  
  /**
   * Shop images follow the same two-digit pattern, shop01 to shop06. Nothing here builds names
   * from a number, so each new image needs its own constant.
   */
  String SHOP01_ICON_FILE="shop01.png";
  String SHOP02_ICON_FILE="shop02.png";
  String SHOP03_ICON_FILE="shop03.png";
  String SHOP04_ICON_FILE="shop04.png";
  String SHOP05_ICON_FILE="shop05.png";
  String SHOP06_ICON_FILE="shop06.png";
  
  String HELPKEYS_ICON_FILE="helpkeys.png";
  
  
  
  
}
