/*
 * Lets the AI use a sacrifice spell to refill the magic points of one tracked unit that is running
 * low. isValid keeps the project alive while that unit lives, is not meditating or under disturbed
 * magic, and is at least two points short. evaluatePriority grows with the missing points, and
 * evaluateGameObjectValueInProject offers only that unit as actor. executeProject picks the
 * weakest, least threatening targetable unit in spell range, rolls against its hit points,
 * emulates the spell and then coordinates the follow-up attack.
 */
package com.fenveno.controller.ai.project;

import com.fenveno.controller.ai.exception.AIProjectExecutionException;
import com.fenveno.controller.ai.helper.CombatExpert;
import com.fenveno.controller.ai.project.base.AIProject;
import com.fenveno.controller.ai.project.domain.ActionOptionsTable;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.Burning;
import com.fenveno.domain.attribute.DisturbedMagic;
import com.fenveno.domain.attribute.ImprovedRegeneration;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.MeditateSpell;
import com.fenveno.domain.attribute.Poisoned;
import com.fenveno.domain.attribute.Regeneration;
import com.fenveno.domain.attribute.SacrificeSpell;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.utils.ObjectRegistry;

import org.apache.commons.math3.util.FastMath;

public class SacrificeUnitProject extends AIProject {

	/**
	 * Board id of the tracked unit. It alone drives equals and hashCode, and every method resolves
	 * the live unit from it, treating an UnknownGameObjectException as a gone unit.
	 */
	private final long _lowMagicGameObjectId;
	private final String _lowMagicGameObjectName;

	public SacrificeUnitProject(GameObject woundedGameObject) {
		_lowMagicGameObjectId=woundedGameObject.getId();
		_lowMagicGameObjectName=woundedGameObject.getName();
	}

	@Override
	public double evaluateGameObjectValueInProject(GameObject gameObject, ActionOptionsTable actionOptionsTable, ObjectRegistry objectRegistry, CombatExpert combatExpert) {
		if (gameObject.getId()!=_lowMagicGameObjectId)
			return 0d;
		// An invisible tracked unit scores 0.5 instead of 1, and executeProject itself declines to
		// act for an invisible unit.
		if (gameObject.hasActiveAttribute(Invisibility.TYPE, true))
			return .5;
		return 1d;
	}

	@Override
	public void evaluatePriority(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		BattleBoard battleBoard=objectRegistry.lookupBattleBoard();
		try {
			GameObject lowMagicGameObject=battleBoard.getGameObject(_lowMagicGameObjectId);
			int mpDifference=lowMagicGameObject.getBattleMaxMagicPoints()-lowMagicGameObject.getMagicPoints();
			double priority;
			// Each missing point above five adds a full point, and below that only half. Missing 8
			// gives 4, missing 5 gives 0.5, and missing 4 or fewer gives 0 or less.
			if (mpDifference>5)
				priority=mpDifference-5+1;
			else
				priority=(mpDifference-5+1)/2d;
			if (priority<0d)
				priority=0d;
			// The aggressiveness factor is applied after the clamp, so a zero priority stays zero.
			priority*=combatExpert.getAggressiveFactorForNeutralAIProjectsFromMemory();
			_priority=priority;
		} catch (UnknownGameObjectException e) {
			_priority=0d;
		}
	}

