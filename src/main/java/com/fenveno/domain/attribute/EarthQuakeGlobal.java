/*
 * A battle-board global effect that runs at end of turn only while the battle is running, outside
 * the deploy turn, and on the "Neutrals" team's turn. It logs a tremor, plays an earthquake
 * animation, then filters the board's units, shuffles them with one-hit-point units moved last,
 * trims the list to TARGETS_COUNT and stuns each living, stunnable pick for one turn. The stunned
 * units get one animation, one board update and one log line, and the engine's unsleepGameObjects
 * call comes last. isToRemove never asks for removal.
 */
package com.fenveno.domain.attribute;

import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.GlobalAttribute;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.engine.battle.manager.GameFlowManager;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.Condition;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class EarthQuakeGlobal extends GlobalAttribute {

    private static final long serialVersionUID = 5333906153755955526L;
    public final static String TYPE = EarthQuakeGlobal.class.getSimpleName();

    /**
     * An instance field, not static; it caps the number of chosen targets and marks the count at
     * which the log switches to a number phrase.
     */
    public final int TARGETS_COUNT = 5;
    
    public EarthQuakeGlobal() {
        super(true, Integer.MAX_VALUE, Integer.MAX_VALUE, false, 0);
    }
    
    @Override
    public String getDescriptionHtml() {
        return getStunnedDescription() +
               getRandomTargetsCountDescription(TARGETS_COUNT) +
               getAutoActivatedEveryTurnDescription() +
               getAffectsAllUnitsOnBoardDescription() +
               getElementalStaticFloatingUnaffectedDescription() +
               "<i>Ground shakes when Earth's rages. Tremors can stun even the toughest men.</i><br>" +
               "<i>This is a level-specific attribute and will be removed after the battle.</i><br>"; 
    }
    
    @Override
    public String getNameString() { return "Earth Quake"; }
    
    @Override
    public String getInfoString() { return getNameString(); }
    
    @Override
    public void actionActivateGlobalAttributeOnEndTurn(final ObjectRegistry objectRegistry) {
        
        final BattleEngine engine = objectRegistry.lookupBattleEngine();
        final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
        final GameFlowManager gameFlowManager = objectRegistry.lookupGameFlowManager();
        final BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
        
        // make sure battle is not over and not deploy turn
        if (gameFlowManager.isBattleOver()) {
            return;
        }

        if (gameFlowManager.isDeployTurn()) {
            return;
        }
        
        // The literal is the receiver of equals, so a null turn team id also returns here.
        if (!"Neutrals".equals(gameFlowManager.getTurnTeamId())) {
            return;
        }
        
        String resultText; 
        
        // log
        resultText = "Ground shakes! (" + getNameString() + ")";
        TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);

        AnimationEvent animationEvent = gameEventFactory.createEarthQuakeAnimationEvent();
        engine.processEventOnAllControllers(animationEvent);
                                               
        GameObject[] targetGameObjects = battleBoard.getGameObjects(true);
        
        // filter out passive, don't paint, static, 0-speed, stunned, floating, elemental units and berserkers in a duel
        targetGameObjects = GameObjectHelper.filterByAttributes(targetGameObjects,
                                                                new String[] { Passive.TYPE, DontPaint.TYPE },
                                                                true);
        targetGameObjects = GameObjectHelper.filterByStaticObject(targetGameObjects, true);
        targetGameObjects = GameObjectHelper.filterByZeroSpeed(targetGameObjects, true);
        targetGameObjects = GameObjectHelper.filterByAttributes(targetGameObjects,
                                                                new String[] { Stunned.TYPE, Floating.TYPE, Elemental.TYPE },
                                                                true);
        targetGameObjects = ArrayHelper.filterByCondition(targetGameObjects, new Condition<GameObject>() {

                @Override
                public boolean is(final GameObject object) {
                    // A Berserker that is not in a duel keeps the unit as a candidate; only
                    // duelling berserkers are dropped.
                    Berserker berserker = (Berserker) object.getActiveAttribute(Berserker.TYPE);
                    return berserker != null && berserker.isDuel();
                }
            }, true);
        
        // units with one hit point are the least preferred targets
        final GameObject[] oneHitPointGameObjects = GameObjectHelper.filterByOneHitPoint(targetGameObjects, false);
        ArrayHelper.shuffle(oneHitPointGameObjects);
        
        targetGameObjects = GameObjectHelper.filterByOneHitPoint(targetGameObjects, true);
        ArrayHelper.shuffle(targetGameObjects);
        
        // so we put them last...
        targetGameObjects = ArrayHelper.mergeArraysNoDuplicates(new GameObject[][] { targetGameObjects, oneHitPointGameObjects });
        
        // make sure no more than TARGETS_COUNT targets selected 
        targetGameObjects = ArrayHelper.trim(targetGameObjects, TARGETS_COUNT);
        
        // Collects only units that actually received Stunned; these alone feed the animation,
        // board update and log.
        final List<GameObject> stunnedGameObjectsList = new ArrayList<GameObject>();
        for (int i = 0; i < targetGameObjects.length; i++) {
            final GameObject gameObject = targetGameObjects[i];
            // A dead or unstunnable target is not stunned. It still counts as a target and loses
            // Invisibility, but is left out of the logged names.
            if (!gameObject.isDead() && gameObject.isStunnable()) {
                // stuns the unit
                gameObject.addActiveAttribute(new Stunned(1));
                stunnedGameObjectsList.add(gameObject);
            }
            
            // Runs for every chosen target, stunned or not.
            Invisibility.removeInvinsibleIfNeeded(gameObject, objectRegistry);
        }
        
        // create animation event
        final GameObject[] stunnedGameObjects = stunnedGameObjectsList.toArray(GameObject.GAMEOBJECTS_EMPTYARRAY);
        final String punctuatedNames = GameObjectHelper.toPunctuatedNamesString(stunnedGameObjects);
        animationEvent = gameEventFactory.createStunGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(stunnedGameObjects));
        engine.processEventOnAllControllers(animationEvent);
      
        // broadcast changes
        GameEvent updateBoardEvent = gameEventFactory.createUpdateGameObjectBoardEvent(stunnedGameObjects);
        engine.processEventOnAllControllers(updateBoardEvent);
        
        // broadcast log...
        if (stunnedGameObjects.length == 0) {
            resultText = "";
        } else if (stunnedGameObjects.length == 1) {
            resultText = punctuatedNames + " was stunned (" + getNameString() + ")";
        } else if (stunnedGameObjects.length > 1 && stunnedGameObjects.length < TARGETS_COUNT) {
            resultText = punctuatedNames + " were stunned (" + getNameString() + ")";
        } else {
            resultText = StringHelper.capitalizeFirstCharacter(StringHelper.numberToString(stunnedGameObjects.length)) + " units were stunned (" + getNameString() + ")" ;
        }
        TurnLogHelper.broadcastTurnLogMessage(resultText, objectRegistry);
        
        // Called after every event and the log line have been broadcast.
        engine.unsleepGameObjects();
    }
    
    @Override
    public boolean isBattleBoardGlobalAttribute() { return true; }
    
    @Override
    public boolean isToRemove(final GameObject gameObject, final Set<String> currentAttributeTypes) { return (false); }
}
