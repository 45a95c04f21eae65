/*
 * An optional conversation trigger tied to the unit taking damage, which carries a conversation
 * name and an integer damage threshold that other code reads through getDamageTreshold.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.ConversationAttribute;

public class ConversationOnDamage extends ConversationAttribute {

   private static final long serialVersionUID = 1957877174655395748L;

   public static final String TYPE = ConversationOnDamage.class.getSimpleName();
   
   private final int _damageTreshold;
   
   public ConversationOnDamage() {
      // The no-argument constructor uses "dummy" as the conversation name and a threshold of 0.
      this("dummy", 0);
   }
   
   public ConversationOnDamage(String conversationName, int damageTreshold) {
      super(conversationName);
      _damageTreshold = damageTreshold;
   }
   
   public ConversationOnDamage(String argConversationName) {
      this(argConversationName, 0);
   }
   
   public ConversationOnDamage(String argConversationName, String argDamageTreshold) {
      // A non-numeric threshold string makes Integer.parseInt throw NumberFormatException, so the
      // object is never built.
      this(argConversationName, Integer.parseInt(argDamageTreshold));
   }
   
   @Override
   public String getAttributeString() {
      // The result is comma-separated: type, conversation name, threshold, for example
      // "ConversationOnDamage,intro,5".
      return getType() + "," + getConversationName() + "," + getDamageTreshold();
   }
   
   @Override
   public String getDescriptionHtml() {
      return "After unit gets damaged conversation will be played [" + getConversationName() + "]";
   }

   @Override
   public String getInfoString() {
      return getNameString() + " (" + getConversationName() + ")";
   }

   @Override
   public String getNameString() {
      return "Conversation On Damage";
   }
   
   @Override
   public boolean isOptional() {
      return true;
   }

   public int getDamageTreshold() {
      return _damageTreshold;
   }
}
