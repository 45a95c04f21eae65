/*
 * Burns units around the aura's coordinates when it is activated, provided its source is alive and
 * neither paralyzed nor petrified. Each unit passed in gets its own hit roll, with fixed odds for
 * explosive barrels, red crystals and demons, and otherwise fire-adjusted defence. Hit units take
 * fire damage that starts at 1 and is shifted by their vulnerability, resistance, cold and
 * mark-of-death attributes, capped at their hit points. Killed units carrying DetonateSpell are
 * set off. Events go out in a fixed order: the fire-hit animation, then board updates for the
 * living and for magic-shield misses, then the death animation and board updates for the dead,
 * then a turn-log line.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.AuraAreaActionableAttribute;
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

/**
 * Fire aura burning the units around its source
 */
public class FireAura extends AuraAreaActionableAttribute {

	private static final long serialVersionUID = 4559081399689094494L;

	public static final String TYPE = FireAura.class.getSimpleName();

	/**
	 * The blast radius, in board distance units, that is passed to the base class and to the aura
	 * animation.
	 */
	public static final double BLAST_RANGE = 2.1d;

	private final int _attackStrength;

	public FireAura() {
		// The default fire attack strength is 4, which is also what getAttributeString writes
		// after the comma.
		this(4);
	}

	@Override
	public String getAttributeString() {
		return getType() + "," + _attackStrength;
	}

	public FireAura(String argAttackStrength) {
		// The String constructor reads back the number that getAttributeString writes; text that
		// is not an integer throws NumberFormatException.
		this(Integer.parseInt(argAttackStrength));
	}

	public FireAura(int attackStrength) {
		super(16000,
				503,
				BLAST_RANGE,
				false
		);
		_attackStrength = attackStrength;
	}


	@Override
	protected boolean actionActivateAreaSpellSelection(GameObject actionSource, GameObject[] gameObjects, Coordinates selectedCoordinates, ObjectRegistry objectRegistry, BattleController controller) {
		final BattleEngine engine = objectRegistry.lookupBattleEngine();
		final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		// This check runs before invisibility is removed or any animation is sent, so a disabled
		// source leaves no trace.
		if (actionSource.isDead() || actionSource.hasActiveAttribute(Paralyzed.TYPE, true)|| actionSource.hasActiveAttribute(StoneForm.TYPE, true)) {
			// a dead, paralyzed or petrified source cannot burn anything
			return false;
		}

		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);

		// The aura animation is sent before the empty-target check, so it plays even when there is
		// nothing to burn.
		final AnimationEvent animationEvent2 = gameEventFactory.createFireAuraAnimationEvent(selectedCoordinates, getBlastRange());
		engine.processEventOnAllControllers(animationEvent2);

		if (gameObjects == null || gameObjects.length == 0) {
			return false; // no hit -> action fail
		}

		engine.unsleepGameObjects();

		for (final GameObject gameObjectTmp : gameObjects) {
			// Passive is removed from every unit in range, including those whose roll later
			// misses.
			if (Passive.removePassiveIfNeeded(gameObjectTmp, objectRegistry)) {
				final UpdateGameObjectBoardEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(gameObjectTmp);
				engine.processEventOnAllControllers(updateEvent);
			}
		}

		final List<GameObject> hitGameObjectsList = new ArrayList<GameObject>();
		final List<GameObject> missMagicShieldGameObjectsList = new ArrayList<GameObject>();
		// Each unit rolls on its own. A miss reaches the magic-shield list only if the unit has an
		// active MagicShield; other misses get no update.
		for (int i = 0; i < gameObjects.length; i++) {
			final double probabilityOfHit = computeProbabilityOfHit(actionSource, gameObjects[i]);
			if (Dice.checkSuccess(probabilityOfHit)) {
				// hit
				hitGameObjectsList.add(gameObjects[i]);
			} else if (gameObjects[i].hasActiveAttribute(MagicShield.TYPE, true)) {
				MagicShield.processAttackMiss(gameObjects[i], objectRegistry);
				missMagicShieldGameObjectsList.add(gameObjects[i]);
			}
		}

