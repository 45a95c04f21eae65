/*
 * Resolves what a battle unit does on its turn. processAction turns a chosen menu action into a
 * controller event or an attribute activation, and computeActionsInfos builds the list of actions
 * that menu offers. computeAttackInfo and computeProbabilityOfHit turn attack, defence and
 * attributes into a dice bonus and a hit chance; processAttack then rolls the dice and applies
 * damage, status effects, experience, morale and animations. processAttack is reached through
 * processAttackWithDistanceCheck or processMoveAndMeleeAttack, and moves, rotations and retreats
 * run through processMove, processRotate and processRetreat. Each step changes a GameObject and
 * then broadcasts board-update and animation events to every controller through the BattleEngine
 * found in the ObjectRegistry; some follow-ups are queued with invokeLater or invokeLatest so they
 * run after the current event. The only mutable static state is the shared Random and the last
 * invisibility log key.
 */
package com.fenveno.engine.battle.helper;

import com.fenveno.awt.geom.Point2D;
import com.fenveno.controller.BattleController;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.IconObject;
import com.fenveno.domain.attribute.AcidBlood;
import com.fenveno.domain.attribute.AcidSpitRangedAttack;
import com.fenveno.domain.attribute.Adrenaline;
import com.fenveno.domain.attribute.BackstabDamage;
import com.fenveno.domain.attribute.BigTarget;
import com.fenveno.domain.attribute.Blinded;
import com.fenveno.domain.attribute.BloodMagic;
import com.fenveno.domain.attribute.Bloodthirst;
import com.fenveno.domain.attribute.Charm;
import com.fenveno.domain.attribute.Cleave;
import com.fenveno.domain.attribute.Cold;
import com.fenveno.domain.attribute.ColdResistance;
import com.fenveno.domain.attribute.ColdVulnerability;
import com.fenveno.domain.attribute.Construct;
import com.fenveno.domain.attribute.ConversationOnActivation;
import com.fenveno.domain.attribute.Coward;
import com.fenveno.domain.attribute.CripplingShot;
import com.fenveno.domain.attribute.CriticalHit;
import com.fenveno.domain.attribute.Crusher;
import com.fenveno.domain.attribute.Darkness;
import com.fenveno.domain.attribute.DeathRayRangedAttack;
import com.fenveno.domain.attribute.Demon;
import com.fenveno.domain.attribute.DespairAttack;
import com.fenveno.domain.attribute.DestroyAfterDeath;
import com.fenveno.domain.attribute.DetonateSpell;
import com.fenveno.domain.attribute.Disease;
import com.fenveno.domain.attribute.DiseaseCarrier;
import com.fenveno.domain.attribute.DisturbedMagic;
import com.fenveno.domain.attribute.DisturbingMagicAttack;
import com.fenveno.domain.attribute.DivineShield;
import com.fenveno.domain.attribute.DontPaint;
import com.fenveno.domain.attribute.DontReplace;
import com.fenveno.domain.attribute.DoubleDamage;
import com.fenveno.domain.attribute.DragonSlayerItem;
import com.fenveno.domain.attribute.Elemental;
import com.fenveno.domain.attribute.Enslaved;
import com.fenveno.domain.attribute.EnsnareRangedAttack;
import com.fenveno.domain.attribute.Ensnared;
import com.fenveno.domain.attribute.Entangled;
import com.fenveno.domain.attribute.EntanglingAttack;
import com.fenveno.domain.attribute.Exhausted;
import com.fenveno.domain.attribute.FireDamage;
import com.fenveno.domain.attribute.FireGunRangedAttack;
import com.fenveno.domain.attribute.FireResistance;
import com.fenveno.domain.attribute.FireVulnerability;
import com.fenveno.domain.attribute.Floating;
import com.fenveno.domain.attribute.FreezingAttack;
import com.fenveno.domain.attribute.Frozen;
import com.fenveno.domain.attribute.Ghost;
import com.fenveno.domain.attribute.HeadHunter;
import com.fenveno.domain.attribute.Hero;
import com.fenveno.domain.attribute.HolyStrike;
import com.fenveno.domain.attribute.Hypnotized;
import com.fenveno.domain.attribute.ImprovedMagicResistance;
import com.fenveno.domain.attribute.Incorporeal;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.InvulnerabilityArmor;
import com.fenveno.domain.attribute.Jousting;
import com.fenveno.domain.attribute.KiEvade;
import com.fenveno.domain.attribute.KillingBlow;
import com.fenveno.domain.attribute.KnifeThrowRangedAttack;
import com.fenveno.domain.attribute.LaserRayRangedAttack;
import com.fenveno.domain.attribute.LifedrainAttack;
import com.fenveno.domain.attribute.LightingAttack;
import com.fenveno.domain.attribute.LightingRangedAttack;
import com.fenveno.domain.attribute.LightingResistance;
import com.fenveno.domain.attribute.LightingVulnerabilityV2;
import com.fenveno.domain.attribute.LongRangedAttack;
import com.fenveno.domain.attribute.Luck;
import com.fenveno.domain.attribute.MagicImmunity;
import com.fenveno.domain.attribute.MagicMissleRangedAttack;
import com.fenveno.domain.attribute.MagicResistance;
import com.fenveno.domain.attribute.MagicShield;
import com.fenveno.domain.attribute.MagicVulnerability;
import com.fenveno.domain.attribute.MarkOfDeath;
import com.fenveno.domain.attribute.MediumLightingRangedAttack;
import com.fenveno.domain.attribute.MediumRangedAttack;
import com.fenveno.domain.attribute.MetalNet;
import com.fenveno.domain.attribute.MultiAttack;
import com.fenveno.domain.attribute.MultiFireGunRangedAttack;
import com.fenveno.domain.attribute.MultiKnifeThrowRangedAttack;
import com.fenveno.domain.attribute.MultiMagicMissleRangedAttack;
import com.fenveno.domain.attribute.NoAction;
import com.fenveno.domain.attribute.NoMeleeAttack;
import com.fenveno.domain.attribute.Panic;
import com.fenveno.domain.attribute.Paralyzed;
import com.fenveno.domain.attribute.ParalyzingAttack;
import com.fenveno.domain.attribute.Parry;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.PhysicalResistance;
import com.fenveno.domain.attribute.Plant;
import com.fenveno.domain.attribute.PlotArmor;
import com.fenveno.domain.attribute.PoisonResistance;
import com.fenveno.domain.attribute.PoisonVulnerability;
import com.fenveno.domain.attribute.Poisoned;
import com.fenveno.domain.attribute.PoisonousAttack;
import com.fenveno.domain.attribute.PossessedV2;
import com.fenveno.domain.attribute.ProjectilesResistance;
import com.fenveno.domain.attribute.Quicksilver;
import com.fenveno.domain.attribute.RazorShurikenItem;
import com.fenveno.domain.attribute.Reaper;
import com.fenveno.domain.attribute.SegmentedMove;
import com.fenveno.domain.attribute.SetVariableOnActivation;
import com.fenveno.domain.attribute.ShieldBreaker;
import com.fenveno.domain.attribute.SilverSwordItem;
import com.fenveno.domain.attribute.Slayer;
import com.fenveno.domain.attribute.SleepV2;
import com.fenveno.domain.attribute.SlowAttack;
import com.fenveno.domain.attribute.SoulCollector1Item;
import com.fenveno.domain.attribute.SoulCollector2Item;
import com.fenveno.domain.attribute.SoulCollector3Item;
import com.fenveno.domain.attribute.SoulCollector4Item;
import com.fenveno.domain.attribute.Spikes;
import com.fenveno.domain.attribute.Stationary;
import com.fenveno.domain.attribute.StealExperienceAttack;
import com.fenveno.domain.attribute.StealthAttack;
import com.fenveno.domain.attribute.StoneForm;
import com.fenveno.domain.attribute.StoneThrowRangedAttack;
import com.fenveno.domain.attribute.Stunned;
import com.fenveno.domain.attribute.StunningAttack;
import com.fenveno.domain.attribute.Summoned;
import com.fenveno.domain.attribute.TentacleWhipRangedAttack;
import com.fenveno.domain.attribute.TripleDamage;
import com.fenveno.domain.attribute.Undead;
import com.fenveno.domain.attribute.VorpalBlades;
import com.fenveno.domain.attribute.WaspSting;
import com.fenveno.domain.attribute.WeakMeleeAttack;
import com.fenveno.domain.attribute.WerewolfBite;
import com.fenveno.domain.attribute.WerewolfBiteAttack;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.GlobalAttribute;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.geometry.helper.AreaHelper;
import com.fenveno.domain.geometry.helper.GeometryHelper;
import com.fenveno.domain.helper.GameObjectAttributeHelper;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.engine.battle.manager.GameFlowManager;
import com.fenveno.event.animation.LoveAndPeaceGameObjectAnimationEvent;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.battleboard.ProcessGlobalAttributesBoardEvent;
import com.fenveno.event.battleboard.UpdateGameObjectBoardEvent;
import com.fenveno.event.controller.ShowGameObjectItemsCacheActionEvent;
import com.fenveno.event.controller.ShowGameObjectMoveAreaAndMeleeAttackTargetsActionEvent;
import com.fenveno.event.controller.ShowGameObjectRotateAreaActionEvent;
import com.fenveno.event.controller.ShowGameObjectUnitExchangeActionEvent;
import com.fenveno.event.controller.base.ControllerActionEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.event.interaction.SelectActionCoordinatesAndTargetInteractionEvent;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.exception.UnsupportedGameObjectActionException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.text.StringContainer;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.DateHelper;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.RandomHelper;
import com.fenveno.utils.StringHelper;
import com.bric.geom.AreaX;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.commons.math3.util.FastMath;

/**
 * Every member is static, so the class is used without creating an instance.
 */
public class GameObjectActionProcessor {

	/**
	 * Used for debug traces of cheat dice, segmented moves and retreat scoring, and for errors
	 * such as a missing controller or an unknown ranged animation.
	 */
	private static final Logger logger = LoggerFactory.getLogger(GameObjectActionProcessor.class.getSimpleName());
	/**
	 * processAction, isActionAutoSelectable and computeActionsInfos compare incoming action ids
	 * against these strings; any other id is treated as the type name of one of the unit's active
	 * attributes.
	 */
	public static final String GAMEOBJECTACTION_MELEE = "Melee";
	public static final String GAMEOBJECTACTION_MOVE = "Move";
	public static final String GAMEOBJECTACTION_MOVEMELEE = "Move-Melee";
	public static final String GAMEOBJECTACTION_ROTATE = "Rotate";
	public static final String GAMEOBJECTACTION_ITEMSEXCHANGE = "Items";
	public static final String GAMEOBJECTACTION_UNITEXCHANGE = "Exchange";
	/**
	 * processAction has no branch of its own for the ids from here down, so an id like these goes
	 * to the attribute lookup there.
	 */
	public static final String GAMEOBJECTACTION_MOVEARROWMISSLE = "Move-Ranged";
	public static final String GAMEOBJECTACTION_MOVEMAGICMISSLE = "Move-MagicMissle";
	public static final String GAMEOBJECTACTION_MOVEMULTIMAGICMISSLE = "Move-MultiMagicMissle";
	public static final String GAMEOBJECTACTION_MOVEDEATHRAY = "Move-DeathRay";
	public static final String GAMEOBJECTACTION_MOVELASERRAY = "Move-LaserRay";
	public static final String GAMEOBJECTACTION_MOVELIGHTNING = "Move-Lightning";
	public static final String GAMEOBJECTACTION_MOVEFIREGUN = "Move-FireGun";
	public static final String GAMEOBJECTACTION_MOVEMULTIFIREGUN = "Move-MultiFireGun";
	public static final String GAMEOBJECTACTION_MOVETENTACLEWHIP = "Move-TentacleWhip";
	public static final String GAMEOBJECTACTION_MOVESTONETHROW = "Move-StoneThrow";
	public static final String GAMEOBJECTACTION_MOVEACIDSPIT = "Move-AcidSpit";
	public static final String GAMEOBJECTACTION_MOVEENSNARE = "Move-Ensnare";
	public static final String GAMEOBJECTACTION_MOVEKNIFETHROW = "Move-KnifeThrow";
	public static final String GAMEOBJECTACTION_MOVEMULTIKNIFETHROW = "Move-MultiKnifeThrow";

	/**
	 * Immutable result of computeAttackInfo for one attacker and defender pair; processAttack
	 * keeps one per defender and reads it while rolling and while building log text.
	 */
	public static final class AttackInfoObject {
		/**
		 * Attack minus defence after every modifier, plus the lightning dice delta; processAttack
		 * adds it to the die roll and counts a hit when the sum is above half the die's sides.
		 */
		public final int attackBonus;
		/**
		 * Die face at or above which a roll always hits; computeAttackInfo sets it to the number
		 * of sides, so only the top face is critical.
		 */
		public final int criticalHitThreshold;
		/**
		 * When true, only a roll at or above the critical threshold can hit, whatever the bonus.
		 */
		public final boolean onlyCriticalHit;
		/**
		 * Hit chance for display; processAttack decides hits from the actual roll, not from this
		 * value.
		 */
		public final double probabilityOfHit;
		/**
		 * Set when the attacker is behind the defender, or the defender sleeps; it lowers defence,
		 * adds a wound chance and tags the log line.
		 */
		public final boolean backstabAttack;
		/**
		 * Flags a melee attack made with no move points left by an attacker that has MultiAttack,
		 * against a visible, active defender.
		 */
		public final boolean multiAttack;
		public final boolean magicAttack;
		public final boolean fireAttack;
		public final boolean poisonAttack;
		public final boolean coldAttack;
		public final boolean lightningAttack;
		public AttackInfoObject(int attackBonus, int criticalHitThreshold,
				boolean onlyCriticalHit,
				double probabilityOfHit,
				boolean backstabAttack,
				boolean multiAttack,
				boolean magicAttack,
				boolean fireAttack,
				boolean poisonAttack,
				boolean coldAttack,
				boolean lightningAttack) {
			super();
			this.attackBonus = attackBonus;
			this.criticalHitThreshold = criticalHitThreshold;
			this.onlyCriticalHit = onlyCriticalHit;
			this.probabilityOfHit = probabilityOfHit;
			this.backstabAttack = backstabAttack;
			this.multiAttack = multiAttack;
			this.magicAttack = magicAttack;
			this.fireAttack = fireAttack;
			this.poisonAttack = poisonAttack;
			this.coldAttack = coldAttack;
			this.lightningAttack = lightningAttack;
		}
	}
	/**
	 * One entry of a unit's action menu as built by computeActionsInfos; actionId is the string
	 * processAction later receives when the entry is chosen.
	 */
	public static final class ActionInfoObject {
		public final String actionId;
		public final String info;
		public final String tooltip;
		public final IconObject actionIcon;
		public final boolean actionEnabled;
		/**
		 * The first parameter is stored as actionId; for skill entries it is the attribute type,
		 * for built-in entries one of the action constants.
		 */
		public ActionInfoObject(String attributeType, String info,
				String tooltip, IconObject actionIcon, boolean actionEnabled) {
			super();
			this.actionId = attributeType;
			this.info = info;
			this.tooltip = tooltip;
			this.actionIcon = actionIcon;
			this.actionEnabled = actionEnabled;
		}
	}
	/**
	 * Returns true only for Melee, Move, Move-Melee and the listed ranged move ids; Rotate, Items,
	 * Exchange and the two knife-throw ids return false. A null id returns false because equals is
	 * called on the constant.
	 */
	public static final boolean isActionAutoSelectable(String actionId) {
		return GAMEOBJECTACTION_MELEE.equals(actionId)
				|| GAMEOBJECTACTION_MOVE.equals(actionId)
				|| GAMEOBJECTACTION_MOVEMELEE.equals(actionId)
				|| GAMEOBJECTACTION_MOVEARROWMISSLE.equals(actionId)
				|| GAMEOBJECTACTION_MOVEMAGICMISSLE.equals(actionId)
				|| GAMEOBJECTACTION_MOVEMULTIMAGICMISSLE.equals(actionId)
				|| GAMEOBJECTACTION_MOVEDEATHRAY.equals(actionId)
				|| GAMEOBJECTACTION_MOVELASERRAY.equals(actionId)
				|| GAMEOBJECTACTION_MOVELIGHTNING.equals(actionId)
				|| GAMEOBJECTACTION_MOVEFIREGUN.equals(actionId)
				|| GAMEOBJECTACTION_MOVEMULTIFIREGUN.equals(actionId)
				|| GAMEOBJECTACTION_MOVETENTACLEWHIP.equals(actionId)
				|| GAMEOBJECTACTION_MOVESTONETHROW.equals(actionId)
				|| GAMEOBJECTACTION_MOVEACIDSPIT.equals(actionId)
				|| GAMEOBJECTACTION_MOVEENSNARE.equals(actionId);
	}

	/**
	 * Read once when the class is initialised; every roll, threshold and probability in this class
	 * uses this die.
	 */
	public static final Dice COMBAT_DICE = FeatureManager.BATTLE_COMBATDICE.getValue();

	public static final int SURROUNDED_MORALE_LOSS = -2;
	public static final int RESSURECT_EXPERIENCEPOINTS_COST = 100;
	public static final double CAPTURE_EXPERIENCE_RATIO = 0.3333333;
	public static final double ATTACK_DISTANCE_FOR_CHECKS_ERROR_MARGIN = 0.2;
	/**
	 * Added to defence on a backstab, so a backstab lowers the defender's effective defence by
	 * two.
	 */
	public static final int BACKSTAB_DEFENCEBONUS = -2;
	/**
	 * Half-width of the cone behind the defender in which an attacker counts as backstabbing, here
	 * 60 degrees on each side of the defender's facing.
	 */
	public static final double BACKSTAB_SPREAD_RADIANS = Math.PI / 3.0;
	/**
	 * Forced permanent-wound chance passed to damage for melee backstab hits that CripplingShot
	 * has not already set.
	 */
	public static final double BACKSTAB_PERMANENT_WOUND_CHANCE = 0.5;
	/**
	 * Tolerance over half the battle speed before a segmented move costs two move points; the
	 * threshold becomes 0.56 of battle speed.
	 */
	public static final double MOVE_DISTANCE_FACTOR_ERROR_MARGIN = 0.06;
	/**
	 * Radius around a retreating unit inside which enemies count toward scoring each candidate
	 * retreat point.
	 */
	public static final double RETREAT_THREATINGENEMY_RANGE = 18.0;
	/**
	 * Flatness passed to AreaHelper.getPoints when sampling the retreat move area into candidate
	 * points.
	 */
	public static final double RETREAT_MOVEAREA_FLATNESS = 0.001;
	
	/**
	 * Shared by retreat scoring, which jitters enemy distances, and by the love-and-peace message
	 * pick.
	 */
	private static final Random random = RandomHelper.createRandom();

