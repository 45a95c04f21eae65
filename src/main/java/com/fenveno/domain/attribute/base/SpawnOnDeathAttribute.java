/*
 * Replaces a dead game object with one or more new objects. actionActivate does nothing while its
 * holder is alive. Otherwise it defers work through invokeLater: it optionally marks the corpse
 * with DestroyAfterDeath, then calls spawnGameObject up to _spawnCount times. Each spawn is
 * positioned, given the corpse's team and colour, and announced to all controllers with create,
 * animation and update events plus a turn-log line. spawnGameObject either transforms the corpse
 * by copying a random template's name, experience and attributes, or builds a fresh object whose
 * level depends on campaign progress. Once the loop is done, a second deferred task resets the
 * battle-over state.
 */
package com.fenveno.domain.attribute.base;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.achievement.MimicAchievement;
import com.fenveno.domain.attribute.ControlAchievement;
import com.fenveno.domain.attribute.DestroyAfterDeath;
import com.fenveno.domain.attribute.KillAchievement;
import com.fenveno.domain.attribute.Loot;
import com.fenveno.domain.attribute.PossessedV2;
import com.fenveno.domain.attribute.SpawnMimicOnDeath;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.engine.battle.manager.GameFlowManager;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.steam.factory.SteamManagerFactory;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.RandomHelper;

import java.util.Random;

import org.apache.commons.math3.util.FastMath;

/**
 * Generic controller for creating game objects on death.
 */
public abstract class SpawnOnDeathAttribute extends Attribute {

	private static final long serialVersionUID = 18271935231235309L;
	
	/**
	 * Static and shared by every instance; it is used only to pick which template each spawn is
	 * built from.
	 */
	private static final Random random = RandomHelper.createRandom();

	/**
	 * May be null or empty, in which case spawnGameObject returns null and the spawn loop skips
	 * that iteration.
	 */
	private final GameObject _spawnGameObjects[];
	/**
	 * False means transform mode: the template's identity is copied, the spawn is placed exactly
	 * on the corpse, and the corpse gets DestroyAfterDeath. True means a fresh object shifted near
	 * the corpse.
	 */
	private final boolean _spawnNewGameObject;
	/**
	 * Number of spawn attempts per death; zero or a negative value spawns nothing, but the
	 * battle-over reset is still queued.
	 */
	private final int _spawnCount;
	
	/**
	 * Wraps the single template in a one-element array, so the random pick always returns it.
	 */
	public SpawnOnDeathAttribute(GameObject spawnGameObject, int spawnCount, boolean spawnNewGameObject, int activationPriority, int statusIndicatorDisplayOrder, boolean hidden) {
		this(new GameObject[] { spawnGameObject }, spawnCount, spawnNewGameObject, activationPriority, statusIndicatorDisplayOrder, hidden);
	}

	public SpawnOnDeathAttribute(GameObject[] spawnGameObjects, int spawnCount, boolean spawnNewGameObject, int activationPriority, int statusIndicatorDisplayOrder, boolean hidden) {
		super(	50, activationPriority, statusIndicatorDisplayOrder,
				Integer.MAX_VALUE, 0, Integer.MAX_VALUE, hidden);
		_spawnGameObjects = spawnGameObjects;
		_spawnCount = spawnCount;
		_spawnNewGameObject = spawnNewGameObject;
	}
	
