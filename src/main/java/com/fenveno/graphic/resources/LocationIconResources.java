/*
 * Holds the location icon package path and a 140 by 105 icon size, which is 4:3.
 */
package com.fenveno.graphic.resources;

import java.awt.Dimension;

/**
 * Game quest map location icon resources definition
 */
public interface LocationIconResources {
  
  String PACKAGE_PATH="com.fenveno.resource.image.location.icon";
  
  Dimension LOCATION_ICON_DIMENSION=new Dimension(140,105);
  
  /**
   * Both tags end in a hyphen, so a full name is formed by appending a suffix to the tag.
   */
  String OPENWORLD_BATTLE_TAG="openworld-battle-";
  
  String OPENWORLD_SHOP_TAG="openworld-shop-";
  

  
}