		final GameObject[] hitGameObjects = hitGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);

		// Hit units are ordered with GameObjectHelper.sortByAttribute on DetonateSpell before any
		// damage, so the damage loop and any self-detonations follow that order.
		GameObjectHelper.sortByAttribute(hitGameObjects, DetonateSpell.TYPE);

		int experiencePoints = 0;
		for (int i = 0; i < hitGameObjects.length; i++) {
			final GameObject gameObject = hitGameObjects[i];

			// Example: a vulnerable, fire-resistant, marked unit goes 1 → 2 → 1, skips cold
			// because damage is no longer above 1, then reaches 2. Resistance and cold never push
			// damage below 1.
			int damage = 1;
			// quicksilver
				if (damage > 0 && gameObject.hasActiveAttribute(Quicksilver.TYPE)) {
					damage = 1;
			}

			// fire vulnerability
			if (gameObject.hasActiveAttribute(FireVulnerability.TYPE)) {
				damage++;
			}

			// fire resistance
			if (damage > 1 && gameObject.hasActiveAttribute(FireResistance.TYPE)) {
				damage--;
			}

			// cold
			if (damage > 1 && gameObject.hasActiveAttribute(Cold.TYPE)) {
				damage--;
			}

			// mark of death
			if (gameObject.hasActiveAttribute(MarkOfDeath.TYPE)) {
				damage++;
			}

			// The cap keeps damage, and so the experience gained, at or below the unit's remaining
			// hit points.
			if (damage > gameObject.getHitPoints()) {
				damage = gameObject.getHitPoints();
			}

			// no more freeze
			{
				final Attribute frozen = gameObject.getActiveAttribute(Frozen.TYPE);
				if (frozen != null) {
					// Setting the turns left to -1 ends the freeze on a burned unit, and the cache
					// is cleared next so that damage sees the change.
					frozen.setTurnsLeft(-1);
				}
			}

			gameObject.invalidateActiveAttributesCache();
			gameObject.damage(damage, true, true, null, false, actionSource, objectRegistry);

			// trigger self detonation if the target was killed
			if (actionSource.getId() != gameObject.getId() && gameObject.isDead() && gameObject.hasActiveAttribute(DetonateSpell.TYPE)) {
				DetonateSpell.triggerSelfDetonation(gameObject.getId(), objectRegistry);
			}

			// experience to be added should only count gameobjects that are not in
			// the same team
			if (!actionSource.getBattleTeamId().equals(gameObject.getBattleTeamId())) {
				experiencePoints += damage * gameObject.getBattleExperiencePerHit();
			}
		}

		final String punctuatedNames = GameObjectHelper.toPunctuatedNamesString(hitGameObjects);
		// Going by the alive/dead split that follows, a true flag removes matches, so killed units
		// that carry DetonateSpell are left out of the death animation and the kill count.
		GameObject[] deadGameObjects = GameObjectHelper.filterByDeadStatus(hitGameObjects, false);
		deadGameObjects = GameObjectHelper.filterByAttribute(deadGameObjects, DetonateSpell.TYPE, true);
		final GameObject[] aliveGameObjects = GameObjectHelper.filterByDeadStatus(hitGameObjects, true);

		final GameObject[] missMagicShieldGameObjects = missMagicShieldGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);

		{// animation
			final AnimationEvent animationEvent3 = gameEventFactory.createFireHitGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(hitGameObjects));
			engine.processEventOnAllControllers(animationEvent3);
		}

		final GameEvent updateEvent1 = gameEventFactory.createUpdateGameObjectBoardEvent(aliveGameObjects);
		engine.processEventOnAllControllers(updateEvent1);

		final GameEvent updateEvent2 = gameEventFactory.createUpdateGameObjectBoardEvent(missMagicShieldGameObjects);
		engine.processEventOnAllControllers(updateEvent2);

		final AnimationEvent animationEvent4 = gameEventFactory.createDeathGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(deadGameObjects));
		engine.processEventOnAllControllers(animationEvent4);

		final GameEvent updateEvent3 = gameEventFactory.createUpdateGameObjectBoardEvent(deadGameObjects);
		engine.processEventOnAllControllers(updateEvent3);

		setExperiencePointsForAction(experiencePoints);
		setKillsCountForAction(deadGameObjects);

		String resultText = "";
		// One name gives "was burned", two to four names give "were burned", and five or more give
		// a spelled-out count, e.g. "Five units were burned". With no hits the line is empty.
		if (hitGameObjects.length != 0) {
			if (hitGameObjects.length == 1) {
				resultText = punctuatedNames + " was burned (" + getNameString() + ")";
			} else if (hitGameObjects.length > 1 && hitGameObjects.length < 5) {
				resultText = punctuatedNames + " were burned (" + getNameString() + ")";
			} else {
				resultText = StringHelper.capitalizeFirstCharacter(StringHelper.numberToString(hitGameObjects.length)) + " units were burned (" + getNameString() + ")";
			}
		}
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
		engine.unsleepGameObjects();
		// The source is woken again after all events have been sent, as it was before the rolls.
		return true; // action is performed even though the position may actually miss all the enemy units
	}

	// -------------------------------------------------------------------------------

	@Override
	public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {
		GameObject[] targetableGameObjects = gameObjects;
		// Each step removes objects: the source itself, the dead and the source's own team.
		targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);
		targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
		targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects, actionSource.getBattleTeamId(), true);
		return targetableGameObjects;
	}


	// -------------------------------------------------------------------------------

	@Override
	public String getDescriptionHtml() {
		//@formatter:off
		return getFireAttackPlusOnePerLevelDescription(getAttackStrength()) +
			   getFireDamageDescription(1) +
			   getAutoActivatedEveryTurnDescription();
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (blast, close range)"; 
	}

	@Override
	public String getNameString() {
		return "Fire Aura";
	}

	// -------------------------------------------------------------------------------

	public int getAttackStrength() {
		return _attackStrength;
	}

	private double computeProbabilityOfHit(GameObject actionSource, GameObject targetableGameObject) {
		// Explosive barrels are always hit and red crystals only 10% of the time, matched by type
		// string before any defence is considered.
		if ("explosivebarrel".equals(targetableGameObject.getType())) {
			return 1d;
		}
		if ("redcrystal".equals(targetableGameObject.getType())) {
			return 0.1d;
		}
		// demon only 10%
		if (targetableGameObject.hasActiveAttribute(Demon.TYPE)) {
			return 0.1d;
		}
		// The fire defence bonus is added to battle defence, e.g. attack 4 + upgrade 1 = 5 against
		// defence 3 + bonus 2 = 5.
		final int defenceBonus = targetableGameObject.getBattleDefenceBonusVsFire();
		return GameObjectActionProcessor.computeProbabilityOfHit(getAttackStrength() + actionSource.getUpgradeLevel(), targetableGameObject.getBattleDefence() + defenceBonus, false);
	}

	@Override
	protected double computeDisplayableActionSuccessRate(GameObject actionSource, GameObject targetableGameObject, int orderInChain, boolean measureOnly) {
		double probabilityOfHit = computeProbabilityOfHit(actionSource, targetableGameObject);
		final double successRate = super.computeDisplayableActionSuccessRate(actionSource, targetableGameObject, orderInChain, measureOnly) * probabilityOfHit;
		return successRate;
	}

	@Override
	public String getMarkerColor() {
		return "orange";
	}
}
