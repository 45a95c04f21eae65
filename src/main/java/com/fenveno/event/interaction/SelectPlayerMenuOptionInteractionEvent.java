/*
 * A plain subclass of SelectMenuOptionInteractionEvent with no fields or overrides. Its
 * constructor forwards the id, texts, option arrays and selection limit unchanged, leaving storage
 * and printing to the base class.
 */
package com.fenveno.event.interaction;

import com.fenveno.domain.IconObject;
import com.fenveno.event.interaction.base.SelectMenuOptionInteractionEvent;

public class SelectPlayerMenuOptionInteractionEvent extends SelectMenuOptionInteractionEvent {

	private static final long serialVersionUID = 1L;

	/**
	 * Parameters are kept in the base class's order because they are forwarded positionally.
	 */
	public SelectPlayerMenuOptionInteractionEvent(String id, String title, String message, String[] optionItems, IconObject[] optionIcons, String[] optionDescriptions, String[] optionValues, boolean[] optionStatuses,
			boolean[] optionEnablities, int selectedOptionsLimit) {
		super(id, title, message, optionItems, optionIcons, optionDescriptions, optionValues, optionStatuses, optionEnablities, selectedOptionsLimit);
	}

}
