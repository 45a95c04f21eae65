/*
 * Resolves an area spell that throws a skull at chosen coordinates. After the missile and blast
 * animations it rolls a hit for each object passed in. Each hit takes damage, which is a fixed 1
 * or, when the caster has BurningSkulls active, a dice roll with fire modifiers. Hits also cost
 * morale and earn experience, and the results go to all controllers as animation and board-update
 * events plus a turn-log summary. computeProbabilityOfHit is shared by the actual hit rolls and
 * the success rate shown to the player.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.AreaActionableAttribute;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.engine.battle.helper.GameObjectActionProcessor;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.battleboard.UpdateGameObjectBoardEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.StringHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.math3.util.FastMath;

public class ThrowScreamingSkullSpell extends AreaActionableAttribute { 

	private static final long serialVersionUID = 6698801596888473075L;
	public static final String TYPE = ThrowScreamingSkullSpell.class.getSimpleName();

	/**
	 * Passed into the base constructor together with the other fixed stats, and handed to the
	 * blast animation through getBlastRange().
	 */
	public static final double BLAST_RANGE = 3.4;

	/**
	 * With no argument the spell gets Integer.MAX_VALUE initial uses.
	 */
	public ThrowScreamingSkullSpell() {
		this(Integer.MAX_VALUE);
	}

	@Override
	public String getAttributeString() {
		// Produces "type,usesInit", whose second part is the text the String constructor accepts.
		return getType() + "," + _usesInit; //$NON-NLS-1$
	}

	/**
	 * Integer.parseInt throws NumberFormatException when the text is not a whole number.
	 */
	public ThrowScreamingSkullSpell(String argUsesInit) {
		this(Integer.parseInt(argUsesInit));
	}

	public ThrowScreamingSkullSpell(int usesInit) {
		super(10, 0, 540, 0, 0d, 13.5, ThrowScreamingSkullSpell.BLAST_RANGE, usesInit, 0, 0, false, false, false);
	}

	/**
	 * Step order is: reveal the caster, log the throw, play both animations, then resolve targets.
	 * It returns false only when nothing was passed in, and true otherwise, even if every roll
	 * misses.
	 */
	@Override
	protected boolean actionActivateAreaSpellSelection(GameObject actionSource, GameObject[] gameObjects, Coordinates selectedCoordinates, ObjectRegistry objectRegistry, BattleController controller) {

		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		// Invisibility is dropped before the throw is logged or animated, so the caster is visible
		// in everything that follows.
		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);

		String resultText = actionSource.getName() + " throws screaming skull";
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

		AnimationEvent animationEvent1 = gameEventFactory.createScreamingSkullMissleAnimationEvent(actionSource.getCoordinates(), selectedCoordinates);
		engine.processEventOnAllControllers(animationEvent1);

		AnimationEvent animationEvent2 = gameEventFactory.createScreamingSkullBlastAnimationEvent(selectedCoordinates, getBlastRange());
		engine.processEventOnAllControllers(animationEvent2);

		// With no objects the animations have already played, but unsleepGameObjects must still
		// run before returning, just as at the end of the normal path.
		if (gameObjects == null || gameObjects.length == 0) {
			engine.unsleepGameObjects();		
			return false;
		}

		// Every object in the blast loses Passive before the hit rolls, whether or not it is hit
		// later, and gets its own board update.
		for (GameObject gameObjectTmp : gameObjects) {
			if (Passive.removePassiveIfNeeded(gameObjectTmp, objectRegistry)) {		
				UpdateGameObjectBoardEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(gameObjectTmp);
				engine.processEventOnAllControllers(updateEvent);
			}
		}

		List<GameObject> hitGameObjectsList = new ArrayList<GameObject>();
		List<GameObject> missMagicShieldGameObjectsList = new ArrayList<GameObject>();
		// Each object is rolled independently. A miss only matters when the object has an active
		// MagicShield; such objects are recorded so their board state is refreshed later.
		for (int i = 0; i < gameObjects.length; i++) {
			double probabilityOfHit = computeProbabilityOfHit(actionSource, gameObjects[i]);
			if (Dice.checkSuccess(probabilityOfHit)) {
				hitGameObjectsList.add(gameObjects[i]);
			} else {
				if (gameObjects[i].hasActiveAttribute(MagicShield.TYPE, true)) {
					MagicShield.processAttackMiss(gameObjects[i], objectRegistry);
					missMagicShieldGameObjectsList.add(gameObjects[i]);
				}
			}
		}
		GameObject[] hitGameObjects = hitGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);

		// Read once per cast, so every target in the blast is treated as either a fire hit or a
		// non-fire hit.
		boolean fireAttack = actionSource.hasActiveAttribute(BurningSkulls.TYPE);

		List<GameObject> moraleDecreasedGameObjectsList = new ArrayList<GameObject>();
		int experiencePoints = 0;
		for (int i = 0; i < hitGameObjects.length; i++) {
			GameObject gameObject = hitGameObjects[i]; 
			// base damage
			int damage = 1;
			if (damage > 0 && gameObject.hasActiveAttribute(Quicksilver.TYPE)) {
				damage = 1;
			}

			// Fire path example: the dice roll 3 on a target with FireVulnerability and Cold,
			// giving 3+1-1=3; if the target has 2 hit points the clamp leaves 2. Resistance and
			// Cold subtract only while damage is above 1, so they never push it below 1. A roll of
			// 0 with no bonuses stays 0.
			if (fireAttack) {
				// burning skull damage dice
				damage = BurningSkulls.dice.throwDice();
				if (damage > 0 && gameObject.hasActiveAttribute(Quicksilver.TYPE)) {
					damage = 1;
				}
				// special circumstances
				if (gameObject.hasActiveAttribute(FireVulnerability.TYPE)) {
					damage++;
				}
				if (damage > 1 && gameObject.hasActiveAttribute(FireResistance.TYPE)) {
					damage--;
				}
				if (damage > 1 && gameObject.hasActiveAttribute(Cold.TYPE)) {
					damage--;
				}
				if (gameObject.hasActiveAttribute(MarkOfDeath.TYPE)) {
					damage++;
				}
				// Keeps fire damage at or below the remaining hit points, so experience below is
				// counted only on damage actually dealt; the fixed 1 of the non-fire path is not
				// clamped here.
				if (damage > gameObject.getHitPoints()) {
					damage = gameObject.getHitPoints();
				}
				// A fire hit ends Frozen by setting its turns to -1. The cache is then invalidated
				// so later attribute checks on this object see the change.
				Attribute frozen = gameObject.getActiveAttribute(Frozen.TYPE);
				if (frozen != null) {
					frozen.setTurnsLeft(-1);
				}

				gameObject.invalidateActiveAttributesCache();
			}

			gameObject.damage(damage, true, true, null, false, actionSource, objectRegistry);

			// fire attack triggers detonation of killed detonating units
			if (fireAttack
					&& actionSource.getId() != gameObject.getId() 		// not self-detonation
					&& gameObject.isDead()           
					&& gameObject.hasActiveAttribute(DetonateSpell.TYPE)) {
				// Only killed objects other than the caster that hold DetonateSpell are detonated,
				// and only by a fire attack; they are identified by id.
				DetonateSpell.triggerSelfDetonation(gameObject.getId(), objectRegistry);						
			}

			// apply morale loss
			int moraleLoss = getUpgradedTwoTimesTwoPlusHalfDice(actionSource.getUpgradeLevel()).throwDice();
			// Example: the morale dice roll 4 and damage is 3, so the loss is 4-1=3. With 0 damage
			// it stays 4, and a roll of 1 with damage gives 0. The dice grow with the caster's
			// upgrade level.
			moraleLoss = FastMath.max(moraleLoss - FastMath.min(1, damage), 0); // delivered damage reduces the morale loss by at most 1
			// Dead or morale-immune objects are skipped. The list feeds the morale animation even
			// when the loss came out as 0.
			if (!gameObject.isDead() && gameObject.isMoraleAffected()) {
				gameObject.decreaseMorale(moraleLoss, true, objectRegistry);
				moraleDecreasedGameObjectsList.add(gameObject);
			}

			// Allies in the blast still take damage and morale loss but give no experience. For an
			// enemy, damage 2 and 5 experience per hit adds 10.
			if (!actionSource.getBattleTeamId().equals(gameObject.getBattleTeamId())) {
				experiencePoints += damage * gameObject.getBattleExperiencePerHit();
			}
		}

		String punctuatedNames = GameObjectHelper.toPunctuatedNamesString(hitGameObjects);

		// Using the same true flag as the alive list and the target filters, this keeps killed
		// objects without DetonateSpell; those with it were passed to triggerSelfDetonation above.
		GameObject[] deadGameObjects = GameObjectHelper.filterByDeadStatus(hitGameObjects, false);		
		deadGameObjects = GameObjectHelper.filterByAttribute(deadGameObjects, DetonateSpell.TYPE, true);

		GameObject[] aliveGameObjects = GameObjectHelper.filterByDeadStatus(hitGameObjects, true);
		GameObject[] missMagicShieldGameObjects = missMagicShieldGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);
		GameObject[] moraleDecreasedGameObjects = moraleDecreasedGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);

		// Both branches animate the same hit list. The non-fire event gets two arrays that are
		// both all true, one entry per hit object.
		if (fireAttack) {
			AnimationEvent animationEvent3 = gameEventFactory.createFireHitGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(hitGameObjects));
			engine.processEventOnAllControllers(animationEvent3);
		} else {
			boolean[] playHitAnimationsAndSounds = new boolean[hitGameObjects.length];
			Arrays.fill(playHitAnimationsAndSounds, true);
			AnimationEvent animationEvent3 = gameEventFactory.createHitGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(hitGameObjects), playHitAnimationsAndSounds, playHitAnimationsAndSounds);
			engine.processEventOnAllControllers(animationEvent3);
		}

		// Events go out in this order: hit animation, alive updates, shield-miss updates, death
		// animation before the board update of the dead, then the morale animation.
		GameEvent updateEvent1 = gameEventFactory.createUpdateGameObjectBoardEvent(aliveGameObjects);
		engine.processEventOnAllControllers(updateEvent1);

		GameEvent updateEvent2 = gameEventFactory.createUpdateGameObjectBoardEvent(missMagicShieldGameObjects);
		engine.processEventOnAllControllers(updateEvent2);

		// death animation for killed objects
		AnimationEvent animationEvent4 = gameEventFactory.createDeathGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(deadGameObjects));
		engine.processEventOnAllControllers(animationEvent4);

		// send game update event (not an animation)
		GameEvent updateEvent3 = gameEventFactory.createUpdateGameObjectBoardEvent(deadGameObjects);
		engine.processEventOnAllControllers(updateEvent3);

		// morale loss animation
		AnimationEvent animationEvent5 = gameEventFactory.createMoraleLossGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(moraleDecreasedGameObjects));
		engine.processEventOnAllControllers(animationEvent5);

		// Kills are counted from the filtered dead list, so objects that detonate are not
		// included.
		setExperiencePointsForAction(experiencePoints);
		setKillsCountForAction(deadGameObjects);

		// The wording depends on the count: 0 gives a fixed text, 1 to 4 list names, and 5 or more
		// give a spelled-out number with "units were burned" whether or not fire was used.
		if (hitGameObjects.length == 0) {
			resultText = "No units were hit (" + getNameString() + ")";
		} else if (hitGameObjects.length == 1) {
			resultText = punctuatedNames + " was hit (" + getNameString() + ")";
		} else if (hitGameObjects.length > 1 && hitGameObjects.length < 5) {
			resultText = punctuatedNames + " were hit (" + getNameString() + ")";
		} else {
			resultText = StringHelper.capitalizeFirstCharacter(StringHelper.numberToString(hitGameObjects.length)) + " units were burned (" + getNameString() + ")";
		}
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

		// Runs on every path that gets past the empty check.
		engine.unsleepGameObjects();

		return true;
	}

	/**
	 * Only living objects stay targetable; allies and enemies are kept alike.
	 */
	@Override
	public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {

		GameObject[] targetableGameObjects = gameObjects;					

		targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);

		return targetableGameObjects;
	}

	/**
	 * Morale-loss text is built from the dice at upgrade level 0; the level-progression line
	 * covers higher levels.
	 */
	@Override
	public String getDescriptionHtml() {

		return getDamageRangedDescription(1)
				+ getMoraleLossOnHitDescription(getUpgradedTwoTimesTwoPlusHalfDice(0), "*")
				+ getAffectsAlliesAndEnemiesDescription()
				+ getBlastOnCustomGroundDescription()
				+ getCooldownDescription()
				+ getFailureRateDescription()
				+ getTwoTimesTwoPlusHalfMoraleLossLevelProgressionDescription("*")
				+ "<i>This skill has limited ammunition! Make every shot count.</i><br>"; //$NON-NLS-1$
	}

	@Override
	public String getInfoString() {	
		return getNameString() + " (blast, " + getUsesLeftTag() + getCooldownLeftTag() + getRangeTag() + ")"; //$NON-NLS-1$ //$NON-NLS-2$				
	}

	@Override
	public String getNameString() {
		return "Screaming Skull";
	}

	/**
	 * Under fire, objects of type "explosivebarrel" or "redcrystal" are hit for certain. Otherwise
	 * attack plus the caster's upgrade level is weighed against defence plus, for fire only, the
	 * target's fire defence bonus. The resistance flag can only be true for a non-fire throw.
	 */
	private double computeProbabilityOfHit(GameObject actionSource, GameObject targetableGameObject) {

		boolean fireAttack = actionSource.hasActiveAttribute(BurningSkulls.TYPE);

		// fire attack always hits explosive barrels and red crystals
		if (fireAttack && "explosivebarrel".equals(targetableGameObject.getType())) { //$NON-NLS-1$
			return 1d;
		} else if (fireAttack && "redcrystal".equals(targetableGameObject.getType())) { //$NON-NLS-1$
			return 1d;
		}

		int defenceBonus = 0;
		if (fireAttack) {
			defenceBonus = targetableGameObject.getBattleDefenceBonusVsFire();
		}

		return GameObjectActionProcessor.computeProbabilityOfHit(
				actionSource.getBattleAttack() + actionSource.getUpgradeLevel(),		// add upgrade level for spell
				targetableGameObject.getBattleDefence() + defenceBonus,
				!fireAttack && (											// physical resistances count only against a non-fire attack
						targetableGameObject.hasActiveAttribute(PhysicalResistance.TYPE) 
						|| targetableGameObject.hasActiveAttribute(DivineShield.TYPE, true)
						|| targetableGameObject.hasActiveAttribute(StoneForm.TYPE, true)
						|| targetableGameObject.hasActiveAttribute(ProjectilesResistance.TYPE)
						|| targetableGameObject.hasActiveAttribute(InvulnerabilityArmor.TYPE)
						));
	}

	/**
	 * The base rate is multiplied by the hit chance, so a base of 0.9 and a hit chance of 0.6
	 * display as 0.54.
	 */
	@Override
	protected double computeDisplayableActionSuccessRate(GameObject actionSource, GameObject targetableGameObject, int orderInChain, boolean measureOnly) {

		double probabilityOfHit = computeProbabilityOfHit(actionSource, targetableGameObject);

		double successRate = super.computeDisplayableActionSuccessRate(actionSource, targetableGameObject, orderInChain, measureOnly) * probabilityOfHit;	

		return successRate;
	}

	@Override
	public String getMarkerColor() {

		return "orange";
	}

}
