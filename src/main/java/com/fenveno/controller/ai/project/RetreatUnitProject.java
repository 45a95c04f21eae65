/*
 * Plans moving one threatened, blocked unit to the lowest-valued reachable point of an influence
 * map built around enemies. isValid filters out units that must not or cannot withdraw.
 * evaluatePriority compares the melee threat the unit faces with the threat it poses.
 * executeProject rolls a per-category chance to stay, builds the map from enemy positions, enemy
 * auras and the unit's own surroundings, and then moves the unit. The unit is re-fetched from the
 * BattleBoard by the id stored at construction, and only that unit can carry out the plan.
 */
package com.fenveno.controller.ai.project;

import com.fenveno.controller.BattleController;
import com.fenveno.controller.ai.exception.AIProjectExecutionException;
import com.fenveno.controller.ai.helper.CombatExpert;
import com.fenveno.controller.ai.helper.InfluenceMapHelper;
import com.fenveno.controller.ai.project.base.AIProject;
import com.fenveno.controller.ai.project.domain.ActionOptionsTable;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.ValuesMap;
import com.fenveno.domain.attribute.AcidSplashSpell;
import com.fenveno.domain.attribute.Berserker;
import com.fenveno.domain.attribute.ChampionGlobal;
import com.fenveno.domain.attribute.ChampionV2;
import com.fenveno.domain.attribute.ChaosStorm;
import com.fenveno.domain.attribute.Construct;
import com.fenveno.domain.attribute.ControlElementalSpell;
import com.fenveno.domain.attribute.ControlPlantSpell;
import com.fenveno.domain.attribute.ControlUndeadSpell;
import com.fenveno.domain.attribute.Demon;
import com.fenveno.domain.attribute.DetonateSpell;
import com.fenveno.domain.attribute.DontPaint;
import com.fenveno.domain.attribute.Elemental;
import com.fenveno.domain.attribute.Ensnared;
import com.fenveno.domain.attribute.Entangled;
import com.fenveno.domain.attribute.ExorcismSpell;
import com.fenveno.domain.attribute.Hero;
import com.fenveno.domain.attribute.Hypnotized;
import com.fenveno.domain.attribute.ImprovedRegeneration;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.NoMeleeAttack;
import com.fenveno.domain.attribute.NukeSpell;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.Plant;
import com.fenveno.domain.attribute.PossessSpell;
import com.fenveno.domain.attribute.Regeneration;
import com.fenveno.domain.attribute.SlowAttack;
import com.fenveno.domain.attribute.Stationary;
import com.fenveno.domain.attribute.StoneForm;
import com.fenveno.domain.attribute.Summoned;
import com.fenveno.domain.attribute.TerrorGlobal;
import com.fenveno.domain.attribute.Unbreakable;
import com.fenveno.domain.attribute.Undead;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.utils.ObjectRegistry;
import com.bric.geom.AreaX;

public class RetreatUnitProject extends AIProject {

	/**
	 * Plan identity: equals and hashCode use only this id, and the name is kept just for toString.
	 */
	private final long _weakGameObjectId;
	private final String _weakGameObjectName;
	
	public RetreatUnitProject(GameObject woundedGameObject) {
		super();
		_weakGameObjectId = woundedGameObject.getId();
		_weakGameObjectName = woundedGameObject.getName();
	}
	
	@Override
	public double evaluateGameObjectValueInProject(GameObject selectedGameObject, ActionOptionsTable threatTable, ObjectRegistry objectRegistry, CombatExpert combatExpert) {
		// Only the wounded unit itself can retreat, so every other candidate scores 0.0 and that
		// unit scores 1.0.
		if (selectedGameObject.getId() != _weakGameObjectId) {
			return 0.0;
		} else {
			return 1.0;
		}
	}
	
	@Override
	public void evaluatePriority(ActionOptionsTable threatTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();

		try {
			GameObject weakGameObject = battleBoard.getGameObject(_weakGameObjectId);

			double priority;

			if (combatExpert.evaluateIsArtilleryCached(weakGameObject, objectRegistry) == true) {
				// Artillery weighs the melee threat against it by 8 and its own ranged threat by
				// 20, so melee threat 3 and ranged threat 1 give 24 - 20 = 4. The result goes
				// negative when the unit poses more weighted threat than it faces.
				priority = (8.0 * threatTable.getTotalMeleeAttackThreatTargetValueNonPassive(_weakGameObjectId)) - (20.0 * threatTable.getTotalRangedAttackThreatSourceValueNonPassive(_weakGameObjectId));
			} else {
				// Other units subtract all the threat they pose from the melee threat against
				// them, so 5 - 2 gives 3.
				priority = threatTable.getTotalMeleeAttackThreatTargetValueNonPassive(_weakGameObjectId) - threatTable.getTotalThreatSourceValueNonPassive(_weakGameObjectId);
			}

			if ((weakGameObject.hasActiveAttribute(Regeneration.TYPE) == true) || (weakGameObject.hasActiveAttribute(ImprovedRegeneration.TYPE) == true)) {
				// Regeneration triples the value, so a positive priority grows and a negative one
				// falls further; for example, 4 becomes 12.
				priority = priority * 3.0;
			}
			
			//Apply aggressivity factor
			priority = priority * combatExpert.getAggressiveFactorForNeutralAIProjectsFromMemory();
			
			_priority = priority;
		} catch (UnknownGameObjectException ugoe) {
			// A unit no longer on the board gets priority 0.0.
			_priority = 0.0;
		}
	}
	
