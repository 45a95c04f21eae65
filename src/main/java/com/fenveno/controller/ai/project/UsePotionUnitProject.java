/*
 * Has a unit drink at most one potion per call, choosing it from its current wounds, afflictions,
 * magic points and melee threats. A unit scores 1 in evaluateGameObjectValueInProject if it
 * carries any of eleven listed potion item types, and 0 otherwise. The priority is a fixed, very
 * large value, and isValid always returns true. executeProjectStatic tests these groups in a fixed
 * order: healing, antidote, magic, speed, invulnerability, resistance, invisibility. A shared
 * potionUsed flag stops any later group once a potion is drunk. Every instance equals every other,
 * so at most one of these projects counts as distinct.
 */
package com.fenveno.controller.ai.project;

import com.fenveno.controller.ai.exception.AIProjectExecutionException;
import com.fenveno.controller.ai.helper.CombatExpert;
import com.fenveno.controller.ai.project.base.AIProject;
import com.fenveno.controller.ai.project.domain.ActionOptionsTable;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.AntidotePotionItem;
import com.fenveno.domain.attribute.DemonBloodPotionItem;
import com.fenveno.domain.attribute.Disease;
import com.fenveno.domain.attribute.DisturbedMagic;
import com.fenveno.domain.attribute.ImprovedLifePotionItem;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.InvisibilityPotionItem;
import com.fenveno.domain.attribute.InvulnerabilityPotionItem;
import com.fenveno.domain.attribute.LifePotionItem;
import com.fenveno.domain.attribute.MagicPotionItem;
import com.fenveno.domain.attribute.MagicRegenerationPotionItem;
import com.fenveno.domain.attribute.Poisoned;
import com.fenveno.domain.attribute.ResistancePotionItem;
import com.fenveno.domain.attribute.SpeedPotionItem;
import com.fenveno.domain.attribute.VialOfBloodPotionItem;
import com.fenveno.domain.attribute.base.SingleUseItemAttribute;
import com.fenveno.utils.ObjectRegistry;

import java.util.List;

/**
 * Applies potions from inventory as required during battle.
 */
public class UsePotionUnitProject extends AIProject {
	public UsePotionUnitProject() {
	}

	@Override
	public double evaluateGameObjectValueInProject(GameObject gameObject, ActionOptionsTable actionOptionsTable, ObjectRegistry objectRegistry, CombatExpert combatExpert) {
		// Returns on the first carried potion that matches any listed type, so the order of the
		// checks does not change the result.
		List<SingleUseItemAttribute> potionItems = gameObject.getPotionItemAttributes();
		for (SingleUseItemAttribute potionItem : potionItems) {
			if (potionItem instanceof LifePotionItem) return 1.0;
			if (potionItem instanceof ImprovedLifePotionItem) return 1.0;
			if (potionItem instanceof AntidotePotionItem) return 1.0;
			if (potionItem instanceof SpeedPotionItem) return 1.0;
			if (potionItem instanceof InvulnerabilityPotionItem) return 1.0;
			if (potionItem instanceof InvisibilityPotionItem) return 1.0;
			if (potionItem instanceof ResistancePotionItem) return 1.0;
			if (potionItem instanceof VialOfBloodPotionItem) return 1.0;
			if (potionItem instanceof DemonBloodPotionItem) return 1.0;
			if (potionItem instanceof MagicPotionItem) return 1.0;
			if (potionItem instanceof MagicRegenerationPotionItem) return 1.0;
		}

		return 0.0;
	}

	@Override
	public void evaluatePriority(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		// Half of Double.MAX_VALUE, so doubling it once still gives a finite double.
		_priority = Double.MAX_VALUE / 2.0;
	}

	@Override
	public boolean executeProject(GameObject selectedGameObject, ActionOptionsTable threatTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) throws AIProjectExecutionException {
		// An invisible unit never drinks through this project. The static method below has no such
		// check.
		if (selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true)) {
			return false;
		}

