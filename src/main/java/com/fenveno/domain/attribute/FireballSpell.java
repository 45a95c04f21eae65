/*
 * Resolves a fireball that hits every object in a blast area. Control enters through
 * actionActivateAreaSpellSelection: it logs the cast, broadcasts missile and blast animations,
 * then rolls a hit for each object passed in. Each hit object takes modified dice damage, may
 * trigger a self-detonation, and adds experience. The method then broadcasts the board updates,
 * records experience and kills on this attribute, and logs a summary. computeProbabilityOfHit
 * feeds both the real hit roll and the success rate shown to the player, so the two stay
 * consistent.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.AreaActionableAttribute;
import com.fenveno.domain.attribute.base.Attribute;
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

public class FireballSpell extends AreaActionableAttribute {

	private static final long serialVersionUID = 1461882273164722945L;

	public static final String TYPE = FireballSpell.class.getSimpleName();

	/**
	 * Passed to the superclass as the blast range, and also returned by getBlastRange for the
	 * blast animation.
	 */
	public static final double BLAST_RANGE = 3.4;

	/**
	 * Base attack value for the hit roll; the caster's upgrade level is added to it in
	 * computeProbabilityOfHit.
	 */
	private final int _attackStrength;

	public FireballSpell() {
		// Defaults the attack strength to 5.
		this(5);
	}

	@Override
	public String getAttributeString() {
		// Serialises as the type name and the attack strength, separated by a comma, for example
		// "FireballSpell,5".
		return getType() + "," + _attackStrength;
	}

	/**
	 * Expects only the number, for example "5"; Integer.parseInt throws NumberFormatException on
	 * any other text.
	 */
	public FireballSpell(String methodParamsString) {
		this(Integer.parseInt(methodParamsString));
	}

	public FireballSpell(int attackStrength) {
		super(10, 0, 0, 3, 0.0, 13.5, BLAST_RANGE, Integer.MAX_VALUE, 3, 0, false, true, false);
		_attackStrength = attackStrength;
	}

	@Override
	public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {
		// The spell is dropped whenever the object also holds ImprovedFireballSpell, whatever the
		// superclass would decide.
		if (currentAttributeTypes.contains(ImprovedFireballSpell.TYPE)) {
			return true;
		}
		return super.isToRemove(gameObject, currentAttributeTypes);
	}

	@Override
	protected boolean actionActivateAreaSpellSelection(final GameObject actionSource, final GameObject[] gameObjects, final Coordinates selectedCoordinates,
			final ObjectRegistry objectRegistry, final BattleController controller) {

		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		// Casting reveals the caster, and this happens before any hit is resolved.
		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);

		String resultText = actionSource.getName() + " throws fireball";
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

		// The missile and blast animations are broadcast even when the area holds no objects, so
		// they always play.
		AnimationEvent animationEvent1 = gameEventFactory.createFireballMissleAnimationEvent(actionSource.getCoordinates(), selectedCoordinates);
		engine.processEventOnAllControllers(animationEvent1);

		AnimationEvent animationEvent2 = gameEventFactory.createFireballBlastAnimationEvent(selectedCoordinates, getBlastRange());
		engine.processEventOnAllControllers(animationEvent2);

		// With a null or empty array the cast still counts as logged and animated, but the method
		// returns false and records no experience.
		if (gameObjects != null && gameObjects.length != 0) {

			// Passive is removed from every object in the blast before any hit is rolled, so
			// misses also lose it.
			for (GameObject gameObjectTmp : gameObjects) {
				if (Passive.removePassiveIfNeeded(gameObjectTmp, objectRegistry)) {
					UpdateGameObjectBoardEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(gameObjectTmp);
					engine.processEventOnAllControllers(updateEvent);
				}
			}

			List<GameObject> hitGameObjectsList = new ArrayList<GameObject>();
			List<GameObject> missMagicShieldGameObjectsList = new ArrayList<GameObject>();
			for (int i = 0; i < gameObjects.length; i++) {
				double probabilityOfHit = computeProbabilityOfHit(actionSource, gameObjects[i]);
				if (Dice.checkSuccess(probabilityOfHit)) {
					hitGameObjectsList.add(gameObjects[i]);
				} else {
					// A missed object with an active MagicShield has the miss processed and is
					// queued for a board update; other misses get no update.
					if (gameObjects[i].hasActiveAttribute(MagicShield.TYPE, true)) {
						MagicShield.processAttackMiss(gameObjects[i], objectRegistry);
						missMagicShieldGameObjectsList.add(gameObjects[i]);
					}
				}
			}
			GameObject[] hitGameObjects = hitGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);

			// The hit objects are ordered by the DetonateSpell attribute before damage, which sets
			// the order in which self-detonations fire inside the loop below.
			GameObjectHelper.sortByAttribute(hitGameObjects, DetonateSpell.TYPE);

			int experiencePoints = 0;
			for (int i = 0; i < hitGameObjects.length; i++) {
				GameObject gameObject = hitGameObjects[i];
				// Each target gets its own roll. Quicksilver then caps any positive roll at 1, and
				// a roll of 0 stays 0 unless a vulnerability adds to it.
				int damage = getUpgradedHalfDice(actionSource.getUpgradeLevel()).throwDice();
				if (damage > 0) {
					if (gameObject.hasActiveAttribute(Quicksilver.TYPE)) {
						damage = 1;
					}
				}
				if (gameObject.hasActiveAttribute(FireVulnerability.TYPE)) {
					damage++;
				}
				if (gameObject.hasActiveAttribute(MarkOfDeath.TYPE)) {
					damage++;
				}
				if (gameObject.hasActiveAttribute(MagicVulnerability.TYPE)) {
					damage++;
				}
				// Reductions apply only while damage is above 1, so they never take a positive
				// result below 1. Example: a roll of 4 against FireVulnerability and
				// FireResistance gives 4+1=5, then 5-1=4.
				if (damage > 1 && gameObject.hasActiveAttribute(MagicResistance.TYPE)) {
					damage--;
				}
				if (damage > 1 && gameObject.hasActiveAttribute(ImprovedMagicResistance.TYPE)) {
					damage--;
				}
				if (damage > 1 && gameObject.hasActiveAttribute(MagicImmunity.TYPE)) {
					damage--;
				}
				if (damage > 1 && gameObject.hasActiveAttribute(FireResistance.TYPE)) {
					damage--;
				}
				if (damage > 1 && gameObject.hasActiveAttribute(Cold.TYPE)) {
					damage--;
				}
				// Damage is capped at the remaining hit points, so experience counts only damage
				// actually dealt. Example: a roll of 6 against 3 HP counts as 3.
				if (damage > gameObject.getHitPoints()) {
					damage = gameObject.getHitPoints();
				}
				// A hit ends any Frozen effect. The cache is invalidated afterwards so that
				// damage() sees the changed attributes and not stale cached ones.
				Attribute frozen = gameObject.getActiveAttribute(Frozen.TYPE);
				if (frozen != null) {
					frozen.setTurnsLeft(-1);
				}
				gameObject.invalidateActiveAttributesCache();
				gameObject.damage(damage, true, true, null, false, actionSource, objectRegistry);

				// The caster can stand in its own blast, so its own death does not trigger a
				// detonation from here.
				if (actionSource.getId() != gameObject.getId() && gameObject.isDead() && gameObject.hasActiveAttribute(DetonateSpell.TYPE)) {
					DetonateSpell.triggerSelfDetonation(gameObject.getId(), objectRegistry);
				}

				// Allies and the caster are also burned, but only objects on another battle team
				// earn experience (damage times experience per hit).
				if (!actionSource.getBattleTeamId().equals(gameObject.getBattleTeamId())) {
					experiencePoints += damage * gameObject.getBattleExperiencePerHit();
				}
			}

			String punctuatedNames = GameObjectHelper.toPunctuatedNamesString(hitGameObjects);
			// Objects that died here and hold DetonateSpell are left out of the death animation
			// and board update, because triggerSelfDetonation already handled them.
			GameObject[] deadGameObjects = GameObjectHelper.filterByDeadStatus(hitGameObjects, false);
			deadGameObjects = GameObjectHelper.filterByAttribute(deadGameObjects, DetonateSpell.TYPE, true);

			GameObject[] aliveGameObjects = GameObjectHelper.filterByDeadStatus(hitGameObjects, true);
			GameObject[] missMagicShieldGameObjects = missMagicShieldGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);

			AnimationEvent animationEvent3 = gameEventFactory.createFireHitGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(hitGameObjects));
			engine.processEventOnAllControllers(animationEvent3);
			GameEvent updateEvent1 = gameEventFactory.createUpdateGameObjectBoardEvent(aliveGameObjects);
			engine.processEventOnAllControllers(updateEvent1);
			GameEvent updateEvent2 = gameEventFactory.createUpdateGameObjectBoardEvent(missMagicShieldGameObjects);
			engine.processEventOnAllControllers(updateEvent2);

			AnimationEvent animationEvent4 = gameEventFactory.createDeathGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(deadGameObjects));
			engine.processEventOnAllControllers(animationEvent4);
			GameEvent updateEvent3 = gameEventFactory.createUpdateGameObjectBoardEvent(deadGameObjects);
			engine.processEventOnAllControllers(updateEvent3);

			setExperiencePointsForAction(experiencePoints);
			setKillsCountForAction(deadGameObjects);

			// 0 hits gives a fixed message; 1 to 4 hits list the names; 5 or more use a count,
			// spelled by StringHelper.numberToString with its first letter capitalised.
			if (hitGameObjects.length == 0) {
				resultText = "No units were burned (" + getNameString() + ")";
			} else if (hitGameObjects.length == 1) {
				resultText = punctuatedNames + " was burned (" + getNameString() + ")";
			} else if (hitGameObjects.length > 1 && hitGameObjects.length < 5) {
				resultText = punctuatedNames + " were burned (" + getNameString() + ")";
			} else {
				resultText = StringHelper.capitalizeFirstCharacter(StringHelper.numberToString(hitGameObjects.length)) + " units were burned (" + getNameString()
						+ ")";
			}
			TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
			// Game objects are unslept on both branches before returning.
			engine.unsleepGameObjects();
			return true;
		} else {
			engine.unsleepGameObjects();
			return false;
		}
	}

	@Override
	public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {
		// The caster, allies and invisible objects all stay targetable; only dead objects and
		// magic-immune objects are removed.
		GameObject[] targetableGameObjects = gameObjects;
		targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
		targetableGameObjects = GameObjectHelper.filterByAttribute(targetableGameObjects, MagicImmunity.TYPE, true);
		return targetableGameObjects;
	}

	@Override
	public String getDescriptionHtml() {
		return getFireAttackPlusOnePerLevelDescription(getAttackStrength()) + getFireDamageWithTagDescription(getUpgradedHalfDice(0), "*")
				+ getAffectsAlliesAndEnemiesDescription() + getBlastOnCustomGroundDescription() + getCooldownDescription() + getFailureRateDescription()
				+ getHalfDiceLevelProgressionDescription("*");
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (blast, " + getCostMagicPointsTag() + getCooldownLeftTag() + getRangeTag() + ")";
	}

	@Override
	public String getNameString() {
		return "Fireball";
	}

	public int getAttackStrength() {
		return _attackStrength;
	}

	private double computeProbabilityOfHit(GameObject actionSource, GameObject targetableGameObject) {
		// An explosive barrel or red crystal is always hit, whatever its defence.
		if ("explosivebarrel".equals(targetableGameObject.getType())) {
			return 1.0;
		}

		if ("redcrystal".equals(targetableGameObject.getType())) {
			return 1.0;
		}

		int defenceBonus = targetableGameObject.getBattleDefenceBonusVsFire();
		// The attack is the strength plus the caster's upgrade level, for example 5+2=7, compared
		// against the target's defence plus its bonus against fire.
		return GameObjectActionProcessor.computeProbabilityOfHit(getAttackStrength() + actionSource.getUpgradeLevel(), targetableGameObject.getBattleDefence()
				+ defenceBonus, false);
	}

	@Override
	protected double computeDisplayableActionSuccessRate(GameObject actionSource, GameObject targetableGameObject, int orderInChain, boolean measureOnly) {
		double probabilityOfHit = computeProbabilityOfHit(actionSource, targetableGameObject);
		// The shown rate is the base rate times the hit chance. Example: 0.9 × 0.6 = 0.54.
		double successRate = super.computeDisplayableActionSuccessRate(actionSource, targetableGameObject, orderInChain, measureOnly) * probabilityOfHit;
		return successRate;
	}

	@Override
	public String getMarkerColor() {
		return "orange";
	}
}