	/**
	 * Starts from the attacker's battle attack plus bonusAttack and the defender's battle defence,
	 * then applies attribute modifiers in a fixed order. It returns null for a missing attacker or
	 * defender, or for a self-attack; processAttack drops defenders whose info is null.
	 * bonusDamage is not read here, since damage is computed in processAttack.
	 */
	public static final AttackInfoObject computeAttackInfo(GameObject attacker, GameObject defender, boolean ranged,
			boolean backstabEnabled, boolean joustingEnabled,
			int bonusAttack, int bonusDamage) {
		if (defender == null) {
			return null;
		}
		if (attacker == null) {
			return null;
		}
		// Identity is checked by id, so a clone of the attacker also counts as the same object.
		if (defender.getId() == attacker.getId()) {
			return null; //can't attack a GameObject itself
		}

		int attack = attacker.getBattleAttack() + bonusAttack;
		int defence = defender.getBattleDefence();

		// Stays null unless a melee-capable LightingAttack is present; its die is rolled only when
		// the final bonus is built.
		Dice attackDiceLightningBonus = null;

		// CriticalHit caps defence only for ranged attacks: a defence of 6 with a limit of 3
		// becomes 3, while a defence at or below the limit is left as is.
		CriticalHit criticalHit = (CriticalHit)attacker.getActiveAttribute(CriticalHit.TYPE);
		if (ranged && criticalHit != null) {
			int defenceLimit = criticalHit.getDefenceLimit();
			if (defence > defenceLimit) {
				defence = defenceLimit;
			}
		}

		// ShieldBreaker does the same capping for melee attacks.
		ShieldBreaker shieldBreaker = (ShieldBreaker)attacker.getActiveAttribute(ShieldBreaker.TYPE);
		if (!ranged && shieldBreaker != null) {
			int defenceLimit = shieldBreaker.getDefenceLimit();
			if (defence > defenceLimit) {
				defence = defenceLimit;
			}
		}


		// VorpalBlades zeroes melee defence here, but the elemental defence bonuses, backstab and
		// Parry applied further down still change it afterwards.
		if (!ranged && attacker.hasActiveAttribute(VorpalBlades.TYPE)) {
			defence = 0;
		}
		if (ranged && attacker.hasActiveAttribute(Blinded.TYPE, true)) {
			attack = attack - 2;
		}
		if (ranged && attacker.hasActiveAttribute(Darkness.TYPE)) {
			attack = attack - 3;
		}
		if (ranged && attacker.hasActiveAttribute(RazorShurikenItem.TYPE)) {
			attack = attack + 2;
		}

		// The bonus is added as returned, so a negative value weakens the melee attack.
		WeakMeleeAttack weakMeleeAttack = (WeakMeleeAttack)attacker.getActiveAttribute(WeakMeleeAttack.TYPE);
		if (!ranged && weakMeleeAttack != null) {
			attack = attack + weakMeleeAttack.getAttackBonus();
		}

		// BigTarget makes ranged attacks easier by two and KiEvade makes them harder by two; both
		// together cancel out.
		if (ranged && defender.hasActiveAttribute(BigTarget.TYPE)) {
			attack = attack + 2;
		}
		if (ranged && defender.hasActiveAttribute(KiEvade.TYPE)) {
			attack = attack - 2;
		}

		// The element flags decide whether the attack counts as non-physical for Ghost and the
		// physical-resistance checks, and are copied into the result for the caller.
		boolean magicAttackFlag = false;
		boolean fireAttackFlag = false;
		boolean poisonAttackFlag = false;
		boolean coldAttackFlag = false;
		boolean lightningAttackFlag = false;
		boolean onlyCriticalHit = false;

		// A laser ray counts as fire only for ranged attacks; FireDamage counts for ranged
		// attacks, and for melee unless it is ranged-only. The defender's fire defence bonus is
		// added to defence.
		LaserRayRangedAttack laserRayRangedAttack = (LaserRayRangedAttack)attacker.getActiveAttribute(LaserRayRangedAttack.TYPE);
		FireDamage fireDamage = (FireDamage)attacker.getActiveAttribute(FireDamage.TYPE);
		if ((laserRayRangedAttack != null && ranged)
				|| (fireDamage != null && (ranged || !fireDamage.isRangedAttackOnly()))) {
			defence = defence + defender.getBattleDefenceBonusVsFire();
			fireAttackFlag = true;
		}

		// Freezing attacks add the defender's cold defence bonus and mark the attack as cold under
		// the same ranged-only rule.
		FreezingAttack freezingAttack = (FreezingAttack)attacker.getActiveAttribute(FreezingAttack.TYPE);
		if (freezingAttack != null && (ranged || !freezingAttack.isRangedAttackOnly())) {
			defence = defence + defender.getBattleDefenceBonusVsCold();
			coldAttackFlag = true;
		}
		// Acid spit (ranged) or a poisonous attack adds the poison/acid defence bonus in every
		// case, but marks the attack as poison only when the defender can be poisoned; against an
		// unpoisonable defender the attack still counts as physical for the checks below.
		AcidSpitRangedAttack acidSpitRangedAttack = (AcidSpitRangedAttack)attacker.getActiveAttribute(AcidSpitRangedAttack.TYPE);
		PoisonousAttack poisonousAttack = (PoisonousAttack)attacker.getActiveAttribute(PoisonousAttack.TYPE);
		if ((acidSpitRangedAttack != null && ranged) ||
				(poisonousAttack != null && (ranged || !poisonousAttack.isRangedAttackOnly()))) {
			defence = defence + defender.getBattleDefenceBonusVsPoisonAcid();
			if (defender.isPoisonable()) {
				poisonAttackFlag = true;    
			}
		}
		// Any of the three lightning sources adds the defender's lightning defence bonus and marks
		// the attack as lightning, but only LightingAttack brings bonus attack dice.
		LightingRangedAttack lightingRangedAttack = (LightingRangedAttack)attacker.getActiveAttribute(LightingRangedAttack.TYPE);
		MediumLightingRangedAttack mediumLightingRangedAttack = (MediumLightingRangedAttack)attacker.getActiveAttribute(MediumLightingRangedAttack.TYPE);
		LightingAttack lightingAttack = (LightingAttack)attacker.getActiveAttribute(LightingAttack.TYPE);
		if ((lightingRangedAttack != null && ranged) ||
				(mediumLightingRangedAttack != null && ranged) ||
				(lightingAttack != null && (ranged || !lightingAttack.isRangedAttackOnly()))) {
			defence = defence + defender.getBattleDefenceBonusVsLightning();

			// Only the die's minimum is added now, so the hit probability uses the lowest outcome.
			// Later the rolled value minus that minimum is added to the bonus: with a 1 to 3 die,
			// attack gains 1 here, and a roll of 3 adds 2 more, for 3 in all.
			if (lightingAttack != null && (ranged || !lightingAttack.isRangedAttackOnly())) {
				attackDiceLightningBonus = lightingAttack.getBonusAttackDice();
				attack = attack + attackDiceLightningBonus.getMinimum(); //bonus will be added at the end and rolled value substracted
			}

			lightningAttackFlag = true;
		}
		// HolyStrike gives +2 against Undead or Demon defenders and turns the attack magical,
		// which also removes the Ghost penalty and physical resistance for it.
		if (attacker.hasActiveAttribute(HolyStrike.TYPE)) {
			if (defender.hasActiveAttribute(Undead.TYPE) || defender.hasActiveAttribute(Demon.TYPE)) {
				attack = attack + 2;
				magicAttackFlag = true;
			}
		}
		// Crusher's attack bonus applies only against Construct defenders; its damage bonus is
		// added separately in processAttack.
		Crusher crusher = (Crusher)attacker.getActiveAttribute(Crusher.TYPE);
		if (crusher != null && (ranged || !crusher.isRangedAttackOnly())) {
			if (defender.hasActiveAttribute(Construct.TYPE)) {
				attack = attack + crusher.getAttackBonusVsConstructs();
			}
		}
		// WaspSting is melee only. The +2 compares the defender's unmodified battle defence, not
		// the local value already adjusted above, and it marks the attack as poison even when the
		// defender cannot be poisoned.
		if (attacker.hasActiveAttribute(WaspSting.TYPE) && !ranged) {
			if (defender.getBattleDefence() <= 3) {
				attack = attack + 2;
			}
			poisonAttackFlag = true;
		}
		// Bloodthirst gives -1 against undead, constructs, stone-formed, plants and elementals,
		// and +1 against anything else.
		if (attacker.hasActiveAttribute(Bloodthirst.TYPE)) {
			if (defender.hasActiveAttribute(Undead.TYPE)
					|| defender.hasActiveAttribute(Construct.TYPE)
					|| defender.hasActiveAttribute(StoneForm.TYPE, true)
					|| defender.hasActiveAttribute(Plant.TYPE)
					|| defender.hasActiveAttribute(Elemental.TYPE)) {
				attack = attack - 1;
			} else {
				attack = attack + 1;
			}
		}
		// Slayer gives +3 when its race type matches the defender's race, ignoring case.
		Slayer slayer = (Slayer)attacker.getActiveAttribute(Slayer.TYPE);
		if (slayer != null && slayer.getRaceType().equalsIgnoreCase(defender.getRace())) {
			attack = attack + 3;
		}
		// KillingBlow gives +2 once the defender is at or below half of its maximum hit points:
		// with a maximum of 4, 2 HP qualifies (4 >= 4) but 3 HP does not (4 >= 6 fails). Units
		// with a maximum of 1 never qualify.
		if (attacker.hasActiveAttribute(KillingBlow.TYPE)) {
			if (defender.getBattleMaxHitPoints() > 1) {
				if (defender.getBattleMaxHitPoints() >= 2 * defender.getHitPoints()) {
					attack = attack + 2;
				}
			}
		}
		// The race names in this and the next check are compared exactly, with case.
		if (!ranged && attacker.hasActiveAttribute(DragonSlayerItem.TYPE)) {
			if ("Dragons".equals(defender.getRace())) {
				attack = attack + 3;
			}
		}
		if (!ranged && attacker.hasActiveAttribute(SilverSwordItem.TYPE)) {
			if ("Werewolves".equals(defender.getRace())
					|| "Vampires".equals(defender.getRace())) {
				attack = attack + 3;
			}
		}
		// Jousting adds +3 attack here; processAttack adds its +1 damage and then clears
		// isApplicable.
		Jousting jousting = (Jousting)attacker.getActiveAttribute(Jousting.TYPE);
		if (joustingEnabled && !ranged && jousting != null && jousting.isApplicable()) {
			attack = attack + 3;
		}
		// Charm on the defender gives -2 once if the attacker's race appears in
		// Charm.AFFECTED_RACES; the break stops duplicate entries from applying it twice.
		Charm charm = (Charm)defender.getActiveAttribute(Charm.TYPE);
		if (charm != null) {
			String[] races = Charm.AFFECTED_RACES;
			for (String race : races) {
				if (race.equalsIgnoreCase(attacker.getRace())) {
					attack = attack - 2;
					break;
				}
			}
		}

		// For magic missiles the accumulated attack is replaced, not added to, by the missile
		// strength plus upgrade level, so modifiers applied above this point do not count. A
		// MagicImmunity defender can then be hit only by a critical roll.
		MagicMissleRangedAttack magicMissleRangedAttack = (MagicMissleRangedAttack)attacker.getActiveAttribute(MagicMissleRangedAttack.TYPE);
		if (ranged && magicMissleRangedAttack != null) {
			attack = magicMissleRangedAttack.getAttackStrength() + attacker.getUpgradeLevel();
			magicAttackFlag = true;
			if (defender.hasActiveAttribute(MagicImmunity.TYPE)) {
				onlyCriticalHit = true;
			}
		}
		MultiMagicMissleRangedAttack multiMagicMissleRangedAttack = (MultiMagicMissleRangedAttack)attacker.getActiveAttribute(MultiMagicMissleRangedAttack.TYPE);
		if (ranged && multiMagicMissleRangedAttack != null) {
			attack = multiMagicMissleRangedAttack.getAttackStrength() + attacker.getUpgradeLevel();
			magicAttackFlag = true;
			if (defender.hasActiveAttribute(MagicImmunity.TYPE)) {
				onlyCriticalHit = true;
			}
		}
		// Death rays keep the accumulated attack but become magical, and are limited to critical
		// hits against MagicImmunity.
		if (ranged && attacker.hasActiveAttribute(DeathRayRangedAttack.TYPE)) {
			magicAttackFlag = true;
			if (defender.hasActiveAttribute(MagicImmunity.TYPE)) {
				onlyCriticalHit = true;
			}
		}

		// An attack with any element or magic flag counts as non-physical and bypasses the Ghost
		// penalty and physical resistances below.
		boolean nonPhysicalAttackFlag = magicAttackFlag
				|| fireAttackFlag
				|| poisonAttackFlag
				|| coldAttackFlag
				|| lightningAttackFlag;

		// Ghost defenders lower purely physical attacks by two.
		if (defender.hasActiveAttribute(Ghost.TYPE)) {
			if (!nonPhysicalAttackFlag) {
				attack = attack - 2;
			}
		}
		
		// ProjectilesResistance restricts ranged attacks to critical hits unless the defender is
		// vulnerable to the element the attack carries.
		if (ranged && defender.hasActiveAttribute(ProjectilesResistance.TYPE)) {
			//don't make projectiles resistant if the defender is vulnerable to the attack's element
			if (!(fireAttackFlag && defender.hasActiveAttribute(FireVulnerability.TYPE))
					&& !(coldAttackFlag && defender.hasActiveAttribute(ColdVulnerability.TYPE))
					&& !(poisonAttackFlag && defender.hasActiveAttribute(PoisonVulnerability.TYPE))
					&& !(lightningAttackFlag && defender.hasActiveAttribute(LightingVulnerabilityV2.TYPE))) {
				onlyCriticalHit = true;
			}
		}
		// Physical resistances, DivineShield, StoneForm and InvulnerabilityArmor restrict purely
		// physical attacks to critical hits.
		if (!nonPhysicalAttackFlag) {
			if (defender.hasActiveAttribute(PhysicalResistance.TYPE)
					|| defender.hasActiveAttribute(DivineShield.TYPE, true)
					|| defender.hasActiveAttribute(StoneForm.TYPE, true)
					|| defender.hasActiveAttribute(InvulnerabilityArmor.TYPE)) {
				onlyCriticalHit = true;
			}
		}

		boolean multiAttackFlag = false;
		// The multi-attack flag needs a melee attack with no move points left;
		// processAttackWithDistanceCheck gathers extra melee targets from the MultiAttack
		// attribute alone, so this flag only reports the state.
		if (!ranged && attacker.getMovePoints() == 0) {
			if (attacker.hasActiveAttribute(MultiAttack.TYPE)) {
				if (!defender.hasActiveAttribute(Passive.TYPE, true)
						&& !defender.hasActiveAttribute(DontPaint.TYPE, true)
						&& !GameObjectHelper.isInvisibleForTeam(defender, attacker.getBattleTeamId())) {
					multiAttackFlag = true;
				}
			}
		}

		// Backstab requires the feature switch, a melee attack that allows backstab, and a
		// defender that can move and is neither Passive nor DontPaint.
		boolean backstabAttackFlag = false;
		if (FeatureManager.BATTLE_BACKSTABATTACK_ENABLED.getValue().booleanValue()) {
			if (!ranged && backstabEnabled) {
				if (defender.getSpeed() > 0.0) {
					if (!defender.hasActiveAttribute(Passive.TYPE, true)
							&& !defender.hasActiveAttribute(DontPaint.TYPE, true)) {
						// Both the current attack vector and the vector from where the attacker
						// began its turn must point within the cone along the defender's facing.
						// An attacker that started in front cannot circle behind and backstab in
						// the same turn. Example: defender facing 0 rad, attacker directly behind,
						// vector angle 0, difference 0, within PI/3.
						double defencerRotationRadians = GeometryHelper.normalizeRotationRadians(defender.getRotationRadians());
						double currentAttackVectorRadians = GeometryHelper.normalizeRotationRadians(attacker.getCoordinates().getRotationRadiansTo(defender.getCoordinates()));
						double originalAttackVectorRadians = GeometryHelper.normalizeRotationRadians(attacker.getOriginalTurnCoordinates().getRotationRadiansTo(defender.getCoordinates()));
						double currentDifferenceRadians = FastMath.abs(GeometryHelper.getRadiansDifference(defencerRotationRadians, currentAttackVectorRadians));
						double originalDifferenceRadians = FastMath.abs(GeometryHelper.getRadiansDifference(defencerRotationRadians, originalAttackVectorRadians));
						if (currentDifferenceRadians <= BACKSTAB_SPREAD_RADIANS
								&& originalDifferenceRadians <= BACKSTAB_SPREAD_RADIANS) {
							backstabAttackFlag = true;
						}
						// A sleeping defender is backstabbed from any side, as long as the
						// preconditions above hold.
						if (defender.hasActiveAttribute(SleepV2.TYPE, true)) {
							backstabAttackFlag = true;
						}
					}
				}
			} 
		}
		if (backstabAttackFlag) {
			defence = defence + BACKSTAB_DEFENCEBONUS;
		}
		
		// Parry adds +2 against melee attacks unless the attack is a backstab; processAttack
		// clears it after melee so it works once.
		Parry parry = (Parry)defender.getActiveAttribute(Parry.TYPE);
		if (!ranged && !backstabAttackFlag && parry != null && parry.isApplicable()) {
			defence = defence + 2;
		}

		// Clamping happens before the bonus is computed, so negative attack or defence never
		// reaches the bonus or the probability.
		if (attack < 0) {
			attack = 0;
		}
		if (defence < 0) {
			defence = 0;
		}
		int criticalHitThreshold = COMBAT_DICE.getSides();
		double probabilityOfHit = computeProbabilityOfHit(attack, defence, onlyCriticalHit);
		// The bonus may be negative: attack 2 against defence 5 gives -3, so the roll must beat
		// half the sides plus 3.
		int bonusAttackResult = (attack - defence);
		if(attackDiceLightningBonus != null) {
			bonusAttackResult = bonusAttackResult + attackDiceLightningBonus.throwDice() - attackDiceLightningBonus.getMinimum();
		}
		return new AttackInfoObject(bonusAttackResult, criticalHitThreshold, onlyCriticalHit, probabilityOfHit, backstabAttackFlag, multiAttackFlag, magicAttackFlag, fireAttackFlag, poisonAttackFlag, coldAttackFlag, lightningAttackFlag);
	}
	/**
	 * The chance is (attack - defence + sides/2) / sides, clamped between the chance of a critical
	 * roll and (sides - 1)/sides. With a ten-sided die, attack 5 and defence 3 give (2 + 5) / 10 =
	 * 0.7, while attack 0 and defence 8 give -0.3, clamped to 0.1. onlyCriticalHit forces the
	 * minimum.
	 */
	public static final double computeProbabilityOfHit(int attack, int defence, boolean onlyCriticalHit) {
		int criticalHitThreshold = COMBAT_DICE.getSides();
		
		int combatDiceSides = COMBAT_DICE.getSides();
		// Because the threshold equals the number of sides, the minimum is 1/sides, which is the
		// chance of rolling the top face.
		double minProbabilityOfHit = (double)(combatDiceSides - criticalHitThreshold + 1) / (double)combatDiceSides;
		// The maximum leaves one face out, matching processAttack, where a roll of 1 always
		// misses.
		double maxProbabilityOfHit = (double)(combatDiceSides - 1) / (double)combatDiceSides;
		
		double probabilityOfHit = ((double)attack - defence + (double)combatDiceSides / 2.0) / (double)combatDiceSides;
		if (probabilityOfHit < minProbabilityOfHit) {
			probabilityOfHit = minProbabilityOfHit;
		} else if (probabilityOfHit > maxProbabilityOfHit) {
			probabilityOfHit = maxProbabilityOfHit;
		}
		if (onlyCriticalHit) {
			probabilityOfHit = minProbabilityOfHit;
		}
		return probabilityOfHit;
	}

	/**
	 * Melee, Move and Move-Melee all open the same event that shows the move area and melee
	 * targets; Rotate, Items and Exchange each open their own view. Any other id must name an
	 * active attribute of the unit, or UnsupportedGameObjectActionException is thrown.
	 */
	public static final void processAction(GameObject actionSource, String actionId, ObjectRegistry objectRegistry,
			BattleController controller)
			throws UnknownGameObjectException, UnsupportedGameObjectActionException {

		BattleEngine engine = objectRegistry.lookupBattleEngine();
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();

		if (actionId.equals(GameObjectActionProcessor.GAMEOBJECTACTION_MELEE)
				|| actionId.equals(GameObjectActionProcessor.GAMEOBJECTACTION_MOVE)
				|| actionId.equals(GameObjectActionProcessor.GAMEOBJECTACTION_MOVEMELEE)) {

			String eventId = controller.getNextEventId();
			ControllerActionEvent event = new ShowGameObjectMoveAreaAndMeleeAttackTargetsActionEvent(eventId, actionSource.getId());
			engine.processEvent(controller, event);

		} else if (actionId.equals(GameObjectActionProcessor.GAMEOBJECTACTION_ROTATE)) {

			String eventId = controller.getNextEventId();
			ControllerActionEvent event = new ShowGameObjectRotateAreaActionEvent(eventId, actionSource.getId());
			engine.processEvent(controller, event);

		} else if (actionId.equals(GameObjectActionProcessor.GAMEOBJECTACTION_ITEMSEXCHANGE)) {

			String eventId = controller.getNextEventId();
			ControllerActionEvent event = new ShowGameObjectItemsCacheActionEvent(eventId, actionSource.getId());
			engine.processEvent(controller, event);

		} else if (actionId.equals(GameObjectActionProcessor.GAMEOBJECTACTION_UNITEXCHANGE)) {

			String eventId = controller.getNextEventId();
			ControllerActionEvent event = new ShowGameObjectUnitExchangeActionEvent(eventId, actionSource.getId());
			engine.processEvent(controller, event);

		} else {

			// The attribute is activated only when it says activation is allowed, given whether
			// the board reports the unit as unblocked; a disabled attribute is ignored without an
			// error.
			Attribute attribute = actionSource.getActiveAttribute(actionId);
			if (attribute != null) {
				boolean unblocked = battleBoard.isGameObjectUnblocked(actionSource);
				if (attribute.isActionActivateEnabled(actionSource, unblocked)) {
					attribute.actionActivate(actionSource, 0L, objectRegistry, controller);
				}
			} else {
				throw new UnsupportedGameObjectActionException(actionId, actionSource);
			}
		}
	}

