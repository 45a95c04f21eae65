/*
 * Picks and emulates one attack by an AI-controlled unit against a single target unit.
 * executeProject fetches the action options computed for this unit-target pair and may hold back
 * an invisible unit. It then walks the options in order, handing each to a handler by attack kind:
 * area, wave, chain, melee (with multi-target and backstab positioning), multi-shot ranged, or
 * single target. Each handler scores positions or targets, rolls dice against a chance taken from
 * the score, and on success emulates potions, moves and action events through the battle engine
 * before calling combatExpert.coordinateAttackForGameObjects. Projects are equal when they are the
 * same subclass aimed at the same target id, and isValid drops a project once its target is dead,
 * gone, hidden or passive.
 */
package com.fenveno.controller.ai.project.base;

import com.fenveno.controller.BattleController;
import com.fenveno.controller.ai.exception.AIProjectExecutionException;
import com.fenveno.controller.ai.helper.CombatExpert;
import com.fenveno.controller.ai.project.domain.ActionOption;
import com.fenveno.controller.ai.project.domain.ActionOptionsTable;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.ValuesMap;
import com.fenveno.domain.attribute.AcidCloudSpell;
import com.fenveno.domain.attribute.AcidSplashSpell;
import com.fenveno.domain.attribute.AcidWaveSpell;
import com.fenveno.domain.attribute.BansheeScreamWaveSpell;
import com.fenveno.domain.attribute.ChainLightingSpell;
import com.fenveno.domain.attribute.ChampionGlobal;
import com.fenveno.domain.attribute.ColdVulnerability;
import com.fenveno.domain.attribute.DetonateSpell;
import com.fenveno.domain.attribute.DivineShield;
import com.fenveno.domain.attribute.DontPaint;
import com.fenveno.domain.attribute.Elemental;
import com.fenveno.domain.attribute.FireGrenadeSpell;
import com.fenveno.domain.attribute.FireVulnerability;
import com.fenveno.domain.attribute.FireballSpell;
import com.fenveno.domain.attribute.FlameWaveSpell;
import com.fenveno.domain.attribute.FreezingTornadoSpell;
import com.fenveno.domain.attribute.FreezingWaveSpell;
import com.fenveno.domain.attribute.Frozen;
import com.fenveno.domain.attribute.HeroismPotionItem;
import com.fenveno.domain.attribute.Hypnotized;
import com.fenveno.domain.attribute.ImprovedFireballSpell;
import com.fenveno.domain.attribute.Incorporeal;
import com.fenveno.domain.attribute.Intoxicated;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.InvulnerabilityArmor;
import com.fenveno.domain.attribute.InvulnerabilityPotionItem;
import com.fenveno.domain.attribute.MagicMissleRangedAttack;
import com.fenveno.domain.attribute.MindBlastSpell;
import com.fenveno.domain.attribute.MindSpellsImmunity;
import com.fenveno.domain.attribute.MultiAttack;
import com.fenveno.domain.attribute.MultiMagicMissleRangedAttack;
import com.fenveno.domain.attribute.NoMeleeAttack;
import com.fenveno.domain.attribute.NukeSpell;
import com.fenveno.domain.attribute.Paralyzed;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.PhysicalResistance;
import com.fenveno.domain.attribute.PoisonCloudSpell;
import com.fenveno.domain.attribute.PoisonVulnerability;
import com.fenveno.domain.attribute.Poisoned;
import com.fenveno.domain.attribute.ProjectilesResistance;
import com.fenveno.domain.attribute.ResistancePotionItem;
import com.fenveno.domain.attribute.RuneOfPoisonSpell;
import com.fenveno.domain.attribute.SpeedPotionItem;
import com.fenveno.domain.attribute.StoneForm;
import com.fenveno.domain.attribute.StrengthPotionItem;
import com.fenveno.domain.attribute.TerrorGlobal;
import com.fenveno.domain.attribute.ThrowScreamingSkullSpell;
import com.fenveno.domain.attribute.WidowVenomSpell;
import com.fenveno.domain.attribute.base.ActionableAttribute;
import com.fenveno.domain.attribute.base.AreaActionableAttribute;
import com.fenveno.domain.attribute.base.AuraAreaActionableAttribute;
import com.fenveno.domain.attribute.base.ChainActionableAttribute;
import com.fenveno.domain.attribute.base.RangedAttackAttribute;
import com.fenveno.domain.attribute.base.WaveActionableAttribute;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.geometry.helper.AreaHelper;
import com.fenveno.domain.geometry.helper.GeometryHelper;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.helper.DebugHelper;
import com.fenveno.event.interaction.SelectActionCoordinatesAndTargetInteractionEvent;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.Condition;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.RandomHelper;
import com.bric.geom.AreaX;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Random;

import org.apache.commons.math3.util.FastMath;

/**
 * Abstract base whose subclasses inherit the attack selection below and an identity based only on
 * the target id.
 */
public abstract class KillUnitProject extends AIProject {
    
    /**
     * Negative growth passed to AreaHelper.createExpandedArea in the backstab step, pulling the
     * sector's border slightly inward before the closest point is searched.
     */
    private static final double BACKSTAB_SHINK_AREA = -0.01;
    private static final Logger logger            = LoggerFactory.getLogger(KillUnitProject.class.getSimpleName());
    /**
     * One Random shared by all instances and calls; it jitters wave directions and flips the coins
     * that decide whether non-poisonable or non-freezable own units are counted.
     */
    private static final Random random = RandomHelper.createRandom();
    
    public static final double ATTACK_GROUP_RANGE = 10.0;
    
    /**
     * Only the id is kept, not the unit itself; methods look the unit up again on the battle
     * board, and equals and hashCode use this id alone.
     */
    protected final long _targetedGameObjectId;
    /**
     * Captured once at construction and read by toString.
     */
    protected final String _targetedGameObjectName;
    
    /**
     * The target must be non-null; its id and name are read here and the reference itself is not
     * stored.
     */
    public KillUnitProject(GameObject targetedGameObject) {
        _targetedGameObjectId = targetedGameObject.getId();
        _targetedGameObjectName = targetedGameObject.getName();
    }
    
    /**
     * Folds the 64-bit id into an int the same way Long.hashCode does; e.g. id 4294967301 (2^32 +
     * 5) gives 5 XOR 1 = 4, and 31 + 4 = 35. It agrees with equals, which also ignores the name.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + (int) (_targetedGameObjectId ^ (_targetedGameObjectId >>> 32));
        return result;
    }

    /**
     * Two projects are equal only when they have the exact same runtime class and the same target
     * id; a different subclass against the same unit is not equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        KillUnitProject other = (KillUnitProject) obj;
        if (_targetedGameObjectId != other._targetedGameObjectId)
            return false;
        return true;
    }
    
    /**
     * Uses the name captured at construction.
     */
    @Override
    public String toString() {
        return "KillUnit(Base) "+_targetedGameObjectName;
    }
    
