/*
 * Implements an area spell that deals cold damage to every unit caught in the blast, allies
 * included, and freezes the survivors that can be frozen. filterTargetableGameObjects narrows the
 * candidates, and actionActivateAreaSpellSelection receives those in the blast. It logs the cast,
 * plays the blast animation and removes removable passives. For each unit it applies adjusted
 * damage and a freeze scaled by level, and sums experience from enemy hits. It then broadcasts
 * death, frozen and board-update events and turn-log lines before waking game objects. Unlike the
 * flask, it changes the passed objects directly rather than clones.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.AreaActionableAttribute;
import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.battleboard.UpdateGameObjectBoardEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

public class FreezingTornadoSpell extends AreaActionableAttribute {

    // SERIALIZATION
    private static final long serialVersionUID = 1461882273164722945L;

    // TYPE DEFINITION
    public static final String TYPE = FreezingTornadoSpell.class.getSimpleName();

    // CONSTANTS
    public static final double BLAST_RANGE = 4.1;

    // CONSTRUCTOR

    public FreezingTornadoSpell() {
        super(10, 0, 0, 3, 0.1, 13.5, BLAST_RANGE, Integer.MAX_VALUE, 3,
                0, false, true, false);
    }

    @Override
    protected boolean actionActivateAreaSpellSelection(GameObject actionSource,
            GameObject[] gameObjects, Coordinates selectedCoordinates,
            ObjectRegistry objectRegistry, BattleController controller) {
        // Request engine for back
        BattleEngine engine = objectRegistry.lookupBattleEngine();
        GameEventFactory gameEventFactory = objectRegistry
                .lookupGameEventFactory();

        // Remove invisibility attribute from actor, if needed
        Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);

        // Message to player that the freezing tornado spell was cast
        String resultText = actionSource.getName() + " invokes " + getNameString();
        TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

        // Broadcast the Freezing Tornado SPELL animation event start
        AnimationEvent animationEvent = gameEventFactory
                .createFreezingTornadoBlastAnimationEvent(selectedCoordinates,
                        getBlastRange());
        // The cast message and the blast animation are sent before the empty check, so a blast
        // that hits nobody is still shown and logged.
        engine.processEventOnAllControllers(animationEvent);

        // With no targets the method wakes game objects itself and returns false; every later step
        // relies on a non-empty array.
        if ((gameObjects == null) || (gameObjects.length == 0)) {
            // Wake up game objects at all controllers
            engine.unsleepGameObjects();
            // Nothing was hit
            return false;
        }

        // Check targets for passive removable
        for (GameObject gameObjectTmp : gameObjects) {
            // Passive removal runs on every target before any damage is dealt, and each change is
            // broadcast as its own board update.
            if (Passive.removePassiveIfNeeded(gameObjectTmp, objectRegistry)) {
                // Event: Update game object in the target's control
                UpdateGameObjectBoardEvent updateEvent = gameEventFactory
                        .createUpdateGameObjectBoardEvent(gameObjectTmp);
                engine.processEventOnAllControllers(updateEvent);
            }
        }

        // Apply damage and freeze
        List<GameObject> frozenGameObjectsList = new ArrayList<GameObject>();
        // Summed over enemy targets only, then passed to setExperiencePointsForAction after the
        // loop.
        int experiencePoints = 0;

        for (int i = 0; i < gameObjects.length; i++) {
            // Get game object
            GameObject gameObject = gameObjects[i];

            // Adjust damage
            int damage = 1;
            // Damage starts at 1, and mark of death and magic vulnerability each add one, so it
            // ranges from 1 to 3 before reductions.
            if (gameObject.hasActiveAttribute(MarkOfDeath.TYPE)) {
                damage++;
            }
            if (gameObject.hasActiveAttribute(MagicVulnerability.TYPE)) {
                damage++;
            }
            // Each resistance removes one point, but the damage > 1 guard keeps it at least 1. For
            // example, mark of death plus magic resistance plus improved magic resistance gives 1,
            // then 2, then 1; the improved check is then skipped, so the damage ends at 1.
            if ((damage > 1) && gameObject.hasActiveAttribute(MagicResistance.TYPE)) {
                damage--;
            }
            if ((damage > 1) && gameObject.hasActiveAttribute(ImprovedMagicResistance.TYPE)) {
                damage--;
            }
            if ((damage > 1) && gameObject.hasActiveAttribute(MagicImmunity.TYPE)) {
                damage--;
            }

            // Damage and freeze
            gameObject.damage(damage, true, false, null, false, actionSource, objectRegistry);
            int result = 0;
            // Checked after the damage is applied, so units killed by the hit are neither frozen
            // nor added to the frozen list.
            if (!gameObject.isDead() && gameObject.isFreezeable()) {
                // The freeze roll grows with the caster's upgrade level. result stays 0 for units
                // that are not frozen, so their experience comes from damage alone.
                result = getUpgradedHalfDice(actionSource.getUpgradeLevel()).throwDice();
                if (gameObject.hasActiveAttribute(ColdResistance.TYPE)) {
                    // Halving that rounds up, as in the flask: rolls of 1, 2 and 3 become 1, 1 and
                    // 2.
                    result = (result + 1) / 2;
                }
                if (gameObject.hasActiveAttribute(ColdVulnerability.TYPE)) {
                    gameObject.setAttackPoints(0);
                    gameObject.setMovePoints(0);
                }
                gameObject.addActiveAttribute(new Frozen(result));
                frozenGameObjectsList.add(gameObject);
            }

            // Calculate experience
            if (!actionSource.getBattleTeamId().equals(gameObject.getBattleTeamId())) {
                // Hits on the caster's own team earn nothing. For example, damage 2 and a freeze
                // of 3 on a target worth 5 per hit adds (2 + 3) * 5 = 25.
                experiencePoints += (damage + result) * gameObject.getBattleExperiencePerHit();
            }
        }

        // Create list of damaged names for turn log
        String punctuatedNames = GameObjectHelper
                .toPunctuatedNamesString(gameObjects);

        // The split by status is done only after all damage is dealt. Passing false keeps the dead
        // and passing true keeps the living, which matches the targeting filter, where true drops
        // dead units.
        GameObject[] deadGameObjects = GameObjectHelper.filterByDeadStatus(gameObjects, false);
        GameObject[] aliveGameObjects = GameObjectHelper.filterByDeadStatus(gameObjects, true);

        // Broadcast the Freezing Tornado dead game objects animation event
        AnimationEvent animationEvent5 = gameEventFactory.createDeathGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(deadGameObjects));
        // The death animation and the dead units' update are sent before the frozen animation and
        // the living units' update.
        engine.processEventOnAllControllers(animationEvent5);

        // Update dead game objects on board
        GameEvent updateEvent3 = gameEventFactory.createUpdateGameObjectBoardEvent(deadGameObjects);
        engine.processEventOnAllControllers(updateEvent3);

        // Broadcast the Freezing Tornado SPELL frozen game objects animation event
        GameObject[] frozenGameObjects = frozenGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);
        AnimationEvent animationEvent3 = gameEventFactory.createFrozenHitGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(frozenGameObjects));
        engine.processEventOnAllControllers(animationEvent3);

        // Update alive game objects on board
        GameEvent updateEvent1 = gameEventFactory.createUpdateGameObjectBoardEvent(aliveGameObjects);
        engine.processEventOnAllControllers(updateEvent1);

        // Set experience points
        setExperiencePointsForAction(experiencePoints);
        // Set kills
        setKillsCountForAction(deadGameObjects);

        // The wording follows the count: one name takes "was", two to four names take "were", and
        // five or more use a capitalised number from StringHelper instead of names.
        if (gameObjects.length == 0) {
            resultText = "No units were damaged (" + getNameString() + ")";
        } else if (gameObjects.length == 1) {
            resultText = punctuatedNames + " was damaged (" + getNameString() + ")";
        } else if ((gameObjects.length > 1) && (gameObjects.length < 5)) {
            resultText = punctuatedNames + " were damaged (" + getNameString() + ")";
        } else {
            resultText = StringHelper.capitalizeFirstCharacter(StringHelper.numberToString(gameObjects.length))
                    + " units were damaged (" + getNameString() + ")";
        }
        TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

        // Create list of frozen names for turn log
        String frozenPunctuatedNames = GameObjectHelper
                .toPunctuatedNamesString(frozenGameObjects);

        // The frozen message follows the same count rules, based on the frozen list, which holds
        // only surviving freezeable units.
        if (frozenGameObjects.length == 0) {
            resultText = "";
        } else if (frozenGameObjects.length == 1) {
            resultText = frozenPunctuatedNames + " was frozen (" + getNameString() + ")";
        } else if ((frozenGameObjects.length > 1) && (frozenGameObjects.length < 5)) {
            resultText = frozenPunctuatedNames + " were frozen (" + getNameString() + ")";
        } else {
            resultText = StringHelper.capitalizeFirstCharacter(StringHelper.numberToString(frozenGameObjects.length)) + 
                    " units were frozen (" + getNameString() + ")";
        }
        TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

        // Wake up game objects at all controllers
        engine.unsleepGameObjects();

        // Success
        return true;
    }
    
    @Override
    public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {
        // Unlike the flask, no team filter is applied, so allies in the blast stay targetable.
        // Only the caster, dead units and magic-immune units are dropped; fire-aura and invisible
        // units are kept.
        GameObject[] targetableGameObjects = GameObjectHelper.filterByGameObject(gameObjects, actionSource, true);
        targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
        targetableGameObjects = GameObjectHelper.filterByAttribute(targetableGameObjects, MagicImmunity.TYPE, true);
        return targetableGameObjects;
    }

    @Override
    public String getDescriptionHtml() {
        // The frozen duration shown uses upgrade level 0, and the "*" tag links it to the
        // half-dice level progression note at the end.
        return getColdDamageDescription(1) +
                       getFrozenWithTagDescription(getUpgradedHalfDice(0), "*") +
                       getAffectsAlliesAndEnemiesDescription() +
                       getCooldownDescription() +
                       getFailureRateDescription() +
                       getHalfDiceMinMaxLevelProgressionDescription("*");
    }

    @Override
    public String getInfoString() {
        return getNameString() + " (blast, " + getCostMagicPointsTag() + getCooldownLeftTag() + getRangeTag() + ")";
    }

    @Override
    public String getNameString() {
        return "Freezing Tornado";
    }

    @Override
    public String getMarkerColor() {
        return "white";
    }

}
