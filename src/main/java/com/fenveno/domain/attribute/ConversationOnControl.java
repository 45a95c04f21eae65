/*
 * Attribute that names a conversation to play after a unit is controlled; ConversationAttribute
 * holds the name, and each text method formats it for display.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.ConversationAttribute;

public class ConversationOnControl extends ConversationAttribute {

    private static final long serialVersionUID = -7711822753270685749L;

    /**
     * Simple class name, "ConversationOnControl", usable as a type key.
     */
    public static final String TYPE = ConversationOnControl.class.getSimpleName();

    public ConversationOnControl() {
        this("dummy");
    }

    public ConversationOnControl(String argConversationName) {
        super(argConversationName);
    }

    @Override
    public String getDescriptionHtml() {
        return "After unit is controlled conversation will be played [" + getConversationName() + "]";
    }

    @Override
    public String getInfoString() {
        return getNameString() + " (" + getConversationName() + ")";
    }

    @Override
    public String getNameString() {
        return "Conversation On Control";
    }

    @Override
    public boolean isOptional() {
        // Marked optional, as are the activation, death and panic variants.
        return true;
    }


}
