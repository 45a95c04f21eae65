/*
 * Casts a chain spell that poisons enemy units and paralyzes those it can.
 * filterTargetableGameObjects keeps other living units on the opposing team that are poisonable
 * and lack MagicImmunity. actionActivateChainSpellSelection logs the cast, strips Passive from
 * every chained unit and skips units that resist. For the others it rolls one duration, halved
 * under PoisonResistance, and adds Poisoned and, if possible, Paralyzed to a deep clone. The
 * clone's state is sent to all controllers as a board update. Experience comes from each target's
 * per-hit value, and after the summary line all sleeping units are woken.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.Dice;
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

import org.apache.commons.math3.util.FastMath;

public class MassWidowVenomSpell extends ChainActionableAttribute {
	private static final long serialVersionUID = 360899358105937371L;

	public static final String TYPE = MassWidowVenomSpell.class.getSimpleName();
	/**
	 * One shared 1d3 dice is used both for the description and for each roll. It does not grow
	 * with the caster's upgrade level.
	 */
	private static final Dice dice = Dice.parseDice("1d3");

	public MassWidowVenomSpell() {
		super(4, 0.1, 10.5, Integer.MAX_VALUE, 3, 0, false, true, false);
	}

	@Override
	public String getDescriptionHtml() {
		return getChainEnemiesWithPerLevelDescription("*") + getParalyzedDescription(dice) + getPoisonedDescription(dice) +
				getCooldownDescription() + getFailureRateDescription() + getUndeadConstructElementalPoisonImmunityUnaffectedDescription() +
				getChainProgressionDescription("*");
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (chain, " + getCostMagicPointsTag() + getCooldownLeftTag() + getRangeTag() + ")";
	}

	@Override
	public String getNameString() {
		return "Mass Black Widow Venom";
	}

	@Override
	public GameObject[] filterTargetableGameObjects(final GameObject actionSource, final GameObject[] gameObjects) {
		GameObject[] targetableGameObjects = gameObjects;
		targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);
		targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
		targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects, actionSource.getBattleTeamId(), true); // only enemies
		// Unlike the other filters, false here keeps the poisonable units, as the inline comment
		// says.
		targetableGameObjects = GameObjectHelper.filterByPoisonable(targetableGameObjects, false); // only poisonable units
		targetableGameObjects = GameObjectHelper.filterByAttribute(targetableGameObjects, MagicImmunity.TYPE, true); // cannot poison magic immune units

		return targetableGameObjects;
	}

	@Override
	public String getMarkerColor() {
		return "red";
	}

	@Override
	protected boolean actionActivateChainSpellSelection(final GameObject actionSource_, final GameObject[] chainedGameObjects_, final ObjectRegistry objectRegistry) {
		final BattleEngine engine = objectRegistry.lookupBattleEngine();
		final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		Invisibility.removeInvinsibleIfNeeded(actionSource_, objectRegistry);

		String resultText = actionSource_.getName() + " casts " + getNameString();
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

		// With a null or empty chain the method wakes all sleeping units and returns false. It
		// skips passive removal, experience and the result line.
		if (chainedGameObjects_ == null || chainedGameObjects_.length == 0) {
			// No more targetable gameObject for a chain spell, the actionSource can wake up all gameObjects
			engine.unsleepGameObjects();
			return false;
		}

		// passive removal
		for (final GameObject gameObjectTmp : chainedGameObjects_) {
			// Passive is removed from every chained unit, resisting or not. A board update is sent
			// only when a removal happened.
			if (Passive.removePassiveIfNeeded(gameObjectTmp, objectRegistry)) {
				// Remove passive is NOT yet animated
				final UpdateGameObjectBoardEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(gameObjectTmp);
				engine.processEventOnAllControllers(updateEvent);
			}
		}

		// create empty set of affected gameObjects for correct description
		final List<GameObject> affectedGameObjectsList = new ArrayList<>();

		// calculate experience points for the action
		int experiecePoints = 0;

		for (final GameObject chainedGameObject_ : chainedGameObjects_) {
			// A unit that resists gets no animation, no effects and no experience, and is left out
			// of the result list.
			if (isResistable() && checkMagicResist(chainedGameObject_, objectRegistry)) {
				continue;
			}

			// Animation
			final AnimationEvent animationEvent1 = gameEventFactory.createBlackPoisonHitGameObjectAnimationEvent(chainedGameObject_.getId());
			// The hit animation plays before the effects are worked out.
			engine.processEventOnAllControllers(animationEvent1);

			// The roll gives 1 to 3 turns, and the same value is used for both poison and
			// paralysis.
			int result = dice.throwDice();
			// The effects go onto the clone, and the clone reaches the board only through the
			// update event below.
			final GameObject chainedGameObjectClone = chainedGameObject_.deepClone();

			// if poison resistance is active, then cut the number of turns of poison
			if (chainedGameObjectClone.hasActiveAttribute(PoisonResistance.TYPE)) {
				// Integer halving rounds up: 1 stays 1, 2 becomes 1, and 3 becomes 2.
				result = (result + 1) / 2;
			}

			// Checked on the original, before the clone gets the new poison. Experience is the
			// smaller of Poisoned.MAX_EXP_TURNS and the turns, times the target's experience per
			// hit.
			if (!chainedGameObject_.hasActiveAttribute(Poisoned.TYPE)) {
				experiecePoints += FastMath.min(Poisoned.MAX_EXP_TURNS, result) * chainedGameObject_.getBattleExperiencePerHit();
			}

			chainedGameObjectClone.addActiveAttribute(new Poisoned(result));
			// Poisoning ends the target's invisibility on the clone.
			Invisibility.removeInvinsibleIfNeeded(chainedGameObjectClone, objectRegistry);

			// paralyzed if possible
			if (chainedGameObjectClone.isParalyzable()) {
				// Paralysis lasts as long as the poison, including any halving.
				chainedGameObjectClone.addActiveAttribute(new Paralyzed(result));
			}

			// update event
			final GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(chainedGameObjectClone);
			engine.processEventOnAllControllers(newEvent);

			// add to the list of affected gameObjects
			affectedGameObjectsList.add(chainedGameObjectClone);
		}

		// For example, two units not yet poisoned that roll 3 and 1, with 5 experience per hit
		// each, give 20 in total, provided Poisoned.MAX_EXP_TURNS is at least 3.
		setExperiencePointsForAction(experiecePoints);

		final GameObject[] affectedGameObjects = affectedGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);
		final String punctuatedNames = GameObjectHelper.toPunctuatedNamesString(affectedGameObjects);

		if (affectedGameObjects.length == 0) {
			resultText = "No units were poisoned and paralyzed (" + getNameString() + ")";
		}
		else if (affectedGameObjects.length == 1) {
			resultText = punctuatedNames + " was poisoned and paralyzed (" + getNameString() + ")";
		}
		else if (affectedGameObjects.length > 1 && affectedGameObjects.length < 5) {
			resultText = punctuatedNames + " were poisoned and paralyzed (" + getNameString() + ")";
		}
		else {
			resultText = StringHelper.capitalizeFirstCharacter(StringHelper.numberToString(affectedGameObjects.length)) + " units were poisoned and paralyzed (" + getNameString() + ")";
		}

		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

		// Sleeping units are woken after a successful cast as well as after an empty chain.
		engine.unsleepGameObjects();

		return true;
	}
}
