/*
 * Casts a chained sleep on the chained objects, with the same nine-attribute exclusion list as
 * Nightmares. For each chained object that passes the resist check,
 * actionActivateChainSpellSelection plays an animation, then adds a SleepV2 attribute whose value
 * is a throw plus the caster's upgrade level. It also strips any non-permanent Panic and Confused
 * and posts a board update. The summary line and the experience follow the same pattern as the
 * other chain spells: experience counts all chained objects, and the message counts only the
 * affected ones.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ChainActionableAttribute;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class MassSleepSpell extends ChainActionableAttribute {

	private static final long serialVersionUID = 360899358105937371L;
	public final static String TYPE = MassSleepSpell.class.getSimpleName();
	/**
	 * Each object throws this die separately, so targets in one cast can get different sleep
	 * values.
	 */
	private static final Dice dice = Dice.parseDice("1d3");

	public MassSleepSpell() {
		super(2, 0.1, 10.5, Integer.MAX_VALUE, 2, 30, false, true, false);
	}

	@Override
	public String getDescriptionHtml() {
		return getChainEnemiesWithPerLevelDescription("*") + getSleepDescription(dice) + getCooldownDescription() + getFailureRateDescription() + getUndeadConstructElementalPlantsUnaffectedDescription() + getChainProgressionDescription("*") + "<i>Sleep is the best casted at the end of your turn when you have</i><br><i>exhausted all other attacks.</i><br>";
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (chain, " + getCostMagicPointsTag() + getCooldownLeftTag() + getRangeTag() + ")";
	}

	@Override
	public String getNameString() {
		return "Sleep";
	}

	@Override
	public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {
		GameObject[] targetableGameObjects = gameObjects;
		targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);
		targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
		targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects, actionSource.getBattleTeamId(), true);
		// This exclusion list is identical to the one in MassNightmaresSpell, so the same kinds of
		// objects escape both spells.
		targetableGameObjects = GameObjectHelper.filterByAttributes(targetableGameObjects, new String[] { Construct.TYPE, Plant.TYPE, Elemental.TYPE, Undead.TYPE, MagicImmunity.TYPE, MindSpellsImmunity.TYPE, StoneForm.TYPE, Intoxicated.TYPE, DivineShield.TYPE }, true);
		targetableGameObjects = GameObjectHelper.filterByStaticObject(targetableGameObjects, true);
		return targetableGameObjects;
	}

	@Override
	public String getMarkerColor() {
		return "orange";
	}

	@Override
	protected boolean actionActivateChainSpellSelection(GameObject actionSource, GameObject[] chainedGameObjects, ObjectRegistry objectRegistry) {
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		// Special Case: This is an action. Remove Invisibility
		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);

		// Log
		String resultText = actionSource.getName() + " casts " + getNameString();
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

		List<GameObject> affectedGameObjectsList = new ArrayList<GameObject>();
		for (GameObject chainedGameObject : chainedGameObjects) {
			// Resisted objects are skipped completely, with no animation, no sleep and no entry in
			// the summary.
			if (isResistable() && checkMagicResist(chainedGameObject, objectRegistry)) {
				continue;
			}

			// Post an animation event
			AnimationEvent animationEvent = gameEventFactory.createSleepGameObjectAnimationEvent(chainedGameObject.getId());
			engine.processEventOnAllControllers(animationEvent);

			// Logic for da spell
			int result = dice.throwDice() + actionSource.getUpgradeLevel();
			// For example, a throw of 2 at upgrade level 1 gives SleepV2(3).
			chainedGameObject.addActiveAttribute(new SleepV2(result));
			// Only the non-permanent Panic and Confused are removed, so a permanent one stays on
			// the object alongside the new sleep.
			chainedGameObject.removeNonPermanentActiveAttribute(Panic.TYPE);
			chainedGameObject.removeNonPermanentActiveAttribute(Confused.TYPE);

			// Post a board change event
			GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(chainedGameObject);
			engine.processEventOnAllControllers(newEvent);
			// Experience after the loop counts the full chained array, so with five chained
			// objects and two resisting, experience is 15 while the summary names three.
			affectedGameObjectsList.add(chainedGameObject);
		}

		// Add experience points
		setExperiencePointsForAction(chainedGameObjects.length * 3);

		// Log message
		GameObject[] affectedGameObjects = affectedGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);
		String punctuatedNames = GameObjectHelper.toPunctuatedNamesString(affectedGameObjects);
		// A count of 0 gives "No units were put to sleep (Sleep)" and 1 uses "was". Two to four
		// list the names with "were". Five or more print the capitalized result of
		// StringHelper.numberToString for the count.
		if (affectedGameObjects.length == 0) {
			resultText = "No units were put to sleep" + " (" + getNameString() + ")";
		} else if (affectedGameObjects.length == 1) {
			resultText = punctuatedNames + " was put to sleep" + " (" + getNameString() + ")";
		} else if (affectedGameObjects.length > 1 && affectedGameObjects.length < 5) {
			resultText = punctuatedNames + " were put to sleep" + " (" + getNameString() + ")";
		} else {
			resultText = StringHelper.capitalizeFirstCharacter(StringHelper.numberToString(affectedGameObjects.length)) + " units were put to sleep" + " (" + getNameString() + ")";
		}

		// Log message
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
		// Returns true even when every chained object resisted.
		return true;
	}

}
