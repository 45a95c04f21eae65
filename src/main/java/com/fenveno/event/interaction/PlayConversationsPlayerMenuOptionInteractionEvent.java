/*
 * Menu-option event for playing conversations that adds nothing to
 * SelectMenuOptionInteractionEvent. Each option array and selectedOptionsLimit is forwarded
 * unchanged, in the same parameter order.
 */
package com.fenveno.event.interaction;

import com.fenveno.domain.IconObject;
import com.fenveno.event.interaction.base.SelectMenuOptionInteractionEvent;

public class PlayConversationsPlayerMenuOptionInteractionEvent extends SelectMenuOptionInteractionEvent{

	private static final long serialVersionUID = 1L;

	public PlayConversationsPlayerMenuOptionInteractionEvent(String id, String title, String message, String[] optionItems, IconObject[] optionIcons, 
			String[] optionDescriptions, String[] optionValues, boolean[] optionStatuses, boolean[] optionEnablities, int selectedOptionsLimit) {
		super(id, title, message, optionItems, optionIcons, optionDescriptions, optionValues, optionStatuses, optionEnablities, selectedOptionsLimit);
	}
	
}
