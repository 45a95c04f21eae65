/*
 * Shows a named conversation at most once, unless told not to record it. If the conversation is
 * already marked as played, nothing happens. Otherwise it is optionally recorded as played, and
 * the display is handed to invokeLatest. The final-command flag comes from the constructor.
 */
package com.fenveno.domain.campaign.command;

import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.campaign.command.base.CommandExecutable;
import com.fenveno.engine.campaign.CampaignEngine;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.system.factory.SystemServicesFactory;

public class PlayConversationCommand extends CommandExecutable {

	private static final long serialVersionUID = 1L;
	private static final Logger logger = LoggerFactory.getLogger(PlayConversationCommand.class.getSimpleName());

	private final String _conversationName;
	private final boolean _dontMarkAsPlayed;
	private final boolean _finalCommand;


	public PlayConversationCommand(String conversationName, boolean dontMarkAsPlayed, boolean finalCommand) {
		_conversationName = conversationName;
		_dontMarkAsPlayed = dontMarkAsPlayed;
		_finalCommand = finalCommand;
	}

	@Override
	public void execute(final CampaignEngine campaignEngine) {
		logger.debug("Play conversation (" + _conversationName + ")");

		CampaignTransferableData campaignData = campaignEngine.getCampaignData();
		// This is the only guard against repeats, so a conversation built with dontMarkAsPlayed
		// set is never recorded and can play every time.
		if (campaignData.isPlayedConversation(_conversationName)) {
			return;
		}

		// Recorded before the display is scheduled, so it counts as played even though the engine
		// call happens inside the Runnable.
		if (!_dontMarkAsPlayed) {
			campaignData.addPlayedConversation(_conversationName);
		}

		// The display goes through invokeLatest rather than being called directly. The Runnable
		// captures the final campaignEngine parameter.
		SystemServicesFactory.getInstance().invokeLatest(new Runnable() {
			@Override
			public void run() {
				campaignEngine.showConversationAndSelection(_conversationName);
			}
		});
	}

	public String getConversationName() {
		return _conversationName;
	}

	@Override
	public boolean isShowMessage() {
		return true;
	}

	@Override
	public boolean isFinalCommand() {
		return _finalCommand;
	}
}
