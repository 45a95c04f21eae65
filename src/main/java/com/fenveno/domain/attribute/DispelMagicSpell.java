/*
 * A spell that strips listed temporary magic effects and all magic points from one unit, ally or
 * enemy, and never fails. Its work is a static routine that other actionable attributes can call,
 * optionally adding DisturbedMagic to spellcaster targets. The routine edits a deep clone, then
 * broadcasts animation and board updates. An allied unit freed from Hypnotized, Paralyzed or
 * StoneForm gets its turn points back, and its auto-activable attributes are re-triggered later. A
 * polymorphed unit is queued for unpolymorph through the turn team's controller. The attribute
 * drops itself once ImprovedDispelMagicSpell is present.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ActionableAttribute;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.PolymorphAttribute;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.engine.battle.manager.GameFlowManager;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.battleboard.UpdateGameObjectBoardEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.ObjectRegistry;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class DispelMagicSpell extends ActionableAttribute {

	private static final long serialVersionUID = -4178233229324082458L;
	
	public static final String TYPE = DispelMagicSpell.class.getSimpleName();
	
	/**
	 * attribute types removed by dispel magic.
	 */
	public static final List<String> REMOVABLE_ATTRIBUTES = new ArrayList<String>();
	static {		
		REMOVABLE_ATTRIBUTES.add(Blessed.TYPE);
		
		REMOVABLE_ATTRIBUTES.add(Cursed.TYPE);
		REMOVABLE_ATTRIBUTES.add(Weakened.TYPE);
		REMOVABLE_ATTRIBUTES.add(Hypnotized.TYPE);
		REMOVABLE_ATTRIBUTES.add(Paralyzed.TYPE);
		REMOVABLE_ATTRIBUTES.add(StoneForm.TYPE);
		REMOVABLE_ATTRIBUTES.add(Slowed.TYPE);
		REMOVABLE_ATTRIBUTES.add(Stoneskin.TYPE);
		REMOVABLE_ATTRIBUTES.add(UnholyStrength.TYPE);
		REMOVABLE_ATTRIBUTES.add(Confused.TYPE);
		
		REMOVABLE_ATTRIBUTES.add(PigPolymorph.TYPE);
		REMOVABLE_ATTRIBUTES.add(BearPolymorph.TYPE);
		REMOVABLE_ATTRIBUTES.add(DragonPolymorph.TYPE);
		REMOVABLE_ATTRIBUTES.add(InvulnerabilityArmor.TYPE);
		REMOVABLE_ATTRIBUTES.add(DivineShield.TYPE);
		REMOVABLE_ATTRIBUTES.add(MarkOfDeath.TYPE);

		REMOVABLE_ATTRIBUTES.add(SongOfSiren.TYPE);
		REMOVABLE_ATTRIBUTES.add(SongOfFear.TYPE);
		REMOVABLE_ATTRIBUTES.add(Decay.TYPE);
	}
	
	
	public DispelMagicSpell() {
		super(10, //magic level
				0, //magic points
				0, //xp per level
				2, // spell cooldown
				0., // failure rate, never failed
				13.5, //range
				Integer.MAX_VALUE, //turns
				0, //area of effect radius
				30, //age
				false, //sticky
				false, //auto-activable
				false); //lightning panel style
	}

	@Override
	protected boolean actionActivateSpellSelection(GameObject actionSource, long actionStep, GameObject selectedGameObject, Coordinates selectedCoordinates, ObjectRegistry objectRegistry, BattleController controller) {
		// Passing null dice means plain Dispel Magic never adds DisturbedMagic.
		return actionActivateDispelSpellSelection(this, actionSource, actionStep, selectedGameObject, selectedCoordinates, objectRegistry, controller, null);
	}
	
	/**
	 * @param actionableAttribute the attribute that receives the experience points of the action
	 * @param disturbedMagicDice strength of the disturbed magic put on spellcaster targets, or null for none
	 */
	public static boolean actionActivateDispelSpellSelection(final ActionableAttribute actionableAttribute, GameObject actionSource, long actionStep, GameObject selectedGameObject, Coordinates selectedCoordinates, ObjectRegistry objectRegistry, BattleController controller, final Dice disturbedMagicDice) {
		final BattleEngine engine = objectRegistry.lookupBattleEngine();
		final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		final GameFlowManager gameFlow = objectRegistry.lookupGameFlowManager();
		// A null selection returns false before any state changes.
		if (selectedGameObject == null) {
			return false;
		}
		
		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);
		
		// All changes below apply to this clone. The board events carry them to the controllers.
		selectedGameObject = selectedGameObject.deepClone();
		if (Passive.removePassiveIfNeeded(selectedGameObject, objectRegistry)) {
			UpdateGameObjectBoardEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
			engine.processEventOnAllControllers(updateEvent);
		}
		
		boolean restoreMoveAndAttackPoints = false;
		int removedBuffsCount = 0;
		// Removal sets turns left to -1 and counts the attribute for experience. Permanent and
		// polymorph attributes are skipped entirely.
		for (Attribute attribute : selectedGameObject.getActiveAttributes()) {
			if (!attribute.isPermanent() && !(attribute instanceof PolymorphAttribute)) {
				if (REMOVABLE_ATTRIBUTES.contains(attribute.getType())) {
					attribute.setTurnsLeft(-1);
					removedBuffsCount++;
				}
				// The cache is invalidated for every non-permanent, non-polymorph attribute,
				// including those not in the list.
				selectedGameObject.invalidateActiveAttributesCache();
				
				// Once set, the flag stays true. It requires the target's team id to match the
				// caster's battle team id and at least one disabling attribute among those
				// inspected. For example, an allied paralyzed unit qualifies, but a paralyzed
				// enemy does not.
				if (!restoreMoveAndAttackPoints) {
					restoreMoveAndAttackPoints = selectedGameObject.getTeamId().equals(actionSource.getBattleTeamId()) && 
							(attribute.getType().equals(Hypnotized.TYPE) || attribute.getType().equals(Paralyzed.TYPE) || attribute.getType().equals(StoneForm.TYPE));
				}
			}
		}
		if (restoreMoveAndAttackPoints) {
			// Points are reset to the unit's start-of-turn values, so a freed ally can still act
			// this turn.
			selectedGameObject.setAttackPoints(selectedGameObject.getInitTurnAttackPoints());
			selectedGameObject.setMovePoints(selectedGameObject.getInitTurnMovePoints());
			selectedGameObject.setOriginalTurnCoordinates(selectedGameObject.getCoordinates()); //allow returning in-place
		}
		
		// Three points per removed effect plus the target's magic points before they are zeroed.
		// Two effects and 7 MP give 13.
		actionableAttribute.setExperiencePointsForAction(removedBuffsCount * 3 + selectedGameObject.getMagicPoints());
		//must be last because getting magic points for exp
		selectedGameObject.setMagicPoints(0);

		selectedGameObject.invalidateActiveAttributesCache();
	    
	    /** processing animation -------------------------------------------------------------------------------------------- */
	    AnimationEvent animationEvent = gameEventFactory.createDispelMagicGameObjectAnimationEvent(selectedGameObject.getId());
	    engine.processEventOnAllControllers(animationEvent);
	    
	    GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
	    engine.processEventOnAllControllers(newEvent);
	    
	    final long selectedGameObjectId = selectedGameObject.getId();
	    // The polymorph survives the removal loop because polymorph attributes are skipped there.
	    // It is ended by the queued action instead.
	    final PolymorphAttribute polymorph = selectedGameObject.getPolymorphAttribute();
		if (polymorph != null) {
			//the unpolymorph action is processed later through the controller of the team in turn
			selectedGameObject.removeAutoActivableAttributes();
			// The id and polymorph are captured as finals, not the clone. The controller is looked
			// up only when the task runs.
			SystemServicesFactory.getInstance().invokeLater(new Runnable() {
				@Override
				public void run() {
					BattleController controller = engine.getController(gameFlow.getTurnTeamId());
					GameEvent actionEvent = gameEventFactory.createUnpolymorphGameObjectProcessActionEvent(selectedGameObjectId, polymorph);
					engine.processEvent(controller, actionEvent);
				}
			});
		}
		
		String resultText = actionSource.getName() + " dispelled magic from " + selectedGameObject.getName();
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
		
		// With null dice the strength stays 0, so no DisturbedMagic is added. Otherwise the roll
		// happens even for non-spellcasters.
		int disturbedMagicStrength = 0;
		if (disturbedMagicDice != null) {
			disturbedMagicStrength = disturbedMagicDice.throwDice();
		}
		
		// Both a spellcaster target and a positive roll are required.
		if (selectedGameObject.isSpellcaster() && disturbedMagicStrength > 0) {
			selectedGameObject.addActiveAttribute(new DisturbedMagic(disturbedMagicStrength));
			
			AnimationEvent disturbedMagicEvent = gameEventFactory.createDisturbedMagicGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(selectedGameObject));
			engine.processEventOnAllControllers(disturbedMagicEvent);
			
			UpdateGameObjectBoardEvent updateEventDisturbedMagic = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
			engine.processEventOnAllControllers(updateEventDisturbedMagic);
			
			TurnLogHelper.broadcastTurnLogMessage(selectedGameObject.getName() + " has been affected by disturbed magic", objectRegistry);
		}
		
		if (restoreMoveAndAttackPoints) {
			// Unlike the unpolymorph task, this uses the controller passed into the method and
			// targets only the restored unit.
			SystemServicesFactory.getInstance().invokeLatest(new Runnable() {
				@Override
				public void run() {
					GameEvent actionEvent = gameEventFactory.createTriggerAutoActivableAttributesProcessActionEvent(30, new long[] {selectedGameObjectId});
					engine.processEvent(controller, actionEvent);
				}
			});
		}
		
		engine.unsleepGameObjects();
		
		return true;
	}
	
	@Override
	public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {
		// Whenever ImprovedDispelMagicSpell is among the unit's current types, this attribute is
		// marked for removal. Otherwise the superclass decides.
		if (currentAttributeTypes.contains(ImprovedDispelMagicSpell.TYPE)) {
			return true;
		}
		return super.isToRemove(gameObject, currentAttributeTypes);
	}
	
	@Override
	public String getDescriptionHtml() {
		return 
			"&nbsp;\u2022 Target loses all MP (spellcasters only)<br>" + 
			"&nbsp;\u2022 Dispels all magical enhancements from target<br>" + 
			getAffectsAlliesAndEnemiesDescription() + 
			getCannotBeResistedDescription() + "<i>(potions' effects cannot be dispelled)</i><br>";
	}
	
	@Override
	public String getInfoString() {
		return getNameString() + " (" + getCostMagicPointsTag() + getRangeTag() + ")";
	}
	
	@Override
	public String getNameString() {
		return "Dispel Magic";
	}
	
	@Override
	public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {
		GameObject[] targetableGameObjects = gameObjects;
    	// No battle-team filter is applied, unlike DisintegrationSpell, so allies and enemies are
    	// both targetable.
    	targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);
    	targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
    	targetableGameObjects = GameObjectHelper.filterByInvisibleForTeam(targetableGameObjects, actionSource.getBattleTeamId(), true);
    	targetableGameObjects = GameObjectHelper.filterByAttribute(targetableGameObjects, MagicImmunity.TYPE, true);
    	return targetableGameObjects;
	}
	
	@Override
	public String getMarkerColor() {
		return "yellow";
	}
}
