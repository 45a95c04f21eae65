/*
 * Spell that time-shifts one friendly unit, which must be living, visible to the caster's team,
 * not static, not magic-immune, not already shifted, and not the caster. Resolution adds a
 * TimeShift attribute and re-applies the attack and move points the unit already spent. It clears
 * ranged targets, resets the turn's starting coordinates, and broadcasts animation, board-update
 * and log events. Triggering the unit's auto-activable attributes is deferred through
 * invokeLatest, and a GUI controller also unlocks an achievement.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.achievement.TimeTravellerAchievement;
import com.fenveno.domain.attribute.base.ActionableAttribute;
import com.fenveno.domain.attribute.base.RangedAttackAttribute;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.steam.factory.SteamManagerFactory;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.StringHelper;

public class TimeShiftSpell extends ActionableAttribute {

	private static final long serialVersionUID = -4178233229324082458L;
	public static final String TYPE = TimeShiftSpell.class.getSimpleName();

	private final int _turnsMultiplier;

	public TimeShiftSpell() {
		this(2);
	}
	
	@Override
	public String getAttributeString() {
		// Produces "type,multiplier", whose second part is what the String constructor parses.
		return getType() + "," + _turnsMultiplier;
	}

	public TimeShiftSpell(String argTurnsMultiplier) {
		// Integer.parseInt throws NumberFormatException on non-numeric text.
		this(Integer.parseInt(argTurnsMultiplier));
	}

	public TimeShiftSpell(int turnsMultiplier) {
		super(10, 0, 0, 3, 0d, 10.5, Integer.MAX_VALUE, 3, 30, false, false, false);
		_turnsMultiplier = turnsMultiplier;
	}

	@Override
	protected boolean actionActivateSpellSelection(GameObject actionSource, long actionStep, GameObject selectedGameObject, Coordinates selectedCoordinates, 
			ObjectRegistry objectRegistry, BattleController controller) {

		// With no selected unit nothing happens and false is returned, not even the invisibility
		// removal.
		if (selectedGameObject == null) {
			return false;
		}

		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);

		// Spent points are measured before TimeShift is added and re-applied afterwards, so the
		// unit keeps the same amount spent if the initial turn values read later differ. For
		// example, with init 2 and current 1 the spent amount is 1; if init then reads 6, the
		// points become 5. A current value above init counts as 0 spent.
		int usedAttackPoints = selectedGameObject.getInitTurnAttackPoints() - selectedGameObject.getAttackPoints();
		if (usedAttackPoints < 0) {
			usedAttackPoints = 0;
		}
		int usedMovePoints = selectedGameObject.getInitTurnMovePoints() - selectedGameObject.getMovePoints();
		if (usedMovePoints < 0) {
			usedMovePoints = 0;
		}

		int turnsMultiplier = getTurnsMultiplier();
		selectedGameObject.addActiveAttribute(new TimeShift(turnsMultiplier));

		AnimationEvent animationEvent = gameEventFactory.createTimeShiftGameObjectAnimationEvent(selectedGameObject.getId());	
		engine.processEventOnAllControllers(animationEvent);

		setExperiencePointsForAction(6);

		selectedGameObject.setAttackPoints(selectedGameObject.getInitTurnAttackPoints() - usedAttackPoints);
		selectedGameObject.setMovePoints(selectedGameObject.getInitTurnMovePoints() - usedMovePoints);

		// Clearing the targets already attacked lets the unit attack again this turn.
		RangedAttackAttribute rangedAttackAttribute = selectedGameObject.getRangedAttackAttribute();
		if (rangedAttackAttribute != null) {
			rangedAttackAttribute.resetTargetedGameObjects();
		}

		// The current position becomes the turn's starting point, so later movement is measured
		// from here.
		selectedGameObject.setOriginalTurnCoordinates(selectedGameObject.getCoordinates());

		GameEvent newEvent2 = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
		engine.processEventOnAllControllers(newEvent2);

		String resultText = actionSource.getName() + " time shifted " + selectedGameObject.getName();
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

		// trigger auto-activable attributes of the shifted unit later
		final long selectedGameObjectId = selectedGameObject.getId();
		// The trigger runs later on its own, after this method has returned and all the events
		// above have been sent, and it reuses the captured engine, factory and controller.
		SystemServicesFactory.getInstance().invokeLatest(new Runnable() {
			@Override
			public void run() {

				GameEvent actionEvent = gameEventFactory.createTriggerAutoActivableAttributesProcessActionEvent(30, new long[]{selectedGameObjectId});
				engine.processEvent(controller, actionEvent);
			}
		});

		// Only GUI controllers unlock the achievement.
		if (controller.isGui()) {
			SteamManagerFactory.getInstance().unlockAchievementQuietlyAndCheckProductVersion(TimeTravellerAchievement.TYPE);
		}


		return true;
	}

	@Override
	public String getDescriptionHtml() {

		return "&nbsp;\u2022 Target restores up to " + StringHelper.numberToString(_turnsMultiplier)  + " actions this turn<br>" //$NON-NLS-1$ //$NON-NLS-2$				
				+ getCooldownDescription()
				+ "&nbsp;\u2022 " + "<i>A given unit can be time shifted only once per turn</i>" //$NON-NLS-1$ //$NON-NLS-2$
				+ "<br>" //$NON-NLS-1$
				+ "<i>Unit can move and/or attack multiple times but using a spell,</i><br><i>ranged attack or any ability will end its turn.</i><br>"; //$NON-NLS-1$
	}

	public int getTurnsMultiplier() {
		return _turnsMultiplier;
	}

	@Override
	public String getInfoString() {	
		return getNameString() + " (" + getCostMagicPointsTag() + getCooldownLeftTag() + getRangeTag() + ")"; //$NON-NLS-1$ //$NON-NLS-2$				
	}

	@Override
	public String getNameString() {
		return "Time Shift";
	}

	@Override
	public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {

		// Each filter narrows the previous result. The true flag removes the caster, dead units,
		// units invisible to the caster's team, magic-immune units, units already shifted and
		// static objects, while the false flag on team id keeps only the caster's team.
		GameObject[] targetableGameObjects = gameObjects;

		targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);		
		targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
		targetableGameObjects = GameObjectHelper.filterByInvisibleForTeam(targetableGameObjects, actionSource.getBattleTeamId(), true);

		// filter magic immunity
		targetableGameObjects = GameObjectHelper.filterByAttributes(targetableGameObjects, new String[]{MagicImmunity.TYPE}, true);

		// filter time shift gameobjects 
		targetableGameObjects = GameObjectHelper.filterByAttribute(targetableGameObjects, TimeShift.TYPE, true);

		// enemies team cannot be targeted
		targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects, actionSource.getBattleTeamId(), false);

		// filter static targets
		targetableGameObjects = GameObjectHelper.filterByStaticObject(targetableGameObjects, true);

		return targetableGameObjects;
	}

	@Override
	public String getMarkerColor() {

		return "white";
	}
}
