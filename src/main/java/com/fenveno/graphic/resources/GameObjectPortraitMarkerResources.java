/*
 * Names portrait marker image files in one package, and each one ends in "-marker.png". They cover
 * unit states such as hero, summoned and poisoned, plus morale and experience levels.
 */
package com.fenveno.graphic.resources;

/**
 * Game gameobject portrait marker resources definition
 */
public interface GameObjectPortraitMarkerResources {
  
  String PACKAGE_PATH                  = "com.fenveno.resource.image.gameobject.marker";

  /**
   * The location marker interface has a field with the same name and value under a different
   * PACKAGE_PATH. A class implementing both must qualify HERO_MARKER_FILE, because Java rejects
   * the ambiguous simple name.
   */
  String HERO_MARKER_FILE              = "hero-marker.png";
  String SUMMONED_MARKER_FILE          = "summoned-marker.png";
  String POSSESSED_MARKER_FILE         = "possessed-marker.png";
  String ENSLAVED_MARKER_FILE          = "enslaved-marker.png";
  /**
   * Four morale markers, listed from unhappy through neutral and happy to very happy.
   */
  String MORALE_UNHAPPY_MARKER_FILE    = "morale-unhappy-marker.png";
  String MORALE_NEUTRAL_MARKER_FILE    = "morale-neutral-marker.png";
  String MORALE_HAPPY_MARKER_FILE      = "morale-happy-marker.png";
  String MORALE_VERYHAPPY_MARKER_FILE  = "morale-veryhappy-marker.png";
  String BLESSED_MARKER_FILE           = "blessed-marker.png";
  String ENSNARED_MARKER_FILE          = "ensnared-marker.png";
  String ENTANGLED_MARKER_FILE         = "entangled-marker.png";
  /**
   * Three experience markers, listed as regular, veteran and elite.
   */
  String REGULAR_MARKER_FILE           = "regular-marker.png";
  String VETERAN_MARKER_FILE           = "veteran-marker.png";
  String ELITE_MARKER_FILE             = "elite-marker.png";
  String OVERLIMIT_MARKER_FILE         = "overlimit-marker.png";
  String EVOLVABLE_MARKER_FILE         = "evolvable-marker.png";
  String SLAYER_MARKER_FILE            = "slayer-marker.png";
  String POISONED_MARKER_FILE          = "poisoned-marker.png";
  String POTION_MARKER_FILE            = "potion-marker.png";
  String RECOVERY_MARKER_FILE          = "recovery-marker.png";
  String PERMANENT_WOUND_MARKER_FILE   = "permanent-wound-marker.png";
  
}
