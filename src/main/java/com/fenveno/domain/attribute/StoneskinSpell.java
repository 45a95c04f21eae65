/*
 * Casts a protective buff on one selected unit: a dice throw that depends on the caster's upgrade
 * level becomes the argument of a new Stoneskin attribute added to the target. Casting first lets
 * Invisibility drop the caster's invisibility if needed. It then sends an animation event and a
 * board update to every controller, sets the action's experience and broadcasts a turn log line. A
 * chain of GameObjectHelper filters decides which units can be picked. The spell asks to be
 * removed whenever MassStoneskinSpell is among its holder's attribute types.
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
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;

import java.util.Set;

public class StoneskinSpell  extends ActionableAttribute {
	
	private static final long serialVersionUID = -19705214355312247L;

	
	public static final String TYPE = StoneskinSpell.class.getSimpleName();
	
	
	public StoneskinSpell() {
		super(10, 0, 0, 2, 0.0, 10.5, Integer.MAX_VALUE, 2, 20, false, false, false);
	}
	
	@Override
	protected boolean actionActivateSpellSelection(
			GameObject actionSource, long actionStep,
			GameObject selectedGameObject,
			Coordinates selectedCoordinates,
			ObjectRegistry objectRegistry,
			BattleController controller) {
		// Without a target the method returns false before any lookup, roll or event, so nothing
		// changes.
		if (selectedGameObject == null) {
			return false;
		}	
		
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		
		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);
		
		// The dice object depends on the caster's upgrade level; its single throw becomes the
		// Stoneskin value.
		int result = getUpgradedTwoPlusHalfDice(actionSource.getUpgradeLevel()).throwDice();
		selectedGameObject.addActiveAttribute(new Stoneskin(result));
		
		AnimationEvent animationEvent = gameEventFactory.createStoneskinGameObjectAnimationEvent(
				selectedGameObject.getId());
		engine.processEventOnAllControllers(animationEvent);
		
		// Built after the attribute was added, so the board update carries the target with its new
		// Stoneskin.
		GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
		engine.processEventOnAllControllers(newEvent);
		
		setExperiencePointsForAction(5);
		
		String resultText = actionSource.getName()+" stoneskined "+selectedGameObject.getName();
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

		return true;
	}
	
	@Override
	public String getDescriptionHtml() {
		// Uses the level-0 dice, so the description shows the base roll, followed by cooldown,
		// failure rate and level progression text.
		return super.getStoneskinWithTagDescription(
				getUpgradedTwoPlusHalfDice(0), "*")+
				getCooldownDescription()+
				getFailureRateDescription()+
				super.getTwoPlusHalfDurationLevelProgressionDescription("*");
	}
	
	@Override
	public String getInfoString() {
		return getNameString()+" ("+getCostMagicPointsTag()+getCooldownLeftTag()+getRangeTag()+")";
	}
	
	@Override
	public String getNameString() {
		return "Stoneskin";
	}
	
	@Override
	public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {
		GameObject[] targetableGameObjects = gameObjects;
		// Each filter takes the previous result, so the returned array holds only objects that
		// pass every step: the caster itself, dead status, visibility to the caster's team, team
		// id, four attribute types and static status.
		targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);
		targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
		targetableGameObjects = GameObjectHelper.filterByInvisibleForTeam(targetableGameObjects, 
					actionSource.getBattleTeamId(), true);
		targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects, 
				actionSource.getBattleTeamId(), false);
		targetableGameObjects = GameObjectHelper.filterByAttributes(targetableGameObjects, 
				new String[]{
						Construct.TYPE, StoneForm.TYPE, Elemental.TYPE, MagicImmunity.TYPE
						}, 
				true);
		targetableGameObjects = GameObjectHelper.filterByStaticObject(targetableGameObjects, true);
		return targetableGameObjects;
	}
	
	@Override
	public String getMarkerColor() {
		return "yellow";
	}
	
	@Override
	public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {
		// MassStoneskinSpell among the holder's attributes removes this spell regardless of the
		// base removal rules.
		if (currentAttributeTypes.contains(MassStoneskinSpell.TYPE)) {
			return true;
		}
		
		return super.isToRemove(gameObject, currentAttributeTypes);
	}
}
