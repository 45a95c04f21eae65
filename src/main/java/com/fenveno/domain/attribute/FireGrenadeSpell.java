/*
 * Implements a limited-use area fire attack. When a target point is chosen, it logs and animates
 * the shot and the blast, removes passive powers from every object in the area, and rolls a hit
 * for each one. It then applies fire damage adjusted by the target's attributes, sends board
 * updates and ends with a summary log line. computeProbabilityOfHit feeds both the real roll and
 * the displayed success rate, so the preview and the outcome use one formula. The engine is woken
 * from sleep both on the early return for an empty area and at the normal end.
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
import com.fenveno.event.battleboard.UpdateGameObjectsBoardEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.StringHelper;

import java.util.LinkedList;
import java.util.List;

public class FireGrenadeSpell extends AreaActionableAttribute{


	/**
	 * serial
	 */
	private static final long serialVersionUID = 3325371359277362760L;
	
	public static final String TYPE = FireGrenadeSpell.class.getSimpleName();
	/**
	 * Blast radius passed to the base constructor.
	 */
	public static final double BLAST_RANGE = 3.4d;	

	public FireGrenadeSpell() {
		// With no argument, the use count is Integer.MAX_VALUE.
		this(Integer.MAX_VALUE);
	}
	
	@Override
	public String getAttributeString() {
		// Writes the type and the initial uses separated by a comma; the numeric part is what the
		// String constructor parses back.
		return getType() + "," + _usesInit;
	}

	public FireGrenadeSpell(String argUsesInit) {
		// Integer.parseInt throws NumberFormatException if the text is not a whole number.
		this(Integer.parseInt(argUsesInit));
	}
	
	public FireGrenadeSpell(int usesInit) {
		super(10, 0, 535, 0, 0.0d, 13.5d, BLAST_RANGE, usesInit, 0, 0, false, false, false);
	}
	
	@Override
	protected boolean actionActivateAreaSpellSelection(GameObject actionSource, GameObject[] gameObjects,
			Coordinates selectedCoordinates,
			ObjectRegistry objectRegistry,
			BattleController controller) {
		BattleEngine engine = (BattleEngine)objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = (GameEventFactory)objectRegistry.lookupGameEventFactory();
		
			
		String resultText = actionSource.getName() + " fires grenade";
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);			
		
		// Both animations are sent before the target check, so a grenade thrown into an empty area
		// is still shown flying and exploding.
		AnimationEvent animationEvent1 = gameEventFactory.createCannonballMissleAnimationEvent(actionSource.getCoordinates(), selectedCoordinates);
		engine.processEventOnAllControllers(animationEvent1);			
		
		AnimationEvent animationEvent2 = gameEventFactory.createFireballBlastAnimationEvent(selectedCoordinates, getBlastRange());
		engine.processEventOnAllControllers(animationEvent2);			
		
		// With no objects in the area, the action returns false, but only after the turn log and
		// the animations have gone out.
		if (gameObjects == null || gameObjects.length == 0) {
			engine.unsleepGameObjects();
			return false;
		}
		
		//Before firing, remove Passive powers
		for (GameObject gameObjectTmp : gameObjects) {
			// Passive powers are removed before any hit is rolled, and a board update goes out
			// only for objects that actually lost one.
			if (Passive.removePassiveIfNeeded(gameObjectTmp, objectRegistry)) {
				UpdateGameObjectsBoardEvent updateEvent = gameEventFactory.createUpdateGameObjectsBoardEvent(gameObjectTmp);
				engine.processEventOnAllControllers(updateEvent);
			}
		}		
		
		List<GameObject> hitGameObjectsList = new LinkedList<GameObject>(); 
		List<GameObject> missMagicShieldGameObjectsList = new LinkedList<GameObject>();
		// Of the misses, only those on objects with an active MagicShield are processed and kept,
		// so that they get a board update later; other misses are dropped.
		for (int i=0; i<gameObjects.length; i++) {
			
			//Compute probability of hit
			double probabilityOfHit = computeProbabilityOfHit(actionSource, gameObjects[i]);
			
			//is it hit?
			if (Dice.checkSuccess(probabilityOfHit)) {
				hitGameObjectsList.add(gameObjects[i]);
			} else if (gameObjects[i].hasActiveAttribute(MagicShield.TYPE)) {
				MagicShield.processAttackMiss(gameObjects[i], objectRegistry);
				missMagicShieldGameObjectsList.add(gameObjects[i]);
			}
		}		
		GameObject[] hitGameObjects = hitGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);
		
		//Explosive units explode and damage other units BEFORE all others
		GameObjectHelper.sortByAttribute(hitGameObjects, DetonateSpell.TYPE);
		
		int experiencePoints = 0;
		for (int i=0; i<hitGameObjects.length; i++) {	
			GameObject gameObject = hitGameObjects[i];
			
			// Damage is rolled separately for each target from the attacker's upgrade level.
			// Example: a roll of 4 on a Quicksilver target becomes 1; FireVulnerability raises it
			// to 2; FireResistance lowers it back to 1, because it only acts above 1. A roll of 0
			// stays 0 under Quicksilver and resistance, but vulnerability makes it 1.
			int damage = getUpgradedThreePlusOneDice(actionSource.getUpgradeLevel()).throwDice();
			if (damage > 0 && gameObject.hasActiveAttribute(Quicksilver.TYPE)) {
				damage = 1;
			}
			if (gameObject.hasActiveAttribute(FireVulnerability.TYPE)) {
				damage++;
			}
			if (damage > 1 && gameObject.hasActiveAttribute(FireResistance.TYPE)) {
				damage--;
			}
			// Capping at hit points means experience counts only damage actually dealt: 3 damage
			// against 2 HP counts as 2.
			if (damage > gameObject.getHitPoints()) {
				damage = gameObject.getHitPoints();
			}
			
			// A Frozen attribute on a hit target has its turns left set to -1 before damage is
			// applied, and the cache invalidation after it makes that change visible.
			Attribute frozen = gameObject.getActiveAttribute(Frozen.TYPE);
			if (frozen != null) {
				frozen.setTurnsLeft(-1);
			}
			
			gameObject.invalidateActiveAttributesCache();
			gameObject.damage(damage, true, true, null, false, actionSource, objectRegistry);
			// Only a target other than the attacker that has died from this hit and has
			// DetonateSpell triggers its self-detonation.
			if (actionSource.getId() != gameObject.getId() && 
					gameObject.isDead() && gameObject.hasActiveAttribute(DetonateSpell.TYPE)) {
				DetonateSpell.triggerSelfDetonation(gameObject.getId(), objectRegistry);
			}
			
			// Experience accrues only against another team, compared without regard to case.
			// Example: 3 damage × 5 experience per hit adds 15.
			if (!actionSource.getBattleTeamId().equalsIgnoreCase(gameObject.getBattleTeamId())) {
				experiencePoints += (damage * gameObject.getBattleExperiencePerHit());
			}
		}			
		
		String punctuatedNames = GameObjectHelper.toPunctuatedNamesString(hitGameObjects);
		
		// The dead and alive lists are taken from the hit list after all damage is done. The dead
		// list is also filtered on DetonateSpell, and its length becomes the kill count below.
		GameObject[] deadGameObjects = GameObjectHelper.filterByDeadStatus(hitGameObjects, false);
		deadGameObjects = GameObjectHelper.filterByAttribute(deadGameObjects, DetonateSpell.TYPE, true);
		GameObject[] aliveGameObjects = GameObjectHelper.filterByDeadStatus(hitGameObjects, true);
		GameObject[] missMagicShieldGameObjects = missMagicShieldGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);


		// Events go out in a fixed order: fire-hit animation, update of living hit objects, update
		// of shielded misses, death animation, then update of the dead.
		AnimationEvent animationEvent3 = gameEventFactory.createFireHitGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(hitGameObjects));
		engine.processEventOnAllControllers(animationEvent3);
		GameEvent updateEvent1 = gameEventFactory.createUpdateGameObjectsBoardEvent(aliveGameObjects);
		engine.processEventOnAllControllers(updateEvent1);	
		
		GameEvent updateEvent2 = gameEventFactory.createUpdateGameObjectsBoardEvent(missMagicShieldGameObjects);
		engine.processEventOnAllControllers(updateEvent2);		
		
		AnimationEvent animationEvent4 = gameEventFactory.createDeathGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(deadGameObjects));
		engine.processEventOnAllControllers(animationEvent4);	
		GameEvent updateEvent3 = gameEventFactory.createUpdateGameObjectsBoardEvent(deadGameObjects);
		engine.processEventOnAllControllers(updateEvent3);	
		
		setExperiencePointsForAction(experiencePoints);
		setKillsCountForAction(deadGameObjects.length);
		
		// Wording depends on the hit count: 0 gives a "none" line, 1 to 4 list names with "was" or
		// "were", and 5 or more give the count written out by StringHelper instead of names.
		if (hitGameObjects.length == 0) {
			resultText = "No units were burned (" + getNameString() + ")";
    	} else if (hitGameObjects.length == 1) {
			resultText = punctuatedNames + " was burned (" + getNameString() + ")";
		} else if (hitGameObjects.length > 1 && hitGameObjects.length < 5) {
			resultText = punctuatedNames + " were burned (" + getNameString() + ")";
		} else {
			resultText = StringHelper.capitalizeFirstCharacter(StringHelper.numberToString(hitGameObjects.length)) + " units were burned (" + getNameString() + ")";
		}
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);			
		
		engine.unsleepGameObjects();
		return true;

	}
	@Override
	public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {
		GameObject[] targetableGameObjects = gameObjects;
		// Only objects that pass the dead-status filter with true (the same call that builds the
		// alive list above) can be targeted.
		targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
		return targetableGameObjects;			
	}

	

	@Override
	public String getDescriptionHtml() {
		// The damage line is built from level-0 dice, and the level progression is shown
		// separately.
		return 
				getFireAttackDescription() 
				+ getFireDamageWithTagDescription(getUpgradedThreePlusOneDice(0), "*") 				
				+ getAffectsAlliesAndEnemiesDescription() 
				+ getBlastOnCustomGroundDescription()
				+ getFailureRateDescription()
				+ getThreePlusOneDiceDamageLevelProgressionDescription("*")
				+ "<i>This skill has limited ammunition! Make sure every shot counts.</i><br>";
	}
	
	@Override
	public String getInfoString() {
		return getNameString() + " (splash area, " + getUsesLeftTag() + getRangeTag() + ")";
	}

	@Override
	public String getNameString() {
		return "Fire Grenade";
	}
	
    /**
     * Objects of type "explosivebarrel" or "redcrystal" are always hit. Otherwise attack is
     * weighed against defence plus the target's fire defence bonus. Example: attack 5 with
     * HolyGrenade against an Undead target with defence 4 and fire bonus 2 gives 7 versus 6.
     */
    private double computeProbabilityOfHit(GameObject actionSource, GameObject targetableGameObject) {
    	
    	//Explosive barrels are always hit if in range
		if ("explosivebarrel".equals(targetableGameObject.getType())) {
			return 1.0;
		}
    	
    	//Red crystals are always hit if in range
		if ("redcrystal".equals(targetableGameObject.getType())) {
			return 1.0;
		}		
		
		int defenceBonus = targetableGameObject.getBattleDefenceBonusVsFire();
		
		int attackBonus = 0;
		if (actionSource.hasActiveAttribute(HolyGrenade.TYPE)) {
			if (targetableGameObject.hasActiveAttribute(Undead.TYPE) || targetableGameObject.hasActiveAttribute(Demon.TYPE)) {
				attackBonus += 2;
			}
		}		

    	return GameObjectActionProcessor.computeProbabilityOfHit(actionSource.getBattleAttack()+attackBonus, targetableGameObject.getBattleDefence() + defenceBonus, false); 
    }	
	@Override	
	protected double computeDisplayableActionSuccessRate(GameObject actionSource, GameObject targetableGameObject, int orderInChain, boolean measureOnly) {
    	// The displayed rate is the base rate times the hit chance, for example 0.9 × 0.5 = 0.45.
    	double probabilityOfHit = computeProbabilityOfHit(actionSource, targetableGameObject);
    	double successRate = super.computeDisplayableActionSuccessRate(actionSource, targetableGameObject, orderInChain, measureOnly);
    	successRate = successRate * probabilityOfHit;
    	return successRate;
	}
	
	@Override
	public String getMarkerColor() {
		return "orange";
	}
	
	@Override
	public int getStatusIndicatorDisplayOrder(GameObject gameObject) {
		// Once no uses are left, the status indicator display order drops to 0.
		if (getUsesLeft() <= 0) {
			return 0;
		} else {
			return super.getStatusIndicatorDisplayOrder(gameObject);
		}
	}	

}
