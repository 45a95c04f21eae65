/*
 * Single-use potion item that, when consumed, gives its user a StrengthPotion whose turn count is
 * a throw of a fixed dice. Activation marks the item used and clears invisibility if needed. It
 * then adds the attribute, sends an animation and a board update to every controller, logs the
 * consumption and refocuses on the updated unit. Constructs cannot use it.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.SingleUseItemAttribute;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;

public class StrengthPotionItem extends SingleUseItemAttribute {
	
	private static final long serialVersionUID = 8561806663749748843L;

	
	public static final String TYPE = StrengthPotionItem.class.getSimpleName();

	/**
	 * Shared by activation and the description, so the rolled turn count and the text shown come
	 * from the same dice.
	 */
	private static final Dice dice = Dice.parseDice("3");
	
	public StrengthPotionItem() {
		super(110, 80);
	}
	
	@Override
	public String getNameString() {
		return "Brute's Brew";
	}
	
	@Override
	public void actionActivate(GameObject actionSource,
			long actionStep, 
			ObjectRegistry objectRegistry, 
			BattleController controller) {
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		
		setUsed();
		
		// actionSource is reassigned to the object deepClone returns; the attribute, both events
		// and the refocus all use that returned object, not the argument.
		actionSource = actionSource.deepClone();
		
		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);
		
		int result = dice.throwDice();
		// The dice throw sets how many turns the attack bonus lasts.
		actionSource.addActiveAttribute(new StrengthPotion(result));
		
		AnimationEvent animationEvent1 = gameEventFactory.createStrengthPotionGameObjectAnimationEvent(
				actionSource.getId());
		engine.processEventOnAllControllers(animationEvent1);
		
		GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
		engine.processEventOnAllControllers(newEvent);
		
		{
			String resultText = actionSource.getName()+" consumed "+getNameString();
			TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
		}
		
		refocusGameObject(actionSource, objectRegistry, controller);
	}
	
	@Override
	public String getDescriptionHtml() {
		return super.getItemDescriptionStartTag()+
				super.getDoesntUseTurnActionDescription()+
				super.getBonusAttackDescription(StrengthPotion.ATTACKBONUS, dice)+
				super.getSimulatedAttributesDescription()+
				super.getCanUseAfterMoveDescription()+
				super.getCannotBeUsedNextToEnemyDescription()+
				super.getItemDescriptionEndTag();
	}
	
	@Override
	public String getItemType() {
		return "potion";
	}
	
	@Override
	public int getItemRarity() {
		return 1;
	}
	
	@Override
	public boolean isUseableByGameObject(GameObject gameObject) {
		// Constructs are rejected before the base class checks run.
		if (gameObject.hasActiveAttribute(Construct.TYPE)) {
			return false;
		}
		
		return super.isUseableByGameObject(gameObject);
	}
}
