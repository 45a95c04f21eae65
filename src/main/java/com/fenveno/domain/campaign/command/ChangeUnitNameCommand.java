/*
 * Renames team and extra units whose current name equals the stored old name and whose
 * canBeRenamed() returns false. Afterwards it invalidates the campaign's script variables cache.
 * No message is shown.
 */
package com.fenveno.domain.campaign.command;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.campaign.command.base.CommandExecutable;
import com.fenveno.engine.campaign.CampaignEngine;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.ArrayHelper;

public class ChangeUnitNameCommand extends CommandExecutable {

    private static final long serialVersionUID = 1L;
    private static final Logger logger = LoggerFactory.getLogger(ChangeUnitNameCommand.class.getSimpleName());

    private final String _gameObjectOldName;
    private final String _gameObjectNewName;

    public ChangeUnitNameCommand(String gameObjectOldName, String gameObjectNewName) {
        super();
        _gameObjectOldName = gameObjectOldName;
        _gameObjectNewName = gameObjectNewName;
    }

    @Override
    public void execute(CampaignEngine campaignEngine) {
        CampaignTransferableData campaignData = campaignEngine.getCampaignData();
        GameObject[] teamAndExtraGameObjects = campaignData.getTeamGameObjects();
        teamAndExtraGameObjects = ArrayHelper.mergeArrays(teamAndExtraGameObjects, campaignData.getExtraGameObjects());
        for (GameObject gameObject : teamAndExtraGameObjects) {
            // Calling equals on the stored old name makes the match exact and case-sensitive.
            // Every unit sharing that name is renamed, not only the first one found.
            if (gameObject.canBeRenamed() == false && _gameObjectOldName.equals(gameObject.getName())) {
                gameObject.setName(_gameObjectNewName);
                logger.debug("Changed unit name [" + _gameObjectOldName + "]->[" + _gameObjectNewName + "]");
            }
        }
        // Invalidated even when no unit was renamed.
        campaignData.invalidateScriptVariablesCache();
    }

    @Override
    public boolean isShowMessage() {
        return false;
    }

}
