package com.fenveno.event.animation;

import com.fenveno.event.animation.base.GameObjectAnimationEvent;

import java.util.Arrays;

public class DefenceGameObjectAnimationEvent extends GameObjectAnimationEvent {
    
    private static final long serialVersionUID = 1L;

    // for defence animation we need to know that animation was a miss so we can play miss sound 
    private final boolean[] _playHitSounds;
    
    /**
     * The flags array is stored by reference and never checked against the length of
     * gameObjectIds. toString leaves the flags out.
     */
    public DefenceGameObjectAnimationEvent(String id, long[] gameObjectIds, boolean[] playHitSounds) {
        super(id, gameObjectIds);
        _playHitSounds = playHitSounds;
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + " [id=" + _id  + ", gameObjectIds=" + Arrays.toString(_gameObjectIds) + "]";
    } 
  
    public boolean[] getPlayHitSounds() {
        return _playHitSounds;
    }    
}
