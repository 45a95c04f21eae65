/*
 * Trophy item that can be neither used nor dropped, plus the static routine that can award one of
 * five zombie-part trophies during a campaign battle. The routine runs when a game object of a
 * team other than the campaign's own team triggers it. It rolls the chance, checks a campaign
 * script variable and picks a part the campaign does not yet own. It then stores the part in the
 * campaign item cache and defers the log message and gain animation through invokeLater.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ItemAttribute;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.helper.GameObjectAttributeHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.RandomHelper;

import java.util.Random;
import java.util.Set;

public final class ZombieBrainItem extends ItemAttribute {

    private static final long serialVersionUID = 5051512783309930155L;

    public static final String TYPE = ZombieBrainItem.class.getSimpleName();

    /**
     * A 0.33 chance per qualifying zombie, checked with Dice.checkSuccess.
     */
    public static final double GAIN_CHANCE = 33.0 / 100.0;

    /**
     * One shared static Random picks the starting part for every call.
     */
    private static final Random random = RandomHelper.createRandom();

    public ZombieBrainItem() {
        super(0, 0, 0, 0, 0, 0.0, 0, false);
    }

    @Override
    public String getNameString() {
        return "Zombie's Brain";
    }

    @Override
    public String getDescriptionHtml() {
        return getItemDescriptionStartTag() + getBonusesDescription() + getSimulatedAttributesDescription()
                + "<i>An awful piece of zombie.</i><br>"
                + getItemDescriptionEndTag();
    }

    @Override
    public String getItemType() {
        return "trophy";
    }

    @Override
    public int getItemRarity() {
        return 10;
    }

    @Override
    public boolean isUseableByGameObject(GameObject gameObject) {
        return false;
    }

    public static void gainSuperzombiePartRandomly(final GameObject gameObject, final boolean forceFocusView,
            final ObjectRegistry objectRegistry) {
        BattleEngine engine = objectRegistry.lookupBattleEngine();
        final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
        final CampaignTransferableData campaignData = engine.getOriginalCampaignData();
        // Nothing happens outside a campaign (null data) or when the object belongs to the
        // campaign's own team.
        if (campaignData != null && !gameObject.getBattleTeamId().equals(campaignData.getTeamId())) {
            if ("Zombies".equalsIgnoreCase(gameObject.getRace())) {
                // Only objects whose race equals "Zombies", ignoring case, get a roll; other races
                // return at once.
                if (!Dice.checkSuccess(GAIN_CHANCE)) {
                    return; // fail
                }
            } else {
                return;
            }

            // scan quest state
            String superzombieQuestState = (String) campaignData.getScriptVariables(objectRegistry)
                    .get("aof4-dlc-superzombie-quest-state");
            // only trigger in quest state "1"
            if (!"1".equals(superzombieQuestState)) {
                return;
            }

            // select random superzombie part
            Set<String> itemTypes = GameObjectAttributeHelper.asAttributeTypes(campaignData.getAllItemsFromEverywhere());
            ItemAttribute item = null;
            // falls through to the next part not yet owned; item stays null if none is found
            switch (random.nextInt(5)) {
            case 0:
                if (!itemTypes.contains(TYPE)) {
                    item = new ZombieBrainItem();
                    break;
                }
            case 1:
                if (!itemTypes.contains(ZombieHandItem.TYPE)) {
                    item = new ZombieHandItem();
                    break;
                }
            case 2:
                if (!itemTypes.contains(ZombieHeartItem.TYPE)) {
                    item = new ZombieHeartItem();
                    break;
                }
            case 3:
                if (!itemTypes.contains(ZombieLegItem.TYPE)) {
                    item = new ZombieLegItem();
                    break;
                }
            case 4:
                if (!itemTypes.contains(ZombieMeatItem.TYPE)) {
                    item = new ZombieMeatItem();
                }
                break;
            default:
                break;
            }

            if (item != null) {
                // gain part
                campaignData.addItemCache(item);
                // The anonymous Runnable needs an effectively final variable, and item is assigned
                // more than once, so it is copied here.
                final ItemAttribute itemFinal = item;
                // announce the find later
                SystemServicesFactory.getInstance().invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        TurnLogHelper.broadcastTurnLogMessage("You have found " + itemFinal.getNameString() + "!",
                                objectRegistry);
                        AnimationEvent itemEvent = gameEventFactory.createGainItemGameObjectAnimationEvent(
                                itemFinal.getType(), forceFocusView, gameObject.getId());
                        engine.processEventOnAllControllers(itemEvent);
                    }
                });
            }
        }
    }

    @Override
    public boolean isDroppable() {
        return false;
    }
}
