/*
 * Runs the turn cycle of a battle. It starts or resumes the battle, applies start-of-turn and
 * end-of-turn effects for each team, rotates the team turn queue, and decides when the battle is
 * over and who won. Each method looks up the battle board, engine and event factory from the
 * object registry when it is called, and each change to game objects is followed by an update
 * event sent to all controllers. endTurn runs the ending team's post-turn effects, checks for
 * battle end, advances the queue and then calls startTurn for the next team. startTurn resets
 * points and cooldowns before it notifies the controllers. The battle-over flag and the winner id
 * are the only state held here, and once set they change how turn effects, the queue and points
 * behave.
 */
package com.fenveno.engine.battle.manager;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.DefensiveStanceSpell;
import com.fenveno.domain.attribute.DemonsRealm;
import com.fenveno.domain.attribute.DisturbedMagic;
import com.fenveno.domain.attribute.DontPaint;
import com.fenveno.domain.attribute.DontReplace;
import com.fenveno.domain.attribute.Gate;
import com.fenveno.domain.attribute.Hero;
import com.fenveno.domain.attribute.HighMorale;
import com.fenveno.domain.attribute.Hypnotized;
import com.fenveno.domain.attribute.Invisibility;
import com.fenveno.domain.attribute.MeditateSpell;
import com.fenveno.domain.attribute.MultiMagicRegeneration;
import com.fenveno.domain.attribute.NoAction;
import com.fenveno.domain.attribute.NoMagicRegeneration;
import com.fenveno.domain.attribute.NoMeleeAttack;
import com.fenveno.domain.attribute.NonBlocking;
import com.fenveno.domain.attribute.Panic;
import com.fenveno.domain.attribute.Passive;
import com.fenveno.domain.attribute.SpawnMimicOnDeath;
import com.fenveno.domain.attribute.StoneForm;
import com.fenveno.domain.attribute.Stupidity;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.domain.attribute.base.GlobalAttribute;
import com.fenveno.domain.attribute.base.PolymorphAttribute;
import com.fenveno.domain.attribute.base.RangedAttackAttribute;
import com.fenveno.domain.campaign.CampaignTransferableData;
import com.fenveno.domain.campaign.ConversationObject;
import com.fenveno.domain.helper.GameObjectHelper;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.engine.battle.helper.GameObjectActionProcessor;
import com.fenveno.event.animation.MagicRegenerationGameObjectAnimationEvent;
import com.fenveno.event.animation.base.AnimationEvent;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.battleboard.UpdateGameObjectBoardEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.event.flow.NextTurnGameFlowEvent;
import com.fenveno.event.helper.TurnLogHelper;
import com.fenveno.exception.UnknownGameObjectException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.hint.processor.HintsProcessor;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.system.factory.SystemServicesFactory;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.ObjectRegistry;
import com.fenveno.utils.StringHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Turn number and team turn queue are read from and written to the battle board rather than kept
 * in fields here. Only the battle-over flag and the winner id persist across calls. startBattle
 * relies on the board to tell a new battle from a resumed one.
 */
