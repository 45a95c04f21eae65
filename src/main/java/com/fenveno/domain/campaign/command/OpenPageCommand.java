/*
 * Opens the stored URL in the system browser through OperatingSystemHelper. It reports that a
 * message should be shown and that it is a final command.
 */
package com.fenveno.domain.campaign.command;

import com.fenveno.domain.campaign.command.base.CommandExecutable;
import com.fenveno.engine.campaign.CampaignEngine;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.OperatingSystemHelper;

public class OpenPageCommand extends CommandExecutable {

	private static final long serialVersionUID = 1L;
	private static final Logger logger = LoggerFactory.getLogger(OpenPageCommand.class.getSimpleName());

	/**
	 * Stored exactly as given; the URL is not checked before being handed to the browser helper.
	 */
	private final String _pageUrl;


	public OpenPageCommand(String pageUrl) {
		_pageUrl = pageUrl;
	}

	@Override
	public void execute(final CampaignEngine campaignEngine) {
		logger.debug("Open Page [" + _pageUrl + "]");

		OperatingSystemHelper.openBrowser(_pageUrl);
	}

	@Override
	public boolean isShowMessage() {
		return true;
	}

	@Override
	public boolean isFinalCommand() {
		return true;
	}
}