	///////////////////////////////////////////////////////////////////////////////////////////////

	public static final boolean processAttackWithDistanceCheck(GameObject attacker, GameObject targetedDefender,
			boolean ranged, double range, int bonusAttack, int bonusDamage, String attackType, boolean skipChecks,
			ObjectRegistry objectRegistry) {
		// Returns false without attacking when either object is null or the target is out of
		// ranged or melee range; range is used only for ranged checks. Otherwise it chooses the
		// defender list and passes it to processAttack with backstab and jousting enabled.
		if (targetedDefender == null) {
			return false;
		}
		if (attacker == null) {
			return false;
		}

		if (ranged) {
			if (!GameObjectHelper.isInRangedAttackRange(attacker, targetedDefender, range)) {
				return false;
			}
		} else {
			if (!GameObjectHelper.isInMeleeAttackRange(attacker, targetedDefender)) {
				return false;
			}
		}

		// A ranged attacker that deals no ranged damage but stands in melee reach of a static
		// target switches to melee. For example, a unit whose ranged damage is 0 strikes an
		// adjacent barricade in melee instead of shooting it.
		GameObject[] defenders;
		if (ranged && targetedDefender.isStatic() && attacker.getBattleDamage(ranged) <= 0
				&& GameObjectHelper.isInMeleeAttackRange(attacker, targetedDefender)) {
			ranged = false;
			defenders = new GameObject[] { targetedDefender };
			
		} else if (!ranged && attacker.hasActiveAttribute(MultiAttack.TYPE)) {
			defenders = GameObjectHelper.getGameObjectsInRadius(attacker.getCoordinates(), null, attacker.getAttackRange(), objectRegistry);
			defenders = GameObjectHelper.filterByGameObject(defenders, attacker, true);
			defenders = GameObjectHelper.filterByDeadStatus(defenders, true);
			defenders = GameObjectHelper.filterByAttributes(defenders, new String[] {Passive.TYPE, DontPaint.TYPE}, true);
			defenders = GameObjectHelper.filterByBattleTeamId(defenders, attacker.getBattleTeamId(), true);
			defenders = GameObjectHelper.filterByGameObject(defenders, targetedDefender, true);

			//the primary target is the first one to receive the attack
			defenders = ArrayHelper.addFirstElement(defenders, targetedDefender);

		} else {
			defenders = new GameObject[] { targetedDefender };
		}

		// Backstab and jousting are always enabled on this path; skipChecks is passed through
		// unchanged.
		return processAttack(attacker, defenders, ranged, true, true, bonusAttack, bonusDamage, attackType, skipChecks, objectRegistry);
	}

	/**
	 * Reloads and clones the attacker and the defenders, computes attack info for each, and rolls
	 * one die per defender. It then computes damage, plays animations, applies damage and
	 * experience, applies each on-hit effect, updates the board and queues deferred follow-ups. It
	 * returns false when no attack happens and true once one is resolved, hit or miss.
	 */
	public static final boolean processAttack(GameObject attacker, GameObject[] defenders, boolean ranged, boolean backstabEnabled,
			boolean joustingEnabled,
			int bonusAttack, int bonusDamage,
			String attackType,
			boolean skipChecks,
			ObjectRegistry objectRegistry) {
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		GameFlowManager gameFlow = objectRegistry.lookupGameFlowManager();

		if (attacker == null) {
			return false;
		}
		if (defenders == null) {
			return false;
		}

		// Reloading picks up the current board state; an attacker no longer on the board becomes
		// null and the attack is dropped.
		attacker = GameObjectHelper.reloadGameObject(attacker, battleBoard);
		defenders = GameObjectHelper.reloadGameObjects(defenders, battleBoard);

		if (defenders.length == 0) {
			return false;
		}
		if (attacker == null) {
			return false;
		}
		// Without skipChecks, an attacker with no attack points left cannot attack.
		if (!skipChecks && attacker.getAttackPoints() <= 0) {
			return false;
		}

		BattleController attackerController = engine.getController(attacker.getBattleTeamId());
		BattleController[] defenderControllers = new BattleController[defenders.length];
		for (int i = 0; i < defenders.length; i++) {
			defenderControllers[i] = engine.getController(defenders[i].getBattleTeamId());
		}
		CampaignTransferableData campaignTransferableData = battleBoard.getCampaignData();
		
		// From here on the method works on clones; changes reach the board only through the update
		// events it broadcasts.
		attacker = attacker.deepClone();
		List<GameObject> defendersList = new ArrayList<GameObject>();

		AttackInfoObject[] attackInfos = new AttackInfoObject[defenders.length];
		for (int i = 0; i < defenders.length; i++) {
			attackInfos[i] = GameObjectActionProcessor.computeAttackInfo(attacker, defenders[i], ranged,
					backstabEnabled, joustingEnabled,
					bonusAttack, bonusDamage);
			// Defenders that are dead or have no attack info are dropped from the list that is
			// actually attacked.
			if (defenders[i] != null && !defenders[i].isDead() && attackInfos[i] != null) {
				defendersList.add(defenders[i].deepClone());
			}
		}
		// Attacking can end the attacker's invisibility; Invisibility decides whether it does.
		Invisibility.removeInvinsibleIfNeeded(attacker, objectRegistry);

		// Builds the log suffix for each defender: the attack type in parentheses, prefixed with
		// Backstab when the attack is a backstab, or a bare "(Backstab!)" when no type is given.
		String[] attackTypeTags = new String[defenders.length];
		for (int i = 0; i < defenders.length; i++) {
			if (StringHelper.nonEmptyTrimmed(attackType)) {
				if (attackInfos[i].backstabAttack) {
					attackTypeTags[i] = " (Backstab " + attackType + ")";
				} else {
					attackTypeTags[i] = " (" + attackType + ")";
				}
			} else {
				if (attackInfos[i].backstabAttack) {
					attackTypeTags[i] = " (Backstab!)";
				} else {
					attackTypeTags[i] = "";
				}
			}
		}

		// From here defenders holds only the living clones, and every later loop works on them.
		defenders = defendersList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);

		if (defenders.length == 0) {
			return false;
		}

		// Global attributes of every participant are collected before any change and processed
		// once at the end; the HashSet keeps each only once, and the set stays null when none
		// exist so the event is skipped.
		Set<GlobalAttribute> globalAttributesSet = null;
		for(GlobalAttribute globalAttribute : attacker.getActiveGlobalAttributes()) {
			if (globalAttributesSet == null) {
				globalAttributesSet = new HashSet<GlobalAttribute>();
			}
			globalAttributesSet.add(globalAttribute);
		}
		for(GameObject gameObject : defendersList) {
			for(GlobalAttribute globalAttribute : gameObject.getActiveGlobalAttributes()) {
				if (globalAttributesSet == null) {
					globalAttributesSet = new HashSet<GlobalAttribute>();
				}
				globalAttributesSet.add(globalAttribute);
			}
		}

		// Cheat dice apply only when the campaign enables them, the feature switch is on and the
		// side is GUI-controlled; the attacker and each defender are checked separately.
		final boolean attackerCheatDice;
		if (campaignTransferableData != null && campaignTransferableData.isCheatDiceEnabled()
				&& FeatureManager.CHEATDICE_ENABLED.getValue().booleanValue()
				&& attackerController != null && attackerController.isGui()) {
			attackerCheatDice = true;
		} else {
			attackerCheatDice = false;
		}
		boolean[] defenderCheatDices = new boolean[defenders.length];
		for (int i = 0; i < defenders.length; i++) {
			if (campaignTransferableData != null && campaignTransferableData.isCheatDiceEnabled()
					&& FeatureManager.CHEATDICE_ENABLED.getValue().booleanValue()
					&& defenderControllers[i] != null && defenderControllers[i].isGui()) {
				defenderCheatDices[i] = true;
			} else {
				defenderCheatDices[i] = false;
			}
		}
		
		// For each defender a roll is made until the result is non-negative, then turned into hit
		// or miss. After that, defender cheat dice and Luck can cancel a hit, and attacker cheat
		// dice can force one.
		boolean[] hits = new boolean[defenders.length];
		int[] results = new int[defenders.length];
		boolean[] savedByLuck = new boolean[defenders.length];
		for (int i = 0; i < defenders.length; i++) {
			results[i] = -1;
			while (results[i] < 0) {
				Dice dice;
				if (attackerCheatDice) {
					dice = GameObjectActionProcessor.COMBAT_DICE;
					int luckFactor = FeatureManager.CHEATDICE_LUCKFACTOR.getValue().intValue();
					dice = dice.createCheatDice(luckFactor);
					logger.debug("Using Cheat Dice (luckFactor=" + luckFactor + ") to roll attack value!");
				} else {
					dice = GameObjectActionProcessor.COMBAT_DICE;
				}

				// The order matters: a 1 misses before the critical check, and a critical hits
				// before onlyCriticalHit. Otherwise the roll plus bonus must exceed half the
				// sides; with ten sides and a bonus of -1, only rolls of 7 to 10 hit.
				results[i] = dice.throwDice(); 
				//a roll of 1 always misses
				if (results[i] == 1) {
					hits[i] = false;
				}
				//a critical roll always hits
				else if (results[i] >= attackInfos[i].criticalHitThreshold) {
					hits[i] = true;
				} else if (attackInfos[i].onlyCriticalHit) {
					hits[i] = false;
				} else if (results[i] + attackInfos[i].attackBonus > GameObjectActionProcessor.COMBAT_DICE.getSides() / 2) {
					hits[i] = true;
				} else {
					hits[i] = false;
				}

				//Cheat dice may let a defender near death escape the hit
				if (defenderCheatDices[i] && hits[i]) {
					// Escape chance is 0.7 for heroes, otherwise 0.4 + 0.1 × upgrade level, so
					// upgrade level 2 gives 0.6. The result is forced to 1 so the log reports a
					// critical miss, unless Luck is present, in which case it shows as saved by
					// luck.
					if (defenders[i].isNearDeath()) {
						double deathEscapeChance;
						if (defenders[i].hasActiveAttribute(Hero.TYPE, true)) {
							deathEscapeChance = 0.7;
						} else {
							deathEscapeChance = 0.4 + 0.1 * defenders[i].getUpgradeLevel();
						}
						if (Dice.checkSuccess(deathEscapeChance)) {
							hits[i] = false;
							results[i] = 1;
							if (defenders[i].hasActiveAttribute(Luck.TYPE)) {
								savedByLuck[i] = true;
							}
							logger.debug("Using Cheat Dice to make unit escape death with 1hp!");
						}
					}
				}

				// Luck can cancel a hit on a defender that is near death: a GUI-controlled
				// defender succeeds half the time, any other one time in six.
				if (hits[i] && defenders[i].isNearDeath()) {
					if (defenders[i].hasActiveAttribute(Luck.TYPE)) {
						double luckChance;
						if (defenderControllers[i].isGui()) {
							luckChance = 0.5;
						} else {
							luckChance = 1.0 / 6.0;
						}
						if (Dice.checkSuccess(luckChance)) {
							hits[i] = false;
							savedByLuck[i] = true;
						}
					}
				}

				//Cheat dice auto-hit explosives when the GUI player is the attacker
				if (ranged) {
					// Fire-gun attacks by a cheat-dice GUI attacker always hit these two object
					// types, overriding any miss from above.
					if ((attacker.hasActiveAttribute(FireGunRangedAttack.TYPE) || attacker.hasActiveAttribute(MultiFireGunRangedAttack.TYPE))
							&& ("explosivebarrel".equals(defenders[i].getType()) || "redcrystal".equals(defenders[i].getType()))) {
						if (campaignTransferableData != null && campaignTransferableData.isCheatDiceEnabled()
								&& FeatureManager.CHEATDICE_ENABLED.getValue().booleanValue()
								&& attackerController.isGui()) {
							hits[i] = true;
						}
					}
				}
			}
		}
		// Log text is built only when detailed dice info is enabled; otherwise every entry stays
		// empty.
		String[] diceResultTexts = new String[defenders.length];
		for (int i = 0; i < defenders.length; i++) {
			diceResultTexts[i] = "";
			if (FeatureManager.SHOWDETAILEDDICEINFO_ENABLED.getValue().booleanValue()) {
				String bonusString;
				// The shown bonus is negated because the text reads as a target for the die: a
				// bonus of 2 with 10 sides shows "> 5-2", and a bonus of -1 shows "> 5+1".
				if (attackInfos[i].attackBonus < 0) {
					bonusString = "+" + (-1 * attackInfos[i].attackBonus);
				} else if (attackInfos[i].attackBonus > 0) {
					bonusString = "" + (-1 * attackInfos[i].attackBonus);
				} else {
					bonusString = "";
				}
				int halfDiceSides = GameObjectActionProcessor.COMBAT_DICE.getSides() / 2;
				String throwString = GameObjectActionProcessor.COMBAT_DICE + " > " + halfDiceSides + bonusString + " : " +
						(results[i] == 10 ? "X" : results[i]);
				String resultString;
				if (!hits[i]) {
					if (savedByLuck[i]){
						resultString = " : Saved by Luck!";
					} else {
						if (results[i] == 1 || attackInfos[i].onlyCriticalHit) {
							resultString = " : Critical Miss";
						} else {
							resultString = " > " + (halfDiceSides - attackInfos[i].attackBonus) + " : Miss";
						}
					}
					// Miss lines drop the attack-type tag, but only while detailed dice info is
					// on, because this loop runs only then.
					attackTypeTags[i] = "";
				} else {
					if (results[i] >= attackInfos[i].criticalHitThreshold) {
						resultString = " : Critical Hit";
					} else {
						resultString = " > " + (halfDiceSides - attackInfos[i].attackBonus) + " : Hit";
					}
				}
				diceResultTexts[i] = diceResultTexts[i] + " (" + throwString + resultString + ")";
			}
		}

		// Damage per defender starts from the attacker's ranged or melee damage plus bonusDamage.
		// Jousting, Crusher against constructs, backstab damage and MarkOfDeath add to it, and
		// Reaper raises it to the defender's full hit points for living kinds of defender. The
		// result is clamped between 0 and the defender's current hit points.
		int totalExperiencePointsForAttacker = 0;
		int totalStolenExperiencePointsForAttacker = 0;
		int[] damages = new int[defenders.length];
		for (int i = 0; i < defenders.length; i++) {
			damages[i] = attacker.getBattleDamage(ranged) + bonusDamage;
			// Jousting is cleared after the first defender, so its +1 damage goes only to the
			// primary target.
			Jousting jousting = (Jousting)attacker.getActiveAttribute(Jousting.TYPE);
			if (joustingEnabled && !ranged && jousting != null && jousting.isApplicable()) {
				damages[i] = damages[i] + 1;
				jousting.setApplicable(false);
			}
			Crusher crusher = (Crusher)attacker.getActiveAttribute(Crusher.TYPE);
			if (crusher != null && defenders[i].hasActiveAttribute(Construct.TYPE)) {
				if (ranged || !crusher.isRangedAttackOnly()) {
					damages[i] = damages[i] + crusher.getDamageBonusVsConstructs();
				}
			}
			if (attackInfos[i].backstabAttack && attacker.hasActiveAttribute(BackstabDamage.TYPE)) {
				damages[i] = damages[i] + 1;
			}
			if (defenders[i].hasActiveAttribute(MarkOfDeath.TYPE)) {
				damages[i] = damages[i] + 1;
			}

			if (attacker.hasActiveAttribute(Reaper.TYPE)) {
				if (!defenders[i].hasActiveAttribute(Undead.TYPE)
						&& !defenders[i].hasActiveAttribute(Construct.TYPE)
						&& !defenders[i].hasActiveAttribute(StoneForm.TYPE, true)
						&& !defenders[i].hasActiveAttribute(Plant.TYPE)
						&& !defenders[i].hasActiveAttribute(Elemental.TYPE)) {
					damages[i] = defenders[i].getHitPoints();
				}
			}

			if (damages[i] > defenders[i].getHitPoints()) {
				damages[i] = defenders[i].getHitPoints();
			}
			if (damages[i] < 0) {
				damages[i] = 0;
			}
		}

		// Only units that can move turn to face the primary target, which is always at index 0.
		if (attacker.getSpeed() > 0.0) {
			double rotation1 = attacker.getRotationRadians();
			attacker.setRotationRadiansTo(defenders[0]);
			double rotation2 = attacker.getRotationRadians();
			AnimationEvent animationEvent3 = gameEventFactory.createRotationGameObjectAnimationEvent(attacker.getId(), rotation1, rotation2);
			engine.processEventOnAllControllers(animationEvent3);
		}

		if (!gameFlow.isBattleOver()) { //attack points are not spent once the battle is over
			attacker.setAttackPoints(attacker.getAttackPoints() - 1);
			// Attacking also uses up every remaining move point.
			attacker.setMovePoints(0);
		}
		UpdateGameObjectBoardEvent updateEvent2 = gameEventFactory.createUpdateGameObjectBoardEvent(attacker);
		engine.processEventOnAllControllers(updateEvent2);

		// These flags are shared by all defenders: once set by a ranged animation or by a fire
		// roll they stay set, so later defenders get the same elemental damage changes.
		boolean fireHit = false;
		boolean lightningHit = false;
		boolean magicHit = false;

