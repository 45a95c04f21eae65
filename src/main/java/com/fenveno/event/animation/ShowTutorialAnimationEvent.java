package com.fenveno.event.animation;

import com.fenveno.event.animation.base.AnimationEvent;

/**
 * Asks the board view to show the tutorial; it carries nothing but its id.
 */
public class ShowTutorialAnimationEvent extends AnimationEvent {

    private static final long serialVersionUID = 1L;

    public ShowTutorialAnimationEvent(String id) {
        super(id);
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + " [id=" + _id + "]";
    }
}
