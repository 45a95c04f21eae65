/*
 * Holds the conversation event package path and two sizes, 276 by 207 for the icon and 300 by 225
 * for the selection icon, both 4:3.
 */
package com.fenveno.graphic.resources;

import java.awt.Dimension;

/**
 * Game conversation event resources definition
 */
public interface ConversationEventResources {
  
  String PACKAGE_PATH="com.fenveno.resource.image.conversation.event";
  
  Dimension CONVERSATION_EVENT_ICON_DIMENSION=new Dimension(276,207);
  
  Dimension CONVERSATION_EVENT_SELECTION_ICON_DIMENSION=new Dimension(300,225);


}
