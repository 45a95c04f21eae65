/*
 * Does nothing except log. Whether it counts as a final command is fixed by its constructor, which
 * lets it stand in wherever a command is needed with either final setting.
 */
package com.fenveno.domain.campaign.command;

import com.fenveno.domain.campaign.command.base.CommandExecutable;
import com.fenveno.engine.campaign.CampaignEngine;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;

public class NoopCommand extends CommandExecutable {

	private static final long serialVersionUID = 1L;
	private static final Logger logger = LoggerFactory.getLogger(NoopCommand.class.getSimpleName());

	/**
	 * The command's only state, returned unchanged by isFinalCommand.
	 */
	private final boolean _finalCommand;


	public NoopCommand(boolean finalCommand) {
		_finalCommand = finalCommand;
	}

	@Override
	public void execute(final CampaignEngine campaignEngine) {
		logger.debug("Noop");
	}

	@Override
	public boolean isShowMessage() {
		return false;
	}

	@Override
	public boolean isFinalCommand() {
		return _finalCommand;
	}
}
