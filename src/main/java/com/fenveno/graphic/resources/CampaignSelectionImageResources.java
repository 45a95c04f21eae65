/*
 * Holds the campaign image package path and one shared 280 by 200 size, a 7:5 shape.
 */
package com.fenveno.graphic.resources;

import java.awt.Dimension;

/**
 * Campaign selection image resource definition
 */
public interface CampaignSelectionImageResources {
  
  String PACKAGE_PATH="com.fenveno.resource.image.campaign";

  
  Dimension CAMPAIGN_SELECTION_IMAGE_SIZE=new Dimension(280,200);
}
