/*
 * Constant interface naming the game object icon package and the portrait size used by each view.
 */
package com.fenveno.graphic.resources;

public interface GameObjectPortraitResources
{
   public final static String PACKAGE_PATH         = "com.fenveno.resource.image.gameobject.icon";
   public static final int PORTRAIT_SHOPPANEL_SIZE = 90;
   public static final int PORTRAIT_QUICKSELECTION_SIZE = 90;
   public static final int PORTRAIT_HOVERGAMEOBJECT_SIZE = 90;
   /**
    * Twice the 90 used by the shop, quick-selection and hover views.
    */
   public static final int PORTRAIT_UNITDIALOG_SIZE = 180;
   public static final int PORTRAIT_PORTRAITDIALOG_SIZE = 520;
}
