/*
 * Describes an animation centred on board coordinates, passing the id, the Coordinates and the
 * double blast range straight to BlastAnimationEvent.
 */
package com.fenveno.event.animation;

import com.fenveno.domain.geometry.Coordinates;
import com.fenveno.event.animation.base.BlastAnimationEvent;

/**
 * The factory's size factor is stored as the blast range.
 */
public class LightningAuraAnimationEvent extends BlastAnimationEvent {

    private static final long serialVersionUID = 1L;

    public LightningAuraAnimationEvent(String id, Coordinates coordinates, double blastRange) {
        super(id, coordinates, blastRange);
    }

    @Override
    public String toString() {
        // Coordinates print through their own toString, and the range prints as a Java double, for
        // example blastRange=1.5.
        return this.getClass().getSimpleName() + " [id=" + _id + ", coordinates=" + _coordinates + ", blastRange=" + _blastRange + "]";
    }
}
