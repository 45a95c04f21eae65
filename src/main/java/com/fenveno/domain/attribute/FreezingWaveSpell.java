/*
 * Casts a cold wave from the caster in a chosen direction, damaging and possibly freezing each
 * unit it hits. actionActivateWaveSpellSelection is the main path: it reveals the caster, logs the
 * cast and plays the wave animation. It then clears Passive from the targets, rolls a hit for each
 * one using computeDisplayableActionSuccessRate, and damages and freezes the units that were hit.
 * Finally it sends board updates and animations, records experience and kills, and logs the
 * summaries. filterTargetableGameObjects decides which units may be passed in as targets.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.WaveActionableAttribute;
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
import com.fenveno.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.math3.util.FastMath;

/**
 * A freezing wave spell -- {@link WaveActionableAttribute} implementation
 */
public class FreezingWaveSpell extends WaveActionableAttribute
{

    private static final long serialVersionUID = 1461882273164722945L;

    public static final String TYPE = FreezingWaveSpell.class.getSimpleName();

    /**
     * Passed to the superclass as the wave's range. The cast itself reads the range through
     * getRange(actionSource), not through this constant.
     */
    public static final double WAVE_RANGE = 7;
    public static final double WAVE_SPREAD = 0.7479982508547126;

    private final int _attackStrength;

    public FreezingWaveSpell()
    {
        // By default the attack strength is 4 and the use count is Integer.MAX_VALUE.
        this(4, Integer.MAX_VALUE);
    }

    /** {@inheritDoc} */
    @Override
    public String getAttributeString()
    {
        // Writes the type, then the attack strength, then the initial use count, joined by commas.
        // The last two fields are in the same order as the arguments of the two-string
        // constructor.
        return getType() + "," + _attackStrength + "," + _usesInit;
    }

    public FreezingWaveSpell(String argAttackStrength)
    {
        this(Integer.parseInt(argAttackStrength), Integer.MAX_VALUE);
    }

    public FreezingWaveSpell(String argAttackStrength, String argUsesInit)
    {
        this(Integer.parseInt(argAttackStrength), Integer.parseInt(argUsesInit));
    }

    public FreezingWaveSpell(int attackStrength, int usesInit)
    {
        // WAVE_RANGE, WAVE_SPREAD and usesInit go to the superclass. The other superclass settings
        // are fixed.
        super(0, 0, WAVE_RANGE, WAVE_SPREAD, 0, usesInit, 0, 0, true, false, false);
        _attackStrength = attackStrength;
    }

    /** {@inheritDoc} */
    @Override
    protected boolean actionActivateWaveSpellSelection(GameObject actionSource, GameObject[] gameObjects,
            double selectedDirectionRadians, ObjectRegistry objectRegistry)
    {
        // Every event below goes to all controllers through this engine, and each return path ends
        // with unsleepGameObjects.
        BattleEngine engine = objectRegistry.lookupBattleEngine();
        GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

        // caster is always visible
        Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);

        String resultText = actionSource.getName() + " releases freezing wave";

        TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

        // Shifting the angle by 3π/2 gives sin = -cos θ and cos = sin θ. For example, θ = 0 puts
        // the end point at (x + range, y), and θ = π/2 puts it at (x, y - range).
        double sinDirectionRadians = FastMath.sin(selectedDirectionRadians + (3 * FastMath.PI / 2));
        double cosDirectionRadians = FastMath.cos(selectedDirectionRadians + (3 * FastMath.PI / 2));
        // The wave starts on the caster's edge, half its size away from its centre, with a width
        // equal to the caster's size.
        double startSizeFactor = actionSource.getSize();
        Coordinates startCoordinates = new Coordinates(
                actionSource.getCoordinates().x - (actionSource.getSize() / 2) * sinDirectionRadians,
                actionSource.getCoordinates().y - (actionSource.getSize() / 2) * cosDirectionRadians);
        // At the far end the wave is 2·tan(spread)·range wide, which is the width of a cone with
        // that half-angle at that distance.
        double endSizeFactor = 2 * FastMath.tan(getSpreadRadians()) * getRange(actionSource);
        Coordinates endCoordinates = new Coordinates(
                actionSource.getCoordinates().x - (getRange(actionSource) * sinDirectionRadians),
                actionSource.getCoordinates().y - (getRange(actionSource) * cosDirectionRadians));
        // The animation is broadcast before the target check, so it plays even when the wave hits
        // nothing.
        AnimationEvent missileAnimationEvent = gameEventFactory.createFreezeWaveMissleAnimationEvent(startCoordinates,
                startSizeFactor, endCoordinates, endSizeFactor);
        engine.processEventOnAllControllers(missileAnimationEvent);

