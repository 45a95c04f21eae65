/*
 * Ends the campaign by resetting the campaign engine, shows no message, and reports itself as a
 * final command.
 */
package com.fenveno.domain.campaign.command;

import com.fenveno.domain.campaign.command.base.CommandExecutable;
import com.fenveno.engine.campaign.CampaignEngine;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;

public class EndGameCommand extends CommandExecutable {

    private static final long serialVersionUID = 1L;

    private static final Logger logger = LoggerFactory.getLogger(EndGameCommand.class.getSimpleName());

    @Override
    public void execute(CampaignEngine campaignEngine) {
        logger.debug("End Game");
        campaignEngine.resetCampaignEngine();
    }

    @Override
    public boolean isShowMessage() {
        return false;
    }

    /**
     * This is the only command in this group that overrides isFinalCommand to return true.
     */
    @Override
    public boolean isFinalCommand() {
        return true;
    }

}
