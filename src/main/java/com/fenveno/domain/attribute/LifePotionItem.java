/*
 * Single-use potion shown as "Healing Brew" that heals its user by up to HP_HEALED, capped at the
 * user's missing hit points. actionActivate marks the item used and works on a deep clone of the
 * user. It then sends a potion animation, a heal animation and a board update to all controllers,
 * logs the result and refocuses on the clone. Units with Construct, Elemental or Undead are
 * refused by isUseableByGameObject.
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

public class LifePotionItem extends SingleUseItemAttribute {

	private static final long serialVersionUID = 8561806663749748843L;

	public static final String TYPE = LifePotionItem.class.getSimpleName();
	
	/**
	 * Package-visible, and used for both the heal amount and the description, so the two stay in
	 * step.
	 */
	static final int HP_HEALED = 2;

	public LifePotionItem() {
		super(104, 60);
	}

	@Override
	public String getNameString() {
		return "Healing Brew";
	}	
		
	@Override
	public void actionActivate(GameObject actionSource, long actionStep, ObjectRegistry objectRegistry, BattleController controller) {
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		
		// Use item
		this.setUsed();
		
		// Work on a clone of the acting object
		actionSource = actionSource.deepClone();
		
		// From here on the clone is the object that is healed, sent in the update event and
		// refocused; reassigning the parameter does not change the caller's reference.
		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);
		
		// For example, a user at 5 of 6 HP is healed 1, and a user at full health is healed 0.
		int hpHealed = FastMath.min(HP_HEALED, actionSource.getBattleMaxHitPoints()-actionSource.getHitPoints());
		
		actionSource.heal(hpHealed, true, objectRegistry);
				
		// Potion animation
		AnimationEvent animationEvent1 = gameEventFactory.createLifePotionGameObjectAnimationEvent(actionSource.getId());
		// The potion animation goes out before the heal animation, so clients receive them in that
		// order.
		engine.processEventOnAllControllers(animationEvent1);
		
		// Event animation
		AnimationEvent animationEvent;
		// Undead users are already refused by isUseableByGameObject, but Demons are not, so a
		// Demon drinker gets the undead-style heal animation.
		if (actionSource.hasActiveAttribute(Undead.TYPE) || actionSource.hasActiveAttribute(Demon.TYPE)) {
			animationEvent = gameEventFactory.createUndeadHealGameObjectAnimationEvent(actionSource.getId());
	    } else {
	    	animationEvent = gameEventFactory.createHealGameObjectAnimationEvent(actionSource.getId());
	    }
		engine.processEventOnAllControllers(animationEvent);
		
		// Event game object update
	    GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
	    engine.processEventOnAllControllers(newEvent);    
	    
	    String resultText = actionSource.getName() + " consumed " + getNameString();
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
		
		// Update refocus on gameobject
		this.refocusGameObject(actionSource, objectRegistry, controller);
	}	
	
	@Override
	public String getDescriptionHtml() {
		return getItemDescriptionStartTag()+getDoesntUseTurnActionDescription()+getHealsSelfDescription(HP_HEALED) + getSimulatedAttributesDescription()+ getCanUseAfterMoveDescription() + getCannotBeUsedNextToEnemyDescription() 
				+ getUndeadConstructElementalCannotUseDescription()
				+ getItemDescriptionEndTag();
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
		// Construct, Elemental and Undead are each rejected before the inherited checks, and Demon
		// is not in the list.
		if (gameObject.hasActiveAttribute(Construct.TYPE)) {
			return false;
		}
		if (gameObject.hasActiveAttribute(Elemental.TYPE)) {
			return false;
		}
		if (gameObject.hasActiveAttribute(Undead.TYPE)) {
			return false;
		}		
		return super.isUseableByGameObject(gameObject);
	}
}
