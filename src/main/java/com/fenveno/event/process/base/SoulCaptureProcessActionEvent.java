/*
 * Holds the single dead game object whose soul capture is processed. The reference is stored as
 * given and printed through the object's own toString.
 */
package com.fenveno.event.process.base;

import com.fenveno.domain.GameObject;

public class SoulCaptureProcessActionEvent extends ProcessActionEvent {
    private static final long serialVersionUID = 1L;

    final GameObject _deadGameObject;

    public SoulCaptureProcessActionEvent(String id, GameObject deadGameObject) {
        super(id);
        _deadGameObject = deadGameObject;
    }

    public GameObject getDeadGameObject() {
        return _deadGameObject;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + " [" + "id=" + _id + ", deadGameObject=" + _deadGameObject + "]";
    }
}