	@Override
	public boolean executeProject(GameObject selectedGameObject, ActionOptionsTable threatTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) throws AIProjectExecutionException {
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
		BattleController controller = objectRegistry.lookupBattleController();

		//Decide either GO should stay or move back
		PossessSpell possessSpell = (PossessSpell) selectedGameObject.getActiveAttribute(PossessSpell.TYPE);
		// Only the first matching branch rolls, and a stay returns false. A unit with an enabled
		// PossessSpell stays when Dice.checkFailure(0.8) reports failure; with a disabled spell it
		// skips every roll and moves. Units without melee attack always move. Heroes roll 0.2,
		// artillery without ChampionGlobal, TerrorGlobal or ChaosStorm rolls 0.3, regenerating
		// units roll 0.4 and all others roll 0.7.
		if (possessSpell != null) {
			if ((possessSpell.isActionActivateEnabled(selectedGameObject, combatExpert.getGameObjectUnblockedCached(selectedGameObject, objectRegistry)) == true) && (Dice.checkFailure(0.8) == true)) {
				return false;
			}
		} else if (selectedGameObject.hasActiveAttribute(NoMeleeAttack.TYPE) == true) {
			//skip
		} else if (selectedGameObject.hasActiveAttribute(Hero.TYPE, true) == true) {
			//Heroes
			if (Dice.checkFailure(0.2) == true) {
				return false;
			}
		} else if ((combatExpert.evaluateIsArtilleryCached(selectedGameObject, objectRegistry) == true) && (selectedGameObject.hasActiveAttribute(ChampionGlobal.TYPE) == false) && (selectedGameObject.hasActiveAttribute(TerrorGlobal.TYPE) == false) && (selectedGameObject.hasActiveAttribute(ChaosStorm.TYPE) == false)) {
			//Artillery units
			if (Dice.checkFailure(0.3) == true) {
				return false;
			}
		} else if ((selectedGameObject.hasActiveAttribute(Regeneration.TYPE) == true) || (selectedGameObject.hasActiveAttribute(ImprovedRegeneration.TYPE) == true)) {
			//Regenerating units
			if (Dice.checkFailure(0.4) == true) {
				return false;
			}
		} else {
			//All other units
			if (Dice.checkFailure(0.7) == true) {
				return false;
			}
		}
		
		// The reachable area for this move, taken from the expert's cache.
		AreaX moveArea = combatExpert.getGameObjectMoveAreaCached(selectedGameObject, objectRegistry);
		
		//Construct influence map
		GameObject[] enemyGameObjects = battleBoard.getGameObjects();
		// The unit set is narrowed by the controller's team id, by dead status and by the Passive,
		// DontPaint and Invisibility attributes before the map is built.
		enemyGameObjects = GameObjectHelper.filterByBattleTeamId(enemyGameObjects, controller.getTeamId(), true);
		enemyGameObjects = GameObjectHelper.filterByDeadStatus(enemyGameObjects, true);
		enemyGameObjects = GameObjectHelper.filterByAttributes(enemyGameObjects, new String[] {Passive.TYPE, DontPaint.TYPE, Invisibility.TYPE}, true);
		// Sorted by id, so the same set of units reaches the cached map lookup in a fixed order.
		GameObjectHelper.sortById(enemyGameObjects);
		ValuesMap enemyAttractorInfluenceMap = combatExpert.getGameObjectAttractorsInfluenceMapCached(enemyGameObjects, 100.0, 0.7, objectRegistry);
		// The merge and placement below write into the map, so cloning keeps those additions out
		// of the cached map.
		enemyAttractorInfluenceMap = enemyAttractorInfluenceMap.deepClone();
		// Enemy aura areas are added on top of the attractor values, with 1000 passed to the
		// merge.
		ValuesMap enemyAurasAttackInfluenceMap = combatExpert.getEnemyAurasAreaInfluenceMapCached(selectedGameObject.getBattleTeamId(), 500.0, 0.7, objectRegistry);
		enemyAttractorInfluenceMap.mergeAdd(enemyAurasAttackInfluenceMap, 1000l);
		// Marks the area around the unit's current position with 1000.0, using half its battle
		// speed as the size; speed 8 gives 4.0.
		InfluenceMapHelper.placeEnemyAttackArea(enemyAttractorInfluenceMap, selectedGameObject.getCoordinates(), (selectedGameObject.getBattleSpeed() / 2.0), 1000.0);

		//Choose move point
		Coordinates newCoordinates = enemyAttractorInfluenceMap.getLowestValueCoordinatesOnArea(moveArea, selectedGameObject.getCoordinates(), false, true);
		
		// With no suitable point inside the move area, the retreat fails and nothing moves.
		if (newCoordinates != null) {
			emulateMoveEvent(selectedGameObject.getId(), newCoordinates, objectRegistry);
			// The local object is updated to match the emulated move, and the cached unblocked
			// state is reset because it was computed for the old position.
			selectedGameObject.setCoordinates(newCoordinates);
			
			combatExpert.resetGameObjectUnlockedCached(selectedGameObject);
			
			// After moving, the unit also gets a chance to use a potion; the outcome of that call
			// does not change the true returned here.
			UsePotionUnitProject.executeProjectStatic(selectedGameObject, threatTable, combatExpert, objectRegistry);
			
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public boolean isValid(ActionOptionsTable threatTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) {
		BattleBoard battleBoard = objectRegistry.lookupBattleBoard();

		try {
			GameObject weakGameObject = battleBoard.getGameObject(_weakGameObjectId);

			// Checks run in order and the first decisive one wins; a dead unit never retreats.
			if (weakGameObject.isDead() == true) {
				return false;
			}
			
			//if GO is in stationary mode, then it will not move back
			if (weakGameObject.hasActiveAttribute(Stationary.TYPE) == true) {
				return false;
			}
			
			//Ensnared Game Objects do not retreat
			if (weakGameObject.hasActiveAttribute(Ensnared.TYPE, true) == true) {
				return false;
			}
			
			//Entangled Game Objects do not retreat
			if (weakGameObject.hasActiveAttribute(Entangled.TYPE, true) == true) {
				return false;
			}
			
			//Berserkers do not retreat from combat
			if (weakGameObject.hasActiveAttribute(Berserker.TYPE) == true) {
				return false;
			}
			
			//Unbreakable units shall stay in combat
			if (weakGameObject.hasActiveAttribute(Unbreakable.TYPE) == true) {
				return false;
			}
			
			//Game Objects with Detonate spell do not retreat
			if (weakGameObject.hasActiveAttribute(DetonateSpell.TYPE) == true) {
				return false;
			}
			
			//Game Objects with Nuke spell do not retreat
			if (weakGameObject.hasActiveAttribute(NukeSpell.TYPE) == true) {
				return false;
			}

			//Game Objects with Acid Splash spell do not retreat
			if (weakGameObject.hasActiveAttribute(AcidSplashSpell.TYPE) == true) {
				return false;
			}
			
			//Slow Game Objects will not retreat
			if (weakGameObject.getBattleSpeed() < 4.0) {
				// Units slower than 4.0 stay, so speed 3.5 fails and 4.0 passes.
				return false;
			}
			
			//Champions will not retreat
			if (weakGameObject.hasActiveAttribute(ChampionGlobal.TYPE) == true) {
				return false;
			}
			
			//Champions will not retreat
			if (weakGameObject.hasActiveAttribute(ChampionV2.TYPE) == true) {
				return false;
			}
			
			//Game Objects without melee attack may always retreat
			if (weakGameObject.hasActiveAttribute(NoMeleeAttack.TYPE) == true) {
				// Returning here skips every later check, including the near-death, threat and
				// blocked checks.
				return true;
			}

			//Near death Game Objects retreat only if they are artillery or heroes
			if (weakGameObject.isNearDeath() == true) {
				// A near-death unit continues to the later checks only if it is artillery or a
				// hero.
				if ((combatExpert.evaluateIsArtilleryCached(weakGameObject, objectRegistry) == false) && (weakGameObject.hasActiveAttribute(Hero.TYPE, true) == false)) {
					return false;
				}
			}
			
			// Do not retreat Undead units
			if (weakGameObject.hasActiveAttribute(Undead.TYPE) == true) {
				return false;
			}

			//Game Objects with slow attack will not retreat
			if (weakGameObject.hasActiveAttribute(SlowAttack.TYPE) == true) {
				return false;
			}
			
			//Constructs do not retreat unless they are artillery
			if ((weakGameObject.hasActiveAttribute(Construct.TYPE) == true) && (combatExpert.evaluateIsArtilleryCached(weakGameObject, objectRegistry) == false)) {
				return false;
			}
			
			//Stoneforms will not try to retreat
			if (weakGameObject.hasActiveAttribute(StoneForm.TYPE, true) == true) {
				return false;
			}
			
			//Summoned units do not retreat
			if (weakGameObject.hasActiveAttribute(Summoned.TYPE, true) == true) {
				return false;
			}
			
			//Hypnotized units do not retreat
			if (weakGameObject.hasActiveAttribute(Hypnotized.TYPE, true) == true) {
				return false;
			}
			
			//If enemy GO does not threaten weak GO, then this project is not needed
			if (threatTable.getTotalThreatTargetValueNonPassive(_weakGameObjectId) == 0.0) {
				// The comparison is exact, so any nonzero threat value keeps the plan alive.
				return false;
			}
			
			//Only blocked Game Objects retreat
			if (combatExpert.getGameObjectUnblockedCached(weakGameObject, objectRegistry) == true) {
				return false;
			}
			
			//Exorcism casters stay when blocked by Undead or Demons
			ExorcismSpell exorcismSpell = (ExorcismSpell) weakGameObject.getActiveAttribute(ExorcismSpell.TYPE);
			// Here the cached unblocked flag is false, so the spell is asked whether it can be
			// activated while blocked. If it can, any Undead or Demon among the blocking enemies
			// keeps the unit in place.
			if ((exorcismSpell != null) && (exorcismSpell.isActionActivateEnabled(weakGameObject, combatExpert.getGameObjectUnblockedCached(weakGameObject, objectRegistry)) == true)) {
				GameObject[] blockingGameObjects = battleBoard.getBlockingEnemyGameObjects(weakGameObject);
				for (GameObject enemyGameObject : blockingGameObjects) {
					if (enemyGameObject.hasActiveAttribute(Undead.TYPE) == true) {
						return false;
					} else if (enemyGameObject.hasActiveAttribute(Demon.TYPE) == true) {
						return false;
					}
				}
			}
			
			// Undead controllers
			ControlUndeadSpell controlUndeadSpell = (ControlUndeadSpell) weakGameObject.getActiveAttribute(ControlUndeadSpell.TYPE);
			// The control spells query the board's unblocked state directly rather than the cache.
			// A usable spell keeps the unit next to blockers of the kind it controls.
			if ((controlUndeadSpell != null) && (controlUndeadSpell.isActionActivateEnabled(weakGameObject, battleBoard.isGameObjectUnblocked(weakGameObject)) == true)) {
				GameObject[] blockingGameObjects = battleBoard.getBlockingEnemyGameObjects(weakGameObject);
				for (GameObject enemyGameObject : blockingGameObjects) {
					if (enemyGameObject.hasActiveAttribute(Undead.TYPE) == true) {
						return false;
					}
				}
			}
			
			// Plant controllers
			ControlPlantSpell controlPlantSpell = (ControlPlantSpell) weakGameObject.getActiveAttribute(ControlPlantSpell.TYPE);
			if ((controlPlantSpell != null) && (controlPlantSpell.isActionActivateEnabled(weakGameObject, battleBoard.isGameObjectUnblocked(weakGameObject)) == true)) {
				GameObject[] blockingGameObjects = battleBoard.getBlockingEnemyGameObjects(weakGameObject);
				for (GameObject enemyGameObject : blockingGameObjects) {
					if (enemyGameObject.hasActiveAttribute(Plant.TYPE) == true) {
						return false;
					}
				}
			}
			
			// Elemental controllers
			ControlElementalSpell controlElemental = (ControlElementalSpell) weakGameObject.getActiveAttribute(ControlElementalSpell.TYPE);
			if ((controlElemental != null) && (controlElemental.isActionActivateEnabled(weakGameObject, battleBoard.isGameObjectUnblocked(weakGameObject)) == true)) {
				GameObject[] blockingGameObjects = battleBoard.getBlockingEnemyGameObjects(weakGameObject);
				for (GameObject enemyGameObject : blockingGameObjects) {
					if (enemyGameObject.hasActiveAttribute(Elemental.TYPE) == true) {
						return false;
					}
				}
				
				// Returns true, just as the fall-through below does.
				return true;
			}

			return true;
		} catch (UnknownGameObjectException ugoe) {
			return false;
		}
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Folds the 64-bit id into an int, so id 7 gives 31 + 7 = 38.
		result = prime * result + (int) (_weakGameObjectId ^ (_weakGameObjectId >>> 32));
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
		RetreatUnitProject other = (RetreatUnitProject) obj;
		if (_weakGameObjectId != other._weakGameObjectId) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Uses the name captured at construction, so the label still works after the unit leaves
		// the board.
		return "RetreatUnit " + _weakGameObjectName;
	}
	
}
