/*
 * Single-use potion that makes its drinker Confused with a dice-rolled value and records quest
 * progress in the campaign data. actionActivate marks the item used and works on the object
 * returned by deepClone. It then adds the Confused attribute, broadcasts an animation and a board
 * update to all controllers, logs the use, and finally triggers the Confused attribute's own
 * activation. isUseableByGameObject rules out plant, construct, elemental and undead units before
 * deferring to the base check.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.SingleUseItemAttribute;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.LoveAndPeaceGameObjectAnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;

public class LovePotionItem extends SingleUseItemAttribute {
	private static final long serialVersionUID = -1433590117864945671L;
	
	public final static String TYPE = LovePotionItem.class.getSimpleName();
	
	/**
	 * Shared by every instance; read in the usual dice notation, 1d3+3 yields 4 to 6.
	 */
	private static final Dice dice = Dice.parseDice("1d3+3");
	
	public LovePotionItem() {
		super(97, 0);
	}
	
	
	
	@Override
	public String getNameString() {
		return "Love Potion";
	}
	
	
	
	@Override
	public void actionActivate(GameObject actionSource, long actionStep, ObjectRegistry objectRegistry, BattleController controller) {
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		CampaignTransferableData campaignData = engine.getOriginalCampaignData();
		
		// The item is marked used at the very start, before the drinker is modified.
		setUsed();
		
		// All later changes go to the object returned by deepClone, and that same object is what
		// the board update event carries, so controllers learn of the changes through the event.
		actionSource = actionSource.deepClone();
		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);
		
		// Adds one to the roll, so a roll of 4 to 6 gives a Confused value of 5 to 7.
		int result = dice.throwDice() + 1;
		Confused confused = new Confused(result);
		actionSource.addActiveAttribute(confused);
		
		LoveAndPeaceGameObjectAnimationEvent animationEvent = gameEventFactory.createLoveAndPeaceGameObjectAnimationEvent(actionSource.getId());
		engine.processEventOnAllControllers(animationEvent);
		
		GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
		engine.processEventOnAllControllers(newEvent);

		//lovepotion-quest: update quest status
		if (campaignData != null) {
			// The quest variable is set only when the engine reports campaign data; otherwise it
			// is left as it was.
			campaignData.setVariable("lovepotion-quest-state", "2");
		}

		String resultText = actionSource.getName() + " consumed " + getNameString();
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
		// Runs the new Confused attribute's activation with step 0 on the same object, and only
		// after the board update and the turn log line have been broadcast.
		confused.actionActivate(actionSource, 0, objectRegistry, controller);
	}



	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag() + 
				getDoesntCountInPotionsLimitDescription() + 
				getDoesntUseTurnActionDescription() + 
				getUnknownEffectDescription() +
				getSimulatedAttributesDescription() + 
				getCanUseAfterMoveDescription() + 
				getCannotBeUsedNextToEnemyDescription() + 
				getUndeadConstructElementalCannotUseDescription() +
				getItemDescriptionEndTag();
	}



	@Override
	public String getItemType() {
		return "potion";
	}



	@Override
	public int getItemRarity() {
		return 10;
	}
	
	
	
	@Override
	public boolean isUseableByGameObject(GameObject gameObject) {
		// Plant, construct, elemental and undead units are refused here, whatever the base check
		// would allow.
		if (gameObject.hasActiveAttribute(Plant.TYPE)) return false;
		if (gameObject.hasActiveAttribute(Construct.TYPE)) return false;
		if (gameObject.hasActiveAttribute(Elemental.TYPE)) return false;
		if (gameObject.hasActiveAttribute(Undead.TYPE)) return false;
		return super.isUseableByGameObject(gameObject);
	}



	@Override
	public boolean countTowardItemTypeLimit() {
		// Returning false keeps this potion out of the item-type limit, which matches the limit
		// line in the description.
		return false;
	}

}