		if (ranged) {
			//Main missle
			for (int i = 0; i < defenders.length; i++) {
				Coordinates missleStartCoordinates = attacker.getCoordinates();
				Coordinates missleEndCoordinates = defenders[i].getCoordinates();
				//shift missle when missing
				if (!hits[i]) {
					// A missed shot lands at a random point shifted between half and two thirds of
					// the defender's size away from its centre.
					missleEndCoordinates = missleEndCoordinates.randomShift(defenders[i].getSize() / 2.0, defenders[i].getSize() / 1.5);
				}

				// The first matching attribute in this chain chooses the animation, so a unit with
				// several ranged kinds always shows the earliest one here.
				if (attacker.hasActiveAttribute(MagicMissleRangedAttack.TYPE)
						|| attacker.hasActiveAttribute(MultiMagicMissleRangedAttack.TYPE)) {
					magicHit = true;
					AnimationEvent animationEvent = gameEventFactory.createMagicMissleAnimationEvent(missleStartCoordinates, missleEndCoordinates);
					engine.processEventOnAllControllers(animationEvent);
				} else if (attacker.hasActiveAttribute(DeathRayRangedAttack.TYPE)) {
					magicHit = true;
					AnimationEvent animationEvent = gameEventFactory.createDeathRayGameObjectAnimationEvent(attacker.getId(), defenders[i].getId(), hits[0]);
					engine.processEventOnAllControllers(animationEvent);

				} else if (attacker.hasActiveAttribute(LaserRayRangedAttack.TYPE)) {
					fireHit = true;
					AnimationEvent animationEvent = gameEventFactory.createLaserRayGameObjectAnimationEvent(attacker.getId(), defenders[i].getId(), hits[0]);
					engine.processEventOnAllControllers(animationEvent);
				} else if (attacker.hasActiveAttribute(LightingRangedAttack.TYPE)
						|| attacker.hasActiveAttribute(MediumLightingRangedAttack.TYPE)) {
					lightningHit = true;
					AnimationEvent animationEvent = gameEventFactory.createLightningRayGameObjectAnimationEvent(attacker.getId(), defenders[i].getId(), hits[0]);
					engine.processEventOnAllControllers(animationEvent);

				} else if (attacker.hasActiveAttribute(FireGunRangedAttack.TYPE)
						|| attacker.hasActiveAttribute(MultiFireGunRangedAttack.TYPE)) {
					AnimationEvent animationEvent = gameEventFactory.createFireGunGameObjectAnimationEvent(attacker.getId());
					engine.processEventOnAllControllers(animationEvent);
				} else if (attacker.hasActiveAttribute(TentacleWhipRangedAttack.TYPE)) {

					AnimationEvent animationEvent = gameEventFactory.createTentacleWhipGameObjectAnimationEvent(attacker.getId());
					engine.processEventOnAllControllers(animationEvent);

				} else if (attacker.hasActiveAttribute(StoneThrowRangedAttack.TYPE)) {

					AnimationEvent animationEvent = gameEventFactory.createStoneMissleAnimationEvent(missleStartCoordinates, missleEndCoordinates);
					engine.processEventOnAllControllers(animationEvent);

				} else if (attacker.hasActiveAttribute(AcidSpitRangedAttack.TYPE)) {

					AnimationEvent animationEvent = gameEventFactory.createAcidSpitMissleAnimationEvent(missleStartCoordinates, missleEndCoordinates);
					engine.processEventOnAllControllers(animationEvent);

				} else if (attacker.hasActiveAttribute(KnifeThrowRangedAttack.TYPE)) {

					AnimationEvent animationEvent = gameEventFactory.createKnifeThrowMissleAnimationEvent(missleStartCoordinates, missleEndCoordinates);
					engine.processEventOnAllControllers(animationEvent);

				} else if (attacker.hasActiveAttribute(MultiKnifeThrowRangedAttack.TYPE)) {

					AnimationEvent animationEvent = gameEventFactory.createKnifeThrowMissleAnimationEvent(missleStartCoordinates, missleEndCoordinates);
					engine.processEventOnAllControllers(animationEvent);
					
				} else if (attacker.hasActiveAttribute(EnsnareRangedAttack.TYPE)) {

					AnimationEvent animationEvent = gameEventFactory.createEnsnareMissleAnimationEvent(missleStartCoordinates, missleEndCoordinates);
					engine.processEventOnAllControllers(animationEvent);

					//medium and long ranged use the same!
				} else if (attacker.hasActiveAttribute(MediumRangedAttack.TYPE)
						|| attacker.hasActiveAttribute(LongRangedAttack.TYPE)) {

					// The numeric arrow variant goes to the factory; DoubleDamage or TripleDamage
					// take precedence over the element attributes, and only LightingAttack also
					// marks the attack as a lightning hit.
					int arrowType;
					if (attacker.hasActiveAttribute(DoubleDamage.TYPE)
							|| attacker.hasActiveAttribute(TripleDamage.TYPE)) {
						arrowType = 10;
					} else if (attacker.hasActiveAttribute(FireDamage.TYPE)) {
						arrowType = 1;
					} else if (attacker.hasActiveAttribute(PoisonousAttack.TYPE)) {
						arrowType = 2;

					} else if (attacker.hasActiveAttribute(FreezingAttack.TYPE)) {
						arrowType = 3;

					} else if (attacker.hasActiveAttribute(LightingAttack.TYPE)) {
						lightningHit = true;

						arrowType = 4;

					} else {
						arrowType = 0;
					}
					AnimationEvent animationEvent = gameEventFactory.createArrowMissleAnimationEvent(missleStartCoordinates, missleEndCoordinates, arrowType);
					engine.processEventOnAllControllers(animationEvent);

				} else {
					logger.error("Unknown ranged attack type [" + attacker.getRangedAttackAttribute() + "]. Cannot generate animation event");
				}
			}
		} else {
			// A melee attack plays one attack animation regardless of how many defenders it has.
			AnimationEvent animationEvent = gameEventFactory.createAttackGameObjectAnimationEvent(attacker.getId());
			engine.processEventOnAllControllers(animationEvent);
		}

		List<Long> missedDefenderIds = new ArrayList<Long>();
		for (int i = 0; i < defenders.length; i++) {
			if (!hits[i]) {
				missedDefenderIds.add(defenders[i].getId());
			}
		}

		//Messages when missing
		if (!missedDefenderIds.isEmpty()) {
			// Misses are batched into one defence animation; sounds play only for melee misses.
			boolean[] playSounds = new boolean[missedDefenderIds.size()];
			Arrays.fill(playSounds, !ranged);
			//When missing
			AnimationEvent animationEvent = gameEventFactory.createDefenceGameObjectAnimationEvent(ArrayHelper.toLongArray(missedDefenderIds), playSounds);
			engine.processEventOnAllControllers(animationEvent);
		}
		for (int i = 0; i < defenders.length; i++) {
			if (!hits[i]) {
				TurnLogHelper.broadcastTurnLogMessage(attacker.getName() + " missed " + defenders[i].getName() + diceResultTexts[i] + attackTypeTags[i], objectRegistry);
			}
		}
		for (int i = 0; i < defenders.length; i++) {
			if (!hits[i] && defenders[i].hasActiveAttribute(MagicShield.TYPE, true)) {
				//Check whether Magic Shield should (self)destruct
				MagicShield.processAttackMiss(defenders[i], objectRegistry);
			}
		}

		// Stealth stays on only while no damaging hit falls into an elemental or special-effect
		// bucket below; if it is lost, sleepers wake and the love-and-peace animation may run at
		// the end.
		boolean stealthAttack = attacker.hasActiveAttribute(StealthAttack.TYPE);
		// Hidden (DontPaint) defenders are revealed when attacked: refitted on the board unless
		// incorporeal, updated at alpha 0, faded in, then updated at full alpha. Removing
		// DontPaint runs its set-variable and conversation hooks only the first time.
		for (int i = 0; i < defenders.length; i++) {
			if (defenders[i].hasActiveAttribute(DontPaint.TYPE, true)) {

				if (!defenders[i].hasActiveAttribute(Incorporeal.TYPE)) {
					GameObjectHelper.refitGameObject(defenders[i], null, null, objectRegistry);
				}

				defenders[i].setSpriteAlpha(0f);

				boolean removedDontPaint = defenders[i].removeActiveAttribute(DontPaint.TYPE);
				if (removedDontPaint) {
					SetVariableOnActivation setVariableOnActivation = (SetVariableOnActivation)defenders[i].getActiveAttribute(SetVariableOnActivation.TYPE);
					if (setVariableOnActivation != null) {
						setVariableOnActivation.executeSetVariable(defenders[i], objectRegistry);
					}
					ConversationOnActivation conversationOnActivation = (ConversationOnActivation)defenders[i].getActiveAttribute(ConversationOnActivation.TYPE);
					if (conversationOnActivation != null) {
						conversationOnActivation.playConversation(defenders[i], objectRegistry);
					}
				}

				GameEvent updateEventTmp1 = gameEventFactory.createUpdateGameObjectBoardEvent(defenders[i]);
				engine.processEventOnAllControllers(updateEventTmp1);

				AnimationEvent animationEvent = gameEventFactory.createHiddenFadeOutGameObjectAnimationEvent(defenders[i].getId());
				engine.processEventOnAllControllers(animationEvent);

				defenders[i].setSpriteAlpha(1f);

				GameEvent updateEventTmp2 = gameEventFactory.createUpdateGameObjectBoardEvent(defenders[i]);
				engine.processEventOnAllControllers(updateEventTmp2);
			}
		}
		for (int i = 0; i < defenders.length; i++) {
			//attacked defenders wake up
			if (defenders[i].hasActiveAttribute(SleepV2.TYPE, true)) {
				// Only the attribute is removed here; other sleepers are woken at the end by
				// unsleepGameObjects unless the attack stayed stealthy.
				defenders[i].removeActiveAttribute(SleepV2.TYPE);
				
				UpdateGameObjectBoardEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(defenders[i]);
				engine.processEventOnAllControllers(updateEvent);
			}
		}
		// Passive decides whether being attacked ends passivity; a board update is sent only when
		// it does.
		for (GameObject gameObjectTmp : defenders) {
			if (Passive.removePassiveIfNeeded(gameObjectTmp, objectRegistry)) {
				UpdateGameObjectBoardEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(gameObjectTmp);
				engine.processEventOnAllControllers(updateEvent);
			}
		}

		//Collect hits
		List<Long> hitDefenderIds = new ArrayList<Long>();
		List<Boolean> playHitSounds = new ArrayList<Boolean>();
		List<Long> detonatedDefenderIds = new ArrayList<Long>();
		List<Long> fireHitDefenderIds = new ArrayList<Long>();
		List<Long> poisonHitDefenderIds = new ArrayList<Long>();
		List<Long> lightningHitDefenderIds = new ArrayList<Long>();
		List<Long> stolenExperieneceDefenderIds = new ArrayList<Long>();

		final FireDamage fireDamage = (FireDamage)attacker.getActiveAttribute(FireDamage.TYPE);
		final LightingAttack lightingAttack = (LightingAttack)attacker.getActiveAttribute(LightingAttack.TYPE);

		// Lifedrain heals by the damage dealt to living defenders that were hit, each capped at
		// the defender's hit points. The total is capped by getMaxHpDrained when positive: 2 + 3
		// with a cap of 4 heals 4. The sum uses damage before elemental changes.
		int totalHealLifedrainAttack = 0;
		LifedrainAttack lifedrainAttack = (LifedrainAttack)attacker.getActiveAttribute(LifedrainAttack.TYPE);
		if (lifedrainAttack != null) {
			for (int i = 0; i < defenders.length; i++) {
				if (!detonatedDefenderIds.contains(defenders[i].getId()) && hits[i] && !defenders[i].isDead() && defenders[i].isLiving()) {
					int hpHeal = damages[i];
					if (hpHeal > defenders[i].getHitPoints()) {
						hpHeal = defenders[i].getHitPoints();
					}
					totalHealLifedrainAttack = totalHealLifedrainAttack + hpHeal;
				}

			}
			if (lifedrainAttack.getMaxHpDrained() > 0) {
				totalHealLifedrainAttack = FastMath.min(totalHealLifedrainAttack, lifedrainAttack.getMaxHpDrained());
			}
		}

		for (int i = 0; i < defenders.length; i++) {
			//Exhaust melee defenders except constructs, elementals and undead
			if (!ranged && FeatureManager.BATTLE_EXHAUSTION_ENABLED.getValue().booleanValue()) {
				// Exhaustion comes with the melee attack itself, hit or miss, for every defender
				// that is not a construct, elemental or undead.
				if (!defenders[i].hasActiveAttribute(Construct.TYPE) && !defenders[i].hasActiveAttribute(Elemental.TYPE) && !defenders[i].hasActiveAttribute(Undead.TYPE)) {
					defenders[i].addActiveAttribute(new Exhausted());
				}
			}

			if (hits[i]) {
				// FireDamage gets an 80% roll for each hit defender until one succeeds; after that
				// fireHit stays true for the rest. Melee lightning always counts.
				if (!fireHit && fireDamage != null && (ranged || !fireDamage.isRangedAttackOnly())) {
					fireHit = Dice.checkSuccess(0.8);
				}
				if (!lightningHit && lightingAttack != null && !lightingAttack.isRangedAttackOnly()) {
					lightningHit = true;
				}

				// Fire adds 1, plus 1 more against FireVulnerability; FireResistance and Cold each
				// take 1 away but never bring damage below 1. Base 1 against FireResistance gives
				// 2, then 1. Fire also ends Frozen by setting its turns to -1, and the attribute
				// cache is then invalidated.
				if (fireHit) {
					damages[i] = damages[i] + 1;
					if (defenders[i].hasActiveAttribute(FireVulnerability.TYPE)) {
						damages[i] = damages[i] + 1;
					}
					if (damages[i] > 1 && defenders[i].hasActiveAttribute(FireResistance.TYPE)) {
						damages[i] = damages[i] - 1;
					}
					if (damages[i] > 1 && defenders[i].hasActiveAttribute(Cold.TYPE)) {
						damages[i] = damages[i] - 1; //thermodynamics
					}
					Attribute frozen = defenders[i].getActiveAttribute(Frozen.TYPE);
					if (frozen != null) {
						frozen.setTurnsLeft(-1);
					}
					defenders[i].invalidateActiveAttributesCache();
				}
				// Lightning adds no base damage: +1 against vulnerability, and -1 against
				// resistance while damage stays above 1.
				if (lightningHit) {
					if (defenders[i].hasActiveAttribute(LightingVulnerabilityV2.TYPE)) {
						damages[i] = damages[i] + 1;
					}
					if (damages[i] > 1 && defenders[i].hasActiveAttribute(LightingResistance.TYPE)) {
						damages[i] = damages[i] - 1;
					}
				}
				// Each of the three magic resistances takes 1 away but stops at 1: 3 damage
				// against all three becomes 2, then 1, then stays 1.
				if (magicHit) {
					if (defenders[i].hasActiveAttribute(MagicVulnerability.TYPE)) {
						damages[i] = damages[i] + 1;
					}
					if (damages[i] > 1 && defenders[i].hasActiveAttribute(MagicResistance.TYPE)) {
						damages[i] = damages[i] - 1;
					}
					if (damages[i] > 1 && defenders[i].hasActiveAttribute(ImprovedMagicResistance.TYPE)) {
						damages[i] = damages[i] - 1;
					}
					if (damages[i] > 1 && defenders[i].hasActiveAttribute(MagicImmunity.TYPE)) {
						damages[i] = damages[i] - 1;
					}
				}
				// Quicksilver limits any positive damage to exactly 1, after every other change.
				if (damages[i] > 0) {
					if (defenders[i].hasActiveAttribute(Quicksilver.TYPE)) {
						damages[i] = 1;
					}
				}

				//Permanent wounds
				Double forcedPermanentWoundChance = null;
				// A CripplingShot ranged hit forces a 50% permanent-wound chance when the defender
				// is alive and not already wounded; a defender already listed for detonation skips
				// the rest of the loop. Otherwise a melee backstab forces
				// BACKSTAB_PERMANENT_WOUND_CHANCE, and null leaves the chance to damage.
				if (forcedPermanentWoundChance == null) {
					if (ranged && attacker.hasActiveAttribute(CripplingShot.TYPE)) {
						if (detonatedDefenderIds.contains(defenders[i].getId())) {
							continue;
						}

						final double CRIPPLINGSHOT_WOUNDCHANCE = 0.5;
						if (!defenders[i].isDead() && !defenders[i].hasPermanentWoundAttribute()) {
							forcedPermanentWoundChance = CRIPPLINGSHOT_WOUNDCHANCE;
						}
					}
				}
				if (forcedPermanentWoundChance == null) {
					if (!ranged && attackInfos[i].backstabAttack) {
						forcedPermanentWoundChance = BACKSTAB_PERMANENT_WOUND_CHANCE;
					}
				}

				// Damage is applied to the defender clone; the board sees it through the batched
				// update further down.
				defenders[i].damage(damages[i], true, true, forcedPermanentWoundChance, !ranged, attacker, objectRegistry);

				//Hits give experience
				int experiencePointsForAttacker = damages[i] * defenders[i].getBattleExperiencePerHit();
				// Melee stealing from non-static defenders rolls the steal die, splits it over the
				// turn's initial attack points and caps it at the defender's experience. The
				// attacker gains the larger of stolen and normal experience: a roll of 6 with 3
				// attack points steals 2, and with normal experience 4 the attacker gains 4.
				StealExperienceAttack stealExperienceAttack = (StealExperienceAttack)attacker.getActiveAttribute(StealExperienceAttack.TYPE);
				if (!ranged && stealExperienceAttack != null && !defenders[i].isStatic()) {
					int stolenExperiencePointsForAttacker = stealExperienceAttack.getStolenExperienceDice().throwDice();
					if (stolenExperiencePointsForAttacker > 1 && attacker.getInitTurnAttackPoints() > 1) {
						stolenExperiencePointsForAttacker = stolenExperiencePointsForAttacker / attacker.getInitTurnAttackPoints(); //spread over all attack points of the turn
					}

					if (stolenExperiencePointsForAttacker > defenders[i].getExperience()) {
						stolenExperiencePointsForAttacker = defenders[i].getExperience();
					}
					defenders[i].addExperience(-stolenExperiencePointsForAttacker, false, objectRegistry);
					totalStolenExperiencePointsForAttacker = totalStolenExperiencePointsForAttacker + stolenExperiencePointsForAttacker;
					totalExperiencePointsForAttacker = totalExperiencePointsForAttacker + FastMath.max(stolenExperiencePointsForAttacker, experiencePointsForAttacker);
					stolenExperieneceDefenderIds.add(defenders[i].getId());
				} else {
					totalExperiencePointsForAttacker = totalExperiencePointsForAttacker + experiencePointsForAttacker;
				}

				//Damaging attacks?
				if (damages[i] > 0) {
					// Each damaging hit goes into exactly one animation bucket, the first that
					// matches. Lightning and death rays get no bucket; laser and magic missiles go
					// to fire; acid to poison; fire guns killing a DetonateSpell defender to
					// detonation; then fire, lightning, and finally the plain hit. Every bucket
					// except the plain hit ends stealth.
					if (ranged && (
									attacker.hasActiveAttribute(DeathRayRangedAttack.TYPE)
									|| attacker.hasActiveAttribute(LightingRangedAttack.TYPE)
									|| attacker.hasActiveAttribute(MediumLightingRangedAttack.TYPE))) {

						stealthAttack = false;

					} else if (ranged && (
									attacker.hasActiveAttribute(LaserRayRangedAttack.TYPE)
									|| attacker.hasActiveAttribute(MagicMissleRangedAttack.TYPE)
									|| attacker.hasActiveAttribute(MultiMagicMissleRangedAttack.TYPE))) {

						stealthAttack = false;

						fireHitDefenderIds.add(defenders[i].getId());
					} else if (ranged && attacker.hasActiveAttribute(AcidSpitRangedAttack.TYPE)) {

						stealthAttack = false;

						poisonHitDefenderIds.add(defenders[i].getId());
					} else if (defenders[i].isDead() && ranged && (attacker.hasActiveAttribute(FireGunRangedAttack.TYPE)
							|| attacker.hasActiveAttribute(MultiFireGunRangedAttack.TYPE))
							&& defenders[i].hasActiveAttribute(DetonateSpell.TYPE)) {
						stealthAttack = false;

						detonatedDefenderIds.add(defenders[i].getId());
					} else if (fireHit) {

						stealthAttack = false;

						//Exploding defender?
						if (defenders[i].isDead() && defenders[i].hasActiveAttribute(DetonateSpell.TYPE)) {
							detonatedDefenderIds.add(defenders[i].getId());
						} else {
							fireHitDefenderIds.add(defenders[i].getId());
						}
					} else if (lightningHit) {
						stealthAttack = false;

						lightningHitDefenderIds.add(defenders[i].getId());

					} else {
						hitDefenderIds.add(defenders[i].getId());
						playHitSounds.add(!defenders[i].isDead());
					}
				}
			}
		}
		// Each bucket is sent as one batched animation event, so all defenders of that kind
		// animate together.
		if (!hitDefenderIds.isEmpty()) {
			boolean[] playHitAnimations = new boolean[hitDefenderIds.size()];
			Arrays.fill(playHitAnimations, true);

			AnimationEvent animationEvent = gameEventFactory.createHitGameObjectAnimationEvent(
					ArrayHelper.toLongArray(hitDefenderIds), ArrayHelper.toBooleanArray(playHitSounds), playHitAnimations);
			engine.processEventOnAllControllers(animationEvent);
		}
		if (!fireHitDefenderIds.isEmpty()) {
			//When hit by fire
			AnimationEvent animationEvent = gameEventFactory.createFireHitGameObjectAnimationEvent(ArrayHelper.toLongArray(fireHitDefenderIds));
			engine.processEventOnAllControllers(animationEvent);
		}
		if (!lightningHitDefenderIds.isEmpty()) {
			//When hit by lightning
			AnimationEvent animationEvent = gameEventFactory.createLightningHitGameObjectAnimationEvent(ArrayHelper.toLongArray(lightningHitDefenderIds));
			engine.processEventOnAllControllers(animationEvent);
		}
		if (!poisonHitDefenderIds.isEmpty()) {
			//When hit by poison
			AnimationEvent animationEvent = gameEventFactory.createPoisonHitGameObjectAnimationEvent(ArrayHelper.toLongArray(poisonHitDefenderIds));
			engine.processEventOnAllControllers(animationEvent);
		}
		if (!stolenExperieneceDefenderIds.isEmpty()) {
			//When experience is stolen
			AnimationEvent animationEvent = gameEventFactory.createStealExperienceGameObjectAnimationEvent(ArrayHelper.toLongArray(stolenExperieneceDefenderIds));
			engine.processEventOnAllControllers(animationEvent);
		}

