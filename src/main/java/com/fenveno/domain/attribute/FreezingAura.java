/*
 * Resolves an automatic freezing blast around a position, with each target having a fixed 80%
 * chance to be frozen for a 1d3-turn roll. The engine passes targets that
 * filterTargetableGameObjects has narrowed to living units on other teams. Nothing happens if the
 * caster is dead, Paralyzed or in StoneForm. Otherwise the blast animation runs first, Passive is
 * stripped, then the freeze is rolled and applied. Afterwards the hit animation, board update and
 * a turn-log message are sent to every controller.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.AuraAreaActionableAttribute;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.battleboard.UpdateGameObjectBoardEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class FreezingAura extends AuraAreaActionableAttribute {

	private static final long serialVersionUID = 4559081399689094494L;

	public static final String TYPE = FreezingAura.class.getSimpleName();
	public static final double BLAST_RANGE = 2.1;
	public static final double FREEZING_CHANCE = 0.8;

	/**
	 * One shared 1d3 dice instance serves every aura, so the duration roll is not configurable.
	 */
	private static final Dice dice = Dice.parseDice("1d3");

	public FreezingAura() {
		super(16500, 504, BLAST_RANGE, false);
	}

	@Override
	protected boolean actionActivateAreaSpellSelection(GameObject actionSource,
	                                           GameObject[] gameObjects,
	                                           Coordinates selectedCoordinates,
	                                           ObjectRegistry objectRegistry,
	                                           BattleController controller) {

		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		// A disabled or dead source returns false without animating or logging anything.
		if (!actionSource.isDead() && !actionSource.hasActiveAttribute(Paralyzed.TYPE, true) && !actionSource.hasActiveAttribute(StoneForm.TYPE, true)) {
			Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);

			AnimationEvent auraAnimationEvent = gameEventFactory.createFreezingAuraAnimationEvent(selectedCoordinates, getBlastRange());
			engine.processEventOnAllControllers(auraAnimationEvent);

			if (gameObjects != null && gameObjects.length != 0) {

				for (GameObject gameObjectTmp: gameObjects) {
					if (Passive.removePassiveIfNeeded(gameObjectTmp, objectRegistry)) {
						UpdateGameObjectBoardEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(gameObjectTmp);
						engine.processEventOnAllControllers(updateEvent);
					}
				}

			List<GameObject> hitGameObjectsList = new ArrayList<GameObject>();
			// The roll ignores attack and defence entirely; every target has the same 0.8 chance.
			for (int i=0; i<gameObjects.length; i++) {

				double probabilityOfHit = FREEZING_CHANCE;

				if (Dice.checkSuccess(probabilityOfHit)) {
					hitGameObjectsList.add(gameObjects[i]);
				}
			}
			GameObject[] hitGameObjects = hitGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);

			for (int i=0; i<hitGameObjects.length; i++) {

				// Dead or unfreezeable units can still be in the hit list, so they are skipped
				// here but still appear in the hit animation, board update and log.
				if (hitGameObjects[i].isDead() || !hitGameObjects[i].isFreezeable()) {
					continue;
				}

				int result = dice.throwDice();
				if (hitGameObjects[i].hasActiveAttribute(ColdResistance.TYPE)) {
					// Cold resistance halves the duration, rounding up: rolls 1, 2 and 3 become 1,
					// 1 and 2.
					result = (result+1)/2;
				}
				if (hitGameObjects[i].hasActiveAttribute(ColdVulnerability.TYPE)) {
					// Cold-vulnerable units also lose all attack and move points for the current
					// turn, on top of the Frozen attribute.
					hitGameObjects[i].setAttackPoints(0);
					hitGameObjects[i].setMovePoints(0);
				}
				hitGameObjects[i].addActiveAttribute(new Frozen(result));
			}

			String punctuatedNames = GameObjectHelper.toPunctuatedNamesString(hitGameObjects);

			AnimationEvent hitAnimationEvent = gameEventFactory.createFrozenHitGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(hitGameObjects));
			engine.processEventOnAllControllers(hitAnimationEvent);

			GameEvent hitUpdateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(hitGameObjects);
			engine.processEventOnAllControllers(hitUpdateEvent);


			String resultText = "";
			if (hitGameObjects.length == 0) {
				// nothing frozen, the log gets an empty message
			} else if (hitGameObjects.length == 1) {
				resultText = punctuatedNames + " was frozen ("+getNameString()+")";
			} else if (hitGameObjects.length > 1 && hitGameObjects.length < 5) {
				resultText = punctuatedNames + " were frozen ("+getNameString()+")";
			} else {
				resultText = StringHelper.capitalizeFirstCharacter(StringHelper.numberToString(hitGameObjects.length)) + " units were frozen ("+getNameString()+")";
			}
			TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

			engine.unsleepGameObjects();
			// Returns true whenever targets were given, even if no roll succeeded.
			return true;
		}
		return false;
		} else {
		return false;
	}
	}

	@Override
	public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {

		GameObject[] targetableGameObjects = gameObjects;

		targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);
		targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
		targetableGameObjects = GameObjectHelper.filterByFreezeable(targetableGameObjects, false);
		// Also filters by freezeability, and exceptMatch true removes the caster's own team, so
		// allies are never targeted.
		targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects, actionSource.getBattleTeamId(), /*exceptMatch*/true);

		return targetableGameObjects;
	}

	@Override
	public String getDescriptionHtml() {
		return getFrozenDescription(dice, FREEZING_CHANCE) + getAutoActivatedEveryTurnDescription();
	}

	@Override
	public String getInfoString() {
		return getNameString()+" (blast, close range)";
	}

	@Override
	public String getNameString() {
		return "Freezing Aura";
	}

	@Override
	protected double computeDisplayableActionSuccessRate(GameObject actionSource, GameObject targetableGameObject, int orderInChain, boolean measureOnly) {
		// The displayed rate equals the constant used in the real roll.
		return FREEZING_CHANCE;
	}

	@Override
	public String getMarkerColor() {
		return "white";
	}
}
