/*
 * Maps the dialogue XML root, gathering its conversation entries into one list of
 * ConversationObject.
 */
package com.fenveno.domain.campaign;

import java.io.Serializable;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "dialogue")
public class DialogueObject implements Serializable {

	private static final long serialVersionUID = -8524856150098902975L;

	/**
	 * Inline means the entries sit directly under dialogue with no wrapper element; optional, so a
	 * dialogue without entries leaves the list null.
	 */
	@ElementList(required = false, entry = "conversations", inline = true)
	private List<ConversationObject> _conversationsList;

	public List<ConversationObject> getConversationsList() {
		return _conversationsList;
	}

	public void setConversationsList(List<ConversationObject> _conversationsList) {
		this._conversationsList = _conversationsList;
	}
}
