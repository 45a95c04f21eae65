/*
 * Implements a single-target spell that freezes one enemy unit for a short random duration rolled
 * on 1d3. filterTargetableGameObjects narrows the candidates first. actionActivateSpellSelection
 * then handles the selected target: it removes the caster's invisibility, strips a removable
 * passive from a clone of the target, and rolls the freeze length, adjusted for cold resistance or
 * vulnerability. It then broadcasts animations, a board update and a turn-log line to all
 * controllers before waking game objects.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.Dice;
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
import com.fenveno.utils.ObjectRegistry;

public class FreezingFlaskSpell extends ActionableAttribute {

	// SERIALIZATION
	private static final long serialVersionUID = -3992132243773896490L;
	
	// TYPE DEFINITION
	public static final String TYPE = FreezingFlaskSpell.class.getSimpleName();

	
	// CONSTANTS
	private static final Dice dice = Dice.parseDice("1d3");

	
	// CONSTRUCTOR
	
	public FreezingFlaskSpell() {
		// Delegates with Integer.MAX_VALUE as the initial use count, so a spell built without
		// arguments has a practically unlimited number of uses.
		this(Integer.MAX_VALUE);
	}

	public FreezingFlaskSpell(int usesInit) {
		super(10, 0, 0, 0, 0.1, 10.5, usesInit, 0, 0, false, false, false);
	}

	@Override
	public String getAttributeString() {
		// Encodes the type name and the initial use count (not the uses left), separated by a
		// comma.
		return getType() + "," + _usesInit;
	}
	
	public FreezingFlaskSpell(String argUsesInit) {
		// Parses the use count as a decimal int; a non-numeric or out-of-range string makes
		// Integer.parseInt throw NumberFormatException.
		this(Integer.parseInt(argUsesInit));
	}

	@Override
	protected boolean actionActivateSpellSelection(GameObject actionSource,
															long actionStep,
															GameObject selectedGameObject,
															Coordinates selectedCoordinates,
															ObjectRegistry objectRegistry,
															BattleController controller) {
		// Check if selection was done
		if (selectedGameObject == null) {
			// Without a target the method returns false before any state is changed or any event
			// is sent.
			return false;
		}
		
		// Request engine for back
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		
		// Remove invisibility attribute from actor, if needed
		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);
		
		// Use clones for safe interaction
		selectedGameObject = selectedGameObject.deepClone();
		
		// Check targets for passive removable
		if (Passive.removePassiveIfNeeded(selectedGameObject, objectRegistry)) {
			// Event: Update game object in the target's control
			UpdateGameObjectBoardEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
			engine.processEventOnAllControllers(updateEvent);
		}

		// Event: Animation
		AnimationEvent animationEvent1 = gameEventFactory.createFreezingFlaskMissleAnimationEvent(actionSource.getCoordinates(), selectedGameObject.getCoordinates());
		// The missile animation goes out after any passive-removal update and before the freeze is
		// applied.
		engine.processEventOnAllControllers(animationEvent1);
		
		// If game object is alive and freezeable, it gets frozen
		if (!selectedGameObject.isDead() && selectedGameObject.isFreezeable()) {
			// Get frozen duration
			int result = dice.throwDice();
			// Handle cold resistance / vulnerability
			if (selectedGameObject.hasActiveAttribute(ColdResistance.TYPE)) {
				// Integer halving that rounds up: rolls of 1, 2 and 3 become 1, 1 and 2, so a
				// cold-resistant target still gets a positive freeze duration.
				result = (result + 1) / 2;
			}
			if (selectedGameObject.hasActiveAttribute(ColdVulnerability.TYPE)) {
				// A vulnerable target also loses all its remaining attack and move points at once,
				// on top of the full-length freeze.
				selectedGameObject.setAttackPoints(0);
				selectedGameObject.setMovePoints(0);
			}
			// Apply duration
			selectedGameObject.addActiveAttribute(new Frozen(result));
		}
		
		// Event: Animation
		AnimationEvent animationEvent2 = gameEventFactory.createFrozenHitGameObjectAnimationEvent(selectedGameObject.getId());
		// This animation and the board update after it are sent whether or not the freeze was
		// applied, for example when the target is dead or not freezeable. The update carries the
		// mutated clone to every controller.
		engine.processEventOnAllControllers(animationEvent2);
		
		// Event: Update game object in the target's control
		GameEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
		engine.processEventOnAllControllers(updateEvent);

		// Create message for turn log
		String resultText = actionSource.getName() + " frozen " + selectedGameObject.getName();
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

		// Wake up game objects at all controllers
		engine.unsleepGameObjects();
		
		// Success
		return true;
	}

	@Override
	public String getDescriptionHtml() {
		return getFrozenDescription(dice) + 
			   getCooldownDescription() + 
			   getFailureRateDescription() +
			   getElementalUnaffectedDescription();
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (" + getUsesLeftTag() + getCooldownLeftTag() + getRangeTag() + ")";
	}

	@Override
	public String getNameString() {
		return "Freezing Flask";
	}

	@Override
	public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {
		GameObject[] targetableGameObjects = gameObjects;
		targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);
		targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
		targetableGameObjects = GameObjectHelper.filterByInvisibleForTeam(targetableGameObjects, actionSource.getBattleTeamId(), true);
		// After the caster itself, dead units and units invisible to the caster's team are
		// dropped, this also drops the caster's own team, so only enemies remain. Fire-aura and
		// magic-immune units are dropped next.
		targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects, actionSource.getBattleTeamId(), true);
		// Fire auras cannot be targeted
		targetableGameObjects = GameObjectHelper.filterByAttribute(targetableGameObjects, FireAura.TYPE, true);
		// Magic immunity is checked
		targetableGameObjects = GameObjectHelper.filterByAttribute(targetableGameObjects, MagicImmunity.TYPE, true);
		return targetableGameObjects;
	}

	@Override
	public String getMarkerColor() {
		return "white";
	}

}