		// Detonated defenders are handed to DetonateSpell and are skipped by the death animation,
		// board update, kill log and every on-hit effect below.
		if (!detonatedDefenderIds.isEmpty()) {
			//Detonate!
			for(Long defenderId : detonatedDefenderIds) {
				DetonateSpell.triggerSelfDetonation(defenderId, objectRegistry);
			}
		}

		//collect recently dead defenders (excluding detonated defenders)
		List<Long> deadDefenderIds = new ArrayList<Long>();
		// A corpse sprite is rotated randomly unless the unit spawns something on death.
		for (int i = 0; i < defenders.length; i++) {
			if (!detonatedDefenderIds.contains(defenders[i].getId())) {
				if (defenders[i].isDead()) {
					//random rotation for the corpse sprites
					if (!defenders[i].hasSpawnOnDeathAttribute()) {
						defenders[i].setRandomRotationRadians();
					}
					deadDefenderIds.add(defenders[i].getId());
				}
			}
		}
		if (!deadDefenderIds.isEmpty()) {
			//When dying
			AnimationEvent animationEvent = gameEventFactory.createDeathGameObjectAnimationEvent(ArrayHelper.toLongArray(deadDefenderIds));
			engine.processEventOnAllControllers(animationEvent);
		}

		if (!ranged) {
			//Remove defender's parry bonus
			for (GameObject defender : defenders) {
				// Every melee defender loses its Parry bonus for the turn, hit or miss.
				Parry parry = (Parry)defender.getActiveAttribute(Parry.TYPE);
				if (!ranged && parry != null && parry.isApplicable()) {
					parry.setApplicable(false);
				}
			}
		}

