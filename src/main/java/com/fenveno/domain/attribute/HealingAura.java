/*
 * Auto-activated area healing: when the aura fires it picks a random subset of allied targets,
 * heals each by at most one hit point, clears poison, disease and intoxication, and marks each
 * with a one-turn HealingAuraDone so it is not chosen again while the marker lasts.
 * filterTargetableGameObjects decides who is eligible, and actionActivateAreaSpellSelection
 * receives that list, shuffles and trims it, applies the effects, then broadcasts animations, a
 * board update and a turn log line through the objects looked up from ObjectRegistry. Experience
 * earned is half the healed hit points, weighted by each target's experience per hit.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.AuraAreaActionableAttribute;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.engine.battle.manager.GameFlowManager;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.StringHelper;

import org.apache.commons.math3.util.FastMath;

public class HealingAura extends AuraAreaActionableAttribute {
	private static final long serialVersionUID = 8198352572155971059L;
	
	/**
	 * Defaults to healing at most three random targets per activation.
	 */
	public HealingAura() {this(3);}

	@Override
	public String getAttributeString() {
		// Serialises as the type and the target count, the form the String constructor parses
		// back; for the default this is the type name followed by ",3".
		return getType() + "," + _targetsCount;
	}
	
	public HealingAura(String argTargetsCount) {this(Integer.parseInt(argTargetsCount));}

	public HealingAura(int targetsCount) {
		super(16600, 507, BLAST_RANGE, false);
		_targetsCount = targetsCount;
	}

	public static final String TYPE = HealingAura.class.getSimpleName();
	public static final int HP_HEALED = 1;
	public static final double BLAST_RANGE = 4.5d;
	/**
	 * Zero or a negative count leaves the shuffled target list untrimmed, so every eligible unit
	 * passed in is healed.
	 */
	public final int _targetsCount;

	@Override
	protected boolean actionActivateAreaSpellSelection(GameObject actionSource, 
			GameObject[] gameObjects, Coordinates selectedCoordinates,
			ObjectRegistry objectRegistry, BattleController controller) {

		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		GameFlowManager gameFlow = objectRegistry.lookupGameFlowManager();

		// The dead, paralysed and stone-form checks run before invisibility is removed, so a
		// source blocked here stays invisible.
		if (actionSource.isDead()) {
			return false;
		}

		if (actionSource.hasActiveAttribute(Paralyzed.TYPE, true)) {
			return false;
		}

		if (actionSource.hasActiveAttribute(StoneForm.TYPE, true)) {
			return false;
		}

		// Runs before the empty-target check, so the source loses invisibility even when no target
		// is passed.
		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);

		if (gameObjects == null || gameObjects.length == 0) {
			return false;
		}

		// shuffle targets and trim targets count
		gameObjects = ArrayHelper.shuffle(gameObjects);
		// Shuffling first makes the trimmed set a random pick: with five eligible units and a
		// count of 3, three of the five are kept in random order.
		if (_targetsCount > 0) {
			gameObjects = ArrayHelper.trim(gameObjects, _targetsCount);
		}

		// send healing graphical events
		for (GameObject gameObject: gameObjects) {
			// No ray is drawn from a unit to itself; a target with the source's id only gets the
			// shared heal animation below.
			if (actionSource.getId() != gameObject.getId()) {
				AnimationEvent animationEvent1 = gameEventFactory.createHealingRayGameObjectAnimationEvent(actionSource.getId(), gameObject.getId());
				engine.processEventOnAllControllers(animationEvent1);
			}
		}

		// update targets - heal integer damage
		int experiencePoints = 0;
		for (GameObject gameObject: gameObjects) {
			// Clamps the heal to the missing hit points: at 7 of 10 this is min(1, 3) = 1, at 10
			// of 10 it is 0, so neither hit points nor experience grow for a target already at
			// maximum.
			int hpHealed = FastMath.min(HP_HEALED, gameObject.getBattleMaxHitPoints() - gameObject.getHitPoints());
			gameObject.heal(hpHealed, true, objectRegistry);
			experiencePoints += (hpHealed * gameObject.getBattleExperiencePerHit());
			
			Attribute poisoned = gameObject.getActiveAttribute(Poisoned.TYPE);
			// Setting turns left to -1 is how each condition is ended, the same value
			// HealingAuraDone uses to drop itself at battle end.
			if (poisoned != null) { poisoned.setTurnsLeft(-1);}
			
			Attribute disease = gameObject.getActiveAttribute(Disease.TYPE);
			if (disease != null) { disease.setTurnsLeft(-1);}
			
			Attribute intoxicated = gameObject.getActiveAttribute(Intoxicated.TYPE);
			if (intoxicated != null) { intoxicated.setTurnsLeft(-1);}
			
			// One-turn marker that filterTargetableGameObjects checks, so the unit is left out of
			// later selections while it lasts.
			gameObject.addActiveAttribute(new HealingAuraDone(1));
			
			// Rebuilds the cached active attributes after the conditions were ended and the marker
			// added, so later lookups see the change.
			gameObject.invalidateActiveAttributesCache();
		}

		// set experience points gained for this action for this controller
		if (!gameFlow.isBattleOver()) {
			// Integer halving of the summed experience: three targets each healed by 1 with 5
			// experience per hit give 15, stored as 7; nothing is set once the battle is over.
			setExperiencePointsForAction(experiencePoints / 2);
		}

		// get target game object ids and queue animation event
		AnimationEvent animationEvent = gameEventFactory.createHealGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(gameObjects));
		engine.processEventOnAllControllers(animationEvent);

		// queue updating game objects health or death
		GameEvent newEvent;
		newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(gameObjects);
		engine.processEventOnAllControllers(newEvent);

		// log turn log message
		String punctuatedNames = GameObjectHelper.toPunctuatedNamesString(gameObjects);
		String resultText = "";
		// Picks the wording by count: one target uses "has", two to four list the names with
		// "have", five or more give only the count, capitalised, as units.
		if (gameObjects.length != 0) {
			if (gameObjects.length == 1) {
				resultText = punctuatedNames + " has been healed (" + getNameString() + ")";
			} else
			if (gameObjects.length > 1 && gameObjects.length < 5) {
				resultText = punctuatedNames + " have been healed (" + getNameString() + ")";
			} else {
				resultText = StringHelper.capitalizeFirstCharacter(StringHelper.numberToString(gameObjects.length)) + 
						" units have been healed (" + getNameString() + ")";
			}
		}

		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

		return true;
	}

	@Override
	public GameObject[] filterTargetableGameObjects(GameObject actionSource,
			GameObject[] gameObjects) {

		GameObject[] targetableGameObjects;
		targetableGameObjects = GameObjectHelper.filterByDeadStatus(gameObjects, true);
		// Drops the source itself, then units hidden from its team, then keeps only the source's
		// own team.
		targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);
		targetableGameObjects = GameObjectHelper.filterByInvisibleForTeam(targetableGameObjects, actionSource.getBattleTeamId(), true);
		targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects, actionSource.getBattleTeamId(), false);

		// Units still carrying the marker from an earlier activation are excluded here.
		targetableGameObjects = GameObjectHelper.filterByAttribute(targetableGameObjects, HealingAuraDone.TYPE, true);

		// Undead, demon, construct, stone-form, elemental, magic-immune and decaying units are
		// removed before the two eligibility lists are built.
		targetableGameObjects = GameObjectHelper.filterByAttributes(
				targetableGameObjects,
				new String[] {
						Undead.TYPE,
						Demon.TYPE,
						Construct.TYPE,
						StoneForm.TYPE,
						Elemental.TYPE,
						MagicImmunity.TYPE,
						Decay.TYPE
				},
				true);

		// filter already healed hit points
		GameObject[] targetableGameObjectsNonMaxHitPoints = GameObjectHelper.filterByNonMaxHitPoints(targetableGameObjects, false);

		// filter will cure conditions
		GameObject[] targetableGameObjectsCureable = GameObjectHelper.filterByAttributes(
				targetableGameObjects,
				new String[] {
						Disease.TYPE,
						Poisoned.TYPE,
						Intoxicated.TYPE 
				},
				false);
		
		// A unit is eligible if it is missing hit points or carries a curable condition; one that
		// is both wounded and poisoned appears once thanks to the no-duplicates merge.
		targetableGameObjects = ArrayHelper.mergeArraysNoDuplicates(new GameObject[][] {targetableGameObjectsNonMaxHitPoints, targetableGameObjectsCureable} );
		
		return targetableGameObjects;
	}

	@Override
	public String getDescriptionHtml() {
		return getHealsPerTurnDescription(HP_HEALED) + 
				getRemovesPoisonDiseaseAndIntoxicatedDescription() + 
				getRandomTargetsCountDescription(_targetsCount) + 
				getOncePerUnitPerTurnDescription() + 
				getAutoActivatedEveryTurnDescription() + 
				getUndeadConstructElementalDemonUnaffectedDescription();
	}

	@Override
	public String getInfoString() {
		// get short range
		return getNameString() + " (aura, short range)";
	}

	@Override
	public String getNameString() {
		return "Healing Aura";
	}
	
	@Override
	public String getMarkerColor() {
		return "white";
	}
}