    /**
     * Returns true as soon as one action option leads to an emulated attack, and false when there
     * are no options for the pair, the target is no longer on the board, an invisible unit holds
     * back, or every option's handler declines.
     */
    @Override
    public boolean executeProject(GameObject selectedGameObject, ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) throws AIProjectExecutionException {
        BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
        
        // Options are listed for this selected unit against this target; their array order sets
        // the order in which handlers are tried below.
        ActionOption[] actionOptions = actionOptionsTable.getActionOptions(selectedGameObject.getId(), _targetedGameObjectId);
        if(actionOptions == null) { // No action options
            return false;
        }

        GameObject targetedGameObject;
        // The target can vanish between planning and execution; an unknown id makes the project
        // decline instead of failing.
        try {
            targetedGameObject = battleBoard.getGameObject(_targetedGameObjectId);
        } catch (UnknownGameObjectException e) {
            return false;
        }
        
        // Invisible units not yet part of a coordinated attack mostly hold back
        if(selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true) && !combatExpert.getCooridinatedAttackGameObjectIdsSetFromMemory().contains(selectedGameObject.getId())) {
            // Counter kept per unit in combatExpert memory; a missing entry reads as -1, so it
            // cannot pass the > 5 test below.
            Long moveToAttackDistanceExecutionsCounter = (Long) combatExpert.getMoveToAttackDistanceExecutionsCountersMapFromMemory().get(selectedGameObject.getId());
            if(moveToAttackDistanceExecutionsCounter == null) {
                moveToAttackDistanceExecutionsCounter = -1L;
            }
            
            // Three cases, tried in order: when twice the target's non-passive ranged threat
            // exceeds the unit's own non-passive threat, the unit declines on a 0.3 failure roll;
            // otherwise, once the counter is above 5, the same 0.3 roll applies; otherwise it
            // declines on a 0.999 roll, so it nearly always keeps waiting. Example: ranged threat
            // 3 against own threat 5 gives 6 > 5, the first case.
            if(2.0 * actionOptionsTable.getTotalRangedAttackThreatSourceValueNonPassive(_targetedGameObjectId) >
               actionOptionsTable.getTotalThreatSourceValueNonPassive(selectedGameObject.getId())) {
                
                if(Dice.checkFailure(0.3)) {
                    return false;
                }
            } else if(moveToAttackDistanceExecutionsCounter > 5) {
                if(Dice.checkFailure(0.3)) {
                    return false;
                }
            } else if(Dice.checkFailure(0.999)) {
                return false;
            }

        }
        
        // Handlers are chosen by the attribute's type before its action id, so an area, wave or
        // chain attribute goes to its own handler even under a melee id; the first handler that
        // returns true ends the method.
        for(ActionOption actionOption : actionOptions) {
            String actionId = actionOption.getActionId();
            ActionableAttribute actionableAttribute = actionOption.getActionableAttribute();
            
            // Only these two ids count as melee; other attributes with no special type fall
            // through to the ranged or single-target branches.
            boolean isMeleeAttack = actionId.equals("Move-Melee") || actionId.equals("Melee");
            
            if(actionableAttribute instanceof AreaActionableAttribute) {
                if(processAreaAttack(selectedGameObject, targetedGameObject, actionOption, actionOptionsTable, combatExpert, objectRegistry)) {
                    return true;
                }
            } else if(actionableAttribute instanceof WaveActionableAttribute) {
                if(processWaveAttack(selectedGameObject, targetedGameObject, actionOption, actionOptionsTable, combatExpert, objectRegistry)) {
                    return true;
                }
            } else if(actionableAttribute instanceof ChainActionableAttribute) {
                if(processChainAttack(selectedGameObject, targetedGameObject, actionOption, combatExpert, objectRegistry)) {
                    return true;
                }
            } else if(isMeleeAttack) {
                // Units with MultiAttack or an aura first try a repositioned melee; if that
                // declines, the plain melee path is tried for the same option.
                if((selectedGameObject.hasActiveAttribute(MultiAttack.TYPE) || selectedGameObject.hasAuraAreaActionableAttribute()) &&
                   processMeleeMultiAttack(selectedGameObject, targetedGameObject, actionOption, combatExpert, objectRegistry)) {
                    return true;
                }
                if(processMeleeAttack(selectedGameObject, targetedGameObject, actionOption, combatExpert, objectRegistry)) {
                    return true;
                }
            } else if(actionableAttribute instanceof RangedAttackAttribute && ((RangedAttackAttribute)actionableAttribute).getAttacksCount() > 1) {
                if(processRangedMultiAttack(selectedGameObject, targetedGameObject, actionOption, actionOptionsTable, combatExpert, objectRegistry)) {
                    return true;
                }
            } else {
                if(processSingleTargetAttack(selectedGameObject, targetedGameObject, actionOption, combatExpert, objectRegistry)) {
                    return true;
                }
            }
        }
        
