/*
 * Base for the process action events. Every subclass reports false from isReturnable, the opposite
 * of interaction events, and this class adds nothing beyond the id.
 */
package com.fenveno.event.process.base;

import com.fenveno.event.base.GameEvent;
import com.fenveno.event.base.Sequenced;

public abstract class ProcessActionEvent extends GameEvent implements Sequenced {

    private static final long serialVersionUID = 1L;

    public ProcessActionEvent(String id) {
        super(id);
    }

    @Override
    public boolean isReturnable() {
        return false;
    }
}
