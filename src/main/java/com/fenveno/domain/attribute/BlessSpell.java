/*
 * Implements a targeted spell that gives one selected unit a timed Blessed enhancement.
 * filterTargetableGameObjects narrows the board's units to valid targets. When a target is chosen,
 * actionActivateSpellSelection rolls the duration, attaches Blessed, sends an animation and a
 * board update to every controller, records experience and logs the cast. The spell drops out of a
 * unit's attribute set when MassBlessSpell is present.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ActionableAttribute;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;

import java.util.Set;

public class BlessSpell extends ActionableAttribute {

	private static final long serialVersionUID = 8861932818129220245L;
	public static final String TYPE = BlessSpell.class.getSimpleName();

	/**
	 * Rolled on every cast; together with the upgrade level it sets the Blessed duration.
	 */
	private static final Dice dice = Dice.parseDice("3");

	public BlessSpell() {
		super(10, 0, 0, 1, 0D, 10.5d, Integer.MAX_VALUE, 2, 20, false, false, false);
	}

	@Override
	protected boolean actionActivateSpellSelection(GameObject actionSource,
			long actionStep, GameObject selectedGameObject,
			Coordinates selectedCoordinates, ObjectRegistry objectRegistry,
			BattleController controller) {
		// With no unit selected the method returns false and none of the steps below run.
		if (selectedGameObject == null)
			return false;

		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry
				.lookupGameEventFactory();

		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);

		// Blessed duration is the roll plus the caster's upgrade level, so a roll of 2 at upgrade
		// level 1 gives Blessed(3).
		int result = dice.throwDice() + actionSource.getUpgradeLevel();
		selectedGameObject.addActiveAttribute(new Blessed(result));

		AnimationEvent animationEvent = gameEventFactory
				.createBlessGameObjectAnimationEvent(selectedGameObject.getId());
		engine.processEventOnAllControllers(animationEvent);

		// The update event is created after Blessed is attached, so it carries the blessed state.
		GameEvent newEvent = gameEventFactory
				.createUpdateGameObjectBoardEvent(selectedGameObject);
		engine.processEventOnAllControllers(newEvent);

		// Grants 5 experience points for a successful cast.
		setExperiencePointsForAction(5);

		String resultText = actionSource.getName() + " blessed "
				+ selectedGameObject.getName();
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

		return true;
	}

	@Override
	public String getDescriptionHtml() {
		
		return getBlessedPlusOnePerLevelDescription(dice)			
			+ getCooldownDescription()
			+ getFailureRateDescription()
			+ getUndeadDemonElementalUnaffectedDescription();

	}

	@Override
	public boolean isToRemove(GameObject gameObject,
			Set<String> currentAttributeTypes) {

		// If the unit also has MassBlessSpell, this single-target version is removed from its
		// attribute set.
		if (currentAttributeTypes.contains(MassBlessSpell.TYPE))
			return true;
		return super.isToRemove(gameObject, currentAttributeTypes);
	}

	@Override
	public String getInfoString() {
		return getNameString()
				+ " (" + getCostMagicPointsTag()
				+  getCooldownLeftTag() + getRangeTag() + ")";
	}

	@Override
	public String getNameString() {
		return "Bless";
	}

	@Override
	public GameObject[] filterTargetableGameObjects(GameObject actionSource,
			GameObject[] gameObjects) {
		// The filters run in sequence, each applied to the result of the previous one. The
		// attribute filter lists Undead, Demon and Elemental, the kinds the description names as
		// unaffected, plus MagicImmunity.
		GameObject[] targetableGameObjects = gameObjects;
		targetableGameObjects = GameObjectHelper.filterByGameObject(
				targetableGameObjects, actionSource, true);
		targetableGameObjects = GameObjectHelper.filterByDeadStatus(
				targetableGameObjects, true);
		targetableGameObjects = GameObjectHelper
				.filterByInvisibleForTeam(targetableGameObjects,
						actionSource.getBattleTeamId(), true);
		targetableGameObjects = GameObjectHelper.filterByBattleTeamId(
				targetableGameObjects, actionSource.getBattleTeamId(), false);
		targetableGameObjects = GameObjectHelper.filterByAttributes(
				targetableGameObjects, new String[] { Undead.TYPE, Demon.TYPE, Elemental.TYPE, MagicImmunity.TYPE },
				true);
		targetableGameObjects = GameObjectHelper.filterByStaticObject(
				targetableGameObjects, true);

		return targetableGameObjects;
	}
	
	@Override
	public String getMarkerColor() {
		return "white";
	}
}
