/*
 * Holds the given ValuesMap by reference and returns that same reference from getDebugValuesMap.
 * toString embeds the map's own text.
 */
package com.fenveno.event.animation;

import com.fenveno.domain.ValuesMap;
import com.fenveno.event.animation.base.AnimationEvent;

/**
 * This is when a values map is to be shown for debug purposes.
 * 
 */
public class ShowDebugValuesMapAnimationEvent extends AnimationEvent {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Package-private and final, so it is set once in the constructor and can be read directly by
	 * classes in this package.
	 */
	final ValuesMap _debugValuesMap;
	
	public ShowDebugValuesMapAnimationEvent(String id, ValuesMap debugValuesMap) {
		super(id);
		
		this._debugValuesMap = debugValuesMap;
	}

	public ValuesMap getDebugValuesMap() {
		return _debugValuesMap;
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName() + " [id=" + _id + ", debugValuesMap=" + _debugValuesMap + "]";
	}
}
