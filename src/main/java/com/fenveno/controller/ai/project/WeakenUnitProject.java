/*
 * Drives units to cast WeaknessSpell on one targeted unit, fixed by id at construction.
 * evaluatePriority turns the target's melee and ranged threat values, read from the
 * ActionOptionsTable, into a priority scaled by the target's attack attributes. isValid drops the
 * project once the target is gone, already Weakened, carries one of several excluding attributes,
 * or shows no threat. executeProject emulates the cast by the selected unit and, on success,
 * passes the unit to CombatExpert attack coordination. Equality and hashing use only the target
 * id, so two projects on the same target count as one.
 */
package com.fenveno.controller.ai.project;

import com.fenveno.controller.ai.exception.AIProjectExecutionException;
import com.fenveno.controller.ai.helper.CombatExpert;
import com.fenveno.controller.ai.project.base.AIProject;
import com.fenveno.controller.ai.project.domain.ActionOptionsTable;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.Adrenaline;
import com.fenveno.domain.attribute.Construct;
import com.fenveno.domain.attribute.DespairAttack;
import com.fenveno.domain.attribute.DisturbingMagicAttack;
import com.fenveno.domain.attribute.DontPaint;
import com.fenveno.domain.attribute.DoubleAttack;
import com.fenveno.domain.attribute.DoubleDamage;
import com.fenveno.domain.attribute.Elemental;
import com.fenveno.domain.attribute.EntanglingAttack;
import com.fenveno.domain.attribute.FireDamage;
import com.fenveno.domain.attribute.FreezingAttack;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.LightingAttack;
import com.fenveno.domain.attribute.MagicImmunity;
import com.fenveno.domain.attribute.ParalyzingAttack;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.PoisonousAttack;
import com.fenveno.domain.attribute.QuadrupleAttack;
import com.fenveno.domain.attribute.StoneForm;
import com.fenveno.domain.attribute.StunningAttack;
import com.fenveno.domain.attribute.TripleDamage;
import com.fenveno.domain.attribute.Weakened;
import com.fenveno.domain.attribute.WeaknessSpell;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.utils.ObjectRegistry;

/**
 <p>Project 'Weaken' for pushing units to cast weakness on a threatening unit.
 This Project becomes invalid when the target no longer has any threat, see isValid.
 Since there can be multiple Projects,
 the priorities will tell what units are to be targeted over others.
 </p> 
 */
public class WeakenUnitProject extends AIProject{
	
	/**
	 * The id identifies the target on the BattleBoard for every lookup; the name is kept only for
	 * toString.
	 */
	private final long _targetedGameObjectId;
	private final String _targetedGameObjectName;
	
	public WeakenUnitProject(GameObject targetedGameObject){
		_targetedGameObjectId =targetedGameObject.getId();
		_targetedGameObjectName=targetedGameObject.getName();
	}


	@Override
	public double evaluateGameObjectValueInProject(GameObject gameObject,
			ActionOptionsTable actionOptionsTable,
			ObjectRegistry objectRegistry, CombatExpert combatExpert) {
		
		// Scores a unit only by its ability to cast WeaknessSpell on this target, through the
		// inherited helper.
		return evaluateGameObjectValueInProjectInner(gameObject,
				 _targetedGameObjectId, new String[] {WeaknessSpell.TYPE}, objectRegistry,combatExpert);
	}

