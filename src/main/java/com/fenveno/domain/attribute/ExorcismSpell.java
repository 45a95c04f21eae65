/*
 * Implements a targeted magic attack whose targets are narrowed to undead or demon units. When a
 * target is chosen, the caster loses invisibility, the target is deep-cloned and stripped of
 * Passive, and a hit roll is made. On a hit that isn't resisted, damage is rolled, adjusted by the
 * target's statuses, capped and applied to the clone. Every change is sent to all controllers as
 * board and animation events, with turn-log messages for the cast and its outcome, and sleeping
 * objects are woken at the end. The same hit chance drives both the real roll and the success rate
 * shown to the player.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.ActionableAttribute;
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

/**
 * Exorcism Spell.
 * 
 */
public class ExorcismSpell extends ActionableAttribute {

    private static final long serialVersionUID = -3992132243773896490L;
    public static final String TYPE = ExorcismSpell.class.getSimpleName();
    /**
     * Base attack value tested against the target's defence; the default constructor uses 3, and
     * getAttributeString writes it out.
     */
    private final int _attackStrength;

    // Constructors

    public ExorcismSpell() {
        this(3);
    }

    @Override
    public String getAttributeString() {
        // Produces "type,strength", for example "ExorcismSpell,3"; the String constructor accepts
        // just the strength part.
        return getType() + "," + _attackStrength;
    }

    public ExorcismSpell(String argAttackStrength) {
        // Integer.parseInt throws NumberFormatException on non-numeric text, so a malformed
        // strength stops construction.
        this(Integer.parseInt(argAttackStrength));
    }

    public ExorcismSpell(int attackStrength) {
        super(10, 0, 0, 2, 0.0d, Double.MAX_VALUE, Integer.MAX_VALUE, 2, 0, true, false, true);
        _attackStrength = attackStrength;
    }

    @Override
    protected boolean actionActivateSpellSelection(GameObject actionSource, long actionStep, GameObject selectedGameObject, Coordinates selectedCoordinates, ObjectRegistry objectRegistry, BattleController controller) {

        // Returning false reports that nothing was processed when no object was picked; every
        // other path returns true.
        if (selectedGameObject == null) {
            return false;
        }

        BattleEngine engine = objectRegistry.lookupBattleEngine();
        GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

        // Runs before the hit roll, so the caster loses invisibility whether the spell hits or
        // misses.
        Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);

        // Remove Passive if needed
        selectedGameObject = selectedGameObject.deepClone();
        // All later changes are made on the deep clone, and that clone is what every board event
        // sends to the controllers. If Passive was removed, the update goes out at once, so
        // controllers see it before the attack result.
        if (Passive.removePassiveIfNeeded(selectedGameObject, objectRegistry)) {
            UpdateGameObjectBoardEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
            engine.processEventOnAllControllers(updateEvent);
        }

        double probabilityOfHit = computeProbabilityOfHit(actionSource, selectedGameObject);
        if (Dice.checkSuccess(probabilityOfHit)) {
            boolean hit = true;

            String resultText = actionSource.getName() + " casts " + getNameString();
            TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

            // Resist
            if (isResistable() && checkMagicResist(selectedGameObject, objectRegistry)) {
                // A resisted spell still logs the cast but deals no damage, sends no animation and
                // awards no experience.
                hit = false;
            }

            if (hit) {
                // Compute Damage
                int damage = getUpgradedTwoTimesTwoPlusHalfDice(actionSource.getUpgradeLevel()).throwDice();

                // Bonus Damage when target has Mark of Death effect
                if (selectedGameObject.hasActiveAttribute(MarkOfDeath.TYPE)) {
                    damage++;
                }

                // Bonus Damage when target has Magic Vulnerability
                if (selectedGameObject.hasActiveAttribute(MagicVulnerability.TYPE)) {
                    damage++;
                }

                // Reduced Damage when target has Magic Resistance effect
                if (damage > 1 && selectedGameObject.hasActiveAttribute(MagicResistance.TYPE)) {
                    // Both bonuses are added before any reduction, and each reduction requires
                    // damage above 1, so reductions can't take damage below 1. Example: a roll of
                    // 2 against Mark of Death, Magic Resistance and Improved Magic Resistance goes
                    // 3, 2, 1, and a Magic Immunity reduction would then be skipped.
                    damage--;
                }

                // Reduced Damage when target has Improved Magic Resistance
                // effect
                if (damage > 1 && selectedGameObject.hasActiveAttribute(ImprovedMagicResistance.TYPE)) {
                    damage--;
                }

                // Reduced Damage when target has Magic Immunity effect
                if (damage > 1 && selectedGameObject.hasActiveAttribute(MagicImmunity.TYPE)) {
                    damage--;
                }

                // Cap damage at remaining hit points
                if (damage > selectedGameObject.getHitPoints()) {
                    // Capping keeps the experience below tied to damage actually dealt; 4 rolled
                    // against 1 hit point counts as 1.
                    damage = selectedGameObject.getHitPoints();
                }

                // Animation
                AnimationEvent animationEvent = gameEventFactory.createExorcismGameObjectAnimationEvent(selectedGameObject.getId());
                // Sent before damage is applied, so controllers receive the exorcism animation
                // ahead of any death, delete or update event.
                engine.processEventOnAllControllers(animationEvent);

                selectedGameObject.damage(damage, true, false, null, false, actionSource, objectRegistry);
                if (selectedGameObject.isDead()) {
                    AnimationEvent animationEvent3 = gameEventFactory.createDeathGameObjectAnimationEvent(selectedGameObject.getId());
                    engine.processEventOnAllControllers(animationEvent3);

                    // Dead units with Hero or PlotArmor get an update instead of a delete event,
                    // so they stay on the board.
                    if (selectedGameObject.hasActiveAttribute(Hero.TYPE, true) || selectedGameObject.hasActiveAttribute(PlotArmor.TYPE, true)) {
                        GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
                        engine.processEventOnAllControllers(newEvent);
                    } else {
                        GameEvent newEvent = gameEventFactory.createDeleteGameObjectBoardEvent(selectedGameObject);
                        engine.processEventOnAllControllers(newEvent);
                    }
                } else {
                    GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
                    engine.processEventOnAllControllers(newEvent);
                }

                // Experience is damage times the target's per-hit experience; for example, 3
                // damage at 5 per hit gives 15.
                setExperiencePointsForAction(damage * selectedGameObject.getBattleExperiencePerHit());
                setKillsCountForAction(selectedGameObject);

                String resultText2 = actionSource.getName() + " exorcised " + selectedGameObject.getName();
                TurnLogHelper.broadcastTurnLogMessage(resultText2, objectRegistry);
            }
        } else {
            // Miss
            if (selectedGameObject.hasActiveAttribute(MagicShield.TYPE, true)) {
                // The shield's miss handling may change the target, so an update event follows it.
                // The defence animation and "(missed)" log are sent on every miss.
                MagicShield.processAttackMiss(selectedGameObject, objectRegistry);
                GameEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
                engine.processEventOnAllControllers(updateEvent);
            }

            AnimationEvent animationEvent = gameEventFactory.createDefenceGameObjectAnimationEvent(selectedGameObject.getId(), true);
            engine.processEventOnAllControllers(animationEvent);
            String resultText = actionSource.getName() + " casts " + getNameString() + " (missed)";
            TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
        }

