/*
 * Casts a chain spell that slows enemy units. filterTargetableGameObjects keeps only other living,
 * non-static units on the opposing team that have neither Elemental nor MagicImmunity, and
 * actionActivateChainSpellSelection then works on the chained units. Activation first logs the
 * cast and strips Passive from every chained unit. It then sets the experience and gives Slowed,
 * with a duration rolled separately for each unit, to every unit that does not resist. Each slowed
 * unit gets a slow animation and a board update sent to all controllers. A closing turn-log line
 * names up to four slowed units and gives only a count for five or more.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ChainActionableAttribute;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.battleboard.UpdateGameObjectBoardEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class MassSlowSpell extends ChainActionableAttribute {
	private static final long serialVersionUID = -5854930340196192085L;

	/**
	 * The simple class name is the key other code uses to look up this attribute, in the same way
	 * the filters below use Elemental.TYPE and MagicImmunity.TYPE.
	 */
	public static final String TYPE = MassSlowSpell.class.getSimpleName();

	public MassSlowSpell() {
		super(3, 0.1, 10.5, Integer.MAX_VALUE, 2, 30, false, true, false);
	}

	@Override
	public String getDescriptionHtml() {
		// The duration dice are built for upgrade level 0, so the text shows the base roll. The
		// "*" and "**" tags link the duration and chain lines to their matching per-level
		// progression lines at the end.
		return getSlowedWithTagDescription(getUpgradedTwoPlusHalfDice(0), "*") + getChainEnemiesWithPerLevelDescription("**") +
				getCooldownDescription() + getFailureRateDescription() + getElementalUnaffectedDescription() +
				getTwoPlusHalfDurationLevelProgressionDescription("*") + getChainProgressionDescription("**");
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (chain, " + getCostMagicPointsTag() + getCooldownLeftTag() + getRangeTag() + ")";
	}

	@Override
	public String getNameString() {
		return "Mass Slow";
	}

	@Override
	public GameObject[] filterTargetableGameObjects(final GameObject actionSource, final GameObject[] gameObjects) {
		GameObject[] targetableGameObjects = gameObjects;
		// Each filter works on the previous result, so a unit must pass every step. As the inline
		// comments show, the boolean true drops the matching units.
		targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);
		targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
		targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects, actionSource.getBattleTeamId(), true); // only enemies
		targetableGameObjects = GameObjectHelper.filterByAttributes(targetableGameObjects, new String[] { Elemental.TYPE, MagicImmunity.TYPE }, true); // cannot slow elemental or magic immune units
		targetableGameObjects = GameObjectHelper.filterByStaticObject(targetableGameObjects, true);

		// flying doesn't matter

		return targetableGameObjects;
	}

	@Override
	public String getMarkerColor() {
		return "orange";
	}

	@Override
	protected boolean actionActivateChainSpellSelection(final GameObject actionSource_, final GameObject[] chainedGameObjects, final ObjectRegistry objectRegistry) {
		final BattleEngine engine = objectRegistry.lookupBattleEngine();
		final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		// Casting ends the caster's invisibility before anything is logged or applied.
		Invisibility.removeInvinsibleIfNeeded(actionSource_, objectRegistry);

		String resultText = actionSource_.getName() + " casts " + getNameString();
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

		// With a null or empty chain the method wakes all sleeping units and returns false. It
		// skips passive removal, experience and the result line.
		if (chainedGameObjects == null || chainedGameObjects.length == 0) {
			// No more targetable gameObject for a chain spell, the actionSource can wake up all gameObjects
			engine.unsleepGameObjects();
			return false;
		}

		// passive removal
		for (final GameObject gameObjectTmp : chainedGameObjects) {
			// Passive is removed from every chained unit, including units that later resist. A
			// board update is sent only when a removal actually happened.
			if (Passive.removePassiveIfNeeded(gameObjectTmp, objectRegistry)) {
				// Remove passive is NOT yet animated
				final UpdateGameObjectBoardEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(gameObjectTmp);
				engine.processEventOnAllControllers(updateEvent);
			}
		}

		// Experience is 3 per chained unit, whether or not the unit resists; for example, 4
		// chained units give 12.
		setExperiencePointsForAction(chainedGameObjects.length * 3); // assume all slowed

		// create empty set of affected gameObjects for correct description
		final List<GameObject> affectedGameObjectsList = new ArrayList<>();

		for (final GameObject chainedGameObject_ : chainedGameObjects) {
			// The resist check runs only when the spell is resistable. A unit that resists gets no
			// Slowed, no animation and no place in the result list.
			if (isResistable() && checkMagicResist(chainedGameObject_, objectRegistry)) {
				continue;
			}

			// The dice grow with the caster's upgrade level and are rolled anew for each unit, so
			// durations can differ between units.
			final int result = getUpgradedTwoPlusHalfDice(actionSource_.getUpgradeLevel()).throwDice();
			chainedGameObject_.addActiveAttribute(new Slowed(result));

			// Animation
			final AnimationEvent animationEvent = gameEventFactory.createSlowGameObjectAnimationEvent(chainedGameObject_.getId());
			// The animation is sent before the board update for the same unit.
			engine.processEventOnAllControllers(animationEvent);

			// update event
			final GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(chainedGameObject_);
			engine.processEventOnAllControllers(newEvent);

			// add to the list of affected gameObjects
			affectedGameObjectsList.add(chainedGameObject_);
		}

		final GameObject[] affectedGameObjects = affectedGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);
		final String punctuatedNames = GameObjectHelper.toPunctuatedNamesString(affectedGameObjects);

		// For 0 units the log says that none were slowed. For 1 to 4 units it lists the names.
		if (affectedGameObjects.length == 0) {
			resultText = "No units were slowed (" + getNameString() + ")";
		}
		else if (affectedGameObjects.length == 1) {
			resultText = punctuatedNames + " was slowed (" + getNameString() + ")";
		}
		else if (affectedGameObjects.length > 1 && affectedGameObjects.length < 5) {
			resultText = punctuatedNames + " were slowed (" + getNameString() + ")";
		}
		else {
			// For 5 or more units the count comes from StringHelper.numberToString with its first
			// letter capitalized, followed by "units were slowed".
			resultText = StringHelper.capitalizeFirstCharacter(StringHelper.numberToString(affectedGameObjects.length)) + " units were slowed (" + getNameString() + ")";
		}

		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

		// The method returns true after a cast with a non-empty chain, even if every unit
		// resisted.
		return true;
	}
}
