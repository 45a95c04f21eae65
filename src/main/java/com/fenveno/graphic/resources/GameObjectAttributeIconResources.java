/*
 * Names attribute icons in one package. Unlike the file constants in the other resource
 * interfaces, these values have no ".png" extension, and two of them end in "-marker".
 */
package com.fenveno.graphic.resources;

/**
 * Game gameobject attribute resources definition
 */
public interface GameObjectAttributeIconResources {
  
  String PACKAGE_PATH="com.fenveno.resource.image.attribute";

  String MAGIC_REGENERATION="magicregeneration";
  
  String BACKSTAB="backstab-marker";
  
  String MULTIATTACK="multiattack-marker";
  
  String FEAR="fear";
  
  String REMOVE_PASSIVE="removepassive";
  
  String UNDEAD_HEAL="undeadheal";
  
}
