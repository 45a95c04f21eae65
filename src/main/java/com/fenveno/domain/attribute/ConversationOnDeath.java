/*
 * Attribute that names a conversation to play after a unit dies; it keeps only that name, through
 * ConversationAttribute, and formats it in its text methods.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.attribute.base.ConversationAttribute;

public class ConversationOnDeath extends ConversationAttribute {

    private static final long serialVersionUID = 8733154293016802175L;

    public static final String TYPE = ConversationOnDeath.class.getSimpleName();

    public ConversationOnDeath() {
        // Delegates with the fixed name "dummy", so an instance built without arguments still has
        // a non-null name.
        this("dummy");
    }

    public ConversationOnDeath(String argConversationName) {
        super(argConversationName);
    }

    @Override
    public String getDescriptionHtml() {
        return "After unit death conversation will be played [" + getConversationName() + "]";
    }

    @Override
    public String getInfoString() {
        // Gives, for example, "Conversation On Death (intro)" for the name "intro".
        return getNameString() + " (" + getConversationName() + ")";
    }

    @Override
    public String getNameString() {
        return "Conversation On Death";
    }

    @Override
    public boolean isOptional() {
        return true;
    }


}
