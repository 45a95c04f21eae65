/*
 * Pairs the long id of a polymorphed game object with the PolymorphAttribute that concerns it.
 * Both are set at construction and exposed through getters, and toString prints the attribute
 * through its own toString.
 */
package com.fenveno.event.process.base;

import com.fenveno.domain.attribute.base.PolymorphAttribute;

public class UnpolymorphGameObjectProcessActionEvent extends ProcessActionEvent {
    private static final long serialVersionUID = 1L;

    final long _polymorphedGameObjectId;
    /**
     * Held by reference as passed; a null value is kept as is and prints as null.
     */
    final PolymorphAttribute _polymorph;

    public UnpolymorphGameObjectProcessActionEvent(String id, long polymorphedGameObjectId, PolymorphAttribute polymorph) {
        super(id);
        _polymorphedGameObjectId = polymorphedGameObjectId;
        _polymorph = polymorph;
    }

    public long getPolymorphedGameObjectId() {
        return _polymorphedGameObjectId;
    }

    public PolymorphAttribute getPolymorph() {
        return _polymorph;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + " [" + "id=" + _id + ", polymorphedGameObjectId=" + _polymorphedGameObjectId
                + ", polymorph=" + _polymorph + "]";
    }
}
