/*
 * Actionable spell that ends poison, disease and intoxication on one selected unit. The filter
 * decides which units can be picked: living ones, ones not invisible to the caster's team, members
 * of the caster's battle team, and units without construct, stone, elemental or magic-immunity
 * attributes. When a unit is selected, each matching condition found on it gets a negative turn
 * count, so the unit's usual attribute expiry removes it. The spell then sends a cleanse animation
 * and a board update to every controller and logs the result. Experience is awarded only when at
 * least one condition was actually present.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ActionableAttribute;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;

/**
 * Clears poison, disease and intoxication from one allied unit, the caster included.
 */
public class CleanseSpell extends ActionableAttribute {

	private static final long serialVersionUID = 4775168165663801437L;

	public static final String TYPE = CleanseSpell.class.getSimpleName();

	/**
	 * The conditions the spell ends.
	 */
	private static final String[] CLEANSED_ATTRIBUTES = { Poisoned.TYPE, Disease.TYPE, Intoxicated.TYPE };

	public CleanseSpell() {
		super(10, 0, 0, 1, 0.0, 10.5, Integer.MAX_VALUE, 0, 30, false, false, false);
	}

	@Override
	protected boolean actionActivateSpellSelection(final GameObject actionSource, final long actionStep, final GameObject selectedGameObject, Coordinates selectedCoordinates, final ObjectRegistry objectRegistry,
			final BattleController controller) {
		// A selection with no unit in it reports that the action was not performed, so none of the
		// steps below run.
		if (selectedGameObject == null) {
			return false;
		}

		final BattleEngine engine = objectRegistry.lookupBattleEngine();
		final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		// Invisibility's helper is run on the caster before the effect, so the cast counts as an
		// action that can affect the caster's invisibility.
		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);

		// Setting -1 makes each condition due for removal at once.
		boolean cleansed = false;
		for (String attributeType : CLEANSED_ATTRIBUTES) {
			// Returns null when the unit lacks the condition; only the conditions found on the
			// unit are touched and counted.
			final Attribute attribute = selectedGameObject.getActiveAttribute(attributeType);
			if (attribute != null) {
				attribute.setTurnsLeft(-1);
				cleansed = true;
			}
		}
		// The attribute cache is cleared after the turn counts change, so the board update built
		// below reads the new state.
		selectedGameObject.invalidateActiveAttributesCache();

		// Casting on an ally that has none of the conditions still succeeds and is logged, but
		// earns no experience.
		if (cleansed) {
			setExperiencePointsForAction(5);
		}

		// The animation is sent before the board update, so clients play the cleanse effect and
		// then redraw the unit.
		final AnimationEvent animationEvent = gameEventFactory.createCleanseGameObjectAnimationEvent(selectedGameObject.getId());
		engine.processEventOnAllControllers(animationEvent);
		final GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
		engine.processEventOnAllControllers(newEvent);

		// For example, "Healer cleansed Knight", built from the units' display names.
		final String resultText = actionSource.getName() + " cleansed " + selectedGameObject.getName();
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

		return true;
	}

	@Override
	public String getDescriptionHtml() {
		return getRemovesPoisonDiseaseAndIntoxicatedDescription() + getCooldownDescription()
				+ getConstructElementalUnaffectedDescription();
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (" + getCostMagicPointsTag() + getCooldownLeftTag() + getRangeTag() + ')';
	}

	@Override
	public String getNameString() {
		return "Cleanse";
	}

	@Override
	public GameObject[] filterTargetableGameObjects(final GameObject actionSource, final GameObject[] gameObjects) {
		GameObject[] targetableGameObjects = gameObjects;
		targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
		targetableGameObjects = GameObjectHelper.filterByInvisibleForTeam(targetableGameObjects, actionSource.getBattleTeamId(), true);
		// With false, this filter keeps only units on the caster's battle team, so enemies can
		// never be cleansed.
		targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects, actionSource.getBattleTeamId(), false);
		targetableGameObjects = GameObjectHelper.filterByAttributes(targetableGameObjects, new String[] { Construct.TYPE, StoneForm.TYPE, Elemental.TYPE, MagicImmunity.TYPE },
				true);
		return targetableGameObjects;
	}

	@Override
	public String getMarkerColor() {
		return "white";
	}

}
