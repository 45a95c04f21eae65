/*
 * Heals one chosen object by a fixed amount plus the caster's upgrade level, clears poison,
 * disease and intoxication from it, and announces the result to all controllers and the turn log.
 * filterTargetableGameObjects decides which objects may be chosen; actionActivateSpellSelection
 * then applies the heal to the selection, awarding experience only while the battle is still
 * running.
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

import org.apache.commons.math3.util.FastMath;

public class ImprovedHealSpell extends ActionableAttribute {
	
	private static final long serialVersionUID = -4215439176979309980L;
	
	public static final String TYPE = ImprovedHealSpell.class.getSimpleName();

	/**
	 * Base heal before the caster's upgrade level is added.
	 */
	private static final int HP_HEALED = 3;
	
	public ImprovedHealSpell() {
		super(10,0,0,3,0,10.5,Integer.MAX_VALUE,2,100,false,false,false);
	}
	
	@Override
	protected boolean actionActivateSpellSelection(GameObject actionSource,
					long actionStep,
					GameObject selectedGameObject, Coordinates selectedCoordinates,
					ObjectRegistry objectRegistry,
					BattleController controller) {
		// Without a selection nothing is looked up or changed and false is returned.
		if ( selectedGameObject == null ) return false;
		
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		GameFlowManager gameFlow = objectRegistry.lookupGameFlowManager();

		Invisibility.removeInvinsibleIfNeeded(actionSource,objectRegistry);

		// Capped at missing hit points: upgrade 1 on a target at 8 of 10 gives min(4, 2) = 2, so
		// there is no overheal and no experience for it.
		int hpHealed = FastMath.min(HP_HEALED+actionSource.getUpgradeLevel(),selectedGameObject.getBattleMaxHitPoints()-selectedGameObject.getHitPoints());
		selectedGameObject.heal(hpHealed,true,objectRegistry);
		// Experience is hit points healed times the target's experience per hit, skipped once the
		// battle is over.
		if ( !gameFlow.isBattleOver() ) setExperiencePointsForAction(hpHealed*selectedGameObject.getBattleExperiencePerHit());
		
		// Healing also ends poison, disease and intoxication
		Attribute poisoned = selectedGameObject.getActiveAttribute(Poisoned.TYPE);
		// A remaining-turns value of -1 ends the effect; disease and intoxication below use the
		// same marker.
		if ( poisoned != null ) poisoned.setTurnsLeft(-1);
		
		Attribute disease = selectedGameObject.getActiveAttribute(Disease.TYPE);
		if ( disease != null ) disease.setTurnsLeft(-1);
		
		Attribute intoxicated = selectedGameObject.getActiveAttribute(Intoxicated.TYPE);
		if ( intoxicated != null ) intoxicated.setTurnsLeft(-1);
		
		// Invalidated after the turn changes so the attribute checks below and later see the
		// cleared conditions.
		selectedGameObject.invalidateActiveAttributesCache();

		// Undead and demon targets get their own heal animation.
		if ( selectedGameObject.hasActiveAttribute(Undead.TYPE) || selectedGameObject.hasActiveAttribute(Demon.TYPE) ) {
			AnimationEvent animationEvent = gameEventFactory.createUndeadHealGameObjectAnimationEvent(selectedGameObject.getId());
			engine.processEventOnAllControllers(animationEvent);
		} else {
			AnimationEvent animationEvent = gameEventFactory.createHealGameObjectAnimationEvent(selectedGameObject.getId());
			engine.processEventOnAllControllers(animationEvent);
		}
		
		GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
		engine.processEventOnAllControllers(newEvent);
		
		String resultText = actionSource.getName()+" healed "+selectedGameObject.getName();
		TurnLogHelper.broadcastTurnLogMessage(resultText,objectRegistry);
	
		return true;
	}
	
	@Override
	public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {
		GameObject[] targetableGameObjects = gameObjects;
		// Dead objects are dropped, then the helpers filter by invisibility for the caster's team,
		// by that team id, and by the listed attributes; the description states that undead,
		// construct, elemental and demon are unaffected.
		targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects,true);
		targetableGameObjects = GameObjectHelper.filterByInvisibleForTeam(targetableGameObjects,actionSource.getBattleTeamId(),true);
		targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects,actionSource.getBattleTeamId(),false);
		targetableGameObjects = GameObjectHelper.filterByAttributes(targetableGameObjects,
				new String[] { Undead.TYPE, Demon.TYPE, Construct.TYPE, StoneForm.TYPE, Elemental.TYPE, MagicImmunity.TYPE, Decay.TYPE }, true);
		return targetableGameObjects;
	}
	
	
	@Override
	public String getDescriptionHtml() {
		return getHealsOrSelfPlusOnePerLevelDescription(HP_HEALED)+
				getRemovesPoisonDiseaseAndIntoxicatedDescription()+
        		getCooldownDescription()+
        		getUndeadConstructElementalDemonUnaffectedDescription();
	}
	
	@Override
	public String getInfoString() {
		return getNameString()+" ("+getCostMagicPointsTag()+getCooldownLeftTag()+getRangeTag()+")";
	}
	
	@Override
	public String getNameString() {
		return "Greater Heal";
	}
	
	@Override
	public String getMarkerColor() {
		return "white";
	}
	
}
