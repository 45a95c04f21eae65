package com.fenveno.domain.campaign.factory;

import com.fenveno.domain.campaign.ConversationObject;
import com.fenveno.domain.campaign.DialogueObject;
import com.fenveno.domain.helper.ConversationsHelper;
import com.fenveno.exception.CannotLoadConversationsException;
import com.fenveno.utils.CacheHelper;
import com.fenveno.utils.ObjectMarshallerSimpleXML;
import com.fenveno.utils.factory.base.ResourceFactory;

import java.util.Locale;
import java.util.Map;

/**
 * The Class ConversationsObjectFactory.
 */
public class ConversationsObjectFactory extends ResourceFactory {

  private static final String                          CONVERSATIONS_PACKAGE_NAME                = "com.fenveno.resource.conversation";

  public static final long                             DAYS_BEFORE_LONG_TIME_NO_SEE_CONVERSATION = 6;

  public static final String                           BELKARA_ROSE_CONVERSATION                 = "CXX_BelKara_rose";

  public static final String                           NOEA_ROSE_CONVERSATION                    = "UXX_Noea_rose";

  public static final String                           NAIRI_ROSE_CONVERSATION                   = "FXX_Nairi_rose";

  public static final String                           LEXA_ROSE_CONVERSATION                    = "FXX_Lexa_rose";

  /**
   * Unlike the campaign cache, entries here expire. The lifetime argument is 15L * 60L = 900.
   */
  private static final Map<String, ConversationObject[]> _cacheConversationObjectsMap             = CacheHelper.createCache("ConversationsObjectFactory", 15L * 60L);

  /**
   * Gets the conversations.
   * 
   * @return the conversations
   */
  public static final String[] getConversations() {
    return getResources("xml", CONVERSATIONS_PACKAGE_NAME);
  }

  /**
   * Gets the long time no see conversation name.
   * 
   * @param productId
   *          the product id
   * @return the long time no see conversation name
   */
  public static final String getLongTimeNoSeeConversationName(String productId) {
    // Locale.US keeps upper-casing independent of the default locale. For example, "aof3" gives
    // "AOF3_Long_time_no_see".
    return productId.toUpperCase(Locale.US) + "_Long_time_no_see";
  }

  /**
   * Gets the long time no see conversation name.
   * 
   * @return the long time no see conversation name
   */
  public static final String getLongTimeNoSeeConversationName() {
    return ConversationsObjectFactory.getLongTimeNoSeeConversationName("AOF3");
  }

  /**
   * Gets the please review us conversation name.
   * 
   * @param campaignName
   *          the campaign name
   * @return the please review us conversation name
   */
  public static final String getPleaseReviewUsConversationName(String campaignName) {
    // Takes the first letter of the upper-cased name, so "humancampaign" gives
    // "HXX_Please_review_us". An empty name throws StringIndexOutOfBoundsException.
    return campaignName.toUpperCase(Locale.US).charAt(0) + "XX_Please_review_us";
  }

  /**
   * Load conversations.
   * 
   * @param conversationName
   *          the conversation name
   * @return the conversation object[]
   * @throws CannotLoadConversationsException
   *           the cannot load conversations exception
   */
  public static final ConversationObject[] loadConversationObjects(String conversationName) throws CannotLoadConversationsException {
    // Try to get the conversation object from the cache
    ConversationObject[] conversationObjects = _cacheConversationObjectsMap.get(conversationName);
    if (conversationObjects == null) {
      // Otherwise, create that conversation object
      try {
        byte[] bytes = getResourceAsBytes(conversationName + "." + "xml", CONVERSATIONS_PACKAGE_NAME);
        DialogueObject dialogueObject = (DialogueObject) ObjectMarshallerSimpleXML.unmarshallObject(DialogueObject.class, bytes);
        // A dialogue without conversations maps to the shared empty array. That array is cached
        // too, so the file is not parsed again.
        if (dialogueObject.getConversationsList() == null) {
          conversationObjects = ConversationsHelper.EMPTY_CONVERSATIONS;
        } else {
          conversationObjects = dialogueObject.getConversationsList().toArray(ConversationsHelper.EMPTY_CONVERSATIONS);
        }
        _cacheConversationObjectsMap.put(conversationName, conversationObjects);
      } catch (Exception e) {
        // Failures are not cached, so the next call reads the resource again.
        throw new CannotLoadConversationsException(conversationName, e);
      }

    }
    // Returns the cached array itself, so every caller gets the same instance and must leave it
    // unchanged.
    return conversationObjects;
  }

}
