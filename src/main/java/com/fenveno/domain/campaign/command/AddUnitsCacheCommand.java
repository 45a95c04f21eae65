/*
 * Copies matching team and extra units into a named units cache as deep clones, leaving the
 * originals in place. The team list and the extra list are merged into one array. Each unit is
 * tested against the name/type/race pattern and, when heroes are skipped, against having an active
 * Hero attribute. Every match is appended to the cache's existing contents, and the whole array is
 * written back under the same cache id.
 */
package com.fenveno.domain.campaign.command;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.Hero;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.campaign.command.base.CommandExecutable;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.campaign.CampaignEngine;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.ArrayHelper;

public class AddUnitsCacheCommand extends CommandExecutable {

    private static final long serialVersionUID = 1L;
    private static final Logger logger = LoggerFactory.getLogger(AddUnitsCacheCommand.class.getSimpleName());

    private final String _cacheId;
    private final boolean _skipHeroes;
    private final String _gameObjectNameOrTypeOrRace;

    public AddUnitsCacheCommand(String cacheId, String gameObjectNameOrTypeOrRace, boolean skipHeroes) {
        super();
        _cacheId = cacheId;
        _skipHeroes = skipHeroes;
        _gameObjectNameOrTypeOrRace = gameObjectNameOrTypeOrRace;
    }

    @Override
    public void execute(CampaignEngine campaignEngine) {
        CampaignTransferableData campaignData = campaignEngine.getCampaignData();
        GameObject[] teamAndExtraGameObjects = campaignData.getTeamGameObjects();
        teamAndExtraGameObjects = ArrayHelper.mergeArrays(teamAndExtraGameObjects, campaignData.getExtraGameObjects());

        int counter = 0;

        // Existing cache contents are kept and new clones go after them, so running the command
        // twice with the same pattern puts two copies of each match in the cache.
        GameObject[] gameObjectsCache = campaignEngine.getCampaignData().getCacheGameObjects(_cacheId);
        for (GameObject gameObject : teamAndExtraGameObjects) {
            // With _skipHeroes false the hero test short-circuits, and heroes match like any other
            // unit.
            if ((_skipHeroes == false || gameObject.hasActiveAttribute(Hero.TYPE, true) == false)
                    && GameObjectHelper.matchesGameObjectNameOrTypeOrRaceOrRace(_gameObjectNameOrTypeOrRace,
                            gameObject)) {
                // The cache receives a deep clone rather than the live unit object itself.
                gameObjectsCache = ArrayHelper.addLastElement(gameObjectsCache, gameObject.deepClone());
                counter++;
            }
        }
        // Written back even when nothing matched, which simply stores the previous contents again.
        campaignData.setCacheGameObjects(_cacheId, gameObjectsCache);
        logger.debug("Added " + counter + " game objects to cache");
    }

    @Override
    public boolean isShowMessage() {
        return false;
    }

}
