/*
 * Casts a chain spell that gives Stoneskin to allied units. filterTargetableGameObjects keeps only
 * other living, non-static units on the caster's team that are not Construct, StoneForm, Elemental
 * or MagicImmunity. actionActivateChainSpellSelection logs the cast and then, for each chained
 * ally, rolls a duration from the caster's upgrade level and adds Stoneskin. It sends a stoneskin
 * animation and a board update for each ally, then sets experience and logs a summary line. The
 * method has no resist check, so every chained unit is affected.
 */
package com.fenveno.domain.attribute;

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

public class MassStoneskinSpell extends ChainActionableAttribute {
	private static final long serialVersionUID = 360899358105937371L;

	/**
	 * The simple class name serves as the key other code uses to look up this attribute.
	 */
	public static final String TYPE = MassStoneskinSpell.class.getSimpleName();

	public MassStoneskinSpell() {
		super(5, 0.1, 10.5, Integer.MAX_VALUE, 2, 30, false, false, false);
	}

	@Override
	public String getDescriptionHtml() {
		// The duration dice are built for upgrade level 0 to show the base roll. The "*" and "**"
		// tags pair the duration and ally-chain lines with their progression lines.
		return getStoneskinWithTagDescription(getUpgradedTwoPlusHalfDice(0), "*") + getChainAlliesWithPerLevelDescription("**") +
				getCooldownDescription() + getFailureRateDescription() +
				getTwoPlusHalfDurationLevelProgressionDescription("*") + getChainProgressionDescription("**");
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (chain, " + getCostMagicPointsTag() + getCooldownLeftTag() + getRangeTag() + ")";
	}

	@Override
	public String getNameString() {
		return "Mass Stoneskin";
	}

	@Override
	public GameObject[] filterTargetableGameObjects(final GameObject actionSource, final GameObject[] gameObjects) {
		GameObject[] targetableGameObjects = gameObjects;
		targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);
		targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
		// Here the flag is false, so units on the caster's own team are kept and enemies are
		// dropped.
		targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects, actionSource.getBattleTeamId(), false); // only allies
		// cannot add stoneskin to constructs, units with StoneForm, elementals or magic immune units
		targetableGameObjects = GameObjectHelper.filterByAttributes(targetableGameObjects, new String[] { Construct.TYPE, StoneForm.TYPE,
				Elemental.TYPE, MagicImmunity.TYPE }, true);
		targetableGameObjects = GameObjectHelper.filterByStaticObject(targetableGameObjects, true);

		// flying doesn't matter

		return targetableGameObjects;
	}

	@Override
	public String getMarkerColor() {
		return "yellow";
	}

	@Override
	protected boolean actionActivateChainSpellSelection(final GameObject actionSource_, final GameObject[] chainedGameObjects, final ObjectRegistry objectRegistry) {
		final BattleEngine engine = objectRegistry.lookupBattleEngine();
		final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		// Casting ends the caster's invisibility before the cast is logged.
		Invisibility.removeInvinsibleIfNeeded(actionSource_, objectRegistry);

		String resultText = actionSource_.getName() + " casts " + getNameString();
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

		// create empty set of affected gameObjects for correct description
		final List<GameObject> affectedGameObjectsList = new ArrayList<>();

		// Every chained ally is stoneskinned and added to the list. The affected count therefore
		// equals the chain length, and the "No units" branch is reached only for an empty chain.
		for (final GameObject chainedGameObject_ : chainedGameObjects) {
			// The dice grow with the caster's upgrade level and are rolled for each ally, so
			// durations can differ.
			final int result = getUpgradedTwoPlusHalfDice(actionSource_.getUpgradeLevel()).throwDice();
			chainedGameObject_.addActiveAttribute(new Stoneskin(result));

			// Animation
			final AnimationEvent animationEvent = gameEventFactory.createStoneskinGameObjectAnimationEvent(chainedGameObject_.getId());
			// The animation is sent before the board update for the same ally.
			engine.processEventOnAllControllers(animationEvent);

			// update event
			final GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(chainedGameObject_);
			engine.processEventOnAllControllers(newEvent);

			// add to the list of affected gameObjects
			affectedGameObjectsList.add(chainedGameObject_);
		}

		// Experience is 3 per chained ally; for example, 5 allies give 15.
		setExperiencePointsForAction(chainedGameObjects.length * 3);

		final GameObject[] affectedGameObjects = affectedGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);
		final String punctuatedNames = GameObjectHelper.toPunctuatedNamesString(affectedGameObjects);

		// For 1 to 4 allies the log lists the names. For 5 or more it gives the count spelled out
		// with a capital first letter.
		if (affectedGameObjects.length == 0) {
			resultText = "No units were stoneskined (" + getNameString() + ")";
		}
		else if (affectedGameObjects.length == 1) {
			resultText = punctuatedNames + " was stoneskined (" + getNameString() + ")";
		}
		else if (affectedGameObjects.length > 1 && affectedGameObjects.length < 5) {
			resultText = punctuatedNames + " were stoneskined (" + getNameString() + ")";
		}
		else {
			resultText = StringHelper.capitalizeFirstCharacter(StringHelper.numberToString(affectedGameObjects.length)) + " units were stoneskined (" + getNameString() + ")";
		}

		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

		// The method always returns true once the loop has run.
		return true;
	}
}
