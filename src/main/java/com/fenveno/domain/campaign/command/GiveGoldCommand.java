/*
 * Adds a signed amount to the team's gold, never letting the total drop below zero. A gain message
 * is shown for positive amounts unless the command is silent.
 */
package com.fenveno.domain.campaign.command;

import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.campaign.command.base.CommandExecutable;
import com.fenveno.engine.campaign.CampaignEngine;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;

public class GiveGoldCommand extends CommandExecutable {

    private static final long serialVersionUID = 1L;
    private static final Logger logger = LoggerFactory.getLogger(GiveGoldCommand.class.getSimpleName());

    private final long _gold;
    private final boolean _silent;

    public GiveGoldCommand(long gold, boolean silent) {
        super();
        _gold = gold;
        _silent = silent;
    }

    @Override
    public void execute(CampaignEngine campaignEngine) {
        CampaignTransferableData campaignData = campaignEngine.getCampaignData();
        long newGold = campaignData.getTeamGold() + _gold;
        // Example: the team has 50 and _gold is -80. The sum, -30, is stored as 0.
        if (newGold < 0)
            newGold = 0;
        campaignData.setTeamGold(newGold);
        if (isShowMessage()) {
            campaignEngine.showGainGoldMessage(_gold);
        }
        logger.debug("Give gold (" + _gold + ")");
    }

    public long getGold() {
        return _gold;
    }

    @Override
    public boolean isShowMessage() {
        // Losses and zero amounts never show a message, even when not silent.
        return _gold > 0 && !_silent;
    }

}
