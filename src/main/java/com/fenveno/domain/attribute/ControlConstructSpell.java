/*
 * Spell attribute that takes over a living or dead enemy construct and moves it to the caster's
 * team. The filter chain picks the valid targets, and actionActivateSpellSelection then rewrites
 * the target. It strips disabling statuses and unwanted listeners, fires the on-control hooks,
 * switches the team and colour, and restores the turn points of a living target. It then handles
 * loot and achievements on GUI controllers, sets the experience, broadcasts the animation and the
 * board update, and checks whether the battle is over. A living target also gets its
 * auto-activated attributes triggered later through invokeLatest.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.achievement.PuppetMasterAchievement;
import com.fenveno.domain.attribute.base.ActionableAttribute;
import com.fenveno.domain.attribute.base.ConversationAttribute;
import com.fenveno.domain.attribute.base.SetVariableAttribute;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.engine.battle.helper.GameObjectActionProcessor;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.steam.factory.SteamManagerFactory;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.ObjectRegistry;

public class ControlConstructSpell extends ActionableAttribute {

	private static final long serialVersionUID = -6627542268833765085L;
	public final static String TYPE = ControlConstructSpell.class.getSimpleName();
	
	/**
	 * The string argument is ignored, and construction is the same as the no-argument form.
	 */
	public ControlConstructSpell(String arg) {
		this();
	}
	
	public ControlConstructSpell() {
		super(10, 0, 0, 0, 0.0d, Double.MAX_VALUE, 1, 0, 100, true, false, true);
	}

	@Override
	protected boolean actionActivateSpellSelection(GameObject actionSource,
			long actionStep, GameObject selectedGameObject, Coordinates selectedCoordinates, ObjectRegistry objectRegistry, BattleController controller) {
        // A null selection returns false before any state changes.
        if (selectedGameObject == null) {
	    	return false;
	    }
	    else {
	        //** DECLARE
	        BattleEngine engine = objectRegistry.lookupBattleEngine();
	        GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
	        
	        //** COMMAND GAME OBJECT
			Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);
			
			// Sleep, panic and confusion are cleared so that the unit is not left disabled under
			// its new owner.
			selectedGameObject.removeActiveAttribute(SleepV2.TYPE);
			selectedGameObject.removeActiveAttribute(Panic.TYPE);
			selectedGameObject.removeActiveAttribute(Confused.TYPE);
			// Renaming is allowed only for units without a custom name.
			selectedGameObject.setCanBeRenamed(!selectedGameObject.hasCustomName());
			
			//NOTE: only if the command consturct is not part of passive it should be allowed to normally remove these listeners
			boolean passiveRemoved = Passive.removePassiveIfNeeded(selectedGameObject, objectRegistry);
			if (!passiveRemoved) {
				selectedGameObject.removeActiveAttribute(SetVariableOnActivation.TYPE);
				selectedGameObject.removeActiveAttribute(ConversationOnActivation.TYPE);
			}
		
			// The on-control variable and conversation hooks run before the loops below, which
			// remove the variable and conversation attributes except the on-activation kinds.
			SetVariableOnControl setVariableOnControl = (SetVariableOnControl)selectedGameObject.getActiveAttribute(SetVariableOnControl.TYPE);
			if (setVariableOnControl != null) {
				setVariableOnControl.executeSetVariable(selectedGameObject, objectRegistry);
			}
			
			ConversationOnControl conversationOnControl = (ConversationOnControl)selectedGameObject.getActiveAttribute(ConversationOnControl.TYPE);
			if (conversationOnControl != null) {
				conversationOnControl.playConversation(selectedGameObject, objectRegistry);
			}

			//** REMOVE ALL OTHER VARIABLE AND CONVERSATION ATTRIBUTES
			for (SetVariableAttribute setVariableAttribute : selectedGameObject.getSetVariableAttributes()) {
				if (!(setVariableAttribute instanceof SetVariableOnActivation)) {
					selectedGameObject.removeActiveAttribute(setVariableAttribute.getType());
				}
			}

			for (ConversationAttribute conversationAttribute : selectedGameObject.getConversationAttributes()) {
				if (!(conversationAttribute instanceof ConversationOnActivation)) {
					selectedGameObject.removeActiveAttribute(conversationAttribute.getType());
				}
			}
				
			// Adding NoPrice and taking the caster's team id and colour is what moves the unit to
			// the other side.
			selectedGameObject.addActiveAttribute(new NoPrice());
	        selectedGameObject.setTeamId(actionSource.getBattleTeamId());
	        selectedGameObject.setColor(actionSource.getBattleColor());
	        
	        // Only a living unit gets its turn's attack and move points and its turn origin reset,
	        // so it can act at once. The deferred passive trigger below uses the same flag.
	        boolean restoreMoveAndAttackPoints = !selectedGameObject.isDead();
	        if (restoreMoveAndAttackPoints) {
	        	selectedGameObject.setAttackPoints(selectedGameObject.getInitTurnAttackPoints());
	        	selectedGameObject.setMovePoints(selectedGameObject.getInitTurnMovePoints());
	        	selectedGameObject.setOriginalTurnCoordinates(selectedGameObject.getCoordinates());	        	
	        }

	        // Loot and the PuppetMaster achievement apply only on GUI controllers.
	        if (controller.isGui()) {
	        	//also give temporary loot to command achievements
	        	Loot.collectLootFromGameObject(selectedGameObject, objectRegistry);		
			}
	        
	        if (controller.isGui()) {
	        	SteamManagerFactory.getInstance().unlockAchievementQuietlyAndCheckProductVersion(PuppetMasterAchievement.TYPE);				
			}
	        
	        // A ControlAchievement on the target is unlocked and removed only on a GUI controller.
	        // Otherwise it stays on the unit.
	        ControlAchievement controlAchievement = (ControlAchievement)selectedGameObject.getActiveAttribute(ControlAchievement.TYPE);
	        if (controlAchievement != null) {
	        	if (controller.isGui()) {
	        		String achievementType = controlAchievement.getAchievementType(); 
	        		SteamManagerFactory.getInstance().unlockAchievementQuietlyAndCheckProductVersion(achievementType);
	        		selectedGameObject.removeActiveAttribute(ControlAchievement.TYPE);
	        	}
	        }
	        
			// A third of the target's hit-point worth of experience, truncated by the int cast.
			// For example 12 HP at 5 per hit gives 60 * 0.3333333 = 19.999998, which becomes 19.
			setExperiencePointsForAction((int)(selectedGameObject.getHitPoints() * selectedGameObject.getExperiencePerHit() * 0.3333333));
	        
	        //** INCANTATION
	        AnimationEvent animationEvent = gameEventFactory.createControlConstructGameObjectAnimationEvent(selectedGameObject.getId());
	        engine.processEventOnAllControllers(animationEvent);
	
	        GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
	        engine.processEventOnAllControllers(newEvent);
	
	        String resultText = actionSource.getName() + " took control over " + selectedGameObject.getName();
			TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
	
			// The team change can leave one side without units, so the end-of-battle check runs
			// after the board update.
			GameObjectActionProcessor.triggerCheckBattleOver(objectRegistry);
								
			if (restoreMoveAndAttackPoints) {
				//autoactivate PASSIVES for turn
				final long selectedGameObjectId = selectedGameObject.getId();
				// The trigger event is processed later through invokeLatest, on this controller
				// only, not broadcast to all controllers.
				SystemServicesFactory.getInstance().invokeLatest(new Runnable() {
					@Override
					public void run() {
						// create action event for llistener
						GameEvent actionEvent = gameEventFactory.createTriggerAutoActivableAttributesProcessActionEvent(30, new long[] { selectedGameObjectId });
						engine.processEvent(controller, actionEvent);
					}
				});			
			}

			// The controlled unit's invisibility is checked again against enemies nearby under its
			// new team.
			Invisibility.removeInvinsibleIfNeededAndCheckEnemiesClose(selectedGameObject, objectRegistry);
			
        	return true;
	    }		
	}

	@Override
	public String getDescriptionHtml() {
		return getTakesControlDescription()
				+ getCooldownDescription()
				+ getFailureRateDescription()
				+ getCanUseAfterMoveAndNextToEnemyDescription()
				+ getCannotBeResistedDescription()
				+ getOnlyConstructAffectedDescription()
				+ "<i>Unit will be carried forward into future scenarios.</i><br><i>(immobile units are discarded after battle).</i><br>" +  "<i>(newly captured unit will have skills converted to experience points after the battle)</i><br>"
				;
	}
	
	@Override
	public String getInfoString() {
		// The info line shows uses left, where the elemental variant shows a magic point cost.
		return getNameString() + " (unblockable, " + getUsesLeftTag() + getCooldownLeftTag() + getRangeTag() + ")";
	}
	
	@Override
	public String getNameString() {
		return "Command Construct";
	}

	@Override
	public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {
        GameObject[] targetableGameObjects = gameObjects;
        
        targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);

		targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);

		targetableGameObjects = GameObjectHelper.filterByInvisibleForTeam(targetableGameObjects, actionSource.getBattleTeamId(), true);

		targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects, actionSource.getBattleTeamId(), true);
		
		// The Construct filter is called with false, unlike the true flag on the following
		// attribute list and on the Dragons race filter.
		targetableGameObjects = GameObjectHelper.filterByAttribute(targetableGameObjects, Construct.TYPE, false);
		targetableGameObjects = GameObjectHelper.filterByAttributes(targetableGameObjects, new String[] { Hero.TYPE, 
				PlotArmor.TYPE, 
				MindSpellsImmunity.TYPE, 
				StoneForm.TYPE, 
				Intoxicated.TYPE, 
				DivineShield.TYPE,
				MagicImmunity.TYPE, 
				PossessedV2.TYPE},
				true);
		targetableGameObjects = GameObjectHelper.filterByRace(targetableGameObjects, "Dragons", true);

		return targetableGameObjects;
	}
	
	@Override
	public String getMarkerColor() {
		return "orange";
	}

}
