/*
 * Unlocks a named platform achievement, optionally only when the campaign difficulty reaches a
 * minimum.
 */
package com.fenveno.domain.campaign.command;

import com.fenveno.domain.campaign.command.base.CommandExecutable;
import com.fenveno.engine.campaign.CampaignEngine;
import com.fenveno.steam.factory.SteamManagerFactory;

public class UnlockAchievementCommand extends CommandExecutable {

	private static final long serialVersionUID = 1L;

	private final String _achievementType;
	/**
	 * Null means no difficulty requirement; a minimum of 200 skips the unlock at difficulty 150
	 * and allows it at 200 or above.
	 */
	private final Long _minDifficulty;

	public UnlockAchievementCommand(String achievementType, Long minDifficulty) {
		_achievementType = achievementType;
		_minDifficulty = minDifficulty;
	}

	@Override
	public void execute(CampaignEngine campaignEngine) {
		if (_minDifficulty != null) {
			// With a minimum set but no campaign data, the difficulty cannot be checked, so
			// nothing is unlocked.
			if (campaignEngine.getCampaignData() == null) {
				return;
			}
			long difficulty = campaignEngine.getCampaignData().getCampaignDifficulty();
			if (difficulty < _minDifficulty) {
				return;
			}
		}

		SteamManagerFactory.getInstance().unlockAchievementQuietlyAndCheckProductVersion(_achievementType);
	}

	@Override
	public boolean isShowMessage() {
		return false;
	}

}
