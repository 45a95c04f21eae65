/*
 * Single-use item that heals its user by up to 5 hit points, plays a potion animation and then a
 * heal animation, updates the board and logs the use. The item is marked used before any effect.
 * isUseableByGameObject rejects constructs, elementals and undead before deferring to the base
 * item checks.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.SingleUseItemAttribute;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;

import org.apache.commons.math3.util.FastMath;

public class ImprovedLifePotionItem extends SingleUseItemAttribute {

	private static final long serialVersionUID = 8561806663749748843L;
	
	public static final String TYPE = ImprovedLifePotionItem.class.getSimpleName();

	/**
	 * Package-visible heal amount, also quoted in the description.
	 */
	static final int HP_HEALED = 5;

	public ImprovedLifePotionItem() {
		super(80,200);
	}
	
	@Override
	public String getNameString() {
		return "Essence of Life";
	}
	
	@Override
	public void actionActivate(GameObject actionSource,
					long actionStep,
					ObjectRegistry objectRegistry,
					BattleController controller) {
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		// Marked used first, so the item is spent even if a later step throws.
		setUsed();
		
		// Every step after this, including the heal, the board update and the refocus, works on a
		// deep clone of the source.
		actionSource = actionSource.deepClone();
		
		Invisibility.removeInvinsibleIfNeeded(actionSource,objectRegistry);

		// Capped at missing hit points: at 9 of 12 the heal is min(5, 3) = 3.
		int hpHealed = FastMath.min(HP_HEALED,actionSource.getBattleMaxHitPoints()-actionSource.getHitPoints());
		actionSource.heal(hpHealed,true,objectRegistry);

		AnimationEvent animationEvent1 = gameEventFactory.createImprovedLifePotionGameObjectAnimationEvent(actionSource.getId());
		engine.processEventOnAllControllers(animationEvent1);

		// The heal animation variant for undead and demons follows the potion animation.
		if ( actionSource.hasActiveAttribute(Undead.TYPE) || actionSource.hasActiveAttribute(Demon.TYPE) ) {
			AnimationEvent animationEvent = gameEventFactory.createUndeadHealGameObjectAnimationEvent(actionSource.getId());
			engine.processEventOnAllControllers(animationEvent);
		} else {
			AnimationEvent animationEvent = gameEventFactory.createHealGameObjectAnimationEvent(actionSource.getId());
			engine.processEventOnAllControllers(animationEvent);
		}

		GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
		engine.processEventOnAllControllers(newEvent);

		String resultText = actionSource.getName()+" consumed "+getNameString();
		TurnLogHelper.broadcastTurnLogMessage(resultText,objectRegistry);

		// Refocus comes last, after the board update and the log message.
		refocusGameObject(actionSource,objectRegistry,controller);
	}

	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag()+
				getDoesntUseTurnActionDescription()+
				getHealsSelfDescription(HP_HEALED)+
				getSimulatedAttributesDescription()+
				getCanUseAfterMoveDescription()+
				getCannotBeUsedNextToEnemyDescription()+
				getUndeadConstructElementalCannotUseDescription()+
				getItemDescriptionEndTag();
	}

	@Override
	public String getItemType() {
		return "potion";
	}

	@Override
	public int getItemRarity() {
		return 2;
	}
	
	@Override
	public boolean isUseableByGameObject(GameObject gameObject) {
		// Type exclusions are checked before the base conditions, so these three always refuse.
		if ( gameObject.hasActiveAttribute(Construct.TYPE) ) return false;
		if ( gameObject.hasActiveAttribute(Elemental.TYPE) ) return false;
		if ( gameObject.hasActiveAttribute(Undead.TYPE) ) return false;
		return super.isUseableByGameObject(gameObject);
	}
	
}
