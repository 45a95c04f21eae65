/*
 * Puts one item into the campaign's items cache a given number of times, then optionally shows a
 * gain message. A RandomItem is first resolved into a concrete item, generated against the team's
 * heroes and the set of item types already present anywhere in the campaign. If resolution yields
 * null, the command stops: no item is added and no message is shown.
 */
package com.fenveno.domain.campaign.command;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.Hero;
import com.fenveno.domain.attribute.RandomItem;
import com.fenveno.domain.attribute.base.ItemAttribute;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.campaign.command.base.CommandExecutable;
import com.fenveno.domain.helper.GameObjectAttributeHelper;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.campaign.CampaignEngine;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.utils.RandomHelper;

import java.util.Random;
import java.util.Set;

public class GiveItemCommand extends CommandExecutable {

    private static final long serialVersionUID = 1L;
    private static final Logger logger = LoggerFactory.getLogger(GiveItemCommand.class.getSimpleName());

    /**
     * A single static Random is shared by every instance. Being static, it is not part of the
     * serialized command.
     */
    private static final Random random = RandomHelper.createRandom();

    private final ItemAttribute _item;
    private final int _amount;
    private final boolean _silent;

    public GiveItemCommand(ItemAttribute item, int amount, boolean silent) {
        super();
        _item = item;
        _amount = amount;
        _silent = silent;
    }

    @Override
    public void execute(CampaignEngine campaignEngine) {
        CampaignTransferableData campaignData = campaignEngine.getCampaignData();
        ItemAttribute item;
        // Resolution happens on each execute, so running the same random command twice can give
        // different items.
        if (_item instanceof RandomItem) {
            RandomItem randomItem = (RandomItem) _item;
            GameObject[] heroes = GameObjectHelper.filterByAttribute(campaignData.getTeamGameObjects(), Hero.TYPE,
                    false);
            Set<String> existingItemTypes = GameObjectAttributeHelper
                    .asAttributeTypes(campaignData.getAllItemsFromEverywhere());
            item = randomItem.generateNewItemForGameObjects(null, heroes, existingItemTypes, random);
            if (item == null)
                return;
        } else {
            item = _item;
        }
        // The same resolved item reference is passed to addItemCache once per unit of _amount. A
        // zero or negative amount adds nothing, but the message below still appears unless silent.
        for (int i = 0; i < _amount; i++) {
            campaignData.addItemCache(item);
        }
        if (isShowMessage()) {
            campaignEngine.showGainItemMessage(item, _amount);
        }
        logger.debug("Gave item (" + item + ")");
    }

    @Override
    public boolean isShowMessage() {
        return !_silent;
    }

}
