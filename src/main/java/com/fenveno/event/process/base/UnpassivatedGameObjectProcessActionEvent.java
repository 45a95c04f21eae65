/*
 * Marks a game object, given by its long id, as unpassivated. The id is the only payload beyond
 * the event id and is set once at construction.
 */
package com.fenveno.event.process.base;

public class UnpassivatedGameObjectProcessActionEvent extends ProcessActionEvent {
    private static final long serialVersionUID = 1L;

    final long _unpassivatedGameObjectId;

    public UnpassivatedGameObjectProcessActionEvent(String id, long unpassivatedGameObjectId) {
        super(id);
        _unpassivatedGameObjectId = unpassivatedGameObjectId;
    }

    public long getUnpassivatedGameObjectId() {
        return _unpassivatedGameObjectId;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + " [" + "id=" + _id + ", unpassivatedGameObjectId=" + _unpassivatedGameObjectId
                + "]";
    }
}