	/**
	 * A null gameObjectId lets the given factory assign an id; otherwise the static factory
	 * overload is used with that id. The spawnNewGameObject parameter, not the field, chooses the
	 * branch; actionActivate passes the field.
	 */
	public GameObject spawnGameObject(Long gameObjectId, boolean spawnNewGameObject, GameObjectFactory gameObjectFactory, CampaignTransferableData campaignData) {
		if (_spawnGameObjects == null)
			return null;
		if (_spawnGameObjects.length == 0)
			return null;
		
		// Pick a random spawn template
		GameObject spawnGameObject = _spawnGameObjects[random.nextInt(_spawnGameObjects.length)];
		GameObject newSpawn;
		if (gameObjectId == null)
			newSpawn = gameObjectFactory.createGameObject(spawnGameObject.getType(), false);
		else
			newSpawn = GameObjectFactory.createGameObject(spawnGameObject.getType(), false, gameObjectId);
	
		// Transform mode adds the template's own active attribute objects to the new spawn,
		// alongside its name, rename flag and experience.
		if (!spawnNewGameObject) {
			newSpawn.setName(spawnGameObject.getName());
			newSpawn.setCanBeRenamed(spawnGameObject.canBeRenamed());
			
			// Experience
			newSpawn.setExperience(spawnGameObject.getExperience());

			// Attributes
			for (Attribute attribute : spawnGameObject.getActiveAttributes()) {
				newSpawn.addActiveAttribute(attribute);
			}
		} else {
			// Bonus experience
			if (campaignData != null) {
				// Progress is scaled by 4, rounded and clamped to 0..3. For example 0.6 gives
				// round(2.4) = 2, 0.9 gives round(3.6) = 4, clamped to 3, and a negative progress
				// gives 0. Without campaign data no bonus is applied.
				int upgradeLevel = (int) FastMath.round(campaignData.getGameProgress()*4);
				if (upgradeLevel < 0) {
					upgradeLevel = 0;
				} else if (upgradeLevel > 3) {
					upgradeLevel = 3;
				}
				newSpawn.upgradeGameObjectLevelAndGiveExperienceBonus(upgradeLevel, false);
			}
		}
		
		// Disable global attributes
		for (GlobalAttribute globalAttribute : newSpawn.getActiveGlobalAttributes()) {
			// Applies in both modes, so no spawn carries a global attribute, even one copied from
			// the template.
			newSpawn.removeActiveAttribute(globalAttribute.getType());
		}

		return newSpawn;
	}

	///// ActionableAttribute

