/*
 * Scores an AI project whose goal is to kill one target game object. evaluatePriority builds a
 * priority from the action options table's threat totals for the target, then applies a long chain
 * of attribute-driven multipliers and offsets. evaluateGameObjectValueInProjectInner rates one
 * game object's usefulness by rescaling the threat value of its first listed action option against
 * the target. Both methods look the target up by id on the battle board, fetched from the object
 * registry on every call, and return zero if the target is no longer there.
 */
package com.fenveno.controller.ai.project;

import com.fenveno.controller.BattleController;
import com.fenveno.controller.ai.helper.CombatExpert;
import com.fenveno.controller.ai.project.base.KillUnitProject;
import com.fenveno.controller.ai.project.domain.ActionOption;
import com.fenveno.controller.ai.project.domain.ActionOptionsTable;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.AcidBlood;
import com.fenveno.domain.attribute.AcidSplashSpell;
import com.fenveno.domain.attribute.ChampionGlobal;
import com.fenveno.domain.attribute.ChaosStorm;
import com.fenveno.domain.attribute.Construct;
import com.fenveno.domain.attribute.ConsumeCorpseSpell;
import com.fenveno.domain.attribute.DefensiveStance;
import com.fenveno.domain.attribute.DetonateSpell;
import com.fenveno.domain.attribute.Disease;
import com.fenveno.domain.attribute.DiseaseCarrier;
import com.fenveno.domain.attribute.DivineShield;
import com.fenveno.domain.attribute.DontPaint;
import com.fenveno.domain.attribute.Elemental;
import com.fenveno.domain.attribute.EnsnareRangedAttack;
import com.fenveno.domain.attribute.Ensnared;
import com.fenveno.domain.attribute.Entangled;
import com.fenveno.domain.attribute.Exhausted;
import com.fenveno.domain.attribute.FireDamage;
import com.fenveno.domain.attribute.Floating;
import com.fenveno.domain.attribute.Hero;
import com.fenveno.domain.attribute.Hypnotized;
import com.fenveno.domain.attribute.ImprovedRegeneration;
import com.fenveno.domain.attribute.Incorporeal;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.InvulnerabilityArmor;
import com.fenveno.domain.attribute.Jousting;
import com.fenveno.domain.attribute.MagicImmunity;
import com.fenveno.domain.attribute.NukeSpell;
import com.fenveno.domain.attribute.Paralyzed;
import com.fenveno.domain.attribute.ParalyzingAttack;
import com.fenveno.domain.attribute.Parry;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.PhysicalResistance;
import com.fenveno.domain.attribute.PigPolymorph;
import com.fenveno.domain.attribute.Plant;
import com.fenveno.domain.attribute.Poisoned;
import com.fenveno.domain.attribute.PossessSpell;
import com.fenveno.domain.attribute.ProjectilesResistance;
import com.fenveno.domain.attribute.Quicksilver;
import com.fenveno.domain.attribute.Reaper;
import com.fenveno.domain.attribute.Regeneration;
import com.fenveno.domain.attribute.Spikes;
import com.fenveno.domain.attribute.StoneForm;
import com.fenveno.domain.attribute.TerrorGlobal;
import com.fenveno.domain.attribute.Unbreakable;
import com.fenveno.domain.attribute.Undead;
import com.fenveno.domain.attribute.UnstableSummon;
import com.fenveno.domain.attribute.base.PolymorphAttribute;
import com.fenveno.domain.attribute.base.RangedAttackAttribute;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.utils.ObjectRegistry;

import org.apache.commons.math3.util.FastMath;

public class AdvancedKillUnitProject extends KillUnitProject{
	
	public AdvancedKillUnitProject(GameObject targetedGameObject){
		super(targetedGameObject);
	}
	
	@Override
	public String toString(){
		return "AdvancedKillUnit " + _targetedGameObjectName;
	}	

