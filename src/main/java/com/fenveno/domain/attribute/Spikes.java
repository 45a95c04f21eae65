/*
 * Adds a melee counter-attack to the unit that carries it. An outside caller runs
 * processSpikesCounterAttack with the ids of the striking unit and the carrier. The method finds
 * both units on the battle board and rolls a hit chance from getAttackStrength, raised by the
 * carrier's upgrade level. On a hit the striker takes one point of damage, and the method
 * broadcasts animation and board-update events, logs the result and gives the carrier experience.
 * On a miss it only runs the striker's MagicShield handling, if it has one.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.engine.battle.helper.GameObjectActionProcessor;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.utils.ObjectRegistry;

public class Spikes extends Attribute
{
	public static final String TYPE = Spikes.class.getSimpleName();

	private static final long serialVersionUID = 3841034222551876014L;

	/**
	 * Base counter strength. getAttributeString writes it after the type and a comma, and the
	 * String constructor reads it back.
	 */
	private final int _attackStrength;

	public Spikes() {
		// With no argument the base strength is 2.
		this(2);
	}

	@Override
	public String getAttributeString() {
		return getType() + "," + _attackStrength;
	}

	/**
	 * Integer.parseInt throws NumberFormatException if the text is not an integer, so the object
	 * is never built.
	 */
	public Spikes(String argAttackStrength) {
		this(Integer.parseInt(argAttackStrength));
	}

	public Spikes(int attackStrength) {
		super(60, 0, 595,
				Integer.MAX_VALUE, 0, Integer.MAX_VALUE, false);
		_attackStrength = attackStrength;
	}

	@Override
	public String getDescriptionHtml() {
		return getAttackCounterMeleeDescription(getAttackStrength(0), "*")
				+ getDamageDescription(1)
				+ getOnlyMeleeAttacksDescription()
				+ getAttackLevelProgressionDescription(getAttackStrength(1),
						getAttackStrength(3), "*")
				+ "<i>(skill is auto-activated after each melee strike on this unit)</i><br>";
	}

	@Override
	public String getInfoString() {
		return getNameString();
	}

	@Override
	public String getNameString() {
		return "Spikes";
	}

	public int getAttackStrength(int upgradeLevel) {
		// Integer division gives one extra point per two upgrade levels, rounded up. With base 2,
		// levels 0, 1, 2 and 3 give 2, 3, 3 and 4. The description shows levels 0, 1 and 3.
		return _attackStrength + (1 + upgradeLevel) / 2;
	}

	public void processSpikesCounterAttack(long attackerGameObjectId,
			long defenderGameObjectId, ObjectRegistry objectRegistry) {
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry
				.lookupGameEventFactory();
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();

		GameObject attackerGameObject;
		try {
			attackerGameObject = battleBoard
					.getGameObject(attackerGameObjectId);
		} catch (UnknownGameObjectException e) {
			return; // Attacker is no longer on the board
		}

		if (attackerGameObject.isDead()) {
			return; // Dead objects do not take counter damage
		}

		// A missing carrier does not stop the counter. The name tag stays empty and the upgrade
		// level stays 0, so the roll uses base strength. The spikes animation and the experience
		// award are both skipped.
		String defenderNameTag = "";
		GameObject defenderGameObject = null;
		try {
			defenderGameObject = battleBoard
					.getGameObject(defenderGameObjectId);
			defenderNameTag = " (" + defenderGameObject.getName() + ")";
		} catch (UnknownGameObjectException e) {
		}

		int upgradeLevel = 0;
		if (defenderGameObject != null) {
			upgradeLevel = defenderGameObject.getUpgradeLevel();
		}

		// The striking unit is the target of this roll, so its defence and resistances decide the
		// chance.
		double probabilityOfHit = computeProbabilityOfHit(attackerGameObject,
				upgradeLevel);
		if (Dice.checkSuccess(probabilityOfHit)) {

			// Damage is always one point. Strength only changes how likely the hit is.
			int damage = 1;

			if (defenderGameObject != null) {
				AnimationEvent animationEvent1 = gameEventFactory
						.createSpikesGameObjectAnimationEvent(defenderGameObject
								.getId());
				engine.processEventOnAllControllers(animationEvent1);
			}

			AnimationEvent animationEvent2 = gameEventFactory
					.createHitGameObjectAnimationEvent(
							attackerGameObject.getId(), true, true);
			engine.processEventOnAllControllers(animationEvent2);

			// The carrier, or null when it was not found, is passed as the source of the damage.
			attackerGameObject.damage(damage, true, true, null, false,
					defenderGameObject, objectRegistry);

			// Death is checked again after the damage, so a unit killed by the spikes gets its
			// death animation before its board update.
			if (attackerGameObject.isDead()) {
				AnimationEvent animationEvent3 = gameEventFactory
						.createDeathGameObjectAnimationEvent(attackerGameObject
								.getId());
				engine.processEventOnAllControllers(animationEvent3);
				GameEvent updateEvent3 = gameEventFactory
						.createUpdateGameObjectBoardEvent(attackerGameObject);
				engine.processEventOnAllControllers(updateEvent3);
			} else {
				GameEvent updateEvent2 = gameEventFactory
						.createUpdateGameObjectBoardEvent(attackerGameObject);
				engine.processEventOnAllControllers(updateEvent2);
			}

			String resultText2 = attackerGameObject.getName()
					+ " was damaged by " + getNameString() + "!"
					+ defenderNameTag;
			TurnLogHelper.broadcastTurnLogMessage(resultText2, objectRegistry);

			// The experience comes from the struck unit's per-hit value and is added to the
			// carrier. The carrier then gets its own board update.
			if (defenderGameObject != null) {
				defenderGameObject.addExperience(attackerGameObject
						.getBattleExperiencePerHit(), false, objectRegistry);
				GameEvent updateEvent = gameEventFactory
						.createUpdateGameObjectBoardEvent(defenderGameObject);
				engine.processEventOnAllControllers(updateEvent);
			}

		} else {
			// A miss only has an effect when the striking unit has an active MagicShield.
			if (attackerGameObject.hasActiveAttribute(MagicShield.TYPE, true)) {
				MagicShield.processAttackMiss(attackerGameObject, objectRegistry);
				GameEvent updateEvent = gameEventFactory
						.createUpdateGameObjectBoardEvent(attackerGameObject);
				engine.processEventOnAllControllers(updateEvent);
			}
		}
	}

	/**
	 * A Ghost target lowers the effective strength by 2. For example, base 2 at level 0 against a
	 * ghost rolls at strength 0. The final flag is true if the target has PhysicalResistance,
	 * DivineShield, StoneForm or InvulnerabilityArmor.
	 */
	private double computeProbabilityOfHit(GameObject targetableGameObject,
			int upgradeLevel) {
		int attackBonus = 0;
		if (targetableGameObject.hasActiveAttribute(Ghost.TYPE)) {
			attackBonus -= 2;
		}

		return GameObjectActionProcessor
						.computeProbabilityOfHit(
								getAttackStrength(upgradeLevel) + attackBonus,
								targetableGameObject.getBattleDefence(),
								targetableGameObject
										.hasActiveAttribute(PhysicalResistance.TYPE)
										|| targetableGameObject
												.hasActiveAttribute(
														DivineShield.TYPE, true)
										|| targetableGameObject
												.hasActiveAttribute(
														StoneForm.TYPE, true)
										|| targetableGameObject
												.hasActiveAttribute(InvulnerabilityArmor.TYPE));
	}
}