	@Override
	public boolean executeProject(GameObject selectedGameObject, ActionOptionsTable threatTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) throws AIProjectExecutionException {
		BattleBoard battleBoard=objectRegistry.lookupBattleBoard();
		if (selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true))
			return false;
		SacrificeSpell sacrificeSpell=(SacrificeSpell) selectedGameObject.getActiveAttribute(SacrificeSpell.TYPE);
		if (!sacrificeSpell.isActionActivateEnabled(selectedGameObject, combatExpert.getGameObjectUnblockedCached(selectedGameObject, objectRegistry)))
			return false;
		GameObject[] availableSacrifices=GameObjectHelper.getGameObjectsInRadius(selectedGameObject.getCoordinates(), null, sacrificeSpell.getRange(selectedGameObject), battleBoard);
		availableSacrifices=sacrificeSpell.filterTargetableGameObjects(selectedGameObject, availableSacrifices);
		if (availableSacrifices.length==0)
			return false;
		GameObject selectedSacrifice=null;
		double selectedRatio=0d;
		// The ratio is 3 over the square-rooted melee and ranged combat values plus the
		// candidate's non-passive threat values, with melee threat weighted tenfold. Melee value 4
		// with nothing else gives 3/2 = 1.5. If every term is zero, the double division yields
		// positive infinity, which beats any finite ratio.
		for(GameObject sacrifice:availableSacrifices) {
			// weaker and less threatening units give a higher ratio
			double ratio=3d/( 1d*FastMath.sqrt( combatExpert.evaluateMeleeCombatValueCached(sacrifice, false) ) +
							  2d*FastMath.sqrt( combatExpert.evaluateRangedCombatValueCached(sacrifice, false) ) +
							 10d*threatTable.getTotalMeleeAttackThreatSourceValueNonPassive(sacrifice.getId()) +
							  1d*threatTable.getTotalRangedAttackThreatSourceValueNonPassive(sacrifice.getId()) );
			// Poisoned and burning each triple the ratio, so both together multiply it by nine.
			// Regeneration of either kind divides it by ten.
			if (sacrifice.hasActiveAttribute(Poisoned.TYPE))
				ratio=3d*ratio;
			if (sacrifice.hasActiveAttribute(Burning.TYPE))
				ratio=3d*ratio;
			if (sacrifice.hasActiveAttribute(Regeneration.TYPE) || sacrifice.hasActiveAttribute(ImprovedRegeneration.TYPE))
				ratio=ratio/10d;
			// The strict comparison keeps the first of equal ratios. Because selectedRatio starts
			// at 0, a candidate needs a positive ratio to be chosen.
			if (ratio>selectedRatio) {
				selectedRatio=ratio;
				selectedSacrifice=sacrifice;
			}
		}
		if (selectedSacrifice==null)
			return false;
		// The best candidate must reach 0.45. The 1.5 example passes, while the same unit
		// regenerating, at 0.15, does not.
		if (selectedRatio<0.45)
			return false;
		// The failure rate grows by 0.2 per hit point of the victim: 1 hp gives 0.6 and 3 hp gives
		// 1.0.
		double failureRate=(selectedSacrifice.getHitPoints()+2d)*.2d;	// add 2 so units with one hp are not too favored
		if (Dice.checkFailure(failureRate))
			return false;
		// Visibility is read before the emulated spell, so the coordination call gets the state
		// the caster had when it acted.
		boolean invisible=selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true);
		boolean resultFinal=emulateSingleTargetActionEvent(selectedGameObject.getId(), SacrificeSpell.TYPE, selectedSacrifice.getId(), objectRegistry);
		if (resultFinal)
			combatExpert.coordinateAttackForGameObjects(selectedGameObject, invisible, objectRegistry);
		return resultFinal;
	}

	@Override
	public boolean isValid(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		BattleBoard battleBoard=objectRegistry.lookupBattleBoard();
		try {
			GameObject lowMagicGameObject=battleBoard.getGameObject(_lowMagicGameObjectId);
			if (lowMagicGameObject.isDead())
				return false;
			if (lowMagicGameObject.hasActiveAttribute(MeditateSpell.TYPE))
				return false;
			if (lowMagicGameObject.hasActiveAttribute(DisturbedMagic.TYPE))
				return false;
			// The project is valid only when the unit is at least two points short of its battle
			// maximum. With a maximum of 10, 8 MP is valid and 9 MP is not.
			if (lowMagicGameObject.getMagicPoints()<lowMagicGameObject.getBattleMaxMagicPoints()-1)
				return true;
			return false;
		} catch (UnknownGameObjectException e) {
			return false;
		}
	}

	@Override
	public int hashCode() {
		final int prime=31;
		int result=1;
		result=prime*result+(int)(_lowMagicGameObjectId^(_lowMagicGameObjectId>>>32));
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this==obj)
			return true;
		if (obj==null)
			return false;
		if (getClass()!=obj.getClass())
			return false;
		SacrificeUnitProject other=(SacrificeUnitProject)obj;
		if (_lowMagicGameObjectId!=other._lowMagicGameObjectId)
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "SacrificeUnitProject "+_lowMagicGameObjectName;
	}

}
