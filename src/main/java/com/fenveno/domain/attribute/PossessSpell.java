/*
 * Casts a possession spell: a selected unit is taken over onto the caster's team and the caster is
 * removed from the board. actionActivateSpellSelection works on deep clones of both units and
 * rebuilds the target's attributes. It stores the caster clone inside a PossessedV2 attribute on
 * the target. It then sends a possess animation, a board update for the target and a board
 * deletion for the caster, and finally checks whether the battle is over.
 * filterTargetableGameObjects decides which units can be selected at all.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.achievement.PuppetMasterAchievement;
import com.fenveno.domain.attribute.base.ActionableAttribute;
import com.fenveno.domain.attribute.base.Attribute;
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

public class PossessSpell extends ActionableAttribute {
	private static final long serialVersionUID = -7571122494457566918L;
	public static final String TYPE = PossessSpell.class.getSimpleName();

	public PossessSpell() {
		super(10, 0, 0, 2, 0, Double.MAX_VALUE, Integer.MAX_VALUE, 0, 0, true, false, true);
	}
	
	@Override
	protected boolean actionActivateSpellSelection(GameObject actionSource, long actionStep, GameObject selectedGameObject, Coordinates selectedCoordinates, ObjectRegistry objectRegistry, BattleController controller) {
		// Without a selected unit the spell reports failure before anything is changed.
		if (selectedGameObject == null) {
			return false;
		}
		// defaults
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
				
		// end invisibility if available
		
		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);
		
		// From here on, both variables point to deep clones. The later board events send these
		// clones, and the caster clone is the one stored as possessor.
		actionSource = actionSource.deepClone();
		selectedGameObject = selectedGameObject.deepClone();
		// The taken-over unit carries NoPrice and gets the caster's team and color.
		selectedGameObject.addActiveAttribute(new NoPrice());
		selectedGameObject.setTeamId(actionSource.getTeamId());
		selectedGameObject.setColor(actionSource.getColor());
		// Temporary control and status effects are cleared before the unit changes sides.
		selectedGameObject.removeActiveAttribute(Hypnotized.TYPE);
		selectedGameObject.removeActiveAttribute(Enslaved.TYPE);			
		selectedGameObject.removeActiveAttribute(Evolve.TYPE);
		selectedGameObject.removeActiveAttribute(SleepV2.TYPE);
		selectedGameObject.removeActiveAttribute(Panic.TYPE);
		selectedGameObject.removeActiveAttribute(Confused.TYPE);
		selectedGameObject.setCanBeRenamed(!selectedGameObject.hasCustomName());
		// When no passive state was removed, the on-activation set-variable and conversation
		// triggers are removed too; when one was, they are kept.
		boolean passiveRemoved = Passive.removePassiveIfNeeded(selectedGameObject, objectRegistry);
		if (!passiveRemoved) {
			selectedGameObject.removeActiveAttribute(SetVariableOnActivation.TYPE);
			selectedGameObject.removeActiveAttribute(ConversationOnActivation.TYPE);
		}
		
		// On-control triggers fire here, once, on the clone. They must run before the loops below,
		// which strip them.
		SetVariableOnControl setVariableOnControl = (SetVariableOnControl)selectedGameObject.getActiveAttribute(SetVariableOnControl.TYPE);
		if (setVariableOnControl != null) {
			setVariableOnControl.executeSetVariable(selectedGameObject, objectRegistry);
		}
		ConversationOnControl conversationOnControl = (ConversationOnControl)selectedGameObject.getActiveAttribute(ConversationOnControl.TYPE);
		if (conversationOnControl != null) {
			conversationOnControl.playConversation(selectedGameObject, objectRegistry);
		}
		
		// Every set-variable and conversation attribute except the on-activation kinds is removed,
		// including the on-control ones that just fired.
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
		
		// The name before renaming is kept for the turn log message.
		String originalName = selectedGameObject.getName();
		selectedGameObject.setName("Possessed " + selectedGameObject.getOriginalName());
		// Locks the new name, overriding the rename permission set earlier.
		selectedGameObject.setCanBeRenamed(false);
		
		//possessor gets experience from the possessed unit's battle experience
		//one third of the experience
		actionSource.addExperience((int)(selectedGameObject.getHitPoints() * selectedGameObject.getBattleExperiencePerHit() * 0.3333333), false, objectRegistry);
		
		// Only a caster that had DontPaint gets its on-activation set-variable and conversation
		// triggers fired on its clone.
		boolean removedDontPaint = actionSource.removeActiveAttribute(DontPaint.TYPE);
		if (removedDontPaint) {
			SetVariableOnActivation setVariableOnActivation = (SetVariableOnActivation)actionSource.getActiveAttribute(SetVariableOnActivation.TYPE);
			if (setVariableOnActivation != null) {
				setVariableOnActivation.executeSetVariable(actionSource, objectRegistry);
			}
			ConversationOnActivation conversationOnActivation = (ConversationOnActivation)actionSource.getActiveAttribute(ConversationOnActivation.TYPE);
			if (conversationOnActivation != null) {
				conversationOnActivation.playConversation(actionSource, objectRegistry);
			}
		}
		// Created after the experience gain, so the possessor handed to this spawn-on-death
		// attribute already includes it.
		PossessedV2 possessedV2 = new PossessedV2(actionSource);
		selectedGameObject.addActiveAttribute(possessedV2);
		  
		// possessed unit gets a fresh set of action points
		selectedGameObject.setAttackPoints(selectedGameObject.getInitTurnAttackPoints());
		selectedGameObject.setMovePoints(selectedGameObject.getInitTurnMovePoints());
		selectedGameObject.setOriginalTurnCoordinates(selectedGameObject.getCoordinates());
		
		// important: remove all ai assigned attributes
		for (Attribute attribute : selectedGameObject.getActiveAttributes()) {
			// Cleared on every attribute, so none stays marked as AI-assigned after the change of
			// side.
			attribute.setAIAssignedAttribute(false);
		}
		
		if (controller.isGui()) {
			// only the GUI client collects the loot
			Loot.collectLootFromGameObject(selectedGameObject, objectRegistry);
		}
		
		// selectedGameObject is reassigned above and so cannot be captured by the anonymous class;
		// its id is copied into a final local instead.
		final long selectedGameObjectId = selectedGameObject.getId();
		// The auto-activation event for the new unit is deferred through invokeLatest rather than
		// processed inline, and it is handed to the same controller.
		SystemServicesFactory.getInstance().invokeLatest(new Runnable() {
			@Override
			public void run() {
				GameEvent actionEvent = gameEventFactory.createTriggerAutoActivableAttributesProcessActionEvent(30, new long[] { selectedGameObjectId });
				engine.processEvent(controller, actionEvent);
			}
		});		
		
		// Achievements unlock only for a GUI controller. A ControlAchievement on the target is
		// removed after unlocking, and it stays when the controller is not a GUI.
		if (controller.isGui()) {
			SteamManagerFactory.getInstance().unlockAchievementQuietlyAndCheckProductVersion(PuppetMasterAchievement.TYPE);
		}
		ControlAchievement controlAchievement = (ControlAchievement)selectedGameObject.getActiveAttribute(ControlAchievement.TYPE);
		if (controlAchievement != null && controller.isGui()) {		
			SteamManagerFactory.getInstance().unlockAchievementQuietlyAndCheckProductVersion(controlAchievement.getAchievementType());
			selectedGameObject.removeActiveAttribute(ControlAchievement.TYPE);
		}   

		// Event order: possess animation, then the board update of the target clone, then deletion
		// of the caster clone from the board.
		AnimationEvent animationEvent = gameEventFactory.createPossessGameObjectAnimationEvent(selectedGameObject.getId());
		engine.processEventOnAllControllers(animationEvent);
		GameEvent newEvent2 = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
		engine.processEventOnAllControllers(newEvent2);
		GameEvent deleteEvent = gameEventFactory.createDeleteGameObjectBoardEvent(actionSource);
		engine.processEventOnAllControllers(deleteEvent);
		String resultText = actionSource.getName() + " possessed " + originalName;
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
	
		// The caster has left the board and the target has changed sides, so the battle may now be
		// decided.
		GameObjectActionProcessor.triggerCheckBattleOver(objectRegistry);
		return true;
	}
	
	// ***********************************************************************************************
	// ********************************************************** TEXT DESCRIPTION FUNCTIONS
	// ***********************************************************************************************

	@Override
	public String getDescriptionHtml() {
		// Fixed text assembled from shared description parts; the caster's values are not read.
		return getTakesControlDescription()
			+ getPossessorWillAbandonDescription()
			+ getCanUseAfterMoveAndNextToEnemyDescription()
			+ getCannotBeResistedDescription()
			+ getHeroConstructElementalPlantsDemonGhostSummonedUnaffectedDescription()
			+ "<i>Unit will be carried forward into future scenarios.</i><br>" 
			+ "<i>(immobile units are discarded after battle).</i><br>"
			+ "<i>(newly captured unit will have skills converted to experience points after the battle)</i><br>";
	}
	
	@Override
	public String getInfoString() {
		return getNameString() + " (unblockable, " + getCostMagicPointsTag() + getRangeTag() + ")";
	}
	
	@Override
	public String getNameString() {
		return "Possession";
	}

	// ***********************************************************************************************
	// ********************************************************** Target Override
	// ***********************************************************************************************

	@Override
	public GameObject[] filterTargetableGameObjects(final GameObject actionSource, final GameObject[] gameObjects) {
		// Each filter returns a narrowed array, and going by the inline comments, the true flag
		// drops the matches. What remains: units other than the caster that are alive, visible to
		// the caster's team, not originally on that team, not static, not of the Dragons or Ghosts
		// race, and without any of the listed attributes. Listing PossessedV2 and PossessSpell
		// means a unit already possessed, or one able to possess, cannot be chosen.
		GameObject[] targetableGameObjects = gameObjects;
		targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);
		targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
		targetableGameObjects = GameObjectHelper.filterByInvisibleForTeam(targetableGameObjects, actionSource.getBattleTeamId(), true);
		targetableGameObjects = GameObjectHelper.filterByOriginalTeamId(targetableGameObjects, actionSource.getBattleTeamId(), true);
		// possession cannot be used on Heroes and PlotArmor
		targetableGameObjects = GameObjectHelper.filterByAttributes(targetableGameObjects, new String[] { Hero.TYPE, PlotArmor.TYPE }, true);
		// possession cannot be used on Passive units
		targetableGameObjects = GameObjectHelper.filterByAttribute(targetableGameObjects, Passive.TYPE, true);
		// units immune to possession
		targetableGameObjects = GameObjectHelper.filterByAttributes(targetableGameObjects, new String[] { PossessedV2.TYPE, PigPolymorph.TYPE, BearPolymorph.TYPE,
			 DragonPolymorph.TYPE, Hero.TYPE, Construct.TYPE, StoneForm.TYPE, Plant.TYPE, Elemental.TYPE, Summoned.TYPE, Demon.TYPE, PossessSpell.TYPE }, true);
		targetableGameObjects = GameObjectHelper.filterByRace(targetableGameObjects, "Dragons", true);
		targetableGameObjects = GameObjectHelper.filterByRace(targetableGameObjects, "Ghosts", true);
		// no static
		targetableGameObjects = GameObjectHelper.filterByStaticObject(targetableGameObjects, true);
		return targetableGameObjects;
	}
	
	@Override
	public String getMarkerColor() {
		return "yellow";
	}

}
