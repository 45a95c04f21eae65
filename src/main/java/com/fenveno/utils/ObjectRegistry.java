/*
 * Holds one instance each of six shared battle services, set through the register methods and read
 * through the lookup methods. A lookup before its matching register, or after null was registered,
 * throws ObjectNotRegisteredException naming the missing class. Registering again replaces the
 * held instance, so each lookup returns whatever was registered last.
 */
package com.fenveno.utils;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.BattleBoard;
import com.fenveno.domain.factory.GameObjectFactory;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.engine.battle.manager.GameFlowManager;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.exception.ObjectNotRegisteredException;

public final class ObjectRegistry {

    /**
     * Each field stays null until its register method runs, and the lookups treat null as not
     * registered.
     */
    private BattleBoard _battleBoard;

    private BattleEngine _battleEngine;

    private GameEventFactory _gameEventFactory;

    private GameObjectFactory _gameObjectFactory;

    private BattleController _battleController;

    private GameFlowManager _gameFlowManager;

    /**
     * Throws instead of returning null, so a missing board is reported at lookup rather than later
     * where it is used.
     */
    public final BattleBoard lookupBattleBoard() {
        if (_battleBoard == null) {
            throw new ObjectNotRegisteredException(BattleBoard.class);
        }
        return _battleBoard;
    }

    /**
     * Overwrites any earlier board; passing null makes later lookups throw again.
     */
    public final void registerBattleBoard(BattleBoard battleBoard) {
        this._battleBoard = battleBoard;
    }

    /**
     * Same null check as the board lookup, reporting BattleEngine as the missing class.
     */
    public final BattleEngine lookupBattleEngine() {
        if (_battleEngine == null) {
            throw new ObjectNotRegisteredException(BattleEngine.class);
        }
        return _battleEngine;
    }

    public final void registerBattleEngine(BattleEngine battleEngine) {
        this._battleEngine = battleEngine;
    }

    public final GameEventFactory lookupGameEventFactory() {
        if (_gameEventFactory == null) {
            throw new ObjectNotRegisteredException(GameEventFactory.class);
        }
        return _gameEventFactory;
    }

    public final void registerGameEventFactory(GameEventFactory gameEventFactory) {
        this._gameEventFactory = gameEventFactory;
    }

    public final GameObjectFactory lookupGameObjectFactory() {
        if (_gameObjectFactory == null) {
            throw new ObjectNotRegisteredException(GameObjectFactory.class);
        }
        return _gameObjectFactory;
    }

    public final void registerGameObjectFactory(GameObjectFactory gameObjectFactory) {
        this._gameObjectFactory = gameObjectFactory;
    }

    /**
     * Fails with BattleController in the exception when no controller was registered.
     */
    public final BattleController lookupBattleController() {
        if (_battleController == null) {
            throw new ObjectNotRegisteredException(BattleController.class);
        }
        return _battleController;
    }

    public final void registerBattleController(BattleController battleController) {
        this._battleController = battleController;
    }

    public final GameFlowManager lookupGameFlowManager() {
        if (_gameFlowManager == null) {
            throw new ObjectNotRegisteredException(GameFlowManager.class);
        }
        return _gameFlowManager;
    }

    /**
     * Replaces the held flow manager; there is no check against registering twice.
     */
    public final void registerGameFlowManager(GameFlowManager gameFlowManager) {
        this._gameFlowManager = gameFlowManager;
    }
}
