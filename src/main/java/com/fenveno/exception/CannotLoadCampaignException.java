package com.fenveno.exception;

/**
 * Unchecked. The message puts the campaign name in brackets, and the cause is kept.
 */
public class CannotLoadCampaignException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CannotLoadCampaignException(String campaignName, Exception exception) {
		super("Could not load campaign [" + campaignName + "]", exception);
	}

}
