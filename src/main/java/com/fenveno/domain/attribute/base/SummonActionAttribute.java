/*
 * Abstract spell that lets a caster place summoned objects at chosen coordinates within its range.
 * actionActivate sends a coordinate-selection event for step 0. Each chosen point returns through
 * actionActivateSelection, which summons there. If steps remain and magic points and uses allow,
 * it issues the next selection with the step incremented. summonGameObject charges the cost and
 * turns the caster toward the point. It then builds the summon (team, action points, lifetime,
 * marker attributes, level) and broadcasts create, animation and update events and a turn-log
 * line. Subclasses can supply the animation, the summon type and the per-level count.
 */
package com.fenveno.domain.attribute.base;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.achievement.GreatSummonerAchievement;
import com.fenveno.domain.achievement.WitchSoupAchievement;
import com.fenveno.domain.attribute.DestroyAfterDeath;
import com.fenveno.domain.attribute.ExtendedSummons;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.NoPrice;
import com.fenveno.domain.attribute.SummonCauldronsSpell;
import com.fenveno.domain.attribute.SummonFiendsSpell;
import com.fenveno.domain.attribute.Summoned;
import com.fenveno.domain.attribute.UnstableSummon;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.geometry.helper.AreaHelper;
import com.fenveno.domain.helper.GameObjectAttributeHelper;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.engine.battle.manager.GameFlowManager;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.steam.factory.SteamManagerFactory;
import com.fenveno.utils.ObjectRegistry;
import com.bric.geom.AreaX;

/**
 * Summons new GameObject to the specified coordinates with specified range.
 */
public abstract class SummonActionAttribute extends ActionableAttribute {

	private static final long serialVersionUID = -19705214355312247L;
	
	/**
	 * Maximum number of selection steps in one cast; values above 1 also add the consecutive-click
	 * hint to the description.
	 */
	private final int _summonsNumber;
	/**
	 * May be null; then the summon gets no Summoned lifetime and keeps its own experience values.
	 */
	private final Dice _summonExistenceTurnsDice;
	private final String _summonGameObjectType;
	private final boolean _unstableSummon;
	/**
	 * True gives the summon its initial-turn attack and move points; false leaves both at zero.
	 */
	private final boolean _summonInitAction;
	/**
	 * True adds an upgrade attribute one level below the caster's.
	 */
	private final boolean _summonUpgradeLevel;

	public SummonActionAttribute(int costMP, int usesInit, int cooldownInit, int summonsNumber, double summonRange, String summonGameObjectType, Dice summonExistenceTurnsDice, boolean unstableSummon, boolean summonInitAction, boolean summonUpgradeLevel) {
		super(10, 0, 0, costMP, 0.0, summonRange, usesInit, cooldownInit, 0, false, false, false);
		_summonsNumber = summonsNumber;
		_summonGameObjectType = summonGameObjectType;
		_summonExistenceTurnsDice = summonExistenceTurnsDice;
		_unstableSummon = unstableSummon;
		_summonInitAction = summonInitAction;
		_summonUpgradeLevel = summonUpgradeLevel;
	}

	///// ActionableAttribute
	
	/** Mark possible targets */
	@Override
	public void actionActivate(GameObject actionSource, long actionStep, ObjectRegistry objectRegistry, BattleController controller) {
		final BattleEngine engine = objectRegistry.lookupBattleEngine();
		final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		
		// The selectable circle extends 0.05 beyond the range returned by getRange.
		AreaX spellArea = AreaHelper.createCircleArea(actionSource.getCoordinates(), getRange(actionSource)+0.05);
		
		// Step index 0 marks the first placement; later selections are sent with actionStep+1.
		GameEvent newEvent = gameEventFactory.createSelectActionCoordinatesAndTargetInteractionEvent(
				actionSource.getId(),
				getType(), 0, -1,
				spellArea,
				getMarkerColor(),
				GameObjectHelper.createMovementArea(actionSource, getRange(actionSource), false, true, objectRegistry),
				false,
				null, null, null, null, null,
				engine.isEveryControllerLocal());
		controller.processEvent(newEvent);
	}
	
