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

/**
 * Single-target spell that poisons one living, poisonable enemy for a 1d3+1 roll, halved by poison
 * resistance.
 */
public class PoisonFlaskSpell extends ActionableAttribute {

	// SERIALIZATION
	private static final long serialVersionUID = -6281004681487802268L;

	// TYPE DEFINITION
	public static final String TYPE = PoisonFlaskSpell.class.getSimpleName();

	// CONSTANTS
	private static final Dice dice = Dice.parseDice("1d3+1");

	// CONSTRUCTOR

	public PoisonFlaskSpell() {
		// Defaults the use count to Integer.MAX_VALUE; the int constructor sets a finite one.
		this(Integer.MAX_VALUE);
	}

	public PoisonFlaskSpell(int usesInit) {
		super(10, 0, 0, 0, 0.1, 10.5, usesInit, 0, 0, false, false, false);
	}

	@Override
	public String getAttributeString() {
		return getType() + "," + _usesInit;
	}

	/**
	 * Reads back the uses part of the "type,uses" text from getAttributeString.
	 */
	public PoisonFlaskSpell(String argUsesInit) {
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
			return false;
		}

		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);

		// Use clones for safe interaction
		selectedGameObject = selectedGameObject.deepClone();

		if (Passive.removePassiveIfNeeded(selectedGameObject, objectRegistry)) {
			UpdateGameObjectBoardEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
			engine.processEventOnAllControllers(updateEvent);
		}

		// Event: Animation
		AnimationEvent animationEvent1 = gameEventFactory.createPoisonFlaskMissleAnimationEvent(actionSource.getCoordinates(), selectedGameObject.getCoordinates());
		engine.processEventOnAllControllers(animationEvent1);

		// A living, poisonable target is poisoned; poison resistance halves the duration, rounding up.
		if (!selectedGameObject.isDead() && selectedGameObject.isPoisonable()) {
			int result = dice.throwDice();
			if (selectedGameObject.hasActiveAttribute(PoisonResistance.TYPE)) {
				result = (result + 1) / 2;
			}
			selectedGameObject.addActiveAttribute(new Poisoned(result));
			AnimationEvent animationEvent2 = gameEventFactory.createPoisonGameObjectAnimationEvent(selectedGameObject.getId());
			engine.processEventOnAllControllers(animationEvent2);
		}

		// Event: Update game object in the target's control
		GameEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
		engine.processEventOnAllControllers(updateEvent);

		String resultText = actionSource.getName() + " poisoned " + selectedGameObject.getName();
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

		engine.unsleepGameObjects();

		return true;
	}

	@Override
	public String getDescriptionHtml() {
		return getPoisonedDescription(dice) +
			   getCooldownDescription() +
			   getFailureRateDescription();
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (" + getUsesLeftTag() + getCooldownLeftTag() + getRangeTag() + ")";
	}

	@Override
	public String getNameString() {
		return "Poison Flask";
	}

	@Override
	public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {
		// Keeps only living enemies the source's team can see, dropping the source itself and
		// magic-immune objects.
		GameObject[] targetableGameObjects = gameObjects;
		targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);
		targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
		targetableGameObjects = GameObjectHelper.filterByInvisibleForTeam(targetableGameObjects, actionSource.getBattleTeamId(), true);
		targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects, actionSource.getBattleTeamId(), true);
		targetableGameObjects = GameObjectHelper.filterByAttribute(targetableGameObjects, MagicImmunity.TYPE, true);
		return targetableGameObjects;
	}

	@Override
	public String getMarkerColor() {
		return "green";
	}

}
