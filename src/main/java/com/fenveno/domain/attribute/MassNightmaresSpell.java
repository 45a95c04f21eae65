/*
 * Casts a chained morale attack on the chained objects. filterTargetableGameObjects removes
 * candidates carrying any of nine listed attributes. actionActivateChainSpellSelection logs the
 * cast and stops with false on a null or empty chain. Otherwise each object gets a magic resist
 * check, then an animation, a morale loss capped at its current morale, and a board update. Both
 * exit paths call engine.unsleepGameObjects. Experience counts every chained object, but the
 * summary message counts only the objects that did not resist.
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

public class MassNightmaresSpell extends ChainActionableAttribute {

	private static final long serialVersionUID = 42145132793469335L;
	public final static String TYPE = MassNightmaresSpell.class.getSimpleName();
	/**
	 * In standard dice notation, 1d3 is one three-sided die, so each throw is 1 to 3 before the
	 * upgrade level is added.
	 */
	private static final Dice dice = Dice.parseDice("1d3");

	public MassNightmaresSpell() {
		super(3, 0.1, 10.5, Integer.MAX_VALUE, 2, 30, false, true, false);
	}

	@Override
	public String getDescriptionHtml() {
		return getMoraleLossDescription(dice) + getChainAlliesWithPerLevelDescription("*") + getCooldownDescription() + getFailureRateDescription() + getUndeadConstructElementalPlantsUnaffectedDescription() + getChainProgressionDescription("*");
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (chain, " + getCostMagicPointsTag() + getCooldownLeftTag() + getRangeTag() + ")";
	}

	@Override
	public String getNameString() {
		return "Nightmares";
	}

	@Override
	public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {
		GameObject[] targetableGameObjects = gameObjects;
		targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);
		targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
		targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects, actionSource.getBattleTeamId(), true);
		// Candidates carrying any of these nine attributes are passed to the filter with the same
		// true flag as the other exclusions.
		targetableGameObjects = GameObjectHelper.filterByAttributes(targetableGameObjects, new String[] { Construct.TYPE, Plant.TYPE, Elemental.TYPE, Undead.TYPE, MagicImmunity.TYPE, MindSpellsImmunity.TYPE, StoneForm.TYPE, Intoxicated.TYPE, DivineShield.TYPE }, true);
		targetableGameObjects = GameObjectHelper.filterByStaticObject(targetableGameObjects, true);
		return targetableGameObjects;
	}

	@Override
	public String getMarkerColor() {
		return "lightgray";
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

		// The cast message has already been broadcast before this check, so an empty chain still
		// logs the cast. It then calls unsleepGameObjects and returns false, with no experience
		// set and no summary message.
		if (chainedGameObjects == null || chainedGameObjects.length == 0) {
			engine.unsleepGameObjects();
			return false;
		}

		List<GameObject> affectedGameObjectsList = new ArrayList<GameObject>();
		for (GameObject chainedGameObject : chainedGameObjects) {
			// The resist check runs only when isResistable() is true; a resisting object gets no
			// animation or board update and does not appear in the summary.
			if (isResistable() && checkMagicResist(chainedGameObject, objectRegistry)) {
				continue;
			}

			// Post an animation event
			AnimationEvent animationEvent = gameEventFactory.createMoraleLossGameObjectAnimationEvent(chainedGameObject.getId());
			engine.processEventOnAllControllers(animationEvent);

			// Logic for da spell
			int result = dice.throwDice() + actionSource.getUpgradeLevel();
			// Objects whose isMoraleAffected() is false still get the animation and board update
			// and are listed as terrified, but lose no morale.
			if (chainedGameObject.isMoraleAffected()) {
				int lostMorale = result;
				// The loss is capped at the current morale; for example, morale 2 with a throw of
				// 3 at upgrade level 1 gives a result of 4, which is cut to 2.
				if (lostMorale > chainedGameObject.getMorale()) {
					lostMorale = chainedGameObject.getMorale();
				}
				chainedGameObject.decreaseMorale(lostMorale, true, objectRegistry);
			}

			// Post a board change event
			GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(chainedGameObject);
			engine.processEventOnAllControllers(newEvent);
			// Only objects that passed the resist check are recorded here, while experience below
			// uses the whole chained array. With four chained objects and one resisting, that
			// gives 12 points but a summary of three names.
			affectedGameObjectsList.add(chainedGameObject);
		}

		// Add experience points
		setExperiencePointsForAction(chainedGameObjects.length * 3);

		// Log message
		GameObject[] affectedGameObjects = affectedGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);
		String punctuatedNames = GameObjectHelper.toPunctuatedNamesString(affectedGameObjects);
		if (affectedGameObjects.length == 0) {
			resultText = "No units were terrified" + " (" + getNameString() + ")";
		} else if (affectedGameObjects.length == 1) {
			resultText = punctuatedNames + " was terrified" + " (" + getNameString() + ")";
		} else if (affectedGameObjects.length > 1 && affectedGameObjects.length < 5) {
			resultText = punctuatedNames + " were terrified" + " (" + getNameString() + ")";
		} else {
			resultText = StringHelper.capitalizeFirstCharacter(StringHelper.numberToString(affectedGameObjects.length)) + " units were terrified" + " (" + getNameString() + ")";
		}

		// Log message
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
		// The success path also calls unsleepGameObjects after the summary, matching the
		// empty-chain exit above.
		engine.unsleepGameObjects();
		return true;
	}

}
