/*
 * Lifedrain: a single-target spell that deals magic damage to one selected unit and heals the
 * caster by the same amount. The selection hook clears passivity, plays a ray animation, and
 * computes damage from the target's magic modifiers capped at its hit points. It then applies the
 * damage and shows a death animation if needed, records experience and kills, and heals the
 * caster, granting Blood Magic when the heal overflows. filterTargetableGameObjects limits targets
 * to visible, living units outside the caster's team and without the listed attributes.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ActionableAttribute;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.battleboard.UpdateGameObjectBoardEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;

public class LifedrainSpell extends ActionableAttribute {

	private static final long serialVersionUID = -3992132243773896490L;
	
	public static final String TYPE = LifedrainSpell.class.getSimpleName();

	/**
	 * Configured through the superclass constructor; no blast radius argument here, unlike the
	 * area version.
	 */
	public LifedrainSpell() {
		super(10, 0, 0, 1, 0.1, 10.5, Integer.MAX_VALUE, 0, 0, false, true, false);
	}
	
	/**
	 * Returns false when nothing is selected, before invisibility removal or any other side
	 * effect. Otherwise it returns true after waking the sleeping objects.
	 */
	@Override
	protected boolean actionActivateSpellSelection(
			GameObject actionSource, 
			long actionStep, 
			GameObject selectedGameObject, 
			Coordinates selectedCoordinates,
			ObjectRegistry objectRegistry,
			BattleController controller) {
		// Init
		if (selectedGameObject == null) {
			return false;
		}
		// From here on, selectedGameObject refers to the object returned by deepClone. All damage,
		// update events and log text use that reference.
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		// Remove invisibility if needed
		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);
		// Clone selectedGameObject
		selectedGameObject = selectedGameObject.deepClone();
		// Passive unit
		if (Passive.removePassiveIfNeeded(selectedGameObject, objectRegistry)) {
			// Passivity is cleared and the board refreshed before the ray animation and the
			// damage.
			UpdateGameObjectBoardEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
			engine.processEventOnAllControllers(updateEvent);
		}
		// Visible lifedrain effect and sound
		AnimationEvent animationEvent = gameEventFactory.createLifedrainRayGameObjectAnimationEvent(actionSource.getId(), selectedGameObject.getId(), true);
		engine.processEventOnAllControllers(animationEvent);
		// Base damage is 1, and each of Mark of Death and Magic Vulnerability adds 1. Each
		// resistance then removes 1 only while the value exceeds 1, so the minimum before the HP
		// cap is 1. Example: Mark of Death plus Improved Magic Resistance gives 1, 2, then 1.
		int result = 1; // Base lifedrain damage
		if (selectedGameObject.hasActiveAttribute(MarkOfDeath.TYPE)) {
			result++;
		}
		if (selectedGameObject.hasActiveAttribute(MagicVulnerability.TYPE)) {
			result++;
		}
		if (result > 1 && selectedGameObject.hasActiveAttribute(MagicResistance.TYPE)) {
			result--;
		}
		if (result > 1 && selectedGameObject.hasActiveAttribute(ImprovedMagicResistance.TYPE)) {
			result--;
		}
		if (result > 1 && selectedGameObject.hasActiveAttribute(MagicImmunity.TYPE)) {
			result--;
		}
		// Capping at current hit points means a 2 HP target facing 3 damage gives only 2, which is
		// also what the caster heals.
		if (result > selectedGameObject.getHitPoints()) {
			result = selectedGameObject.getHitPoints();
		}
		selectedGameObject.damage(result, true, false, null, false, actionSource, objectRegistry);
		// The death animation is shown only when this hit killed the target, and it comes before
		// the board update.
		if (selectedGameObject.isDead()) {
			AnimationEvent deathAnimationEvent = gameEventFactory.createDeathGameObjectAnimationEvent(selectedGameObject.getId());
			engine.processEventOnAllControllers(deathAnimationEvent);
		}
		// Experience is damage times the target's per-hit experience; no team check is needed
		// because the target filter already excludes allies.
		setExperiencePointsForAction(result * selectedGameObject.getBattleExperiencePerHit());
		setKillsCountForAction(selectedGameObject);
		GameEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
		engine.processEventOnAllControllers(updateEvent);
		// Heal source
		if (actionSource.getHitPoints() + result > actionSource.getBattleMaxHitPoints()) {
			// If the uncapped heal would take the caster past battle max HP, Blood Magic is added
			// before healing.
			actionSource.addActiveAttribute(new BloodMagic());
		}
		// The heal equals the full damage dealt, with no limit; the description reflects this by
		// passing 0 to the transfer fragment.
		int resultHpHealed = actionSource.heal(result, true, objectRegistry);
		if (resultHpHealed > 0) {
			if (!actionSource.hasActiveAttribute(Undead.TYPE) && !actionSource.hasActiveAttribute(Demon.TYPE)) {
				// Healing animation
				AnimationEvent healAnimationEvent = gameEventFactory.createHealGameObjectAnimationEvent(actionSource.getId());
				engine.processEventOnAllControllers(healAnimationEvent);					
			} else {
				// Undead Healing animation
				AnimationEvent undeadHealAnimationEvent = gameEventFactory.createUndeadHealGameObjectAnimationEvent(actionSource.getId());
				engine.processEventOnAllControllers(undeadHealAnimationEvent); 
			}
		}
		GameEvent actionSourceUpdateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
		engine.processEventOnAllControllers(actionSourceUpdateEvent);
		// Turn log message
		String resultText = actionSource.getName() + " lifedrained " + selectedGameObject.getName();
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
		// Finish
		engine.unsleepGameObjects();
		// Sleeping objects are woken before reporting success.
		return true;
	}
	
	@Override
	public String getDescriptionHtml() {
		return getMagicDamageDescription(1) + getTransferHPSelfDescription(0) + getGivesBloodMagicOnOverflowDescription() + getCooldownDescription() + getFailureRateDescription() + getUndeadConstructElementalUnaffectedDescription();
	}
	
	@Override
	public String getInfoString() {
		return getNameString() + " (" + getCostMagicPointsTag() + getCooldownLeftTag() + getRangeTag() + ")";
	}
	
	@Override
	public String getNameString() {
		return "Lifedrain";
	}

	@Override
	public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {
		GameObject[] targetableGameObjects = gameObjects;
		targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);
		targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
		targetableGameObjects = GameObjectHelper.filterByInvisibleForTeam(targetableGameObjects, actionSource.getBattleTeamId(), true);
		// Unlike Vampiric Mist, this filter also removes the caster's own team, so only enemies
		// can be drained.
		targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects, actionSource.getBattleTeamId(), true);
		targetableGameObjects = GameObjectHelper.filterByAttributes(targetableGameObjects, new String[] { Undead.TYPE, Construct.TYPE, StoneForm.TYPE, Elemental.TYPE, MagicImmunity.TYPE }, true);
		return targetableGameObjects;
	}	
	
	@Override
	public String getMarkerColor() {
		return "red";
	}

}
