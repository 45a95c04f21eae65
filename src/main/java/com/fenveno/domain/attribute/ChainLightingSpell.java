/*
 * Implements a chain spell that electrocutes an ordered run of targets, with each later target
 * facing a lower attack strength. A cast through actionActivateChainSpellSelection first removes
 * the caster's invisibility and the targets' passives. It then plays ray animations along the
 * chain and rolls hit or miss per target with computeProbabilityOfHit. For each hit it rolls
 * damage from getUpgradedDice and applies vulnerability and resistance adjustments, then
 * broadcasts board updates, logs the result and records experience and kills.
 * getUpgradedAttackStrength feeds both the hit chance and the damage dice, and the same dice math
 * renders the per-rank damage figures in the HTML description.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ChainActionableAttribute;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.engine.battle.helper.GameObjectActionProcessor;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.battleboard.UpdateGameObjectBoardEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.util.FastMath;

public class ChainLightingSpell extends ChainActionableAttribute {
	
	private static final long serialVersionUID = -5854930340196192085L;
	
	public static final String TYPE = ChainLightingSpell.class.getSimpleName();

	/**
	 * Base dice parsed from "1d1". getUpgradedDice only widens its sides and keeps its multiplier
	 * and bonus, so every roll and every description figure starts from it.
	 */
	private static final Dice dice = Dice.parseDice("1d1");
	
	// ==================================================================================================
	// ============================ Attributes ==========================================================
	// ==================================================================================================

	// Immutable state.
	private final int _attackStrength;
	
	// ==================================================================================================
	// ============================ Constructors ========================================================
	// ==================================================================================================
	
	public ChainLightingSpell() {
		// Default attack strength of 5, which is also the baseline that getUpgradedDice subtracts
		// when working out extra sides.
		this(5); 
	}

	@Override
	public String getAttributeString() {
		// Serialises as the type name and the attack strength joined by a comma, which is the
		// single value the String constructor parses.
		return getType() + "," + _attackStrength;
	}

	public ChainLightingSpell(String argAttackStrength) {
		// Integer.parseInt throws NumberFormatException for text that is not a plain integer, so a
		// malformed value fails construction.
		this(Integer.parseInt(argAttackStrength));
	}
	
	public ChainLightingSpell(int attackStrength) {
		super(3, 0, 13.5, Integer.MAX_VALUE, 3, 0, false, true, false);
		_attackStrength = attackStrength;
	}

	// ==================================================================================================
	// ============================ Business Functions ==================================================
	// ==================================================================================================

	private Dice getUpgradedDice(Dice dice, int damageStrength, int iCount) {
		// -- The first target of the chain gets one extra point of strength.
		if(iCount==0) {
			// Only chain index zero gets the bump: with the default strength 5 and an unupgraded
			// caster, the first target's strength 5 becomes 6.
			damageStrength++;
		}
		// Extra sides are (strength - base - 1) / 2 with integer division, floored at zero by max.
		// With base 5, strength 11 at index 0 becomes 12, giving (12-5-1)/2 = 3, so 1d1 grows to
		// four sides. Strength 6 gives 0, and strength 4 gives (4-6)/2 = -1, clamped to 0, so weak
		// links keep the base dice.
		return new Dice(
				dice.getMultiplier(),
				dice.getSides() + FastMath.max((damageStrength-_attackStrength-1)/2, 0),
				dice.getBonus());
	}
	
	private int getUpgradedAttackStrength(int upgradeLevel, int orderInChain, boolean measureOnly) {
		// Adds two per upgrade level and, unless only measuring, subtracts the chain position.
		// With base 5 at upgrade level 1, the target at position 2 gets 5 + 2 - 2 = 5, while a
		// measure-only call reports 7 for every position.
		return getAttackStrength() + (2*upgradeLevel) - (measureOnly ? 0 : orderInChain);
	}
	
	/**
	 * Console harness that initialises FeatureManager from a properties file and prints the
	 * first-target dice for strengths 11 down to 2. It then prints the description with <br>
	 * turned into newlines.
	 */
	public static void main(String[] args) {
		FeatureManager.initialize("test.properties");
		ChainLightingSpell chainLightingSpell = new ChainLightingSpell();
		System.out.println("11="+chainLightingSpell.getUpgradedDice(dice, 11,0));
		System.out.println("10="+chainLightingSpell.getUpgradedDice(dice, 10,0));
		System.out.println("9="+chainLightingSpell.getUpgradedDice(dice, 9,0));
		System.out.println("8="+chainLightingSpell.getUpgradedDice(dice, 8,0));
		System.out.println("7="+chainLightingSpell.getUpgradedDice(dice, 7,0));
		System.out.println("6="+chainLightingSpell.getUpgradedDice(dice, 6,0));
		System.out.println("5="+chainLightingSpell.getUpgradedDice(dice, 5,0));
		System.out.println("4="+chainLightingSpell.getUpgradedDice(dice, 4,0));
		System.out.println("3="+chainLightingSpell.getUpgradedDice(dice, 3,0));
		System.out.println("2="+chainLightingSpell.getUpgradedDice(dice, 2,0));
		
		System.out.println(chainLightingSpell.getDescriptionHtml().replaceAll("<br>", "\n"));
	}
	
	// ==================================================================================================
	// ============================ Getters and Setters =================================================
	// ==================================================================================================

	@Override
	public String getDescriptionHtml() {
		// Builds the rules text from the shared description helpers, then adds three rank lines.
		// Their damage figures come from createLightningDamageTag at base strength plus 2, 4 and
		// 6, over four, four and five links.
		return new StringBuilder()
			.append(getChainEnemiesWithPerLevelDescription("*"))
			.append(getLightningAttackPlusTwoPerLevelDescription(getAttackStrength()))
			.append("&nbsp;\u2022 ")
			.append("Attack is reduced by 1 for every consecutive targeted enemy<br>")
			.append(getLightningDamageWithTagDescription(1, "*"))			
			.append(getCooldownDescription())
			.append(getFailureRateDescription())
			.append("<i>Up to four enemies are hit for ").append(createLightningDamageTag(getAttackStrength()+2, 4)).append(" Lightning Damage at Regular</i> ").append("*").append("<br>")
			.append("<i>Up to four enemies are hit for ").append(createLightningDamageTag(getAttackStrength()+4, 4)).append(" Lightning Damage at Veteran</i> ").append("*").append("<br>")
			.append("<i>Up to five enemies are hit for ").append(createLightningDamageTag(getAttackStrength()+6, 5)).append(" Lightning Damage at Elite</i> ").append("*").append("<br>")
			.toString();
	}

	/**
	 * Joins each link's dice with "/", lowering strength by one per link and passing the link
	 * index so the first link gets its bump. With base 5 and initial strength 7 over four links,
	 * index 0 uses 8 and gains one side, index 1 uses 6 and gains none, and indexes 2 and 3 clamp
	 * to zero extra.
	 */
	private String createLightningDamageTag(int initAttackStrength, int count) {
		StringBuilder text = new StringBuilder();
		for(int i=0; i<count; i++) {
			text.append(getUpgradedDice(dice, initAttackStrength-i, i).toString());
			if(i!=count-1) {
				text.append("/");
			}
		}
		return text.toString();
	}
	
	@Override
	public String getInfoString() {
		return getNameString() + " (chain, " + getCostMagicPointsTag() + getCooldownLeftTag() + getRangeTag() + ")";
	}

	@Override
	public String getNameString() {
		return "Chain Lightning";
	}
	
	public int getAttackStrength() {
		return _attackStrength;
	}

	@Override
	public String getMarkerColor() {
		return "white";
	}

	@Override
	protected boolean actionActivateChainSpellSelection(GameObject actionSource, GameObject[] chainedGameObjects, ObjectRegistry objectRegistry) {

		final BattleEngine engine = objectRegistry.lookupBattleEngine();
		final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		// -- Cancels invisibity if neccessary.
		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);

		// -- Pops a log message.
		String resultText = actionSource.getName() + " casts " + getNameString();
		// The cast is logged before the target check, so an empty selection still produces a
		// message.
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

		// -- No targets: nothing more to do.
		if(chainedGameObjects == null || chainedGameObjects.length == 0) {
			// Units are woken before this early return, as at the end of a full cast, and false is
			// returned instead of the true of a completed cast.
			engine.unsleepGameObjects();
			return false;
		}

		// -- Removes passives.
		for(GameObject gameObjectTmp : chainedGameObjects) {
			// Passive is stripped from targets before any roll, and only the targets that actually
			// lost it get a board update sent to all controllers.
			if(Passive.removePassiveIfNeeded(gameObjectTmp, objectRegistry)) {
				final UpdateGameObjectBoardEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(gameObjectTmp);
				engine.processEventOnAllControllers(updateEvent);				
			}
		}
		
		// --------------------- ANIMATION -----------------------
		
		// -- Animation step. Chain of lightings.
		GameObject lastChainedGameObject = actionSource;
		// Each ray runs from the previous link to the next, starting at the caster, so N targets
		// produce N rays tracing the chain in selection order.
		for(GameObject chainedGameObject : chainedGameObjects) {
			final AnimationEvent lightningRayEvent = gameEventFactory.createFastLightningRayGameObjectAnimationEvent(lastChainedGameObject.getId(), chainedGameObject.getId(), false);
			engine.processEventOnAllControllers(lightningRayEvent);
			lastChainedGameObject = chainedGameObject;
		}

		// --------------------- COMPUTE FIRST PASS - hit or miss by defences -----------------------
		
		// -- Hit or miss.
		final List<GameObject> hitGameObjectsList = new ArrayList<>();
		final List<GameObject> missMagicShieldGameObjectsList = new ArrayList<>();
		for(int i=0; i<chainedGameObjects.length; i++) {
			// Hit chance uses the target's index in the original selection, so a later target
			// faces a lower attack strength whether or not earlier ones were hit.
			final double probabilityOfHit = computeProbabilityOfHit(actionSource, chainedGameObjects[i], i, false);
			if(Dice.checkSuccess(probabilityOfHit)) {
				hitGameObjectsList.add(chainedGameObjects[i]);
			}
			else if(chainedGameObjects[i].hasActiveAttribute(MagicShield.TYPE, true)) {
				// A miss on a target with an active MagicShield is handed to MagicShield and
				// recorded for a board update. Other misses leave no trace in the later passes.
				MagicShield.processAttackMiss(chainedGameObjects[i], objectRegistry);
				missMagicShieldGameObjectsList.add(chainedGameObjects[i]);
			}
		}
		final GameObject[] hitGameObjects = hitGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);

		// --------------------- COMPUTE SECOND PASS - apply damages -----------------------
		
		// -- Deal damages.
		int experiencePoints = 0;
		// The loop index counts hits, not selection positions, so damage strength drops only for
		// earlier targets that were actually hit. A target at selection index 3 that is the second
		// hit is rolled at position 1.
		for(int i=0; i<hitGameObjects.length; i++) {
			final GameObject gameObject = hitGameObjects[i];
			
			// Raw damage.
			final int damageStrength = getUpgradedAttackStrength(actionSource.getUpgradeLevel(), i, false);
			// Example: with base 5 and upgrade level 1, the first hit has strength 5 + 2 - 0 = 7,
			// which getUpgradedDice bumps to 8, giving one extra side.
			int damage = getUpgradedDice(dice, damageStrength, i).throwDice();
			// Quicksilver caps any positive roll at 1 before the modifiers, so the vulnerability
			// bonuses below can still raise it.
			if(damage > 0 && gameObject.hasActiveAttribute(Quicksilver.TYPE)) {
				damage = 1;
			}

			// Damage modifiers.
			
			// vuln.
			if(gameObject.hasActiveAttribute(LightingVulnerabilityV2.TYPE)) {
				// Each vulnerability attribute adds one on its own, so together they add up to
				// three.
				damage++;
			}
			if(gameObject.hasActiveAttribute(MarkOfDeath.TYPE)) {
				damage++;
			}
			if(gameObject.hasActiveAttribute(MagicVulnerability.TYPE)) {
				damage++;
			}

			// resist.
			if(damage > 1 && gameObject.hasActiveAttribute(MagicResistance.TYPE)) {
				// Each resistance removes one only while damage is above one, so these steps never
				// take a positive roll below 1. For example, 2 with MagicResistance and
				// LightingResistance ends at 1, and the second reduction is skipped.
				damage--;
			}
			if(damage > 1 && gameObject.hasActiveAttribute(ImprovedMagicResistance.TYPE)) {
				damage--;
			}
			if(damage > 1 && gameObject.hasActiveAttribute(MagicImmunity.TYPE)) {
				damage--;
			}
			if(damage > 1 && gameObject.hasActiveAttribute(LightingResistance.TYPE)) {
				damage--;
			}

			// XP.
			if(damage > gameObject.getHitPoints()) {
				// Clamping to the remaining hit points keeps overkill damage out of the experience
				// tally.
				damage = gameObject.getHitPoints();
			}
			gameObject.damage(damage, true, true, null, false, actionSource, objectRegistry);
			
			// Experience accrues only for targets on another battle team, as damage times the
			// target's per-hit experience.
			if(!actionSource.getBattleTeamId().equals(gameObject.getBattleTeamId())) {
				experiencePoints += damage * gameObject.getBattleExperiencePerHit();
			}
		}
		final String punctuatedNames = GameObjectHelper.toPunctuatedNamesString(hitGameObjects);
		// Hits are split into dead and living only after all damage is applied, so both arrays
		// reflect the final state of the cast.
		final GameObject[] deadGameObjects = GameObjectHelper.filterByDeadStatus(hitGameObjects, false);
		final GameObject[] aliveGameObjects = GameObjectHelper.filterByDeadStatus(hitGameObjects, true);
		final GameObject[] missMagicShieldGameObjects = missMagicShieldGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);
		
		// --------------------- UPDATE THE BOARD WITH COMPUTING RESULTS -----------------------
		
		final AnimationEvent lightningHitEvent = gameEventFactory.createLightningHitGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(hitGameObjects));
		engine.processEventOnAllControllers(lightningHitEvent);
		
		final GameEvent aliveUpdateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(aliveGameObjects);
		engine.processEventOnAllControllers(aliveUpdateEvent);
		
		final GameEvent missShieldUpdateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(missMagicShieldGameObjects);
		engine.processEventOnAllControllers(missShieldUpdateEvent);
		
		final AnimationEvent deathEvent = gameEventFactory.createDeathGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(deadGameObjects));
		engine.processEventOnAllControllers(deathEvent);

		final GameEvent deadUpdateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(deadGameObjects);
		engine.processEventOnAllControllers(deadUpdateEvent);

		// -- Set up state for stats.
		setExperiencePointsForAction(experiencePoints);
		// Experience and kills for this action are stored on the attribute for stats.
		setKillsCountForAction(deadGameObjects);

		// -- Pops a log message.
		if(hitGameObjects.length == 0) {
			resultText = "No units were electrocuted (" + getNameString() + ")";
		}
		else if(hitGameObjects.length == 1) {
			// One hit uses singular wording, and two to four hits list the names with plural
			// wording.
			resultText = punctuatedNames + " was electrocuted (" + getNameString() + ")";
		}
		else if(hitGameObjects.length > 1 && hitGameObjects.length < 5) {
			resultText = punctuatedNames + " were electrocuted (" + getNameString() + ")";
		}
		else {
			// Five or more hits switch from names to a count spelled by
			// StringHelper.numberToString, with its first letter capitalised.
			resultText = StringHelper.capitalizeFirstCharacter(StringHelper.numberToString(hitGameObjects.length)) + " units were electrocuted (" + getNameString() + ")";
		}
		TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

		// -- Flips out of sleep.
		engine.unsleepGameObjects();

		// True marks a completed cast even when every target was missed.
		return true;
	}

	@Override
	public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {
		GameObject[] targetableGameObjects = gameObjects;
		// Candidates are narrowed in turn by the caster itself, dead status, the caster's battle
		// team id and MagicImmunity.
		targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);
		targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
		targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects, actionSource.getBattleTeamId(), true);
		targetableGameObjects = GameObjectHelper.filterByAttribute(targetableGameObjects, MagicImmunity.TYPE, true);
		return targetableGameObjects;
	}
	
	@Override
	protected double computeDisplayableActionSuccessRate(GameObject actionSource, GameObject targetableGameObject, int orderInChain, boolean measureOnly) {
		// Shares the hit formula with the real cast. measureOnly passes straight through, so a
		// measure-only call ignores the chain-order penalty.
		return computeProbabilityOfHit(actionSource, targetableGameObject, orderInChain, measureOnly);
	}

	private double computeProbabilityOfHit(GameObject actionSource, GameObject targetableGameObject, int chainOrder, boolean measureOnly) {
		final int defenceBonus = targetableGameObject.getBattleDefenceBonusVsLightning();
		// Attack strength comes from getUpgradedAttackStrength, and defence is the target's battle
		// defence plus its lightning-specific bonus.
		return GameObjectActionProcessor.computeProbabilityOfHit(getUpgradedAttackStrength(actionSource.getUpgradeLevel(), chainOrder, measureOnly), targetableGameObject.getBattleDefence() + defenceBonus, false);		
	}
	
	@Override
	public boolean isActionActivateEnabled(GameObject gameObject, boolean unblocked) {
		// SuppressingChainItem on the unit disables the spell before the inherited checks run.
		if(gameObject.hasActiveAttribute(SuppressingChainItem.TYPE)) {
			return false;
		}
		return super.isActionActivateEnabled(gameObject, unblocked);
	}

}
