/*
 * A turn-limited attribute whose description promises a per-turn magic restore of MP_RESTORED,
 * with the default constructor passing Integer.MAX_VALUE turns. Each actionActivate counts down
 * the remaining turns unless the attribute is permanent, and forces the counter to -1 when its
 * unit is dead. It then broadcasts a board update for the unit to every controller. isToRemove
 * then reports removal once the counter is negative or the unit is dead, but never for a permanent
 * instance.
 */
package com.fenveno.domain.attribute;

import com.fenveno.controller.BattleController;
import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.base.Attribute;
import com.fenveno.engine.battle.BattleEngine;
import com.fenveno.event.base.GameEvent;
import com.fenveno.event.factory.GameEventFactory;
import com.fenveno.utils.ObjectRegistry;

import java.util.Set;

public final class MultiMagicRegeneration extends Attribute {
    private static final long serialVersionUID = -9214846220204521717L;
    
    public static final String TYPE = MultiMagicRegeneration.class.getSimpleName();
    
    /**
     * Only used to build the description text; no code in this class restores any magic.
     */
    public static final int MP_RESTORED = 3;
    
    public MultiMagicRegeneration() {
        this(Integer.MAX_VALUE /*turns*/);
    }
    
    public MultiMagicRegeneration(final int turns) {
        super(
            20,
            9700, 
            290,
            turns,
            0, 
            Integer.MAX_VALUE,
            false
        );
    }

    @Override
    public boolean isToRemove(final GameObject gameObject, final Set<String> currentAttributeTypes) {
        // With turns 2, activations bring the counter to 1, 0 and then -1, so removal is reported
        // only after the third. Permanent instances are never removed here, even after the unit
        // dies.
        return !isPermanent() && (_turnsLeft < 0 || gameObject.isDead());
    }
    
    @Override
    public void actionActivate(
        final GameObject actionSource, 
        final long actionStep, 
        final ObjectRegistry objectRegistry, 
        final BattleController controller
    ) {
        // do not decrement the counter for permanent attributes
        if (actionSource.isDead()) {
            // A dead source gets -1 so that removal is due at once, instead of after the remaining
            // turns run out.
            _turnsLeft = -1;
            actionSource.invalidateActiveAttributesCache();
        }
        else if (!isPermanent()) {
            _turnsLeft--;
            actionSource.invalidateActiveAttributesCache();
        }

        // The board update event is sent on every activation, including for permanent instances
        // whose counter did not change.
        final BattleEngine engine = objectRegistry.lookupBattleEngine();
        final GameEventFactory gameEventFactory = objectRegistry.lookupGameEventFactory();
        // update the boards with new attributes
        final GameEvent newEvent = gameEventFactory.createUpdateGameObjectBoardEvent(actionSource);
        // inform all board controllers about the event
        engine.processEventOnAllControllers(newEvent);
    }
    
    @Override
    public String getInfoString() {
        return getNameString() + " (" +  getTurnsLeftInfoTag() + ")";
    }

    @Override
    public String getNameString() {
        return "Magic Regeneration";
    }

    @Override
    public String getDescriptionHtml() {
        return getRestoresMagicPerTurnSelfDescription(MP_RESTORED);
    }
}