	/**
	 * The result is stored in _priority, not returned. A missing target leaves exactly 0.0; every
	 * other path is clamped to at least 0.000005, even after a factor zeroes it.
	 */
	@Override
	public void evaluatePriority(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry){
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		BattleController controller = objectRegistry.lookupBattleController();
		double priority = 0.0;
		GameObject targetedGameObject;
		try{
			targetedGameObject = battleBoard.getGameObject(_targetedGameObjectId);
		} catch (UnknownGameObjectException ex) {
			_priority = 0.0;
			return;
		}
		
		// Base value: the target's total threat as a source plus a quarter of its total threat as
		// a target. For example, 8 and 4 give 9.
		priority  = actionOptionsTable.getTotalThreatSourceValueNonPassive(_targetedGameObjectId) + actionOptionsTable.getTotalThreatTargetValueNonPassive(_targetedGameObjectId)/4.0;		
		PolymorphAttribute polymorph = targetedGameObject.getPolymorphAttribute();
		// A pig-polymorphed target is valued by the melee plus ranged combat value of the object
		// it was turned from. This replaces the table-based base rather than adding to it.
		if(polymorph!=null && (polymorph instanceof PigPolymorph)){
			priority = combatExpert.evaluateMeleeCombatValueCached(polymorph.getPolymorphedGameObject(),true)+
			combatExpert.evaluateRangedCombatValueCached(polymorph.getPolymorphedGameObject(),true);
		}
		// Adds twice the melee threat the target poses to our team's objects that pass the
		// artillery evaluation filter.
		GameObject[] artilleryGameObjects = battleBoard.getGameObjects(true, controller.getTeamId());
		artilleryGameObjects = CombatExpert.filterByArtilleryEvaluation(artilleryGameObjects, false, combatExpert, objectRegistry);
		priority +=   2*actionOptionsTable.getTotalMeleeAttackThreatSourceValueNonPassive(_targetedGameObjectId, artilleryGameObjects);//danger from melee units directly to artillery

		// For artillery targets the factor falls with the number of enemy blockers: 0 gives 8, 1
		// about 4.54, 2 about 3.10, 3 exactly 2. Four or more would drop below 2 and are clamped
		// to 2.
		if(combatExpert.evaluateIsArtilleryCached(targetedGameObject, objectRegistry)){			
			double blockValue = battleBoard.getBlockingEnemyGameObjects(targetedGameObject).length;
			double muliplierBlocker = 6.0*(1.0-FastMath.pow(blockValue/3.0, 0.5))+2.0;
			if(muliplierBlocker<2.0) 
				muliplierBlocker = 2.0;
			priority = muliplierBlocker*priority;
		}
		else{
			if(targetedGameObject.hasActiveAttribute(Disease.TYPE)){
				priority *=0.90;
			}
		}

		// Scales with missing hit points at 1.5 per point, so a target 2 below maximum multiplies
		// priority by 4. At full health the factor is 1. The ImprovedRegeneration and
		// ConsumeCorpseSpell factors below compound with this one when several attributes are
		// present.
		if(targetedGameObject.hasActiveAttribute(Regeneration.TYPE)){
			int damagehp = targetedGameObject.getBattleMaxHitPoints()-targetedGameObject.getHitPoints();
			priority =(1.0+1.5*damagehp)*priority;

		}
		if(targetedGameObject.hasActiveAttribute(ImprovedRegeneration.TYPE)){
			int damagehp = targetedGameObject.getBattleMaxHitPoints()-targetedGameObject.getHitPoints();
			priority=(1.0+2.25*damagehp)*priority;

		}
		if(targetedGameObject.hasActiveAttribute(ConsumeCorpseSpell.TYPE)){
			int damagehp = targetedGameObject.getBattleMaxHitPoints()-targetedGameObject.getHitPoints();
			priority =(1.0+0.5*damagehp)*priority;
		}
		if(targetedGameObject.hasActiveAttribute(MagicImmunity.TYPE)){
			priority =priority*1.5;
		}
		if(targetedGameObject.hasActiveAttribute(Paralyzed.TYPE,true)){//exclude positive paralyze from calc
			priority =3.0*priority+0.001;//3x for elimination made easy. uses small number as marker to make sure we do eliminate
		}
		if(targetedGameObject.hasActiveAttribute(StoneForm.TYPE,true)){
			priority =priority/10;//strongly decrease priority, but it might be something nice to do, as its likely a caster
		}

		// Speed 3 leaves priority unchanged, speed 6 doubles it, and speed 0 zeroes it.
		if(targetedGameObject.hasActiveAttribute(Incorporeal.TYPE)){
			double factor = targetedGameObject.getBattleSpeed()/3.0;
			priority =factor*priority;
		}

		if(targetedGameObject.hasActiveAttribute(Jousting.TYPE)){//checking for blocking units
			// The fourfold boost applies only while the jousting target is unblocked.
			if(combatExpert.getGameObjectUnblockedCached(targetedGameObject, objectRegistry)){
				priority =priority*4.0;			
			}
		}

		Parry parry = (Parry)targetedGameObject.getActiveAttribute(Parry.TYPE);
		if(parry!=null){
			// Only a parry that reports itself not applicable raises priority; an applicable parry
			// leaves it untouched.
			if(!parry.isApplicable()){
				priority =priority*1.5;			
			}
		}		
		// Adding 1 before multiplying gives these spell casters a positive priority even from a
		// zero base. The boosts compound: Detonate plus AcidSplash from 0 yields 5*(5+1)=30.
		if(targetedGameObject.hasActiveAttribute(DetonateSpell.TYPE)){
			priority =5.0*(priority+1.0);
		}
		if(targetedGameObject.hasActiveAttribute(AcidSplashSpell.TYPE)){
			priority =5.0*(priority+1.0);
		}
		if(targetedGameObject.hasActiveAttribute(NukeSpell.TYPE)){
			priority =100.0*(priority+1.0);
		}
		if(targetedGameObject.hasAuraAreaActionableAttribute()){
			priority = 2*priority;
		}
		Hypnotized hypnotized = (Hypnotized)targetedGameObject.getActiveAttribute(Hypnotized.TYPE);
		if(hypnotized!=null){
			// A negative turnsLeft zeroes priority (the final floor then applies). Fewer than
			// three turns divides by 2^(3-turnsLeft): 2 halves it, 1 quarters it, 0 divides by 8.
			// Three or more leaves it unchanged.
			int turnsLeft = hypnotized.getTurnsLeft();
			if(turnsLeft<0){
				priority = 0.0;
			}
			else if(turnsLeft<3){
				priority = priority/FastMath.pow(2.0, 3-turnsLeft);
			}
		}
		ChampionGlobal champion = (ChampionGlobal)targetedGameObject.getActiveAttribute(ChampionGlobal.TYPE);
		if(champion!=null){
			// From the target team's objects left after the dead-status and attribute filters,
			// adds 5 times the count kept by the race and ChampionGlobal filters, divided by one
			// more than the count kept by the ChampionGlobal filter alone. For example, 4 and 1
			// add 5*4/2=10; the +1 keeps the divisor nonzero.
			GameObject[] gameObjects = battleBoard.getGameObjects(false, targetedGameObject.getBattleTeamId());
			gameObjects = GameObjectHelper.filterByDeadStatus(gameObjects, true);
			gameObjects = GameObjectHelper.filterByAttributes(gameObjects,new String[]{Passive.TYPE,DontPaint.TYPE,Invisibility.TYPE},true);
			GameObject[] motivatingGameObjects= GameObjectHelper.filterByAttribute(gameObjects, ChampionGlobal.TYPE, false);				
			GameObject[] motivatedGameObjects= GameObjectHelper.filterByRaces(gameObjects, champion.getAffectedRaces(), false);
			motivatedGameObjects = GameObjectHelper.filterByAttribute(motivatedGameObjects, ChampionGlobal.TYPE, true);
			priority = priority+5.0*motivatedGameObjects.length/(motivatingGameObjects.length+1);
		}
		if(targetedGameObject.hasActiveAttribute(TerrorGlobal.TYPE)){
			priority=2.0*(priority+1.0);
		}
		if(targetedGameObject.hasActiveAttribute(ChaosStorm.TYPE)){
			priority=2.0*priority;
		}
		if(targetedGameObject.hasActiveAttribute(PossessSpell.TYPE)){
			priority=10.0*(priority+1.0);
		}
		
		if(targetedGameObject.hasActiveAttribute(Exhausted.TYPE)){
			priority=1.05*priority;
		}
		if(targetedGameObject.hasActiveAttribute(DefensiveStance.TYPE)){
			priority=0.65*priority;
		}
		// Applies only when morale matters, the target is not Unbreakable and morale is below
		// current hit points. Morale 3, 2 and 1 give ×1.25, ×1.5 and ×2; other values change
		// nothing.
		if(targetedGameObject.isMoraleAffected() && !targetedGameObject.hasActiveAttribute(Unbreakable.TYPE) && targetedGameObject.getMorale()<targetedGameObject.getHitPoints()){
			if(targetedGameObject.getMorale()==3){
				priority=1.25*priority;
			}
			if(targetedGameObject.getMorale()==2){
				priority=1.5*priority;
			}
			if(targetedGameObject.getMorale()==1){
				priority=2.0*priority;
			}
		}		
		Poisoned poisoned = (Poisoned)targetedGameObject.getActiveAttribute(Poisoned.TYPE);
		Paralyzed paralyzed = (Paralyzed)targetedGameObject.getActiveAttribute(Paralyzed.TYPE);
		// When the shorter of the poison and paralysis durations is at least the target's hit
		// points, priority drops to a tenth.
		if(poisoned!=null && paralyzed!=null){
			int min = FastMath.min(poisoned.getTurnsLeft(), paralyzed.getTurnsLeft());
			if(min>=targetedGameObject.getHitPoints()){
				priority=priority/10.0;
			}
		}
		if(targetedGameObject.hasActiveAttribute(Hero.TYPE,true)){
			// The hero multiplier is read from the feature manager setting on each evaluation.
			priority=priority*FeatureManager.AIHEROPRIORITY_FACTOR.getValue().doubleValue();
		}
		
		if("Neutrals".equals(targetedGameObject.getBattleTeamId())){
			priority=priority/5.0;
		}

		// The aggressiveness factor scales the finished product, so it multiplies every adjustment
		// above before the floor is applied.
		priority *= combatExpert.getAggressiveFactorForAttackAIProjectsFromMemory();
		priority = FastMath.max(priority, 0.000005); //we use the smallest value we can assert
		_priority = priority;
	}

