/*
 * Gives an attribute to up to _count team or extra units that match a name/type/race pattern,
 * picking among matches in shuffled order. Items are refused entirely while the game-object items
 * feature is off. An item is equipped when it is not cursed and the unit can take it, or when it
 * is one of three always-equipped kinds. Otherwise the item goes to the shared items cache. Other
 * attributes are added only to units lacking an active one of that type. The script variables
 * cache is invalidated at the end.
 */
package com.fenveno.domain.campaign.command;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.BeatingStickItem;
import com.fenveno.domain.attribute.CollarOfCommandItem;
import com.fenveno.domain.attribute.Hero;
import com.fenveno.domain.attribute.SuppressingChainItem;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.campaign.command.base.CommandExecutable;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.campaign.CampaignEngine;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.ArrayHelper;

public class GiveUnitAttributeCommand extends CommandExecutable {

    private static final long serialVersionUID = 1L;
    private static final Logger logger = LoggerFactory.getLogger(GiveUnitAttributeCommand.class.getSimpleName());

    private final String _gameObjectNameOrTypeOrRace;
    private final Attribute _attribute;
    private final boolean _silent;
    private final int _count;

    public GiveUnitAttributeCommand(String gameObjectNameOrTypeOrRace, Attribute attribute, boolean silent, int count) {
        super();
        _gameObjectNameOrTypeOrRace = gameObjectNameOrTypeOrRace;
        _attribute = attribute;
        _silent = silent;
        _count = count;
    }

    @Override
    public void execute(CampaignEngine campaignEngine) {
        // The feature check runs before any campaign data is read. A refused item therefore
        // changes nothing, not even the script variables cache.
        if (_attribute instanceof ItemAttribute && !FeatureManager.GAMEOBJECTITEMS_ENABLED.getValue().booleanValue()) {
            if (logger.isDebugEnabled())
                logger.debug("Items disabled, will not give item [" + _attribute + "] to unit");
            return;
        }
        CampaignTransferableData campaignData = campaignEngine.getCampaignData();
        int iCount = 0;
        GameObject[] teamAndExtraGameObjects = campaignData.getTeamGameObjects();

        // merge and shuffle arrays
        teamAndExtraGameObjects = ArrayHelper.mergeArrays(teamAndExtraGameObjects, campaignData.getExtraGameObjects());
        // Shuffling makes the choice random when more units match than _count. For example, four
        // matching units with _count 2 means two random units receive the attribute.
        teamAndExtraGameObjects = ArrayHelper.shuffle(teamAndExtraGameObjects);

        for (GameObject gameObject : teamAndExtraGameObjects) {
            if (iCount < _count
                    && GameObjectHelper.matchesGameObjectNameOrTypeOrRaceOrRace(_gameObjectNameOrTypeOrRace,
                            gameObject)) {
                // Counted before the attribute checks. A unit that already has a non-item
                // attribute of that type still uses up one of the _count slots.
                iCount++;
                if (_attribute instanceof ItemAttribute) {
                    ItemAttribute itemAttribute = (ItemAttribute) _attribute;
                    // Example: a cursed item for a unit that could hold it is cached rather than
                    // equipped, unless it is one of the three kinds below.
                    boolean equipImmediately = itemAttribute.isCursed() == false
                            && gameObject.canAddItemAttribute(itemAttribute);
                    // These items are always equipped directly
                    if (_attribute instanceof SuppressingChainItem || _attribute instanceof CollarOfCommandItem
                            || _attribute instanceof BeatingStickItem) {
                        equipImmediately = true;
                    }
                    if (equipImmediately) {
                        gameObject.addActiveAttribute(itemAttribute);
                        if (isShowMessage())
                            campaignEngine.showGainAttributeMessage(gameObject, _attribute, false);
                    } else {
                        // The last argument to showGainAttributeMessage is true on this cached
                        // path and false when the item is equipped.
                        campaignData.addItemCache(itemAttribute);
                        if (isShowMessage())
                            campaignEngine.showGainAttributeMessage(gameObject, _attribute, true);
                    }
                    logger.debug("Added item attribute [" + _attribute + "] to unit [" + _gameObjectNameOrTypeOrRace
                            + "]");
                } else {
                    if (_attribute instanceof Hero) {
                        // The rename lock is applied even when the unit already has the Hero
                        // attribute and nothing new is added.
                        gameObject.setCanBeRenamed(false);
                    }
                    if (!gameObject.hasActiveAttribute(_attribute.getType())) {
                        gameObject.addActiveAttribute(_attribute);
                        logger.debug("Added attribute [" + _attribute + "] to unit [" + _gameObjectNameOrTypeOrRace
                                + "]");
                    }
                }
            }
        }

        campaignData.invalidateScriptVariablesCache();
    }

    public Attribute getAttribute() {
        return _attribute;
    }

    @Override
    public boolean isShowMessage() {
        // Non-item attributes never show a message, whatever _silent says.
        return _attribute instanceof ItemAttribute && !_silent;
    }

}
