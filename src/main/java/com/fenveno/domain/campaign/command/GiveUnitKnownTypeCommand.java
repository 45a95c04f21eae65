/*
 * Marks one game object type as known in the campaign data when run against a campaign engine,
 * logs this at debug level, and reports that no message should be shown.
 */
package com.fenveno.domain.campaign.command;

import com.fenveno.domain.campaign.command.base.CommandExecutable;
import com.fenveno.engine.campaign.CampaignEngine;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;

public class GiveUnitKnownTypeCommand extends CommandExecutable {

    private static final long serialVersionUID = 1L;
    private static final Logger logger = LoggerFactory.getLogger(GiveUnitKnownTypeCommand.class.getSimpleName());
    /**
     * Kept as given to the constructor and passed unchanged on each execute call; nothing here
     * checks it for null or empty.
     */
    private final String _gameObjectType;

    public GiveUnitKnownTypeCommand(String gameObjectType) {
        _gameObjectType = gameObjectType;
    }

    @Override
    public void execute(CampaignEngine campaignEngine) {
        campaignEngine.getCampaignData().addKnownGameObjectType(
                _gameObjectType);
        logger.debug("Added known unit type [" + _gameObjectType + "]");
    }

    @Override
    public boolean isShowMessage() {
        return false;
    }

}
