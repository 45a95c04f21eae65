/*
 * Attribute that names a conversation to play after a unit panics; ConversationAttribute keeps the
 * name, and the description and info strings show it.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.ConversationAttribute;

public class ConversationOnPanic extends ConversationAttribute {

    private static final long serialVersionUID = -9047739767466500762L;

    /**
     * Holds the simple class name, "ConversationOnPanic".
     */
    public static final String TYPE = ConversationOnPanic.class.getSimpleName();

    public ConversationOnPanic() {
        this("dummy");
    }

    public ConversationOnPanic(String argConversationName) {
        super(argConversationName);
    }

    @Override
    public String getDescriptionHtml() {
        return "After unit's panic conversation will be played [" + getConversationName() + "]";
    }

    @Override
    public String getInfoString() {
        // Joins getNameString with the name, for example "Conversation On Panic (intro)".
        return getNameString() + " (" + getConversationName() + ")";
    }

    @Override
    public String getNameString() {
        return "Conversation On Panic";
    }

    @Override
    public boolean isOptional() {
        return true;
    }


}
