/*
 * A targeted magic attack that deals rolled damage to one unit, scaled by the caster's upgrade
 * level. The roll is adjusted for MarkOfDeath, vulnerability and resistances, then capped at the
 * target's hit points. It acts on a deep clone of the target and pushes the result to all
 * controllers through animation and board events. A killed target is deleted from the board unless
 * it is a Hero or has PlotArmor. A deletion in a GUI battle also unlocks an achievement.
 * Experience equals damage times the target's per-hit experience, and the kill count is recorded
 * as well.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.achievement.AshesToAshesAchievement;
import com.fenveno.domain.attribute.base.ActionableAttribute;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.battleboard.UpdateGameObjectBoardEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.steam.factory.SteamManagerFactory;
import com.fenveno.utils.ObjectRegistry;

public class DisintegrationSpell extends ActionableAttribute {

	private static final long serialVersionUID = -3992132243773896490L;
	
	public static final String TYPE = DisintegrationSpell.class.getSimpleName();

	
	public DisintegrationSpell() {
		super(10, //magic level
				0, //magic points
				0, //xp per level
				5, // spell cooldown
				0.1, // failure rate
				13.5, //range
				Integer.MAX_VALUE, //turns
				4, //area of effect radius
				0, //age
				false, //sticky
				true, //auto-activable
				false); //lightning panel style
	}
	
	@Override
	protected boolean actionActivateSpellSelection(GameObject actionSource, long actionStep, GameObject selectedGameObject, Coordinates selectedCoordinates, ObjectRegistry objectRegistry, BattleController controller) {
    	// With no selected unit the spell does nothing and reports failure.
    	if (selectedGameObject == null) {
    		return false;
    	}
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);
		
		// The spell changes a deep clone of the target. The board events below carry that state to
		// every controller.
		selectedGameObject = selectedGameObject.deepClone();
		// An extra board update is sent only when a passive state was actually removed.
		if (Passive.removePassiveIfNeeded(selectedGameObject, objectRegistry)) {
			UpdateGameObjectBoardEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
			engine.processEventOnAllControllers(updateEvent);
		}
		
		int damage = getUpgradedThreeTimesTwoPlusHalfDice(actionSource.getUpgradeLevel()).throwDice();
		
		// Bonuses are added first. Each resistance then subtracts one, but only while damage is
		// above 1, so resistances never push it below 1. For example, a roll of 2 against
		// MagicResistance plus ImprovedMagicResistance drops to 1 and stays there.
		if (actionSource.hasActiveAttribute(MarkOfDeath.TYPE)) {
			damage++;
		}
		
		if (selectedGameObject.hasActiveAttribute(MagicVulnerability.TYPE)) {
			damage++;
		}
		
		if (damage > 1 && selectedGameObject.hasActiveAttribute(MagicResistance.TYPE)) {
			damage--;
		}

		if (damage > 1 && selectedGameObject.hasActiveAttribute(ImprovedMagicResistance.TYPE)) {
			damage--;
		}
		
		if (damage > 1 && selectedGameObject.hasActiveAttribute(MagicImmunity.TYPE)) {
			damage--;
		}
		
		// The cap keeps reward from overkill from counting. A roll of 9 on a 4 HP target deals 4,
		// so experience is 4 times the per-hit value.
		if (damage > selectedGameObject.getHitPoints()) {
			damage = selectedGameObject.getHitPoints();
		}
		
		selectedGameObject.damage(damage, true, false, null, false, actionSource, objectRegistry);

	    /** processing animation -------------------------------------------------------------------------------------------- */
	    AnimationEvent animationEvent = gameEventFactory.createDesintegrateGameObjectAnimationEvent(selectedGameObject.getId());
	    engine.processEventOnAllControllers(animationEvent);
	    
	    if (selectedGameObject.isDead()) {
			AnimationEvent deathEvent = gameEventFactory.createDeathGameObjectAnimationEvent(selectedGameObject.getId());
			engine.processEventOnAllControllers(deathEvent);
			
			// Heroes and PlotArmor units remain on the board while dead and get an update instead
			// of a deletion.
			if (!selectedGameObject.hasActiveAttribute(Hero.TYPE, true) && !selectedGameObject.hasActiveAttribute(PlotArmor.TYPE, true)) {
	    		GameEvent deleteEvent = gameEventFactory.createDeleteGameObjectBoardEvent(selectedGameObject);
	    		engine.processEventOnAllControllers(deleteEvent);
	    	    // The achievement is unlocked only when the acting controller is a GUI one.
	    	    if (controller.isGui()) {
					SteamManagerFactory.getInstance().unlockAchievementQuietlyAndCheckProductVersion(AshesToAshesAchievement.TYPE);
	    	    }
	    	}
			else {
				GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
				engine.processEventOnAllControllers(newEvent);
			}
		}
		else {
			GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
			engine.processEventOnAllControllers(newEvent);
		}
		
		// This uses the capped damage, so it never exceeds the hit points the target had.
		setExperiencePointsForAction(damage * selectedGameObject.getBattleExperiencePerHit());
		setKillsCountForAction(selectedGameObject);
		
		String resultText = actionSource.getName() + " desintegrated " + selectedGameObject.getName();
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
		
		engine.unsleepGameObjects();
									
		return true;
	}
	
	@Override
	public String getDescriptionHtml() {
		return getMagicDamageWithTagDescription(getUpgradedThreeTimesTwoPlusHalfDice(0), "*") + 
				getTargetIsKilledVanishDescription() + 
				getCooldownDescription() + 
				getFailureRateDescription() + 
				getThreeTimesTwoPlusHalfProgressionDescription("*");
	}
	
	@Override
	public String getInfoString() {
		return getNameString() + " (" + getCostMagicPointsTag() + getCooldownLeftTag() + getRangeTag() + ")";
	}
	
	@Override
	public String getNameString() {
		return "Disintegration";
	}
	
	@Override
	public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {
		GameObject[] targetableGameObjects = gameObjects;
    	targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);
    	targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
    	targetableGameObjects = GameObjectHelper.filterByInvisibleForTeam(targetableGameObjects, actionSource.getBattleTeamId(), true);
    	targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects, actionSource.getBattleTeamId(), true);
    	// Units with MagicImmunity can never be chosen. The resistance steps above therefore never
    	// see that attribute on a chosen target.
    	targetableGameObjects = GameObjectHelper.filterByAttribute(targetableGameObjects, MagicImmunity.TYPE, true);
    	return targetableGameObjects;
	}

	@Override
	public String getMarkerColor() {
		return "red";
	}
}
