/*
 * Ends the game as won: registers the current campaign as finished, unlocks an achievement at high
 * difficulty, and optionally shows the credits. When credits are requested, a review prompt for
 * the campaign is also handed to the system services and the command reports itself as final.
 */
package com.fenveno.domain.campaign.command;

import com.fenveno.domain.achievement.DeathSeekerAchievement;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.campaign.command.base.CommandExecutable;
import com.fenveno.engine.campaign.CampaignEngine;
import com.fenveno.engine.campaign.helper.FinishedCampaignManager;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.steam.factory.SteamManagerFactory;
import com.fenveno.system.factory.SystemServicesFactory;

public class WinGameCommand extends CommandExecutable {

	private static final long serialVersionUID = 1L;
	
	private static final Logger logger = LoggerFactory.getLogger(WinGameCommand.class.getSimpleName());
	
	private final boolean _exitToCredits;

	public WinGameCommand(boolean exitToCredits) {
		_exitToCredits = exitToCredits;
	}

	@Override
	public void execute(final CampaignEngine campaignEngine) {	
		logger.debug("Win Game");

		CampaignTransferableData campaignData = campaignEngine.getCampaignData();
		
		// Without campaign data, registration and the achievement are skipped, but the credits are
		// still shown when requested.
		if (campaignData != null) {
			final String campaignName = campaignData.getCurrentCampaignName();
			if (campaignName != null) {
				FinishedCampaignManager.registerFinishedCampaign(campaignName);
				
				if (_exitToCredits) {
					// The prompt is passed to invokeLatest instead of being called here;
					// campaignName is final so the anonymous Runnable can capture it.
					SystemServicesFactory.getInstance().invokeLatest(new Runnable() {
						@Override
						public void run() {
							campaignEngine.showAskForReview(campaignName);
						}
					});
				}
			}
			// A difficulty of 200 unlocks the achievement and 199 does not; it is also withheld
			// while the debug god-mode feature is on.
			if (campaignData.getCampaignDifficulty() >= 200L && !FeatureManager.DEBUGGODMODE_ENABLED.getValue()) {
				SteamManagerFactory.getInstance().unlockAchievementQuietlyAndCheckProductVersion(DeathSeekerAchievement.TYPE);
			}
		}
		
		if (_exitToCredits) {
			campaignEngine.showCredits(true);
		}
	}

	@Override
	public boolean isShowMessage() {
		return false;
	}

	@Override
	public boolean isFinalCommand() {
		// Final only when exiting to the credits.
		return _exitToCredits;
	}
	
}