	@Override
	public double evaluateGameObjectValueInProject(GameObject gameObject, ActionOptionsTable actionOptionsTable, ObjectRegistry objectRegistry, CombatExpert combatExpert) {
		return evaluateGameObjectValueInProjectInner(gameObject, actionOptionsTable, objectRegistry, combatExpert, true);
	}
	
	/**
	 * Gameobject's current relevance in this project
	 */
	protected double evaluateGameObjectValueInProjectInner(GameObject gameObject, ActionOptionsTable actionOptionsTable, ObjectRegistry objectRegistry, CombatExpert combatExpert, boolean skipLowChanceActionsVsResistances) {
		// Returns 0.0 when the target has vanished or no action options are listed for this pair.
		// Otherwise it starts from the first option's threat value and multiplies it through
		// artillery or melee rules, then through the attacker's own status.
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		GameObject targetedGameObject;
		try{
			targetedGameObject = battleBoard.getGameObject(_targetedGameObjectId);
		} catch (UnknownGameObjectException ex) {
			return 0.0;
		}
		ActionOption[] actionOptions = actionOptionsTable.getActionOptions(gameObject.getId(), _targetedGameObjectId);
		if(actionOptions!=null){
			double threatValue = actionOptions[0].getThreatValue();
			// With skipping enabled, any action whose threat is 0.3 or less is valued 0 against a
			// target with any of these resistances or protections.
			if (skipLowChanceActionsVsResistances &&
			    threatValue <= 0.3 &&
			    (targetedGameObject.hasActiveAttribute(PhysicalResistance.TYPE) ||
			     targetedGameObject.hasActiveAttribute(DivineShield.TYPE, true) ||
			     targetedGameObject.hasActiveAttribute(StoneForm.TYPE, true) ||
			     targetedGameObject.hasActiveAttribute(ProjectilesResistance.TYPE) ||
			     targetedGameObject.hasActiveAttribute(InvulnerabilityArmor.TYPE))) {
				return 0.0;
			}
			
			if( combatExpert.evaluateIsArtilleryCached(gameObject, objectRegistry) ){
				if(combatExpert.getGameObjectUnblockedCached(gameObject, objectRegistry)){//if its blocked it cant use its ranged attack
					RangedAttackAttribute rangedAttackAttribute = gameObject.getRangedAttackAttribute();
					if(rangedAttackAttribute!=null){
						// A ranged attacker's threat is quartered against resistant targets and
						// tripled otherwise. It is then scaled by attacks count to the power 1.5,
						// so 2 attacks give about ×2.83 and 4 attacks give ×8.
						if(targetedGameObject.hasActiveAttribute(ProjectilesResistance.TYPE) || targetedGameObject.hasActiveAttribute(PhysicalResistance.TYPE) || 
							targetedGameObject.hasActiveAttribute(DivineShield.TYPE, true) || targetedGameObject.hasActiveAttribute(InvulnerabilityArmor.TYPE)){
							threatValue = threatValue/4.0;
						}
						else{
							threatValue =3.0*threatValue;
						}
						threatValue = threatValue*FastMath.pow(rangedAttackAttribute.getAttacksCount(), 1.5);//multishot can be nasty
					}
					else{
						threatValue =1.5*threatValue;//increase it a bit if we have no ranged attack, as we get doing damage nonetheless
					}
					// These target modifiers compound in order; for example, Spikes plus AcidBlood
					// together give ×30.
					if(targetedGameObject.hasActiveAttribute(DiseaseCarrier.TYPE)){
						threatValue = 2.0*threatValue;
					}
					if(targetedGameObject.hasActiveAttribute(Spikes.TYPE)){
						threatValue = 3.0*threatValue;
					}
					if(targetedGameObject.hasActiveAttribute(AcidBlood.TYPE)){
						threatValue = 10.0*threatValue;
					}
					if(targetedGameObject.hasAuraAreaActionableAttribute()){
						threatValue = 2.5*threatValue;
					}
					if(targetedGameObject.hasActiveAttribute(DetonateSpell.TYPE)){
						threatValue =20.0*threatValue;
					}
					if(targetedGameObject.hasActiveAttribute(NukeSpell.TYPE)){
						threatValue =100.0*threatValue;
					}
					if(targetedGameObject.hasActiveAttribute(AcidSplashSpell.TYPE)){
						threatValue =10.0*threatValue;
					}					
				}
				else{//blocked artilleries usually cant do anything...
					threatValue =threatValue/5.0;
				}
				// This division comes on top of the earlier quartering, so an unblocked ranged
				// attack on a ProjectilesResistance target keeps a fortieth of its threat before
				// the attacks-count factor.
				if(CombatExpert.isRangedAttack(actionOptions[0].getActionId(), gameObject)){
					if(targetedGameObject.hasActiveAttribute(ProjectilesResistance.TYPE)){//immunity to ranged projectiles reduces threat more
						threatValue =threatValue/10;
					}
				}
				if(CombatExpert.isRangedAttack(actionOptions[0].getActionId(), gameObject)){
					if(gameObject.hasActiveAttribute(EnsnareRangedAttack.TYPE)){//we have to differencite between their ensnaring and nonensnaring attack values
						// Only a zero-damage ensnare shot at an already ensnared, entangled or
						// floating target is zeroed. Damaging shots fall through to the artillery
						// and unblocked checks.
						if(gameObject.getBattleDamage(true)==0 && (targetedGameObject.hasActiveAttribute(Ensnared.TYPE,true) || targetedGameObject.hasActiveAttribute(Entangled.TYPE,true) || targetedGameObject.hasActiveAttribute(Floating.TYPE))){
							threatValue = 0.0;//ensnared units cannot be ensnared again.
						}
						else if(combatExpert.evaluateIsArtilleryCached(targetedGameObject, objectRegistry)){//ensnaring artilleries are a good idea, but we weight this a little against a nonensnaring strike that can technically also occur
							threatValue =threatValue/10.0;
						}
						else if(combatExpert.getGameObjectUnblockedCached(targetedGameObject, objectRegistry)){//obviously there is no real good reason to ensnare a unit that is either being blocked or cannot run
							threatValue =threatValue*3.0;
						}
					}
				}					
			}
			else{//melee units spread disease upon hit
				// Doubling applies only if the target is not itself a carrier, undead or already
				// diseased.
				if(gameObject.hasActiveAttribute(DiseaseCarrier.TYPE) && !(targetedGameObject.hasActiveAttribute(DiseaseCarrier.TYPE)||targetedGameObject.hasActiveAttribute(Undead.TYPE)||targetedGameObject.hasActiveAttribute(Disease.TYPE))){
					threatValue = 2.0*threatValue;
				}
				ParalyzingAttack paralyzingAttack =(ParalyzingAttack)gameObject.getActiveAttribute(ParalyzingAttack.TYPE);
				if(paralyzingAttack!=null){
					if(!(targetedGameObject.hasActiveAttribute(MagicImmunity.TYPE)||targetedGameObject.hasActiveAttribute(Construct.TYPE)||targetedGameObject.hasActiveAttribute(StoneForm.TYPE,true)||targetedGameObject.hasActiveAttribute(Elemental.TYPE))){
						if(!targetedGameObject.hasActiveAttribute(Paralyzed.TYPE,true)){//exclude positive paralyze status
							// Threat becomes (attack + 1 + average paralyze dice) / max(defence,
							// 1) * max(threat, 1). For example, attack 3, dice average 2.5,
							// defence 4 and threat 0.5 give 6.5/4*1 = 1.625. The defence floor
							// prevents division by zero.
							threatValue =(targetedGameObject.getBattleAttack()+(1.0+paralyzingAttack.getParalyzeDice().getAverage()))/FastMath.max(targetedGameObject.getBattleDefence(),1) * FastMath.max(threatValue,1.0);
						}
						else{
							// This branch is reached only for a non-immune target that is already
							// paralyzed.
							threatValue =threatValue/5.0;
						}
					}
				}
				FireDamage fireDamage =(FireDamage)gameObject.getActiveAttribute(FireDamage.TYPE);
				if(fireDamage!=null){
					// Applies only to fire damage that is not limited to ranged attacks, when the
					// target has DetonateSpell.
					if(!fireDamage.isRangedAttackOnly()){
						if(targetedGameObject.hasActiveAttribute(DetonateSpell.TYPE)){//downgrade threat if target can dismiss the attack with detonate
							threatValue =threatValue/10.0;
						}
					}
				}
			}
			// Because this is an else-if, a Reaper facing an immune target can still get the ×2
			// below when its damage exactly equals the target's hit points.
			if(gameObject.hasActiveAttribute(Reaper.TYPE)&& !(targetedGameObject.hasActiveAttribute(Undead.TYPE)|| targetedGameObject.hasActiveAttribute(Plant.TYPE)|| targetedGameObject.hasActiveAttribute(Construct.TYPE)|| targetedGameObject.hasActiveAttribute(StoneForm.TYPE,true)|| targetedGameObject.hasActiveAttribute(Elemental.TYPE)|| targetedGameObject.hasActiveAttribute(Quicksilver.TYPE))){//reapers are a good idea, except on immunes
				threatValue = 5.0*threatValue;
			}
			else if(gameObject.getBattleDamage(false)==targetedGameObject.getHitPoints() && (!targetedGameObject.hasActiveAttribute(Quicksilver.TYPE)||targetedGameObject.isNearDeath())){//unit would die to this attack, and we do not have reaper to circumvent this, so value it nicely
				threatValue = 2.0*threatValue;
			}
			// These attacker-status factors apply in both the artillery and melee branches.
			if(gameObject.hasActiveAttribute(Hypnotized.TYPE,true)){
				threatValue = 2.0*threatValue;//if its hypnotized we would like to occupy one of its moves with ourselfes and two of them with buddies
			}
			// An unstable summon's actions are tripled in value.
			if(gameObject.hasActiveAttribute(UnstableSummon.TYPE)){
				threatValue = 3.0*threatValue;
			}
			// An invisible attacker's value is halved.
			if(gameObject.hasActiveAttribute(Invisibility.TYPE,true)){
				threatValue = threatValue/2.0;
			}
			return threatValue;
		}
		else{
			return 0.0;
		}
	}
}