	@Override
	public void evaluatePriority(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		BattleBoard battleBoard=objectRegistry.lookupBattleBoard();
		try {
			GameObject targetedGameObject = battleBoard.getGameObject(_targetedGameObjectId);
		
			
			
			// threat coming from melee and ranged
			double priority =0.5*actionOptionsTable.getTotalMeleeAttackThreatSourceValueNonPassive(_targetedGameObjectId)+
			 0.5*actionOptionsTable.getTotalRangedAttackThreatSourceValueNonPassive(_targetedGameObjectId)+
			 1.5*actionOptionsTable.getTotalMeleeAttackThreatTargetValueNonPassive(_targetedGameObjectId) +
			 1.5*actionOptionsTable.getTotalRangedAttackThreatTargetValueNonPassive(_targetedGameObjectId);
			
			
			// Target-side threat values weigh three times the source-side ones: a melee source
			// value of 2 and a melee target value of 1 give 0.5*2 + 1.5*1 = 2.5, and near death
			// cuts that to 0.625.
			if (targetedGameObject.isNearDeath())
				priority/=4;
			

			// The multipliers below stack: a target with both DoubleDamage and TripleDamage is
			// scaled by 6, and adding QuadrupleAttack makes it 24.
			if (targetedGameObject.hasActiveAttribute(DoubleDamage.TYPE))
				priority*=2;
			
			if (targetedGameObject.hasActiveAttribute(TripleDamage.TYPE))
				priority*=3;
			
			
			if (targetedGameObject.hasActiveAttribute(DoubleAttack.TYPE))
				priority*=2;
			
			if (targetedGameObject.hasActiveAttribute(QuadrupleAttack.TYPE))
				priority*=4;
			
			
			if (targetedGameObject.hasActiveAttribute(Adrenaline.TYPE))
				priority*=1.1;
			
			
			
			// Status-inflicting attacks scale by their dice averages: a paralyze average of 1
			// doubles the priority, while poison or freeze with average 1 multiplies it by 2.8,
			// since 0.8 is added before the average.
			ParalyzingAttack paralyzingAttack = (ParalyzingAttack)targetedGameObject.
					getActiveAttribute(ParalyzingAttack.TYPE);
			if (paralyzingAttack!=null)
				priority*=1+paralyzingAttack.getParalyzeDice().getAverage();
			
			
			DisturbingMagicAttack disturbingMagicAttack = (DisturbingMagicAttack)targetedGameObject.
					getActiveAttribute(DisturbingMagicAttack.TYPE);
			if (disturbingMagicAttack!=null)
				priority*=1+(0.1+disturbingMagicAttack.getDisturbingMagicDice().getAverage());

			
			
			PoisonousAttack poisonousAttack=  (PoisonousAttack)targetedGameObject.
					getActiveAttribute(PoisonousAttack.TYPE);
			if (poisonousAttack!=null)
				priority*=1+(0.8+poisonousAttack.getPoisonDice().getAverage());
			
			
			FreezingAttack freezingAttack =(FreezingAttack)targetedGameObject.
					getActiveAttribute(FreezingAttack.TYPE);
			if (freezingAttack!=null)
				priority*=1+(0.8+freezingAttack.getFreezeDice().getAverage());
			
	
			
			LightingAttack lightingAttack =(LightingAttack)targetedGameObject.
					getActiveAttribute(LightingAttack.TYPE);
			if (lightingAttack!=null)
				priority*=1+(lightingAttack.getBonusAttackDice().getAverage()/2.5);
			
				
			FireDamage fireDamage= (FireDamage)targetedGameObject.
					getActiveAttribute(FireDamage.TYPE);
			if (fireDamage!=null)
				priority*=1.8;
			
			EntanglingAttack entanglingAttack=(EntanglingAttack)targetedGameObject.
					getActiveAttribute(EntanglingAttack.TYPE);
			
			if (entanglingAttack!=null)
				priority*=1.75;
			
			
			StunningAttack stunningAttack =(StunningAttack)targetedGameObject.
					getActiveAttribute(StunningAttack.TYPE);

			if (stunningAttack!=null)
				priority*=1.375;
			
			
			DespairAttack despairAttack = (DespairAttack)targetedGameObject.
					getActiveAttribute(DespairAttack.TYPE);
			if (despairAttack!=null)
				priority*=1+0.5*despairAttack.getMoraleLossDice().getAverage();
			
			
			
			if (combatExpert.evaluateIsArtilleryCached(targetedGameObject,objectRegistry) && !targetedGameObject.hasRangedAttackAttribute())
				priority/=5;
			
			
			
			// A target with attack and defence both below 2 gets zero priority whatever its
			// attributes; this comes after all multipliers, so none of them can lift it.
			if (targetedGameObject.getBattleAttack()<2 && targetedGameObject.getBattleDefence()<2)
				priority=0;
			
			// The aggressive factor from memory scales the final value of every weaken project the
			// same way.
			priority*=combatExpert.getAggressiveFactorForDefenseAIProjectsFromMemory();
			
			_priority=priority;
			
		} catch (UnknownGameObjectException e) {
			// A target no longer on the board gets zero priority; isValid rejects it the same way.
			_priority=0.0;
		}
	}

