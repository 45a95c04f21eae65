/*
 * Hit animation event for a batch of game objects. Two boolean arrays decide, per object, whether
 * its hit sound and its hit animation are played.
 */
package com.fenveno.event.animation;

import com.fenveno.event.animation.base.GameObjectAnimationEvent;

import java.util.Arrays;

public class HitGameObjectAnimationEvent extends GameObjectAnimationEvent {
    
    private static final long serialVersionUID = 1L;

    // for hit animation we need to know that animation was a miss so we can play miss sound 
    private final boolean[] _playHitSounds;
    private final boolean[] _playHitAnimations;
    
    /**
     * Callers must supply both flag arrays indexed like gameObjectIds, since nothing here checks
     * their lengths. The arrays are stored by reference, so later changes by the caller show
     * through the getters.
     */
    public HitGameObjectAnimationEvent(String id, long[] gameObjectIds, boolean[] playHitSounds, boolean[] playHitAnimations) {
        super(id, gameObjectIds);
        _playHitSounds = playHitSounds;
        _playHitAnimations = playHitAnimations;
    }
    
    @Override
    public String toString() {
        // Unlike some sibling events, this prints both flag arrays alongside the ids.
        return this.getClass().getSimpleName() + " [id=" + _id  + ", gameObjectIds=" + Arrays.toString(_gameObjectIds) + ", playHitSounds=" + Arrays.toString(_playHitSounds) + ", playHitAnimations=" + Arrays.toString(_playHitAnimations) + "]";
    } 
  
    public boolean[] getPlayHitSounds() {
        return _playHitSounds;
    }
    
    public boolean[] getPlayHitAnimations() {
        return _playHitAnimations;
    }
}
