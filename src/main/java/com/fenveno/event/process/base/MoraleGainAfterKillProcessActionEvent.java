/*
 * Carries a kill for morale processing: the attacker and the array of game objects that died, both
 * stored by reference as given. toString lists the dead through Arrays.toString, so a null array
 * prints as null and an empty one as [].
 */
package com.fenveno.event.process.base;

import com.fenveno.domain.GameObject;

import java.util.Arrays;

public class MoraleGainAfterKillProcessActionEvent extends ProcessActionEvent {
    private static final long serialVersionUID = 1L;

    final GameObject _attacker;
    final GameObject[] _deadGameObjects;

    public MoraleGainAfterKillProcessActionEvent(String id, GameObject attacker, GameObject[] deadGameObjects) {
        super(id);
        _attacker = attacker;
        _deadGameObjects = deadGameObjects;
    }

    public GameObject getAttacker() {
        return _attacker;
    }

    public GameObject[] getDeadGameObjects() {
        return _deadGameObjects;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + " [" + "id=" + _id + ", attacker=" + _attacker + ", deadGameObjects="
                + Arrays.toString(_deadGameObjects) + "]";
    }
}
