/*
 * Prepares conversation data for display. substituteVariables deep-clones an array of
 * conversations and fills script variables into five text fields, using values from campaign data
 * or from a shared default instance when none is given. Two small predicates report whether a
 * variable name is one of a fixed set of portrait variables, and whether any conversation in an
 * array is a selection.
 */
package com.fenveno.domain.helper;

import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.campaign.ConversationObject;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.StringHelper;

import java.util.Map;

public class ConversationsHelper {
    private static final Logger logger = LoggerFactory.getLogger(ConversationsHelper.class.getSimpleName());

    /**
     * Shared zero-length array that callers can use instead of allocating a new empty one.
     */
    public static final ConversationObject[] EMPTY_CONVERSATIONS = new ConversationObject[0];

    /**
     * The literal is on the left of each equals, so a null name just yields false.
     */
    public static final boolean isConversationPortraitVariable(String variableName) {
        return
            "edward-conversation-portrait".equals(variableName) ||
            "edward-night-conversation-portrait".equals(variableName) ||
            "percival-conversation-portrait".equals(variableName) ||
            "krill-conversation-portrait".equals(variableName) ||
            "gilrock-conversation-portrait".equals(variableName);
    }

    /**
     * Fallback used whenever substituteVariables receives null campaign data; every such call
     * shares this one instance.
     */
    private static final CampaignTransferableData campaignDataStatic = new CampaignTransferableData();

    public static final ConversationObject[] substituteVariables(ConversationObject[] conversations, CampaignTransferableData campaignData, ObjectRegistry objectRegistry) {
        // Works on a deep clone, so the caller's array and its conversation objects keep their
        // unsubstituted text.
        ConversationObject[] conversationsResult = SystemServicesFactory.getInstance().deepClone(conversations);

        if(campaignData == null)
            campaignData = campaignDataStatic;

        // The cache is cleared before reading, so the variable map reflects the current campaign
        // state and not values left from an earlier call.
        campaignData.invalidateScriptVariablesCache();

        Map<String, String> variables = campaignData.getScriptVariables(objectRegistry);

        for (ConversationObject conversation : conversationsResult) {
            // Each field has its own try block. A failure on one field is logged and leaves that
            // field unchanged, while the remaining fields and conversations are still processed.
            try{
                conversation.setName(StringHelper.substituteVariables(conversation.getName(), variables));
            }
            catch (Exception e) {
                logger.error("Cannot substitute value in conversation name [" + conversation.getName() + "]", e);
            }

            try{
                conversation.setPortraitFileName(StringHelper.substituteVariables(conversation.getPortraitFileName(), variables));
            }
            catch (Exception e) {
                logger.error("Cannot substitute value in conversation portrait file name [" + conversation.getPortraitFileName() + "]", e);
            }

            try{
                conversation.setText(StringHelper.substituteVariables(conversation.getText(), variables));
            }
            catch (Exception e) {
                logger.error("Cannot substitute value in conversation text [" + conversation.getText() + "]", e);
            }

            try{
                conversation.setEventFileName(StringHelper.substituteVariables(conversation.getEventFileName(), variables));
            }
            catch (Exception e) {
                logger.error("Cannot substitute value in conversation event file name [" + conversation.getEventFileName() + "]", e);
            }

            try{
                conversation.setSelectionText(StringHelper.substituteVariables(conversation.getSelectionText(), variables));
            }
            catch (Exception e) {
                logger.error("Cannot substitute value in conversation selection text [" + conversation.getSelectionText() + "]", e);
            }
        }

        return conversationsResult;
    }

    /**
     * Returns true at the first selection conversation; an empty array gives false.
     */
    public static final boolean hasSelectConversation(ConversationObject[] conversations) {
        for (ConversationObject conversation : conversations) {
            if(conversation.isSelection())
                return true;
        }
        return false;
    }
}
