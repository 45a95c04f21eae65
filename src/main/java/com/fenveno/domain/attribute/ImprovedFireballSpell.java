/*
 * Casts an area fire spell: it broadcasts a missile and a blast animation, rolls a hit for each
 * object in the blast, applies modified dice damage to the hits, and reports the results to all
 * controllers and the turn log. Control enters through actionActivateAreaSpellSelection, which
 * calls computeProbabilityOfHit for each roll. computeDisplayableActionSuccessRate reuses that
 * same probability, so the shown rate follows the same hit formula as the roll. The attack
 * strength is fixed at construction and serialized with the type by getAttributeString.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.AreaActionableAttribute;
import com.fenveno.domain.attribute.base.Attribute;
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
import com.fenveno.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class ImprovedFireballSpell extends AreaActionableAttribute {

	private static final long serialVersionUID = 1461882273164722945L;
	
	public static final String TYPE = ImprovedFireballSpell.class.getSimpleName();
	
	/**
	 * Blast radius handed to the superclass constructor.
	 */
	public static final double BLAST_RANGE = 4.1;

	private final int _attackStrength;
	
	public ImprovedFireballSpell() {
		// Default attack strength of 5.
		this(5);
	}
	
	@Override
	public String getAttributeString() {
		// Produces "type,strength", e.g. "ImprovedFireballSpell,5", whose strength part the String
		// constructor can parse back.
		return getType()+","+_attackStrength;
	}
	
	public ImprovedFireballSpell(String argAttackStrength) {
		// A non-numeric argument makes Integer.parseInt throw NumberFormatException, so no
		// attribute is built.
		this(Integer.parseInt(argAttackStrength));
	}
	
	public ImprovedFireballSpell(int attackStrength) {
		super(10,0,0,4,0,13.5,BLAST_RANGE,Integer.MAX_VALUE,3,0,false,true,false);
		_attackStrength = attackStrength;
	}
	
	@Override
	protected boolean actionActivateAreaSpellSelection(GameObject actionSource,
			GameObject[] gameObjects, Coordinates selectedCoordinates,
			ObjectRegistry objectRegistry, BattleController controller) {
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		
		Invisibility.removeInvinsibleIfNeeded(actionSource,objectRegistry);
		
		String resultText = actionSource.getName()+" throws fireball";
		TurnLogHelper.broadcastTurnLogMessage(resultText,objectRegistry);
		
		AnimationEvent animationEvent1 = gameEventFactory.createFireballMissleAnimationEvent(actionSource.getCoordinates(),selectedCoordinates);
		engine.processEventOnAllControllers(animationEvent1);
		
		AnimationEvent animationEvent2 = gameEventFactory.createFireballBlastAnimationEvent(selectedCoordinates, getBlastRange());
		engine.processEventOnAllControllers(animationEvent2);
		
		// The animations above are already sent when the blast catches nothing; objects are still
		// woken and false is returned, so no hits, experience or log result follow.
		if ( gameObjects == null || gameObjects.length == 0 ) {
			engine.unsleepGameObjects();
			return false;
		}
		
		for ( GameObject gameObjectTmp : gameObjects ) {
			// Only objects whose Passive state was actually removed get a board update here.
			if ( Passive.removePassiveIfNeeded(gameObjectTmp,objectRegistry) ) {
				UpdateGameObjectBoardEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(gameObjectTmp);
				engine.processEventOnAllControllers(updateEvent);
			}
		}

		List<GameObject> hitGameObjectsList = new ArrayList<GameObject>();
		List<GameObject> missMagicShieldGameObjectsList = new ArrayList<GameObject>();
		for ( int i = 0; i < gameObjects.length; i++ ) {
			double probabilityOfHit = computeProbabilityOfHit(actionSource, gameObjects[i]);
			// Each object rolls independently; a miss has a side effect only when the target has
			// an active MagicShield, which is processed and queued for its own board update.
			if (Dice.checkSuccess(probabilityOfHit) ) {
				hitGameObjectsList.add(gameObjects[i]);	
			} else {
				if ( gameObjects[i].hasActiveAttribute(MagicShield.TYPE,true) ) {
					MagicShield.processAttackMiss(gameObjects[i],objectRegistry);
					missMagicShieldGameObjectsList.add(gameObjects[i]);
				}
			}
		}
		GameObject[] hitGameObjects = hitGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);
		
		// Order the hit units by the "detonate" attribute before applying damage
		GameObjectHelper.sortByAttribute(hitGameObjects,DetonateSpell.TYPE);
		
		int experiencePoints = 0;
		for ( int i = 0; i < hitGameObjects.length; i++ ) {
			GameObject gameObject = hitGameObjects[i];
			
			// Rolled fresh per target, so targets in one blast can take different amounts.
			int damage = getUpgradedOnePlusHalfDice(actionSource.getUpgradeLevel()).throwDice();
			
			// Targets with quicksilver take only 1 damage
			if ( damage > 0 && gameObject.hasActiveAttribute(Quicksilver.TYPE) ) damage = 1;

			// Each vulnerability adds one after the quicksilver cap, so a quicksilver target with
			// fire vulnerability takes 2.
			if ( gameObject.hasActiveAttribute(FireVulnerability.TYPE) ) damage++;
			if ( gameObject.hasActiveAttribute(MarkOfDeath.TYPE) ) damage++;
			if ( gameObject.hasActiveAttribute(MagicVulnerability.TYPE) ) damage++;

			// Each resistance removes one but none can push damage below 1: a roll of 2 with
			// FireVulnerability becomes 3, MagicResistance drops it to 2, FireResistance to 1, and
			// Cold then leaves it at 1.
			if ( damage > 1 && gameObject.hasActiveAttribute(MagicResistance.TYPE) ) damage--;
			if ( damage > 1 && gameObject.hasActiveAttribute(ImprovedMagicResistance.TYPE) ) damage--;
			if ( damage > 1 && gameObject.hasActiveAttribute(MagicImmunity.TYPE) ) damage--;
			if ( damage > 1 && gameObject.hasActiveAttribute(FireResistance.TYPE) ) damage--;
			if ( damage > 1 && gameObject.hasActiveAttribute(Cold.TYPE) ) damage--;
			
			// Clamped to remaining hit points, so the experience below counts only damage actually
			// dealt.
			if ( damage > gameObject.getHitPoints() ) damage = gameObject.getHitPoints();
			
			Attribute frozen = gameObject.getActiveAttribute(Frozen.TYPE);
			if ( frozen != null ) {
				// Fire ends a frozen state by setting its remaining turns to -1; the cache is
				// invalidated next so the damage call and later checks see the change.
				frozen.setTurnsLeft(-1);
			}
			
			gameObject.invalidateActiveAttributesCache();
			gameObject.damage(damage,true,true,null,false,actionSource,objectRegistry);
			// Self-detonation fires only for dead DetonateSpell holders other than the caster
			// itself.
			if ( actionSource.getId() != gameObject.getId() && gameObject.isDead() && gameObject.hasActiveAttribute(DetonateSpell.TYPE) ) {
				DetonateSpell.triggerSelfDetonation(gameObject.getId(),objectRegistry);
			}
			if ( !actionSource.getBattleTeamId().equals(gameObject.getBattleTeamId()) ) {
				// Experience counts only damage to other teams: 3 damage on a target worth 2 per
				// hit adds 6.
				experiencePoints += damage*gameObject.getBattleExperiencePerHit();
			}
		}
		
		String punctuatedNames = GameObjectHelper.toPunctuatedNamesString(hitGameObjects);
		// The hit objects are split by dead status, and the dead list is further filtered on
		// DetonateSpell, feeding the separate death animation and board updates below.
		GameObject[] deadGameObjects = GameObjectHelper.filterByDeadStatus(hitGameObjects,false);
		deadGameObjects = GameObjectHelper.filterByAttribute(deadGameObjects, DetonateSpell.TYPE, true);
		GameObject[] aliveGameObjects = GameObjectHelper.filterByDeadStatus(hitGameObjects,true);
		GameObject[] missMagicShieldGameObjects = missMagicShieldGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);
		
		AnimationEvent animationEvent3 = gameEventFactory.createFireHitGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(hitGameObjects));
		engine.processEventOnAllControllers(animationEvent3);
		
		GameEvent updateEvent1 = gameEventFactory.createUpdateGameObjectBoardEvent(aliveGameObjects);
		engine.processEventOnAllControllers(updateEvent1);
		
		GameEvent updateEvent2 = gameEventFactory.createUpdateGameObjectBoardEvent(missMagicShieldGameObjects);
		engine.processEventOnAllControllers(updateEvent2);

		AnimationEvent animationEvent4 = gameEventFactory.createDeathGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(deadGameObjects));
		engine.processEventOnAllControllers(animationEvent4);
		
		GameEvent updateEvent3 = gameEventFactory.createUpdateGameObjectBoardEvent(deadGameObjects);
		engine.processEventOnAllControllers(updateEvent3);
		
		// Experience and kills are recorded on the attribute only after every event has been sent.
		setExperiencePointsForAction(experiencePoints);
		setKillsCountForAction(deadGameObjects);
		
		// Zero hits, one name with "was", two to four names with "were", or for five or more a
		// capitalized count from numberToString.
		if (hitGameObjects.length == 0 ) {
			resultText = "No units were burned ("+getNameString()+")";
		} else if (hitGameObjects.length == 1 ) {
			resultText = punctuatedNames+" was burned ("+getNameString()+")";
		} else if ( hitGameObjects.length > 1 && hitGameObjects.length < 5 ) {
			resultText = punctuatedNames+" were burned ("+getNameString()+")";
		} else {
			resultText = StringHelper.capitalizeFirstCharacter(StringHelper.numberToString(hitGameObjects.length))+" units were burned ("+getNameString()+")";
		}
		
		TurnLogHelper.broadcastTurnLogMessage(resultText,objectRegistry);
		
		// Objects are woken on both exit paths, empty blast or not.
		engine.unsleepGameObjects();
		
		return true;
	}

	@Override
	public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {
		GameObject[] targetableGameObjects = gameObjects;
		targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects,true);
		// Dead objects are dropped first, then the helper filters on MagicImmunity.
		targetableGameObjects = GameObjectHelper.filterByAttribute(targetableGameObjects,MagicImmunity.TYPE,true);
		return targetableGameObjects;
	}
	
	@Override
	public String getDescriptionHtml() {
		return getFireAttackPlusOnePerLevelDescription(getAttackStrength())+
				getFireDamageWithTagDescription(getUpgradedOnePlusHalfDice(0),"*")+
				getAffectsAlliesAndEnemiesDescription()+
        		getBlastOnCustomGroundDescription()+
        		getCooldownDescription()+
        		getFailureRateDescription()+
				getOnePlusHalfDiceLevelProgressionDescription("*");
	}
	
	@Override
	public String getInfoString() {
		return getNameString()+" (blast, "+getCostMagicPointsTag()+getCooldownLeftTag()+getRangeTag()+")";
	}
	
	@Override
	public String getNameString() {
		return "Firestorm";
	}
	
	public int getAttackStrength() {
		return _attackStrength;
	}
	
	private double computeProbabilityOfHit(GameObject actionSource, GameObject targetableGameObject) {
		// Objects of type "explosivebarrel" or "redcrystal" are always hit, skipping the defence
		// formula.
		if ( "explosivebarrel".equals(targetableGameObject.getType()) ) {
			return 1;
		}
		if ( "redcrystal".equals(targetableGameObject.getType()) ) {
			return 1;
		}

		int defenceBonus = targetableGameObject.getBattleDefenceBonusVsFire();

		// Attack is strength plus upgrade level, e.g. 5 + 2 = 7, set against defence plus the fire
		// defence bonus in the shared processor.
		return GameObjectActionProcessor.computeProbabilityOfHit(getAttackStrength()+actionSource.getUpgradeLevel(),targetableGameObject.getBattleDefence()+defenceBonus,false);
	}
	
	@Override
	protected double computeDisplayableActionSuccessRate(GameObject actionSource, GameObject targetableGameObject, int orderInChain, boolean measureOnly) {
		double probabilityOfHit = computeProbabilityOfHit(actionSource, targetableGameObject);
		double successRate = super.computeDisplayableActionSuccessRate(actionSource,targetableGameObject,orderInChain,measureOnly);
		// Base rate scaled by hit chance: 0.9 times 0.5 gives 0.45.
		successRate = successRate*probabilityOfHit;
		return successRate;
	}
	
	@Override
	public String getMarkerColor() {
		return "orange";
	}
	
}
