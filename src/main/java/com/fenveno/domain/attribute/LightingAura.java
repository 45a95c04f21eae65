/*
 * Area attack that strikes the units within a fixed blast range of its source each turn. A dead,
 * paralyzed or petrified source does nothing. Otherwise the source's invisibility is handled, an
 * aura animation plays, sleeping units are woken, and passive targets are stirred. Then each
 * target is rolled against a hit chance built from the attack strength plus the source's upgrade
 * level and the target's lightning-adjusted defence. Hits take damage from 1 to 3 after
 * vulnerability, resistance, Mark of Death and Quicksilver are applied, capped at current hit
 * points. Killed units with DetonateSpell trigger their own detonation. Events then go out in a
 * fixed order, experience and kills are recorded, and a log line is broadcast.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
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
 * Lightning aura striking the units around its source
 */
public class LightingAura extends AuraAreaActionableAttribute {

	private static final long serialVersionUID = 6095475671077868278L;

	public static final String TYPE = LightingAura.class.getSimpleName();

	/**
	 * Passed to the base class as the radius and reused for the aura animation.
	 */
	public static final double BLAST_RANGE = 2.1d;

	/**
	 * Base attack strength. It is written into the attribute string, so a saved unit restores the
	 * same strength.
	 */
	private final int _attackStrength;

	/**
	 * Default strength is 4.
	 */
	public LightingAura() {
		this(4);
	}

	@Override
	public String getAttributeString() {
		// For example, "LightingAura,4". The String constructor parses the number after the comma
		// back into the strength.
		return getType() + "," + _attackStrength;
	}

	public LightingAura(String argAttackStrength) {
		// Integer.parseInt throws NumberFormatException when the argument is not a whole number.
		this(Integer.parseInt(argAttackStrength));
	}

	public LightingAura(int attackStrength) {
		super(16250,
				502,
				BLAST_RANGE,
				false
		);
		_attackStrength = attackStrength;
	}

	@Override
	protected boolean actionActivateAreaSpellSelection(GameObject actionSource, GameObject[] gameObjects, Coordinates selectedCoordinates, ObjectRegistry objectRegistry, BattleController controller) {
		final BattleEngine engine = objectRegistry.lookupBattleEngine();
		final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		// a dead, paralyzed or petrified source cannot strike anything
		if (actionSource.isDead() || actionSource.hasActiveAttribute(Paralyzed.TYPE, true) || actionSource.hasActiveAttribute(StoneForm.TYPE, true)) {
			return false;
		}

		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);

		// The animation plays before the empty-target check, so the aura visibly fires even when
		// nothing is in range.
		final AnimationEvent animationEvent2 = gameEventFactory.createLightningAuraAnimationEvent(selectedCoordinates, getBlastRange());
		engine.processEventOnAllControllers(animationEvent2);

		if (gameObjects == null || gameObjects.length == 0) {
			return false; // no hit -> action fail
		}

		// Sleeping units are woken before any hit is resolved.
		engine.unsleepGameObjects();

		for (final GameObject gameObjectTmp : gameObjects) {
			// A board update is sent only for units whose passive state actually changed.
			if (Passive.removePassiveIfNeeded(gameObjectTmp, objectRegistry)) {
				final UpdateGameObjectBoardEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(gameObjectTmp);
				engine.processEventOnAllControllers(updateEvent);
			}
		}

		final List<GameObject> hitGameObjectsList = new ArrayList<GameObject>();
		final List<GameObject> missMagicShieldGameObjectsList = new ArrayList<GameObject>();
		// Each target gets its own roll. A miss on a unit with MagicShield is processed and kept
		// for a later board update. A miss on any other unit leaves no trace.
		for (int i = 0; i < gameObjects.length; i++) {
			final double probabilityOfHit = computeProbabilityOfHit(actionSource, gameObjects[i]);
			if (Dice.checkSuccess(probabilityOfHit)) {
				hitGameObjectsList.add(gameObjects[i]);
			} else if (gameObjects[i].hasActiveAttribute(MagicShield.TYPE, true)) {
				MagicShield.processAttackMiss(gameObjects[i], objectRegistry);
				missMagicShieldGameObjectsList.add(gameObjects[i]);
			}
		}

