/*
 * Names the five quest map location marker files in one package. "hero-marker.png" has the same
 * field name and value as in the portrait marker interface, and only PACKAGE_PATH separates them.
 */
package com.fenveno.graphic.resources;

/**
 * Quest location icon resources definitions
 */
public interface LocationMarkerResources {
  
  String PACKAGE_PATH="com.fenveno.resource.image.location.marker";
  
  String HERO_MARKER_FILE="hero-marker.png";
  
  String BASE_MARKER_FILE="base-marker.png";
  
  String SHOP_MARKER_FILE="shop-marker.png";
  
  String BATTLE_MARKER_FILE="battle-marker.png";
  
  String INTRO_MARKER_FILE="intro-marker.png";

  
}