	@Override
	public void actionActivate(final GameObject actionSource, final long actionStep, final ObjectRegistry objectRegistry, final BattleController controller) {
		// The death check runs before any lookup, so living holders cost nothing.
		if (!actionSource.isDead())
			return;
		
		// Lookups happen now, on the calling path, and are captured as finals for use inside the
		// deferred runnable.
		final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		final GameObjectFactory gameObjectFactory = objectRegistry.lookupGameObjectFactory();
		final GameFlowManager gameFlowManager = objectRegistry.lookupGameFlowManager();
		final BattleEngine engine = objectRegistry.lookupBattleEngine();
		final CampaignTransferableData campaignData = engine.getOriginalCampaignData();

		// Run later, if new GameObject is created, transformed from old GameObject
		SystemServicesFactory.getInstance().invokeLater(new Runnable() {
			@Override
			public void run() {
				if (!_spawnNewGameObject) {
					// The update event makes every controller see the corpse's new
					// DestroyAfterDeath attribute before the replacement appears.
					actionSource.addActiveAttribute(new DestroyAfterDeath());
					GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
					engine.processEventOnAllControllers(newEvent);
				}
				
				// Spawn game objects
				for (int i=0; i<_spawnCount; i++) {
					GameObject newSpawn = spawnGameObject(null, _spawnNewGameObject, gameObjectFactory, campaignData);
					if (newSpawn == null)
						continue;
				
					// Copy original team
					newSpawn.setTeamId(actionSource.getTeamId());
					newSpawn.setColor(actionSource.getColor());
				
					// Clear all started values
					newSpawn.setMovePoints(0);
					// Every spawn starts with zero move and attack points, whatever its type's
					// defaults are.
					newSpawn.setAttackPoints(0);
					
					// Copy position from previous
					if (!_spawnNewGameObject) {
						// Clear magic points
						newSpawn.setMagicPoints(0);
						// PossessedV2 spawns keep one magic point; other transform spawns get
						// zero.
						if (SpawnOnDeathAttribute.this instanceof PossessedV2)
							newSpawn.setMagicPoints(1);
						newSpawn.setHitPoints(newSpawn.getBattleMaxHitPoints());
						newSpawn.setMorale(newSpawn.getBattleInitMorale());
						newSpawn.setCoordinates(actionSource.getCoordinates());
						newSpawn.setRandomRotationRadians();
					} else {
						// Fresh spawns are placed at a random shift from the corpse's coordinates
						// instead of on them.
						newSpawn.setCoordinates(actionSource.getCoordinates().randomShift(0, 0.35));
						newSpawn.setRandomRotationRadians();
					}
					
					// Special mimic
					if ( (i == 0) && (SpawnOnDeathAttribute.this instanceof SpawnMimicOnDeath) ) {
						// Rotate 90 degrees
						newSpawn.setRotationRadians(actionSource.getRotationRadians() + Math.PI/2);
						
						// Add items
						for (ItemAttribute item : actionSource.getItemAttributes()) {
							// Only the first spawn (i == 0) of a SpawnMimicOnDeath gets this
							// treatment. It is turned a quarter turn from the corpse and takes
							// over its items, loot, conversations and achievement attributes.
							// Later spawns receive none of these.
							newSpawn.addActiveAttribute(item);
						}
						
						// Generic loot
						Loot loot = (Loot)actionSource.getActiveAttribute(Loot.TYPE);
						if (loot != null)
							newSpawn.addActiveAttribute(loot);
						
						// Conversation/boss dialogue
						for (ConversationAttribute conversationAttribute : actionSource.getConversationAttributes()) {
							newSpawn.addActiveAttribute(conversationAttribute);
						}

						// Remove variable and condition triggers from the original
						for (SetVariableAttribute setVariableAttribute : actionSource.getSetVariableAttributes()) {
							// Variable and condition attributes are removed from the corpse rather
							// than handed to the mimic.
							actionSource.removeActiveAttribute(setVariableAttribute.getType());
						}
						for (ConditionAttribute conditionAttribute : actionSource.getConditionAttributes()) {
							actionSource.removeActiveAttribute(conditionAttribute.getType());
						}
						
						// Achievements
						ControlAchievement controlAchievement = (ControlAchievement)actionSource.getActiveAttribute(ControlAchievement.TYPE);
						if (controlAchievement != null)
							newSpawn.addActiveAttribute(controlAchievement);
						
						KillAchievement killAchievement = (KillAchievement)actionSource.getActiveAttribute(KillAchievement.TYPE);
						if (killAchievement != null)
							newSpawn.addActiveAttribute(killAchievement);
						
						// Unlock achievement for mimic
						if (controller.isGui())
							SteamManagerFactory.getInstance().unlockAchievementQuietlyAndCheckProductVersion(MimicAchievement.TYPE);
					}

					// Refit
					GameObjectHelper.refitGameObject(newSpawn, new long[] { actionSource.getId() }, null, objectRegistry);

					// Create object and start animation
					newSpawn.setSpriteAlpha(0.0f);
					// The object is created invisible (alpha 0), the spawn animation plays, and
					// then an update with alpha 1 reveals it. The refit above receives the
					// corpse's id.
					GameEvent newEvent = gameEventFactory.createCreateGameObjectBoardEvent(newSpawn);
					engine.processEventOnAllControllers(newEvent);
					
					// Animation
					AnimationEvent animationEvent = gameEventFactory.createSpawnGameObjectAnimationEvent(newSpawn.getId());
					engine.processEventOnAllControllers(animationEvent);
					
					// Update
					newSpawn.setSpriteAlpha(1.0f);
					GameEvent newEvent2 = gameEventFactory.createUpdateGameObjectBoardEvent(newSpawn);
					engine.processEventOnAllControllers(newEvent2);
					
					// Animation message
					String resultText = newSpawn.getName() + " has been spawned!";
					TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
				}
				
				// Reset battle over state afterwards
				SystemServicesFactory.getInstance().invokeLatest(new Runnable() {
					@Override
					public void run() {
						// Queued from inside the deferred task, so it is scheduled only after
						// every spawn of this death has been processed.
						gameFlowManager.resetBattleOver();
					}
				});
			}
		});
	}

	/**
	 * Helper method to get the spawn game objects.
	 * 
	 * @return The spawn game objects.
	 */
	public GameObject[] getSpawnGameObjects() {
		return _spawnGameObjects;
	}
	
	/**
	 * Helper method to get the spawn count.
	 * 
	 * @return The spawn count.
	 */
	public int getSpawnCount() {
		return _spawnCount;
	}
	
	/** Shared instance, no copy is made */
	@Override
	public Attribute recreateAttribute() {
		return this;
	}
}
