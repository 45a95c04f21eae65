/*
 * Area spell that removes its caster from every board and plays a blast animation at the chosen
 * coordinates. It then runs the caster's optional detonate hooks and deals up to 99 damage to each
 * object it is given. It follows with hit, update and death events and a turn-log summary. Each
 * event goes to all controllers through the battle engine in a fixed order. unsleepGameObjects
 * runs on both the hit and no-target paths. The spell is dropped from units that already carry
 * certain attributes. Its targets exclude the caster and are filtered by dead status.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.achievement.KBoomAchievement;
import com.fenveno.domain.attribute.base.AreaActionableAttribute;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.battleboard.UpdateGameObjectBoardEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.steam.factory.SteamManagerFactory;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class NukeSpell extends AreaActionableAttribute {

	private static final long serialVersionUID = -6154160091892035828L;

	public static final String TYPE = NukeSpell.class.getSimpleName();

	public static final double BLAST_RANGE = 9;

	public NukeSpell() {
		super(10, 0, 0, 0, 0, 0, BLAST_RANGE, Integer.MAX_VALUE, 0, 0, true, false, true);
	}

	@Override
	public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {
		if (currentAttributeTypes.contains(Hero.TYPE)) return true;
		if (currentAttributeTypes.contains(PlotArmor.TYPE)) return true;
		if (currentAttributeTypes.contains(FireballSpell.TYPE)) return true;
		if (currentAttributeTypes.contains(ImprovedFireballSpell.TYPE)) return true;

		return super.isToRemove(gameObject, currentAttributeTypes);
	}

	@Override
	protected boolean actionActivateAreaSpellSelection(GameObject actionSource, GameObject[] gameObjects, Coordinates selectedCoordinates, ObjectRegistry objectRegistry, BattleController controller) {
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		// Runs before the first broadcast, so every event after it sees the caster with any
		// invisibility already handled.
		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);

		String resultText = "NUCLEAR LAUNCH DETECTED!";
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

		// The caster's deletion and the blast animation are broadcast before the target check.
		// Even a null or empty target array has already produced both events.
		GameEvent deleteGameObjectEvent = gameEventFactory.createDeleteGameObjectBoardEvent(actionSource);
		engine.processEventOnAllControllers(deleteGameObjectEvent);

		AnimationEvent animationEvent2 = gameEventFactory.createDetonateBlastAnimationEvent(selectedCoordinates, getBlastRange());
		engine.processEventOnAllControllers(animationEvent2);

		// Both detonate hooks are optional and null-checked. They run after the blast animation
		// and before any damage is dealt.
		SetVariableOnDetonate setVariableOnDetonate = (SetVariableOnDetonate) actionSource.getActiveAttribute(SetVariableOnDetonate.TYPE);
		if (setVariableOnDetonate != null) setVariableOnDetonate.executeSetVariable(actionSource, objectRegistry);

		ConversationOnDetonate conversationOnDetonate = (ConversationOnDetonate) actionSource.getActiveAttribute(ConversationOnDetonate.TYPE);
		if (conversationOnDetonate != null) conversationOnDetonate.playConversation(actionSource, objectRegistry);

		// A null or an empty array skips damage, summary, achievement and the true result. Such
		// calls only unsleep objects and return false.
		if (gameObjects != null) {
			if (gameObjects.length != 0) {
				for (GameObject gameObjectTmp : gameObjects) {
					// Passive is cleared from every target before damage. An update event is sent
					// only for targets whose removal actually happened.
					boolean passiveRemoved = Passive.removePassiveIfNeeded(gameObjectTmp, objectRegistry);
					if (passiveRemoved) {
						UpdateGameObjectBoardEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(gameObjectTmp);
						engine.processEventOnAllControllers(updateEvent);
					}
				}

				// Builds a new array with the same objects in the same order. Later steps read
				// this copy instead of the argument.
				List<GameObject> hitGameObjectsList = new ArrayList<GameObject>();
				for (int i = 0; i < gameObjects.length; i++) {
					hitGameObjectsList.add(gameObjects[i]);
				}

				GameObject[] hitGameObjects = hitGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);

				for (int i = 0; i < hitGameObjects.length; i++) {
					GameObject gameObject = hitGameObjects[i];
					// Damage is 99, capped at current hit points. For example, a unit with 7 HP
					// takes 7, and one with 120 HP takes 99.
					int damage = 99;
					if (damage > gameObject.getHitPoints()) damage = gameObject.getHitPoints();

					gameObject.damage(damage, true, true, null, false, actionSource, objectRegistry);
				}

				String punctuatedNames = GameObjectHelper.toPunctuatedNamesString(hitGameObjects);

				// Splits the targets after all damage has been applied, so the split reflects this
				// blast. The false-flag result feeds the death animation and its update, and the
				// true-flag result feeds the survivor update.
				GameObject[] deadGameObjects = GameObjectHelper.filterByDeadStatus(hitGameObjects, false);
				GameObject[] aliveGameObjects = GameObjectHelper.filterByDeadStatus(hitGameObjects, true);

				// Every hit object gets the fire animation first. Survivor updates, death
				// animations and dead-object updates follow in that order.
				AnimationEvent animationEvent3 = gameEventFactory.createFireHitGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(hitGameObjects));
				engine.processEventOnAllControllers(animationEvent3);

				GameEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(aliveGameObjects);
				engine.processEventOnAllControllers(updateEvent);

				AnimationEvent animationEvent4 = gameEventFactory.createDeathGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(deadGameObjects));
				engine.processEventOnAllControllers(animationEvent4);

				updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(deadGameObjects);
				engine.processEventOnAllControllers(updateEvent);

				// Picks the summary by hit count. One target uses "was" and two to four list names
				// with "were". Five or more switch to a count, so 7 hits report numberToString(7)
				// with its first character capitalized.
				if (hitGameObjects.length == 0) {
					resultText = "No units were caught in blast (" + getNameString() + ")";
				} else if (hitGameObjects.length == 1) {
					resultText = punctuatedNames + " was caught in blast (" + getNameString() + ")";
				} else if (hitGameObjects.length > 1 && hitGameObjects.length < 5) {
					resultText = punctuatedNames + " were caught in blast (" + getNameString() + ")";
				} else {
					resultText = StringHelper.capitalizeFirstCharacter(StringHelper.numberToString(hitGameObjects.length)) + " units were caught in blast (" + getNameString() + ")";
				}

				TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

				engine.unsleepGameObjects();

				// The achievement is attempted only when the controller is a GUI and the caster's
				// race is exactly "Goblins".
				if (controller.isGui() && "Goblins".equals(actionSource.getRace())) {
					SteamManagerFactory.getInstance().unlockAchievementQuietlyAndCheckProductVersion(KBoomAchievement.TYPE);
				}

				return true;
			}
		}

		engine.unsleepGameObjects();

		return false;

	}

	@Override
	public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {
		GameObject[] targetableGameObjects = gameObjects;
		targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);
		targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
		return targetableGameObjects;
	}

	@Override
	public String getDescriptionHtml() {
		return getFireDamageDescription(99) + getKillsItselfDescription() + getAffectsAlliesAndEnemiesDescription() + getBlastIsCenteredOnSelfDescription()
				+ getCanUseAfterMoveAndNextToEnemyDescription();
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (unblockable, blast, medium range)";
	}

	@Override
	public String getNameString() {
		return "Nuke";
	}

	@Override
	public String getMarkerColor() {
		return "orange";
	}

}