		return executeProjectStatic(selectedGameObject, threatTable, combatExpert, objectRegistry);
	}

	/**
	 * Static, so it can be called without an instance. It returns whether a potion was drunk.
	 */
	public static boolean executeProjectStatic(GameObject selectedGameObject, ActionOptionsTable threatTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) throws AIProjectExecutionException {
		boolean result = false;
		boolean potionUsed = false;

		// Needs a carried healing potion and one of three conditions. The unit is near death, or
		// it is missing at least 2 hit points and passes a check with 0.8, or it is missing at
		// least 1 hit point and passes a check with 0.3. With a maximum of 10, 8 hit points
		// reaches the 0.8 branch, while 9 reaches only the 0.3 branch.
		if ((selectedGameObject.hasActiveAttribute(LifePotionItem.TYPE)
				|| selectedGameObject.hasActiveAttribute(ImprovedLifePotionItem.TYPE)
				|| selectedGameObject.hasActiveAttribute(VialOfBloodPotionItem.TYPE)
				|| selectedGameObject.hasActiveAttribute(DemonBloodPotionItem.TYPE))
				&& (selectedGameObject.isNearDeath() ||
				 (selectedGameObject.getHitPoints() < selectedGameObject.getBattleMaxHitPoints() - 1 && Dice.checkSuccess(0.8)) ||
				 	(selectedGameObject.getHitPoints() < selectedGameObject.getBattleMaxHitPoints() && Dice.checkSuccess(0.3)))) {
			// Tries Life, ImprovedLife, VialOfBlood and then DemonBlood, and stops at the first
			// one that succeeds.
			if (!potionUsed) result = emulateUsePotionIfAvailable(selectedGameObject, LifePotionItem.TYPE, combatExpert, objectRegistry);
			potionUsed = result || potionUsed;
			if (!potionUsed) result = emulateUsePotionIfAvailable(selectedGameObject, ImprovedLifePotionItem.TYPE, combatExpert, objectRegistry);
			potionUsed = result || potionUsed;
			if (!potionUsed) result = emulateUsePotionIfAvailable(selectedGameObject, VialOfBloodPotionItem.TYPE, combatExpert, objectRegistry);
			potionUsed = result || potionUsed;
			if (!potionUsed) result = emulateUsePotionIfAvailable(selectedGameObject, DemonBloodPotionItem.TYPE, combatExpert, objectRegistry);
			potionUsed = result || potionUsed;
		}

		// The random check is drawn before the attribute test in each branch. A poisoned unit uses
		// the check with 0.8, and a diseased unit uses the check with 0.1.
		if (selectedGameObject.hasActiveAttribute(AntidotePotionItem.TYPE) &&
				(
				    (Dice.checkSuccess(0.8) && selectedGameObject.hasActiveAttribute(Poisoned.TYPE)) ||
					(Dice.checkSuccess(0.1) && selectedGameObject.hasActiveAttribute(Disease.TYPE))
				)) {
			if (!potionUsed) result = emulateUsePotionIfAvailable(selectedGameObject, AntidotePotionItem.TYPE, combatExpert, objectRegistry);
			potionUsed = result || potionUsed;
		}

		// This group does not first test whether a magic potion is carried, and leaves that to
		// emulateUsePotionIfAvailable. With a maximum of 10 magic points, 7 reaches the 0.8
		// branch, while 8 reaches only the 0.1 branch.
		if ((Dice.checkSuccess(0.95) && selectedGameObject.hasActiveAttribute(DisturbedMagic.TYPE)) ||
			(Dice.checkSuccess(0.8) && (selectedGameObject.getMagicPoints() < selectedGameObject.getBattleMaxMagicPoints() - 2))||
			(Dice.checkSuccess(0.1) && (selectedGameObject.getMagicPoints() < selectedGameObject.getBattleMaxMagicPoints() - 1))) {
		    if (!potionUsed) result = emulateUsePotionIfAvailable(selectedGameObject, MagicPotionItem.TYPE, combatExpert, objectRegistry);
			potionUsed = result || potionUsed;
		    if (!potionUsed) result = emulateUsePotionIfAvailable(selectedGameObject, MagicRegenerationPotionItem.TYPE, combatExpert, objectRegistry);
			potionUsed = result || potionUsed;
			// DemonBlood can be chosen here as well as in the healing group, but only if nothing
			// was drunk there.
			if (!potionUsed) result = emulateUsePotionIfAvailable(selectedGameObject, DemonBloodPotionItem.TYPE, combatExpert, objectRegistry);
			potionUsed = result || potionUsed;
		}

		if (selectedGameObject.hasActiveAttribute(SpeedPotionItem.TYPE) &&
				Dice.checkSuccess(0.8) && threatTable.getTotalMeleeAttackThreatTargetValueNonPassive(selectedGameObject.getId()) > 0.0) {
			if (!potionUsed) result = emulateUsePotionIfAvailable(selectedGameObject, SpeedPotionItem.TYPE, combatExpert, objectRegistry);
			potionUsed = result || potionUsed;
		}

		if (selectedGameObject.hasActiveAttribute(InvulnerabilityPotionItem.TYPE) &&
				Dice.checkSuccess(0.7) && threatTable.getTotalMeleeAttackThreatTargetValueNonPassive(selectedGameObject.getId()) > 0.0) {
			if (!potionUsed) result = emulateUsePotionIfAvailable(selectedGameObject, InvulnerabilityPotionItem.TYPE, combatExpert, objectRegistry);
			potionUsed = result || potionUsed;
		}

		if (selectedGameObject.hasActiveAttribute(ResistancePotionItem.TYPE) &&
				Dice.checkSuccess(0.7) && threatTable.getTotalMeleeAttackThreatTargetValueNonPassive(selectedGameObject.getId()) > 0.0) {
			if (!potionUsed) result = emulateUsePotionIfAvailable(selectedGameObject, ResistancePotionItem.TYPE, combatExpert, objectRegistry);
			potionUsed = result || potionUsed;
		}

		if (selectedGameObject.hasActiveAttribute(InvisibilityPotionItem.TYPE) &&
				Dice.checkSuccess(0.7) && threatTable.getTotalMeleeAttackThreatTargetValueNonPassive(selectedGameObject.getId()) > 0.0 &&
				threatTable.getTotalMeleeAttackThreatSourceValueNonPassive(selectedGameObject.getId()) == 0.0) {
			if (!potionUsed) result = emulateUsePotionIfAvailable(selectedGameObject, InvisibilityPotionItem.TYPE, combatExpert, objectRegistry);
			potionUsed = result || potionUsed;
		}

		// Returns the flag rather than the last result, because later groups leave result
		// unchanged once a potion is used.
		return potionUsed;
	}

	@Override
	public boolean isValid(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		return true;
	}

	@Override
	public int hashCode() {
		// A constant hash matches equals, which treats all instances as equal.
		int result = 1;
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "UsePotion";
	}
}
