/*
 * Animation event that is not tied to game object ids. It carries an array of game object type
 * names and keeps the caller's array by reference.
 */
package com.fenveno.event.animation;

import com.fenveno.event.animation.base.AnimationEvent;

import java.util.Arrays;

public class ShowBestiaryAnimationEvent extends AnimationEvent {
 
    private static final long serialVersionUID = 1L;

    private final String[] _gameObjectTypes;

    public ShowBestiaryAnimationEvent(String id, String[] gameObjectTypes) {
        super(id);
        _gameObjectTypes = gameObjectTypes;
    }

    @Override
    public String toString() {
        // Prints the type names with Arrays.toString, so a null array shows as "null" rather than
        // throwing.
        return this.getClass().getSimpleName() + " [id=" + _id + ", gameObjectTypes = " + Arrays.toString(_gameObjectTypes) + "]";
    } 
  
    public String[] getGameObjectTypes() {
        return _gameObjectTypes;
    }
}
