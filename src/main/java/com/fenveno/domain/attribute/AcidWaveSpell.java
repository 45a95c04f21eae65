/*
 * Acid Wave: a directional spell that animates a widening acid cone from the caster toward the
 * chosen angle. It rolls a hit against each target passed in and deals 1 damage, or 3 from a
 * Dragons caster. Survivors that can be poisoned receive an upgraded 1d3 poison roll. Hit odds
 * gain two attack per caster upgrade level. Unlike Acid Splash, the caster takes no damage.
 * Outcomes go to all controllers as events and to the turn log as two lines, one for damage and
 * one for poisoning; a uses count, Integer.MAX_VALUE by default, is handed to the base class.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.WaveActionableAttribute;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.engine.battle.helper.GameObjectActionProcessor;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.battleboard.UpdateGameObjectBoardEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.util.FastMath;

public class AcidWaveSpell extends WaveActionableAttribute {

	private static final long serialVersionUID = 1461882273164722945L;

	public final static String TYPE = AcidWaveSpell.class.getSimpleName();

	/**
	 * Range handed to the base constructor; the action itself measures distances with
	 * getRange(actionSource).
	 */
	public final static double WAVE_RANGE = 7;
	public static final double WAVE_SPREAD = 0.7479982508547126;

	/**
	 * Shared 1d3 template. getUpgradedDice reads its parts into a new Dice rather than changing
	 * it.
	 */
	private static final Dice dice = Dice.parseDice("1d3");

	private final int _attackStrength;

	@Override
	public String getAttributeString() {
		// Appends the uses count after the strength, in the same order the two-String constructor
		// parses them.
		return getType() + "," + _attackStrength + "," + _usesInit;
	}

	public AcidWaveSpell() {
		// Defaults: strength 6 and Integer.MAX_VALUE uses.
		this(6, Integer.MAX_VALUE);
	}

	public AcidWaveSpell(final String argAttackStrength) {
		this(Integer.parseInt(argAttackStrength), Integer.MAX_VALUE);
	}

	public AcidWaveSpell(final String argAttackStrength, final String argUsesInit) {
		this(Integer.parseInt(argAttackStrength), Integer.parseInt(argUsesInit));
	}

	public AcidWaveSpell(final int attackStrength, final int usesInit) {
		super(0, 0, WAVE_RANGE, WAVE_SPREAD, 0, usesInit, 0, 0, true, false, false);

		_attackStrength = attackStrength;
	}

	@Override
	protected boolean actionActivateWaveSpellSelection(final GameObject actionSource, final GameObject[] gameObjects,
			final double selectedDirectionRadians, final ObjectRegistry objectRegistry) {

		final BattleEngine engine = objectRegistry.lookupBattleEngine();
		final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);

		String resultText = actionSource.getName() + " releases acid wave";
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

		// Adding 3π/2 makes the sine equal −cos θ and the cosine equal sin θ. So with θ = 0 and
		// range R, the wave ends at (x + R, y).
		final double sinDirectionRadians = FastMath.sin(selectedDirectionRadians + (3d * FastMath.PI / 2));
		final double cosDirectionRadians = FastMath.cos(selectedDirectionRadians + (3d * FastMath.PI / 2));

		// The wave starts half the caster's size ahead of its centre, with a width equal to that
		// size. It ends at full range with width 2·tan(spread)·range, e.g. a spread of π/4 gives
		// twice the range.
		final double startSizeFactor = actionSource.getSize();
		final Coordinates startCoordinates = new Coordinates(actionSource.getCoordinates().x - actionSource.getSize()
				/ 2d * sinDirectionRadians, actionSource.getCoordinates().y - actionSource.getSize() / 2d
				* cosDirectionRadians);
		final double endSizeFactor = 2d * FastMath.tan(getSpreadRadians()) * getRange(actionSource);
		final Coordinates endCoordinates = new Coordinates(actionSource.getCoordinates().x - getRange(actionSource)
				* sinDirectionRadians, actionSource.getCoordinates().y - getRange(actionSource) * cosDirectionRadians);

		final AnimationEvent missileAnimationEvent = gameEventFactory.createAcidWaveMissleAnimationEvent(
				startCoordinates, startSizeFactor, endCoordinates, endSizeFactor);
		engine.processEventOnAllControllers(missileAnimationEvent);

		// The animation plays even with no targets; objects are then unsleeped and false is
		// returned.
		if (gameObjects == null || gameObjects.length == 0) {
			engine.unsleepGameObjects();
			return false;
		}

		// Passive is removed from every target before the rolls, with a board update only where it
		// was actually removed.
		for (final GameObject gameObjectTmp : gameObjects) {
			if (Passive.removePassiveIfNeeded(gameObjectTmp, objectRegistry)) {
				final UpdateGameObjectBoardEvent updateEvent = gameEventFactory
						.createUpdateGameObjectBoardEvent(gameObjectTmp);
				engine.processEventOnAllControllers(updateEvent);
			}
		}

		final List<GameObject> hitGameObjectsList = new ArrayList<GameObject>();
		final List<GameObject> missMagicShieldGameObjectsList = new ArrayList<GameObject>();
		for (int i = 0; i < gameObjects.length; i++) {
			// Same hit roll as the display rate. A miss on a MagicShield holder runs its miss
			// handling and is queued for a board update; other misses are dropped.
			final double probabilityOfHit = computeDisplayableActionSuccessRate(actionSource, gameObjects[i], i, true);
			if (Dice.checkSuccess(probabilityOfHit)) {
				hitGameObjectsList.add(gameObjects[i]);
			} else if (gameObjects[i].hasActiveAttribute(MagicShield.TYPE, true)) {
				MagicShield.processAttackMiss(gameObjects[i], objectRegistry);
				missMagicShieldGameObjectsList.add(gameObjects[i]);
			}
		}

		final GameObject[] hitGameObjects = hitGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);

		final List<GameObject> poisonedGameObjectsList = new ArrayList<GameObject>();

		int experiencePoints = 0;

		for (int i = 0; i < hitGameObjects.length; i++) {
			final GameObject gameObject = hitGameObjects[i];
			// Base damage is 1, tripled for a Dragons caster. Quicksilver then resets any positive
			// value to 1, MarkOfDeath adds 1, and hit points cap the total. E.g. a Dragons caster
			// against a MarkOfDeath target with 2 hit points goes 3, 4, then 2.
			int damage = 1;
			if ("Dragons".equals(actionSource.getRace())) {
				damage *= 3;
			}
			if (damage > 0 && gameObject.hasActiveAttribute(Quicksilver.TYPE)) {
				damage = 1;
			}
			if (gameObject.hasActiveAttribute(MarkOfDeath.TYPE)) {
				damage += 1;
			}
			if (damage > gameObject.getHitPoints()) {
				damage = gameObject.getHitPoints();
			}

			gameObject.damage(damage, true, false, null, false, actionSource, objectRegistry);

			// result stays 0 for dead or unpoisonable targets, so only damage counts toward their
			// experience.
			int result = 0;
			if (!gameObject.isDead() && gameObject.isPoisonable()) {
				// The 1d3 roll carries the level bonus, doubles for a Dragons caster, and is then
				// halved rounding up by PoisonResistance. E.g. at level 1 a roll of 3 becomes 4,
				// doubled to 8, then resisted to 4.
				result = getUpgradedDice(dice, actionSource.getUpgradeLevel()).throwDice();
				if ("Dragons".equals(actionSource.getRace())) {
					result *= 2;
				}
				if (gameObject.hasActiveAttribute(PoisonResistance.TYPE)) {
					result = (result + 1) / 2;
				}
				gameObject.addActiveAttribute(new Poisoned(result));
				poisonedGameObjectsList.add(gameObject);
			}
			// Only other teams give experience: (damage + the smaller of Poisoned.MAX_EXP_TURNS and
			// the roll) times experience per hit.
			if (!actionSource.getBattleTeamId().equals(gameObject.getBattleTeamId())) {
				experiencePoints += (damage + FastMath.min(Poisoned.MAX_EXP_TURNS, result))
						* gameObject.getBattleExperiencePerHit();
			}
			// Every hit target loses invisibility here, whether poisoned or not, after its damage
			// is applied.
			Invisibility.removeInvinsibleIfNeeded(gameObject, objectRegistry);
		}

		final String punctuatedNames = GameObjectHelper.toPunctuatedNamesString(hitGameObjects);

		// The hit targets are split by dead status for the death animation and separate board
		// updates.
		final GameObject[] deadGameObjects = GameObjectHelper.filterByDeadStatus(hitGameObjects, false);
		final GameObject[] aliveGameObjects = GameObjectHelper.filterByDeadStatus(hitGameObjects, true);

		final GameObject[] missMagicShieldGameObjects = missMagicShieldGameObjectsList
				.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);

		// Every batch is sent even when its array is empty. The poison animation lists only
		// targets that received Poisoned.
		final AnimationEvent poisonHitAnimationEvent = gameEventFactory
				.createPoisonHitGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(hitGameObjects));
		engine.processEventOnAllControllers(poisonHitAnimationEvent);
		final GameEvent aliveUpdateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(aliveGameObjects);
		engine.processEventOnAllControllers(aliveUpdateEvent);
		final GameEvent missShieldUpdateEvent = gameEventFactory
				.createUpdateGameObjectBoardEvent(missMagicShieldGameObjects);
		engine.processEventOnAllControllers(missShieldUpdateEvent);
		final AnimationEvent deathAnimationEvent = gameEventFactory
				.createDeathGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(deadGameObjects));
		engine.processEventOnAllControllers(deathAnimationEvent);
		final GameEvent deadUpdateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(deadGameObjects);
		engine.processEventOnAllControllers(deadUpdateEvent);
		final AnimationEvent poisonAnimationEvent = gameEventFactory
				.createPoisonGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(poisonedGameObjectsList));
		engine.processEventOnAllControllers(poisonAnimationEvent);

		// Experience and kills are stored on the base class for this action; kills come from the
		// dead hit targets.
		setExperiencePointsForAction(experiencePoints);
		setKillsCountForAction(deadGameObjects);

		// First log line: zero, one, two to four, or five-plus damaged targets, with the largest
		// case given as a capitalised StringHelper count.
		if (hitGameObjects.length == 0) {
			resultText = "No units were damaged (" + getNameString() + ")";
		} else if (hitGameObjects.length == 1) {
			resultText = punctuatedNames + " was damaged (" + getNameString() + ")";
		} else if (hitGameObjects.length > 1 && hitGameObjects.length < 5) {
			resultText = punctuatedNames + " were damaged (" + getNameString() + ")";
		} else {
			resultText = StringHelper.capitalizeFirstCharacter(StringHelper.numberToString(hitGameObjects.length))
					+ " units were damaged (" + getNameString() + ")";
		}
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

		// The second line names only poisoned targets, so hits that died or were unpoisonable
		// appear in the first line but not here. With none poisoned, the text is set to empty and
		// still broadcast.
		final GameObject[] poisonedGameObjects = poisonedGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);
		final String poisonedPunctuatedNames = GameObjectHelper.toPunctuatedNamesString(poisonedGameObjects);
		if (poisonedGameObjects.length == 0) {
			resultText = "";
		} else if (poisonedGameObjects.length == 1) {
			resultText = poisonedPunctuatedNames + " was poisoned (" + getNameString() + ")";
		} else if (poisonedGameObjects.length > 1 && poisonedGameObjects.length < 5) {
			resultText = poisonedPunctuatedNames + " were poisoned (" + getNameString() + ")";
		} else {
			resultText = StringHelper.capitalizeFirstCharacter(StringHelper.numberToString(poisonedGameObjects.length))
					+ " units were poisoned (" + getNameString() + ")";
		}
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
		engine.unsleepGameObjects();

		// Returns true whenever targets were passed in, even if all rolls missed.
		return true;
	}

	@Override
	public GameObject[] filterTargetableGameObjects(final GameObject actionSource, final GameObject[] gameObjects) {
		// Narrows the array using the caster, then by the dead-status flag that also picks the
		// alive set in the action.
		GameObject[] targetableGameObjects = GameObjectHelper.filterByGameObject(gameObjects, actionSource, true);
		targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
		return targetableGameObjects;
	}

	private Dice getUpgradedDice(final Dice dice, final int upgradeLevel) {
		// The bonus grows by one every two levels, rounding up: levels 0, 1, 2 and 3 add 0, 1, 1
		// and 2, so level 3 rolls 1d3+2.
		return new Dice(dice.getMultiplier(), dice.getSides(), dice.getBonus() + (upgradeLevel + 1) / 2);
	}

	@Override
	public String getDescriptionHtml() {
		return getPoisonAcidAttackPlusTwoPerLevelDescription(getAttackStrength()) + getPoisonAcidDamageDescription(1)
				+ getPoisonedWithTagDescription(getUpgradedThreePlusOneDice(0), "*")
				+ getAffectsAlliesAndEnemiesDescription()
				+ getCooldownDescription() + getFailureRateDescription()
				+ getThreePlusOneDiceLevelProgressionDescription("*");
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (unblockable, wave, " + getUsesLeftTag() + getCooldownLeftTag() + getRangeTag()
				+ ")";
	}

	@Override
	public String getNameString() {
		return "Acid Wave";
	}

	public int getAttackStrength() {
		return _attackStrength;
	}

	@Override
	protected double computeDisplayableActionSuccessRate(final GameObject actionSource,
			final GameObject targetableGameObject, final int orderInChain, final boolean measureOnly) {
		final int defenceBonus = targetableGameObject.getBattleDefenceBonusVsPoisonAcid();
		// Attack rises by 2 per caster upgrade level, e.g. strength 6 at level 2 attacks as 10,
		// against defence plus the poison/acid bonus. The final flag is true only for unpoisonable
		// targets holding one of the four listed protections.
		return GameObjectActionProcessor.computeProbabilityOfHit(getAttackStrength() + 2
				* actionSource.getUpgradeLevel(), targetableGameObject.getBattleDefence() + defenceBonus,
				!targetableGameObject.isPoisonable()
						&& (targetableGameObject.hasActiveAttribute(PhysicalResistance.TYPE)
								|| targetableGameObject.hasActiveAttribute(DivineShield.TYPE, true)
								|| targetableGameObject.hasActiveAttribute(StoneForm.TYPE, true) || targetableGameObject
									.hasActiveAttribute(InvulnerabilityArmor.TYPE)));
	}

	@Override
	public String getMarkerColor() {
		return "green";
	}
}
