/*
 * Implements an area spell that paralyzes units caught in a blast around the chosen coordinates.
 * On activation it logs the cast, plays the blast animation and strips Passive from every unit in
 * the area. It then rolls a separate hit check per unit and attaches Paralyzed, with a dice-rolled
 * duration, to each unit hit. Finally it sends a paralyze animation, a board update and a summary
 * log line to all controllers. filterTargetableGameObjects decides which units can be caught.
 * computeProbabilityOfHit feeds both the real hit rolls and the success rate shown to the player.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.Dice;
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

public class MindBlastSpell extends AreaActionableAttribute {
 
    private static final long serialVersionUID = 1461882273164722945L;
    public static final String TYPE = MindBlastSpell.class.getSimpleName();
    /**
     * Passed to the superclass constructor and exposed as a public constant for the blast's reach.
     */
    public static final double BLAST_RANGE = 3.4d;
    
    public MindBlastSpell() {
        super(10, 0, 0, 3, 0.1d, 0d, BLAST_RANGE, Integer.MAX_VALUE, 0, 0, true, true, true);
    }

    @Override
    public String getAttributeString() {
        return getType();  // No parameters to output except for its type so parameterized version not needed
    }
    
    @SuppressWarnings("unused")
    public MindBlastSpell(String unused) {
        this();
    }

    @Override
    protected boolean actionActivateAreaSpellSelection(GameObject actionSource, GameObject[] gameObjects, Coordinates selectedCoordinates, ObjectRegistry objectRegistry, BattleController controller) {
        BattleEngine engine = objectRegistry.lookupBattleEngine();
        GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
        Invisibility.removeInvinsibleIfNeeded(actionSource, objectRegistry);
        String resultText = actionSource.getName() + " invokes " + getNameString();
        TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
        // The blast animation is sent before the empty-target check, so it plays even when nobody
        // is in range.
        AnimationEvent animationEvent1 = gameEventFactory.createMindStormBlastAnimationEvent(selectedCoordinates, getBlastRange());
        engine.processEventOnAllControllers(animationEvent1);
        // With no units in the area, sleeping objects are still woken and false is returned, which
        // skips the paralysis and the summary log.
        if (gameObjects == null || gameObjects.length == 0) {
            engine.unsleepGameObjects();
            return false;
        }
        for (final GameObject gameObjectTmp : gameObjects) {
            // Passive is removed from every unit in the area, whether it is later hit or not, and
            // only units that actually lost it get their own board update.
            if (Passive.removePassiveIfNeeded(gameObjectTmp, objectRegistry)) {
                UpdateGameObjectBoardEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(gameObjectTmp);
                engine.processEventOnAllControllers(updateEvent);  // Passive removed so update
            }
        }
        // Filter hit targets
        final List<GameObject> hitGameObjectsList = new ArrayList<GameObject>();
        for (int i = 0; i < gameObjects.length; i++) {
            final double probabilityOfHit = computeProbabilityOfHit(gameObjects[i]);
            // Each unit rolls independently. With a hit chance of 0.9 and three units, anywhere
            // from zero to three may be hit.
            boolean hit = Dice.checkSuccess(probabilityOfHit);
            if (hit) {
                hitGameObjectsList.add(gameObjects[i]);
            }
        }
        final GameObject[] hitGameObjects = hitGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);
        // Paralyze hit objects
        for (int i = 0; i < hitGameObjects.length; i++) {
            // The dice are thrown once per hit unit, so paralysis lengths can differ between
            // victims.
            final int result = getUpgradedThreePlusOneDice(0).throwDice();
            hitGameObjects[i].addActiveAttribute(new Paralyzed(result));
        }

        AnimationEvent animationEvent2 = gameEventFactory.createParalyzeGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(hitGameObjects));
        engine.processEventOnAllControllers(animationEvent2);

        // One board update covers all hit units and is sent after the paralyze animation.
        GameEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(hitGameObjects);
        engine.processEventOnAllControllers(updateEvent);
 
        final String punctuatedNames = GameObjectHelper.toPunctuatedNamesString(hitGameObjects);
        // The log wording follows the hit count. One name takes "has", and two to four names take
        // "have". Any other count, five or more or none, is written as a capitalized number word
        // followed by "units".
        if (hitGameObjects.length == 1) {
            resultText = punctuatedNames + " has been paralyzed (" + getNameString() + ")";
        } else if (hitGameObjects.length > 1 && hitGameObjects.length < 5) {
            resultText = punctuatedNames + " have been paralyzed (" + getNameString() + ")";
        } else {
        	resultText = StringHelper.capitalizeFirstCharacter(StringHelper.numberToString(hitGameObjects.length)) + " units have been paralyzed (" + getNameString() + ")";
        }
        
        TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
        // As on the empty-area path, sleeping objects are woken before returning, and true is
        // returned even when every roll missed.
        engine.unsleepGameObjects();
        return true;
    }

    @Override
    public GameObject[] filterTargetableGameObjects(GameObject actionSource, GameObject[] gameObjects) {
        // Each filter narrows the previous result: by the caster, by dead status, by
        // paralyzability, then by the three listed attribute types. The boolean argument sets each
        // filter's sense.
        GameObject[] targetableGameObjects = GameObjectHelper.filterByGameObject(gameObjects, actionSource, true);
        targetableGameObjects = GameObjectHelper.filterByDeadStatus(targetableGameObjects, true);
        targetableGameObjects = GameObjectHelper.filterByParalyzable(targetableGameObjects, false);
        targetableGameObjects = GameObjectHelper.filterByAttributes(targetableGameObjects,
                new String[] { MindSpellsImmunity.TYPE,
                               Intoxicated.TYPE,
                               DivineShield.TYPE },
                true);
        return targetableGameObjects;   
    }

    @Override
    public String getDescriptionHtml() {
        return getParalyzedDescription(getUpgradedThreePlusOneDice(0)) +
               getAffectsAlliesAndEnemiesDescription() +
               getBlastIsCenteredOnSelfDescription() +
               getCooldownDescription() +
               getFailureRateDescription() +
               getCanUseAfterMoveAndNextToEnemyDescription();
    }

    @Override
    public String getInfoString() {
        return getNameString() + " (unblockable, blast, " + getCostMagicPointsTag() + getCooldownLeftTag() + getUsesLeftTag() + "close range)";
    }

    @Override
    public String getNameString() {
        return "Mind Blast";
    }
 
    /**
     * The target is not consulted, and the chance is one minus the failure rate, so a failure rate
     * of 0.1 gives 0.9.
     */
    private double computeProbabilityOfHit(GameObject targetableGameObject) {
        return  1.0d
              - getFailureRate();
    }

    @Override
    protected double computeDisplayableActionSuccessRate(
            GameObject actionSource,
            GameObject targetableGameObject,
            int orderInChain,
            boolean measureOnly) {
        final double probabilityOfHit = computeProbabilityOfHit(targetableGameObject);
        // The base displayable rate is scaled by the hit chance; for example, 0.8 times 0.9 gives
        // 0.72.
        final double successRate =  super.computeDisplayableActionSuccessRate(actionSource, targetableGameObject, orderInChain, measureOnly) * probabilityOfHit;
        return successRate;
    } 
 
    @Override
    public String getMarkerColor() {
        return "lightgray";
    }
	
}
