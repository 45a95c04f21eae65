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
import com.fenveno.utils.ObjectRegistry;

import java.util.Set;

/**
 * Fire damage over time: each activation rolls 1d3 and burns while _turnsLeft is above 0.
 */
public final class Burning extends Attribute {

	private static final long serialVersionUID = -4626823452665319509L;

	public static final String TYPE = Burning.class.getSimpleName();

	private static final Dice dice = Dice.parseDice("1d3");

	public Burning() {
		super(20,
				9100,
				1294,
				1,
				0,
				Integer.MAX_VALUE,
				false);
	}

	/**
	 * Perform the game logic of damaging the target and doing a visual animation
	 */
	@Override
	public void actionActivate(GameObject actionSource, long actionStep, ObjectRegistry objectRegistry, BattleController controller) {
		final BattleEngine engine = objectRegistry.lookupBattleEngine();
		final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry); // RULE : invisibility breaks if some actions / effects are done to the unit

		// calculate damage
		int damage = getDamageDice().throwDice();

		// quicksilver sets all damage (except for 0) to 1 damage per hit
		if (damage > 0 && actionSource.hasActiveAttribute(Quicksilver.TYPE)) {
			// RULE : quicksilver sets all damage (except for 0) to 1 damage per hit
			damage = 1;
		}

		// fire vulnerability
		if (actionSource.hasActiveAttribute(FireVulnerability.TYPE)) {
			// Applied after the Quicksilver clamp, so a Quicksilver unit with Fire Vulnerability
			// takes 2 (roll 3 -> 1 -> 2).
			damage++;
		}

		// fire resistance reduces damage by 1 (minimum 1)
		if (damage > 1 && actionSource.hasActiveAttribute(FireResistance.TYPE)) {
			// The damage > 1 guard keeps the floor at 1: a roll of 1 stays 1, a roll of 3 becomes
			// 2.
			damage--;
		}

		// cold reduces damage by 1 (minimum 1)
		if (damage > 1 && actionSource.hasActiveAttribute(Cold.TYPE)) {
			damage--;
		}

		// mark of death
		if (actionSource.hasActiveAttribute(MarkOfDeath.TYPE)) {
			// Added after both reductions, so it is never cancelled: roll 1 with Cold stays 1,
			// then becomes 2.
			damage++;
		}

		// damage is capped at the remaining hit points
		if (damage > actionSource.getHitPoints()) {
			// Damage never exceeds the remaining hit points: 4 damage at 2 HP deals 2.
			damage = actionSource.getHitPoints();
		}

		// do damage & burn + dead
		if (actionSource.isDead()) {
			// RULE : If the unit is already dead from something else then it will not keep on getting burned
			_turnsLeft = -1;
			// -1 marks the burn as expired; the cache is invalidated so the change is seen.
			actionSource.invalidateActiveAttributesCache();

			// inform the client of the updated hitPoints & update board object

			final GameEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
			engine.processEventOnAllControllers(updateEvent);

		} else if (_turnsLeft > 0) {

			// Do damage 
			actionSource.damage(damage, true, false, null, false, actionSource, objectRegistry);
			// Counted down only when damage was dealt; at 0 neither branch runs and no more damage
			// is done.
			_turnsLeft--;

			// show fire animation on the unit that is burning
			AnimationEvent animationEvent = gameEventFactory.createFireHitGameObjectAnimationEvent(actionSource.getId());
			engine.processEventOnAllControllers(animationEvent);

			// inform the client of the updated hitPoints
			if (actionSource.isDead()) {
				// The death animation is sent before the board update, then the death is logged.
				_turnsLeft = -1;
				actionSource.invalidateActiveAttributesCache();

				AnimationEvent animationEvent2 = gameEventFactory.createDeathGameObjectAnimationEvent(actionSource.getId());
				engine.processEventOnAllControllers(animationEvent2);

				GameEvent updateEvent2 = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
				engine.processEventOnAllControllers(updateEvent2);
				
				String resultText = actionSource.getName() + " burned to death";
				TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
			} else {
				final GameEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
				engine.processEventOnAllControllers(updateEvent);
			}

		}
	}

	@Override
	public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {
		// Any one of these three attributes removes the burn, before the base removal rules are
		// checked.
		if (currentAttributeTypes.contains(FreezingAura.TYPE)) {
			// RULE : burning is removed if frozen
			return true;
		} else if (currentAttributeTypes.contains(FireResistance.TYPE)) {
			// RULE : burning is removed if having fire resistance
			return true;
		} else if (currentAttributeTypes.contains(Elemental.TYPE)) {
			// RULE : burning is removed if turned into elemental
			return true;
		}

		return super.isToRemove(gameObject, currentAttributeTypes);
	}

	@Override
	public void onBattleEnd(GameObject actionSource, boolean wonBattle, ObjectRegistry objectRegistry) {
		// RULE : when a battle ends all fire on the units ends
		_turnsLeft = -1;
		// Ends the burn even if turns were left, so it never carries into the next battle.
		actionSource.invalidateActiveAttributesCache();
	}

	@Override
	public String getDescriptionHtml() {
		return "&nbsp;\u2022 " + dice + " Fire Damage at the begining of the next turn<br>";
	}

	@Override
	public String getInfoString() {
		return getNameString();
	}

	@Override
	public String getNameString() {
		return "Burning";
	}

	public Dice getDamageDice() {
		return dice;
	}
}
