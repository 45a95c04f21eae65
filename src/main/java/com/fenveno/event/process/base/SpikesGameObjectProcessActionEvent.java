/*
 * Records a spikes interaction between two game objects: the attacker's and the defender's long
 * ids, together with the Spikes attribute involved. All three values are set once at construction
 * and are then only read through the getters.
 */
package com.fenveno.event.process.base;

import com.fenveno.domain.attribute.Spikes;

public class SpikesGameObjectProcessActionEvent extends ProcessActionEvent {
    private static final long serialVersionUID = 1L;

    final long _attackerGameObjectId;
    final long _defenderGameObjectId;
    /**
     * Kept as the object reference passed in. toString prints it through Spikes' own toString, so
     * a null value shows as null.
     */
    final Spikes _spikes;

    public SpikesGameObjectProcessActionEvent(String id, long attackerGameObjectId, long defenderGameObjectId,
            Spikes spikes) {
        super(id);
        _attackerGameObjectId = attackerGameObjectId;
        _defenderGameObjectId = defenderGameObjectId;
        _spikes = spikes;
    }

    public long getAttackerGameObjectId() {
        return _attackerGameObjectId;
    }

    public long getDefenderGameObjectId() {
        return _defenderGameObjectId;
    }

    public Spikes getSpikes() {
        return _spikes;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + " [" + "id=" + _id + ", spikedGameObjectId=" + _attackerGameObjectId
                + ", defenderGameObjectId=" + _defenderGameObjectId + ", spikes=" + _spikes + "]";
    }
}
