/*
 * Awards Purple Heart, a one-time bonus, to living units of the campaign team.
 * gainPurpleHeartRandomly does nothing outside a campaign. Otherwise it checks team, life, prior
 * award, a random roll and several excluded attribute types, then adds the attribute, grants
 * EXPERIENCEPOINTS_BONUS and logs the award. For heroes it also unlocks a Steam achievement.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.achievement.PurpleHeartAchievement;
import com.fenveno.domain.attribute.base.EnhancementAttribute;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.steam.factory.SteamManagerFactory;
import com.fenveno.utils.ObjectRegistry;

/**
 * PurpleHeart attribute. Randomly awarded to living campaign units and grants bonus experience once.
 */
public final class PurpleHeart extends EnhancementAttribute {

    private static final long serialVersionUID = -9214846220204521717L;

    public static final String TYPE = PurpleHeart.class.getSimpleName();

    /**
     * Used both when granting experience and in the description text, so the two always agree.
     */
    public static final int EXPERIENCEPOINTS_BONUS = 100;

    /**
     * Chance passed to Dice.checkSuccess: 0.25 means about one in four rolls succeeds.
     */
    public static final double GAIN_CHANCE = 0.25d;

    public PurpleHeart() {
        super(60, 0, 0, Integer.MAX_VALUE, 0, 0, 0, 0, 1, 0, false);
    }

    public String getDescriptionHtml() {
        return new StringBuilder()
            .append(getBonusesDescription())
            .append(getPlusExperiencePointsOnceDescription(EXPERIENCEPOINTS_BONUS))
                .append("<i>Purple Heart is awarded only to living beings.</i>")
                .toString();
    }

    public String getInfoString() {
        return getNameString();
    }

    public String getNameString() {
        return "Purple Heart";
    }

    public static void gainPurpleHeartRandomly(GameObject gameObject, ObjectRegistry objectRegistry) {

        BattleEngine engine = objectRegistry.lookupBattleEngine();
        // The battle engine's original campaign data identifies the player's team; when it is null
        // the battle is not a campaign and no award is possible.
        CampaignTransferableData campaignData = engine.getOriginalCampaignData();

        // campaign?
        if (campaignData == null) {
            return;
        }

        // The roll is fourth in the && chain, so it is made only for living campaign-team units
        // without a Purple Heart. Summoned, Undead, Construct, StoneForm, Elemental and
        // PossessedV2 units can pass the roll and still be refused.
        if (gameObject.getBattleTeamId().equals(campaignData.getTeamId()) &&
                !gameObject.isDead() &&
                !gameObject.hasActiveAttribute(TYPE) &&
                Dice.checkSuccess(GAIN_CHANCE) &&
                !gameObject.hasActiveAttribute(Summoned.TYPE, true) &&
                !gameObject.hasActiveAttribute(Undead.TYPE) &&
                !gameObject.hasActiveAttribute(Construct.TYPE) &&
                !gameObject.hasActiveAttribute(StoneForm.TYPE, true) &&
                !gameObject.hasActiveAttribute(Elemental.TYPE) &&
                !gameObject.hasActiveAttribute(PossessedV2.TYPE, true)) {

            // The attribute is added before the experience, and the hasActiveAttribute(TYPE) test
            // above then blocks any later award, which makes the bonus a one-time gain.
            gameObject.addActiveAttribute(new PurpleHeart());
            gameObject.addExperience(EXPERIENCEPOINTS_BONUS, true, objectRegistry);

            TurnLogHelper.broadcastTurnLogMessage(gameObject.getName() + " received Purple Heart!", objectRegistry);

            // steam
            if (gameObject.hasActiveAttribute(Hero.TYPE, true)) {
                // Only units carrying Hero unlock the achievement; other campaign units still get
                // the attribute and experience.
                SteamManagerFactory.getInstance().unlockAchievementQuietlyAndCheckProductVersion(PurpleHeartAchievement.TYPE);
            }
        }
    }
}