	@Override
	public boolean actionActivateSelection(GameObject actionSource, long actionStep, GameObject selectedGameObject, Coordinates selectedCoordinates, boolean autoTriggeredAction, ObjectRegistry objectRegistry, BattleController controller) {
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		// Steps at or beyond the summon count do nothing. A null point or a failed summon (for
		// example too few magic points) returns immediately without asking again.
		if (actionStep < getSummonsNumber(actionSource.getUpgradeLevel())) {
			if (selectedCoordinates == null)
				return true;
			
			GameObject summonedGameObject = summonGameObject(actionSource, selectedCoordinates, objectRegistry, controller);
			if (summonedGameObject == null)
				return true;
	
			// Select again
			if (actionStep == getSummonsNumber(actionSource.getUpgradeLevel()) - 1) {
				// End selection
				return true;
			} else {
				// Check if enough MP to cast again!
				if (actionSource.getMagicPoints() < getCostMagicPoints())
					return true;
				// summonGameObject has already spent magic points and, for limited uses,
				// decremented _usesLeft. So with 2 uses left, step 0 leaves 1 and continues, while
				// step 1 leaves 0 and ends the sequence.
				if (_usesLeft <= 0)
					return true;
				
				// Rebuilt from the caster's current coordinates and range, the same way as the
				// first selection.
				AreaX spellArea = AreaHelper.createCircleArea(actionSource.getCoordinates(), getRange(actionSource)+0.05);

				GameEvent newEvent = gameEventFactory.createSelectActionCoordinatesAndTargetInteractionEvent(
						actionSource.getId(),
						getType(), actionStep+1, -1,
						spellArea,
						getMarkerColor(),
						GameObjectHelper.createMovementArea(actionSource, getRange(actionSource), false, true, objectRegistry),
						false,
						null, null, null, null, null,
						engine.isEveryControllerLocal());
				controller.processEvent(newEvent);
				
				// If Invisibility/Invinsibility effect was removed during spell activation, then check that area if needed
				Invisibility.removeInvinsibleIfNeededAndCheckEnemiesClose(actionSource, objectRegistry);
			}
		}
		return true;
	}
	
	///// Helpers
	
	protected AnimationEvent getAnimationEvent(GameObject summonedGameObject, Coordinates summonCoordinates, ObjectRegistry objectRegistry) {
		// Base version has no placement animation; summonGameObject skips the event when this
		// returns null.
		return null;
	}
	
	/** Not used */
	@Override
	protected boolean actionActivateSpellSelection(GameObject actionSource, long actionStep, GameObject selectedGameObject, Coordinates selectedCoordinates, ObjectRegistry objectRegistry, BattleController controller) {
		// Not used by this class's own selection flow; always returns false.
		return false;
	}

