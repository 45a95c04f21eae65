package com.fenveno.exception;

/**
 * The message puts the given class name in brackets, and the cause is kept.
 */
public class CannotCreateCampaignEngineException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public CannotCreateCampaignEngineException(String campaignEngineClassName, Exception exception) {
		super("Could not create campaign engine [" + campaignEngineClassName + "]", exception);
	}

}
