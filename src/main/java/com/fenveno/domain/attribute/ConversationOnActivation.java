/*
 * Attribute that names a conversation to play after a unit's activation, when Passive is removed;
 * ConversationAttribute holds the name, and the text methods here build display strings from it.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.ConversationAttribute;

public class ConversationOnActivation extends ConversationAttribute {

    private static final long serialVersionUID = 8733154293016802175L;

    public static final String TYPE = ConversationOnActivation.class.getSimpleName();

    public ConversationOnActivation() {
        // Passes the fixed name "dummy" to the other constructor.
        this("dummy");
    }

    public ConversationOnActivation(String argConversationName) {
        super(argConversationName);
    }

    @Override
    public String getDescriptionHtml() {
        return "After unit's activation (remove Passive) conversation will be played [" + getConversationName() + "]";
    }

    @Override
    public String getInfoString() {
        // Built from getNameString, so a conversation named "intro" yields "Conversation On
        // Activation (intro)".
        return getNameString() + " (" + getConversationName() + ")";
    }

    @Override
    public String getNameString() {
        return "Conversation On Activation";
    }

    @Override
    public boolean isOptional() {
        return true;
    }


}
