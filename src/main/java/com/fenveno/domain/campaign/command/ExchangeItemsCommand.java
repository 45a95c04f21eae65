/*
 * Converts up to _count items of a source type into items of a target type. It looks first at
 * items held by team and extra units, then at the shared items cache. A single counter is shared
 * by both passes, so _count caps the total across units and cache. A null target type just removes
 * the source items. One gain message for the target item is shown with the final count, unless the
 * target type is "*".
 */
package com.fenveno.domain.campaign.command;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;
import com.fenveno.domain.attribute.factory.GameObjectAttributeFactory;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.campaign.command.base.CommandExecutable;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.campaign.CampaignEngine;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.ArrayHelper;

import java.util.ArrayList;
import java.util.List;

public class ExchangeItemsCommand extends CommandExecutable {

    private static final long serialVersionUID = 1L;
    private static final Logger logger = LoggerFactory.getLogger(ExchangeItemsCommand.class.getSimpleName());

    private final String _sourceItemType;
    private final String _targetItemType;
    private final int _count;

    public ExchangeItemsCommand(String sourceItemType, String targetItemType, int count) {
        super();
        _sourceItemType = sourceItemType;
        _targetItemType = targetItemType;
        _count = count;
    }

    @Override
    public void execute(CampaignEngine campaignEngine) {
        CampaignTransferableData campaignData = campaignEngine.getCampaignData();

        // from game objects
        int iCount = 0;
        GameObject[] teamAndExtraGameObjects = campaignData.getTeamGameObjects();
        teamAndExtraGameObjects = ArrayHelper.mergeArrays(teamAndExtraGameObjects, campaignData.getExtraGameObjects());
        for (GameObject gameObject : teamAndExtraGameObjects) {
            gameObject.invalidateActiveAttributesCache();
            // iCount grows by one per unit that holds the source type, however many such items the
            // unit carries.
            if (iCount < _count && gameObject.hasActiveAttribute(_sourceItemType, true)) {
                gameObject.removeActiveAttribute(_sourceItemType);
                if (_targetItemType != null) {
                    ItemAttribute item = (ItemAttribute) GameObjectAttributeFactory
                            .createGameObjectAttribute(_targetItemType);
                    if (gameObject.canAddItemAttribute(item) || !item.isCursed()) {
                        gameObject.addActiveAttribute(item);
                    } else {
                        campaignData.addItemCache(item);
                    }
                }
                iCount++;
                GameObjectHelper.moveGameObjectItemsToItemsCache(gameObject, campaignData, true, false);
                gameObject.invalidateActiveAttributesCache();
            }
        }

        // for cache
        ItemAttribute[] items = campaignData.getItemsCache();
        List<ItemAttribute> itemsList = new ArrayList<ItemAttribute>();
        for (ItemAttribute item : items) {
            // Example: _count 3, two units carry the source item and the cache holds two. Both
            // units are converted (iCount 2). The first cache match is replaced (iCount 3). The
            // second cache match is kept because iCount < _count now fails.
            if (iCount < _count && item.getType().equals(_sourceItemType)) {
                if (_targetItemType != null) {
                    // The replacement is a fresh factory-created attribute, placed at the position
                    // the source item held in the cache.
                    Attribute itemTmp = GameObjectAttributeFactory.createGameObjectAttribute(_targetItemType);
                    itemsList.add((ItemAttribute) itemTmp);
                }
                iCount++;
            } else {
                // Items that are not replaced are copied over unchanged, in order.
                itemsList.add(item);
            }
        }

        campaignData.setItemsCache(itemsList.toArray(Attribute.EMPTY_ITEMATTRIBUTES));

        // Show message
        if (iCount > 0) {
            // A fresh target item is created only for the message. The count shown covers
            // conversions from both passes.
            if (isShowMessage() && _targetItemType != null) {
                ItemAttribute itemTmp = (ItemAttribute) GameObjectAttributeFactory
                        .createGameObjectAttribute(_targetItemType);
                campaignEngine.showGainItemMessage(itemTmp, iCount);
            }
        }
        logger.debug("Upgraded " + iCount + " [" + _sourceItemType + "] to [" + _targetItemType + "]");
    }

    @Override
    public boolean isShowMessage() {
        // A "*" target turns the message off. A null target makes this return true, but the null
        // check in execute still prevents the message.
        return !"*".equals(_targetItemType);
    }

}
