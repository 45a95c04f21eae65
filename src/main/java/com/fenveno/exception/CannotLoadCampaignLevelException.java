package com.fenveno.exception;

/**
 * Unchecked, raised when a level cannot be found; the message names both arguments.
 */
public class CannotLoadCampaignLevelException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CannotLoadCampaignLevelException(String levelName, String campaignName) {
		super("Could not load level [" + levelName + "] of campaign [" + campaignName + "]");
	}

}
