/*
 * Defines an enhancement of Integer.MAX_VALUE turns with fixed bonuses and a one-time experience
 * award for campaign-team units that have slain many enemies. Each call to
 * gainBattleForgedRandomly rolls for the award with a chance that grows with the unit's kill
 * count. When it succeeds, the award adds the attribute, grants the experience and logs it to the
 * turn log.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.EnhancementAttribute;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;

public final class BattleForged extends EnhancementAttribute
{
	private static final long serialVersionUID = 6264998592276675271L;
	public static final String TYPE = BattleForged.class.getSimpleName();
	public static final int EXPERIENCEPOINTS_BONUS = 250;
	public static final int MIN_KILLS_COUNT = 15;
	public static final double GAIN_CHANCE = 0.12d;

	public BattleForged()
	{
		super(60, 0, 0, Integer.MAX_VALUE, 0, 0, 1, 0, 0, 0d, false);
	}

	@Override
	public String getDescriptionHtml()
	{
		return getBonusesDescription() + getPlusExperiencePointsOnceDescription(EXPERIENCEPOINTS_BONUS) + "<i>Battle Forged is awarded to a unit when</i><br>" +
		"<i>it slays a large number of enemies.</i><br>";	
	}

	@Override
	public String getInfoString()
	{
		return this.getNameString();
	}

	@Override
	public String getNameString()
	{
		return "Battle Forged";
	}
	
    public static void gainBattleForgedRandomly(GameObject gameObject, ObjectRegistry objectRegistry) 
    {
        BattleEngine engine = objectRegistry.lookupBattleEngine();
    	CampaignTransferableData campaignData = engine.getOriginalCampaignData();
        // Without original campaign data there is no team to compare against, so nothing is
        // awarded.
        if (campaignData == null)
        {
            return;
        }
        // The chance grows by GAIN_CHANCE for each kill past MIN_KILLS_COUNT: 20 kills give 5 ×
        // 0.12 = 0.6, and 15 kills or fewer give zero or less.
        double battleForgedChance = (gameObject.getKillsCounter() - MIN_KILLS_COUNT) * GAIN_CHANCE;
        // The conditions short-circuit in order, so the dice is rolled only for campaign-team
        // units not already Battle Forged; summoned, stone-form and possessed units are excluded
        // after the roll.
        if (gameObject.getBattleTeamId().equals(campaignData.getTeamId()) && !gameObject.hasActiveAttribute(BattleForged.TYPE) && Dice.checkSuccess(battleForgedChance)
        		&& !gameObject.hasActiveAttribute(Summoned.TYPE, true)
        		&& !gameObject.hasActiveAttribute(StoneForm.TYPE, true)
        		&& !gameObject.hasActiveAttribute(PossessedV2.TYPE, true))
        {
            gameObject.addActiveAttribute(new BattleForged());
            gameObject.addExperience(EXPERIENCEPOINTS_BONUS, true, objectRegistry);
            TurnLogHelper.broadcastTurnLogMessage(gameObject.getName() + " received Battle Forged!", objectRegistry);
        }
    }
	
}