        // Reached after a hit, a resist or a miss alike.
        engine.unsleepGameObjects();
        return true; // Finished processing
    }

    private double computeProbabilityOfHit(GameObject actionSource, GameObject targetableGameObject) {
        int attackBonus = 0;
        // The +2 applies only when the caster has Holy Strike and the target is undead or a demon.
        if (actionSource.hasActiveAttribute(HolyStrike.TYPE) && (targetableGameObject.hasActiveAttribute(Undead.TYPE) || targetableGameObject.hasActiveAttribute(Demon.TYPE))) {
            attackBonus = 2;
        }

        // Attack value is strength plus bonus plus the caster's upgrade level. For strength 3 with
        // Holy Strike against an undead at upgrade level 1, that is 6, tested against the target's
        // battle defence.
        return GameObjectActionProcessor.computeProbabilityOfHit(getAttackStrength() + attackBonus + actionSource.getUpgradeLevel(), targetableGameObject.getBattleDefence(), false);
    }

    @Override
    protected double computeDisplayableActionSuccessRate(GameObject actionSource, GameObject targetableGameObject, int orderInChain, boolean measureOnly) {
        double probabilityOfHit = computeProbabilityOfHit(actionSource, targetableGameObject);
        // Multiplies the base class's displayed rate by the same hit chance used for the real
        // roll, so the shown figure includes the chance to miss.
        double successRate = super.computeDisplayableActionSuccessRate(actionSource, targetableGameObject, orderInChain, measureOnly) * probabilityOfHit;

        return successRate;
    }

    @Override
    public String getDescriptionHtml() {
        // Damage is described at upgrade level 0; the closing level-progression line, tagged with
        // the same "*" marker, explains how it grows.
        return getMagicAttackPlusOnePerLevelDescription(getAttackStrength()) + 
                getMagicDamageWithTagDescription(getUpgradedTwoTimesTwoPlusHalfDice(0), "*") + 
                getTargetIsKilledVanishDescription() + 
                getCooldownDescription() + 
                getFailureRateDescription() + 
                getCanUseAfterMoveAndNextToEnemyDescription() + 
                getCannotBeResistedDescription() + 
                getOnlyUndeadDemonAffectedDescription() + 
                getTwoTimesTwoPlusHalfDamageLevelProgressionDescription("*");
    }

    @Override
    public String getInfoString() {
        return getNameString() + " (unblockable, " + getCostMagicPointsTag() + getCooldownLeftTag() + getRangeTag() + ")";
    }

    @Override
    public String getNameString() {
        return "Exorcism";
    }

    public int getAttackStrength() {
        return _attackStrength;
    }

    @Override
    public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {
        GameObject[] targetableGameObjects = gameObjects;

        // Each call narrows the array returned by the previous one. The attribute filter passes
        // false so that only undead or demon objects remain, and magic-immune objects are removed
        // before selection.
        targetableGameObjects = GameObjectHelper.filterByGameObject(targetableGameObjects, actionSource, true); // Filter
                                                                                                                // action
                                                                                                                // source
        targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true); // Filter
                                                                                                  // dead
                                                                                                  // objects
        targetableGameObjects = GameObjectHelper.filterByInvisibleForTeam(targetableGameObjects, actionSource.getBattleTeamId(), true);
        targetableGameObjects = GameObjectHelper.filterByBattleTeamId(targetableGameObjects, actionSource.getBattleTeamId(), true);
        targetableGameObjects = GameObjectHelper.filterByAttributes(targetableGameObjects, new String[] { Undead.TYPE, Demon.TYPE }, false); // Filter
                                                                                                                                            // non
                                                                                                                                            // affected
        targetableGameObjects = GameObjectHelper.filterByAttribute(targetableGameObjects, MagicImmunity.TYPE, true); // Filter
                                                                                                                     // magic
                                                                                                                     // immune
        targetableGameObjects = GameObjectHelper.filterByStaticObject(targetableGameObjects, true); // Filter
                                                                                                    // static
                                                                                                    // object

        return targetableGameObjects;
    }

    @Override
    public String getMarkerColor() {
        return "white";
    }
}
