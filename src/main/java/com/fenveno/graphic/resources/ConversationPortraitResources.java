/*
 * Constant interface naming the resource package and image files for conversation portraits, plus
 * one size value shared by all of them.
 */
package com.fenveno.graphic.resources;

public interface ConversationPortraitResources
{
   public final static String PACKAGE_PATH                        = "com.fenveno.resource.image.conversation.portrait";
   /**
    * One value covers every portrait listed here; no file has its own size.
    */
   public static final int CONVERSATION_PORTRAIT_SIZE             = 90;
   /**
    * File names follow campaign-character, and an extra suffix marks another look of the same
    * character, as with night or dwarfmutant below.
    */
   public final static String EDWARD_CONVERSATION_PORTRAIT        = "humancampaign-edward.png";
   public final static String EDWARDNIGHT_CONVERSATION_PORTRAIT   = "humancampaign-edward-night.png";
   public final static String PERCIVAL_CONVERSATION_PORTRAIT      = "chaoscampaign-percival.png";
   public final static String KRILL_CONVERSATION_PORTRAIT         = "undeadcampaign-krill.png";
   public final static String GILROCK_CONVERSATION_PORTRAIT       = "dwarvescampaign-gilrock.png";
   public final static String GILROCK_DWARFMUTANT_CONVERSATION_PORTRAIT = "dwarvescampaign-gilrock-dwarfmutant.png";
}