        // With no targets nothing is rolled or logged beyond the cast message, and the method
        // returns false.
        if ((gameObjects == null) || (gameObjects.length == 0))
        {
            engine.unsleepGameObjects();
            return false;
        } else
        {
            // remove passive status where needed
            for (GameObject passiveGameObject : gameObjects)
            {
                // Passive is cleared from every target, including units that the roll below
                // misses. A board update is sent only when removePassiveIfNeeded reports true.
                if (Passive.removePassiveIfNeeded(passiveGameObject, objectRegistry))
                {
                    UpdateGameObjectBoardEvent updateEvent = gameEventFactory
                            .createUpdateGameObjectBoardEvent(passiveGameObject);
                    engine.processEventOnAllControllers(updateEvent);
                }
            }

            // who will get hit?
            List<GameObject> hitGameObjectsList = new ArrayList<>();
            // These targets missed but hold an active MagicShield. They are collected so a single
            // board update can be sent for all of them later.
            List<GameObject> missMagicShieldGameObjectsList = new ArrayList<>();
            for (int i = 0; i < gameObjects.length; i++)
            {
                // The loop index is passed as the position in the chain, but this class's rate
                // calculation does not use it.
                double probabilityOfHit = computeDisplayableActionSuccessRate(actionSource, gameObjects[i], i, true);
                if (Dice.checkSuccess(probabilityOfHit))
                {
                    hitGameObjectsList.add(gameObjects[i]);
                } else
                {
                    if (gameObjects[i].hasActiveAttribute(MagicShield.TYPE, true))
                    {
                        MagicShield.processAttackMiss(gameObjects[i], objectRegistry);
                        missMagicShieldGameObjectsList.add(gameObjects[i]);
                    }
                }
            }
            // Converting the list to an array once lets the damage loop and the later filters and
            // events all use the same hit set.
            GameObject[] hitGameObjects = hitGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);

            // deal them damage and freeze them
            List<GameObject> frozenGameObjectsList = new ArrayList<>();
            int experiencePoints = 0;
            for (int i = 0; i < hitGameObjects.length; i++)
            {
                GameObject gameObject = hitGameObjects[i];

                // Damage starts at 1 and Dragons casters triple it. Quicksilver then resets it to
                // 1, and MarkOfDeath adds 1. For example, a Dragons caster hitting a marked
                // Quicksilver unit deals 3, then 1, then 2.
                int damage = 1;

                if ("Dragons".equals(actionSource.getRace()))
                {
                    damage *= 3;
                }

                // quicksilver takes at most 1 damage
                if (damage > 0)
                {
                    if (gameObject.hasActiveAttribute(Quicksilver.TYPE))
                    {
                        damage = 1;
                    }
                }

                // mark of death
                if (gameObject.hasActiveAttribute(MarkOfDeath.TYPE))
                {
                    damage += 1;
                }

                // Capping damage at the remaining hit points also limits the experience, which is
                // counted from this value. For example, 4 damage against 2 HP becomes 2.
                if (damage > gameObject.getHitPoints())
                {
                    // damage is capped at remaining hit points
                    damage = gameObject.getHitPoints();
                }

                gameObject.damage(damage, true, false, null, false, actionSource, objectRegistry);

                // The result stays 0 for units that die or cannot be frozen, so for those units
                // only the damage adds to experience.
                int result = 0;
                // The freeze is rolled only after damage has been applied, so a unit killed by
                // this hit is never frozen.
                if (!gameObject.isDead() && gameObject.isFreezeable())
                {
                    // freeze dice scale with upgrades
                    result = getUpgradedHalfDice(actionSource.getUpgradeLevel()).throwDice();

                    if ("Dragons".equals(actionSource.getRace()))
                    {
                        result = 2 * result;
                    }

                    // cold resistant does half
                    if (gameObject.hasActiveAttribute(ColdResistance.TYPE))
                    {
                        // Integer division rounds up here: a roll of 5 becomes 3, and a roll of 4
                        // becomes 2.
                        result = (result + 1) / 2;
                    }

                    // cold vulnerable is complete freezeout
                    if (gameObject.hasActiveAttribute(ColdVulnerability.TYPE))
                    {
                        // Cold-vulnerable units lose all their attack and move points now, in
                        // addition to getting the Frozen attribute.
                        gameObject.setAttackPoints(0);
                        gameObject.setMovePoints(0);
                    }

                    // The rolled result is passed to Frozen as its number of turns.
                    gameObject.addActiveAttribute(new Frozen(result));
                    frozenGameObjectsList.add(gameObject);
                }

                // experience (if not allied)
                if (!actionSource.getBattleTeamId().equals(gameObject.getBattleTeamId()))
                {
                    // Allies give no experience. For an enemy hit for 1 damage and frozen with a
                    // result of 3, at 2 experience per hit, this adds (1 + 3) × 2 = 8.
                    experiencePoints += (damage + result) * gameObject.getBattleExperiencePerHit();
                }

                // immediately kick Invisibility if needed
                Invisibility.removeInvinsibleIfNeeded(gameObject, objectRegistry);
            }

