/*
 * Enhancement giving an attack bonus of ATTACKBONUS, with Integer.MAX_VALUE as its turn count.
 * Each activation calls decreaseMorale on the unit with an amount of 0 and the flag set to true.
 * It then broadcasts the unit's board state to every controller, so all of them see whatever that
 * call changed. The description adds that the attribute is dropped once morale falls to or below
 * base morale.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.EnhancementAttribute;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.utils.ObjectRegistry;

public class HighMorale extends EnhancementAttribute {


    private static final long serialVersionUID = -9214846220204521717L;
    public static final String TYPE = HighMorale.class.getSimpleName();

    public static final int ATTACKBONUS = 2;

    public HighMorale() {
        super(5, 101, 1350, Integer.MAX_VALUE, ATTACKBONUS, 0, 0, 0, 0, 0.1, false);
    }

    @Override
    public void actionActivate(GameObject actionSource, long actionStep, ObjectRegistry objectRegistry, BattleController controller) {
        BattleEngine engine = objectRegistry.lookupBattleEngine();
        GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();

        // An amount of 0 is passed with the flag true; the unit's own decreaseMorale decides what
        // this changes.
        actionSource.decreaseMorale(0, true, objectRegistry);

        // The board update is built after the morale call, so it carries the unit's state after
        // any change.
        GameEvent updateEvent = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
        engine.processEventOnAllControllers(updateEvent);

    }

    @Override
    public String getInfoString() {
        return getNameString() + " (" + getTurnsLeftInfoTag() + ")";
    }

    @Override
    public String getNameString() {
        return "High Morale";
    }

    @Override
    public String getDescriptionHtml() {
        return getBonusesDescription() +
                getHighMoraleDecreasesDescription() +
                "<i>High Morale will be removed immediately if unit's morale drops to or below base morale.</i>";
    }

}
