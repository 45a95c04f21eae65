/*
 * Holds one material name and two suffixes. Appending a suffix to a name, as in STONE + DEADTAG,
 * gives "stone-dead".
 */
package com.fenveno.graphic.resources;

/**
 * Game gameobject material resources definition
 */
public interface GameObjectMaterialResources {
  
  String PACKAGE_PATH ="com.fenveno.resource.image.gameobject.material";

  
  /************** Properties ****************/
  
  String DEADTAG       ="-dead";
  
  String HITTAG        ="-hit";
  
  
  /************* Materials ******************/
  
  String STONE         ="stone";

}
