/*
 * Resolves a firebolt cast at one chosen target. actionActivateSpellSelection works on a deep copy
 * of the target. It rolls a hit, animates the missile, which lands off target on a miss, and then
 * runs a magic-resistance check. On a hit the copy takes modified dice damage and is broadcast to
 * all controllers, and experience and kills are recorded on this attribute.
 * computeProbabilityOfHit is shared by the real roll and the displayed success rate.
 * filterTargetableGameObjects limits targets to visible, living, non-immune objects on another
 * team.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ActionableAttribute;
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

public class FireboltSpell extends ActionableAttribute {

	private static final long serialVersionUID = -3992132243773896490L;

	public static final String TYPE = FireboltSpell.class.getSimpleName();

	/**
	 * Base attack value; the caster's upgrade level is added to it for each hit roll.
	 */
	private final int _attackStrength;

	public FireboltSpell() {
		this(5);
	}

	@Override
	public String getAttributeString() {
		// Serialises as the type name and the strength separated by a comma, for example
		// "FireboltSpell,5".
		return getType() + "," + _attackStrength;
	}

	/**
	 * Expects only the numeric strength; any other text makes Integer.parseInt throw.
	 */
	public FireboltSpell(String methodParamsString) {
		this(Integer.parseInt(methodParamsString));
	}

	public FireboltSpell(int attackStrength) {
		super(10, 0, 0, 1, 0.0, 10.5, Integer.MAX_VALUE, 0, 0, false, true, false);
		_attackStrength = attackStrength;
	}

	@Override
	protected boolean actionActivateSpellSelection(final GameObject actionSource, long actionStep, GameObject selectedGameObject, Coordinates selectedCoordinates,
			final ObjectRegistry objectRegistry, final BattleController controller) {

		// Without a selected object the action is not performed and false is returned; with one,
		// the method always returns true, even on a miss.
		if (selectedGameObject == null) {
			return false;
		}

		BattleEngine engine = objectRegistry.lookupBattleEngine();
		GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

		Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);

		// All later changes and board updates apply to the copy, not to the instance that was
		// passed in.
		selectedGameObject = selectedGameObject.deepClone(); // make a copy for modification

		// Passive is removed before the hit roll, so a miss also clears it.
		if (Passive.removePassiveIfNeeded(selectedGameObject, objectRegistry)) {
			UpdateGameObjectBoardEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
			engine.processEventOnAllControllers(updateEvent);
		}

		double probabilityOfHit = computeProbabilityOfHit(actionSource, selectedGameObject);
		boolean hit = Dice.checkSuccess(probabilityOfHit);

		Coordinates missleEndCoordinates = selectedGameObject.getCoordinates();
		if (!hit) {
			// On a miss the missile's end point is shifted at random using values taken from the
			// target size; for size 3 these are 1.5 and 2.0.
			missleEndCoordinates = missleEndCoordinates.randomShift(selectedGameObject.getSize() / 2.0, selectedGameObject.getSize() / 1.5);
		}

		AnimationEvent animationEvent1 = gameEventFactory.createFireboltMissleAnimationEvent(actionSource.getCoordinates(), missleEndCoordinates);
		engine.processEventOnAllControllers(animationEvent1);

		if (hit) {

			String resultText = actionSource.getName() + " casts " + getNameString();
			TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

			// A hit can still be cancelled by a magic-resistance check on resistable spells. The
			// cancelled cast then gets only the "casts" log line, with no damage, animation or
			// update.
			if (isResistable() && checkMagicResist(selectedGameObject, objectRegistry)) {
				hit = false;
			}

			if (hit) {

				AnimationEvent animationEvent2 = gameEventFactory.createFireHitGameObjectAnimationEvent(selectedGameObject.getId());
				engine.processEventOnAllControllers(animationEvent2);

				// Quicksilver caps a positive roll at 1. Unlike Fireball, FireVulnerability is
				// added after the magic reductions: a roll of 1 with MagicResistance and
				// FireVulnerability gives 2 here, because the reduction is skipped at 1, but 1 in
				// Fireball.
				int damage = getUpgradedHalfDice(actionSource.getUpgradeLevel()).throwDice();
				if (damage > 0) {
					if (selectedGameObject.hasActiveAttribute(Quicksilver.TYPE)) {
						damage = 1;
					}
				}
				if (selectedGameObject.hasActiveAttribute(MarkOfDeath.TYPE)) {
					damage++;
				}
				if (selectedGameObject.hasActiveAttribute(MagicVulnerability.TYPE)) {
					damage++;
				}
				if (damage > 1 && selectedGameObject.hasActiveAttribute(MagicResistance.TYPE)) {
					damage--;
				}
				if (damage > 1 && selectedGameObject.hasActiveAttribute(ImprovedMagicResistance.TYPE)) {
					damage--;
				}
				if (damage > 1 && selectedGameObject.hasActiveAttribute(MagicImmunity.TYPE)) {
					damage--;
				}
				if (selectedGameObject.hasActiveAttribute(FireVulnerability.TYPE)) {
					damage++;
				}
				if (damage > 1 && selectedGameObject.hasActiveAttribute(FireResistance.TYPE)) {
					damage--;
				}
				if (damage > 1 && selectedGameObject.hasActiveAttribute(Cold.TYPE)) {
					damage--;
				}
				// The cap at remaining hit points keeps experience equal to the damage actually
				// dealt.
				if (damage > selectedGameObject.getHitPoints()) {
					damage = selectedGameObject.getHitPoints();
				}
				// Ends any Frozen effect. The cache is invalidated so that damage() does not read
				// stale attributes.
				Attribute frozen = selectedGameObject.getActiveAttribute(Frozen.TYPE);
				if (frozen != null) {
					frozen.setTurnsLeft(-1);
				}
				selectedGameObject.invalidateActiveAttributesCache();
				selectedGameObject.damage(damage, true, true, null, false, actionSource, objectRegistry);

				// A dead target holding DetonateSpell is handed to the detonation, which handles
				// it; otherwise a dead target gets a death animation, and every undetonated target
				// gets a board update.
				if (selectedGameObject.isDead() && selectedGameObject.hasActiveAttribute(DetonateSpell.TYPE)) {
					DetonateSpell.triggerSelfDetonation(selectedGameObject.getId(), objectRegistry);
				} else {
					if (selectedGameObject.isDead()) {
						AnimationEvent animationEvent3 = gameEventFactory.createDeathGameObjectAnimationEvent(selectedGameObject.getId());
						engine.processEventOnAllControllers(animationEvent3);
					}
					GameEvent updateEvent1 = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
					engine.processEventOnAllControllers(updateEvent1);
				}

				// No team check is needed here, since the target filter already excludes the
				// caster's own team.
				setExperiencePointsForAction(damage * selectedGameObject.getBattleExperiencePerHit());
				setKillsCountForAction(selectedGameObject);

				String resultText2 = actionSource.getName() + " burned " + selectedGameObject.getName() + " (" + getNameString() + ")";
				TurnLogHelper.broadcastTurnLogMessage(resultText2, objectRegistry);
			}

		} else {

			// A target with an active MagicShield has the miss processed, and its shield state is
			// pushed to the board.
			if (selectedGameObject.hasActiveAttribute(MagicShield.TYPE, true)) {
				MagicShield.processAttackMiss(selectedGameObject, objectRegistry);
				GameEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
				engine.processEventOnAllControllers(updateEvent);
			}

			AnimationEvent animationEvent = gameEventFactory.createDefenceGameObjectAnimationEvent(selectedGameObject.getId(), true);
			engine.processEventOnAllControllers(animationEvent);

			String resultText = actionSource.getName() + " casts " + getNameString() + " (missed)";
			TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
		}

		// Game objects are unslept on every path that reaches the cast, whether it hit or missed.
		engine.unsleepGameObjects();
		return true;
	}

	@Override
	public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {
		GameObject[] targetableGameObjects = gameObjects;
		// The filters run in sequence, removing the caster, dead objects, objects invisible to the
		// caster's team, the caster's team and magic-immune objects.
		targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true);
		targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
		targetableGameObjects = GameObjectHelper.filterByInvisibleForTeam(targetableGameObjects, actionSource.getBattleTeamId(), true);
		targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects, actionSource.getBattleTeamId(), true);
		targetableGameObjects = GameObjectHelper.filterByAttribute(targetableGameObjects, MagicImmunity.TYPE, true);
		return targetableGameObjects;
	}

	@Override
	public String getDescriptionHtml() {
		return getFireAttackPlusOnePerLevelDescription(getAttackStrength()) + getFireDamageWithTagDescription(getUpgradedHalfDice(0), "*") + getCooldownDescription()
				+ getFailureRateDescription() + getHalfDiceLevelProgressionDescription("*");
	}

	@Override
	public String getInfoString() {
		return getNameString() + " (" + getCostMagicPointsTag() + getCooldownLeftTag() + getRangeTag() + ")";
	}

	@Override
	public String getNameString() {
		return "Firebolt";
	}

	public int getAttackStrength() {
		return _attackStrength;
	}

	private double computeProbabilityOfHit(GameObject actionSource, GameObject targetableGameObject) {

		// An explosive barrel or red crystal is always hit.
		if ("explosivebarrel".equals(targetableGameObject.getType())) {
			return 1.0;
		}

		if ("redcrystal".equals(targetableGameObject.getType())) {
			return 1.0;
		}

		int defenceBonus = targetableGameObject.getBattleDefenceBonusVsFire();
		// Compares strength plus upgrade level (5+1=6, for example) against defence plus the bonus
		// against fire.
		return GameObjectActionProcessor.computeProbabilityOfHit(getAttackStrength() + actionSource.getUpgradeLevel(), targetableGameObject.getBattleDefence()
				+ defenceBonus, false);
	}

	@Override
	protected double computeDisplayableActionSuccessRate(GameObject actionSource, GameObject targetableGameObject, int orderInChain, boolean measureOnly) {
		double probabilityOfHit = computeProbabilityOfHit(actionSource, targetableGameObject);
		// The base success rate is scaled by the hit chance, so a 0.5 hit chance halves it.
		double successRate = super.computeDisplayableActionSuccessRate(actionSource, targetableGameObject, orderInChain, measureOnly) * probabilityOfHit;
		return successRate;
	}

	@Override
	public String getMarkerColor() {
		return "orange";
	}
}