	/**
	 * Returns null without charging anything if the caster lacks the magic-point cost; otherwise
	 * always returns the new object.
	 */
	private GameObject summonGameObject(GameObject actionSource, Coordinates selectedCoordinates, ObjectRegistry objectRegistry, BattleController controller) {
		// Check if enough MP to cast
		if (actionSource.getMagicPoints() < getCostMagicPoints())
			return null;
		
		// Object registry
		final BattleEngine engine = objectRegistry.lookupBattleEngine();
		final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		final GameObjectFactory gameObjectFactory = objectRegistry.lookupGameObjectFactory();
		final GameFlowManager gameFlow = objectRegistry.lookupGameFlowManager();

		// Spend action points
		if (!gameFlow.isBattleOver()) {
			// Consume action
			actionSource.setAttackPoints(0);
			actionSource.setMovePoints(0);
		}
		
		// Consume uses on action
		actionSource.setMagicPoints(actionSource.getMagicPoints() - getCostMagicPoints());
		if (!isUnlimitedUses()) {
			_usesLeft--;
		}
		_cooldownLeft = getCooldownInit();

		//// Cast spell in casters' direction
		if (actionSource.getSpeed() > 0) {
			// Only objects with positive speed turn; the animation runs from the old to the new
			// rotation.
			double rotation1 = actionSource.getRotationRadians();
			actionSource.setRotationRadiansTo(selectedCoordinates);	
			double rotation2 = actionSource.getRotationRadians();
			AnimationEvent animationEvent = gameEventFactory.createRotationGameObjectAnimationEvent(actionSource.getId(), rotation1, rotation2);
			engine.processEventOnAllControllers(animationEvent);
		}
		
		//// We need to update controlled object for changes to be transferred over network etc...
		GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
		// Sends the caster's reduced points and new rotation to every controller.
		engine.processEventOnAllControllers(newEvent);

		//// Summon a GameObject
		GameObject summonedGameObject = gameObjectFactory.createGameObject(getSummonGameObjectType(objectRegistry), false);
		summonedGameObject.setCoordinates(selectedCoordinates);
		// The summon faces the caster.
		summonedGameObject.setRotationRadiansTo(actionSource);
		summonedGameObject.setTurnoverRotationRadians();
		// Uses the caster's battle team and battle colour.
		summonedGameObject.setTeamId(actionSource.getBattleTeamId());
		summonedGameObject.setColor(actionSource.getBattleColor());
		
		// If initiative action
		if (_summonInitAction) {
			summonedGameObject.setAttackPoints(summonedGameObject.getInitTurnAttackPoints());
			summonedGameObject.setMovePoints(summonedGameObject.getInitTurnMovePoints());
		} else {
			summonedGameObject.setAttackPoints(0);
			summonedGameObject.setMovePoints(0);
		}
		
		// Disable global attributes
		for (GlobalAttribute globalAttribute : summonedGameObject.getActiveGlobalAttributes()) {
			// Global attributes of the summoned type are stripped, as for death spawns.
			summonedGameObject.removeActiveAttribute(globalAttribute.getType());
		}

		// Summon turn coordinates
		summonedGameObject.setOriginalTurnCoordinates(summonedGameObject.getCoordinates());

		// No price
		summonedGameObject.addActiveAttribute(new NoPrice());

		// Random turnCount
		if (getSummonExistenceTurnDice() != null) {
			// Lifetime is one dice throw, plus 2 if the caster has ExtendedSummons; a throw of 3
			// gives 5 turns. Experience and experience per hit are zeroed only in this branch.
			int summonExistenceTurns = getSummonExistenceTurnDice().throwDice();
			if (actionSource.hasActiveAttribute(ExtendedSummons.TYPE))
				summonExistenceTurns += 2;
			summonedGameObject.addActiveAttribute(new Summoned(summonExistenceTurns, actionSource.getId()));
			summonedGameObject.setExperience(0);
			summonedGameObject.setExperiencePerHit(0);
		}
		
		// Delete at death
		summonedGameObject.addActiveAttribute(new DestroyAfterDeath());
		
		// Unstable summon
		if (FeatureManager.BATTLE_UNSTABLESUMMON_ENABLED.getValue() && _unstableSummon) {
			// Requires both the global feature flag and this spell's own setting.
			summonedGameObject.addActiveAttribute(new UnstableSummon());
		}
		
		// Hide Sprite
		summonedGameObject.setSpriteAlpha(0.0f);
		
		// Set summoned level
		if (_summonUpgradeLevel) {
			// Caster level 2 gives level 1; caster level 0 gives -1, clamped to 0. If the helper
			// returns null for that level, no attribute is added.
			int upgradeLevel = actionSource.getUpgradeLevel() -1;
			if (upgradeLevel < 0)
				upgradeLevel = 0;

			Attribute upgradeAttribute = GameObjectAttributeHelper.createUpgradeAttribute(upgradeLevel);
			if (upgradeAttribute != null)
				summonedGameObject.addActiveAttribute(upgradeAttribute);
		}

		// Refit
		GameObjectHelper.refitGameObject(summonedGameObject, null, null, objectRegistry);
				
		// Animation create and move
		AnimationEvent animationEvent = getAnimationEvent(summonedGameObject, summonedGameObject.getCoordinates(), objectRegistry);
		if (animationEvent != null) {
			engine.processEventOnAllControllers(animationEvent);
		}
		
		// Create object
		summonedGameObject.setSpriteAlpha(0.0f);
		// Created invisible so the summon animation can play before it is revealed by the update
		// below.
		GameEvent newEvent2 = gameEventFactory.createCreateGameObjectBoardEvent(summonedGameObject);
		engine.processEventOnAllControllers(newEvent2);
		
		// Show object visual effects
		if (summonedGameObject.hasActiveAttribute(Invisibility.TYPE)) {
			// An invisible summon's effect is sent only to the controller of the caster's team;
			// otherwise every controller sees it.
			AnimationEvent animationEvent2 = gameEventFactory.createSummonGameObjectAnimationEvent(summonedGameObject.getId());
			// Show visual effect to the summoner only
			engine.processEventOnController(controller.getTeamId(), animationEvent2);
		} else {
			AnimationEvent animationEvent2 = gameEventFactory.createSummonGameObjectAnimationEvent(summonedGameObject.getId());
			// Show visual effect to all
			engine.processEventOnAllControllers(animationEvent2);
		}
		
		// Unhide
		summonedGameObject.setSpriteAlpha(1.0f);
		GameEvent newEvent3 = gameEventFactory.createUpdateGameObjectBoardEvent(summonedGameObject);
		engine.processEventOnAllControllers(newEvent3);

		// Animation message
		String resultText = actionSource.getName() + " summoned " + summonedGameObject.getName();
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
		
		// Achievements
		if (controller.isGui() && (this instanceof SummonFiendsSpell))
			SteamManagerFactory.getInstance().unlockAchievementQuietlyAndCheckProductVersion(GreatSummonerAchievement.TYPE);
		// Achievements are unlocked only from GUI controllers, and only for these two spell
		// subclasses.
		if (controller.isGui() && (this instanceof SummonCauldronsSpell))
			SteamManagerFactory.getInstance().unlockAchievementQuietlyAndCheckProductVersion(WitchSoupAchievement.TYPE);
		
		return summonedGameObject;
	}
	
	public String getSummonDescriptionEndTag() {
		// Empty unless more than one summon per cast is allowed; the hint is an HTML fragment.
		String description = "";
		if (_summonsNumber > 1)
			description += "<i>(consecutive clicks will summon additional units)</i><br>";
		return description;
	}

	public int getSummonsNumber(int upgradeLevel) {
		// The base class ignores upgradeLevel and returns the fixed count; subclasses may vary it
		// by level.
		return _summonsNumber;
	}

	public Dice getSummonExistenceTurnDice() {
		return _summonExistenceTurnsDice;
	}
	
	/** Cannot target other objects */
	@Override
	public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {
		// Always empty, so this spell can target only coordinates, never objects.
		return GameObject.GAMEOBJECTS_EMPTYARRAY;
	}

	public String getSummonGameObjectType(ObjectRegistry objectRegistry) {
		return _summonGameObjectType;
	}

	public boolean isSummonInitAction() {
		return _summonInitAction;
	}
}
