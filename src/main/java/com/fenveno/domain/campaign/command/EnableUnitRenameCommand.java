/*
 * Sets or clears the rename permission on team and extra units that match a name/type/race
 * pattern. Heroes are affected only when _includeHeroes is true. Units with an active PlotArmor
 * attribute are never changed, whatever the flags say. After the pass, the script variables cache
 * is invalidated.
 */
package com.fenveno.domain.campaign.command;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.Hero;
import com.fenveno.domain.attribute.PlotArmor;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.campaign.command.base.CommandExecutable;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.campaign.CampaignEngine;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.ArrayHelper;

public class EnableUnitRenameCommand extends CommandExecutable {

    private static final long serialVersionUID = 1L;
    private static final Logger logger = LoggerFactory.getLogger(EnableUnitRenameCommand.class.getSimpleName());

    private final String _gameObjectNameOrTypeOrRace;
    private final boolean _enableRename;
    private final boolean _includeHeroes;

    public EnableUnitRenameCommand(String gameObjectNameOrTypeOrRace, boolean enableRename, boolean includeHeroes) {
        super();
        _gameObjectNameOrTypeOrRace = gameObjectNameOrTypeOrRace;
        _enableRename = enableRename;
        _includeHeroes = includeHeroes;
    }

    @Override
    public void execute(CampaignEngine campaignEngine) {
        CampaignTransferableData campaignData = campaignEngine.getCampaignData();
        GameObject[] teamAndExtraGameObjects = campaignData.getTeamGameObjects();
        teamAndExtraGameObjects = ArrayHelper.mergeArrays(teamAndExtraGameObjects, campaignData.getExtraGameObjects());
        for (GameObject gameObject : teamAndExtraGameObjects) {
            // All three tests must hold: pattern match, hero allowed, and no PlotArmor. Example:
            // with _includeHeroes false, a matching hero is skipped, and so is a matching non-hero
            // that has PlotArmor.
            if (GameObjectHelper.matchesGameObjectNameOrTypeOrRaceOrRace(_gameObjectNameOrTypeOrRace, gameObject)
                    && (_includeHeroes ||

                    !gameObject.hasActiveAttribute(Hero.TYPE, true))
                    && !gameObject.hasActiveAttribute(PlotArmor.TYPE, true)) {
                // The flag is set to _enableRename, so the same command revokes renaming when
                // built with false.
                gameObject.setCanBeRenamed(_enableRename);
            }
        }
        // Invalidated even when no unit matched.
        campaignData.invalidateScriptVariablesCache();
        logger.debug("CanBeRenamed set to [" + _enableRename + "] to units [" + _gameObjectNameOrTypeOrRace
                + "] (include heroes=" + _includeHeroes + ")");
    }

    @Override
    public boolean isShowMessage() {
        return false;
    }

}
