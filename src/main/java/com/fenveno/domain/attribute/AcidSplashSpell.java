/*
 * Acid Splash: a blast spell that costs the caster damage equal to its own hit points. It then
 * rolls a hit against each object in the target array, deals 1 damage to each object it hits, and
 * poisons survivors that can be poisoned. The class overrides the area base-class hooks. The
 * action hook receives the selected coordinates and the targets, and the filter and success-rate
 * methods supply targeting and hit odds. Results leave this class only as game events sent through
 * the battle engine to all controllers, plus turn-log lines. Experience and kill counts for the
 * action are stored on the base class.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.AreaActionableAttribute;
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
import java.util.Set;

import org.apache.commons.math3.util.FastMath;

public class AcidSplashSpell extends AreaActionableAttribute {

	private static final long serialVersionUID = 1746206106572739772L;

	public final static String TYPE = AcidSplashSpell.class.getSimpleName();

	public static final double BLAST_RANGE = 3.4;

	/**
	 * Attack value compared with each target's defence when rolling hits; fixed per instance.
	 */
	private final int _attackStrength;

	@Override
	public String getAttributeString() {
		// Serialises as the type plus the strength, e.g. ",8" after the type for the default; that
		// number is the form the String constructor parses.
		return getType() + "," + _attackStrength;
	}

	/**
	 * Default attack strength of 8.
	 */
	public AcidSplashSpell() {
		this(8);
	}

	public AcidSplashSpell(final String argAttackStrength) {
		// Integer.parseInt throws NumberFormatException when the text is not an integer.
		this(Integer.parseInt(argAttackStrength));
	}

	public AcidSplashSpell(final int attackStrength) {
		super(10, 0, 0, 0, 0d, 0d, BLAST_RANGE, Integer.MAX_VALUE, 0, 0, true, false, true);

		_attackStrength = attackStrength;
	}

	public int getAttackStrength() {
		return _attackStrength;
	}

	@Override
	public boolean isToRemove(final GameObject gameObject, final Set<String> currentAttributeTypes) {
		if (currentAttributeTypes.contains(Hero.TYPE)) {
			return true;
		}
		if (currentAttributeTypes.contains(PlotArmor.TYPE)) {
			return true;
		}
		return super.isToRemove(gameObject, currentAttributeTypes);
	}

	@Override
	protected boolean actionActivateAreaSpellSelection(final GameObject actionSource, final GameObject[] gameObjects,
			final Coordinates selectedCoordinates, final ObjectRegistry objectRegistry,
			final BattleController controller) {

		final BattleEngine engine = objectRegistry.lookupBattleEngine();
		final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		// The caster's invisibility is dropped before any damage or event is sent.
		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);

		String resultText = actionSource.getName() + " releases poison!";
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

		// The caster takes damage equal to its current hit points. Its board update goes out
		// before the blast animation.
		actionSource.damage(actionSource.getHitPoints(), false, false, null, false, actionSource, objectRegistry);
		final GameEvent updateGameObjectEvent = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
		engine.processEventOnAllControllers(updateGameObjectEvent);

		final AnimationEvent blastAnimationEvent = gameEventFactory.createAcidSplashBlastAnimationEvent(
				selectedCoordinates, getBlastRange());
		engine.processEventOnAllControllers(blastAnimationEvent);

		// Detonate hooks on the caster run after its self-damage and the blast animation, but
		// before the empty-target check, so they fire even when no target is caught.
		final SetVariableOnDetonate setVariableOnDetonate = (SetVariableOnDetonate) actionSource
				.getActiveAttribute(SetVariableOnDetonate.TYPE);
		if (setVariableOnDetonate != null) {
			setVariableOnDetonate.executeSetVariable(actionSource, objectRegistry);
		}
		final ConversationOnDetonate conversationOnDetonate = (ConversationOnDetonate) actionSource
				.getActiveAttribute(ConversationOnDetonate.TYPE);
		if (conversationOnDetonate != null) {
			conversationOnDetonate.playConversation(actionSource, objectRegistry);
		}

		// With no targets the caster has still taken its damage; objects are unsleeped and false
		// tells the caller nothing was affected.
		if (gameObjects == null || gameObjects.length == 0) {
			engine.unsleepGameObjects();
			return false;
		}

		// Passive is stripped from every target before any hit roll, and a board update goes out
		// only for targets that actually lost it.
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
			// Hit odds come from the same rate method used for display, with measureOnly true. A
			// miss against a MagicShield holder triggers its miss handling and queues a board
			// update; other misses leave no trace.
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
			// Damage starts at 1. MarkOfDeath adds 1, and the result is capped at the target's hit
			// points, e.g. a MarkOfDeath target with 1 hit point goes 2, then 1.
			int damage = 1;
			if (damage > 0 && gameObject.hasActiveAttribute(Quicksilver.TYPE)) {
				damage = 1;
			}
			if (gameObject.hasActiveAttribute(MarkOfDeath.TYPE)) {
				damage += 1;
			}
			if (damage > gameObject.getHitPoints()) {
				damage = gameObject.getHitPoints();
			}

			gameObject.damage(damage, true, true, null, false, actionSource, objectRegistry);

			// result stays 0 for targets that died or cannot be poisoned, so they add only their
			// damage to the experience sum.
			int result = 0;
			if (!gameObject.isDead() && gameObject.isPoisonable()) {
				// The Poisoned value rolls the 3+1 dice upgraded by the caster's level.
				// PoisonResistance halves it rounding up, e.g. 5 becomes 3 and 1 stays 1.
				result = getUpgradedThreePlusOneDice(actionSource.getUpgradeLevel()).throwDice();
				if (gameObject.hasActiveAttribute(PoisonResistance.TYPE)) {
					result = (result + 1) / 2;
				}
				gameObject.addActiveAttribute(new Poisoned(result));

				poisonedGameObjectsList.add(gameObject);
				// Here only targets that were just poisoned lose invisibility.
				Invisibility.removeInvinsibleIfNeeded(gameObject, objectRegistry);
			}
			// Allies take damage but earn nothing. Each enemy adds (damage + the smaller of
			// Poisoned.MAX_EXP_TURNS and the roll) times its experience per hit.
			if (!actionSource.getBattleTeamId().equals(gameObject.getBattleTeamId())) {
				experiencePoints += (damage + FastMath.min(Poisoned.MAX_EXP_TURNS, result))
						* gameObject.getBattleExperiencePerHit();
			}
		}

		final String punctuatedNames = GameObjectHelper.toPunctuatedNamesString(hitGameObjects);

		// The hit targets are split by dead status to feed the death animation and two separate
		// board updates.
		final GameObject[] deadGameObjects = GameObjectHelper.filterByDeadStatus(hitGameObjects, false);
		final GameObject[] aliveGameObjects = GameObjectHelper.filterByDeadStatus(hitGameObjects, true);

		final GameObject[] missMagicShieldGameObjects = missMagicShieldGameObjectsList
				.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);

		// Every batch is sent even when its array is empty. The final poison animation covers only
		// the targets that received Poisoned.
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

		setExperiencePointsForAction(experiencePoints);
		// Kills are counted from the dead hit targets only; the caster's own death is not among
		// them.
		setKillsCountForAction(deadGameObjects);

		// Log wording follows the hit count. Zero gives "No units", one gives a name with "was",
		// and two to four give names with "were". Five or more use the StringHelper form of the
		// count, capitalised.
		if (hitGameObjects.length == 0) {
			resultText = "No units were poisoned (" + getNameString() + ")";
		} else if (hitGameObjects.length == 1) {
			resultText = punctuatedNames + " was poisoned (" + getNameString() + ")";
		} else if (hitGameObjects.length > 1 && hitGameObjects.length < 5) {
			resultText = punctuatedNames + " were poisoned (" + getNameString() + ")";
		} else {
			resultText = StringHelper.capitalizeFirstCharacter(StringHelper.numberToString(hitGameObjects.length))
					+ " units were poisoned (" + getNameString() + ")";
		}
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
		engine.unsleepGameObjects();

		// Returns true whenever targets were passed in, even if every roll missed.
		return true;
	}

	@Override
	public GameObject[] filterTargetableGameObjects(final GameObject actionSource, final GameObject[] gameObjects) {
		// Narrows the array using the caster, then by the same dead-status flag that selects the
		// alive set in the action.
		GameObject[] targetableGameObjects = GameObjectHelper.filterByGameObject(gameObjects, actionSource, true);
		targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
		return targetableGameObjects;
	}

	@Override
	protected double computeDisplayableActionSuccessRate(final GameObject actionSource,
			final GameObject targetableGameObject, final int orderInChain, final boolean measureOnly) {
		// Attack strength is set against defence plus the poison/acid bonus. The flag is true only
		// for unpoisonable targets that also carry PhysicalResistance, DivineShield, StoneForm or
		// InvulnerabilityArmor.
		final int defenceBonus = targetableGameObject.getBattleDefenceBonusVsPoisonAcid();
		return GameObjectActionProcessor.computeProbabilityOfHit(getAttackStrength(),
				targetableGameObject.getBattleDefence() + defenceBonus, !targetableGameObject.isPoisonable()
						&& (targetableGameObject.hasActiveAttribute(PhysicalResistance.TYPE)
								|| targetableGameObject.hasActiveAttribute(DivineShield.TYPE, true)
								|| targetableGameObject.hasActiveAttribute(StoneForm.TYPE, true) || targetableGameObject
									.hasActiveAttribute(InvulnerabilityArmor.TYPE)));
	}

	@Override
	public String getDescriptionHtml() {
		return getPoisonAcidAttackDescription(getAttackStrength()) + getPoisonAcidDamageDescription(1)
				+ getPoisonedWithTagDescription(getUpgradedThreePlusOneDice(0), "*") + getKillsItselfDescription()
				+ getAffectsAlliesAndEnemiesDescription() + getBlastIsCenteredOnSelfDescription()
				+ getCanUseAfterMoveAndNextToEnemyDescription()
				+ getThreePlusOneDiceLevelProgressionDescription("*");
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (unblockable, blast, close range)";
	}

	@Override
	public String getNameString() {
		return "Acid Splash";
	}

	@Override
	public String getMarkerColor() {
		return "green";
	}
}
