/*
 * Defines a permanent enhancement that adds 2 init and is granted by chance to units on the
 * campaign team. gainSurvivorRandomly checks a chain of eligibility tests. When all of them pass,
 * it adds the attribute, grants EXPERIENCEPOINTS_BONUS experience and broadcasts a turn log line.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.EnhancementAttribute;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;

public final class Survivor extends EnhancementAttribute {

    private static final long serialVersionUID = 6264998592276675271L;

    public static final String TYPE = Survivor.class.getSimpleName();

    public static final int EXPERIENCEPOINTS_BONUS = 200;

    /**
     * Probability passed to Dice.checkSuccess; 0.33 means roughly one success in three eligible
     * calls.
     */
    public static final double GAIN_CHANCE = 0.33;

    public Survivor() {
        super(
                60,
                0,
                0,
                Integer.MAX_VALUE,
                0,
                0,
                0,
                0,
                2, // init
                0, // speed
                false);
    }

    @Override
    public String getDescriptionHtml() {
        final String desc = getBonusesDescription()
        		+getPlusExperiencePointsOnceDescription(EXPERIENCEPOINTS_BONUS)
        		+"<i>Unit has been saved from Death's grasp!</i>"
                +"<br>"
                +"<i>Survivor is awarded to living beings when they barely survive battle.</i>";
        return desc;
    }

    @Override
    public String getInfoString() {
        return getNameString();
    }

    @Override
    public String getNameString() {
        return "Survivor";
    }

    public static void gainSurvivorRandomly(final GameObject go, final ObjectRegistry objectRegistry) {
    	final BattleEngine battleEngine = objectRegistry.lookupBattleEngine();
    	final CampaignTransferableData campaignData = battleEngine.getOriginalCampaignData();
        // The tests short-circuit left to right. Without campaign data nothing happens, and the
        // dice is rolled only for campaign-team units that lack Survivor. Summoned, undead,
        // construct, stone-formed, elemental and possessed units are then excluded even after a
        // successful roll.
        if (campaignData != null
        		&& go.getBattleTeamId().equals(campaignData.getTeamId())
                && !go.hasActiveAttribute(TYPE) && Dice.checkSuccess(GAIN_CHANCE)
                && !go.hasActiveAttribute(Summoned.TYPE, true)
                && !go.hasActiveAttribute(Undead.TYPE)
                && !go.hasActiveAttribute(Construct.TYPE)
                && !go.hasActiveAttribute(StoneForm.TYPE, true)
                && !go.hasActiveAttribute(Elemental.TYPE)
                && !go.hasActiveAttribute(PossessedV2.TYPE, true)
        ) {
        
            // The attribute is added before the experience bonus is awarded, and the log line is
            // broadcast only after both.
            go.addActiveAttribute(new Survivor());
            go.addExperience(EXPERIENCEPOINTS_BONUS, true, objectRegistry);
            TurnLogHelper.broadcastTurnLogMessage(go.getName() + " received Survivor!", objectRegistry);
        }
    }

}
