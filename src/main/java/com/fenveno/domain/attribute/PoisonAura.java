/*
 * Defines a poison aura that fires on an area close around a chosen point. On each activation it
 * plays a blast animation and clears Passive from the targets it hits. It then rolls the poison
 * dice once per target, adds a Poisoned attribute to each, and totals experience for enemies that
 * were not already poisoned. Next it broadcasts animation and board-update events to every
 * controller, writes a turn-log line, and wakes the sleeping units. The targets come from
 * filterTargetableGameObjects, which narrows the candidates before the activation step sees them.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.AuraAreaActionableAttribute;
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

import org.apache.commons.math3.util.FastMath;

public class PoisonAura extends AuraAreaActionableAttribute {
    private static final long serialVersionUID = 799235379260645951L;
    public static final String TYPE = PoisonAura.class.getSimpleName();
    /**
     * This is the default blast radius, used when a constructor is not given an explicit range.
     */
    public static final double BLAST_RANGE = 2.6d;
    private final Dice dice;

    // Constructor
    public PoisonAura() {
        this(Dice.parseDice("1d3"), BLAST_RANGE);
    }
    
    /**
     * The output is comma-separated type, dice and blast range, the same pieces the two-string
     * constructor parses back.
     */
    @Override
    public String getAttributeString() {
        return getType() + "," + dice + "," + getBlastRange();
    }
    
    public PoisonAura(String argPoisonDice) {
        this(Dice.parseDice(argPoisonDice), BLAST_RANGE);
    }
    
    public PoisonAura(String argPoisonDice, String argBlastRange) {
        this(Dice.parseDice(argPoisonDice), StringHelper.parseDouble(argBlastRange));
    }
    
    // Constructor
    public PoisonAura(Dice poisonDice, double blastRange) {
        super(8900, 505, blastRange, false);
        dice = poisonDice;
    }

    /**
     * Returns false without doing anything if the caster is dead, Paralyzed or in StoneForm.
     * Returns false after the animation if there are no targets. Otherwise returns true once the
     * poison has been applied and announced.
     */
    @Override
    protected boolean actionActivateAreaSpellSelection(
        GameObject actionSource, GameObject[] gameObjects,
        Coordinates selectedCoordinates,
        ObjectRegistry objectRegistry, BattleController controller) {
        BattleEngine engine = (BattleEngine) objectRegistry.lookupBattleEngine();
        GameEventFactory gameEventFactory = 
                (GameEventFactory) objectRegistry.lookupGameEventFactory();
        if(actionSource.isDead() || actionSource.hasActiveAttribute(
            Paralyzed.TYPE) || actionSource.hasActiveAttribute(StoneForm.TYPE)) {
            return false;
        }
        // The blast animation plays before the empty-target check, so a miss is still shown to
        // every controller.
        AnimationEvent animationEvent = gameEventFactory.createPoisonAuraAnimationEvent(
            selectedCoordinates, getBlastRange());
        engine.processEventOnAllControllers(animationEvent);
        // No Match
        if(gameObjects == null || gameObjects.length == 0) {
            return false;
        }
        // Remove passive
        for(GameObject gameObjectTmp : gameObjects) {
            // Passive is stripped before the poison is added, and the board is updated right away
            // for each unit that lost it.
            if(Passive.removePassiveIfNeeded(gameObjectTmp, objectRegistry)) { 
                // Passive animation
                UpdateGameObjectsBoardEvent updateEvent 
                    = gameEventFactory.createUpdateGameObjectsBoardEvent(gameObjectTmp);
                engine.processEventOnAllControllers(updateEvent);
            }
        }
        // Add Poisoned attributes to GameObjects & get XP points
        int experiencePoints = 0;
        for(int i=0; i<gameObjects.length; i++) {
            GameObject gameObject = gameObjects[i];
            // The dice are rolled again for each target, so units hit by the same blast can get
            // different durations.
            int result = getPoisonDice().throwDice();
            if(gameObject.hasActiveAttribute(PoisonResistance.TYPE)) {
                // Poison resistance halves the roll, rounding up: a roll of 3 becomes (3+1)/2 = 2,
                // and a roll of 1 stays 1.
                result = (result+1)/2;
            }
            // Experience is only counted for enemies not already poisoned; the factor is the
            // smaller of MAX_EXP_TURNS and the roll, times the target's experience per hit.
            if(!gameObject.hasActiveAttribute(Poisoned.TYPE) && !gameObject.getBattleTeamId().equalsIgnoreCase(actionSource.getBattleTeamId())) { // Add experiencePoints if enemy target without Poisoned
                // For example, a roll of 2 against a target worth 5 experience per hit adds 10,
                // provided MAX_EXP_TURNS is at least 2.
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
        // The summed experience is stored only after every target has been processed.
        setExperiencePointsForAction(experiencePoints);
        // Turn logging
        String resultText = "";
        if(gameObjects.length == 0) {
            // Nothing to do here
        } else if(gameObjects.length == 1) {
            resultText = punctuatedNames + " was poisoned (" + getNameString() + ")";
        } else if(gameObjects.length > 1 && gameObjects.length < 5) {
            resultText = punctuatedNames + " were poisoned (" + getNameString() + ")";
        } else {
            resultText = StringHelper.capitalizeFirstCharacter(StringHelper.numberToString(gameObjects.length))
                + " units poisoned (" + getNameString() + ")";
        }
        TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
        // Unsleep GameObjects after spell
        engine.unsleepGameObjects();
        return true;
    }
    
    /**
     * Applies the helper filters in order: by the caster itself, by dead status, by the caster's
     * team, and by poisonability. Each flag decides which side of its test is kept.
     */
    @Override
    public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {
        GameObject[] targetableGameObjects = gameObjects;
        targetableGameObjects = GameObjectHelper.filterByGameObject(
                targetableGameObjects, actionSource, true);
        targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
        targetableGameObjects = GameObjectHelper.filterByBattleTeamId(
            targetableGameObjects, actionSource.getBattleTeamId(), true);                
        targetableGameObjects = GameObjectHelper.filterByPoisonable(
                targetableGameObjects, false);
        return targetableGameObjects;
    }
    
    @Override
    public String getDescriptionHtml() {
        return getPoisonedDescription(getPoisonDice()) + getAutoActivatedEveryTurnDescription();
    }

    // Getters
    public Dice getPoisonDice() {
        return dice;
    }

    @Override
    public String getInfoString() {
        return getNameString() + " (splash area, close range)";
    }
    
    @Override
    public String getNameString() {
        return "Poison Aura";
    }

    @Override
    public String getMarkerColor() {
        return "green";
    }

}