		//Update board
		List<GameObject> updatableGameObjectsList = new ArrayList<GameObject>();
		// All surviving, non-detonated defender clones go to the board in one update event.
		for (GameObject updatableGameObject : defenders) {
			if (!detonatedDefenderIds.contains(updatableGameObject.getId())) {
				updatableGameObjectsList.add(updatableGameObject);
			}
		}
		if (!updatableGameObjectsList.isEmpty()) {
			UpdateGameObjectBoardEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(
					updatableGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY));
			engine.processEventOnAllControllers(updateEvent);
		}

		//TurnLog Kills&Hits(final results)
		for (int i = 0; i < defenders.length; i++) {
			// Kill lines say "destroyed" for constructs, plants and elementals and "killed"
			// otherwise; surviving targets are "shot" or "struck". Misses were already logged
			// above.
			if (!detonatedDefenderIds.contains(defenders[i].getId())) {
				if (hits[i]) {
					if (defenders[i].isDead()) {
						if (defenders[i].hasActiveAttribute(Construct.TYPE)
								|| defenders[i].hasActiveAttribute(Plant.TYPE)
								|| defenders[i].hasActiveAttribute(Elemental.TYPE)) {
							TurnLogHelper.broadcastTurnLogMessage(attacker.getName() + " destroyed " + defenders[i].getName() + diceResultTexts[i] + attackTypeTags[i], objectRegistry);
						} else {
							TurnLogHelper.broadcastTurnLogMessage(attacker.getName() + " killed " + defenders[i].getName() + diceResultTexts[i] + attackTypeTags[i], objectRegistry);
						}
					} else {
						if (ranged) {
							TurnLogHelper.broadcastTurnLogMessage(attacker.getName() + " shot " + defenders[i].getName() + diceResultTexts[i] + attackTypeTags[i], objectRegistry);
						} else {
							TurnLogHelper.broadcastTurnLogMessage(attacker.getName() + " struck " + defenders[i].getName() + diceResultTexts[i] + attackTypeTags[i], objectRegistry);
						}
					}
				}
			}
		}


		//Attack attributes
		EntanglingAttack entaglingAttack = (EntanglingAttack)attacker.getActiveAttribute(EntanglingAttack.TYPE);
		// Each on-hit effect below follows the same pattern: collect the affected defenders, then
		// send one animation, one batched board update and one log line each. Entangling skips
		// dead, static, floating or already entangled defenders.
		if (entaglingAttack != null && (ranged || !entaglingAttack.isRangedAttackOnly())) {

			List<Long> entangledDefenderIds = new ArrayList<Long>();
			List<GameObject> entangledDefenders = new ArrayList<GameObject>();
			for (int i = 0; i < defenders.length; i++) {
				if (!detonatedDefenderIds.contains(defenders[i].getId())) {
					if (!defenders[i].isDead()
							&& !defenders[i].isStatic()
							&& !defenders[i].hasActiveAttribute(Floating.TYPE)
							&& !defenders[i].hasActiveAttribute(Entangled.TYPE, true)) {
						defenders[i].addActiveAttribute(new Entangled(1));
						entangledDefenderIds.add(defenders[i].getId());
						entangledDefenders.add(defenders[i]);
					}
				}
			}
			if (!entangledDefenderIds.isEmpty()) {
				//When entangled
				AnimationEvent animationEvent = gameEventFactory.createEntangleGameObjectAnimationEvent(ArrayHelper.toLongArray(entangledDefenderIds));
				engine.processEventOnAllControllers(animationEvent);
				UpdateGameObjectBoardEvent updateEventPoisoned = gameEventFactory.createUpdateGameObjectBoardEvent(
						entangledDefenders.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY));
				engine.processEventOnAllControllers(updateEventPoisoned);
				for (GameObject defender : entangledDefenders) {
					TurnLogHelper.broadcastTurnLogMessage(defender.getName() + " has been entagled", objectRegistry);
				}
			}
		}

		// Each hit, living, stunnable defender has an even chance to gain Stunned, built with 1.
		StunningAttack stunningAttack = (StunningAttack)attacker.getActiveAttribute(StunningAttack.TYPE);
		if (stunningAttack != null && (ranged || !stunningAttack.isRangedAttackOnly())) {

			List<Long> stunnedDefenderIds = new ArrayList<Long>();
			List<GameObject> stunnedDefenders = new ArrayList<GameObject>();
			for (int i = 0; i < defenders.length; i++) {
				if (!detonatedDefenderIds.contains(defenders[i].getId())) {
					if (hits[i]) {
						if (!defenders[i].isDead()
								&& defenders[i].isStunnable()) {
							final double CHANCE = 0.5;
							if (Dice.checkSuccess(CHANCE)) {
								defenders[i].addActiveAttribute(new Stunned(1));
								stunnedDefenderIds.add(defenders[i].getId());
								stunnedDefenders.add(defenders[i]);
							}
						}
					}
				}
			}
			if (!stunnedDefenderIds.isEmpty()) {
				//When stunned
				AnimationEvent animationEvent = gameEventFactory.createStunGameObjectAnimationEvent(ArrayHelper.toLongArray(stunnedDefenderIds));
				engine.processEventOnAllControllers(animationEvent);
				UpdateGameObjectBoardEvent updateEventPoisoned = gameEventFactory.createUpdateGameObjectBoardEvent(
						stunnedDefenders.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY));
				engine.processEventOnAllControllers(updateEventPoisoned);
				for (GameObject defender : stunnedDefenders) {
					TurnLogHelper.broadcastTurnLogMessage(defender.getName() + " has been stunned", objectRegistry);
				}
			}
		}

		// The freeze die sets Frozen's strength. ColdResistance halves it, rounding up (3 becomes
		// 2, 1 stays 1), and a ColdVulnerability defender also loses its remaining attack and move
		// points at once.
		FreezingAttack freezingAttack = (FreezingAttack)attacker.getActiveAttribute(FreezingAttack.TYPE);
		if (freezingAttack != null && (ranged || !freezingAttack.isRangedAttackOnly())) {
			//Freezing attacks
			List<Long> frozenDefenderIds = new ArrayList<Long>();
			List<GameObject> frozenDefenders = new ArrayList<GameObject>();
			for (int i = 0; i < defenders.length; i++) {
				if (!detonatedDefenderIds.contains(defenders[i].getId())) {
					if (hits[i]) {
						if (!defenders[i].isDead()
								&& defenders[i].isFreezeable()) {
							int result = freezingAttack.getFreezeDice().throwDice();
							if (result > 0) {
								if (defenders[i].hasActiveAttribute(ColdResistance.TYPE)) {
									result = (result + 1) / 2;
								}
								if (defenders[i].hasActiveAttribute(ColdVulnerability.TYPE)) {
									//cold vulnerable defenders lose their remaining actions
									defenders[i].setAttackPoints(0);
									defenders[i].setMovePoints(0);
								}
								defenders[i].addActiveAttribute(new Frozen(result));
								frozenDefenderIds.add(defenders[i].getId());
								frozenDefenders.add(defenders[i]);
							}
						}
					}
				}
			}
			if (!frozenDefenderIds.isEmpty()) {
				//When freezing
				AnimationEvent animationEvent = gameEventFactory.createFrozenHitGameObjectAnimationEvent(ArrayHelper.toLongArray(frozenDefenderIds));
				engine.processEventOnAllControllers(animationEvent);
				UpdateGameObjectBoardEvent updateEventFrozen = gameEventFactory.createUpdateGameObjectBoardEvent(
						frozenDefenders.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY));
				engine.processEventOnAllControllers(updateEventFrozen);
				for (GameObject defender : frozenDefenders) {
					TurnLogHelper.broadcastTurnLogMessage(defender.getName() + " has been frozen", objectRegistry);
				}
			}
		}

		//Disturbing Magic attack
		DisturbingMagicAttack disturbingMagicAttack = (DisturbingMagicAttack)attacker.getActiveAttribute(DisturbingMagicAttack.TYPE);
		// Only hit defenders with a magic-point pool qualify. The strength roll decides whether
		// anything happens, while the MP loss comes from a separate DisturbedMagic die, floored at
		// 0. The MP loss applies even when an existing permanent DisturbedMagic keeps the new
		// attribute from being added.
		if (disturbingMagicAttack != null && (ranged || !disturbingMagicAttack.isRangedAttackOnly())) {

			List<Long> disturbedMagicDefenderIds = new ArrayList<Long>();
			List<GameObject> disturbedMagicDefenders = new ArrayList<GameObject>();
			for (int i = 0; i < defenders.length; i++) {
				if (!detonatedDefenderIds.contains(defenders[i].getId())) {
					if (hits[i]) {
						if (!defenders[i].isDead() && defenders[i].getBattleMaxMagicPoints() > 0) {
							int disturbedMagicStrength = disturbingMagicAttack.getDisturbingMagicDice().throwDice();
							if (disturbedMagicStrength > 0) {
								//MP damage
								int magicPoints = defenders[i].getMagicPoints();
								magicPoints = magicPoints - DisturbedMagic.dice.throwDice();
								if (magicPoints < 0) {
									magicPoints = 0;
								}
								defenders[i].setMagicPoints(magicPoints);

								DisturbedMagic disturbedMagic = (DisturbedMagic)defenders[i].getActiveAttribute(DisturbedMagic.TYPE);
									if (disturbedMagic ==  null || !disturbedMagic.isPermanent()) { 
										//ensure to not cancel any existing permanent DisturbedMagic!
										defenders[i].addActiveAttribute(new DisturbedMagic(disturbedMagicStrength));
										disturbedMagicDefenderIds.add(defenders[i].getId());
										disturbedMagicDefenders.add(defenders[i]);
									}
							}
						}
					}
				}
			}
			if (!disturbedMagicDefenderIds.isEmpty()) {
				//When magic is disturbed
				AnimationEvent animationEvent = gameEventFactory.createDisturbedMagicGameObjectAnimationEvent(ArrayHelper.toLongArray(disturbedMagicDefenderIds));
				engine.processEventOnAllControllers(animationEvent);
				UpdateGameObjectBoardEvent updateEventDisturbedMagic = gameEventFactory.createUpdateGameObjectBoardEvent(
						disturbedMagicDefenders.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY));
				engine.processEventOnAllControllers(updateEventDisturbedMagic);
				for (GameObject defender : disturbedMagicDefenders) {
					TurnLogHelper.broadcastTurnLogMessage(defender.getName() + " has been affected by disturbed magic", objectRegistry);
				}
			}
		}

		// A GUI-controlled defender under cheat dice has an even chance to take only the poison
		// die's minimum. PoisonResistance halves the strength rounding up (5 becomes 3), and a
		// result of 0 applies no poison.
		PoisonousAttack poisonousAttack = (PoisonousAttack)attacker.getActiveAttribute(PoisonousAttack.TYPE);
		if (poisonousAttack != null && (ranged || !poisonousAttack.isRangedAttackOnly())) {
			List<Long> poisonedDefenderIds = new ArrayList<Long>();
			List<GameObject> poisonedDefenders = new ArrayList<GameObject>();
			for (int i = 0; i < defenders.length; i++) {
				if (!detonatedDefenderIds.contains(defenders[i].getId())) {
					if (hits[i]) {
						if (!defenders[i].isDead()
								&& defenders[i].isPoisonable()) {
							int result = poisonousAttack.getPoisonDice().throwDice();
							BattleController defenderTeamController = engine.getController(defenders[i].getBattleTeamId());
							if (defenderTeamController != null && defenderTeamController.isGui()
										&& campaignTransferableData != null && campaignTransferableData.isCheatDiceEnabled()
										&& FeatureManager.CHEATDICE_ENABLED.getValue().booleanValue()) {
								
								final double POISONATTACK_CHEATDICECHANCE = 0.5;
								if (Dice.checkSuccess(POISONATTACK_CHEATDICECHANCE)) {
									result = poisonousAttack.getPoisonDice().getMinimum();
								}
							}

							if (result > 0) {
								if (defenders[i].hasActiveAttribute(PoisonResistance.TYPE)) {
									result = (result + 1) / 2;
								}
								defenders[i].addActiveAttribute(new Poisoned(result));
								poisonedDefenderIds.add(defenders[i].getId());
								poisonedDefenders.add(defenders[i]);
							}
						}
					}
				}
			}
			if (!poisonedDefenderIds.isEmpty()) {
				//When poisoned
				AnimationEvent animationEvent = gameEventFactory.createPoisonGameObjectAnimationEvent(ArrayHelper.toLongArray(poisonedDefenderIds));
				engine.processEventOnAllControllers(animationEvent);
				UpdateGameObjectBoardEvent updateEventPoisoned = gameEventFactory.createUpdateGameObjectBoardEvent(
						poisonedDefenders.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY));
				engine.processEventOnAllControllers(updateEventPoisoned);
				for (GameObject defender : poisonedDefenders) {
					TurnLogHelper.broadcastTurnLogMessage(defender.getName() + " has been poisoned", objectRegistry);
				}
			}
		}

		// Morale loss is the despair roll minus 1 when the hit did damage, never below 0: roll 3
		// with damage 2 gives 2. A roll of 1 with damage still lists the defender for animation
		// although no morale is lost. Panicking and morale-immune defenders are skipped.
		DespairAttack despairAttack = (DespairAttack)attacker.getActiveAttribute(DespairAttack.TYPE);
		if (despairAttack != null && (ranged || !despairAttack.isRangedAttackOnly())) {

			List<Long> despairedDefenderIds = new ArrayList<Long>();
			List<GameObject> despairedDefenders = new ArrayList<GameObject>();
			for (int i = 0; i < defenders.length; i++) {
				if (!detonatedDefenderIds.contains(defenders[i].getId())) {
					if (hits[i]) {
						if (!defenders[i].isDead()
								&& !defenders[i].hasActiveAttribute(Panic.TYPE)
								&& defenders[i].isMoraleAffected()) {
							int moraleLoss = despairAttack.getMoraleLossDice().throwDice();
							if (moraleLoss > 0) {
								moraleLoss = FastMath.max(moraleLoss - FastMath.min(1, damages[i]), 0);
								if (moraleLoss > 0) {
									defenders[i].decreaseMorale(moraleLoss, true, objectRegistry);
								}
								despairedDefenderIds.add(defenders[i].getId());
								despairedDefenders.add(defenders[i]);
							}
						}
					}
				}
			}
			if (!despairedDefenderIds.isEmpty()) {
				//When despaired
				AnimationEvent animationEvent = gameEventFactory.createMoraleLossGameObjectAnimationEvent(ArrayHelper.toLongArray(despairedDefenderIds));
				engine.processEventOnAllControllers(animationEvent);
				UpdateGameObjectBoardEvent updateEventDespaired = gameEventFactory.createUpdateGameObjectBoardEvent(
						despairedDefenders.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY));
				engine.processEventOnAllControllers(updateEventDespaired);
				for (GameObject defender : despairedDefenders) {
					TurnLogHelper.broadcastTurnLogMessage(defender.getName() + " has lost morale", objectRegistry);
				}
			}
		}

		// Ensnare is ranged only. Duration is the ensnare die plus the MetalNet bonus die;
		// spirit-like, static and elemental targets are excluded, and experience is granted only
		// when the target was not already ensnared.
		EnsnareRangedAttack ensnareRangedAttack = (EnsnareRangedAttack)attacker.getActiveAttribute(EnsnareRangedAttack.TYPE);
		if (ensnareRangedAttack != null && ranged) {
			List<Long> ensnaredDefenderIds = new ArrayList<Long>();
			List<GameObject> ensnaredDefenders = new ArrayList<GameObject>();
			for (int i = 0; i < defenders.length; i++) {
				if (!detonatedDefenderIds.contains(defenders[i].getId())) {
					if (hits[i]) {
						if (!defenders[i].isDead()
								&& !defenders[i].isStatic()
								&& !defenders[i].hasActiveAttribute(Elemental.TYPE)
								&& !defenders[i].hasActiveAttribute(Incorporeal.TYPE)
								&& !defenders[i].hasActiveAttribute(Ghost.TYPE)
								&& !"Ghosts".equals(defenders[i].getRace())
								&& !"hellbat".equals(defenders[i].getType())) {
							int ensnareDuration = ensnareRangedAttack.getEnsnareDuration().throwDice();
							MetalNet metalNet = (MetalNet)attacker.getActiveAttribute(MetalNet.TYPE);
							if (metalNet != null) {
								ensnareDuration = ensnareDuration + metalNet.getBonusEnsnareDuration().throwDice();
							}
							if (ensnareDuration > 0) {
								if (!defenders[i].hasActiveAttribute(Ensnared.TYPE, true)) {
									totalExperiencePointsForAttacker = totalExperiencePointsForAttacker + defenders[i].getBattleExperiencePerHit();
								}
								defenders[i].addActiveAttribute(new Ensnared(ensnareDuration));
								ensnaredDefenderIds.add(defenders[i].getId());
								ensnaredDefenders.add(defenders[i]);
							}
						}
					}
				}
			}
			if (!ensnaredDefenderIds.isEmpty()) {
				//When ensnared
				AnimationEvent animationEvent = gameEventFactory.createEnsnareGameObjectAnimationEvent(ArrayHelper.toLongArray(ensnaredDefenderIds));
				engine.processEventOnAllControllers(animationEvent);
				UpdateGameObjectBoardEvent updateEventPoisoned = gameEventFactory.createUpdateGameObjectBoardEvent(
						ensnaredDefenders.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY));
				engine.processEventOnAllControllers(updateEventPoisoned);
				for (GameObject defender : ensnaredDefenders) {
					TurnLogHelper.broadcastTurnLogMessage(defender.getName() + " has been ensnared", objectRegistry);
				}
			}
		}

		// A diseased attacker's melee hits infect living, diseaseable defenders. The new Disease
		// replaces any old one, but the animation and log run only for a first infection, while
		// the board is updated either way.
		DiseaseCarrier diseaseCarrierAttacker = (DiseaseCarrier)attacker.getActiveAttribute(DiseaseCarrier.TYPE);
		if (!ranged && diseaseCarrierAttacker != null) {
			for (int i = 0; i < defenders.length; i++) {
				if (!detonatedDefenderIds.contains(defenders[i].getId())) {
					if (hits[i]) {
						if (!defenders[i].isDead() && defenders[i].isDiseaseable()) {
							int result = diseaseCarrierAttacker.getDiseaseDice().throwDice();
							if (result > 0) {
								boolean newAttribute = !defenders[i].hasActiveAttribute(Disease.TYPE);
								defenders[i].addActiveAttribute(new Disease(result)); //override old disease!
								if (newAttribute) {
									AnimationEvent animationEvent = gameEventFactory.createDiseaseGameObjectAnimationEvent(defenders[i].getId());
									engine.processEventOnAllControllers(animationEvent);
								}
								UpdateGameObjectBoardEvent updateEventDisease = gameEventFactory.createUpdateGameObjectBoardEvent(defenders[i]);
								engine.processEventOnAllControllers(updateEventDisease);
								if (newAttribute) {
									TurnLogHelper.broadcastTurnLogMessage(defenders[i].getName() + " has been infected", objectRegistry);
								}
							}
						}
					}
				}
			}
		}
		// Melee hits on DiseaseCarrier defenders can infect the attacker in return; only the
		// highest roll among them is used, so several carriers do not stack.
		int diseaseAttackStrength = 0;
		for (int i = 0; i < defenders.length; i++) {
			if (!detonatedDefenderIds.contains(defenders[i].getId())) {
				if (hits[i]) {
					DiseaseCarrier diseaseCarrierDefender = (DiseaseCarrier)defenders[i].getActiveAttribute(DiseaseCarrier.TYPE);
					if (!ranged && diseaseCarrierDefender != null) {
						int result = diseaseCarrierDefender.getDiseaseDice().throwDice();
						if (result > diseaseAttackStrength) {
							diseaseAttackStrength = result;
						}
					}
				}
			}
		}
		if (diseaseAttackStrength > 0 && !attacker.isDead() && attacker.isDiseaseable()) {
			boolean newAttribute = !attacker.hasActiveAttribute(Disease.TYPE);
			attacker.addActiveAttribute(new Disease(diseaseAttackStrength)); //override old disease!
			if (newAttribute) {
				AnimationEvent animationEvent = gameEventFactory.createDiseaseGameObjectAnimationEvent(attacker.getId());
				engine.processEventOnAllControllers(animationEvent);
			}
			UpdateGameObjectBoardEvent updateEventDisease = gameEventFactory.createUpdateGameObjectBoardEvent(attacker);
			engine.processEventOnAllControllers(updateEventDisease);
			if (newAttribute) {
				TurnLogHelper.broadcastTurnLogMessage(attacker.getName() + " has been infected", objectRegistry);
			}
		}

		// Paralysis also zeroes the defender's attack and move points right away, on top of adding
		// the attribute.
		ParalyzingAttack paralyzingAttack = (ParalyzingAttack)attacker.getActiveAttribute(ParalyzingAttack.TYPE);
		if (paralyzingAttack != null && (ranged || !paralyzingAttack.isRangedAttackOnly())) {
			List<Long> paralyzedDefenderIds = new ArrayList<Long>();
			List<GameObject> paralyzedDefenders = new ArrayList<GameObject>();
			for (int i = 0; i < defenders.length; i++) {
				if (!detonatedDefenderIds.contains(defenders[i].getId())) {
					if (hits[i]) {
						if (!defenders[i].isDead()
								&& defenders[i].isParalyzable()) {
							int paralyzeStrength = paralyzingAttack.getParalyzeDice().throwDice();
							if (paralyzeStrength > 0) {
								if (!defenders[i].hasActiveAttribute(Paralyzed.TYPE, true)) {
									//refreshing an existing paralysis grants no experience
									totalExperiencePointsForAttacker = totalExperiencePointsForAttacker + defenders[i].getBattleExperiencePerHit();
								}
								defenders[i].addActiveAttribute(new Paralyzed(paralyzeStrength));
								defenders[i].setAttackPoints(0);
								defenders[i].setMovePoints(0);
								paralyzedDefenderIds.add(defenders[i].getId());
								paralyzedDefenders.add(defenders[i]);
							}
						}
					}
				}
			}
			if (!paralyzedDefenderIds.isEmpty()) {
				//When paralyzed
				AnimationEvent animationEvent = gameEventFactory.createParalyzeGameObjectAnimationEvent(ArrayHelper.toLongArray(paralyzedDefenderIds));
				engine.processEventOnAllControllers(animationEvent);
				UpdateGameObjectBoardEvent updateEventParalyzed = gameEventFactory.createUpdateGameObjectBoardEvent(
						paralyzedDefenders.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY));
				engine.processEventOnAllControllers(updateEventParalyzed);
				for (GameObject defender : paralyzedDefenders) {
					TurnLogHelper.broadcastTurnLogMessage(defender.getName() + " has been paralyzed", objectRegistry);
				}
			}
		}

		// Werewolf bites apply only to melee kills by a GUI-controlled attacker, and only to
		// ordinary living victims: not named, summoned, heroic, plot-armored, plant, or already
		// werewolf. Each qualifying kill succeeds with chance 0.6.
		if (!ranged && attacker.hasActiveAttribute(WerewolfBiteAttack.TYPE)
				&& attackerController != null && attackerController.isGui()) {
			List<Long> werewolfBittenDefenderIds = new ArrayList<Long>();
			List<GameObject> werewolfBittenDefenders = new ArrayList<GameObject>();
			for (int i = 0; i < defenders.length; i++) {
				if (!detonatedDefenderIds.contains(defenders[i].getId())) {
					if (defenders[i].isDead()
							&& !defenders[i].hasCustomName()
							&& defenders[i].isLiving()
							&& !defenders[i].hasActiveAttribute(DestroyAfterDeath.TYPE, true)
							&& !defenders[i].hasActiveAttribute(Plant.TYPE)
							&& !defenders[i].hasActiveAttribute(Summoned.TYPE, true)
							&& !defenders[i].hasActiveAttribute(Hero.TYPE, true)
							&& !defenders[i].hasActiveAttribute(PlotArmor.TYPE, true)
							&& !defenders[i].hasActiveAttribute(WerewolfBiteAttack.TYPE)
							&& !defenders[i].hasActiveAttribute(WerewolfBite.TYPE)
							&& !"Werewolves".equals(defenders[i].getRace())) {
						final double BITE_CHANCE = 0.6;
						if (Dice.checkSuccess(BITE_CHANCE)) {
							defenders[i].addActiveAttribute(new WerewolfBite());
							werewolfBittenDefenderIds.add(defenders[i].getId());
							werewolfBittenDefenders.add(defenders[i]);
						}
					}
				}
			}
			if (!werewolfBittenDefenderIds.isEmpty()) {
				//When bitten
				AnimationEvent animationEvent = gameEventFactory.createWerewolfBiteGameObjectAnimationEvent(ArrayHelper.toLongArray(werewolfBittenDefenderIds));
				engine.processEventOnAllControllers(animationEvent);
				UpdateGameObjectBoardEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(
						werewolfBittenDefenders.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY));
				engine.processEventOnAllControllers(updateEvent);
				for (GameObject defender : werewolfBittenDefenders) {
					TurnLogHelper.broadcastTurnLogMessage(defender.getName() + " has been bitten by a Werewolf!", objectRegistry);
				}
			}
		}

		//Non-ranged attacks only	
		if (!ranged) {
			// AcidBlood reacts only to hits, Spikes to any melee attack. Both are queued with
			// invokeLatest carrying ids and the attribute, then processed for the controller whose
			// turn it is.
			for (int i = 0; i < defenders.length; i++) {
				AcidBlood acidBloodDefender = (AcidBlood)defenders[i].getActiveAttribute(AcidBlood.TYPE);
				if (hits[i] && acidBloodDefender != null) {
					final long attackedGameObjectIdFinal = attacker.getId();
					final long defenderGameObjectIdFinal = defenders[i].getId();
					final AcidBlood acidBloodDefenderFinal = acidBloodDefender;
					SystemServicesFactory.getInstance().invokeLatest(new Runnable() {
						@Override
						public void run() {
							BattleController controller = engine.getController(gameFlow.getTurnTeamId());
							GameEvent actionEvent = gameEventFactory.createAcidBloodGameObjectProcessActionEvent(attackedGameObjectIdFinal, defenderGameObjectIdFinal, acidBloodDefenderFinal);
							engine.processEvent(controller, actionEvent);
						}
					});
				}

				Spikes spikesDefender = (Spikes)defenders[i].getActiveAttribute(Spikes.TYPE);
				if (spikesDefender != null) {
					final long attackedGameObjectIdFinal = attacker.getId();
					final long defenderGameObjectIdFinal = defenders[i].getId();
					final Spikes spikesDefenderFinal = spikesDefender;
					SystemServicesFactory.getInstance().invokeLatest(new Runnable() {
						@Override
						public void run() {
							BattleController controller = engine.getController(gameFlow.getTurnTeamId());
							GameEvent actionEvent = gameEventFactory.createSpikesGameObjectProcessActionEvent(attackedGameObjectIdFinal, defenderGameObjectIdFinal, spikesDefenderFinal);
							engine.processEvent(controller, actionEvent);
						}
					});
				}
			}
		}

		//Health accumulation
		if (totalHealLifedrainAttack > 0) {
			// If the heal would push hit points past the maximum, BloodMagic is added; the heal
			// itself runs only while the attacker is below maximum. For example, at 5 of 6 HP a
			// heal of 3 both adds BloodMagic and heals.
			if ((attacker.getHitPoints() + totalHealLifedrainAttack) > attacker.getBattleMaxHitPoints()) {
				attacker.addActiveAttribute(new BloodMagic());
			}
			if (attacker.getHitPoints() < attacker.getBattleMaxHitPoints()) {
				attacker.heal(totalHealLifedrainAttack, true, objectRegistry);
				if (!attacker.hasActiveAttribute(Undead.TYPE) && !attacker.hasActiveAttribute(Demon.TYPE)) {
					AnimationEvent animationEvent = gameEventFactory.createHealGameObjectAnimationEvent(attacker.getId());
					engine.processEventOnAllControllers(animationEvent);
				} else {
					//undead and demons use their own heal animation
					AnimationEvent animationEvent = gameEventFactory.createUndeadHealGameObjectAnimationEvent(attacker.getId());
					engine.processEventOnAllControllers(animationEvent);
				}

				UpdateGameObjectBoardEvent updateEventHeal= gameEventFactory.createUpdateGameObjectBoardEvent(attacker);
				engine.processEventOnAllControllers(updateEventHeal);
			}
		}
		// Adrenaline gives +1 morale for each non-static defender that took damage, and +2 when
		// exactly one was damaged and the attacker's morale is still at its battle start value.
		if (attacker.hasActiveAttribute(Adrenaline.TYPE)) {
			int totalMoraleBonus = 0;
			for (int i = 0; i < defenders.length; i++) {
				if (hits[i] && damages[i] > 0) {
					if (!defenders[i].isStatic()) {
						totalMoraleBonus++;
					}
				}
			}
			if (totalMoraleBonus > 0) {
				if (attacker.getMorale() == attacker.getBattleInitMorale() && totalMoraleBonus == 1) {
					totalMoraleBonus++; //Extra initial bonus
				}
				attacker.increaseMorale(totalMoraleBonus, true, objectRegistry);
			}
		}

		if (totalStolenExperiencePointsForAttacker > 0) {
			TurnLogHelper.broadcastTurnLogMessage(attacker.getName() + " has stolen " + totalStolenExperiencePointsForAttacker + " Experience Points!", objectRegistry);
		}
		// All experience from this attack, including ensnare and paralysis bonuses, is granted in
		// one call.
		attacker.addExperience(totalExperiencePointsForAttacker, false, objectRegistry);

		// Only non-static victims count as kills.
		for (int i = 0; i < defenders.length; i++) {
			if (defenders[i].isDead()) {
				if (!defenders[i].isStatic()) {
					attacker.addKillsCounter(1, objectRegistry);
				}
			}
		}

		//Gain Slayer
		if (attackerController != null && attackerController.isGui()) {
			// Slayer can be gained only by GUI-controlled attackers, with one chance per dead
			// defender.
			for (int i = 0; i < defenders.length; i++) {
				if (defenders[i].isDead()) {
					Slayer.gainSlayerRandomly(attacker, defenders[i], objectRegistry);
				}
			}
		}

		//Process Soul Collector
		int soulsCounter = 0;
		// Souls are counted only for GUI-controlled attackers and only for non-static kills, and
		// the melee-only check below adds them to each Soul Collector item the attacker has.
		if (attackerController != null && attackerController.isGui()) {
			for (int i = 0; i < defenders.length; i++) {
				if (defenders[i].isDead()) {
					if (!defenders[i].isStatic()) {
						soulsCounter++;
					}
				}
			}
		}
		if (!ranged && soulsCounter > 0) {
			SoulCollector1Item soulCollector1Item = (SoulCollector1Item)attacker.getActiveAttribute(SoulCollector1Item.TYPE);
			if (soulCollector1Item != null) {
				soulCollector1Item.setSoulsCounter(soulCollector1Item.getSoulsCounter() + soulsCounter);
			}
			SoulCollector2Item soulCollector2Item = (SoulCollector2Item)attacker.getActiveAttribute(SoulCollector2Item.TYPE);
			if (soulCollector2Item != null) {
				soulCollector2Item.setSoulsCounter(soulCollector2Item.getSoulsCounter() + soulsCounter);
			}
			SoulCollector3Item soulCollector3Item = (SoulCollector3Item)attacker.getActiveAttribute(SoulCollector3Item.TYPE);
			if (soulCollector3Item != null) {
				soulCollector3Item.setSoulsCounter(soulCollector3Item.getSoulsCounter() + soulsCounter);
			}
			SoulCollector4Item soulCollector4Item = (SoulCollector4Item)attacker.getActiveAttribute(SoulCollector4Item.TYPE);
			if (soulCollector4Item != null) {
				soulCollector4Item.setSoulsCounter(soulCollector4Item.getSoulsCounter() + soulsCounter);
			}
		}

		//Cleave kills
		if (!ranged && attacker.hasActiveAttribute(Cleave.TYPE)) {
			// Cleave grants at most one extra attack point, however many non-static defenders
			// died.
			int bonusAttacks = 0;
			for (int i = 0; i < defenders.length; i++) {
				if (defenders[i].isDead()) {
					if (!defenders[i].isStatic()) {
						bonusAttacks++;
					}
				}
			}
			if (bonusAttacks > 1) {
				bonusAttacks = 1;
			}
			if (bonusAttacks > 0) {
				// The point goes on the attacker clone and reaches the board through the attacker
				// update just below.
				attacker.setAttackPoints(attacker.getAttackPoints() + bonusAttacks);
				//animation and turn log after board update and before global attributes processing
				final GameObject attackerFinal = attacker;
				final int bonusAttacksFinal = bonusAttacks;
				SystemServicesFactory.getInstance().invokeLater(new Runnable() {
					@Override
					public void run() {
						AnimationEvent animationEvent = gameEventFactory.createCleaveGameObjectAnimationEvent(attackerFinal.getId());
						engine.processEventOnAllControllers(animationEvent);
						TurnLogHelper.broadcastTurnLogMessage(attackerFinal.getName() + " received " + StringHelper.numberToString(bonusAttacksFinal) + " additional attack(s)! (Cleave)", objectRegistry);
					}
				});
			}
		}

		// This final attacker update carries the spent points, experience, morale, disease, heal
		// and cleave changes made above.
		UpdateGameObjectBoardEvent updateEventAttacker = gameEventFactory.createUpdateGameObjectBoardEvent(attacker);
		engine.processEventOnAllControllers(updateEventAttacker);

		// Global attributes gathered at the start are reprocessed now that the attack has changed
		// the participants.
		if (globalAttributesSet != null) {
			ProcessGlobalAttributesBoardEvent processGlobalAttributesEvent = gameEventFactory.createProcessGlobalAttributesBoardEvent(globalAttributesSet.toArray(Attribute.EMPTY_GLOBALATTRIBUTES));
			engine.processEventOnAllControllers(processGlobalAttributesEvent);
		}

		// A stealthy attack leaves other sleepers asleep and skips the love-and-peace animation.
		if (!stealthAttack) {
			engine.unsleepGameObjects();
			//Love and Peace
			processLoveAndPeaceAnimation(attacker, objectRegistry);
		}
		
		// Kills trigger a deferred morale-gain event for the current turn's controller, run
		// through processMoraleGainAfterKill once the current processing is done.
		GameObject[] deadDefenders = GameObjectHelper.filterByDeadStatus(defenders, false);
		if (deadDefenders.length > 0) {
			//Post-battle morale gain
			final GameObject attackerFinal = attacker;
			SystemServicesFactory.getInstance().invokeLater(new Runnable() {
				@Override
				public void run() {
					BattleController controller = engine.getController(gameFlow.getTurnTeamId());
					GameEvent actionEvent = gameEventFactory.createMoraleGainAfterKillProcessActionEvent(attackerFinal, deadDefenders);
					engine.processEvent(controller, actionEvent);
				}
			});
		}

		return true;
	}

	//====================================================================================================

	public static final boolean processMoveAndMeleeAttack(GameObject attacker, GameObject defender,
			BattleController controller, ObjectRegistry objectRegistry) {
		// Moves into melee reach first and then attacks with no bonus attack or damage; if no
		// reachable spot is found, nothing happens and false is returned.
		if (processMoveCloseTo(attacker, defender, controller, objectRegistry)) {
			return processAttackWithDistanceCheck(attacker, defender, false, 0.0, 0, 0, null, false, objectRegistry);
		} else {
			return false;
		}
	}
	
	/**
	 * Returns true without moving when already in melee range. Otherwise it intersects the unit's
	 * movement area with an outline around the target that grows each try, and moves to the point
	 * nearest the unit.
	 */
	public static final boolean processMoveCloseTo(GameObject gameObject, GameObject targetedGameObject, BattleController controller,
			ObjectRegistry objectRegistry) {
		boolean targetInAttackRange = GameObjectHelper.isInMeleeAttackRange(gameObject, targetedGameObject);
		if (!targetInAttackRange) {
			// Incorporeal units plan their path without line of sight, so they can pass through
			// what blocks others.
			boolean lineOfSight = !gameObject.hasActiveAttribute(Incorporeal.TYPE);
			AreaX attackArea = GameObjectHelper.createMovementArea(gameObject, gameObject.getBattleSpeed(), lineOfSight, true, objectRegistry);
			//grows until a reachable position close to the target is found
			double attackClosenessFactor = 1.8;

			Coordinates newCoordinates = null;
			// The outline size starts at target size + 1.8 × attack range and grows by 0.05 ×
			// attack range per try, up to 200 tries. For size 2 and range 1 it goes 3.8, 3.85, and
			// so on up to 11.75.
			for (int i = 0; i < 200; i++) {
				AreaX attackableArea = new AreaX(targetedGameObject.getBodyOutline(targetedGameObject.getCoordinates(), targetedGameObject.getSize() + attackClosenessFactor * gameObject.getAttackRange(), 1.0));

				attackableArea.intersect(attackArea);
				// closestCoordinatesOrNull returns null while the intersection is empty, which
				// keeps the loop growing.
				newCoordinates = AreaHelper.closestCoordinatesOrNull(gameObject.getCoordinates(), attackableArea, 0.001, 0.001);
				attackClosenessFactor += 0.05;

				if (newCoordinates != null) {
					break;
				}
			}
			if (newCoordinates == null) {
				return false;
			}

			// A fresh flag is passed, so the caller cannot undo this move.
			return processMove(gameObject, newCoordinates, controller, objectRegistry, new AtomicBoolean());
		} else {
			return true;
		}
	}

	/**
	 * Needs at least one move point but spends none. Only units that can move get a rotation
	 * animation, but every call sends a board update.
	 */
	public static final boolean processRotate(GameObject gameObject, Coordinates coordinates,
			ObjectRegistry objectRegistry) {
		if (gameObject.getMovePoints() <= 0) {
			return false;
		}

		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		if (gameObject.getSpeed() > 0.0) {
			double rotation1 = gameObject.getRotationRadians();
			gameObject.setRotationRadiansTo(coordinates);
			double rotation2 = gameObject.getRotationRadians();
			AnimationEvent animationEvent1 = gameEventFactory.createRotationGameObjectAnimationEvent(gameObject.getId(), rotation1, rotation2);
			engine.processEventOnAllControllers(animationEvent1);
		}

		// The clone gives the event a snapshot that later changes to gameObject do not alter.
		UpdateGameObjectBoardEvent newEvent2 = gameEventFactory.createUpdateGameObjectBoardEvent(gameObject.deepClone()); //PERF clone!
		engine.processEventOnAllControllers(newEvent2);

		return true;
	}

	/**
	 * Shared by every call and controller, so a non-GUI team logs "Moves invisible units..." once
	 * per team and turn; the key changes with team id and turn number.
	 */
	private static String lastInvisibilityMessageKey = null;
	/**
	 * The undo flag is set before the move-point check, so it is also updated when the move is
	 * refused. Outside deploy turns, units that are not incorporeal, or are panicking, walk with
	 * rotate and move animations; everything else fades out and back in at the target.
	 */
	public static final boolean processMove(GameObject gameObject, Coordinates endCoordinates, BattleController controller,
			ObjectRegistry objectRegistry, AtomicBoolean moveUndoEnabled) {
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		GameFlowManager gameFlow = objectRegistry.lookupGameFlowManager();

		if (gameObject.hasActiveAttribute(Invisibility.TYPE, true) && !controller.isGui()) {
			String key = "message_marker_for_moving_invisible_units_[teamId=" + controller.getTeamId() + "][turn=" + gameFlow.getTurnNumber() + "]";

				if (lastInvisibilityMessageKey == null || !lastInvisibilityMessageKey.equals(key)) {
					String message = "Moves invisible units...";
					TurnLogHelper.broadcastTurnLogMessage(message, objectRegistry);
					lastInvisibilityMessageKey = key;
				}
		}

		moveUndoEnabled.set(!gameFlow.isDeployTurn());

		if (gameObject.getMovePoints() <= 0) {
			return false;
		}

		// Moving with SlowAttack gives up every remaining attack this turn.
		if (gameObject.hasActiveAttribute(SlowAttack.TYPE)) {
			gameObject.setAttackPoints(0);
		}

		Coordinates startCoordinates = gameObject.getCoordinates();
		double battleSpeed = gameObject.getBattleSpeed();
		// Distance travelled as a fraction of battle speed: with speed 6, a move of 4 gives 0.67,
		// above 0.56, so SegmentedMove costs two points, while a move of 3 gives 0.5 and costs
		// one.
		final double moveDistanceFactor = startCoordinates.distance2DTo(endCoordinates) / battleSpeed;
		if (!gameFlow.isDeployTurn()
				&& (!gameObject.hasActiveAttribute(Incorporeal.TYPE) || gameObject.hasActiveAttribute(Panic.TYPE))) {

			if (!gameFlow.isDeployTurn() && gameObject.hasActiveAttribute(SegmentedMove.TYPE)) {
				if (moveDistanceFactor > 0.5 + MOVE_DISTANCE_FACTOR_ERROR_MARGIN) {
					logger.debug("Segmented Move: " + gameObject.getName() + " used TWO Move Points with travelled distance factor " + String.format(Locale.US, "%.2f", moveDistanceFactor));
					gameObject.setMovePoints(gameObject.getMovePoints() - 2);
				} else {
					logger.debug("Segmented Move: " + gameObject.getName() + " used ONE Move Points with travelled distance factor " + String.format(Locale.US, "%.2f", moveDistanceFactor));
					gameObject.setMovePoints(gameObject.getMovePoints() - 1);
				}
			} else {
				gameObject.setMovePoints(gameObject.getMovePoints() - 1);
			}

			// With move points left, the start of this move becomes the reference point for
			// backstab checks; it is recorded before the coordinates change.
			if (gameObject.getMovePoints() > 0) {
				gameObject.setOriginalTurnCoordinates(gameObject.getCoordinates());
			}
			
			// The first move of a hidden unit reveals it and runs its set-variable and
			// conversation hooks once.
			boolean removedDontPaint = gameObject.removeActiveAttribute(DontPaint.TYPE);
			if (removedDontPaint) {
				SetVariableOnActivation setVariableOnActivation = (SetVariableOnActivation)gameObject.getActiveAttribute(SetVariableOnActivation.TYPE);
				if (setVariableOnActivation != null) {    
					setVariableOnActivation.executeSetVariable(gameObject, objectRegistry);
				}
				ConversationOnActivation conversationOnActivation = (ConversationOnActivation)gameObject.getActiveAttribute(ConversationOnActivation.TYPE);
				if (conversationOnActivation != null) {    
					conversationOnActivation.playConversation(gameObject, objectRegistry);
				}
			}

			// Events go out in order: state update, rotation animation, snapshot, move animation,
			// then the position change and refit, then a final snapshot. Controllers thus animate
			// from the old position before seeing the new one.
			UpdateGameObjectBoardEvent newEvent1 = gameEventFactory.createUpdateGameObjectBoardEvent(gameObject);
			engine.processEventOnAllControllers(newEvent1);

			if (gameObject.getSpeed() > 0.0) {
				double rotation1 = gameObject.getRotationRadians();
				gameObject.setRotationRadiansTo(endCoordinates);
				double rotation2 = gameObject.getRotationRadians();
				AnimationEvent animationEvent1 = gameEventFactory.createRotationGameObjectAnimationEvent(gameObject.getId(), rotation1, rotation2);
				engine.processEventOnAllControllers(animationEvent1);
			}
			UpdateGameObjectBoardEvent newEvent2 = gameEventFactory.createUpdateGameObjectBoardEvent(gameObject.deepClone()); //PERF clone!
			engine.processEventOnAllControllers(newEvent2);

			AnimationEvent animationEvent2 = gameEventFactory.createMoveGameObjectAnimationEvent(gameObject.getId(), startCoordinates, endCoordinates, battleSpeed);
			engine.processEventOnAllControllers(animationEvent2);

			//Move!
			gameObject.setCoordinates(endCoordinates);

			// Refitting settles the unit at its new coordinates on the board.
			GameObjectHelper.refitGameObject(gameObject, null, null, objectRegistry);
			
			UpdateGameObjectBoardEvent newEvent3 = gameEventFactory.createUpdateGameObjectBoardEvent(gameObject.deepClone()); //PERF clone!
			engine.processEventOnAllControllers(newEvent3);

			//Handles sleeping monsters waking up (on movement)
				for (GameObject sleepGameObject : battleBoard.getGameObjects()) {
					// A living, visible, active sleeper wakes when the mover ends within 4.5 +
					// half the mover's size - 0.2 of it, e.g. 5.3 for a size 2 mover. Any one such
					// sleeper wakes all sleepers and disables undo.
					if (!sleepGameObject.isDead() && !sleepGameObject.hasActiveAttribute(DontPaint.TYPE, true) && !sleepGameObject.hasActiveAttribute(Passive.TYPE, true)) {
						if (sleepGameObject.hasActiveAttribute(SleepV2.TYPE, true)) {
							final double SLEEPAWAKENRADIUS_MARGIN = 0.2;
							if ((4.5 + gameObject.getSize() / 2d - SLEEPAWAKENRADIUS_MARGIN) >= sleepGameObject.distance2DTo(gameObject)) {
								moveUndoEnabled.set(false);
								engine.unsleepGameObjects();
								break;
							}
						}
					}
				}

			// Losing invisibility because enemies are close also disables undo.
			boolean uninvinsibled = Invisibility.removeInvinsibleIfNeededAndCheckEnemiesClose(gameObject, objectRegistry);
			if (uninvinsibled) {
				moveUndoEnabled.set(false);
			}

			return true;

		} else {
			//Incorporeal move: fade out, reposition, fade in
			AnimationEvent animationEvent1 = gameEventFactory.createIncorporealMoveFadeOutGameObjectAnimationEvent(gameObject.getId(), gameFlow.isDeployTurn());
			// No rotation animation here, and the facing changes only outside deploy turns.
			engine.processEventOnAllControllers(animationEvent1);
			gameObject.setSpriteAlpha(0f);
			GameEvent newEvent1 = gameEventFactory.createUpdateGameObjectBoardEvent(gameObject);
			engine.processEventOnAllControllers(newEvent1);

			if (!gameFlow.isDeployTurn()) {
				gameObject.setRotationRadiansTo(endCoordinates);
			}

			boolean updateOriginalCoordinates = true;
			// Move points are not spent once the battle is over; otherwise the rules match the
			// walking branch.
			if (!gameFlow.isBattleOver()) {
				if (!gameFlow.isDeployTurn() && gameObject.hasActiveAttribute(SegmentedMove.TYPE)) {
					if (moveDistanceFactor > 0.5 + MOVE_DISTANCE_FACTOR_ERROR_MARGIN) {
						logger.debug("Segmented Move: " + gameObject.getName() + " used TWO Move Points with travelled distance factor " + String.format(Locale.US, "%.2f", moveDistanceFactor));
						gameObject.setMovePoints(gameObject.getMovePoints() - 2);
					} else {
						logger.debug("Segmented Move: " + gameObject.getName() + " used ONE Move Points with travelled distance factor " + String.format(Locale.US, "%.2f", moveDistanceFactor));
						gameObject.setMovePoints(gameObject.getMovePoints() - 1);
						// A one-point segmented move that leaves exactly one point keeps the
						// previous backstab reference point instead of this move's end.
						if (gameObject.getMovePoints() == 1) {
							updateOriginalCoordinates = false;
						}
					}
				} else {
					gameObject.setMovePoints(gameObject.getMovePoints() - 1);
				}
			}

			gameObject.setCoordinates(endCoordinates);

			if (updateOriginalCoordinates) {
				gameObject.setOriginalTurnCoordinates(gameObject.getCoordinates());
			}

			boolean removedDontPaint = gameObject.removeActiveAttribute(DontPaint.TYPE);
			if (removedDontPaint) {
				SetVariableOnActivation setVariableOnActivation = (SetVariableOnActivation)gameObject.getActiveAttribute(SetVariableOnActivation.TYPE);
				if (setVariableOnActivation != null) {    
					setVariableOnActivation.executeSetVariable(gameObject, objectRegistry);
				}
				ConversationOnActivation conversationOnActivation = (ConversationOnActivation)gameObject.getActiveAttribute(ConversationOnActivation.TYPE);
				if (conversationOnActivation != null) {    
					conversationOnActivation.playConversation(gameObject, objectRegistry);
				}
			}

			GameEvent newEvent3 = gameEventFactory.createUpdateGameObjectBoardEvent(gameObject);
			engine.processEventOnAllControllers(newEvent3);

			// Fade-in runs after the unit is already placed at the destination, then full alpha is
			// restored and sent in a last update.
			AnimationEvent animationEvent2 = gameEventFactory.createIncorporealMoveFadeInGameObjectAnimationEvent(gameObject.getId(), gameFlow.isDeployTurn());
			engine.processEventOnAllControllers(animationEvent2);
			gameObject.setSpriteAlpha(1f);

			GameEvent newEvent4 = gameEventFactory.createUpdateGameObjectBoardEvent(gameObject);
			engine.processEventOnAllControllers(newEvent4);
			return true;
		}
	}
	
	/**
	 * Runs only while DateHelper's flag is set, and a Dice.checkFailure(0.8) call can end it
	 * early. Invisible units are skipped; the animation and a random line from
	 * LOVE_AND_PEACE_TEXTS are queued with invokeLater.
	 */
	public static final void processLoveAndPeaceAnimation(GameObject gameObject, ObjectRegistry objectRegistry) {
		if (!DateHelper.valentineDayFlag) {
			return;
		}
		
		if (Dice.checkFailure(0.8)) {
			return;
		}
		
        GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
        BattleEngine engine = objectRegistry.lookupBattleEngine();

		if (gameObject.hasActiveAttribute(Invisibility.TYPE, true)) {
			return;
		}

        SystemServicesFactory.getInstance().invokeLater(new Runnable() {
			@Override
			public void run() {
		        LoveAndPeaceGameObjectAnimationEvent animationEvent = gameEventFactory.createLoveAndPeaceGameObjectAnimationEvent(gameObject.getId());
		        engine.processEventOnAllControllers(animationEvent);
		        
		        String message = StringContainer.LOVE_AND_PEACE_TEXTS[random.nextInt(StringContainer.LOVE_AND_PEACE_TEXTS.length)];
		        TurnLogHelper.broadcastTurnLogMessage(gameObject.getName() + ": " + message, objectRegistry);
			}
		});
	}

	/**
	 * Forwards a selection (target object or coordinates) for a multi-step skill to the active
	 * attribute and returns its result, or false when the unit lacks that attribute. The
	 * love-and-peace check runs first in either case.
	 */
	public static final boolean processSkillAttribute(GameObject actionSource, String actionSourceAttributeType, long actionStep,
			GameObject selectedGameObject, Coordinates selectedCoordinates, ObjectRegistry objectRegistry,
			BattleController controller)
			throws UnsupportedGameObjectActionException {

		Attribute attribute = actionSource.getActiveAttribute(actionSourceAttributeType);
		
		processLoveAndPeaceAnimation(actionSource, objectRegistry);
		if (attribute != null) {
			return attribute.actionActivateSelection(actionSource, actionStep, selectedGameObject, selectedCoordinates, false, objectRegistry, controller);
		}

		return false;
	}

	/**
	 * Allies of a killed unit lose morale, unless the killed unit was summoned, elemental,
	 * possessed, hypnotized, enslaved or passive. Each living ally within MORALEAFFECTED_RANGE
	 * loses 1, plus the HeadHunter roll when an enemy made the kill in melee. Morale drops at
	 * once, while the animation and log are queued with invokeLater.
	 */
	public static final void processMoraleLossAfterDeath(GameObject attacker, GameObject killedGameObject,
			boolean meleeAttack, ObjectRegistry objectRegistry) {
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		if (!killedGameObject.hasActiveAttribute(Summoned.TYPE, true)
				&& !killedGameObject.hasActiveAttribute(Elemental.TYPE)
				&& !killedGameObject.hasActiveAttribute(PossessedV2.TYPE, true)
				&& !killedGameObject.hasActiveAttribute(Hypnotized.TYPE, true)
				&& !killedGameObject.hasActiveAttribute(Enslaved.TYPE)
				&& !killedGameObject.hasActiveAttribute(Passive.TYPE, true)) {

			final GameObject[] affectedGameObjects;
			if (true) {
				// Candidates are objects in range other than the killed one, alive, filtered by
				// morale-affected status, and on the killed unit's team.
				GameObject[] tmpGameObjects = GameObjectHelper.getGameObjectsInRadius(killedGameObject.getCoordinates(), null, FeatureManager.MORALEAFFECTED_RANGE.getValue().doubleValue(), objectRegistry);
				tmpGameObjects = GameObjectHelper.filterByGameObject(tmpGameObjects, killedGameObject, true);
				tmpGameObjects = GameObjectHelper.filterByDeadStatus(tmpGameObjects, true);
				tmpGameObjects = GameObjectHelper.filterByMoraleAffected(tmpGameObjects, false);
				tmpGameObjects = GameObjectHelper.filterByBattleTeamId(tmpGameObjects, killedGameObject.getBattleTeamId(), false);
				affectedGameObjects = tmpGameObjects;

			}
			if (affectedGameObjects.length == 0) {
				return;
			}
			logger.debug("Processing morale loss after death. Affected: " + affectedGameObjects.length);

			// HeadHunter applies only to melee kills by an attacker on the other team.
			HeadHunter headHunter = null;
			if (meleeAttack && attacker != null && !attacker.getBattleTeamId().equals(killedGameObject.getBattleTeamId())) {
				headHunter =(HeadHunter)attacker.getActiveAttribute(HeadHunter.TYPE);
			}

			final HeadHunter headHunterFinal = headHunter;
			// Invisible allies lose morale but are left out of the animation and the log text.
			final GameObject[] animatedAffectedGameObjectsFinal = GameObjectHelper.filterByAttribute(affectedGameObjects, Invisibility.TYPE, true);
			SystemServicesFactory.getInstance().invokeLater(new Runnable() {
				@Override
				public void run() {
			        AnimationEvent animationEvent = gameEventFactory.createMoraleLossGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(animatedAffectedGameObjectsFinal));
			        engine.processEventOnAllControllers(animationEvent);

			        String sourceTag;
					if (headHunterFinal != null) {
						sourceTag = " (" + headHunterFinal.getNameString() + ")";
					} else {
						sourceTag = " (ally's death)";
					}

			        String resultText;
					String punctuatedNames = GameObjectHelper.toPunctuatedNamesString(animatedAffectedGameObjectsFinal);
					
					// The log names one to four units, and for five or more writes the count in
					// words, capitalised, e.g. "Five units lost Morale (ally's death)".
					if (animatedAffectedGameObjectsFinal.length == 0) {
						resultText = "No units lost Morale" + sourceTag;
					} else if (animatedAffectedGameObjectsFinal.length == 1) {
						resultText = punctuatedNames + " lost Morale" + sourceTag;
					} else if (animatedAffectedGameObjectsFinal.length > 1 && animatedAffectedGameObjectsFinal.length < 5) {
						resultText = punctuatedNames + " lost Morale" + sourceTag;
					} else {
						//Capitalize first char
						resultText = StringHelper.capitalizeFirstCharacter(
								StringHelper.numberToString(animatedAffectedGameObjectsFinal.length));
						resultText = resultText + " units lost Morale" + sourceTag;
					}
			        TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
				}
			});

			for (GameObject affectedGameObject : affectedGameObjects) {
				int moraleLoss = 1;
				if (headHunter != null && affectedGameObject.isMoraleAffected()) {
					moraleLoss = moraleLoss + headHunter.getMoraleLossDice().throwDice();
				}
				affectedGameObject.decreaseMorale(moraleLoss, true, objectRegistry);
			}

			// A single batched update covers every ally that lost morale.
			GameEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(affectedGameObjects);
			engine.processEventOnAllControllers(updateEvent);
		}
	}

	public static final void processMoraleGainAfterKill(GameObject killSourceGameObject, GameObject[] killedGameObjects,
			ObjectRegistry objectRegistry) {
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		// The source is reloaded from the board so morale is added to its current state; its team
		// id is kept from the passed object because the reload can fail.
		if (killedGameObjects.length == 0) {
			return;
		}
		//Morale gain may involve several killed units
		final String killSourceBattleTeamId = killSourceGameObject.getBattleTeamId();
		try {
			killSourceGameObject = battleBoard.getGameObject(killSourceGameObject.getId());
		} catch (UnknownGameObjectException e) {
			killSourceGameObject = null; //no longer on the board
		}
		
		Set<GameObject> allAffectedGameObjectList = new HashSet<GameObject>();
		// Only enemy kills that are not summoned, hypnotized or passive count. For each one,
		// living team members in range and the kill source, minus anyone panicking, gain morale; a
		// unit near two kills gains twice, while the set keeps it once for the update.
		for (GameObject killedGameObject : killedGameObjects) {
			if (!killedGameObject.hasActiveAttribute(Summoned.TYPE, true)
					&& !killedGameObject.hasActiveAttribute(Hypnotized.TYPE, true)
					&& !killedGameObject.hasActiveAttribute(Passive.TYPE, true)
					&& !killSourceBattleTeamId.equals(killedGameObject.getBattleTeamId())) {

				final GameObject[] affectedGameObjects;
				if (true) {
					GameObject[] tmpGameObjects = GameObjectHelper.getGameObjectsInRadius(killedGameObject.getCoordinates(), null, FeatureManager.MORALEAFFECTED_RANGE.getValue().doubleValue(), objectRegistry);
					tmpGameObjects = GameObjectHelper.filterByDeadStatus(tmpGameObjects, true);
					tmpGameObjects = GameObjectHelper.filterByBattleTeamId(tmpGameObjects, killSourceBattleTeamId, false);
					// The kill source is added even when it stands outside the range, and
					// duplicates are avoided.
					if (killSourceGameObject != null) {
						tmpGameObjects = ArrayHelper.mergeArraysNoDuplicates(new GameObject[][] {tmpGameObjects, new GameObject[] {killSourceGameObject}});
					}
					tmpGameObjects = GameObjectHelper.filterByAttribute(tmpGameObjects, Panic.TYPE, true);
					affectedGameObjects = tmpGameObjects;
				}

				for (GameObject affectedGameObject : affectedGameObjects) {
					affectedGameObject.invalidateActiveAttributesCache();
					
					final boolean killSource = affectedGameObject.equals(killSourceGameObject);
					// Allies gain 1; the kill source gains 2, or 3 if that would take it above its
					// initial morale. Morale 5 with initial 6 gives 5 + 2 = 7 > 6, so it gains 3.
					int moraleGain = 1;
					if (killSource) {
						moraleGain = 2;
						if (((affectedGameObject.getMorale() + moraleGain) > affectedGameObject.getBattleInitMorale())) {
							moraleGain = moraleGain + 1;
						}
					}
					affectedGameObject.increaseMorale(moraleGain, killSource, objectRegistry);

					allAffectedGameObjectList.add(affectedGameObject);
				}
			}
		}

		GameObject[] allAffectedGameObjects = allAffectedGameObjectList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);
		logger.debug("Processing morale gain after kill. Affected: " + allAffectedGameObjects.length);

		GameEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(allAffectedGameObjects);
		engine.processEventOnAllControllers(updateEvent);
	}
	
	/**
	 * The battle-over check is queued with invokeLatest and processed for the controller whose
	 * turn it is.
	 */
	public static final void triggerCheckBattleOver(ObjectRegistry objectRegistry) {
		final BattleEngine engine = objectRegistry.lookupBattleEngine();
		final GameFlowManager gameFlow = objectRegistry.lookupGameFlowManager();
		final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		SystemServicesFactory.getInstance().invokeLatest(new Runnable() {
			@Override
			public void run() {
				BattleController controller = engine.getController(gameFlow.getTurnTeamId());
				GameEvent actionEvent = gameEventFactory.createCheckBattleOverProcessActionEvent();
				engine.processEvent(controller, actionEvent);
			}
		});
	}
	
	/**
	 * Reloads each object by id, skips dead ones, and activates its active attributes of the given
	 * activation type in priority order. Each activated object is refreshed in the GUI, and all of
	 * them are sent to the board in one update.
	 */
	public static final void triggerActiveAttributes(GameObject[] gameObjects, final int activationType,
			ObjectRegistry objectRegistry) {
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
		
		List<GameObject> updatedGameObjectsList = new ArrayList<GameObject>();
		for (long gameObjectId : GameObjectHelper.asGameObjectIds(gameObjects)) {
			GameObject gameObject = null;
			try {
				gameObject = battleBoard.getGameObject(gameObjectId);
			} catch (UnknownGameObjectException e) {
				break; //should never happen!
			}

			// The cache is cleared before reading attributes so that earlier changes are seen, and
			// again after activation, which may have changed them.
			gameObject.invalidateActiveAttributesCache();

			if (!gameObject.isDead()) {
				BattleController controller = engine.getController(gameObject.getBattleTeamId());
				if (controller == null) {
					logger.error("No controller could be found for team [" + gameObject.getBattleTeamId() +"]");
				} else {
					List<Attribute> triggerableAttributesList = new ArrayList<Attribute>();
					for (Attribute attribute : gameObject.getActiveAttributes()) {
						if (attribute.getActivationType() == activationType) {
							triggerableAttributesList.add(attribute);
						}
					}
					Attribute[] triggerableAttributes = triggerableAttributesList.toArray(Attribute.EMPTY_ATTRIBUTES);
					GameObjectAttributeHelper.sortByActivationPriority(triggerableAttributes);

					//this activation type triggers only the highest priority attribute
					if (activationType == 30) {
						if (triggerableAttributes.length > 0) {
							triggerableAttributes[0].actionActivate(gameObject, 0L, objectRegistry, controller);
						}
					} else {
						for (Attribute attribute : triggerableAttributes) {
							attribute.actionActivate(gameObject, 0L, objectRegistry, controller);
						}
					}

					// Only objects that actually had a matching attribute go into the batched
					// update.
					if (triggerableAttributes.length > 0) {
						updatedGameObjectsList.add(gameObject);
					}

					//Invalidate again after activation attributes processed
					gameObject.invalidateActiveAttributesCache();

					//Update focus for GUI
					if (controller.isGui()) {
						// Id -1 clears the GUI's shown move area and targets after activation.
						String eventId = gameEventFactory.getNextEventId();
						ShowGameObjectMoveAreaAndMeleeAttackTargetsActionEvent focusEvent = new ShowGameObjectMoveAreaAndMeleeAttackTargetsActionEvent(eventId, -1L);
						engine.processEvent(controller, focusEvent);
					}
				}
			}
		}
		
		// Activation type 30 sends no batched update here.
		if (activationType != 30) {
			GameObject[] updatedGameObjects = updatedGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);
			UpdateGameObjectBoardEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(updatedGameObjects);
			engine.processEventOnAllControllers(newEvent);
		}
	}
	
	/**
	 * Menu order is skill entries, sorted for display, then Rotate, then the move or melee entry.
	 * In deploy turns there are no skills, and Items and Exchange are put in front, so Items comes
	 * first. Each entry's enabled flag comes from the unit's current state.
	 */
	public static final ActionInfoObject[] computeActionsInfos(GameObject gameObject, boolean deployTurn, BattleBoard battleBoard) {
		ActionInfoObject[] attributeInfoObjects = new ActionInfoObject[] {};

		if (!deployTurn) {
			Attribute[] activeAttributes = gameObject.getActiveSkillAttributes(false);
			boolean unblocked = battleBoard.isGameObjectUnblocked(gameObject);
			GameObjectAttributeHelper.sortByDisplayOrder(activeAttributes);
			attributeInfoObjects = new ActionInfoObject[activeAttributes.length];
			for (int i = 0; i < attributeInfoObjects.length; i++) {
				Attribute attribute = activeAttributes[i];
				attributeInfoObjects[i] = new ActionInfoObject(attribute.getType(),
						attribute.getInfoString(),
						attribute.getToolTipDescriptionHtml(null),
						new IconObject(GameObjectAttributeHelper.getAttributeIconFilename(attribute.getType()), IconObject.FACTORY_GAMEOBJECTATTRIBUTEICONFACTORY),
						attribute.isActionActivateEnabled(gameObject, unblocked));
			}
		}

		// "In general" means the unit could ever do this; "now" adds the remaining points and the
		// absence of every disabling state.
		boolean canMoveInGeneral = !gameObject.isDead() && gameObject.getSpeed() > 0.0 && (!gameObject.hasActiveAttribute(NoAction.TYPE, true))
		&& !gameObject.hasActiveAttribute(Stationary.TYPE);
		boolean canMoveNow = canMoveInGeneral && gameObject.getBattleSpeed() > 0.0 && gameObject.getMovePoints() > 0
				&& !gameObject.hasActiveAttribute(Ensnared.TYPE, true)
				&& !gameObject.hasActiveAttribute(Entangled.TYPE, true)
				&& !gameObject.hasActiveAttribute(Paralyzed.TYPE, true)
				&& !gameObject.hasActiveAttribute(StoneForm.TYPE, true)
				&& !gameObject.hasActiveAttribute(SleepV2.TYPE, true);
		// Melee is never possible in deploy turns, so deploy menus offer Move only.
		boolean canMeleeInGeneral = !deployTurn && !gameObject.isDead()
				&& !gameObject.hasActiveAttribute(NoAction.TYPE, true)
				&& !gameObject.hasActiveAttribute(NoMeleeAttack.TYPE);
		boolean canMeleeNow = canMeleeInGeneral && gameObject.getAttackPoints() > 0
				&& !gameObject.hasActiveAttribute(Paralyzed.TYPE, true)
				&& !gameObject.hasActiveAttribute(StoneForm.TYPE, true)
				&& !gameObject.hasActiveAttribute(SleepV2.TYPE, true);

		ActionInfoObject moveOrMoveMeleeAttributeInfoObject;

		// With both possible in general: both now gives Move-Melee; only one now gives that single
		// action; neither now gives a disabled Move-Melee.
		if (canMoveInGeneral && canMeleeInGeneral) {
			if (canMoveNow && canMeleeNow) {
				moveOrMoveMeleeAttributeInfoObject = new ActionInfoObject(GameObjectActionProcessor.GAMEOBJECTACTION_MOVEMELEE,
						GameObjectActionProcessor.GAMEOBJECTACTION_MOVEMELEE,
						"<html><body>" + StringContainer.MOVEMELEE_DESCRIPTION_TAG + "</body></html>",
						new IconObject("movemelee.png", IconObject.FACTORY_MENUICONFACTORY),
						true);
			} else if (!canMoveNow && canMeleeNow) {
				moveOrMoveMeleeAttributeInfoObject = new ActionInfoObject(GameObjectActionProcessor.GAMEOBJECTACTION_MELEE,
						GameObjectActionProcessor.GAMEOBJECTACTION_MELEE,
						"<html><body>" + StringContainer.MELEE_DESCRIPTION_TAG + "</body></html>",
						new IconObject("melee.png", IconObject.FACTORY_MENUICONFACTORY),
						true);
			} else if (canMoveNow && !canMeleeNow) {
				moveOrMoveMeleeAttributeInfoObject = new ActionInfoObject(GameObjectActionProcessor.GAMEOBJECTACTION_MOVE,
						GameObjectActionProcessor.GAMEOBJECTACTION_MOVE,
						"<html><body>&nbsp;\u2022 Unit can move within its move range<br><i>Most spells and skills cannot be used after moving.</i></body></html>",
						new IconObject("move.png", IconObject.FACTORY_MENUICONFACTORY),
						true);
			} else {
				moveOrMoveMeleeAttributeInfoObject = new ActionInfoObject(GameObjectActionProcessor.GAMEOBJECTACTION_MOVEMELEE,
						GameObjectActionProcessor.GAMEOBJECTACTION_MOVEMELEE,
						"<html><body>" + StringContainer.MOVEMELEE_DESCRIPTION_TAG + "</body></html>",
						new IconObject("movemelee.png", IconObject.FACTORY_MENUICONFACTORY),
						false);
			}
		} else if (!canMoveInGeneral && canMeleeInGeneral) {
			// When only one kind is ever possible, that action is shown and enabled by its "now"
			// flag; when neither is, no entry is added.
			moveOrMoveMeleeAttributeInfoObject = new ActionInfoObject(GameObjectActionProcessor.GAMEOBJECTACTION_MELEE,
					GameObjectActionProcessor.GAMEOBJECTACTION_MELEE,
					"<html><body>" + StringContainer.MELEE_DESCRIPTION_TAG + "</body></html>",
					new IconObject("melee.png", IconObject.FACTORY_MENUICONFACTORY),
					canMeleeNow);
		} else if (canMoveInGeneral && !canMeleeInGeneral) {
			moveOrMoveMeleeAttributeInfoObject = new ActionInfoObject(GameObjectActionProcessor.GAMEOBJECTACTION_MOVE,
					GameObjectActionProcessor.GAMEOBJECTACTION_MOVE,
					"<html><body>&nbsp;\u2022 Unit can move within its move range<br><i>Most spells and skills cannot be used after moving.</i></body></html>",
					new IconObject("move.png", IconObject.FACTORY_MENUICONFACTORY),
					canMoveNow);
		} else {
			moveOrMoveMeleeAttributeInfoObject = null;
		}

		// Rotate appears whenever the unit can move at all, enabled only when it can move now.
		if (canMoveInGeneral) {
			ActionInfoObject rotateInfoObject = new ActionInfoObject(GameObjectActionProcessor.GAMEOBJECTACTION_ROTATE,
					GameObjectActionProcessor.GAMEOBJECTACTION_ROTATE,
					"<html><body>" + StringContainer.ROTATE_DESCRIPTION_TAG + "</body></html>",
					new IconObject("rotate.png", IconObject.FACTORY_MENUICONFACTORY),
					canMoveNow);
			attributeInfoObjects = ArrayHelper.addLastElement(attributeInfoObjects, rotateInfoObject);
		}

		if (moveOrMoveMeleeAttributeInfoObject != null) {
			attributeInfoObjects = ArrayHelper.addLastElement(attributeInfoObjects, moveOrMoveMeleeAttributeInfoObject);
		}

		if (deployTurn) {
			//units exchange
			ActionInfoObject unitsExchangeInfoObject = new ActionInfoObject(GameObjectActionProcessor.GAMEOBJECTACTION_UNITEXCHANGE,
					GameObjectActionProcessor.GAMEOBJECTACTION_UNITEXCHANGE,
					"<html><body>&nbsp;\u2022 Exchange unit from reserve<br>&nbsp;\u2022 <i>Available only during deploy turn</i><br><i>(Heroes cannot be exchanged.)</i></body></html>",
					new IconObject("unitexchange.png", IconObject.FACTORY_MENUICONFACTORY),
					canMoveNow && (!gameObject.hasActiveAttribute(DontReplace.TYPE) && !gameObject.hasActiveAttribute(Hero.TYPE, true)));
			// Unit exchange needs a unit that can move now and is neither DontReplace nor a hero;
			// items exchange only bars DontReplace.
			attributeInfoObjects = ArrayHelper.addFirstElement(attributeInfoObjects, unitsExchangeInfoObject);

			//items exchange
			ActionInfoObject itemsExchangeInfoObject = new ActionInfoObject(GameObjectActionProcessor.GAMEOBJECTACTION_ITEMSEXCHANGE,
					GameObjectActionProcessor.GAMEOBJECTACTION_ITEMSEXCHANGE,
					"<html><body>&nbsp;\u2022 Equip items from cache<br>&nbsp;\u2022 <i>Available only during deploy turn</i></body></html>",
					new IconObject("items.png", IconObject.FACTORY_MENUICONFACTORY),
					canMoveNow && (!gameObject.hasActiveAttribute(DontReplace.TYPE)));
			attributeInfoObjects = ArrayHelper.addFirstElement(attributeInfoObjects, itemsExchangeInfoObject);
		}

		return attributeInfoObjects;
	}

	/**
	 * With allowEscape, a unit that can move, is unblocked and stands in its team's reinforcement
	 * area leaves the battle. Otherwise it moves away from nearby enemies, or just ends its turn
	 * when no better point exists. Returns true in all three cases.
	 */
	public static final boolean processRetreat(GameObject actionSource, double distanceLimit,
			boolean allowEscape, BattleController controller, ObjectRegistry objectRegistry) {

		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		final CampaignTransferableData campaignData = engine.getOriginalCampaignData();
		final AreaX escapeArea = GameObjectHelper.createReinforcementsArea(actionSource.getBattleTeamId(), GameObjectHelper.asGameObjectIds(battleBoard.getGameObjects(true, actionSource.getBattleTeamId())), objectRegistry);
		// Widening the area by a third of the unit's size lets a unit touching its edge still
		// escape.
		AreaX expandedEscapeArea = AreaHelper.createExpandedArea(escapeArea, actionSource.getSize() / 3.0);

		if (allowEscape && actionSource.getBattleSpeed() > 0.0 && battleBoard.isGameObjectUnblocked(actionSource) && expandedEscapeArea != null && expandedEscapeArea.contains(actionSource.getCoordinates().getPoint2D(1.0))) {
            BattleController ownerBattleController = engine.getController(actionSource.getTeamId());
			// Campaign bookkeeping runs only for a GUI owner: a possible Coward trait when the
			// unit is on its own team, each attribute's battle-end hook, then storing the unit as
			// an extra campaign object.
			if (campaignData != null && ownerBattleController.isGui()) {
				if (actionSource.getTeamId().equals(actionSource.getBattleTeamId())) {
					
					Coward.gainCowardRandomly(actionSource, objectRegistry);
				}
				
				for (Attribute attribute : actionSource.getActiveAttributes()) {
					attribute.onBattleEnd(actionSource, false, objectRegistry);
				}
				campaignData.addExtraGameObject(actionSource, true);
			}
			
			// The escape animation plays before the delete event removes the unit from the board.
			AnimationEvent animationEvent0 = gameEventFactory.createEscapeGameObjectAnimationEvent(actionSource.getId());
			engine.processEventOnAllControllers(animationEvent0);

			GameEvent newEvent2 = gameEventFactory.createDeleteGameObjectBoardEvent(actionSource);
			engine.processEventOnAllControllers(newEvent2);
			
			TurnLogHelper.broadcastTurnLogMessage(actionSource.getName() + " escaped!", objectRegistry);

			return true;
		} else {
			// Retreat distance halves battle speed above 3 but never goes below 3, and
			// distanceLimit then caps it: speed 8 gives 4, speed 5 gives 3, and speed 2 stays 2.
			double distance = actionSource.getBattleSpeed();
			if (distance > 3) {
				distance = 0.5 * distance;
				if (distance < 3) {
					distance = 3;
				}
			}
			if (distance > distanceLimit) {
				distance = distanceLimit;
			}

			AreaX moveArea = GameObjectHelper.createMovementArea(actionSource, distance, true, true, objectRegistry);
			Point2D selectedPoint = null;
			if (!AreaHelper.isEmpty(moveArea)) {
				Point2D[] moveAreaPoints = AreaHelper.getPoints(moveArea, RETREAT_MOVEAREA_FLATNESS);
				if (moveAreaPoints.length > 0) {
					double selectedPointValue = Double.MAX_VALUE;
					// Only living, active, visible enemies within the threat range affect the
					// scoring.
					GameObject[] enemyGameObjects = GameObjectHelper.getGameObjectsInRadius(actionSource.getCoordinates(), null, RETREAT_THREATINGENEMY_RANGE, battleBoard);
					enemyGameObjects = GameObjectHelper.filterByBattleTeamId(enemyGameObjects, actionSource.getBattleTeamId(), true);
					enemyGameObjects = GameObjectHelper.filterByDeadStatus(enemyGameObjects, true);
					enemyGameObjects = GameObjectHelper.filterByAttributes(enemyGameObjects, new String[]{Passive.TYPE, DontPaint.TYPE}, true);
					// A point's value is the sum of 1 / d² over the enemies, each distance
					// jittered by a factor in [0.5, 1.5); the lowest value wins, so far and few
					// enemies are preferred.
					for (Point2D point : moveAreaPoints) {
						double pointValue = 0;
						for (GameObject enemyGameObject : enemyGameObjects) {
							double distanceTmp = enemyGameObject.distance2DTo(point);

							//avoiding too close enemies + random
							distanceTmp = distanceTmp * (0.5 + random.nextDouble());

							pointValue = pointValue + 1 / (distanceTmp * distanceTmp);
						}

						//non-heroes prefer the escape area
						if (!actionSource.hasActiveAttribute(Hero.TYPE, true)
								&& escapeArea.contains(point)) {
							// For non-heroes, a point inside the escape area has its value halved
							// and reduced by 0.05, so with no enemies nearby it scores -0.05 and
							// is chosen.
							pointValue = (pointValue / 2) - 0.05;
						}

						// A value of exactly 0, which means no enemy and no escape-area bonus, is
						// never chosen; if every point scores 0 the unit stays in place.
						if (pointValue != 0 && pointValue < selectedPointValue) {
							selectedPointValue = pointValue;
							selectedPoint = point;
						}
					}
					if (selectedPoint != null && logger.isDebugEnabled()) {
						logger.debug("Retreating value for game object id =" + actionSource.getId() + " is " + selectedPointValue + ". escape area = " + expandedEscapeArea.contains(selectedPoint));
					}
				}
			}
			// With no point, no speed, or a chosen point equal to the current position, the unit
			// only loses its remaining points.
			if (selectedPoint == null
					|| actionSource.getBattleSpeed() == 0.0
					|| actionSource.getCoordinates().getPoint2D(1.0).equals(selectedPoint)) {

				actionSource.setAttackPoints(0); //avoid attacking just after retreat
				actionSource.setMovePoints(0);

				GameEvent newEvent2 = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
				engine.processEventOnAllControllers(newEvent2);

				return true;
			} else {

				actionSource.setAttackPoints(0); //avoid attacking just after retreat
				// Exactly one move point makes the emulated Move-Melee selection below perform a
				// single move and nothing more.
				actionSource.setMovePoints(1);
				
				GameEvent newEvent2 = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
				engine.processEventOnAllControllers(newEvent2);

				Coordinates selectedCoordinates = new Coordinates(selectedPoint);

				String eventId = controller.getNextEventId();
				// The retreat is carried out by sending a Move-Melee coordinate selection through
				// the engine, as if the controller had picked the point.
				SelectActionCoordinatesAndTargetInteractionEvent emulatedEvent = new SelectActionCoordinatesAndTargetInteractionEvent(
						eventId,
						actionSource.getId(),
						GameObjectActionProcessor.GAMEOBJECTACTION_MOVEMELEE,
						0L,
						-1L,
						true,
						
						null,
						null, null, false, null, null, null, null, null,
						true);
				emulatedEvent.setSelectedCoordinates(selectedCoordinates);
				engine.processEvent(controller, emulatedEvent);
				return true;
			}
		}
	}
}
