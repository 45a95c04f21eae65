/*
 * Base for events that put a question to the player; every subclass reports true from
 * isReturnable, the opposite of the process events.
 */
package com.fenveno.event.interaction.base;

import com.fenveno.event.base.GameEvent;
import com.fenveno.event.base.Sequenced;

public abstract class InteractionEvent extends GameEvent implements Sequenced {
    private static final long serialVersionUID = 1L;

    public InteractionEvent(String id) {
        super(id);
    }

    @Override
    public boolean isReturnable() {
        return true;
    }
}
