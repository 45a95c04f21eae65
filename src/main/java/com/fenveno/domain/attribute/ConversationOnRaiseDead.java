/*
 * Attribute that names a conversation to play after a unit is raised from the dead;
 * ConversationAttribute keeps the name, and the text overrides show it.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.ConversationAttribute;

public class ConversationOnRaiseDead extends ConversationAttribute {

    private static final long serialVersionUID = -9047739767466500762L;

    public static final String TYPE = ConversationOnRaiseDead.class.getSimpleName();

    public ConversationOnRaiseDead() {
        // Passes the fixed name "dummy" to the one-argument constructor.
        this("dummy");
    }

    public ConversationOnRaiseDead(String argConversationName) {
        super(argConversationName);
    }

    @Override
    public String getDescriptionHtml() {
        return "After unit's is being raised conversation will be played [" + getConversationName() + "]";
    }

    @Override
    public String getInfoString() {
        return getNameString() + " (" + getConversationName() + ")";
    }

    @Override
    public String getNameString() {
        return "Conversation On Raise Dead";
    }

    @Override
    public boolean isOptional() {
        // Reports itself as not optional, like the detonate variant.
        return false;
    }


}
