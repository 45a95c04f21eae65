/*
 * Defines the attribute that marks a unit as controlled by another team. It holds the controlling
 * team and color and the id of the hypnotizer. Each actionActivate counts its turns down by one,
 * or ends them at once if the unit is dead, and broadcasts a board update. isToRemove reports
 * removal once the turns drop below zero or the unit gains PossessedV2, and the end of a battle
 * forces that state.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.Dice;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.utils.ObjectRegistry;

import java.util.Set;

public final class Hypnotized extends Attribute {

    private static final long serialVersionUID = -9214846220204521717L;

    public static final String TYPE = Hypnotized.class.getSimpleName();

    /*default*/ final long _hypnotizerId;

    private String _controllerTeamId;
    private String _controllerColor;

    public Hypnotized() {
        // With no arguments the unit is held by "Neutrals" in "Gray" for 1d6 turns.
        this("Neutrals", "Gray", Dice.parseDice("1d6").throwDice(), -1);
    }

    public Hypnotized(String controllerTeamId, String controllerColor, int turns, long hypnotizerId) {
        super(40, 5950, 150, turns, 0, Integer.MAX_VALUE, false);
        _controllerTeamId = controllerTeamId;
        _controllerColor = controllerColor;
        _hypnotizerId = hypnotizerId;
    }

    @Override
    public String getAttributeString() {
        // The serialized form keeps only the team and color. The two-String constructor restores
        // it with Integer.MAX_VALUE turns and hypnotizer id -1.
        return getType() + "," + _controllerTeamId + "," + _controllerColor;
    }

    public Hypnotized(String argControllerTeamId, String argControllerColor) {
        this(argControllerTeamId, argControllerColor, Integer.MAX_VALUE, -1);
    }

    @Override
    public void onBattleEnd(GameObject actionSource, boolean wonBattle, ObjectRegistry objectRegistry) {
        // Setting -1 makes isToRemove return true; the cache is invalidated so the change in
        // active attributes is picked up.
        _turnsLeft = -1;
        actionSource.invalidateActiveAttributesCache();
    }

    @Override
    public boolean isToRemove(GameObject gameObject, Set<String> currentAttributeTypes) {
        // PossessedV2 overrides hypnosis whatever turns remain.
        if (currentAttributeTypes.contains(PossessedV2.TYPE)) {
            return true;
        }
        return _turnsLeft < 0;
    }

    @Override
    public void actionActivate(GameObject actionSource, long actionStep, ObjectRegistry objectRegistry,
                               BattleController controller) {
        // A dead unit's hypnosis ends at once; otherwise one turn is used. Example: from 2 turns,
        // activations give 1, 0, then -1, and only then does isToRemove return true.
        if (actionSource.isDead()) {
            _turnsLeft = -1;
            actionSource.invalidateActiveAttributesCache();
        } else {
            _turnsLeft--;
            actionSource.invalidateActiveAttributesCache();
        }
        BattleEngine engine = objectRegistry.lookupBattleEngine();
        GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

        // The board update is broadcast on every activation, whether the unit is dead or not.
        GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
        engine.processEventOnAllControllers(newEvent);
    }

    @Override
    public String getInfoString() {
        return getNameString() + " (" + getTurnsLeftPlusOneInfoTag() + ")";
    }

    @Override
    public String getNameString() {
        return "Hypnotized";
    }

    @Override
    public String getDescriptionHtml() {
        return "&nbsp;\u2022 Unit is under control of hypnotizer<br>" +
               "&nbsp;\u2022 Earned Experience Points are transferred to hypnotizer<br>";
    }

    public String getControllerTeamId() {
        return _controllerTeamId;
    }

    public void setControllerTeamId(String controllerTeamId) {
        _controllerTeamId = controllerTeamId;
    }

    public String getControllerColor() {
        return _controllerColor;
    }

    public void setControllerColor(String controllerColor) {
        _controllerColor = controllerColor;
    }

    public long getHypnotizerId() {
        return _hypnotizerId;
    }

    @Override
    public Attribute recreateAttribute() {
        // The same instance is returned, so the controller, color, hypnotizer and turns left carry
        // over unchanged.
        return this;
    }
}
