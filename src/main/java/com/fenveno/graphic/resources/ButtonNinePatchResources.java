/*
 * Constant interface naming the resource package and the nine-patch image files (the .9.png form)
 * for buttons, with one file per skin.
 */
package com.fenveno.graphic.resources;

/**
 * This interface defines all nine patches for button
 */
public interface ButtonNinePatchResources
{
   /**
    * Dot-separated like a Java package name; the file constants below hold only bare file names
    * without this prefix.
    */
   public final static String PACKAGE_PATH             = "com.fenveno.resource.image.ninepatch.button";
   public final static String STANDARDSKIN_BUTTON_FILE = "button_standard.9.png";
   public final static String HUMANSKIN_BUTTON_FILE    = "button_human.9.png";
   public final static String UNDEADSKIN_BUTTON_FILE   = "button_undead.9.png";
   public final static String GREENSKINSSKIN_BUTTON_FILE = "button_greenskins.9.png";
   public final static String CHAOSSKIN_BUTTON_FILE    = "button_chaos.9.png";
   public final static String DWARVESSKIN_BUTTON_FILE  = "button_dwarven.9.png";
}