public class GameFlowManagerImpl
        implements
	        GameFlowManager {
    
    private static final Logger logger = LoggerFactory.getLogger(GameFlowManagerImpl.class.getSimpleName());
    
    /**
     * Collaborators are fetched from this registry on every call and never cached. Each method
     * therefore works on whatever board, engine and factory the registry holds at that moment.
     */
    private final ObjectRegistry _objectRegistry;
    /**
     * Null both before the battle ends and when it ended without a winner. Callers must check
     * _battleOver to tell those two cases apart.
     */
    private String _winnerTeamId;
    /**
     * Once true, several rules change: only the winner's objects get new points at turn start,
     * winners regain full magic at turn end, and endTurn reduces the queue to the winner. Cleared
     * by startBattle and by resetBattleOver.
     */
    private boolean _battleOver;
    
    public GameFlowManagerImpl (final ObjectRegistry objectRegistry) {
        
        _objectRegistry = objectRegistry;
        
    }
    
    /**
     * The event argument is never consulted. An action is allowed exactly when the requesting team
     * is the current turn team: the head of the queue, or the first team in the turn order when
     * the queue is empty.
     */
    @Override
    public boolean getActionAvailability (final String teamId,
                                          final GameEvent event) {
        
        if (teamId.equals(getTurnTeamId()))
            return true;
        else
            return false;
        
    }
    
    /**
     * Decided by the board. startBattle uses this result to choose between the new-battle path and
     * the resume path.
     */
    @Override
    public boolean isNewBattle () {
        
        final BattleBoard battleBoard = _objectRegistry.lookupBattleBoard();
        
        return battleBoard.isNewBattle();
        
    }
    
    @Override
    public void startBattle () {
        
        // Reset before any effect runs, so that battle-start effects and the first turn's pre-turn
        // effects never see an over state left from an earlier battle.
        _winnerTeamId = null;
        _battleOver = false;
        
        final BattleEngine engine = _objectRegistry.lookupBattleEngine();
        final BattleBoard battleBoard = _objectRegistry.lookupBattleBoard();
        final GameEventFactory gameEventFactory = _objectRegistry.lookupGameEventFactory();
        final List<String> teamsTurnQueue = battleBoard.getTeamsTurnQueue();
        if (isNewBattle()) {
            
            logger.debug("START BATTLE");
            
            // Battle-start triggers run team by team, each on that team's shuffled objects. This
            // happens before the turn number is set below.
            for (String teamId : battleBoard.getTeamIds())
                executeBattleStartEffects(teamId);
            
            // Turn 0 is what isDeployTurn reports as the deploy turn. It is used only when the
            // feature flag is on and the board has a deploy turn; otherwise play starts at turn 1.
            if (FeatureManager.DEPLOYTURN_ENABLED.getValue()
                && battleBoard.hasDeployTurn())
                battleBoard.setTurnNumber(0);
            else
                battleBoard.setTurnNumber(1);
            
            // The head of this queue is the team whose turn it is. endTurn removes entries until
            // the queue is empty and then refills it from the same fixed order.
            teamsTurnQueue.addAll(battleBoard.getTeamsTurnOrder());
            
            final ConversationObject[] introConversation = engine.getIntroConversation();
            // The intro conversation is shown only when the feature flag is on and the array is
            // non-null and non-empty. It is sent before the first turn starts, so controllers
            // receive it ahead of the turn notification.
            if (FeatureManager.CAMPAIGNCONVERSATIONS_ENABLED.getValue()
                && introConversation != null
                && introConversation.length > 0) {
                
                final GameEvent newEvent = gameEventFactory.createShowConversationAnimationEvent(-1,
                                                                                                true,
                                                                                                introConversation);
                engine.processEventOnAllControllers(newEvent);
                
            }
            
            // Starting the first turn runs its pre-turn effects. A new battle therefore begins
            // with points and cooldowns already set for the team at the head of the queue.
            final String newTurnTeamId = getTurnTeamId();
            startTurn(newTurnTeamId);
            
        } else { // >>>> re-enter battle
            
            // A resumed battle only re-announces the current turn with the resumed flag set.
            // Pre-turn effects are not rerun, so points and cooldowns stay as the board holds
            // them.
            logger.debug("RESUME BATTLE");
            
            notifyControllersTurn(getTurnTeamId(), true);
            
        }
        
        // Checked on both paths, so a battle that is already decided when it is started or resumed
        // ends without waiting for a turn to pass.
        GameObjectActionProcessor.triggerCheckBattleOver(_objectRegistry);
        
    }
    
    /**
     * Lets objects hand over their items and loot when the battle ends. It does nothing unless the
     * feature flag is on and the engine holds campaign data. endBattle calls it only when the
     * winner has a GUI controller.
     */
    private void gainAllItemsFromStaticObjects () {
        
        if (!FeatureManager.AUTOGAIN_ITEMS_ENABLED.getValue())
            return;
        
        final BattleBoard battleBoard = _objectRegistry.lookupBattleBoard();
        final BattleEngine engine = _objectRegistry.lookupBattleEngine();
        final GameEventFactory gameEventFactory = _objectRegistry.lookupGameEventFactory();
        
        final CampaignTransferableData campaignData = engine.getOriginalCampaignData();
        
        if (campaignData == null)
            return;
        
        // Objects with SpawnMimicOnDeath or DontPaint are removed before filtering by static
        // status. The remainder is shuffled, so items are gained in a random order.
        GameObject[] gameObjects = battleBoard.getGameObjects(true);
        gameObjects = GameObjectHelper.filterByAttributes(gameObjects,
                                                          new String[] {SpawnMimicOnDeath.TYPE,
                                                                  DontPaint.TYPE},
                                                          true);
        gameObjects = GameObjectHelper.filterByStaticObject(gameObjects, false);
        gameObjects = ArrayHelper.shuffle(gameObjects);
        
        for (GameObject gameObject : gameObjects) {
            
            // An object whose Passive attribute is set to activate nearby passives keeps its
            // items. Objects without Passive, or with it but without that setting, yield all items
            // and loot.
            final Passive passive = (Passive) gameObject.getActiveAttribute(Passive.TYPE);
            if (passive == null
                || !passive.isActivateNearbyPassive())
                gameObject.gainAllItemsAndLoot(true,
                                               _objectRegistry);
            
        }
        
        // The update event covers the whole filtered array, including objects skipped by the
        // Passive check above.
        final GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(gameObjects);
        engine.processEventOnAllControllers(newEvent);
        
    }
    
    /**
     * The order of steps matters. Points and cooldowns are reset first, then controllers are told
     * whose turn it is. The trigger with value 30 runs only after that announcement, and the board
     * hint is handed to invokeLatest rather than run inline.
     */
    private void startTurn (final String teamId) {
        
        final BattleBoard battleBoard = _objectRegistry.lookupBattleBoard();
        
        logger.debug("START TURN " + battleBoard.getTurnNumber() + " [" + teamId
                     + "]");
        
        executePreTurnEffects(teamId);
        
        // The object listing is built only when debug logging is enabled, so no strings are
        // assembled otherwise.
        if (logger.isDebugEnabled()) {
            
            final StringBuilder message = new StringBuilder("Turn game objects [" + teamId
                                                            + "]:\n");
            
            final GameObject[] gameObjects = battleBoard.getGameObjects(false, teamId);
            for (GameObject gameObject : gameObjects)
                message.append("  " + gameObject + "\n");
            
            logger.debug(message.toString());
            
        }
        
        notifyControllersTurn(teamId, false);
        
        executePreTurnEffectsActionEmulation(teamId);
        
        SystemServicesFactory.getInstance()
                             .invokeLatest(new Runnable () {
                                 
                                 @Override
                                 public void run () {
                                     
                                     // teamId is captured by the runnable, so the hint concerns
                                     // the team whose turn was just started, even if it runs after
                                     // later calls.
                                     HintsProcessor.processNextBattleBoardHint(teamId,
                                                                               _objectRegistry);
                                     
                                 }
                                 
                             });
        
    }
    
    /**
     * Shuffles the team's objects so that the battle-start triggers, passed the value 5, fire in a
     * different object order each battle.
     */
    private void executeBattleStartEffects (final String teamId) {
        
        final BattleBoard battleBoard = _objectRegistry.lookupBattleBoard();
        
        GameObject[] gameObjects = battleBoard.getGameObjects(false, teamId);
        gameObjects = ArrayHelper.shuffle(gameObjects);
        
        GameObjectActionProcessor.triggerActiveAttributes(gameObjects,
                                                          5,
                                                          _objectRegistry);
        
    }
    
    /**
     * Called deferred from checkBattleOver with the single active team as winner. winnerTeamId is
     * dereferenced below, so it must not be null.
     */
    @Override
    public void endBattle (final String winnerTeamId) {
        
        final BattleEngine engine = _objectRegistry.lookupBattleEngine();
        final BattleBoard battleBoard = _objectRegistry.lookupBattleBoard();
        final GameEventFactory gameEventFactory = _objectRegistry.lookupGameEventFactory();
        
        // Only a GUI-controlled winner collects items from static objects. A missing or non-GUI
        // controller skips that step.
        final BattleController winnerController = engine.getController(winnerTeamId);
        if (winnerController != null && winnerController.isGui()) {
            
            gainAllItemsFromStaticObjects();
            
        }
        
        final GameObject[] gameObjects = battleBoard.getGameObjects(false, winnerTeamId);
        for (GameObject gameObject : gameObjects) {
            
            // The cache is invalidated before the attributes are read, so onBattleEnd sees the
            // object's current attribute set.
            gameObject.invalidateActiveAttributesCache();
            
            // >>>> give the winning team's game objects unlimited move/attack points
            if (winnerTeamId.equals(gameObject.getBattleTeamId())) {
                // Only points still above zero become the large value used as unlimited. An object
                // with no points of a kind stays without them. For example, 2 move points and 0
                // attack points become unlimited moves and still 0 attacks.
                if (gameObject.getMovePoints() > 0) {
                    gameObject.setMovePoints(1073741823);
                }
                if (gameObject.getAttackPoints() > 0) {
                    gameObject.setAttackPoints(1073741823);
                }
            }
            
            // Computed from the battle team id, so each attribute learns whether the side the
            // object fought for in this battle won.
            final boolean wonBattle = gameObject.getBattleTeamId()
                                                .equals(winnerTeamId);
            for (Attribute attribute : gameObject.getActiveAttributes())
                attribute.onBattleEnd(gameObject,
                                      wonBattle,
                                      _objectRegistry);
            
        }
        
        // One update event covers all of the winner's objects after their points and attributes
        // changed.
        final GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(gameObjects);
        engine.processEventOnAllControllers(newEvent);
        
    }
    
    /**
     * A team is active when at least one of its living objects not in stone form either has
     * neither Passive nor NoAction, or carries a polymorph that is not permanent. A dead hero of
     * the team makes it inactive at once. Stone-form objects are ignored entirely. Returns false
     * when no object qualifies, including for a team with no objects.
     */
    private boolean isTeamActive (final String teamId) {
        
        final BattleBoard battleBoard = _objectRegistry.lookupBattleBoard();
        
        int activeGameObjects = 0;
        final GameObject[] gameObjects = battleBoard.getGameObjects();
        for (GameObject gameObject : gameObjects) {
            
            // The cache is invalidated for every object on the board, not only this team's, each
            // time the check runs.
            gameObject.invalidateActiveAttributesCache();
            
            // Membership goes by original team id. A living, permanently hypnotized object instead
            // counts for the battle team it now fights for. Dead objects always count for their
            // original team.
            String originalTeamId = gameObject.getTeamId();
            
            if (!gameObject.isDead()) {
                
                final Hypnotized hypnotized = (Hypnotized) gameObject.getActiveAttribute(Hypnotized.TYPE);
                if (hypnotized != null && hypnotized.isPermanent())
                    originalTeamId = gameObject.getBattleTeamId();
                
            }
            
            if (teamId.equals(originalTeamId)
                && !gameObject.hasActiveAttribute(StoneForm.TYPE,
                                                  true)) {
                
                // A dead hero ends the count immediately, whatever else is alive. For example, a
                // team with a dead hero and five healthy fighters returns false.
                if (gameObject.isDead()) {
                    if (gameObject.hasActiveAttribute(Hero.TYPE,
                                                      true))
                        return false;
                } else {
                    final PolymorphAttribute polymorphAttribute = gameObject.getPolymorphAttribute();
                    // Reads as (not Passive and not NoAction) or (polymorph present and not
                    // permanent). A Passive or NoAction object therefore counts only while it
                    // carries a non-permanent polymorph.
                    if (!gameObject.hasActiveAttribute(Passive.TYPE,
                                                       true) && !gameObject.hasActiveAttribute(NoAction.TYPE,
                                                                                               true)
                        || polymorphAttribute != null
                        && !polymorphAttribute.isPermanent()) {
                        activeGameObjects++;
                    }
                }
                
            }
            
        }
        
        return (activeGameObjects > 0);
        
    }
    
    /**
     * Public entry point with no team to skip. It delegates to the private overload, which does
     * the whole turn transition.
     */
    @Override
    public void endTurn (final String teamId) {
        
        endTurn(teamId,
                null);
        
    }
    
    /**
     * Returns immediately unless teamId is the current turn team. This guard is why a repeated
     * end-turn request for a turn that already moved on changes nothing. Otherwise, in order, it
     * runs post-turn effects, checks for battle end, pops the team from the queue, refills the
     * queue on an empty round, optionally skips skipTeamId, applies the battle-over override and
     * starts the next turn.
     */
    private void endTurn (final String teamId,
                          final String skipTeamId) {
        
        // >>>> sanity check (e.g. if user spams the Turn button too fast, may trigger an unnecessary
        // extra turn end
        if (!teamId.equals(getTurnTeamId()))
            return;
        
        final BattleBoard battleBoard = _objectRegistry.lookupBattleBoard();
        
        // Post-turn effects run while the ending team is still at the head of the queue. Thanks to
        // the guard, getTurnTeamId equals teamId at this point.
        executePostTurnEffects(getTurnTeamId());
        
        logger.debug("END TURN " + getTurnNumber() + " : "
                     + getTurnTeamId());
        
        // Checked after post-turn effects and before the queue advances. The check is skipped once
        // the battle is already over.
        if (!isBattleOver())
            GameObjectActionProcessor.triggerCheckBattleOver(_objectRegistry);
        
        // List.remove(Object) drops only the first matching entry, which is the head here because
        // of the guard.
        battleBoard.getTeamsTurnQueue()
                   .remove(teamId);
        
        // >>>> if all team turns are done, then advance turn number and reset team turn list
        final List<String> teamsTurnQueue = battleBoard.getTeamsTurnQueue();
        // Example: with order [A, B] and queue [B], B ending empties the queue. The turn number
        // then goes from 3 to 4 and the queue becomes [A, B] again.
        if (teamsTurnQueue.size() == 0) {
            
            battleBoard.setTurnNumber(battleBoard.getTurnNumber() + 1);
            // The refill happens before the skip check. For example, with order [A, B], A alone in
            // the queue and skipTeamId A: the refill gives [A, B], A is removed, and B goes next.
            // The skip never empties the queue, because it needs more than one entry.
            teamsTurnQueue.addAll(battleBoard.getTeamsTurnOrder());
            
        }
        
        // >>>> skip the given team's turn if it is next in the queue
        if (skipTeamId != null && teamsTurnQueue.size() > 1
            && teamsTurnQueue.get(0)
                             .equals(skipTeamId))
            teamsTurnQueue.remove(0);
        
        // Once the battle is over, the queue is reduced to the winner alone, so every later turn
        // goes to the winner. With no winner, the queue is left empty and getTurnTeamId falls back
        // to the first team in the turn order.
        if (_battleOver) {
            
            teamsTurnQueue.clear();
            if (_winnerTeamId != null) // >>>> without a winner the team turn queue stays empty
                teamsTurnQueue.add(_winnerTeamId);
            
        }
        
        final String newTurnTeamId = getTurnTeamId();
        
        logger.debug("START TURN " + getTurnNumber() + " : "
                     + newTurnTeamId);
        
        // Starting the next turn is the last step. Its pre-turn effects see the updated turn
        // number and queue.
        startTurn(newTurnTeamId);
        
    }
    
    /**
     * The queue is empty between rounds or after a battle ended without a winner. In that case the
     * first team in the turn order is reported.
     */
    @Override
    public String getTurnTeamId () {
        
        final BattleBoard battleBoard = _objectRegistry.lookupBattleBoard();
        
        final List<String> teamsTurnQueue = battleBoard.getTeamsTurnQueue();
        if (teamsTurnQueue.size() == 0)
            return battleBoard.getTeamsTurnOrder()
                              .get(0);// >>>> pick first in turn list, if new round started already
        else
            return battleBoard.getTeamsTurnQueue()
                              .get(0);
        
    }
    
    @Override
    public long getTurnNumber () {
        
        final BattleBoard battleBoard = _objectRegistry.lookupBattleBoard();
        
        return battleBoard.getTurnNumber();
        
    }
    
    /**
     * The turn event goes out first, then a turn-log line. On the deploy turn the line is 'TURN
     * (Deploy): ' plus the player name, and it is skipped for the team id Neutrals. On other
     * turns, turn 4 for example gives 'TURN 4: ' plus the player name, with no team left out.
     */
    private void notifyControllersTurn (final String turnTeamId,
                                        final boolean resumedGame) {
        
        final BattleEngine engine = _objectRegistry.lookupBattleEngine();
        final GameEventFactory gameEventFactory = _objectRegistry.lookupGameEventFactory();
        
        final NextTurnGameFlowEvent event = gameEventFactory.createNextTurnGameFlowEvent(turnTeamId,
                                                                                         getTurnNumber(),
                                                                                         resumedGame);
        engine.processEventOnAllControllers(event);
        
        if (isDeployTurn()) { // at deploy turn
            
            if (!"Neutrals".equals(turnTeamId)) {
                
                final GameEvent newTurnLogEvent = gameEventFactory.createShowTurnLogMessageAnimationEvent("TURN (Deploy): "
                                                                                                          + engine.getPlayerName(turnTeamId));
                
                engine.processEventOnAllControllers(newTurnLogEvent);
                
            }
            
        } else {
            
            final GameEvent newTurnLogEvent = gameEventFactory.createShowTurnLogMessageAnimationEvent("TURN "
                                                                                                      + getTurnNumber()
                                                                                                      + ": "
                                                                                                      + engine.getPlayerName(turnTeamId));
            
            engine.processEventOnAllControllers(newTurnLogEvent);
            
        }
        
    }
    
    /**
     * Steps in order: auto-activations while the battle is running, then per-object magic and
     * morale handling and zeroing of points, then a magic animation and log line, and one board
     * update. After that come the trigger with value 40 outside the deploy turn, the surrounded
     * morale check if enabled, and the end-of-turn actions of global attributes.
     */
    private void executePostTurnEffects (final String teamId) {
        
        final BattleEngine engine = _objectRegistry.lookupBattleEngine();
        final BattleBoard battleBoard = _objectRegistry.lookupBattleBoard();
        final GameEventFactory gameEventFactory = _objectRegistry.lookupGameEventFactory();
        
        final List<GameObject> animatedMagicRegeneratedGameObjectsList = new ArrayList<GameObject>();
        final List<GameObject> updateableGameObjectsList = new ArrayList<GameObject>();
        
        // One shuffled order is used throughout. The alive subset taken from it feeds the
        // auto-activations, the later trigger and the surrounded check.
        GameObject[] allGameObjects = battleBoard.getGameObjects(false, teamId);
        allGameObjects = ArrayHelper.shuffle(allGameObjects);
        
        GameObject[] aliveGameObjects = GameObjectHelper.filterByDeadStatus(allGameObjects,
                                                                            true);
        
        // Defensive stance, meditate and gate closing are applied only while the battle is not
        // over.
        if (!isBattleOver()) {
            
            autoActivateDefensiveStance(aliveGameObjects); // >>>> auto-activate defensive stance
            autoActivateMeditate(aliveGameObjects); // >>>> auto activate meditate
            autoCloseGates(aliveGameObjects); // >>>> auto-close gates
            
        }
        
        for (GameObject gameObject : allGameObjects) {
            
            gameObject.invalidateActiveAttributesCache();
            
            boolean magicRegenerated = false;
            
            if (!gameObject.isDead()) {
                
                // After the battle ends, the winner's living objects refill magic to the battle
                // maximum and have morale lifted to at least 1. The normal regeneration branch is
                // skipped for them.
                if (_battleOver
                    && gameObject.getTeamId()
                                 .equals(_winnerTeamId)) { // >>>> winners regain full magic and
                                                           // positive morale when battle is over
                    gameObject.setMagicPoints(gameObject.getBattleMaxMagicPoints());
                    if (gameObject.getMorale() <= 0)
                        gameObject.setMorale(1);
                } else {
                    
                    // Magic regenerates only for objects with a magic pool and neither
                    // DisturbedMagic nor NoMagicRegeneration.
                    if (gameObject.getMaxMagicPoints() > 0
                        && !gameObject.hasActiveAttribute(DisturbedMagic.TYPE)
                        && !gameObject.hasActiveAttribute(NoMagicRegeneration.TYPE)) // >>>>
                                                                                         // regenerate
                                                                                         // magic
                        // points
                        if (gameObject.hasActiveAttribute(MultiMagicRegeneration.TYPE)
                            || gameObject.hasActiveAttribute(DemonsRealm.TYPE)) {
                            
                            // MultiMagicRegeneration or DemonsRealm gives 3 points whenever magic
                            // is below the battle maximum, whether or not the object acted. For
                            // example, 4 of 10 becomes 7.
                            final int mp = gameObject.getMagicPoints();
                            if (mp < gameObject.getBattleMaxMagicPoints()) {
                                
                                gameObject.setMagicPoints(mp + 3);
                                
                                magicRegenerated = true;
                                
                            }
                            
                        } else if (isGameObjectIdle(gameObject)) { // not multi magic regen
                                                                         
                            // Without those attributes, only an idle object regains magic, 1 point
                            // at a time. For example, 4 of 10 becomes 5.
                            final int mp = gameObject.getMagicPoints();
                            if (mp < gameObject.getBattleMaxMagicPoints()) {
                                
                                gameObject.setMagicPoints(mp + 1);
                                
                                magicRegenerated = true;
                                
                            }
                            
                        }
                    
                    // Morale rises by 1 toward its initial value only for a morale-affected object
                    // that stayed idle, is unblocked on the board and is not in Panic.
                    if (gameObject.isMoraleAffected() && isGameObjectIdle(gameObject) && gameObject.getMorale() < gameObject.getBattleInitMorale()
                                                                                        && battleBoard.isGameObjectUnblocked(gameObject)
                                                                                        && !gameObject.hasActiveAttribute(Panic.TYPE))
                        gameObject.setMorale(gameObject.getMorale() + 1); // >>>> regenerate morale
                    
                }
                
                // >>>>> auto-remove high morale status in every turn (towards initial morale value)
                if (gameObject.isMoraleAffected()) {
                    // High morale decays by 1 per turn end toward the initial value. For example,
                    // with initial morale 2, morale 4 becomes 3 and keeps HighMorale; the next
                    // turn it becomes 2 and HighMorale is removed.
                    final int morale = gameObject.getMorale();
                    final int initMorale = gameObject.getBattleInitMorale();
                    if (morale > initMorale) {
                        gameObject.setMorale(morale - 1);
                        if (gameObject.getMorale() <= initMorale)
                            gameObject.removeActiveAttribute(HighMorale.TYPE);
                    }
                }
                
            }
            
            // Points are zeroed only after the idle checks above, which compare remaining attack
            // points with the turn's initial amount. Zeroing earlier would make every object whose
            // initial attack points are above zero look non-idle.
            gameObject.setAttackPoints(0);
            gameObject.setMovePoints(0);
            
            // Ranged attack targets are cleared at turn end, so the next turn starts with an empty
            // set of targeted objects.
            final RangedAttackAttribute rangedAttackAttribute = gameObject.getRangedAttackAttribute();
            if (rangedAttackAttribute != null)
                rangedAttackAttribute.resetTargetedGameObjects();
            
            try {
                
                // The object is fetched again from the board by id, so both lists hold the board's
                // current instance. An object the board no longer knows throws
                // UnknownGameObjectException and is left out of both the animation and the update.
                gameObject = battleBoard.getGameObject(gameObject.getId()); // >>>> re-lookup gameObject in
                                                                               // battleboard
                gameObject.invalidateActiveAttributesCache();
                
                // Invisible objects regain their points, but no animation or log line names them.
                if (magicRegenerated
                    && !gameObject.hasActiveAttribute(Invisibility.TYPE,
                                                      true))
                    animatedMagicRegeneratedGameObjectsList.add(gameObject);
                
                updateableGameObjectsList.add(gameObject);
                
            } catch (UnknownGameObjectException e) {}
            
        }
        
        if (!animatedMagicRegeneratedGameObjectsList.isEmpty()) {
            
            final MagicRegenerationGameObjectAnimationEvent newAnimationEvent = gameEventFactory.createMagicRegenerationGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(animatedMagicRegeneratedGameObjectsList));
            
            engine.processEventOnAllControllers(newAnimationEvent);
            
            String resultText;
            final String punctuatedNames = GameObjectHelper.toPunctuatedNamesString(animatedMagicRegeneratedGameObjectsList.toArray(new GameObject[0]));
            
            // With five or more objects, the log gives the count through
            // StringHelper.numberToString with its first letter capitalised. With fewer, it lists
            // the object names.
            if (animatedMagicRegeneratedGameObjectsList.size() >= 5)
                resultText = StringHelper.capitalizeFirstCharacter(StringHelper.numberToString(animatedMagicRegeneratedGameObjectsList.size()))
                             + " units regenerated magic";
            else
                resultText = punctuatedNames + " regenerated magic points";
                
            TurnLogHelper.broadcastTurnLogMessage(resultText,
                                                  _objectRegistry);
            
        }
        
        final UpdateGameObjectBoardEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(updateableGameObjectsList.toArray(new GameObject[0]));
        engine.processEventOnAllControllers(newEvent);
        
        // The trigger with value 40 uses the alive list captured before regeneration and is
        // skipped on the deploy turn.
        if (!isDeployTurn())
            GameObjectActionProcessor.triggerActiveAttributes(aliveGameObjects,
                                                              40,
                                                              _objectRegistry);
        
        if (FeatureManager.BATTLE_SURROUNDED_ENABLED.getValue()) {
            // The surrounded penalty is checked for each living object of the ending team, after
            // its points were zeroed.
            for (GameObject gameObject : aliveGameObjects)
                executeSurroundedMoraleDecrease(gameObject);
        }
        
        // Global attributes act once per team turn end, after all per-object effects.
        for (GlobalAttribute globalAttribute : battleBoard.getGlobalAttributes())
            globalAttribute.actionActivateGlobalAttributeOnEndTurn(_objectRegistry);
        
    }
    
    /**
     * True when remaining attack points are at least the turn's initial amount, meaning no attack
     * was spent. An object whose initial attack points are 0 always counts as idle.
     */
    private boolean isGameObjectIdle (final GameObject gameObject) {
        
        return (gameObject.getAttackPoints() >= gameObject.getInitTurnAttackPoints());
        
    }
    
    /**
     * Lowers morale for an object with at least three possible attackers in reach and no
     * supporting ally nearby. Passive, static, morale-immune, hero, Stupidity and Panic objects
     * are skipped before any search runs.
     */
    private void executeSurroundedMoraleDecrease (final GameObject gameObject) {
        
        final BattleEngine engine = _objectRegistry.lookupBattleEngine();
        final GameEventFactory gameEventFactory = _objectRegistry.lookupGameEventFactory();
        
        if (gameObject.hasActiveAttribute(Passive.TYPE,
                                          true)) // >>>> no surrounded penalty applied to
                                                    // passive game objects
            return;
        
        if (gameObject.isStatic()) // >>> static game objects are skipped from
                                      // surrounded morale penalty calc
            return;
        
        if (!gameObject.isMoraleAffected())
            return;
        
        if (gameObject.hasActiveAttribute(Hero.TYPE,
                                          true)) // >>>> heroes cannot be surrounded
            return;
        
        if (gameObject.hasActiveAttribute(Stupidity.TYPE)) // >>>> stupid game objects are skipped
            return;
        
        if (gameObject.hasActiveAttribute(Panic.TYPE)) // game objects already in panic are skipped
            return;
        
        // Enemies are searched within attack range plus 0.2. The filters drop the object itself,
        // dead, Passive and NoMeleeAttack objects, and members of its own battle team.
        GameObject[] targetableEnemyGameObjects = GameObjectHelper.getGameObjectsInRadius(gameObject.getCoordinates(),
                                                                                          null,
                                                                                          gameObject.getAttackRange()
                                                                                          + 0.2,
                                                                                          _objectRegistry);
        targetableEnemyGameObjects = GameObjectHelper.filterByGameObject(targetableEnemyGameObjects,
                                                                         gameObject,
                                                                         true);
        targetableEnemyGameObjects = GameObjectHelper.filterByDeadStatus(targetableEnemyGameObjects,
                                                                         true);
        targetableEnemyGameObjects = GameObjectHelper.filterByAttribute(targetableEnemyGameObjects,
                                                                        Passive.TYPE,
                                                                        true);
        targetableEnemyGameObjects = GameObjectHelper.filterByAttribute(targetableEnemyGameObjects,
                                                                        NoMeleeAttack.TYPE,
                                                                        true);
        targetableEnemyGameObjects = GameObjectHelper.filterByBattleTeamId(targetableEnemyGameObjects,
                                                                           gameObject.getBattleTeamId(),
                                                                           true);
        
        // friendly gameObject can be surrounded at earliest when at least 3 enemies nearby
        if (targetableEnemyGameObjects.length < 3)
            return;
        
        // Allies are searched within the morale-affected range from the feature settings. Only
        // living objects of the same battle team are kept, without the object itself and without
        // Passive or NoMeleeAttack objects.
        GameObject[] targetableOwnGameObjects = GameObjectHelper.getGameObjectsInRadius(gameObject.getCoordinates(),
                                                                                        null,
                                                                                        FeatureManager.MORALEAFFECTED_RANGE.getValue(),
                                                                                        _objectRegistry);
        targetableOwnGameObjects = GameObjectHelper.filterByGameObject(targetableOwnGameObjects,
                                                                       gameObject,
                                                                       true);
        targetableOwnGameObjects = GameObjectHelper.filterByDeadStatus(targetableOwnGameObjects,
                                                                       true);
        targetableOwnGameObjects = GameObjectHelper.filterByAttribute(targetableOwnGameObjects,
                                                                      Passive.TYPE,
                                                                      true);
        targetableOwnGameObjects = GameObjectHelper.filterByAttribute(targetableOwnGameObjects,
                                                                      NoMeleeAttack.TYPE,
                                                                      true);
        targetableOwnGameObjects = GameObjectHelper.filterByBattleTeamId(targetableOwnGameObjects,
                                                                         gameObject.getBattleTeamId(),
                                                                         false);
        
        // friendly gameObject can only be surrounded when no support within morale affected range
        if (targetableOwnGameObjects.length > 0)
            return;
        
        // For example, three enemies in reach and no qualifying ally nearby: the log line is
        // broadcast now, the animation is queued with invokeLater, and morale drops through
        // decreaseMorale by 1.
        TurnLogHelper.broadcastTurnLogMessage(gameObject.getName() + " has been surrounded (" + StringHelper.toPlusMinusValueString(-2) + " Morale)!",
                                              _objectRegistry);
        
        // >>>> play the morale loss animation later
        SystemServicesFactory.getInstance()
                             .invokeLater(new Runnable () {
                                 
                                 @Override
                                 public void run () {
                                     
                                     // The final parameters are captured, so the queued animation
                                     // refers to this object's id even though it runs later.
                                     final AnimationEvent animationEvent = gameEventFactory.createMoraleLossGameObjectAnimationEvent(gameObject.getId());
                                     engine.processEventOnAllControllers(animationEvent);
                                     
                                 }
                                 
                             });
        
        gameObject.decreaseMorale(1,
                                  true,
                                  _objectRegistry);
        
    }
    
    /**
     * Collects every living, visible object whose DefensiveStanceSpell reports it can be
     * activated, given whether the board sees the object as unblocked. The whole group is handled
     * with one animation event, then the stance is added to each, then one update event covers all
     * of them.
     */
    private void autoActivateDefensiveStance (final GameObject[] gameObjects) {
        
        final BattleEngine engine = _objectRegistry.lookupBattleEngine();
        final BattleBoard battleBoard = _objectRegistry.lookupBattleBoard();
        final GameEventFactory gameEventFactory = _objectRegistry.lookupGameEventFactory();
        
        final List<GameObject> autoActivateDefensiveStanceGameObjectsList = new ArrayList<GameObject>();
        
        for (GameObject gameObject : gameObjects) {
            
            if (!gameObject.isDead() && !gameObject.hasActiveAttribute(Invisibility.TYPE,
                                                                       true)) {
                
                final DefensiveStanceSpell defensiveStanceSpell = (DefensiveStanceSpell) gameObject.getActiveAttribute(DefensiveStanceSpell.TYPE);
                
                if (defensiveStanceSpell != null
                    && defensiveStanceSpell.isActionActivateEnabled(gameObject,
                                                                    battleBoard.isGameObjectUnblocked(gameObject)))
                    autoActivateDefensiveStanceGameObjectsList.add(gameObject);
                
            }
            
        }
        
        if (!autoActivateDefensiveStanceGameObjectsList.isEmpty()) {
            
            final GameObject[] autoActivateDefensiveStanceGameObjects = autoActivateDefensiveStanceGameObjectsList.toArray(new GameObject[0]);
            
            final AnimationEvent animationEvent = gameEventFactory.createDefensiveStanceGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(autoActivateDefensiveStanceGameObjects));
            // The animation is sent before the status is added, and the update is sent after it,
            // so the update event carries the objects with their new stance.
            engine.processEventOnAllControllers(animationEvent); // >>>> create effects
                                                                    
            for (GameObject gameObject : autoActivateDefensiveStanceGameObjects)
                DefensiveStanceSpell.addDefensiveStance(gameObject); // >>>> add defence stance status
                
            final UpdateGameObjectBoardEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(autoActivateDefensiveStanceGameObjects);
            engine.processEventOnAllControllers(newEvent); // >>>> update GUI game object
            
        }
        
    }
    
    /**
     * Like the defensive stance pass, but an object qualifies only while its magic is below the
     * battle maximum and its MeditateSpell can be activated.
     */
    private void autoActivateMeditate (final GameObject[] gameObjects) {
        
        final BattleEngine engine = _objectRegistry.lookupBattleEngine();
        final BattleBoard battleBoard = _objectRegistry.lookupBattleBoard();
        final GameEventFactory gameEventFactory = _objectRegistry.lookupGameEventFactory();
        
        final List<GameObject> autoActivateMeditateGameObjectsList = new ArrayList<GameObject>();
        
        for (GameObject gameObject : gameObjects) {
            
            if (!gameObject.isDead() && !gameObject.hasActiveAttribute(Invisibility.TYPE,
                                                                       true)) {
                
                final MeditateSpell meditateSpell = (MeditateSpell) gameObject.getActiveAttribute(MeditateSpell.TYPE);
                
                if (gameObject.getMagicPoints() < gameObject.getBattleMaxMagicPoints()
                    && meditateSpell != null
                    && meditateSpell.isActionActivateEnabled(gameObject,
                                                             battleBoard.isGameObjectUnblocked(gameObject)))
                    autoActivateMeditateGameObjectsList.add(gameObject);
                
            }
            
        }
        
        if (!autoActivateMeditateGameObjectsList.isEmpty()) {
            
            final GameObject[] autoActivateMeditateGameObjects = autoActivateMeditateGameObjectsList.toArray(new GameObject[0]);
            
            final AnimationEvent animationEvent = gameEventFactory.createMultiMagicRegenerationGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(autoActivateMeditateGameObjects));
            engine.processEventOnAllControllers(animationEvent); // >>>> create effects
                                                                    
            for (GameObject gameObject : autoActivateMeditateGameObjects)
                MeditateSpell.meditate(gameObject); // >>>> add meditate status
                
            final UpdateGameObjectBoardEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(autoActivateMeditateGameObjects);
            engine.processEventOnAllControllers(newEvent); // >>>> update GUI game object
            
            String resultText;
            final String punctuatedNames = GameObjectHelper.toPunctuatedNamesString(autoActivateMeditateGameObjects);
            
            // With five or more objects, the log gives the count spelled out by
            // StringHelper.numberToString with its first letter capitalised. With fewer, it lists
            // the names followed by meditated.
            if (autoActivateMeditateGameObjects.length >= 5)
                resultText = StringHelper.capitalizeFirstCharacter(StringHelper.numberToString(autoActivateMeditateGameObjects.length))
                             + " units regenerated magic";
            else
                resultText = punctuatedNames + " meditated";
                
            TurnLogHelper.broadcastTurnLogMessage(resultText,
                                                  _objectRegistry);
            
        }
        
    }
    
    /**
     * Closes each living gate of the ending team that nothing overlaps, by removing NonBlocking
     * from it. Affected gates get one update, one closing animation and a single log line.
     */
    private void autoCloseGates (final GameObject[] gameObjects) {
        
        final BattleEngine engine = _objectRegistry.lookupBattleEngine();
        final BattleBoard battleBoard = _objectRegistry.lookupBattleBoard();
        final GameEventFactory gameEventFactory = _objectRegistry.lookupGameEventFactory();
        
        // Every object without NonBlocking is a candidate that can keep a gate open. Since closing
        // is done by removing NonBlocking, an open gate is not among these candidates.
        GameObject[] allBlockingGameObjects = battleBoard.getGameObjects(true);
        allBlockingGameObjects = GameObjectHelper.filterByAttribute(allBlockingGameObjects,
                                                                    NonBlocking.TYPE,
                                                                    true);
        
        final List<GameObject> autoCloseGatesGameObjectsList = new ArrayList<GameObject>();
        
        for (final GameObject gameObject : gameObjects) {
            
            if (!gameObject.isDead() && gameObject.hasActiveAttribute(Gate.TYPE)) {
                
                boolean gateBlocked = false;
                // Another object blocks the gate when the distance between centres is at most the
                // sum of both half sizes minus 0.15. For example, for two objects of size 1 the
                // limit is 0.85, so a distance of 0.8 blocks and 0.9 does not.
                for (final GameObject gameObjectTmp : allBlockingGameObjects)
                    if (gameObjectTmp.getId() != gameObject.getId()
                        && !(gameObjectTmp.distance2DTo(gameObject) > gameObjectTmp.getSize() / 2.0 + gameObject.getSize() / 2.0 - 0.15)) {
                        gateBlocked = true; 
                        break;
                    }
                
                if (!gateBlocked)
                    autoCloseGatesGameObjectsList.add(gameObject);
                
            }
            
        }
        
        if (!autoCloseGatesGameObjectsList.isEmpty()) {
            
            final GameObject[] autoCloseGatesGameObjects = autoCloseGatesGameObjectsList.toArray(new GameObject[0]);
            
            for (GameObject gameObject : autoCloseGatesGameObjects)
                gameObject.removeActiveAttribute(NonBlocking.TYPE);
            
            // Here the board update is sent before the closing animation, the reverse of the order
            // used by the auto-activations.
            final UpdateGameObjectBoardEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(autoCloseGatesGameObjects);
            engine.processEventOnAllControllers(newEvent); // >>>> update GUI
            
            final AnimationEvent animationEvent = gameEventFactory.createCloseGateGameObjectAnimationEvent(GameObjectHelper.asGameObjectIds(autoCloseGatesGameObjects));
            engine.processEventOnAllControllers(animationEvent); // >>>> create effects
            
            TurnLogHelper.broadcastTurnLogMessage("Gates are closed!",
                                                  _objectRegistry);
            
        }
    }
    
    /**
     * Runs the trigger with value 20 outside the deploy turn, then resets each object's points and
     * cooldowns. It sends one update event for the whole team at the end.
     */
    private void executePreTurnEffects (final String teamId) {
        
        final BattleEngine engine = _objectRegistry.lookupBattleEngine();
        final BattleBoard battleBoard = _objectRegistry.lookupBattleBoard();
        final GameEventFactory gameEventFactory = _objectRegistry.lookupGameEventFactory();
        
        GameObject[] gameObjects = battleBoard.getGameObjects(false, teamId);
        gameObjects = ArrayHelper.shuffle(gameObjects); // >>>> shuffle to be a bit more unpredictable
        
        // The trigger runs before points are restored, so it sees each object with the points left
        // from its last turn end.
        if (!isDeployTurn()) // >>>> no turn start effects during the deploy turn
            GameObjectActionProcessor.triggerActiveAttributes(gameObjects,
                                                              20,
                                                              _objectRegistry);
            
        for (GameObject gameObject : gameObjects) {
            
            gameObject.invalidateActiveAttributesCache();
            
            // Once the battle is over, only the winner's objects get new points and cooldown
            // changes. Other teams' objects are only refreshed in the cache.
            if (!isBattleOver() || (teamId.equals(getWinnerTeamId()))) { // >>>> once the battle is over
                                                                        // only the winner team gets
                                                                        // new points
                
                boolean initAttackAndMovePoints = true;
                
                // A Panic set to skip the next turn zeroes both point kinds for one turn and
                // clears its flag, so the following turn is normal.
                final Panic panic = (Panic) gameObject.getActiveAttribute(Panic.TYPE);
                if (panic != null
                    && panic.isSkipNextTurn()) {
                    initAttackAndMovePoints = false;
                    panic.setSkipNextTurn(false);
                }
                
                if (initAttackAndMovePoints) {
                    
                    gameObject.setAttackPoints(gameObject.getInitTurnAttackPoints());
                    gameObject.setMovePoints(gameObject.getInitTurnMovePoints());
                    
                } else {
                    
                    gameObject.setAttackPoints(0);
                    gameObject.setMovePoints(0);
                    
                }
                
                // Each cooldown above zero drops by 1 per own turn start and never goes below 0.
                // For example, 2 becomes 1, then 0.
                for (Attribute attribute : gameObject.getActiveAttributes())
                    if (attribute.getCooldownLeft() > 0)
                        attribute.setCooldownLeft(attribute.getCooldownLeft() - 1);
                    
                // The turn-start position is saved, so later code can tell whether the object
                // moved during its turn.
                gameObject.setOriginalTurnCoordinates(gameObject.getCoordinates()); // >>>> save original
                                                                                        // coordinates to
                                                                                        // be able to
                                                                                        // determine whether
                                                                                        // the game object
                                                                                        // has moved during
                                                                                        // its turn
                
                if (isBattleOver()) { // >>>> set all actions available when battle over
                    
                    // After the battle ends, every kind of point the object normally has becomes
                    // unlimited and all cooldowns are cleared. A kind with initial points 0 stays
                    // at 0.
                    if (gameObject.getInitTurnMovePoints() > 0)
                        gameObject.setMovePoints(1073741823);
                    if (gameObject.getInitTurnAttackPoints() > 0)
                        gameObject.setAttackPoints(1073741823);
                    
                    for (Attribute attribute : gameObject.getActiveAttributes())
                        attribute.setCooldownLeft(0);
                    
                }
                
                // On the deploy turn, objects may move without limit unless they have DontReplace,
                // can never attack, and have all cooldowns cleared. This overrides whatever was
                // set above.
                if (isDeployTurn()) { // >>>> prevent game objects from attacking while in deployment turn
                    
                    if (gameObject.hasActiveAttribute(DontReplace.TYPE))
                        gameObject.setMovePoints(0);
                    else
                        gameObject.setMovePoints(1073741823);
                    
                    gameObject.setAttackPoints(0);
                    
                    for (Attribute attribute : gameObject.getActiveAttributes())
                        attribute.setCooldownLeft(0);
                    
                }
                
            }
            
            gameObject.invalidateActiveAttributesCache();
            
        }
        
        // The update event covers the whole team, including objects whose points were left
        // unchanged.
        final GameEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(gameObjects);
        engine.processEventOnAllControllers(updateEvent);
        
    }
    
    /**
     * Runs the trigger with value 30 on the team's shuffled objects. startTurn calls it after the
     * controllers were notified, and it is skipped on the deploy turn.
     */
    private void executePreTurnEffectsActionEmulation (final String teamId) {
        
        final BattleBoard battleBoard = _objectRegistry.lookupBattleBoard();
        
        GameObject[] gameObjects = battleBoard.getGameObjects(false, teamId);
        gameObjects = ArrayHelper.shuffle(gameObjects); // >>>> shuffle to be a bit more unpredictable
        
        if (!isDeployTurn()) // >>>> do not accept actions while at the deploy turn
            GameObjectActionProcessor.triggerActiveAttributes(gameObjects,
                                                              30,
                                                              _objectRegistry);
        
    }
    
    /**
     * Only acts if the battle is over. It clears the flag and the winner at once, then after a
     * 2500 delay broadcasts a log line, shows a hint and ends the current turn with that same team
     * as skipTeamId.
     */
    @Override
    public void resetBattleOver () {
        
        final BattleEngine engine = _objectRegistry.lookupBattleEngine();
        final GameEventFactory gameEventFactory = _objectRegistry.lookupGameEventFactory();
        
        if (_battleOver) {
            
            _battleOver = false;
            _winnerTeamId = null;
            
            logger.debug("RESET BATTLE");
            
            SystemServicesFactory.getInstance()
                                 .invokeDelayed(2500,
                                                new Runnable () {
                                                    
                                                    @Override
                                                    public void run () {
                                                        
                                                        TurnLogHelper.broadcastTurnLogMessage("Battle continues!",
                                                                                              _objectRegistry);
                                                        
                                                        final GameEvent hintEvent = gameEventFactory.createShowHintAnimationEvent("<html><body>"
                                                                                                                                 + "<b>New enemy appeared!</b><br><br>Current turn has been ended and battle continues."
                                                                                                                                 + "<br>"
                                                                                                                                 + "</body></html>");
                                                        
                                                        engine.processEventOnAllControllers(hintEvent);
                                                        
                                                        // Passing the current team as both arguments ends
                                                        // its turn and keeps it from getting the very next
                                                        // turn when the refilled queue would start with it
                                                        // again.
                                                        endTurn(getTurnTeamId(),
                                                                getTurnTeamId());
                                                        
                                                    }
                                                    
                                                });
            
        }
        
    }
    
    /**
     * Returns true at once if already over, so notifyBattleEnd and the deferred endBattle happen
     * only on the first call that finds the battle decided.
     */
    @Override
    public boolean checkBattleOver () {
        
        if (_battleOver)
            return true;
        
        final BattleEngine engine = _objectRegistry.lookupBattleEngine();
        
        List<String> activeTeamIds = new ArrayList<String>();
        List<String> deadGuiControllerTeamIds = new ArrayList<String>();
        
        // Every team is checked. Inactive teams that have a GUI controller are also collected for
        // the campaign rule below.
        for (String teamId : engine.getAllTeamIds())
            if (isTeamActive(teamId))
                activeTeamIds.add(teamId);
            else {
                final BattleController controller = engine.getController(teamId);
                if (controller != null
                    && controller.isGui())
                    deadGuiControllerTeamIds.add(teamId);
            }
        
        // >>>> battle is over without a winner if no team is active or, in a campaign, a GUI controlled
        // team has been eliminated; with a single active team remaining that team wins
        if (activeTeamIds.isEmpty()
            || (engine.getOriginalCampaignData() != null
                && !deadGuiControllerTeamIds.isEmpty())) {
            
            // No winner in two cases: no team is active, or campaign data exists and some
            // GUI-controlled team is inactive. The second case applies even when other teams
            // remain active.
            _winnerTeamId = null;
            _battleOver = true;
            
        } else if (activeTeamIds.size() == 1) {
            
            // Exactly one active team wins. With two or more active teams and no campaign loss,
            // the battle goes on.
            _winnerTeamId = activeTeamIds.get(0);
            _battleOver = true;
            
            SystemServicesFactory.getInstance()
                                 .invokeLater(new Runnable () {
                                     
                                     @Override
                                     public void run () {
                                         
                                         // endBattle reads the field when the runnable executes,
                                         // not when it was scheduled.
                                         endBattle(_winnerTeamId);
                                         
                                     }
                                     
                                 });
                                          
        }
        
        // The engine is told the result immediately, while endBattle itself runs later.
        if (_battleOver)
            engine.notifyBattleEnd(_winnerTeamId);
        else {
            
            // >>>> immobilize all non-passive units of the current team if it is no longer active
            final String currentTurnTeamId = getTurnTeamId();
            // If the battle continues but the current turn team is no longer active, its remaining
            // units are stopped.
            if (currentTurnTeamId != null && !isTeamActive(currentTurnTeamId)) {
                
                immobilizeAllNonPassiveGameObjects(currentTurnTeamId);
                                                                          
            }
            
        }
        
        return _battleOver;
        
    }
    
    /**
     * Zeroes both point kinds for each living, non-Passive object of the team that still had any.
     * An update event is sent only when at least one object changed.
     */
    private void immobilizeAllNonPassiveGameObjects (final String teamId) {
        
        final BattleBoard battleBoard = _objectRegistry.lookupBattleBoard();
        final BattleEngine engine = _objectRegistry.lookupBattleEngine();
        final GameEventFactory gameEventFactory = _objectRegistry.lookupGameEventFactory();
        
        GameObject[] gameObjects = battleBoard.getGameObjects(false, teamId);
        gameObjects = GameObjectHelper.filterByDeadStatus(gameObjects, true);
        
        final List<GameObject> immobilizedGameObjects = new ArrayList<>();
        
        for (GameObject gameObject : gameObjects) {
           
            if (!gameObject.hasActiveAttribute(Passive.TYPE, true)
                && (gameObject.getMovePoints() > 0 || gameObject.getAttackPoints() > 0)) {
                
                gameObject.setAttackPoints(0);
                gameObject.setMovePoints(0);
                
                gameObject.invalidateActiveAttributesCache();
                
                immobilizedGameObjects.add(gameObject);
                
            }
            
        }
        
        if (!immobilizedGameObjects.isEmpty()) {
            
            final UpdateGameObjectBoardEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(immobilizedGameObjects.toArray(new GameObject[0]));
            engine.processEventOnAllControllers(newEvent);
            
        }
        
    }
    
    @Override
    public boolean isBattleOver () {
        
        return _battleOver;
        
    }
    
    @Override
    public String getWinnerTeamId () {
        
        return _winnerTeamId;
        
    }
    
    /**
     * Every attribute of every object returned by getGameObjects(false) gets onBattleExit with the
     * winner id, which may be null.
     */
    @Override
    public void exitBattle () {
        
        final BattleBoard battleBoard = _objectRegistry.lookupBattleBoard();
        
        final GameObject[] gameObjects = battleBoard.getGameObjects(false);
        for (GameObject gameObject : gameObjects)
            for (Attribute attribute : gameObject.getActiveAttributes())
                attribute.onBattleExit(gameObject,
                                       _objectRegistry,
                                       _winnerTeamId);
        
    }
    
    /**
     * Marks the battle over with the given winner. It neither calls notifyBattleEnd nor schedules
     * endBattle, and a null winner also marks the battle over.
     */
    @Override
    public void setWinnerTeamId (final String winnerTeamId) {
        
        _winnerTeamId = winnerTeamId;
        _battleOver = true;
        
    }
    
    /**
     * Turn 0 is the deploy turn. startBattle sets it only when the deploy feature is enabled and
     * the board has a deploy turn.
     */
    @Override
    public boolean isDeployTurn () {
        
        return (getTurnNumber() == 0);
        
    }
    
}
