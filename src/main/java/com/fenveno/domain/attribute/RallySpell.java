/*
 * A self-cast warcry that raises the morale of the caster's morale-affected teammates, each by a
 * separate 1d3+1 roll. actionActivate plays the animation, changes each ally's morale, then,
 * unless the battle is over, spends the caster's attack and move points. After that it consumes a
 * use, resets the cooldown, awards experience per rallied ally and broadcasts board updates for
 * the allies and then the caster.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.SelfActionableAttribute;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.engine.battle.manager.GameFlowManager;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.utils.ObjectRegistry;

import java.util.ArrayList;
import java.util.List;

public class RallySpell extends SelfActionableAttribute {

	private static final long serialVersionUID = -3992132243773896490L;
	public static final String TYPE = RallySpell.class.getSimpleName();
	
	/**
	 * The dice are parsed once and shared; each ally gets its own throwDice roll, from 2 to 4.
	 */
	private static final Dice dice = Dice.parseDice("1d3+1");
	
	public RallySpell() {
		super(0, 0.0,
				1,
				20,false,false,false);
	}
	
	@Override
	public String getNameString() {
		return "Warcry";
	}


	@Override
	public String getInfoString() {
		return getNameString()+" ("+getUsesLeftEndTag()+")";
	}

	@Override
	public String getDescriptionHtml() {
		String description = 
				getMoraleGainAlliesBattleWideDescription(dice)+
				getPanickingAlliesFallBackDescription()+getHighMoraleDecreasesDescription()
				;
				
		return description;
	}

	@Override
	public void actionActivate(GameObject actionSource, long actionStep, ObjectRegistry objectRegistry, BattleController controller) {
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		GameFlowManager gameFlow = objectRegistry.lookupGameFlowManager();

		//fix invisibility
		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);

		//gameobject animation: radiate warcry
		AnimationEvent rallyAnimationEvent = gameEventFactory.createRallyGameObjectAnimationEvent(actionSource.getId());
		engine.processEventOnAllControllers(rallyAnimationEvent);

		//apply spell
		GameObject[] gameObjects = battleBoard.getGameObjects(true,actionSource.getBattleTeamId());
		List<GameObject> ralliedGameObjectsList = new ArrayList<GameObject>();

		for(GameObject gameObject: gameObjects){

			//affects entire friendly team, "battle wide"
			if(gameObject.getId()!=actionSource.getId()
					&& gameObject.isMoraleAffected()
					&& gameObject.getId()!=actionSource.getId()){
				//ignore morale completely if permanently panicking
				Panic panic = (Panic) gameObject.getActiveAttribute(Panic.TYPE);
				// A permanently panicking ally is skipped entirely: its morale is unchanged, it is
				// not added to the list and it earns no experience. Temporary panic is removed
				// before the morale gain.
				if(panic!=null){
					if(panic.isPermanent()){
						continue;
					}else{
						gameObject.removeActiveAttribute(Panic.TYPE);
					}
				}
				
				gameObject.increaseMorale(dice.throwDice(), 
						true, objectRegistry);
				ralliedGameObjectsList.add(gameObject);
			}
		}

		// When the battle has already ended, the caster's points are left as they were.
		if(!gameFlow.isBattleOver()){
			//disable further actions
			actionSource.setAttackPoints(0);
			actionSource.setMovePoints(0);
		}
		
		// Uses are counted down only when a finite number of uses is configured.
		if(getUsesInit()>0
				&&!isUnlimitedUses()){
			_usesLeft--;
		}
		_cooldownLeft = getCooldownInit();


		GameObject[] ralliedGameObjects = ralliedGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);
		// Two points per rallied ally; for example, 3 rallied allies give 6.
		setExperiencePointsForAction(ralliedGameObjects.length*2);

		//gameobject update board
		GameEvent rallyUpdateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(ralliedGameObjects);
		engine.processEventOnAllControllers(rallyUpdateEvent);
		// The caster is not in the rallied list, so its changed points need a separate update.
		GameEvent actionSourceUpdateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
		engine.processEventOnAllControllers(actionSourceUpdateEvent);
		
		engine.unsleepGameObjects();

		return;
	}



	@Override
	public String getMarkerColor() {
		return "orange";
	}
}