		final GameObject[] hitGameObjects = hitGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);

		// Hits are ordered by whether they carry DetonateSpell before damage is dealt. The loop
		// below can trigger detonations, so this order decides when those fire relative to the
		// other hits.
		GameObjectHelper.sortByAttribute(hitGameObjects, DetonateSpell.TYPE);

		int experiencePoints = 0;
		for (int i = 0; i < hitGameObjects.length; i++) {
			final GameObject gameObject = hitGameObjects[i];

			// Damage starts at 1: vulnerable and marked gives 3, resistant gives 1.
			int damage = 1;
			if (gameObject.hasActiveAttribute(LightingVulnerabilityV2.TYPE)) {
				damage++;
			}
			// Resistance only cancels vulnerability and never drops damage to 0. For example,
			// vulnerable plus resistant gives 1, and adding Mark of Death gives 2.
			if (damage > 1 && gameObject.hasActiveAttribute(LightingResistance.TYPE)) {
				damage--;
			}
			if (gameObject.hasActiveAttribute(MarkOfDeath.TYPE)) {
				damage++;
			}
			// quicksilver sets all damage (except for 0) to 1 damage per hit
			if (damage > 0 && gameObject.hasActiveAttribute(Quicksilver.TYPE)) {
				damage = 1;
			}
			// Capping at remaining hit points keeps experience to the damage actually dealt. For
			// example, 3 damage against 2 HP becomes 2.
			if (damage > gameObject.getHitPoints()) {
				damage = gameObject.getHitPoints();
			}

			// The cache is cleared before damage, so damage() sees current attributes.
			gameObject.invalidateActiveAttributesCache();
			gameObject.damage(damage, true, true, null, false, actionSource, objectRegistry);

			// trigger self detonation if the target was killed
			if (actionSource.getId() != gameObject.getId() && gameObject.isDead() && gameObject.hasActiveAttribute(DetonateSpell.TYPE)) {
				DetonateSpell.triggerSelfDetonation(gameObject.getId(), objectRegistry);
			}

			if (!actionSource.getBattleTeamId().equals(gameObject.getBattleTeamId())) {
				// Only targets on another team give experience. For example, 2 damage on a unit
				// worth 3 per hit adds 6.
				experiencePoints += damage * gameObject.getBattleExperiencePerHit();
			}
		}

		final String punctuatedNames = GameObjectHelper.toPunctuatedNamesString(hitGameObjects);
		// Dead hit units that carry DetonateSpell are filtered out here, so the death animation
		// and dead update below skip units that had triggerSelfDetonation called above.
		GameObject[] deadGameObjects = GameObjectHelper.filterByDeadStatus(hitGameObjects, false);
		deadGameObjects = GameObjectHelper.filterByAttribute(deadGameObjects, DetonateSpell.TYPE, true);
		final GameObject[] aliveGameObjects = GameObjectHelper.filterByDeadStatus(hitGameObjects, true);

		final GameObject[] missMagicShieldGameObjects = missMagicShieldGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);

		// Events go out in a fixed order: hit flashes, then surviving units, then shield misses,
		// then the death animation, then the updates for the dead.
		final AnimationEvent animationEvent3 = gameEventFactory.createLightningHitGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(hitGameObjects));
		engine.processEventOnAllControllers(animationEvent3);

		final GameEvent updateEvent1 = gameEventFactory.createUpdateGameObjectBoardEvent(aliveGameObjects);
		engine.processEventOnAllControllers(updateEvent1);

		final GameEvent updateEvent2 = gameEventFactory.createUpdateGameObjectBoardEvent(missMagicShieldGameObjects);
		engine.processEventOnAllControllers(updateEvent2);

		final AnimationEvent animationEvent4 = gameEventFactory.createDeathGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(deadGameObjects));
		engine.processEventOnAllControllers(animationEvent4);

		final GameEvent updateEvent3 = gameEventFactory.createUpdateGameObjectBoardEvent(deadGameObjects);
		engine.processEventOnAllControllers(updateEvent3);

		// Experience and kills are recorded for the action after all damage is applied, so the
		// totals include every hit.
		setExperiencePointsForAction(experiencePoints);
		setKillsCountForAction(deadGameObjects);

		String resultText = "";
		// With no hits, the empty string is still passed to the turn log. Two to four hits list
		// the names; five or more give the count in words with its first letter capitalized.
		if (hitGameObjects.length != 0) {
			if (hitGameObjects.length == 1) {
				resultText = punctuatedNames + " was struck by lightning (" + getNameString() + ")";
			} else if (hitGameObjects.length < 5) {
				resultText = punctuatedNames + " were struck by lightning (" + getNameString() + ")";
			} else {
				resultText = StringHelper.capitalizeFirstCharacter(StringHelper.numberToString(hitGameObjects.length)) + " units were struck by lightning (" + getNameString() + ")";
			}
		}
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
		// Sleeping units are woken again after the damage and events.
		engine.unsleepGameObjects();
		return true; // action is performed even though the position may actually miss all the enemy units
	}

	@Override
	public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {
		GameObject[] targetableGameObjects = gameObjects;
		// Each filter here excludes what matches: the source itself, dead units, and units on the
		// source's battle team.
		targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);
		targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
		targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects, actionSource.getBattleTeamId(), true);
		return targetableGameObjects;
	}

	@Override
	public String getDescriptionHtml() {
		return getLightningAttackPlusOnePerLevelDescription(new Dice(0, 0, getAttackStrength())) +
			   getLightningDamageDescription(1) +
			   getAutoActivatedEveryTurnDescription();
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (blast, close range)";
	}

	@Override
	public String getNameString() {
		return "Lightning Aura";
	}

	public int getAttackStrength() {
		return _attackStrength;
	}

	private double computeProbabilityOfHit(GameObject actionSource, GameObject targetableGameObject) {
		// Lightning defence bonus adds to defence, e.g. defence 3 and bonus -2 give 1 against
		// strength 4 plus upgrade level.
		final int defenceBonus = targetableGameObject.getBattleDefenceBonusVsLightning();
		// Attack is strength plus upgrade level. For example, strength 4 on a level-2 source
		// attacks at 6.
		return GameObjectActionProcessor.computeProbabilityOfHit(getAttackStrength() + actionSource.getUpgradeLevel(), targetableGameObject.getBattleDefence() + defenceBonus, false);
	}

	@Override
	protected double computeDisplayableActionSuccessRate(GameObject actionSource, GameObject targetableGameObject, int orderInChain, boolean measureOnly) {
		double probabilityOfHit = computeProbabilityOfHit(actionSource, targetableGameObject);
		// The base rate is scaled by the hit chance. For example, a base of 0.8 with a 0.5 hit
		// chance shows 0.4.
		return super.computeDisplayableActionSuccessRate(actionSource, targetableGameObject, orderInChain, measureOnly) * probabilityOfHit;
	}

	@Override
	public String getMarkerColor() {
		return "white";
	}
}
