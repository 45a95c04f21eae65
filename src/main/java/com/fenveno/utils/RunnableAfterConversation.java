package com.fenveno.utils;

import com.fenveno.domain.campaign.ConversationObject;

/**
 * Defines a runnable that is called after a conversation.
 *
 */
public interface RunnableAfterConversation {
    /**
     * Receives the conversation and the option number the user picked.
     */
    void runConversation(ConversationObject conversation, int optionNumber);
}