        logger.debug("Failed to execute any attack options");
        return false;
    }
    
    /**
     * Emulates a direct attack on targetedGameObject: checks targetability, skips poison spells on
     * a poisoned target, may drink potions, moves into melee reach when the action allows a move,
     * then queues one selection event per attack and asks combatExpert to coordinate allies. It
     * returns false only on the early checks or a failed approach move.
     */
    private static final boolean processSingleTargetAttack(final GameObject selectedGameObject, final GameObject targetedGameObject, final ActionOption actionOption, final CombatExpert combatExpert, final ObjectRegistry objectRegistry) {
        final BattleController controller = objectRegistry.lookupBattleController();
        final BattleEngine engine = objectRegistry.lookupBattleEngine();
        // Captured before the events are queued and passed to coordinateAttackForGameObjects at
        // the end.
        boolean invisible = selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true);
        
        ActionableAttribute actionableAttribute = actionOption.getActionableAttribute();
        // A null attribute skips the targetability and poison checks and the approach move, and
        // counts as non-ranged, so the unit attacks with all its attack points.
        if(actionableAttribute != null) {
            GameObject[] targetableGameObjects = actionableAttribute.filterTargetableGameObjects(selectedGameObject, new GameObject[] {targetedGameObject});
            if(targetableGameObjects.length == 0) { // Target not targetable by this action
                return false;
            }
            
            // Both poison spells are declined on a target that is already Poisoned, letting the
            // caller try the next option.
            if(actionableAttribute instanceof WidowVenomSpell && targetedGameObject.hasActiveAttribute(Poisoned.TYPE)) {
                return false;
            }

            if(actionableAttribute instanceof RuneOfPoisonSpell && targetedGameObject.hasActiveAttribute(Poisoned.TYPE)) {
                return false;
            }
        }
        
        // Use potions before sending in action // Move if using melee attack
        if(Dice.checkSuccess(0.8)) {
            // Magic missile attacks skip strength and heroism potions; the 0.8 success roll covers
            // the pair as a whole.
            if(!(actionableAttribute instanceof MagicMissleRangedAttack) && !(actionableAttribute instanceof MultiMagicMissleRangedAttack)) {
                emulateUsePotionIfAvailable(selectedGameObject, StrengthPotionItem.TYPE, combatExpert, objectRegistry);
                emulateUsePotionIfAvailable(selectedGameObject, HeroismPotionItem.TYPE, combatExpert, objectRegistry);
            }
        }
        
        // Only melee-range actions that allow a move before acting trigger an approach; if that
        // move cannot be emulated the attack is abandoned before any event is sent.
        if(actionableAttribute != null && actionableAttribute.isActionableAfterMove() && actionableAttribute.isMeleeAttackRange()) {
            boolean result = emulateMoveCloseEvent(selectedGameObject, targetedGameObject, combatExpert, objectRegistry);
            if(!result) {
                return false;
            }
        }

        int numberOfActions;
        // A ranged action fires once; any other action repeats getAttackPoints times, e.g. 3
        // attack points give events with indices 0, 1 and 2.
        if(actionableAttribute instanceof RangedAttackAttribute) { // Ranged attack
            numberOfActions = 1;
        } else {
            numberOfActions = selectedGameObject.getAttackPoints();
        }
        
        for(int i = 0; i < numberOfActions; i++) {
            // Copied into a final local because the anonymous Runnable can only capture
            // effectively final values; each event carries its own attack index.
            final int iFinal = i;
            
            // Events are handed to invokeLatest instead of being processed inline as in
            // processRangedMultiAttack; each takes a fresh event id from the controller when it
            // runs.
            SystemServicesFactory.getInstance().invokeLatest(new Runnable() {
                @Override
                public void run() {
                    String eventId = controller.getNextEventId();
                    SelectActionCoordinatesAndTargetInteractionEvent emulatedEvent = new SelectActionCoordinatesAndTargetInteractionEvent(eventId, selectedGameObject.getId(), actionOption.getActionId(), iFinal, -1L, false, null, null, null, false, null, null, null, null, null, true);
                    emulatedEvent.setSelectedGameObjectId(targetedGameObject.getId());
                    
                    engine.processEvent(controller, emulatedEvent);
                }
            });
        }
        
        // Reached on every path past the early checks, so coordination is requested even when the
        // loop ran zero times because the unit has no attack points.
        combatExpert.coordinateAttackForGameObjects(selectedGameObject, invisible, objectRegistry);
        
        return true;
    }

    /**
     * Searches directions around the caster for the one whose wave scores best while still hitting
     * the target, then fires toward a point at the wave's full range in that direction. Units of
     * race "Dragons" first decline on a 0.4 failure roll.
     */
    private static final boolean processWaveAttack(final GameObject selectedGameObject, final GameObject targetedGameObject, final ActionOption actionOption, final ActionOptionsTable actionOptionsTable, final CombatExpert combatExpert, final ObjectRegistry objectRegistry) {
        if("Dragons".equals(selectedGameObject.getRace()) && Dice.checkFailure(0.4)) {
           return false;
        }
        
        boolean invisible = selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true);
        
        WaveActionableAttribute waveActionableAttribute = (WaveActionableAttribute) actionOption.getActionableAttribute();
        
        Double selectedDirectionRadians = null;
        // Start values: no direction chosen, a huge angle gap so the first tie always wins, and a
        // best score of 0, so a direction must score above 0 to be picked.
        double selectedDirectionRadiansDifference = Double.MAX_VALUE / 2.0;
        double selectedDirectionScore = 0;
        
        // Only the count of tangent points is checked; anything other than two means the geometry
        // failed and the wave is not tried.
        Coordinates[] hitCoordinates = selectedGameObject.getCoordinates().getTangleIntersectionCoordinates(targetedGameObject.getCoordinates(), targetedGameObject.getSize());
        if(hitCoordinates.length != 2) {
            // Unable to calculate tangents - just return
            return false;
        }
        
        // Try directions all around the unit
        final double PI_20 = Math.PI / 30;
        // Starts one step below 0 and adds the step before use, so directions run 0, π/30, ... up
        // to a full turn of 2π, about 61 samples 6 degrees apart; floating-point rounding may
        // shift the last one.
        double tmpDirectionRadians = -PI_20;
        while(tmpDirectionRadians < 2 * Math.PI) {
            tmpDirectionRadians += PI_20;
            // Each sample is jittered by up to ±(π/30)/8, about ±0.75 degrees, using the shared
            // Random.
            double directionRadians = tmpDirectionRadians + (random.nextDouble() - 0.5) * PI_20 / 4.0; // Add some random error (TODO: change based on AP)
            // Angle between the sample and the target's rotation toward the caster; it only breaks
            // score ties, in favour of directions aimed more squarely.
            double rotationDiagramsDifference = GeometryHelper.getRadiansDifference(directionRadians, targetedGameObject.getCoordinates().getRotationRadiansTo(selectedGameObject.getCoordinates()));
            
            GameObject[] targetableGameObjects = waveActionableAttribute.getTargetableGameObjectsInWave(selectedGameObject, directionRadians, objectRegistry);
            // Units with Passive, DontPaint or Invisibility are filtered out before scoring.
            targetableGameObjects = GameObjectHelper.filterByAttributes(targetableGameObjects, new String[] {Passive.TYPE, DontPaint.TYPE, Invisibility.TYPE}, true);
            
            boolean targetableGameObjectHit = false;
            double score = 0.0;
            for(GameObject gameObject : targetableGameObjects) {
                double points;
                // Each unit of the caster's own team costs 35 and each other unit earns 25, so one
                // ally in the wave outweighs one enemy.
                if(gameObject.getBattleTeamId().equals(selectedGameObject.getBattleTeamId())) {
                    points = -35.0;  // TODO: use unit threat
                } else {
                    points = 25.0;
                }
                
                // Modify points
                if(waveActionableAttribute instanceof FlameWaveSpell && gameObject.hasActiveAttribute(FireVulnerability.TYPE)) {
                    // The int cast truncates toward zero: a fire-vulnerable enemy scores (int)(2.5
                    // × 25) = 62 and a fire-vulnerable ally (int)(2.5 × -35) = -87.
                    points = (int)(2.5 * points); 
                }
                
                // Acid modifiers stack: a non-poisonable enemy drops to (int)(0.35 × 25) = 8, and
                // if it is also poison-vulnerable it rises to (int)(2.5 × 8) = 20.
                if(waveActionableAttribute instanceof AcidWaveSpell && !gameObject.isPoisonable()) {
                    points = (int)(0.35 * points); // Poison/Acid spell is mostly useless
                }

                if(waveActionableAttribute instanceof AcidWaveSpell && gameObject.hasActiveAttribute(PoisonVulnerability.TYPE)) {
                    points = (int)(2.5 * points); 
                }                
                
                // Units whose morale is not affected add nothing to a scream, ally or enemy; those
                // at morale 5 or less triple, giving 75 for an enemy and -105 for an ally.
                if(waveActionableAttribute instanceof BansheeScreamWaveSpell && !gameObject.isMoraleAffected()) {
                    points = 0.0; // Cannot be scared
                }
                
                if(waveActionableAttribute instanceof BansheeScreamWaveSpell && gameObject.isMoraleAffected() && gameObject.getMorale() <= 5) {
                    points = (int)(3 * points); // Low morale
                }

                // Elemental units count half (12 for an enemy, -17 for an ally) and
                // cold-vulnerable ones double; a unit with both gets (int)(2 × 12) = 24.
                if(waveActionableAttribute instanceof FreezingWaveSpell && gameObject.hasActiveAttribute(Elemental.TYPE)) { // Elemental cannot be freezed
                    points = (int)(0.5 * points); 
                }

                if(waveActionableAttribute instanceof FreezingWaveSpell && gameObject.hasActiveAttribute(ColdVulnerability.TYPE)) {
                    points = (int)(2.0 * points); 
                }
                
                score += points;
                // A direction is eligible only if the target itself is among the scored units.
                if(gameObject.getId() == targetedGameObject.getId()) { // Check for target unit
                    targetableGameObjectHit = true;
                }                
            }
            
            // Keeps the higher score; on an equal score it prefers the smaller angle gap.
            if(targetableGameObjectHit && (score > selectedDirectionScore || (score == selectedDirectionScore && selectedDirectionRadiansDifference > rotationDiagramsDifference))) {
                selectedDirectionScore = score;
                selectedDirectionRadians = directionRadians;
                selectedDirectionRadiansDifference = rotationDiagramsDifference;
            }
        }
        
        if(selectedDirectionRadians != null) {
            // Chance is the score in units of one enemy hit: a single enemy gives 25/25 = 1.0; two
            // enemies and one ally give 15/25 = 0.6, so the failure roll is made at 0.4.
            double waveAttackChance = selectedDirectionScore / 25.0;
            if(Dice.checkFailure(1.0 - waveAttackChance)) {
                return false; // Low probability to use attack based on score
            }
            
           
            // Since sin(θ + 3π/2) = -cos θ and cos(θ + 3π/2) = sin θ, this point is (x + r·cos θ,
            // y − r·sin θ) with r the wave range; θ = 0 aims r units along +x from the caster.
            Coordinates selectedCoordinates = new Coordinates(selectedGameObject.getCoordinates().x - waveActionableAttribute.getRange(selectedGameObject) * FastMath.sin(selectedDirectionRadians + 3.0 * Math.PI / 2.0),
                                                              selectedGameObject.getCoordinates().y - waveActionableAttribute.getRange(selectedGameObject) * FastMath.cos(selectedDirectionRadians + 3.0 * Math.PI / 2.0));
            boolean resultFinal = emulateAreaSpellActionEvent(selectedGameObject.getId(), actionOption.getActionId(), selectedCoordinates, objectRegistry);
            if(resultFinal) {
                // Allies are asked to coordinate only when the spell event went through.
                combatExpert.coordinateAttackForGameObjects(selectedGameObject, invisible, objectRegistry);
            }
            
            return resultFinal;
        } else {
            return false; // No targets found with attack
        }
    }
    
    /**
     * Emulates an area spell: builds the region where the blast point may go, scores it with an
     * influence map of enemies minus own units, picks the best point near the target, rolls
     * against a chance taken from the map value, and may move before casting. It returns false on
     * the spell-specific random skips, when no point is found, on the chance roll, or when the
     * cast fails.
     */
    private static final boolean processAreaAttack(final GameObject selectedGameObject, final GameObject targetedGameObject, final ActionOption actionOption, final ActionOptionsTable actionOptionsTable, final CombatExpert combatExpert, final ObjectRegistry objectRegistry) {
        BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
        
        AreaActionableAttribute areaActionableAttribute = (AreaActionableAttribute) actionOption.getActionableAttribute();
        
        final boolean invisible = selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true);
        
        // Actions allowed after a move reach further by the unit's battle speed, and the region is
        // then also clipped to the unit's cached move area.
        double bonusRange = 0.0;
        if(areaActionableAttribute.isActionableAfterMove()) {
            bonusRange = selectedGameObject.getBattleSpeed();
        }
        // Blast points must lie within twice the blast range of the target and within the extended
        // spell range of the caster.
        AreaX blastCoordinatesArea = new AreaX(targetedGameObject.getAttackArea(targetedGameObject.getCoordinates(), 2.0 * areaActionableAttribute.getBlastRange(), 1.0));
        blastCoordinatesArea.intersect(selectedGameObject.getAttackArea(selectedGameObject.getCoordinates(), areaActionableAttribute.getRange(selectedGameObject) + bonusRange, 1.0));
        if(areaActionableAttribute.isActionableAfterMove()) {
            blastCoordinatesArea.intersect(combatExpert.getGameObjectMoveAreaCached(selectedGameObject, objectRegistry));
        }
        
        final double ownUnitInfluenceStrength = 35.0;
        final double enemyUnitInfluenceStrength = 25.0;
        
        // Own units the spell could affect; the vulnerability merges below list such a unit twice
        // so its influence counts twice.
        GameObject[] ownGameObjects = battleBoard.getGameObjects(true, selectedGameObject.getBattleTeamId());
        ownGameObjects = areaActionableAttribute.filterTargetableGameObjects(selectedGameObject, ownGameObjects);

        // Add impact twice on own unit with special attributes
        if(areaActionableAttribute instanceof FireballSpell ||
           areaActionableAttribute instanceof ImprovedFireballSpell ||
           areaActionableAttribute instanceof FireGrenadeSpell || 
           areaActionableAttribute instanceof DetonateSpell ||
           areaActionableAttribute instanceof NukeSpell) {
        
            GameObject[] ownGameObjectsFireVulnerable = GameObjectHelper.filterByAttribute(ownGameObjects, FireVulnerability.TYPE, false);
            ownGameObjects = ArrayHelper.mergeArrays(new GameObject[][] {ownGameObjects, ownGameObjectsFireVulnerable});
        }
        
        if(areaActionableAttribute instanceof PoisonCloudSpell ||
           areaActionableAttribute instanceof AcidCloudSpell ||
           areaActionableAttribute instanceof AcidSplashSpell) {
        
            GameObject[] ownGameObjectsPoisonVulnerable = GameObjectHelper.filterByAttribute(ownGameObjects, PoisonVulnerability.TYPE, false);
            ownGameObjects = ArrayHelper.mergeArrays(new GameObject[][] {ownGameObjects, ownGameObjectsPoisonVulnerable});
        }    
        
        // Cloud spells are skipped on a 0.3 failure roll, after the own list is built but before
        // any map is requested.
        if((areaActionableAttribute instanceof PoisonCloudSpell ||
            areaActionableAttribute instanceof AcidCloudSpell) && Dice.checkFailure(0.3)) {
            return false; // Clouds are used only sometimes
        }
        
        // Non-poisonable own units are counted only partially
        if(areaActionableAttribute instanceof AcidSplashSpell || areaActionableAttribute instanceof AcidCloudSpell) {
            // Own units are split by poisonability and each one in the non-poisonable group is put
            // back on a fair coin flip, so on average half of them weigh on the map.
            GameObject[] ownGameObjectsNonPoisonable = GameObjectHelper.filterByPoisonable(ownGameObjects, true);
            ownGameObjects = GameObjectHelper.filterByPoisonable(ownGameObjects, false);

            for(GameObject ownGameObject : ownGameObjectsNonPoisonable) {
                if(!random.nextBoolean()) {
                    ownGameObjects = ArrayHelper.addLastElement(ownGameObjects, ownGameObject);
                }
            }
        }  
        
        // For the tornado, cold-vulnerable own units are doubled, the spell is skipped on a 0.2
        // failure roll, and Elemental or Frozen own units are then kept on a coin flip like the
        // non-poisonable ones above.
        if(areaActionableAttribute instanceof FreezingTornadoSpell) {
            GameObject[] ownGameObjectsColdVulnerable = GameObjectHelper.filterByAttribute(ownGameObjects, ColdVulnerability.TYPE, false);
            ownGameObjects = ArrayHelper.mergeArrays(new GameObject[][] {ownGameObjects, ownGameObjectsColdVulnerable});
        }
        
        if(areaActionableAttribute instanceof FreezingTornadoSpell && Dice.checkFailure(0.2)) {
            return false;
        }
        
        if(areaActionableAttribute instanceof FreezingTornadoSpell) {
            GameObject[] ownGameObjectsNonFreezable = GameObjectHelper.filterByAttributes(ownGameObjects, new String[] {Elemental.TYPE, Frozen.TYPE}, false);
            ownGameObjects = GameObjectHelper.filterByAttributes(ownGameObjects, new String[] {Elemental.TYPE, Frozen.TYPE}, true);

            for(GameObject ownGameObject : ownGameObjectsNonFreezable) {
                if(!random.nextBoolean()) {
                    ownGameObjects = ArrayHelper.addLastElement(ownGameObjects, ownGameObject);
                }
            }
        }
        
        // Both unit lists are sorted by id right before the cached influence-map lookups, so the
        // same set of units is always passed in the same order.
        GameObjectHelper.sortById(ownGameObjects);
        // Own units weigh 35 against 25 for enemies, so an ally under the blast outweighs one
        // enemy.
        final ValuesMap areaActionOwnUnitsInfluenceMap = combatExpert.getGameObjectAreasInfluenceMapCached(ownGameObjects, ownUnitInfluenceStrength, areaActionableAttribute.getBlastRange(), 0.25, objectRegistry); // 0.25 - TODO consts
        
        GameObject[] enemyGameObjects = battleBoard.getGameObjects();
        // Keeps units not on the caster's team, drops Passive, DontPaint and Invisibility ones,
        // then applies the spell's own targetability filter.
        enemyGameObjects = GameObjectHelper.filterByBattleTeamId(enemyGameObjects, selectedGameObject.getBattleTeamId(), true);
        enemyGameObjects = GameObjectHelper.filterByAttributes(enemyGameObjects, new String[] {Passive.TYPE, DontPaint.TYPE, Invisibility.TYPE}, true);
        enemyGameObjects = areaActionableAttribute.filterTargetableGameObjects(selectedGameObject, enemyGameObjects);
        
        // Add impact twice on enemy unit with special attributes
        if(areaActionableAttribute instanceof FireballSpell ||
           areaActionableAttribute instanceof ImprovedFireballSpell ||
           areaActionableAttribute instanceof FireGrenadeSpell || 
           areaActionableAttribute instanceof DetonateSpell ||
           areaActionableAttribute instanceof NukeSpell) {
        
            GameObject[] enemyGameObjectsFireVulnerable = GameObjectHelper.filterByAttribute(enemyGameObjects, FireVulnerability.TYPE, false);
            enemyGameObjects = ArrayHelper.mergeArrays(new GameObject[][] {enemyGameObjects, enemyGameObjectsFireVulnerable});
        }
        
        if(areaActionableAttribute instanceof PoisonCloudSpell ||
           areaActionableAttribute instanceof AcidCloudSpell ||
           areaActionableAttribute instanceof AcidSplashSpell) {
        
            GameObject[] enemyGameObjectsPoisonVulnerable = GameObjectHelper.filterByAttribute(enemyGameObjects, PoisonVulnerability.TYPE, false);
            enemyGameObjects = ArrayHelper.mergeArrays(new GameObject[][] {enemyGameObjects, enemyGameObjectsPoisonVulnerable});
        }
        
        if(areaActionableAttribute instanceof PoisonCloudSpell ||
           areaActionableAttribute instanceof AcidCloudSpell ||
           areaActionableAttribute instanceof AcidSplashSpell) {
        
            // Poison-type spells then drop enemies that are already Poisoned; a poison-vulnerable
            // enemy that is poisoned loses both of its copies.
            enemyGameObjects = GameObjectHelper.filterByAttribute(enemyGameObjects, Poisoned.TYPE, true); // skip already poisoned units
        }
        
        if(areaActionableAttribute instanceof ThrowScreamingSkullSpell) {
            // Screaming skull counts morale-affected enemies twice.
            GameObject[] enemyGameObjectsMoraleVulnerable = GameObjectHelper.filterByMoraleAffected(enemyGameObjects, true);
            enemyGameObjects = ArrayHelper.mergeArrays(new GameObject[][] {enemyGameObjects, enemyGameObjectsMoraleVulnerable});
        }
        
        if(areaActionableAttribute instanceof MindBlastSpell) {
            // Mind blast drops enemies with any of these five attributes, then filters the rest by
            // whether their non-passive threat source value is above zero.
            enemyGameObjects = GameObjectHelper.filterByAttributes(enemyGameObjects, new String[] {MindSpellsImmunity.TYPE, StoneForm.TYPE, Intoxicated.TYPE, DivineShield.TYPE, Paralyzed.TYPE}, true);
            enemyGameObjects = ArrayHelper.filterByCondition(enemyGameObjects, new Condition() {
                @Override
                public boolean is(Object object) {
                    return actionOptionsTable.getTotalThreatSourceValueNonPassive(((GameObject)object).getId()) > 0.0;    
                }
            }, false);
        }
        
        GameObjectHelper.sortById(enemyGameObjects);
        // Enemy map uses strength 25 over the blast range, with the same 0.25 parameter as the own
        // map.
        ValuesMap areaActionEnemyUnitsInfluenceMap = combatExpert.getGameObjectAreasInfluenceMapCached(enemyGameObjects, enemyUnitInfluenceStrength, areaActionableAttribute.getBlastRange(), 0.25, objectRegistry); // 0.25 - TODO consts
        // clone & subtract own
        areaActionEnemyUnitsInfluenceMap = areaActionEnemyUnitsInfluenceMap.deepClone();
        // The cached map was deep-cloned first, so subtracting own influence here leaves the
        // cached enemy map unchanged for later lookups.
        areaActionEnemyUnitsInfluenceMap.mergeSubtract(areaActionOwnUnitsInfluenceMap, -200L); // influenced by closeness to own unit // TODO: check minimal additive values
        // The map is clipped to the allowed blast region, and the best point is then searched on
        // that region with the target's coordinates as reference.
        areaActionEnemyUnitsInfluenceMap.intersect(blastCoordinatesArea);

        // A null result means the region held no usable point, and the method declines.
        Coordinates selectedCoordinates = areaActionEnemyUnitsInfluenceMap.getHighestValueCoordinatesOnArea(blastCoordinatesArea, targetedGameObject.getCoordinates(), true, false);
        
        if(selectedCoordinates != null) {
            DebugHelper.sendDebugValuesMap(areaActionEnemyUnitsInfluenceMap, objectRegistry);
            // The map value at the chosen point becomes the chance, e.g. 60 gives 0.6.
            long value = areaActionEnemyUnitsInfluenceMap.getValueAtCoordinates(selectedCoordinates);
            
            double areaAttackChance = value / 100.0;
            
            // Self-destructing spells: a wounded caster multiplies the chance by 10 and an unhurt
            // one by 2; e.g. value 20 when wounded gives 2.0, later capped to 0.95.
            if(areaActionableAttribute instanceof DetonateSpell || areaActionableAttribute instanceof NukeSpell) { // special handling as it will kill the caster
                if(selectedGameObject.getHitPoints() < selectedGameObject.getBattleMaxHitPoints()) {
                    areaAttackChance =  areaAttackChance * 10.0;
                } else {
                    areaAttackChance =  areaAttackChance * 2.0;
                }
                
                // Melee units with enough hit points keep fighting instead of detonating
                if(!selectedGameObject.hasActiveAttribute(NoMeleeAttack.TYPE) && !selectedGameObject.hasRangedAttackAttribute() && selectedGameObject.getBattleMaxHitPoints() > 2) {
                    // A melee-capable, non-ranged unit with more than 2 max hit points does not
                    // detonate at 3 or more hit points and divides the chance by 10 at exactly 2,
                    // e.g. 2.0 becomes 0.2.
                    if(selectedGameObject.getHitPoints() >= 3) {
                        // Do not detonate
                        areaAttackChance = 0.0; 
                    }
                    if(selectedGameObject.getHitPoints() == 2) { // very low chance to detonate
                        areaAttackChance = areaAttackChance / 10.0;
                    }
                }
                
                // A Hypnotized caster is set to 1.0 after all other adjustments, which the cap
                // below turns into 0.95.
                if(selectedGameObject.hasActiveAttribute(Hypnotized.TYPE, true)) { // explode
                    areaAttackChance = 1.0;
                }
            } else {
                // Other spells: chances at or below 0.25 lose 0.15 more, e.g. 0.2 becomes 0.05 and
                // 0.1 becomes -0.05.
                if(areaAttackChance <= 0.25) {
                    areaAttackChance = areaAttackChance - 0.15; // Lower the chance further for low values
                }
            }
            
            // The cap applies to every spell, so even a certain-looking cast keeps a 0.05 failure
            // weight.
            if(areaAttackChance > 0.95) {
                areaAttackChance = 0.95; // Keep randomness ?
            }
            
            if(Dice.checkFailure(1.0 - areaAttackChance)) {
                return false; // Low probability to use attack based on score
            }
            
            // Units that may move first go to the blast point itself before casting; the move's
            // result is not checked.
            if(areaActionableAttribute.isActionableAfterMove()) {
                emulateMoveEvent(selectedGameObject.getId(), selectedCoordinates, objectRegistry);
            }

            // Cast at the chosen point; allies coordinate only when it succeeds.
            boolean resultFinal = emulateAreaSpellActionEvent(selectedGameObject.getId(), actionOption.getActionId(), selectedCoordinates, objectRegistry);
            if(resultFinal) {
                combatExpert.coordinateAttackForGameObjects(selectedGameObject, invisible, objectRegistry);
            }
            
            return resultFinal;
        }
        
        return false; // No targets found with attack
    }
    
    /**
     * Fires a multi-shot ranged attack at the target and then at the highest-weighted other
     * enemies in range, one shot each. The ranged attribute comes from the unit rather than the
     * option, and events are processed inline through the engine. It returns false only when the
     * unit has no ranged attribute with more than one attack.
     */
    private static final boolean processRangedMultiAttack(final GameObject selectedGameObject, final GameObject targetedGameObject, ActionOption actionOption, final ActionOptionsTable actionOptionsTable, final CombatExpert combatExpert, final ObjectRegistry objectRegistry) {
        RangedAttackAttribute rangedAttackAttribute = selectedGameObject.getRangedAttackAttribute();
        if(rangedAttackAttribute != null && rangedAttackAttribute.getAttacksCount() > 1) {
            // Use potions ?
            if(Dice.checkSuccess(0.8)) {
                if(!(rangedAttackAttribute instanceof MagicMissleRangedAttack) && !(rangedAttackAttribute instanceof MultiMagicMissleRangedAttack)) {
                    emulateUsePotionIfAvailable(selectedGameObject, StrengthPotionItem.TYPE, combatExpert, objectRegistry);
                    emulateUsePotionIfAvailable(selectedGameObject, HeroismPotionItem.TYPE, combatExpert, objectRegistry);
                }
            }
            
            final BattleController battleController = objectRegistry.lookupBattleController();
            final BattleEngine battleEngine = objectRegistry.lookupBattleEngine();          

            // Enemies in range exclude Passive, DontPaint and Invisibility units and the target
            // itself, which is put back at index 0 after sorting.
            GameObject[] enemyGameObjects = rangedAttackAttribute.getTargetableGameObjectsInRange(selectedGameObject, null, 0, objectRegistry);
            enemyGameObjects = GameObjectHelper.filterByAttributes(enemyGameObjects, new String[] {Passive.TYPE, DontPaint.TYPE, Invisibility.TYPE}, true);
            enemyGameObjects = GameObjectHelper.filterByGameObject(enemyGameObjects, targetedGameObject, true); // Added first below
            
            // Descending order of non-passive threat target value; units with projectile or
            // physical resistance, an active DivineShield or StoneForm, or InvulnerabilityArmor
            // count at a quarter. Example: a resistant unit at threat 8 weighs 2 and sorts after a
            // plain unit at threat 3.
            Arrays.sort(enemyGameObjects, new Comparator<GameObject>() { // Highest threat, weighted by resistances, first
                @Override
                public int compare(GameObject a, GameObject b) {
                    return Double.compare(
                            (b.hasActiveAttribute(ProjectilesResistance.TYPE) || b.hasActiveAttribute(PhysicalResistance.TYPE) || b.hasActiveAttribute(DivineShield.TYPE, true) || b.hasActiveAttribute(StoneForm.TYPE, true) || b.hasActiveAttribute(InvulnerabilityArmor.TYPE) ? 0.25 : 1.0) * actionOptionsTable.getTotalThreatTargetValueNonPassive(b.getId()),
                            (a.hasActiveAttribute(ProjectilesResistance.TYPE) || a.hasActiveAttribute(PhysicalResistance.TYPE) || a.hasActiveAttribute(DivineShield.TYPE, true) || a.hasActiveAttribute(StoneForm.TYPE, true) || a.hasActiveAttribute(InvulnerabilityArmor.TYPE) ? 0.25 : 1.0) * actionOptionsTable.getTotalThreatTargetValueNonPassive(a.getId())
                    );
                }
            });
            enemyGameObjects = ArrayHelper.addFirstElement(enemyGameObjects, targetedGameObject);            
            
            final boolean invisible = selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true);
            // Shots are capped by both the list length and the attacks count: 3 attacks with the
            // target and one other enemy give 2 shots.
            int numberOfActions = FastMath.min(enemyGameObjects.length, rangedAttackAttribute.getAttacksCount());
            for(int i = 0; i < numberOfActions; i++) {
                // Each shot gets a fresh event id and its index i, and is processed right away
                // rather than queued.
                String eventId = battleController.getNextEventId();
                SelectActionCoordinatesAndTargetInteractionEvent emulatedEvent = new SelectActionCoordinatesAndTargetInteractionEvent(eventId, selectedGameObject.getId(), actionOption.getActionId(), i, -1L, false, null, null, null, false, null, null, null, null, null, true);
                emulatedEvent.setSelectedGameObjectId(enemyGameObjects[i].getId());
                battleEngine.processEvent(battleController, emulatedEvent);
            }        

            combatExpert.coordinateAttackForGameObjects(selectedGameObject, invisible, objectRegistry);
            
            return true;
        }
        
        return false; // No multiAttack for ranged unit
    }    
        
    /**
     * Looks for a spot in the unit's move area, within melee reach of the target and inside the
     * aura's blast range when the unit has an aura, that reaches more enemies than the current
     * spot; it moves there with potions when that spot reaches more than one enemy, then runs
     * processMeleeAttack whenever any spot was found.
     */
    private static final boolean processMeleeMultiAttack(final GameObject selectedGameObject, final GameObject targetedGameObject, final ActionOption actionOption, final CombatExpert combatExpert, final ObjectRegistry objectRegistry) {
        if(!(selectedGameObject.hasActiveAttribute(MultiAttack.TYPE) || selectedGameObject.hasAuraAreaActionableAttribute())) {
            return false; // No multiAttack for this unit
        }
        
        // Reach area around the target: half its size plus the unit's attack range.
        AreaX meleeAttackCoordinatesArea = new AreaX(targetedGameObject.getAttackArea(targetedGameObject.getCoordinates(), targetedGameObject.getSize() / 2.0 + selectedGameObject.getAttackRange(), 1.0));
        
        if(selectedGameObject.hasAuraAreaActionableAttribute()) {
            AuraAreaActionableAttribute auraAreaActionableAttribute = selectedGameObject.getAuraAreaActionableAttribute();
            
            AreaX auraAttackCoordinatesArea = new AreaX(targetedGameObject.getAttackArea(targetedGameObject.getCoordinates(), targetedGameObject.getSize() / 2.0 + auraAreaActionableAttribute.getBlastRange(), 1.0));
            meleeAttackCoordinatesArea.intersect(auraAttackCoordinatesArea);
        }
        
        meleeAttackCoordinatesArea.intersect(combatExpert.getGameObjectMoveAreaCached(selectedGameObject, objectRegistry));
        
        // Enemies the unit could melee, from combatExpert's cache, sorted by id before the map
        // lookup.
        GameObject[] enemyGameObjects = combatExpert.getMeleeTargetableGameObjectsCached(selectedGameObject, true, objectRegistry);
        
        // Get best position
        GameObjectHelper.sortById(enemyGameObjects);
        // Each enemy adds weight 1 over the unit's attack range, so map values compare how many
        // enemies a spot reaches.
        ValuesMap areaActionEnemyUnitsInfluenceMap = combatExpert.getGameObjectAreasInfluenceMapCached(enemyGameObjects, 1, selectedGameObject.getAttackRange(), 0.25, objectRegistry); // 0.25 - TODO consts
        
        Coordinates selectedCoordinates = areaActionEnemyUnitsInfluenceMap.getHighestValueCoordinatesOnArea(meleeAttackCoordinatesArea, targetedGameObject.getCoordinates(), true, false);
        
        if(selectedCoordinates != null) {
            long enemiesHitInNewCoordinates = areaActionEnemyUnitsInfluenceMap.getValueAtCoordinates(selectedCoordinates);
            long enemiesHitInCurrentCoordinates = areaActionEnemyUnitsInfluenceMap.getValueAtCoordinates(selectedGameObject.getCoordinates());
            
            // If the target is not in melee reach now, the current spot counts as 0, so any spot
            // reaching two or more enemies wins.
            if(!GameObjectHelper.isInMeleeAttackRange(selectedGameObject, targetedGameObject)) {
                enemiesHitInCurrentCoordinates = 0;
            }
            
            // Moves only when the new spot reaches more than one enemy and more than the current
            // spot: 2 now and 3 there moves, 2 and 2 stays.
            if(enemiesHitInNewCoordinates > 1 && enemiesHitInCurrentCoordinates < enemiesHitInNewCoordinates) {
                DebugHelper.sendDebugValuesMap(areaActionEnemyUnitsInfluenceMap, objectRegistry);
                
                if(Dice.checkSuccess(0.8)) {
                    emulateUsePotionIfAvailable(selectedGameObject, StrengthPotionItem.TYPE, combatExpert, objectRegistry);
                    emulateUsePotionIfAvailable(selectedGameObject, HeroismPotionItem.TYPE, combatExpert, objectRegistry);
                    emulateUsePotionIfAvailable(selectedGameObject, SpeedPotionItem.TYPE, combatExpert, objectRegistry);
                    emulateUsePotionIfAvailable(selectedGameObject, InvulnerabilityPotionItem.TYPE, combatExpert, objectRegistry);
                    emulateUsePotionIfAvailable(selectedGameObject, ResistancePotionItem.TYPE, combatExpert, objectRegistry);
                }
                  
                emulateMoveEvent(selectedGameObject.getId(), selectedCoordinates, objectRegistry);
            }
            
            // Called whether or not a move happened, so the usual melee checks and potions still
            // run.
            return processMeleeAttack(selectedGameObject, targetedGameObject, actionOption, combatExpert, objectRegistry);
        } else {
            return false;
        }
    }
    
    /**
     * Applies melee gating, then optional backstab positioning for incorporeal units, potions, and
     * finally processSingleTargetAttack.
     */
    private static final boolean processMeleeAttack(final GameObject selectedGameObject, final GameObject targetedGameObject, final ActionOption actionOption, final CombatExpert combatExpert, final ObjectRegistry objectRegistry) {
        // Artillery without ChampionGlobal or TerrorGlobal rolls against melee only when it is not
        // blocked; blocked artillery skips the roll and attacks.
        if(!selectedGameObject.hasActiveAttribute(ChampionGlobal.TYPE) && !selectedGameObject.hasActiveAttribute(TerrorGlobal.TYPE) && combatExpert.evaluateIsArtilleryCached(selectedGameObject, objectRegistry)) {
            boolean unblocked = combatExpert.getGameObjectUnblockedCached(selectedGameObject, objectRegistry);
            
            if(unblocked) {
                double failureRate;
                // Failure rate is 0.95 for a ranged unit facing ProjectilesResistance, else 1.35
                // minus the option's threat value, clamped to [0.1, 0.95]: threat 0.5 gives 0.85,
                // and threat 1.5 gives -0.15, raised to 0.1.
                if(selectedGameObject.hasRangedAttackAttribute() && targetedGameObject.hasActiveAttribute(ProjectilesResistance.TYPE)) {
                    failureRate = 0.95;
                } else {
                    failureRate = 1.35 - actionOption.getThreatValue(); // Artillery usually should not attack melee
                }
                if(failureRate < 0.1) {
                    failureRate = 0.1;
                }
                if(failureRate > 0.95) {
                    failureRate = 0.95;
                }
                
                logger.debug("Attacking melee with artillery failureRate = "+failureRate);
                if(Dice.checkFailure(failureRate)) {
                    return false;
                }
            }
        } else if(combatExpert.isBlockingArtilleryOrJoustingAndCannotMoveCached(selectedGameObject, objectRegistry)) {
            // Cannot go to different spot - just check for other units in range besides the target
            GameObject[] targetableGameObjects = GameObjectHelper.getGameObjectsInRadius(selectedGameObject.getCoordinates(), null, selectedGameObject.getAttackRange(), objectRegistry);
            targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, targetedGameObject, false);
            if(targetableGameObjects.length == 0) {
                return false;
            }
        }
        
        // backstab
        if(!selectedGameObject.hasActiveAttribute(MultiAttack.TYPE) && selectedGameObject.hasActiveAttribute(Incorporeal.TYPE)) {
            AreaX moveArea = combatExpert.getGameObjectMoveAreaCached(selectedGameObject, objectRegistry);
            
            if(moveArea != null) {
                // Sector behind the target: centred on it, radius (1.8 × attack range + target
                // size) / 2, aimed at π plus the target's rotation with an angle argument of π/3;
                // e.g. attack range 1 and size 2 give radius 1.9.
                AreaX backstabArea = AreaHelper.createCircleSliceSectorArea(targetedGameObject.getCoordinates(),
                                                                       (1.8 * selectedGameObject.getAttackRange() + targetedGameObject.getSize()) / 2.0,
                                                                       Math.PI + targetedGameObject.getRotationRadians(),
                                                                       Math.PI / 3.0, 0.0);
                
                // Skipped when the sector is empty or the unit already stands in it; otherwise the
                // sector is clipped to the move area.
                if(!AreaHelper.isEmpty(backstabArea) && !backstabArea.contains(selectedGameObject.getCoordinates().getPoint2D(1.0))) {
                    backstabArea.intersect(moveArea);
                    if(!AreaHelper.isEmpty(backstabArea)) {
                        backstabArea = AreaHelper.createExpandedArea(backstabArea, BACKSTAB_SHINK_AREA); // shrink area because closestCoordinatesOrNull might be outside borders
                        // Closest point of the shrunk sector to the unit; when it is null the unit
                        // attacks from where it stands.
                        Coordinates backstabAttackCoordinates = AreaHelper.closestCoordinatesOrNull(selectedGameObject.getCoordinates(), backstabArea, 0.001, Double.MAX_VALUE); 
                        if(backstabAttackCoordinates != null) {
                            // Use potions & Move to backstab
                            if(Dice.checkSuccess(0.8)) {
                                emulateUsePotionIfAvailable(selectedGameObject, StrengthPotionItem.TYPE, combatExpert, objectRegistry);
                                emulateUsePotionIfAvailable(selectedGameObject, HeroismPotionItem.TYPE, combatExpert, objectRegistry);
                                emulateUsePotionIfAvailable(selectedGameObject, SpeedPotionItem.TYPE, combatExpert, objectRegistry);
                                emulateUsePotionIfAvailable(selectedGameObject, InvulnerabilityPotionItem.TYPE, combatExpert, objectRegistry);
                                emulateUsePotionIfAvailable(selectedGameObject, ResistancePotionItem.TYPE, combatExpert, objectRegistry);
                            }
                            
                            emulateMoveEvent(selectedGameObject.getId(), backstabAttackCoordinates, objectRegistry);
                        }
                    }
                }
            }
        }
        
        // Use potions
        if(Dice.checkSuccess(0.8)) {
            // This second 0.8 roll runs even after the backstab potions; whether a potion is still
            // available is left to emulateUsePotionIfAvailable.
            emulateUsePotionIfAvailable(selectedGameObject, StrengthPotionItem.TYPE, combatExpert, objectRegistry);
            emulateUsePotionIfAvailable(selectedGameObject, HeroismPotionItem.TYPE, combatExpert, objectRegistry);
            emulateUsePotionIfAvailable(selectedGameObject, SpeedPotionItem.TYPE, combatExpert, objectRegistry);
            emulateUsePotionIfAvailable(selectedGameObject, InvulnerabilityPotionItem.TYPE, combatExpert, objectRegistry);
            emulateUsePotionIfAvailable(selectedGameObject, ResistancePotionItem.TYPE, combatExpert, objectRegistry);
        }
        
        // Melee always ends in the single-target path, which checks targetability and approaches
        // the target when needed.
        return processSingleTargetAttack(selectedGameObject, targetedGameObject, actionOption, combatExpert, objectRegistry);
    }
    
    /**
     * Emulates a chain spell. For chain attributes other than ChainLightingSpell it tries each
     * unit in range as the first link and keeps the one whose chain includes the target and hits
     * the most units; the strict > keeps the earliest on ties, and the original target stays when
     * no chain includes it.
     */
    private static final boolean processChainAttack(final GameObject selectedGameObject, final GameObject targetedGameObject, final ActionOption actionOption, final CombatExpert combatExpert, final ObjectRegistry objectRegistry) {
        BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
        
        ActionableAttribute actionableAttribute = actionOption.getActionableAttribute();
        // A null attribute declines without sending anything.
        if(actionableAttribute != null) {
            GameObject newTargetedGameObject = targetedGameObject;
            
            if(actionableAttribute instanceof ChainActionableAttribute && !(actionableAttribute instanceof ChainLightingSpell)) {
                // Find the first target whose chain hits the most units, including the target
                ChainActionableAttribute chainActionableAttribute = (ChainActionableAttribute) actionableAttribute;
                
                int targetedGameObjectHitGameObjects = 0;
                
                GameObject[] targetableGameObjects = chainActionableAttribute.getTargetableGameObjectsInRange(selectedGameObject, null, 0, objectRegistry);
                for(GameObject targetableGameObject : targetableGameObjects) {
                    GameObject[] hitGameObjects = chainActionableAttribute.createChainGameObjects(selectedGameObject, targetableGameObject, battleBoard);
                    
                    // get new biggest
                    if(GameObjectHelper.filterByGameObject(hitGameObjects, targetedGameObject, false).length > 0) {
                        if(hitGameObjects.length > targetedGameObjectHitGameObjects) {
                            newTargetedGameObject = targetableGameObject;
                            targetedGameObjectHitGameObjects = hitGameObjects.length;
                        }
                    }
                }
            }
            
            boolean invisible = selectedGameObject.hasActiveAttribute(Invisibility.TYPE, true);
            
            // The cast goes to the chosen first link, which may differ from the project's target.
            boolean resultFinal = emulateChainTargetActionEvent(selectedGameObject.getId(), actionOption.getActionId(), newTargetedGameObject.getId(), objectRegistry);
            if(resultFinal) {
                combatExpert.coordinateAttackForGameObjects(selectedGameObject, invisible, objectRegistry);
            }
            return resultFinal;
        } else {
            return false;
        }
    }

    /**
     * A project stays valid while its target is on the board, alive, and without active DontPaint,
     * Invisibility or Passive; an unknown id makes it invalid.
     */
    @Override
    public boolean isValid(ActionOptionsTable actionOptionsTable, CombatExpert combatExpert, ObjectRegistry objectRegistry) {
        BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
        
        try {
            GameObject gameObject = battleBoard.getGameObject(_targetedGameObjectId);
            if(gameObject.isDead()) {
                return false;
            }
            if(gameObject.hasActiveAttribute(DontPaint.TYPE, true)) {
                return false;
            }
            if(gameObject.hasActiveAttribute(Invisibility.TYPE, true)) {
                return false;
            }
            if(!gameObject.hasActiveAttribute(Passive.TYPE, true)) {
                return true;
            } else {
                return false;
            }
        } catch (UnknownGameObjectException e) {
            return false;
        }
    }

}
