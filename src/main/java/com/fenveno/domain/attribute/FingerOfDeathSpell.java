/*
 * Casts a single-target kill spell: it rolls a hit from the spell's attack strength plus the
 * caster's upgrade level against the target's defence, and a hit that is not magic-resisted deals
 * damage equal to the target's current hit points. Each outcome (cast, resist, kill or miss) is
 * reported to all controllers through animation and board-update events and to the turn log. The
 * hit, kill and experience steps run on a deep clone of the selected object. The displayed success
 * rate reuses the same hit probability, and a filter chain limits which units can be selected at
 * all.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ActionableAttribute;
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

public class FingerOfDeathSpell extends ActionableAttribute {

	private static final long serialVersionUID = -6475681710681697028L;

	public static final String TYPE = FingerOfDeathSpell.class.getSimpleName();

	private final int _attackStrength;

	public FingerOfDeathSpell() {
		// The default attack strength is 4, the same value the String constructor would read from
		// an attribute string ending in ",4".
		this(4);
	}

	@Override
	public String getAttributeString() {
		// The strength is appended after a comma, e.g. ",4", which the String constructor parses
		// back through Integer.parseInt; text that is not an integer throws NumberFormatException.
		return getType() + "," + _attackStrength;
	}

	public FingerOfDeathSpell(String argAttackStrength) {
		this(Integer.parseInt(argAttackStrength));
	}

	public FingerOfDeathSpell(int attackStrength) {
		super(10,
				0,
				0,
				3,
				0.0,
				Double.MAX_VALUE,
				Integer.MAX_VALUE,
				3,
				0,
				true,
				true,
				true
		);
		_attackStrength = attackStrength;
	}

	@Override
	protected boolean actionActivateSpellSelection(GameObject actionSource, long actionStep, GameObject selectedGameObject, Coordinates selectedCoordinates, ObjectRegistry objectRegistry, BattleController controller) {
		// With nothing selected the action fails before any event is sent or any attribute is
		// changed.
		if (selectedGameObject == null) {
			return false;
		}

		final BattleEngine engine = objectRegistry.lookupBattleEngine();
		final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		// Invisibility is handled before the hit roll, so it happens on a hit, a resist and a miss
		// alike.
		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);

		// work on a copy of the target
		selectedGameObject = selectedGameObject.deepClone();

		// A board update is sent only when Passive was actually removed, so controllers see the
		// changed target before any animation for the roll.
		if (Passive.removePassiveIfNeeded(selectedGameObject, objectRegistry)) {
			final UpdateGameObjectBoardEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
			engine.processEventOnAllControllers(updateEvent);
		}
		double probabilityOfHit = computeProbabilityOfHit(actionSource, selectedGameObject);
		if (Dice.checkSuccess(probabilityOfHit)) {
			boolean hit = true;
			{ // turn log - before actual effect
				final String resultText = actionSource.getName() + " casts " + getNameString();
				TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
			}

			// Magic resistance is checked only after the cast has been logged, so a resisted cast
			// still shows as cast, but sends no animation, damage or experience.
			if (isResistable() && checkMagicResist(selectedGameObject, objectRegistry)) {
				hit = false;
			}

			if (hit) {
				// Damage equals the target's current hit points, e.g. a 7-HP target takes 7
				// damage, and experience becomes 7 times its per-hit battle experience.
				final int damage = selectedGameObject.getHitPoints();
				final AnimationEvent animationEvent1 = gameEventFactory.createFingerOfDeathGameObjectAnimationEvent(selectedGameObject.getId());
				engine.processEventOnAllControllers(animationEvent1);

				// The death animation is sent before damage is applied, so the clients play it
				// ahead of the board update that shows the result.
				final AnimationEvent animationEvent2 = gameEventFactory.createDeathGameObjectAnimationEvent(selectedGameObject.getId());
				engine.processEventOnAllControllers(animationEvent2);

				selectedGameObject.damage(damage, true, false, null, false, actionSource, objectRegistry);
				final GameEvent updateEvent3 = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
				engine.processEventOnAllControllers(updateEvent3);
				setExperiencePointsForAction(damage * selectedGameObject.getBattleExperiencePerHit());
				setKillsCountForAction(selectedGameObject);

				{ // turn log - after effect
					final String resultText2 = actionSource.getName() + " killed " + selectedGameObject.getName() + " (" + getNameString() + ")";
					TurnLogHelper.broadcastTurnLogMessage(resultText2, objectRegistry);
				}
			}
		} else {
			// On a missed roll a magic shield gets to react, and its changed state is pushed to
			// the board before the defence animation.
			if (selectedGameObject.hasActiveAttribute(MagicShield.TYPE, true)) {
				MagicShield.processAttackMiss(selectedGameObject, objectRegistry);
				final GameEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
				engine.processEventOnAllControllers(updateEvent);
			}
			final AnimationEvent animationEvent = gameEventFactory.createDefenceGameObjectAnimationEvent(selectedGameObject.getId(), true);
			engine.processEventOnAllControllers(animationEvent);

			{ // turn log
				final String resultText = actionSource.getName() + " casts " + getNameString() + " (missed)";
				TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
			}
		}

		// This runs on every path past the null check, and the method returns true even after a
		// miss or a resist, so the cast counts as performed.
		engine.unsleepGameObjects();
		return true;
	}

	// -------------------------------------------------------------------------------

	private double computeProbabilityOfHit(GameObject actionSource, GameObject targetableGameObject) {
		// Attack is strength plus upgrade level, e.g. default 4 with upgrade 2 gives 6, compared
		// with the target's battle defence; no fire or other bonus applies here.
		return GameObjectActionProcessor.computeProbabilityOfHit(getAttackStrength() + actionSource.getUpgradeLevel(), targetableGameObject.getBattleDefence(), false);
	}

	@Override
	protected double computeDisplayableActionSuccessRate(GameObject actionSource, GameObject targetableGameObject, int orderInChain, boolean measureOnly) {
		double probabilityOfHit = computeProbabilityOfHit(actionSource, targetableGameObject);
		// The base rate is scaled by the hit probability, e.g. 0.9 × 0.5 = 0.45, so the shown odds
		// match the roll in the action.
		final double successRate = super.computeDisplayableActionSuccessRate(actionSource, targetableGameObject, orderInChain, measureOnly) * probabilityOfHit;
		return successRate;
	}

	// -------------------------------------------------------------------------------

	@Override
	public String getDescriptionHtml() {
		//@formatter:off
		return getMagicAttackPlusOnePerLevelDescription(getAttackStrength()) +
			   getTargetIsKilledOnHitDescription()+
			   getCooldownDescription() +
			   getFailureRateDescription()+
			   getCanUseAfterMoveAndNextToEnemyDescription()+
			   getUndeadConstructElementalPlantsUnaffectedDescription();
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (unblockable, "
				+ getCostMagicPointsTag()
				+ getCooldownLeftTag()
				+ getRangeTag()
				+ ")";
		//@formatter:on
	}

	@Override
	public String getNameString() {
		return "Finger of Death";
	}

	// -------------------------------------------------------------------------------

	public int getAttackStrength() {
		return _attackStrength;
	}

	@Override
	public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {
		GameObject[] targetableGameObjects = gameObjects;
		// Each step removes objects: the caster, the dead, units invisible to the caster's team,
		// the caster's own team, the six listed immune attribute types and static objects.
		targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);
		targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
		targetableGameObjects = GameObjectHelper.filterByInvisibleForTeam(targetableGameObjects, actionSource.getBattleTeamId(), true);
		targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects, actionSource.getBattleTeamId(), true);
		targetableGameObjects = GameObjectHelper.filterByAttributes(targetableGameObjects, new String[] { Undead.TYPE, Construct.TYPE, StoneForm.TYPE, Elemental.TYPE, Plant.TYPE, MagicImmunity.TYPE }, true);
		targetableGameObjects = GameObjectHelper.filterByStaticObject(targetableGameObjects, true);
		return targetableGameObjects;
	}

	@Override
	public String getMarkerColor() {
		return "red";
	}
}
