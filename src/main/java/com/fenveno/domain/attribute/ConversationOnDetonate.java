/*
 * Attribute that names a conversation to play after a unit detonates; ConversationAttribute holds
 * the name, and the overrides build its display text.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.ConversationAttribute;

public class ConversationOnDetonate extends ConversationAttribute {

    private static final long serialVersionUID = 7434509911427302824L;

    public static final String TYPE = ConversationOnDetonate.class.getSimpleName();

    public ConversationOnDetonate() {
        this("dummy");
    }

    public ConversationOnDetonate(String argConversationName) {
        super(argConversationName);
    }

    @Override
    public String getDescriptionHtml() {
        // Puts the conversation name inside square brackets after the fixed sentence.
        return "After unit detonate conversation will be played [" + getConversationName() + "]";
    }

    @Override
    public String getInfoString() {
        return getNameString() + " (" + getConversationName() + ")";
    }

    @Override
    public String getNameString() {
        return "Conversation On Detonate";
    }

    @Override
    public boolean isOptional() {
        // Unlike the activation, control, death and panic variants, this attribute reports itself
        // as not optional.
        return false;
    }


}
