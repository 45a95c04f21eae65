/*
 * Names one panicked game object by its long id so that a handler can look it up. Apart from the
 * event id, the id is the only state, and it is fixed at construction.
 */
package com.fenveno.event.process.base;

public class PanickedGameObjectProcessActionEvent extends ProcessActionEvent {
    private static final long serialVersionUID = 1L;

    final long _panickedGameObjectId;

    public PanickedGameObjectProcessActionEvent(String id, long panickedGameObjectId) {
        super(id);
        _panickedGameObjectId = panickedGameObjectId;
    }

    public long getPanickedGameObjectId() {
        return _panickedGameObjectId;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + " [" + "id=" + _id + ", panickedGameObjectId=" + _panickedGameObjectId
                + "]";
    }
}
