package com.fenveno.event.animation;

import com.fenveno.event.animation.base.AnimationEvent;

/**
 * Shakes the whole battle board view; it is not tied to game object ids or coordinates.
 */
public class EarthQuakeAnimationEvent extends AnimationEvent {

    private static final long serialVersionUID = 1L;

    public EarthQuakeAnimationEvent(String id) {
        super(id);
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + " [id=" + _id + "]";
    }
}
