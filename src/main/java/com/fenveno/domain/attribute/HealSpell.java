/*
 * Implements a targeted spell that restores up to HP_HEALED hit points and ends poison, disease
 * and intoxication on the chosen unit. filterTargetableGameObjects narrows the units that can be
 * picked. actionActivateSpellSelection then applies the effect and broadcasts it, using the battle
 * engine, event factory and game flow manager looked up from the ObjectRegistry. isToRemove drops
 * this spell when ImprovedHealSpell is present.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ActionableAttribute;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.engine.battle.manager.GameFlowManager;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;

import java.util.Set;

import org.apache.commons.math3.util.FastMath;

public class HealSpell extends ActionableAttribute {

	private static final long serialVersionUID = -3992132243773896490L;

	public static final String TYPE = HealSpell.class.getSimpleName();

	private static final int HP_HEALED = 2;

	public HealSpell() {
		// HP_HEALED is passed to the base class as well as being used in the heal, so both places
		// follow the one constant.
		super(10, 0, 0, 2, 0, 10.5, Integer.MAX_VALUE, HP_HEALED, 100, false, false, false);
	}

	@Override
	public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {
		// Heal is removed if the unit already has improved heal
		if (currentAttributeTypes.contains(ImprovedHealSpell.TYPE)) {
			// The check runs before the base rule, so having ImprovedHealSpell always removes this
			// spell.
			return true;
		}

		return super.isToRemove(gameObject, currentAttributeTypes);
	}

	@Override
	protected boolean actionActivateSpellSelection(final GameObject actionSource, final long actionStep, final GameObject selectedGameObject, Coordinates selectedCoordinates, final ObjectRegistry objectRegistry,
			final BattleController controller) {
		if (selectedGameObject == null) {
			// Without a selected unit the spell does nothing and reports false.
			return false;
		}

		final BattleEngine engine = objectRegistry.lookupBattleEngine();
		final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		final GameFlowManager gameFlow = objectRegistry.lookupGameFlowManager();

		// The caster's invisibility is handled before any effect is applied.
		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);

		// The heal is capped by missing hit points; for example, with a maximum of 10, a unit at 9
		// gets 1 and a unit at full health gets 0.
		final int hpHealed = FastMath.min(HP_HEALED, selectedGameObject.getBattleMaxHitPoints() - selectedGameObject.getHitPoints());
		selectedGameObject.heal(hpHealed, true, objectRegistry);

		if (!gameFlow.isBattleOver()) {
			// Experience is the amount actually healed times the target's experience per hit, so
			// healing 2 points at 3 per hit gives 6; once the battle is over, no experience is
			// set.
			setExperiencePointsForAction(hpHealed * selectedGameObject.getBattleExperiencePerHit());
		}

		final Attribute poisoned = selectedGameObject.getActiveAttribute(Poisoned.TYPE);
		if (poisoned != null) {
			// Setting turns left to -1 ends each ailment; a missing ailment is skipped.
			poisoned.setTurnsLeft(-1);
		}
		final Attribute disease = selectedGameObject.getActiveAttribute(Disease.TYPE);
		if (disease != null) {
			disease.setTurnsLeft(-1);
		}
		final Attribute intoxicated = selectedGameObject.getActiveAttribute(Intoxicated.TYPE);
		if (intoxicated != null) {
			intoxicated.setTurnsLeft(-1);
		}
		// The cache is invalidated once, after all three turn counters have changed, so a single
		// call covers every change.
		selectedGameObject.invalidateActiveAttributesCache();

		final AnimationEvent animationEvent;
		// Undead and demon targets get a separate animation event; every other unit gets the
		// normal heal animation.
		if (selectedGameObject.hasActiveAttribute(Undead.TYPE) || selectedGameObject.hasActiveAttribute(Demon.TYPE)) {
			animationEvent = gameEventFactory.createUndeadHealGameObjectAnimationEvent(selectedGameObject.getId());
		} else {
			animationEvent = gameEventFactory.createHealGameObjectAnimationEvent(selectedGameObject.getId());
		}
		// The animation is broadcast before the board update, and both go to every controller so
		// all views show the heal.
		engine.processEventOnAllControllers(animationEvent);
		final GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
		engine.processEventOnAllControllers(newEvent);

		final String resultText = actionSource.getName() + " healed " + selectedGameObject.getName();
		// The log line names the caster and the target only, not the amount healed.
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

		// True is returned even when the capped heal was 0.
		return true;
	}

	@Override
	public String getDescriptionHtml() {
		return getHealsOrSelfDescription(HP_HEALED) + getRemovesPoisonDiseaseAndIntoxicatedDescription() + getCooldownDescription()
				+ getUndeadConstructElementalDemonUnaffectedDescription();
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (" + getCostMagicPointsTag() + getCooldownLeftTag() + getRangeTag() + ')';
	}

	@Override
	public String getNameString() {
		return "Heal";
	}

	@Override
	public GameObject[] filterTargetableGameObjects(final GameObject actionSource, final GameObject[] gameObjects) {
		GameObject[] targetableGameObjects = gameObjects;

		// Each filter works on the array returned by the step before, so the result is the
		// intersection of the dead-status, visibility and team checks.
		targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
		targetableGameObjects = GameObjectHelper.filterByInvisibleForTeam(targetableGameObjects, actionSource.getBattleTeamId(), true);
		targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects, actionSource.getBattleTeamId(), false);
		// Seven attribute types are filtered here, a wider set than the undead, construct,
		// elemental and demon types named in getDescriptionHtml.
		targetableGameObjects = GameObjectHelper.filterByAttributes(targetableGameObjects, new String[] { Undead.TYPE, Demon.TYPE, Construct.TYPE, StoneForm.TYPE, Elemental.TYPE, MagicImmunity.TYPE, Decay.TYPE },
				true);

		return targetableGameObjects;
	}

	@Override
	public String getMarkerColor() {
		return "white";
	}

}