	@Override
	public boolean executeProject(GameObject selectedGameObject,
			ActionOptionsTable threatTable, CombatExpert combatExpert,
			ObjectRegistry objectRegistry) throws AIProjectExecutionException {

		// An invisible caster goes ahead only when Dice.checkFailure(0.9) is false; otherwise the
		// project is not executed for it.
		if (selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true))
			if(Dice.checkFailure(0.9))
				return false;	
		
		
		// Read again after the roll and passed to attack coordination when the cast succeeds.
		boolean invisible = selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true);

			
		boolean resultFinal= 
				emulateSingleTargetActionEvent(selectedGameObject.getId(), WeaknessSpell.TYPE,
				_targetedGameObjectId,objectRegistry);
		
		if (resultFinal){
			
			combatExpert.coordinateAttackForGameObjects(selectedGameObject,invisible,objectRegistry);
		}
		
		return resultFinal;
	
	}

	@Override
	public boolean isValid( ActionOptionsTable actionOptionsTable,
			CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		
		BattleBoard battleBoard=objectRegistry.lookupBattleBoard();
		try {
			GameObject targetedGameObject = battleBoard.getGameObject(_targetedGameObjectId);

			// Checks run in order and any single hit invalidates the project: dead, Passive,
			// DontPaint, Invisibility, MagicImmunity, Construct, StoneForm or Elemental targets,
			// and targets already Weakened, so a weakened unit is not chosen again.
			if (targetedGameObject.isDead())
				return false;
			
			if (targetedGameObject.hasActiveAttribute(Passive.TYPE, true))
				return false;
			
			if (targetedGameObject.hasActiveAttribute(DontPaint.TYPE, true))
				return false;
			
			if (targetedGameObject.hasActiveAttribute(Invisibility.TYPE, true))
				return false;
			
			if (targetedGameObject.hasActiveAttribute(MagicImmunity.TYPE))
				return false;
			
			
			if (targetedGameObject.hasActiveAttribute(Construct.TYPE))
				return false;
			
			if (targetedGameObject.hasActiveAttribute(StoneForm.TYPE,true))
				return false;
			
			if (targetedGameObject.hasActiveAttribute(Elemental.TYPE))
				return false;
			
			
			if (targetedGameObject.hasActiveAttribute(Weakened.TYPE))
				return false;

			
			// threat coming from melee and ranged
			if (actionOptionsTable.getTotalThreatSourceValueNonPassive(_targetedGameObjectId)+
					actionOptionsTable.getTotalThreatTargetValueNonPassive(_targetedGameObjectId)==0)
				return false;

			
		} catch (UnknownGameObjectException e) {
			// An id the board does not know makes the project invalid.
			return false;
		}
		
		return true;
	}



	@Override
	public int hashCode() {
		// Folds the 64-bit id into an int by xoring its high and low halves, matching equals,
		// which compares only the id.
		final int prime = 31;
		int result = 1;
		result = prime
				* result
				+ (int) (_targetedGameObjectId ^ (_targetedGameObjectId >>> 32));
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
		WeakenUnitProject other = (WeakenUnitProject) obj;
		if (_targetedGameObjectId != other._targetedGameObjectId) {
			return false;
		}
		return true;
	}
	
	@Override
	public String toString(){
		return "WeakenUnit "+_targetedGameObjectName;
	}

	
}
