/*
 * Single-target spell that restores the selected ally to full hit points, ends poison, disease and
 * intoxication, and broadcasts a heal animation, a board update and a turn log line.
 * filterTargetableGameObjects limits selection to living, visible, same-team, non-static units
 * without the listed immunities, and actionActivateSpellSelection applies the effect to the chosen
 * one. Experience equals the hit points restored times the target's experience per hit, recorded
 * only while the battle continues.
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

/**
 * fully heal selected unit & removes disease/poison
 */
public class HealthPotionSpell extends ActionableAttribute {
	private static final long serialVersionUID = -3992132243773896490L;
	
	/**
	 * With no argument the uses count is Integer.MAX_VALUE.
	 */
	public HealthPotionSpell() {this(Integer.MAX_VALUE);}

	@Override
	public String getAttributeString() {
		// Writes the initial uses count, not the uses left, so the String constructor rebuilds the
		// same spell.
		return getType() + "," + _usesInit;
	}
	
	public HealthPotionSpell(String argUsesInit) {this(Integer.parseInt(argUsesInit));}
	
	public HealthPotionSpell(int usesInit) {
		super(10, 0, 0, 0, 0d, Double.MAX_VALUE, usesInit, 0, 100, true, false, true);
	}
	
	public static final String TYPE = HealthPotionSpell.class.getSimpleName();

	@Override
	protected boolean actionActivateSpellSelection(GameObject actionSource, long actionStep,
			GameObject selectedGameObject, Coordinates selectedCoordinates, ObjectRegistry objectRegistry, BattleController controller) {

		// A selection without a unit reports failure before any engine lookup or invisibility
		// change happens.
		if (selectedGameObject == null) { return false; }
		
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		GameFlowManager gameFlow = objectRegistry.lookupGameFlowManager();

		// The source loses invisibility before any effect is applied.
		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);

		// Heals exactly the missing amount: at 8 of 20 hit points this is 12, and at full health
		// it is 0, which also yields zero experience.
		int hpHealed = (selectedGameObject.getBattleMaxHitPoints() - selectedGameObject.getHitPoints());

		selectedGameObject.heal(hpHealed, true, objectRegistry);
		
		if (!gameFlow.isBattleOver()) {
			// Twelve hit points healed on a target with 3 experience per hit records 36.
			setExperiencePointsForAction(hpHealed * selectedGameObject.getBattleExperiencePerHit());
		}

		Attribute poisoned = selectedGameObject.getActiveAttribute(Poisoned.TYPE);
		// A turns-left value of -1 ends each condition; the cache invalidation below makes that
		// visible to later queries.
		if (poisoned != null) { poisoned.setTurnsLeft(-1);}
		
		Attribute disease = selectedGameObject.getActiveAttribute(Disease.TYPE);
		if (disease != null) { disease.setTurnsLeft(-1);}
		
		Attribute intoxicated = selectedGameObject.getActiveAttribute(Intoxicated.TYPE);
		if (intoxicated != null) { intoxicated.setTurnsLeft(-1);}

		selectedGameObject.invalidateActiveAttributesCache();
		
		// Undead or demon targets get the undead heal animation, all others the normal one.
		if (selectedGameObject.hasActiveAttribute(Undead.TYPE) || selectedGameObject.hasActiveAttribute(Demon.TYPE)) {
			AnimationEvent animationEvent1 = gameEventFactory.createUndeadHealGameObjectAnimationEvent(selectedGameObject.getId());
			engine.processEventOnAllControllers(animationEvent1);
		} else {
			AnimationEvent animationEvent1 = gameEventFactory.createHealGameObjectAnimationEvent(selectedGameObject.getId());
			engine.processEventOnAllControllers(animationEvent1);
		}

		GameEvent newEvent;
		newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
		engine.processEventOnAllControllers(newEvent);

		String resultText;
		// Ids decide the wording, so casting on itself logs "healed itself" instead of repeating
		// the name.
		if (actionSource.getId() == selectedGameObject.getId()) {
			resultText = actionSource.getName() + " healed itself";
		} else {
			resultText = actionSource.getName() + " healed " + selectedGameObject.getName();
		}
		
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
		
		return true;
	}	

	@Override
	public String getDescriptionHtml() {
		return 
				getHealsOrSelfCompletelyDescription() +
				getRemovesPoisonDiseaseAndIntoxicatedDescription() +
				getCooldownDescription() +
				getFailureRateDescription() +
				getCanUseAfterMoveAndNextToEnemyDescription() +
				getUndeadConstructElementalDemonUnaffectedDescription();
	}
	
	@Override
	public String getInfoString() {
		return getNameString() + " (unblockable, " + getUsesLeftTag() + getCooldownLeftTag() + getRangeTag() + ")";
	}

	@Override
	public String getNameString() {
		return "Health Potion";
	}
	
	@Override
	public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {
		// The filters run in sequence on the narrowing array, so each step only sees units that
		// passed the earlier ones.
		GameObject[] targetableGameObjects = gameObjects;
		
		// targetable must not be dead
		targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
		
		// targetable must not be invisible for source team
		targetableGameObjects = GameObjectHelper.filterByInvisibleForTeam(targetableGameObjects, actionSource.getBattleTeamId(), true);
		
		// targetable must be from same team
		targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects, actionSource.getBattleTeamId(), false);
		
		// spell immunity filter
		targetableGameObjects = GameObjectHelper.filterByAttributes(
				targetableGameObjects,
				new String[] {
						Undead.TYPE,
						Demon.TYPE,
						Construct.TYPE,
						StoneForm.TYPE,
						Elemental.TYPE
				},
				true);
		
		// targetable must not be static object
		targetableGameObjects = GameObjectHelper.filterByStaticObject(targetableGameObjects, true);
		
		return targetableGameObjects;
	}
	
	@Override
	public String getMarkerColor() {
		return "white";
	}
	
}
