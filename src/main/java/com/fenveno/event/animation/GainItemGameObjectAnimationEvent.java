/*
 * Animation event for a set of game objects that records an item type and a force-focus-view flag.
 * Both values are stored as given and returned unchanged by the getters.
 */
package com.fenveno.event.animation;

import com.fenveno.event.animation.base.GameObjectAnimationEvent;

import java.util.Arrays;

public class GainItemGameObjectAnimationEvent extends GameObjectAnimationEvent {
    
    private static final long serialVersionUID = 1L;

    private final String _itemType;
    private final boolean _forceFocusView;
    
    /**
     * The parameter order differs from most sibling events: the id comes first, then item type and
     * flag, with the object ids last.
     */
    public GainItemGameObjectAnimationEvent(String id, String itemType, boolean forceFocusView, long[] gameObjectIds) {
        super(id, gameObjectIds);
        _itemType = itemType;
        _forceFocusView = forceFocusView;
    }

    @Override
    public String toString() {
        // Prints every stored value, including the ids rendered with Arrays.toString.
        return this.getClass().getSimpleName() + " [id=" + _id  + ", itemType=" + _itemType  + ", forceFocusView=" + _forceFocusView  + ", gameObjectIds=" + Arrays.toString(_gameObjectIds) + "]";
    } 
  
    public String getItemType() {
        return _itemType;
    }
    
    public boolean isForceFocusView() {
        return _forceFocusView;
    }
}
