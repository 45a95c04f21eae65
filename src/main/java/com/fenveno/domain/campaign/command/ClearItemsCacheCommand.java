/*
 * Removes items from the campaign's shared items cache: either every item of one type, or every
 * item at all when the type is "*". A filtered copy is built and written back, so the remaining
 * items keep their relative order.
 */
package com.fenveno.domain.campaign.command;

import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.ItemAttribute;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.campaign.command.base.CommandExecutable;
import com.fenveno.engine.campaign.CampaignEngine;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

public class ClearItemsCacheCommand extends CommandExecutable {

    private static final long serialVersionUID = 1L;
    private static final Logger logger = LoggerFactory.getLogger(ClearItemsCacheCommand.class.getSimpleName());

    private final String _itemType;

    public ClearItemsCacheCommand(String itemType) {
        super();
        _itemType = itemType;
    }

    @Override
    public void execute(CampaignEngine campaignEngine) {
        CampaignTransferableData campaignData = campaignEngine.getCampaignData();
        ItemAttribute[] items = campaignData.getItemsCache();
        List<ItemAttribute> itemsList = new ArrayList<ItemAttribute>();
        for (ItemAttribute item : items) {
            // With "*" the first test is false for every item, so the list stays empty and the
            // cache is emptied. With a type such as "Sword", a cache of [Sword, Shield, Sword]
            // becomes [Shield].
            if (!_itemType.equals("*") && !_itemType.equals(item.getType()))
                itemsList.add(item);
        }
        // The empty array only gives toArray the element type. An empty list yields an empty
        // cache.
        campaignData.setItemsCache(itemsList.toArray(Attribute.EMPTY_ITEMATTRIBUTES));
        logger.debug("Cleared items cache from item type [" + _itemType + "]");
    }

    @Override
    public boolean isShowMessage() {
        return false;
    }

}
