/*
 * Constant interface naming the game object sprite package and the material names.
 */
package com.fenveno.graphic.resources;

/**
 * This interface defines all game object sprites
 */
public interface GameObjectSpriteResources
{
   public final static String PACKAGE_PATH         = "com.fenveno.resource.image.gameobject.sprite";
   
   /**
    * Eight lowercase one-word material names, kept in this order.
    */
   public static final String[] GAMEOBJECT_MATERIALS = { "flesh", "deadflesh", "greenflesh", "bones", "wood", "ghost", "stone", "metal" };
}
