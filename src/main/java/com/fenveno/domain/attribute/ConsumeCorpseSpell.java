/*
 * Spell attribute that lets a unit remove a corpse from the board and heal itself by it.
 * filterTargetableGameObjects narrows the candidate list through a chain of GameObjectHelper
 * filters, each applied to the previous result. actionActivateSpellSelection then acts on the
 * chosen target in a fixed order: it broadcasts the animation and then the deletion, heals the
 * caster, broadcasts the caster's new state, and ends with the GUI-only achievement and the turn
 * log line.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.achievement.McZombieAchievement;
import com.fenveno.domain.attribute.base.ActionableAttribute;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.steam.factory.SteamManagerFactory;
import com.fenveno.utils.ObjectRegistry;

public class ConsumeCorpseSpell extends ActionableAttribute {

	private static final long serialVersionUID = -2046865930603731637L;
	public final static String TYPE = ConsumeCorpseSpell.class.getSimpleName();

	/**
	 * Base heal before the caster's upgrade level is added, so a level 3 caster heals 2 + 3 = 5.
	 */
	final static int HP_HEALED =2;
	
	public ConsumeCorpseSpell() {
		super(10, 0, 0, 0, 0.0d, Double.MAX_VALUE, Integer.MAX_VALUE, 0, 0, false, false, true);
	}
	
	@Override
	public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {
        GameObject[] targetableGameObjects = gameObjects;
        
        // Each filter narrows the array returned by the one before, so the order of the calls only
        // affects the intermediate arrays.
        targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);

		// The dead-status flag here is false, the opposite of the true passed by the command
		// spells.
		targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, false);

		targetableGameObjects = GameObjectHelper.filterByInvisibleForTeam(targetableGameObjects, actionSource.getBattleTeamId(), true);
		
		// These five attribute types are filtered with the flag set. The description text below
		// names Construct and Elemental among the units that cannot be consumed.
		targetableGameObjects = GameObjectHelper.filterByAttributes(targetableGameObjects, new String[] {Construct.TYPE, StoneForm.TYPE, Elemental.TYPE, Hero.TYPE, PlotArmor.TYPE}, true);

		targetableGameObjects = GameObjectHelper.filterByStaticObject(targetableGameObjects, true);

		return targetableGameObjects;
	}

	@Override
	protected boolean actionActivateSpellSelection(GameObject actionSource,
			long actionStep, GameObject selectedGameObject, Coordinates selectedCoordinates, ObjectRegistry objectRegistry, BattleController controller) {
        // With no selected object nothing is broadcast or healed, and false is returned.
        if (selectedGameObject == null) {
	    	return false;
	    }
	    else {
	        //** DECLARE
	        BattleEngine engine = objectRegistry.lookupBattleEngine();
	        GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

			// The caster's invisibility is handled before any event goes out to the controllers.
			Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);
			
	        //** INCANTATION
	        AnimationEvent animationEvent = gameEventFactory.createConsumeCorpseGameObjectAnimationEvent(selectedGameObject.getId());
	        // The animation refers to the target by id and is broadcast before the delete event
	        // that removes the target.
	        engine.processEventOnAllControllers(animationEvent);
			
	        GameEvent deleteEvent = gameEventFactory.createDeleteGameObjectBoardEvent(selectedGameObject);
	        engine.processEventOnAllControllers(deleteEvent);
			
			// The heal grows with the caster's upgrade level, for example 2 + 0 = 2 at level 0.
			int result = HP_HEALED + actionSource.getUpgradeLevel();
			actionSource.heal(result, true, objectRegistry);
			
	        // The update event is built after the heal, so every controller receives the caster's
	        // healed state.
	        GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
	        engine.processEventOnAllControllers(newEvent);
			
	        // The achievement is unlocked only when this controller is a GUI controller.
	        if (controller.isGui()) {
	        	SteamManagerFactory.getInstance().unlockAchievementQuietlyAndCheckProductVersion(McZombieAchievement.TYPE);				
			}

	        // The deleted target's name is still read here through the local reference.
	        String resultText = actionSource.getName() + " consumed corpse (" + selectedGameObject.getName() + ")";
			TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
			
        	return true;
	    }		
	}
	
	@Override
	public String getDescriptionHtml() {
		return "&nbsp;\u2022 Consumes corpse of dead enemy or ally" + "<br>"
				+  getHealsSelfPlusOnePerLevelDescription(HP_HEALED) 
				+ getCanUseAfterMoveDescription()  
				+ "&nbsp;\u2022 " + "<i>Construct, Plant and Elemental cannot be consumed</i><br>";
	}
	
	@Override
	public String getInfoString() {
		return getNameString() + " (" + getRangeTag() + ")";
	}

	@Override
	public String getNameString() {
		return "Consume Corpse";
	}
	
	@Override
	public String getMarkerColor() {
		return "orange";
	}

}
