/*
 * Resolves a flame wave cast in a chosen direction by rolling a hit for each target, applying fire
 * damage and logging the outcome. The engine calls actionActivateWaveSpellSelection with targets
 * that filterTargetableGameObjects has already narrowed. Hit chance comes from
 * computeDisplayableActionSuccessRate. Each hit's damage is a half-dice roll adjusted by race and
 * by the target's attributes. Animation and board-update events go to every controller in a fixed
 * order: missile, hits, survivors, shielded misses, deaths.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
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

public class FlameWaveSpell extends WaveActionableAttribute {

	private static final long serialVersionUID = 1461882273164722945L;

	public static final String TYPE = FlameWaveSpell.class.getSimpleName();

	public static final double WAVE_RANGE = 7;
	/**
	 * Passed to the superclass as the spread; endSizeFactor doubles its tangent to get the wave's
	 * width at full range.
	 */
	public static final double WAVE_SPREAD = 0.7479982508547126;
	
	/**
	 * Base attack value used in the hit roll; each upgrade level of the caster adds 2 to it.
	 */
	private final int _attackStrength;

	public FlameWaveSpell() {
		// Defaults to attack strength 5 and Integer.MAX_VALUE uses.
		this(5, Integer.MAX_VALUE);
	}

	@Override
	public String getAttributeString() {
		// Writes strength, then uses, in the same order the two-string constructor reads them
		// back.
		return getType()+","+_attackStrength + "," + _usesInit;
	}

	public FlameWaveSpell(String argAttackStrength) {
		this(Integer.parseInt(argAttackStrength), Integer.MAX_VALUE);
	}

	public FlameWaveSpell(String argAttackStrength, String argUsesInit) {
		this(Integer.parseInt(argAttackStrength), Integer.parseInt(argUsesInit));
	}

	public FlameWaveSpell(int attackStrength, int usesInit) {
		super(0, 0, WAVE_RANGE, WAVE_SPREAD, 0, usesInit, 0, 0, true, false, false);
		_attackStrength = attackStrength;
	}
	
	@Override
	protected boolean actionActivateWaveSpellSelection(GameObject actionSource,
	                                           GameObject[] gameObjects,
	                                           double  selectedDirectionRadians,
	                                           ObjectRegistry objectRegistry) {

		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		// The caster's invisibility is removed before anything is animated or logged.
		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);

		String resultText = actionSource.getName()+" releases flame wave";
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

		// Shifting by 3π/2 makes sin equal -cos θ and cos equal sin θ, so subtracting them moves
		// along (cos θ, -sin θ); with θ = 0 and a range of 7 the wave ends 7 units to the right of
		// the caster.
		double sinDirectionRadians = FastMath.sin(selectedDirectionRadians + 3 * Math.PI / 2);
		double cosDirectionRadians = FastMath.cos(selectedDirectionRadians + 3 * Math.PI / 2);

		double startSizeFactor = actionSource.getSize();

		// Starts at the caster's edge, half its size out along the chosen direction.
		Coordinates startCoordinates = new Coordinates(
				actionSource.getCoordinates().x - actionSource.getSize() / 2 * sinDirectionRadians,
				actionSource.getCoordinates().y - actionSource.getSize() / 2 * cosDirectionRadians
		);

		// Width at the far end treats the spread as a half-angle on each side of the direction.
		double endSizeFactor = 2 * FastMath.tan(getSpreadRadians()) * getRange(actionSource);
		Coordinates endCoordinates = new Coordinates(
				actionSource.getCoordinates().x - getRange(actionSource) * sinDirectionRadians,
				actionSource.getCoordinates().y - getRange(actionSource) * cosDirectionRadians
		);
		AnimationEvent missileAnimationEvent = gameEventFactory.createFlameWaveMissleAnimationEvent(
				startCoordinates,
				startSizeFactor,
				endCoordinates,
				endSizeFactor);
		engine.processEventOnAllControllers(missileAnimationEvent);

		// Targets stay empty-safe here; with no targets only the missile animation and cast log
		// happen, and the method returns false.
		if (gameObjects != null && gameObjects.length != 0) {

			for (GameObject gameObjectTmp: gameObjects) {
				// Passive is stripped from every target, hit or not, and only objects that
				// actually changed get a board update.
				if (Passive.removePassiveIfNeeded(gameObjectTmp, objectRegistry)) {
					UpdateGameObjectBoardEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(gameObjectTmp);
					engine.processEventOnAllControllers(updateEvent);
				}
			}

			List<GameObject> hitGameObjectsList = new ArrayList<GameObject>();
			List<GameObject> missMagicShieldGameObjectsList = new ArrayList<GameObject>();
			// The index i is passed as the chain order, but the rate computed here does not use
			// it.
			for (int i=0; i<gameObjects.length; i++) {

				double probabilityOfHit = computeDisplayableActionSuccessRate(actionSource, gameObjects[i], i, true);
				if (Dice.checkSuccess(probabilityOfHit)) {
					hitGameObjectsList.add(gameObjects[i]);
				} else if (gameObjects[i].hasActiveAttribute(MagicShield.TYPE, true)) {
					MagicShield.processAttackMiss(gameObjects[i], objectRegistry);
					missMagicShieldGameObjectsList.add(gameObjects[i]);
				}
			}
			GameObject[] hitGameObjects = hitGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);
			// Hits are reordered by DetonateSpell before any damage, so that order decides when
			// self-detonations fire inside the loop.
			GameObjectHelper.sortByAttribute(hitGameObjects, DetonateSpell.TYPE);

			int experiencePoints = 0;
			for (int i=0; i<hitGameObjects.length; i++) {

				GameObject gameObject = hitGameObjects[i];
				// The roll is taken fresh for each target, so two hit units can take different
				// damage.
				int damage = getUpgradedHalfDice(actionSource.getUpgradeLevel()).throwDice();

				if ("Dragons".equals(actionSource.getRace())) {
					damage = damage * 3;
				}
				// Modifiers apply in order: tripling for the Dragons race, Quicksilver capping any
				// positive roll to 1, +1 vulnerability, -1 resistance and -1 Cold (each only above
				// 1), +1 MarkOfDeath. A roll of 3 on a target with FireResistance and Cold gives
				// 3, 2, then 1.
				if (damage > 0 && gameObject.hasActiveAttribute(Quicksilver.TYPE)) {
					damage = 1;
				}
				if (gameObject.hasActiveAttribute(FireVulnerability.TYPE)) {
					damage ++;
				}
				// The "damage > 1" guards stop resistance and Cold from lowering damage below 1.
				if (damage > 1 && gameObject.hasActiveAttribute(FireResistance.TYPE)) {
					damage --;
				}
				if (damage > 1 && gameObject.hasActiveAttribute(Cold.TYPE)) {
					damage --;
				}
				if (gameObject.hasActiveAttribute(MarkOfDeath.TYPE)) {
					damage ++;
				}
				// Capped at current hit points, so experience never counts overkill.
				if (damage > gameObject.getHitPoints()) {
					damage = gameObject.getHitPoints();
				}
				// Fire sets any Frozen attribute's remaining turns to -1 before damage is dealt.
				Attribute frozen = gameObject.getActiveAttribute(Frozen.TYPE);
				if (frozen != null) {
					frozen.setTurnsLeft(-1);
				}

				gameObject.invalidateActiveAttributesCache();
				gameObject.damage(damage, true, true, null, false, actionSource, objectRegistry);

				// A unit killed while carrying DetonateSpell triggers its own detonation right
				// away, before later hits are processed.
				if (gameObject.isDead() && gameObject.hasActiveAttribute(DetonateSpell.TYPE)) {
					DetonateSpell.triggerSelfDetonation(gameObject.getId(), objectRegistry);
				}

				// Experience comes only from units on other teams: 2 damage on a unit worth 3 per
				// hit adds 6.
				if (!actionSource.getBattleTeamId().equals(gameObject.getBattleTeamId())) {
					experiencePoints += damage * gameObject.getBattleExperiencePerHit();
				}
				Invisibility.removeInvinsibleIfNeeded(gameObject, objectRegistry);
			}
			

			String punctuatedNames = GameObjectHelper.toPunctuatedNamesString(hitGameObjects);
			// The boolean follows the exclude-on-match sense of filterTargetableGameObjects, so
			// this keeps the dead hits and then drops those with DetonateSpell, whose deaths go
			// through self-detonation instead.
			GameObject[] deadGameObjects = GameObjectHelper.filterByDeadStatus(hitGameObjects, false);
			deadGameObjects = GameObjectHelper.filterByAttribute(deadGameObjects, DetonateSpell.TYPE, true);

			GameObject[] aliveGameObjects = GameObjectHelper.filterByDeadStatus(hitGameObjects, true);
			GameObject[] missMagicShieldGameObjects = missMagicShieldGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);

			AnimationEvent hitAnimationEvent = gameEventFactory.createFireHitGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(hitGameObjects));
			engine.processEventOnAllControllers(hitAnimationEvent);

			GameEvent aliveUpdateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(aliveGameObjects);
			engine.processEventOnAllControllers(aliveUpdateEvent);
			GameEvent missShieldUpdateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(missMagicShieldGameObjects);
			engine.processEventOnAllControllers(missShieldUpdateEvent);

			AnimationEvent deathAnimationEvent = gameEventFactory.createDeathGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(deadGameObjects));
			engine.processEventOnAllControllers(deathAnimationEvent);
			GameEvent deadUpdateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(deadGameObjects);
			engine.processEventOnAllControllers(deadUpdateEvent);

			// Experience and kills are stored on the attribute for the caller to read after this
			// returns.
			setExperiencePointsForAction(experiencePoints);
			setKillsCountForAction(deadGameObjects);

			// Up to four names are listed; five or more are reported as a spelled-out count.
			if (hitGameObjects.length == 0) {
				resultText = "No units were burned ("+getNameString()+")";
			} else if (hitGameObjects.length == 1) {
				resultText = punctuatedNames + " was burned ("+getNameString()+")";
			} else if (hitGameObjects.length > 1 && hitGameObjects.length < 5) {
				resultText = punctuatedNames + " were burned ("+getNameString()+")";
			} else {
				resultText = StringHelper.capitalizeFirstCharacter(StringHelper.numberToString(hitGameObjects.length)) + " units were burned ("+getNameString()+")";
			}
			TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

			engine.unsleepGameObjects();
			// Returns true once any targets were given, even if every roll missed.
			return true;
		}
		engine.unsleepGameObjects();
		return false;
	}

	@Override
	public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {

		// Only the caster and dead units are removed, so allies in the wave are hit as well as
		// enemies.
		GameObject[] targetableGameObjects = gameObjects;

		targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);
		targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);

		return targetableGameObjects;
	}

	@Override
	public String getDescriptionHtml() {
		return getFireAttackPlusTwoPerLevelDescription(getAttackStrength()) + getFireDamageWithTagDescription(getUpgradedHalfDice(0), "*") +
				getAffectsAlliesAndEnemiesDescription() + getCooldownDescription() + getFailureRateDescription() +
				getHalfDiceLevelProgressionDescription("*");
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (unblockable, wave, "+getUsesLeftTag() + getCooldownLeftTag() + getRangeTag()+")";
	}

	@Override
	public String getNameString() {
		return "Flame Wave";
	}

	public int getAttackStrength() {
		return _attackStrength;
	}

	@Override
	protected double computeDisplayableActionSuccessRate(GameObject actionSource, GameObject targetableGameObject, int orderInChain, boolean measureOnly) {
		// Explosive barrels and red crystals are always hit.
		if ("explosivebarrel".equals(targetableGameObject.getType())) {
			return 1;
		}
		if ("redcrystal".equals(targetableGameObject.getType())) {
			return 1;
		}
		int defenceBonus = targetableGameObject.getBattleDefenceBonusVsFire();
		// Attack is strength plus 2 per upgrade level, so strength 5 at level 2 rolls 9 against
		// defence plus the target's fire defence bonus.
		return GameObjectActionProcessor.computeProbabilityOfHit(getAttackStrength() + 2 * actionSource.getUpgradeLevel(), targetableGameObject.getBattleDefence() + defenceBonus, false);
	}

	@Override
	public String getMarkerColor() {
		return "orange";
	}
}
