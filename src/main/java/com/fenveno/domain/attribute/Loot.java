/*
 * Loot is an attribute carrying a fixed gold amount, rolled once at construction unless given
 * directly, which a game object pays out after death. collectLootFromGameObject removes the
 * attribute from the object. In a campaign it then splits the gold between a Holy Church donation
 * and the team treasury, adds the team's part to the campaign's team gold, and schedules a gold
 * animation and a turn-log message for every controller. Three spell types present among the
 * current attributes make the loot removable, alongside the base removal rule.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.ObjectRegistry;

import java.util.Set;

public final class Loot extends Attribute
{
	private static final long serialVersionUID = -3622774315251310945L;
	public static final String TYPE = Loot.class.getSimpleName();
	
	private final long _gold;
	
	public Loot()
	{
		// The default dice expression is parsed and thrown on each call, so every
		// default-constructed Loot gets its own random amount.
		this("10d5");
	}
	
	@Override
	public String getAttributeString()
	{
		// Serialises as type and gold joined by a comma, carrying the already rolled amount rather
		// than the dice expression.
		return getType()+","+_gold;
	}
	
	public Loot(String argGold)
	{
		this(Dice.parseDice(argGold).throwDice());
	}
	
	public Loot(int gold)
	{
		super(60,0,1200,Integer.MAX_VALUE,0,Integer.MAX_VALUE,false);
		
		this._gold=gold;
	}
	
	@Override
	public String getDescriptionHtml()
	{
		return "&nbsp;\u2022 +"+_gold+" gp (after death)";
	}
	
	public long getGold()
	{
		return _gold;
	}
	
	@Override
	public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes)
	{
		// Any one of these three spell types forces removal before the base rule is consulted.
		if (currentAttributeTypes.contains(DetonateSpell.TYPE))
			return true;
		
		if (currentAttributeTypes.contains(NukeSpell.TYPE))
			return true;
		
		if (currentAttributeTypes.contains(AcidSplashSpell.TYPE))
			return true;
		
		return super.isToRemove(gameObject,currentAttributeTypes);
	}
	
	@Override
	public String getInfoString()
	{
		return getNameString()+" ("+_gold+" gp)";
	}
	
	@Override
	public String getNameString()
	{
		return "Gold";
	}
	
	public static long collectLootFromGameObject(
			final GameObject selectedGameObject,
			final ObjectRegistry objectRegistry)
	{
		final BattleBoard battleBoard=objectRegistry.lookupBattleBoard();
		final BattleEngine engine=(BattleEngine)objectRegistry.lookupBattleEngine();
		final GameEventFactory gameEventFactory=(GameEventFactory)objectRegistry.lookupGameEventFactory();
		
		final CampaignTransferableData campaignData=engine.getOriginalCampaignData();
		
		// get loot attribute
		final Loot loot=(Loot)selectedGameObject.getActiveAttribute(Loot.TYPE);
		// Without a Loot attribute nothing changes and no gold is awarded.
		if (loot==null) return 0;
		
		// remove existing loot
		selectedGameObject.removeActiveAttribute(Loot.TYPE);
		
		// The attribute is removed before this check, so outside a campaign the loot is discarded
		// and 0 is returned.
		if (campaignData==null)
			return 0;

		// compute Holy Church share ratio
		double holyChurchOfferingRatio=0;
		// Only the first team with a GUI controller is inspected, and the loop stops there, so
		// other teams' offering holders never change the ratio.
		for (final String teamId: engine.getAllTeamIds())
		{
			final BattleController controller=engine.getController(teamId);
			if (controller!=null&&controller.isGui())
			{
				GameObject[] gameObjects=battleBoard.getGameObjects(true,teamId);
				gameObjects=GameObjectHelper.filterByAttribute(gameObjects,HolyChurchOffering.TYPE,false);
				// Each object kept by the HolyChurchOffering filter adds 10 percent, so three such
				// objects give a ratio of 0.3.
				holyChurchOfferingRatio=gameObjects.length*0.10;
				break;
			}
		}

		long gold=loot.getGold();

		// compute shares
		long holyChurchOffering=0;
		// Capped at 1: twelve offering holders give 1.2, which becomes 1, and the whole amount is
		// donated.
		if (holyChurchOfferingRatio>1)
			holyChurchOfferingRatio=1;

		if (gold>0&&holyChurchOfferingRatio>0)
		{
			// The cast truncates the donation: 37 gp at 0.3 gives 11.1, so 11 gp is donated and 26
			// gp is kept.
			holyChurchOffering=(long)(gold*holyChurchOfferingRatio);

			// A full ratio donates everything, while a ratio below 1 always leaves the team at
			// least 1 gp.
			if (holyChurchOfferingRatio>=1)
				holyChurchOffering=gold;
			else if (holyChurchOffering==gold)
				holyChurchOffering=gold-1;

			gold=gold-holyChurchOffering;
		}

		// update campaign data
		campaignData.setTeamGold(campaignData.getTeamGold()+gold);
		
		String message;
		
		if (holyChurchOffering>0)
			if (gold!=0)
				message=gold+" gp has been added to your treasure! ("+holyChurchOffering+" gp has been donated)";
			else
				message=holyChurchOffering+" gp has been donated to Holy Church!";
		else
			message=gold+" gp has been added to your treasure!";
		
		final GameEvent logEvent=gameEventFactory.createShowTurnLogMessageAnimationEvent(message);
		final AnimationEvent lootAnimationEvent=gameEventFactory.createGoldGameObjectAnimationEvent(selectedGameObject.getId());
		
		// Both events are deferred through invokeLater, and the gold animation is dispatched
		// before the log message.
		SystemServicesFactory.getInstance().invokeLater(
			new Runnable()
			{
				@Override
				public void run()
				{
					engine.processEventOnAllControllers(lootAnimationEvent);
					engine.processEventOnAllControllers(logEvent);
				}
			});
		
		// Only the team's share is returned; the donated part is not counted.
		return gold;
	}

	@Override
	public Attribute recreateAttribute()
	{
		// Returns the same instance, so the rolled amount is kept and never re-rolled.
		return this;
	}
}
