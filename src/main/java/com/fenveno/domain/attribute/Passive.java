/*
 * Marks a unit as passive and handles turning it active. removePassiveIfNeeded does the core work:
 * when the attribute has a positive range it schedules activation of nearby units, and when
 * removeOnAttack is set it strips Passive and DontPaint, moves the unit if its spot fails the
 * board test, and queues the activation hooks, log line and animation. actionRemovePassive is the
 * id-based entry that calls it and broadcasts the updated unit when it returns true. Deferred work
 * is handed to SystemServicesFactory.invokeLatest as Runnables instead of running inline.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.engine.battle.manager.GameFlowManager;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.Condition;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.StringHelper;

public class Passive extends Attribute {
    private static final long serialVersionUID = 1L;
    public static final String TYPE = Passive.class.getSimpleName();

    public static final double DEFAULT_ACTIVATE_RANGE = 8.0d;
    private final boolean _removeOnAttack;
    /**
     * Radius for waking nearby passive units; 0 or less turns this off, because
     * isActivateNearbyPassive requires a value above zero.
     */
    private final double _activateNearbyPassiveUnitRange;

    /**
     * Defaults: not removed on attack and no nearby activation.
     */
    public Passive() {
        this(false, 0);
    }

    @Override
    public String getAttributeString() {
        // Writes type, flag and range in the order in which the two-argument String constructor
        // reads them.
        return getType() + "," + _removeOnAttack + "," + StringHelper.toDouble(_activateNearbyPassiveUnitRange);
    }

    public Passive(String argRemoveOnAttack) {
        this(StringHelper.parseBoolean(argRemoveOnAttack), 0);
    }

    public Passive(String argRemoveOnAttack, String argActivateNearbyPassiveUnitRange) {
        this(StringHelper.parseBoolean(argRemoveOnAttack), StringHelper.parseDouble(argActivateNearbyPassiveUnitRange));
    }

    public Passive(boolean removeOnAttack, double activateNearbyPassiveUnitRange) {
        super(60,
              0,
              0,
              Integer.MAX_VALUE,
              0,
              Integer.MAX_VALUE,
              false
        );
        _removeOnAttack = removeOnAttack;
        _activateNearbyPassiveUnitRange = activateNearbyPassiveUnitRange;
    }

    @Override
    public String getDescriptionHtml() {
        return getNoTurnsActionDescription() + 
        		(_removeOnAttack ? "&nbsp;\u2022 Once attacked, unit will stop being passive<br>" : "") +
        		 "<i>(passive objects don't need to be destroyed to win battle)</i><br>";
    }

    @Override
    public String getInfoString() {
        return getNameString() + (_removeOnAttack ? " (activeable)" : "");
    }

    @Override
    public String getNameString() {
        return "Passive";
    }

    public boolean isRemoveOnAttack() {
        return _removeOnAttack;
    }

    public boolean isActivateNearbyPassive() {
        // Example: range 0 from the default constructor gives false; 8.0 gives true.
        return _activateNearbyPassiveUnitRange > 0d;
    }

    /**
     * Returns true only when the Passive was actually removed. A unit without Passive, or with
     * removeOnAttack false, returns false, though in the second case the nearby activation below
     * still runs.
     */
    public static boolean removePassiveIfNeeded(GameObject selectedGameObject, ObjectRegistry objectRegistry) {
        final Passive passive = (Passive)selectedGameObject.getActiveAttribute(TYPE);
        if (passive == null) {
            return false;
        }
        
        final BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
        final BattleEngine engine = objectRegistry.lookupBattleEngine();
        final GameFlowManager gameFlow = objectRegistry.lookupGameFlowManager();
        final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
        
        // Candidates come from the radius around this unit and are narrowed by dead status, by
        // battle team against this unit, by this unit itself and by whether each holds a Passive
        // with removeOnAttack set.
        if (passive.isActivateNearbyPassive()) {
            // activate activeable passive units in range as well
            GameObject[] affectedGameObjects = GameObjectHelper.getGameObjectsInRadius(
                selectedGameObject.getCoordinates(),
                null,
                passive._activateNearbyPassiveUnitRange,
                objectRegistry);
            affectedGameObjects = GameObjectHelper.filterByDeadStatus(affectedGameObjects, true);
            affectedGameObjects = GameObjectHelper.filterByBattleTeamId(affectedGameObjects, selectedGameObject.getBattleTeamId(), false);
            affectedGameObjects = GameObjectHelper.filterByGameObject(affectedGameObjects, selectedGameObject, true);
            affectedGameObjects = ArrayHelper.filterByCondition(affectedGameObjects, 
                new Condition<GameObject>() {
                    @Override
                    public boolean is(GameObject gameObject) {
                        final Passive tmpPassive = (Passive)gameObject.getActiveAttribute(Passive.TYPE);
                        if (tmpPassive == null || !tmpPassive.isRemoveOnAttack()) {
                            return false;
                        }
                        return true;
                    }
                },
                false);
            
            for (final GameObject affectedGameObject : affectedGameObjects) {
                // Each unit is woken by its own queued task, which sends an unpassivated
                // process-action event to the controller of the team whose turn it is when the
                // task runs, not when it was queued.
                SystemServicesFactory.getInstance().invokeLatest(new Runnable() {
                    @Override
                    public void run() {
                        final BattleController controller = engine.getController(gameFlow.getTurnTeamId());
                        final GameEvent actionEvent = gameEventFactory.createUnpassivatedGameObjectProcessActionEvent(affectedGameObject.getId());
                        engine.processEvent(controller, actionEvent);
                    }
                });
            }
        }
        
        // Units whose passivity survives attacks stop here, after possibly waking their
        // neighbours.
        if (!passive.isRemoveOnAttack()) {
            return false;
        }

        // Passive and DontPaint are dropped together before the position check.
        selectedGameObject.removeActiveAttribute(TYPE);
        selectedGameObject.removeActiveAttribute(DontPaint.TYPE);

        // A unit whose coordinates fail the board test and that is not Incorporeal is hidden,
        // refitted to a new place, sent to clients at zero alpha, given the hidden fade-out
        // animation and then restored to full alpha with a second update.
        if (!battleBoard.testGameObjectCoordinates(selectedGameObject, objectRegistry) &&
            !selectedGameObject.hasActiveAttribute(Incorporeal.TYPE))
        {
            // unit should not be left under some other units when passive is removed
            AnimationEvent animationEvent = gameEventFactory.createHideGameObjectAnimationEvent(selectedGameObject.getId());
            engine.processEventOnAllControllers(animationEvent);

            GameObjectHelper.refitGameObject(selectedGameObject, null, null, objectRegistry);

            // Alpha 0 in the first update keeps the unit invisible at its refitted spot until the
            // fade animation has been sent.
            selectedGameObject.setSpriteAlpha(0f);
            GameEvent updateEvent2 = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
            engine.processEventOnAllControllers(updateEvent2);

            animationEvent = gameEventFactory.createHiddenFadeOutGameObjectAnimationEvent(selectedGameObject.getId());
            engine.processEventOnAllControllers(animationEvent);
            selectedGameObject.setSpriteAlpha(1f);

            GameEvent updateEvent3 = gameEventFactory.createUpdateGameObjectBoardEvent(selectedGameObject);
            engine.processEventOnAllControllers(updateEvent3);
        }
        
        Invisibility.removeInvinsibleIfNeededAndCheckEnemiesClose(selectedGameObject, objectRegistry);
        
        // The events and hook attributes are gathered now and captured by the queued task, so the
        // task uses what the unit held at this moment.
        final GameEvent logEvent = gameEventFactory.createShowTurnLogMessageAnimationEvent(selectedGameObject.getName() + " has been angered and will attack everyone nearby!");
        final AnimationEvent animationEvent = gameEventFactory.createRemovePassiveObjectsAnimationEvent(selectedGameObject.getId());
        final SetVariableOnActivation setVariableOnActivation = ((SetVariableOnActivation)selectedGameObject.getActiveAttribute(SetVariableOnActivation.TYPE));
        final ConversationOnActivation conversationOnActivation = ((ConversationOnActivation)selectedGameObject.getActiveAttribute(ConversationOnActivation.TYPE));
        
        // Inside the task the hooks run first, then the log line and the remove-passive animation
        // go to all controllers.
        SystemServicesFactory.getInstance().invokeLatest(new Runnable() {
            @Override
            public void run() {
                if (setVariableOnActivation != null) {
                    setVariableOnActivation.executeSetVariable(selectedGameObject, objectRegistry);
                }

                if (conversationOnActivation != null) {
                    conversationOnActivation.playConversation(selectedGameObject, objectRegistry);
                }
                
                engine.processEventOnAllControllers(logEvent);
                engine.processEventOnAllControllers(animationEvent);
            }
        });
        
        // Battle-over state is reset in its own queued task; the description states that passive
        // objects need not be destroyed to win, and this unit is no longer passive.
        SystemServicesFactory.getInstance().invokeLatest(new Runnable() {
            @Override
            public void run() {
                gameFlow.resetBattleOver();
            }
        });
        
        return true;
    }

    /**
     * Looks the unit up by id and does nothing if it is unknown; clients get an updated unit only
     * when removePassiveIfNeeded removed the attribute.
     */
    public static void actionRemovePassive(long unpassivatedGameObjectId, 
                                           ObjectRegistry objectRegistry) 
    {
        final BattleBoard battleBoard = objectRegistry.lookupBattleBoard();
        final BattleEngine engine = objectRegistry.lookupBattleEngine();
        final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

        try {
            final GameObject tmpGameObject = battleBoard.getGameObject(unpassivatedGameObjectId);
            if (removePassiveIfNeeded(tmpGameObject, objectRegistry)) {
                final GameEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(tmpGameObject);
                engine.processEventOnAllControllers(updateEvent);
            }
        } catch (UnknownGameObjectException e) {
            // ignore
        }
    }
}
