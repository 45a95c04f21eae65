/*
 * Casts a chained buff. filterTargetableGameObjects picks living, non-static candidates for the
 * chain, with the team filter flag set opposite to the enemy spells. The base class then hands the
 * chained objects to actionActivateChainSpellSelection. That method drops the caster's
 * invisibility, logs the cast and applies Blessed to each object, posting an animation and a board
 * update per object. It sets experience from the chain size and broadcasts one summary line whose
 * wording depends on how many objects were affected.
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

public class MassBlessSpell extends ChainActionableAttribute {

	private static final long serialVersionUID = 128624084548722551L;
	public final static String TYPE = MassBlessSpell.class.getSimpleName();
	/**
	 * One static dice shared by every instance; each chained target throws it separately, so
	 * targets can get different values.
	 */
	private static final Dice dice = Dice.parseDice("3");

	public MassBlessSpell() {
		super(3, 0, 10.5, Integer.MAX_VALUE, 2, 30, false, false, false);
	}

	@Override
	public String getDescriptionHtml() {
		return getBlessedPlusOnePerLevelDescription(dice) + getChainAlliesWithPerLevelDescription("*") + getCooldownDescription() + getFailureRateDescription() + getUndeadDemonElementalUnaffectedDescription() + getChainProgressionDescription("*");
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (chain, " + getCostMagicPointsTag() + getCooldownLeftTag() + getRangeTag() + ")";
	}

	@Override
	public String getNameString() {
		return "Mass Bless";
	}

	@Override
	public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {
		GameObject[] targetableGameObjects = gameObjects;
		targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);
		targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
		// The false flag on the team filter is the reverse of Nightmares and Sleep, which pass
		// true at this step.
		targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects, actionSource.getBattleTeamId(), false);
		targetableGameObjects = GameObjectHelper.filterByAttributes(targetableGameObjects, new String[] { Undead.TYPE, Demon.TYPE, Elemental.TYPE, MagicImmunity.TYPE }, true);
		targetableGameObjects = GameObjectHelper.filterByStaticObject(targetableGameObjects, true);
		return targetableGameObjects;
	}

	@Override
	public String getMarkerColor() {
		return "white";
	}

	/**
	 * There is no magic resist check in this loop, so every object in the array is blessed and
	 * counted as affected.
	 */
	@Override
	protected boolean actionActivateChainSpellSelection(GameObject actionSource, GameObject[] chainedGameObjects, ObjectRegistry objectRegistry) {
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		// Special Case: This is an action. Remove Invisibility
		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);

		// Log
		String resultText = actionSource.getName() + " casts " + getNameString();
		// The cast line is broadcast before any effect, so the log shows the cast first and the
		// result summary after it.
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

		List<GameObject> affectedGameObjectsList = new ArrayList<GameObject>();
		// There is no null or empty guard. An empty array falls through to the "No units" message,
		// and a null array throws NullPointerException when this loop starts.
		for (GameObject chainedGameObject : chainedGameObjects) {
			// Logic of the spell, cast on a single unit
			int result = dice.throwDice() + actionSource.getUpgradeLevel();
			// Each target's value is its own throw plus the caster's upgrade level; for example, a
			// throw of r at upgrade level 2 gives Blessed(r + 2).
			chainedGameObject.addActiveAttribute(new Blessed(result));

			// Post an animation event, on units individually
			AnimationEvent animationEvent = gameEventFactory.createBlessGameObjectAnimationEvent(chainedGameObject.getId());
			engine.processEventOnAllControllers(animationEvent);

			// Post a board change event, on units individually
			GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(chainedGameObject);
			engine.processEventOnAllControllers(newEvent);

			// Track those who were blessed
			affectedGameObjectsList.add(chainedGameObject);
		}

		// Add experience points
		setExperiencePointsForAction(chainedGameObjects.length * 3);

		// Log message
		GameObject[] affectedGameObjects = affectedGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);
		// The punctuated names are used only for one to four affected objects; from five on, the
		// message prints just the count.
		String punctuatedNames = GameObjectHelper.toPunctuatedNamesString(affectedGameObjects);
		// A count of 0 gives "No units were blessed (Mass Bless)" and 1 uses "was". Two to four
		// list the names with "were". Five or more print the capitalized result of
		// StringHelper.numberToString for the count, followed by "units were blessed".
		if (affectedGameObjects.length == 0) {
			resultText = "No units were blessed" + " (" + getNameString() + ")";
		} else if (affectedGameObjects.length == 1) {
			resultText = punctuatedNames + " was blessed" + " (" + getNameString() + ")";
		} else if (affectedGameObjects.length > 1 && affectedGameObjects.length < 5) {
			resultText = punctuatedNames + " were blessed" + " (" + getNameString() + ")";
		} else {
			resultText = StringHelper.capitalizeFirstCharacter(StringHelper.numberToString(affectedGameObjects.length)) + " units were blessed" + " (" + getNameString() + ")";
		}

		// Log message
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
		// Returns true for any non-null array, including an empty one.
		return true;
	}

}