            String punctuatedNames = GameObjectHelper.toPunctuatedNamesString(hitGameObjects);
            // The hit set is split twice by dead status. The alive set uses the same true flag
            // that filterTargetableGameObjects uses.
            GameObject[] deadGameObjects = GameObjectHelper.filterByDeadStatus(hitGameObjects, false);
            GameObject[] aliveGameObjects = GameObjectHelper.filterByDeadStatus(hitGameObjects, true);
            GameObject[] missMagicShieldGameObjects =
                    missMagicShieldGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);

            // Events go out in this order: the magic-shield misses, the death animation, the board
            // update for the dead, the frozen animation, and then the board update for the living.
            GameEvent missMagicShieldUpdateEvent = gameEventFactory
                    .createUpdateGameObjectBoardEvent(missMagicShieldGameObjects);
            engine.processEventOnAllControllers(missMagicShieldUpdateEvent);
            AnimationEvent deathAnimationEvent =
                    gameEventFactory.createDeathGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(deadGameObjects));
            engine.processEventOnAllControllers(deathAnimationEvent);
            GameEvent deadUpdateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(deadGameObjects);
            engine.processEventOnAllControllers(deadUpdateEvent);
            GameObject[] frozenGameObjects = frozenGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);
            AnimationEvent frozenAnimationEvent =
                    gameEventFactory.createFrozenHitGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(frozenGameObjects));
            engine.processEventOnAllControllers(frozenAnimationEvent);
            GameEvent aliveUpdateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(aliveGameObjects);
            engine.processEventOnAllControllers(aliveUpdateEvent);

            // 1) they get experience for doing actions
            setExperiencePointsForAction(experiencePoints);
            // 2) they get experience for doing kills
            setKillsCountForAction(deadGameObjects);

            // hit tag
            if (hitGameObjects.length == 0)
            {
                // The message wording depends on the count: 0 hits, 1 hit, 2 to 4 hits listed by
                // name, and 5 or more given as a spelled-out number.
                resultText = "No units were damaged (" + getNameString() + ")";
            } else if (hitGameObjects.length == 1)
            {
                resultText = punctuatedNames + " was damaged (" + getNameString() + ")";
            } else if ((hitGameObjects.length > 1) && (hitGameObjects.length < 5))
            {
                resultText = punctuatedNames + " were damaged (" + getNameString() + ")";
            } else
            {
                resultText = StringHelper.capitalizeFirstCharacter(StringHelper.numberToString(hitGameObjects.length))
                        + " units were damaged (" + getNameString() + ")";
            }

            TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

            // frozen tag
            String frozenPunctuatedNames = GameObjectHelper.toPunctuatedNamesString(frozenGameObjects);
            // When nothing was frozen the text is empty, and it is still passed to
            // broadcastTurnLogMessage.
            if (frozenGameObjects.length == 0)
            {
                resultText = "";
            } else if (frozenGameObjects.length == 1)
            {
                resultText = frozenPunctuatedNames + " was frozen (" + getNameString() + ")";
            } else if ((frozenGameObjects.length > 1) && (frozenGameObjects.length < 5))
            {
                resultText = frozenPunctuatedNames + " were frozen (" + getNameString() + ")";
            } else
            {
                resultText = StringHelper.capitalizeFirstCharacter(StringHelper.numberToString(frozenGameObjects.length))
                        + " units were frozen (" + getNameString() + ")";
            }

            TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

            engine.unsleepGameObjects();

            return true;
        }
    }

    /** {@inheritDoc} */
    @Override
    public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects)
    {
        // Filters by the caster with the true flag, then by dead status with the true flag.
        GameObject[] targetableGameObjects = GameObjectHelper.filterByGameObject(gameObjects, actionSource, true);
        targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);

        return targetableGameObjects;
    }

    /** {@inheritDoc} */
    @Override
    public String getDescriptionHtml()
    {
        // The frozen line shows the level-0 half dice. The level progression line describes how
        // those dice grow with upgrades.
        return getColdAttackPlusTwoPerLevelDescription(getAttackStrength()) + getColdDamageDescription(1)
                + getFrozenWithTagDescription(getUpgradedHalfDice(0), "*") + getAffectsAlliesAndEnemiesDescription() +
                // cooldown
                        getCooldownDescription() +
                        // failure
                        getFailureRateDescription() +
                        // level progression
                        getHalfDiceMinMaxLevelProgressionDescription("*");
    }

    /** {@inheritDoc} */
    @Override
    public String getInfoString()
    {
        return getNameString() + " (unblockable, wave, " + getUsesLeftTag() + getCooldownLeftTag() + getRangeTag() + ")";
    }

    /** {@inheritDoc} */
    @Override
    public String getNameString()
    {
        return "Freezing Wave";
    }

    public int getAttackStrength()
    {
        return _attackStrength;
    }

    /** {@inheritDoc} */
    @Override
    protected double computeDisplayableActionSuccessRate(GameObject actionSource, GameObject targetableGameObject,
            int orderInChain, boolean measureOnly)
    {
        int defenceBonus = targetableGameObject.getBattleDefenceBonusVsCold();
        // The attack is the spell's strength plus 2 per caster upgrade level, so strength 4 at
        // level 2 gives 8. It is compared against the target's defence plus its cold defence
        // bonus.
        return GameObjectActionProcessor.computeProbabilityOfHit(getAttackStrength() + 2 * actionSource.getUpgradeLevel(),
                targetableGameObject.getBattleDefence() + defenceBonus, false);
    }

    /** {@inheritDoc} */
    @Override
    public String getMarkerColor()
    {
        return "white";
    }

}
