/*
 * Applies damage over time: each activation of the holding unit deals poison damage, counts down
 * the remaining turns and sends animation and board-update events to every controller. The counter
 * is set to -1 whenever the holder dies or the battle ends, and each time the holder's cached
 * active attributes are invalidated. Stone form cancels the effect through isToRemove, whatever
 * turns remain.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.utils.ObjectRegistry;

import java.util.Set;

public final class Poisoned extends Attribute {
	private static final long serialVersionUID = -9214846220204521717L;
	public static final String TYPE = Poisoned.class.getSimpleName();
	/**
	 * Read once, when the class is loaded, from a feature setting and truncated to int.
	 */
	public static final int MAX_EXP_TURNS = FeatureManager.GAMEOBJECT_EXPERIENCEFROMPOISONLIMIT.getValue().intValue();


	public Poisoned() {
		// The duration is rolled once, at construction; a roll of 3 gives three damaging
		// activations before the counter reaches 0.
		this(Dice.parseDice("1d3+1").throwDice());
	}
	
	public Poisoned(int turns) {
		super(40, 9000, 1290, turns, 0, Integer.MAX_VALUE, false);
	}
	
	public void actionActivate(GameObject actionSource, long actionStep, ObjectRegistry objectRegistry, BattleController controller) {
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		// end invisibility if available

		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);

		// Base damage is 1, raised to 2 when the holder has poison vulnerability active.
		int damage = 1; 
		
		if (actionSource.hasActiveAttribute(PoisonVulnerability.TYPE)) {
			damage += 1;
		}
		
		// An already dead holder takes no damage: the effect is ended and only a board update is
		// sent. A living holder with 0 or fewer turns left gets no damage and no events at all.
		if (actionSource.isDead()) {
			_turnsLeft = -1;
			actionSource.invalidateActiveAttributesCache();
			GameEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
			engine.processEventOnAllControllers(updateEvent);
		} else if (_turnsLeft > 0) {
			// Damage lands before the decrement, so a counter of 1 still deals damage and then
			// drops to 0.
			actionSource.damage(damage, true, false, null, false, actionSource, objectRegistry);
			_turnsLeft--;			
			AnimationEvent animationEvent = gameEventFactory.createPoisonGameObjectAnimationEvent(actionSource.getId());
			engine.processEventOnAllControllers(animationEvent);
			// Checked again because the damage just dealt may have killed the holder; the death
			// animation goes out before the board update, and the turn log names poison as the
			// cause.
			if (actionSource.isDead()) {
				// we are dead !!!
				_turnsLeft = -1;
				actionSource.invalidateActiveAttributesCache();
				AnimationEvent animationEvent2 = gameEventFactory.createDeathGameObjectAnimationEvent(actionSource.getId());
				engine.processEventOnAllControllers(animationEvent2);
				GameEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
				engine.processEventOnAllControllers(updateEvent);				
				String resultText = actionSource.getName() + " died from poison";
				
				TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);				
			} else {
				GameEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
				engine.processEventOnAllControllers(updateEvent);
			}
		}
	}
	
	public void onBattleEnd(GameObject actionSource, boolean wonBattle, ObjectRegistry objectRegistry) {
		// Poison never outlasts a battle: the counter is forced to -1 on battle end, whether the
		// battle was won or lost.
		_turnsLeft = -1;
		actionSource.invalidateActiveAttributesCache();
	}
	
	public boolean isToRemove(final GameObject gameObject, Set<String> currentAttributeTypes) {
		// Stone form clears poison regardless of turns left; otherwise the base removal rule
		// decides.
		if (currentAttributeTypes.contains(StoneForm.TYPE)) {
			return true;
		}
		return super.isToRemove(gameObject, currentAttributeTypes);
	}	
		
	// ***********************************************************************************************
	// ********************************************************** LOCALIZATION HELPERS
	// ***********************************************************************************************
	
	public String getDescriptionHtml() {
		StringBuilder result = new StringBuilder();
		// Static text that does not depend on the turns left.
		result.append("&nbsp;\u2022 1 Poison Damage per turn<br>");
		return result.toString();
	}
	
	@Override
	public String getInfoString() {
		return getNameString() + " (" + getTurnsLeftInfoTag() + ")";
	}
	
	@Override
	public String getNameString() {
		return "Poisoned";
	}
}
