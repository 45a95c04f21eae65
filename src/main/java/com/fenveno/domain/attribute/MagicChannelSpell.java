/*
 * Targeted spell that moves magic points between the caster and another unit that has a magic
 * pool. filterTargetableGameObjects narrows the candidates. actionActivateSpellSelection then
 * either gives MP to an ally or drains an enemy, capped by MP_TRANSFER_LIMIT, and sets experience
 * to twice the computed transfer. It ends by broadcasting a ray animation, a board update of both
 * units and a turn log line. A SuppressingChainItem on the caster disables the spell.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ActionableAttribute;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.battleboard.UpdateGameObjectBoardEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.Condition;
import com.fenveno.utils.ObjectRegistry;

public class MagicChannelSpell extends ActionableAttribute {
	private static final long serialVersionUID = -9182171426254142331L;
	
	public final static String TYPE = MagicChannelSpell.class.getSimpleName();
	
	
	
	/**
	 * Used both for the caps in the transfer and in the description text, so the shown limit and
	 * the applied limit stay the same.
	 */
	public final int MP_TRANSFER_LIMIT = 5;

	
	
	public MagicChannelSpell() {
		super(	10,
				0,
				0,
				0,
				0,
				10.5,
				Integer.MAX_VALUE,
				0,
				30,
				false,
				false,
				false
				);
	}
	
	
	
	@Override
	protected boolean actionActivateSpellSelection(GameObject actionSource, long actionStep, GameObject selectedGameObject, 
			Coordinates selectedCoordinates, ObjectRegistry objectRegistry, BattleController controller) {
		// Without a selected unit nothing happens and false is returned.
		if (selectedGameObject == null) return false;
		
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		AnimationEvent animationEvent;
		
		GameEvent newEvent;
		
		//no protection from magic check here
		
		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);
		
		selectedGameObject = selectedGameObject.deepClone();
		
		// If Passive was removed from the target, its board state is pushed at once, before any MP
		// moves.
		if (Passive.removePassiveIfNeeded(selectedGameObject, objectRegistry)) {
			UpdateGameObjectBoardEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
			engine.processEventOnAllControllers(updateEvent);
		}
		
		// Same team means ally. The amount moved is the smallest of the caster's MP, the limit and
		// the target's free room. Example: caster has 8 MP and the target has 3 of 6; min(8, 5) =
		// 5, the room is 3, so 3 move. The caster ends with 5, the target with 6, and experience
		// is 6.
		if (selectedGameObject.getBattleTeamId().equals(actionSource.getBattleTeamId())) {
			//copy some MP from this unit to selected unit (both allies)
			
			int mpTransfer = actionSource.getMagicPoints();
			//max MP_TRANSFER_LIMIT points
			if (mpTransfer > MP_TRANSFER_LIMIT) {
				mpTransfer = MP_TRANSFER_LIMIT;
			}
			//the target unit doesn't have more than its max MP
			if (mpTransfer > selectedGameObject.getBattleMaxMagicPoints() - selectedGameObject.getMagicPoints()) {
				mpTransfer = selectedGameObject.getBattleMaxMagicPoints() - selectedGameObject.getMagicPoints();
			}
			setExperiencePointsForAction(mpTransfer * 2);
			
			actionSource.setMagicPoints(actionSource.getMagicPoints() - mpTransfer);
			selectedGameObject.setMagicPoints(selectedGameObject.getMagicPoints() + mpTransfer);
		} else {
			//steal some MP from selected enemy unit
			
			int mpTransfer = selectedGameObject.getMagicPoints();
			//max MP_TRANSFER_LIMIT points
			if (mpTransfer > MP_TRANSFER_LIMIT) {
				mpTransfer = MP_TRANSFER_LIMIT;
			}
			//this unit doesn't get more than its max MP
			int mp = actionSource.getMagicPoints() + mpTransfer;
			// In the enemy branch up to the limit is taken, but the caster's new total is capped
			// at its maximum. Example: enemy has 8 MP and the caster has 4 of 6; the transfer is
			// 5, 4 + 5 = 9 is capped to 6, and experience is 10, based on the transfer before the
			// cap.
			if (mp > actionSource.getBattleMaxMagicPoints()) {
				mp = actionSource.getBattleMaxMagicPoints();
			}
			setExperiencePointsForAction(mpTransfer * 2);
			
			actionSource.setMagicPoints(mp);
			// The enemy ends with zero MP whatever amount was counted as transferred, so an enemy
			// holding 8 loses all 8.
			selectedGameObject.setMagicPoints(0);
		}
		
		//animate effect + update GameObjects
		animationEvent = gameEventFactory.createMagicChannelRayGameObjectAnimationEvent(actionSource.getId(), selectedGameObject.getId());
		// The ray animation is sent before the update event that carries both changed units.
		engine.processEventOnAllControllers(animationEvent);
		//update GameObjects
		newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(new GameObject[] {actionSource, selectedGameObject});
		engine.processEventOnAllControllers(newEvent);
		
		String resultText = actionSource.getName() + " channeled " + selectedGameObject.getName();
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
		
		return true;
	}

	
	
	@Override
	public String getDescriptionHtml() {
		return "&nbsp;\u2022 Transfer up to " + MP_TRANSFER_LIMIT + " MP from enemy to this unit<br>" +
				"&nbsp;\u2022 Transfer up to " + MP_TRANSFER_LIMIT + " MP from this unit to ally<br>" +
				getCooldownDescription() +
				getCannotBeResistedDescription();
	}

	
	
	@Override
	public String getInfoString() {
		return getNameString() + " (" + getCooldownLeftTag() + getRangeTag() + ")";
	}
	
	
	
	@Override
	public String getNameString() {
		return "Magic Channel";
	}



	@Override
	public GameObject[] filterTargetableGameObjects(final GameObject actionSource, GameObject[] gameObjects) {
		// The GameObjectHelper filters below are called with true to drop matching units.
		// ArrayHelper.filterByCondition keeps matches when passed false and drops them when passed
		// true, as steps [1] and [3] show.
		GameObject[] targetableGameObjects = gameObjects;
 		
		//remove self
		targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);
		
		//remove dead
		targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
		
		//remove units invisible for this unit's team
		targetableGameObjects = GameObjectHelper.filterByInvisibleForTeam(
				targetableGameObjects, 
				actionSource.getBattleTeamId(), 
				true);
		
		//remove magic immune units
		targetableGameObjects = GameObjectHelper.filterByAttributes(targetableGameObjects, new String[] { MagicImmunity.TYPE }, true);
		
		//[1] remove non-magical targets

		//non-magic:
		targetableGameObjects = ArrayHelper.filterByCondition(targetableGameObjects, new Condition<GameObject>() {
			@Override
			public boolean is(GameObject gameObject) {
				return gameObject.getBattleMaxMagicPoints() > 0;
			}
		}, false);
		
		//[2] if you can't give MP - limit the targets to enemy units
		
		if (actionSource.getMagicPoints() <= 0) {
			// A caster with no MP cannot give any, so its own team is dropped. Example: a caster
			// at 0 MP is left with enemies only, and step [3] then keeps only those with MP above
			// 0.
			targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects, actionSource.getBattleTeamId(), true);
		}
		
		//[3] remove enemies that have no MP to steal
		
		targetableGameObjects = ArrayHelper.filterByCondition(targetableGameObjects, new Condition<GameObject>() {
			@Override
			public boolean is(GameObject gameObject) {
				// Allies stay even when empty, since they can receive MP; only enemies with no MP
				// are dropped.
				return (!gameObject.getBattleTeamId().equals(actionSource.getBattleTeamId())) &&
						(gameObject.getMagicPoints() <= 0);
			}
		}, true);		
		
		return targetableGameObjects;
	}

	
	
	@Override
	public String getMarkerColor() {
		return "yellow";
	}

	
	
	@Override
	public boolean isActionActivateEnabled(GameObject gameObject, boolean unblocked) {
		
		// A SuppressingChainItem on the unit blocks activation before the base check runs.
		if (gameObject.hasActiveAttribute(SuppressingChainItem.TYPE)) {
			return false;
		}
		
		return super.isActionActivateEnabled(gameObject, unblocked);
	}
	
}
