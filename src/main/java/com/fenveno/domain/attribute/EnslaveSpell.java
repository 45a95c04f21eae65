/*
 * Implements the enslave action: the chosen unit is deep-copied, moved to the caster's team and
 * color, and stripped of disabling states and scripted triggers. The caster gains experience for
 * it, and animation, board-update and turn-log events are broadcast. filterTargetableGameObjects
 * narrows which units may be picked. actionActivateSpellSelection returns false without any change
 * when no unit is given, and true once the takeover is done. The copy's auto-activated attributes
 * are processed later through a deferred runnable, and the battle-over check runs as the final
 * step.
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

public class EnslaveSpell extends ActionableAttribute {
	private static final long serialVersionUID = -3992132243773896490L;
	public static final String TYPE = EnslaveSpell.class.getSimpleName();

	public EnslaveSpell() {
		super(10, 0, 0, 0, 0.1, Double.MAX_VALUE, 1, 0, 0, true, false, true);
	}

	@Override
	protected boolean actionActivateSpellSelection(final GameObject actionSource, long actionStep, final GameObject selectedGameObject, Coordinates selectedCoordinates, final ObjectRegistry objectRegistry, final BattleController controller) {
		// A null selection ends the action before anything changes, so the caster's invisibility
		// is also left alone.
		if (selectedGameObject == null) {
			return false;
		}
		
	    final BattleEngine engine = objectRegistry.lookupBattleEngine();
	    final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
	    
		// The caster's Invisibility helper runs before the target is touched, so it applies even
		// though the rest works only on the copy.
		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);
		
		// the enslaved unit is a copy that joins the caster's team
		GameObject selectedGameObject2 = selectedGameObject.deepClone();
		
		// Team and color are taken from the caster, so the copy counts for the caster's side and
		// is drawn in its color.
		selectedGameObject2.setTeamId(actionSource.getTeamId());
		selectedGameObject2.setColor(actionSource.getColor());
		
		// Hypnotized and SleepV2 are cleared here; SleepV2 is removed once more after Enslaved is
		// added below.
		selectedGameObject2.removeActiveAttribute(Hypnotized.TYPE);
		
		selectedGameObject2.removeActiveAttribute(SleepV2.TYPE);

		// The name is read now for the turn-log line built near the end.
		String originalName = selectedGameObject2.getName();
		
		// The caster's experience equals the target's current hit points times its battle
		// experience per hit: 4 hit points at 5 per hit gives 20.
		actionSource.addExperience(selectedGameObject2.getHitPoints() * selectedGameObject2.getBattleExperiencePerHit(), false, objectRegistry);

		// The caster's own SetVariableOnActivation and ConversationOnActivation run only when
		// DontPaint was present and removed; if the caster lacked DontPaint, both are skipped.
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

		// The Enslaved marker also appears in this spell's target filter, so the copy cannot be
		// picked by Enslave again.
		selectedGameObject2.addActiveAttribute(new Enslaved());
		selectedGameObject2.removeActiveAttribute(SleepV2.TYPE);
		selectedGameObject2.removeActiveAttribute(Panic.TYPE);
		selectedGameObject2.removeActiveAttribute(Confused.TYPE);
		// Renaming is allowed only when the unit does not already carry a custom name.
		selectedGameObject2.setCanBeRenamed(! selectedGameObject2.hasCustomName());
		// When Passive was removed, the copy keeps its OnActivation triggers; otherwise
		// SetVariableOnActivation and ConversationOnActivation are dropped.
		boolean passiveRemoved = Passive.removePassiveIfNeeded(selectedGameObject2, objectRegistry);
		if (!passiveRemoved) {
			selectedGameObject2.removeActiveAttribute(SetVariableOnActivation.TYPE);
			selectedGameObject2.removeActiveAttribute(ConversationOnActivation.TYPE);
		}
		// The copy's on-control variable and conversation triggers run here, before the loops
		// below remove every set-variable and conversation attribute that is not an OnActivation
		// kind.
		SetVariableOnControl setVariableOnControl = (SetVariableOnControl)selectedGameObject2.getActiveAttribute(SetVariableOnControl.TYPE);
		if (setVariableOnControl != null) {
			setVariableOnControl.executeSetVariable(selectedGameObject2, objectRegistry);
		}
		ConversationOnControl conversationOnControl = (ConversationOnControl)selectedGameObject2.getActiveAttribute(ConversationOnControl.TYPE);
		if (conversationOnControl != null) {
			conversationOnControl.playConversation(selectedGameObject2, objectRegistry);
		}
		for (SetVariableAttribute setVariableAttribute : selectedGameObject2.getSetVariableAttributes()) {
			if (!(setVariableAttribute instanceof SetVariableOnActivation)) {
				selectedGameObject2.removeActiveAttribute(setVariableAttribute.getType());
			}
		}
		for (ConversationAttribute conversationAttribute : selectedGameObject2.getConversationAttributes()) {
			if (!(conversationAttribute instanceof ConversationOnActivation)) {
				selectedGameObject2.removeActiveAttribute(conversationAttribute.getType());
			}
		}
		// Attack and move points are reset to their per-turn starting values, and the turn origin
		// is set to the current spot, so the copy starts with fresh turn points where it stands.
		selectedGameObject2.setAttackPoints(selectedGameObject2.getInitTurnAttackPoints());
		selectedGameObject2.setMovePoints(selectedGameObject2.getInitTurnMovePoints());
		selectedGameObject2.setOriginalTurnCoordinates(selectedGameObject2.getCoordinates());
		
		// Loot is collected from the copy only under a GUI controller.
		if (controller.isGui()) {
			Loot.collectLootFromGameObject(selectedGameObject2, objectRegistry);
		}
		
		// The id is copied into a final local so the anonymous Runnable can use it; invokeLatest
		// defers the auto-activation event instead of processing it inside this call.
		final long selectedGameObjectId = selectedGameObject2.getId();
		SystemServicesFactory.getInstance().invokeLatest(new Runnable() {
			@Override
			public void run() {
			    GameEvent actionEvent = gameEventFactory.createTriggerAutoActivableAttributesProcessActionEvent(30, new long[] {selectedGameObjectId});
				engine.processEvent(controller, actionEvent);
			}
		});
		
		if (controller.isGui()) {
			SteamManagerFactory.getInstance().unlockAchievementQuietlyAndCheckProductVersion(PuppetMasterAchievement.TYPE);
		}

		// A ControlAchievement on the copy is unlocked and removed only under a GUI controller;
		// otherwise it stays on the unit.
		ControlAchievement controlAchievement = (ControlAchievement)selectedGameObject2.getActiveAttribute(ControlAchievement.TYPE);
		if (controlAchievement != null && controller.isGui()) {
			SteamManagerFactory.getInstance().unlockAchievementQuietlyAndCheckProductVersion(controlAchievement.getAchievementType());	
			selectedGameObject2.removeActiveAttribute(ControlAchievement.TYPE);
		}

    	// Action experience is a third of hit points times experience per hit, truncated by the
    	// int cast: 4 × 5 = 20, times 0.3333333 is about 6.67, which becomes 6.
    	setExperiencePointsForAction((int)(selectedGameObject2.getHitPoints() * selectedGameObject2.getExperiencePerHit() * 0.3333333));
    	
		// The animation event is sent to every controller before the board update for the copy.
		AnimationEvent animationEvent = gameEventFactory.createEnslaveGameObjectAnimationEvent(selectedGameObject2.getId());
		engine.processEventOnAllControllers(animationEvent);
		GameEvent boardEvent = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject2);
		engine.processEventOnAllControllers(boardEvent);
		String resultText = actionSource.getName() + " enslaved " + originalName;
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
		
    	// The side change can alter which teams have units left, so the battle-over check runs
    	// after all events are sent.
    	GameObjectActionProcessor.triggerCheckBattleOver(objectRegistry);
    	
    	return true;
	}
	
	@Override
	public String getDescriptionHtml() {
		return new StringBuilder()
		.append(getTakesControlDescription())
		.append(getCooldownDescription())
		.append(getFailureRateDescription())
		.append(getOnlyNearDeathAffectedDescription())
		.append(getCanUseAfterMoveAndNextToEnemyDescription())
		.append(getHeroUndeadConstructElementalDemonUnaffectedDescription())
		.append("<i>Unit will be carried forward into future scenarios.</i><br><i>(immobile units are discarded after battle).</i><br>")
		.append("<i>Enslaved will be removed from units from player's faction after the battle.</i><br>")
		.append("<i>(newly captured unit will have skills converted to experience points after the battle)</i><br>")
		.toString();
	}

	@Override
    public String getInfoString() {
        return getNameString() + " (unblockable, " + getUsesLeftTag() + getCooldownLeftTag() + getRangeTag() + ")";
    }

	@Override
    public String getNameString() {
	    return "Enslave";
    }
	
	/**
	 * Each filter takes the previous result in turn. The caster itself, dead status, invisibility
	 * to the caster's battle team, that battle team, the listed attributes, the Dragons race and
	 * static objects are each passed with true. The hit-point filter alone is passed false.
	 */
	@Override
	public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {

		GameObject[] targetableGameObjects = gameObjects;
		targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);
		targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
		targetableGameObjects = GameObjectHelper.filterByInvisibleForTeam(targetableGameObjects, actionSource.getBattleTeamId(), true);
		targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects, actionSource.getBattleTeamId(), true);
		
		// Any unit carrying one or more of these attribute types is handled by this single call,
		// Enslaved among them.
		targetableGameObjects = GameObjectHelper.filterByAttributes(targetableGameObjects, new String[] {Passive.TYPE, Enslaved.TYPE, PossessedV2.TYPE, Hero.TYPE, PlotArmor.TYPE, Construct.TYPE, Undead.TYPE, Demon.TYPE, Elemental.TYPE, Summoned.TYPE, MindSpellsImmunity.TYPE, StoneForm.TYPE, Intoxicated.TYPE, DivineShield.TYPE}, true);

		targetableGameObjects = GameObjectHelper.filterByRace(targetableGameObjects, "Dragons", true);
		
		targetableGameObjects = GameObjectHelper.filterByOneHitPoint(targetableGameObjects, false);
		
		targetableGameObjects = GameObjectHelper.filterByStaticObject(targetableGameObjects, true);
		
		return targetableGameObjects;
	}
	
	@Override
	public String getMarkerColor() {
	    return "white";
    }
}
