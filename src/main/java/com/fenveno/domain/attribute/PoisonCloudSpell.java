/*
 * Defines a Poison Cloud area spell that poisons every poisonable, living unit in the blast,
 * allies as well as enemies. Units with MagicImmunity are left out. On activation it first logs
 * the cast and plays the blast animation. It then clears Passive from each target, rolls a dice
 * upgraded by the caster's level once per target, and adds a Poisoned attribute to each.
 * Experience comes only from enemies that were not already poisoned. After the board update and
 * the result log, the sleeping units are woken, including on the no-target path.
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
import com.fenveno.event.battleboard.UpdateGameObjectsBoardEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.StringHelper;

import java.util.Set;

import org.apache.commons.math3.util.FastMath;

public class PoisonCloudSpell extends AreaActionableAttribute {
    private static final long serialVersionUID = 1461882273164722945L;
    public static final String TYPE = PoisonCloudSpell.class.getSimpleName();
    public static final double BLAST_RANGE = 4.1d;

    // Constructors
    public PoisonCloudSpell() {
        super(10, 0, 0, 3, 0.1, 13.5, BLAST_RANGE, Integer.MAX_VALUE, 0, 0, false, true, false);
    }
    
    /**
     * The spell is marked for removal whenever an AcidCloudSpell is among the current attribute
     * types. Otherwise the superclass decides.
     */
    @Override
    public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {
        if(currentAttributeTypes.contains(AcidCloudSpell.TYPE)) {
            return true;
        } else {
            return super.isToRemove(gameObject, currentAttributeTypes);
        }
    }
    
    @Override
    protected boolean actionActivateAreaSpellSelection(GameObject actionSource,
        GameObject[] gameObjects, Coordinates selectedCoordinates,
        ObjectRegistry objectRegistry, BattleController controller) {
        BattleEngine engine = (BattleEngine) objectRegistry.lookupBattleEngine();
        GameEventFactory gameEventFactory = 
                (GameEventFactory) objectRegistry.lookupGameEventFactory();
        // Turn Log messages
        String resultText = actionSource.getName() + " invokes poison cloud";
        TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
        // Play animation
        AnimationEvent animationEvent = gameEventFactory.createPoisonCloudBlastAnimationEvent(
            selectedCoordinates, getBlastRange());
        engine.processEventOnAllControllers(animationEvent);
        // No Match
        if(gameObjects == null || gameObjects.length == 0) {
            // Sleeping units are woken before the early false return as well, so a cloud that
            // misses still leaves them awake.
            engine.unsleepGameObjects();
            return false;
        }
        // Remove passive
        for(GameObject gameObjectTmp : gameObjects) {
            if(Passive.removePassiveIfNeeded(gameObjectTmp, objectRegistry)) { 
                // Passive animation
                UpdateGameObjectsBoardEvent updateEvent 
                    = gameEventFactory.createUpdateGameObjectsBoardEvent(gameObjectTmp);
                engine.processEventOnAllControllers(updateEvent);
            }
        }
        // Add Poisoned attributes to GameObjects
        int experiencePoints = 0;
        for(int i=0; i<gameObjects.length; i++) {
            GameObject gameObject = gameObjects[i];
            // The dice are built from the caster's upgrade level and rolled again for each target.
            // A higher-level caster therefore rolls the upgraded dice for every unit in the cloud.
            int result = getUpgradedThreePlusOneDice(
                actionSource.getUpgradeLevel()).throwDice();
            if(gameObject.hasActiveAttribute(PoisonResistance.TYPE)) {
                // Poison resistance halves the roll, rounding up: a roll of 4 becomes (4+1)/2 = 2,
                // and a roll of 1 stays 1.
                result = (result+1)/2;
            }
            // Experience is only counted for enemies not already poisoned, using the smaller of
            // MAX_EXP_TURNS and the roll.
            if(!gameObject.hasActiveAttribute(Poisoned.TYPE) && !gameObject.getBattleTeamId().equalsIgnoreCase(actionSource.getBattleTeamId())) { // Add experiencePoints if enemy target without Poisoned
                // Same-team targets are still poisoned but add no experience. An enemy that
                // already has Poisoned is re-poisoned without counting again.
                experiencePoints += ((FastMath.min(Poisoned.MAX_EXP_TURNS, result)) * gameObject.getBattleExperiencePerHit());
            }
            gameObject.addActiveAttribute(new Poisoned(result));
        }
        String punctuatedNames = GameObjectHelper.toPunctuatedNamesString(gameObjects);
        AnimationEvent animationEvent2 = gameEventFactory.createPoisonGameObjectAnimationEvent(
            GameObjectHelper.asGameObjectIds(gameObjects));
        engine.processEventOnAllControllers(animationEvent2);
        // Update Board Event
        GameEvent updateEvent = gameEventFactory.createUpdateGameObjectsBoardEvent(gameObjects);
        engine.processEventOnAllControllers(updateEvent);
        setExperiencePointsForAction(experiencePoints);
        // Turn logging
        if(gameObjects.length == 0) {
            resultText = "No units were poisoned (" + getNameString() + ")";
        } else if(gameObjects.length == 1) {
            resultText = punctuatedNames + " was poisoned (" + getNameString() + ")";
        } else if(gameObjects.length > 1 && gameObjects.length < 5) {
            resultText = punctuatedNames + " were poisoned (" + getNameString() + ")";
        } else {
            resultText = StringHelper.capitalizeFirstCharacter(StringHelper.numberToString(gameObjects.length))
                + " units were poisoned (" + getNameString() + ")";
        }
        TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
        // Unsleep GameObjects after spell
        engine.unsleepGameObjects();
        return true;
    }

    /**
     * Unlike the aura, this filter keeps the caster and its allies. It drops only dead units,
     * units that cannot be poisoned, and holders of MagicImmunity.
     */
    @Override
    public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {
        // Filter GameObjects accordingly
        GameObject[] targetableGameObjects = GameObjectHelper.filterByDeadStatus(
            gameObjects, true);
        targetableGameObjects = GameObjectHelper.filterByPoisonable(
            targetableGameObjects, false);
        targetableGameObjects = GameObjectHelper.filterByAttribute(
            targetableGameObjects, MagicImmunity.TYPE, true);
        return targetableGameObjects;
    }

    @Override
    public String getDescriptionHtml() {
        // The description shows the base dice at upgrade level 0, marked with "*", and explains
        // how the dice progress with level using the same tag.
        return getPoisonedWithTagDescription(getUpgradedThreePlusOneDice(0), "*")
            + getAffectsAlliesAndEnemiesDescription()
            + getBlastOnCustomGroundDescription()
            + getFailureRateDescription()
            + getThreePlusOneDiceLevelProgressionDescription("*");
    }

    @Override
    public String getInfoString() {
        // The info text adds the magic-point cost and a range tag to the name.
        return getNameString() + " (splash area, " + getCostMagicPoints()
            + "MP, " + getRangeTag() + ")";
    }

    @Override
    public String getNameString() {
        return "Poison Cloud";
    }
    
    @Override
    public String getMarkerColor() {
        return "green";
    }

}
