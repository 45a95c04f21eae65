package com.fenveno.event.animation;

import com.fenveno.domain.geometry.TransferableArea;
import com.fenveno.event.animation.base.AnimationEvent;

/**
 * This is when a transferable area is to be shown for debug purposes.
 * 
 */
public class ShowDebugAreaAnimationEvent extends AnimationEvent {
	private static final long serialVersionUID = 1L;
	
	final TransferableArea _debugArea;
	
	public ShowDebugAreaAnimationEvent(String id, TransferableArea debugArea) {
		super(id);
		
		// Stored as given with no null check; toString shows it through the area's own toString,
		// or "null".
		this._debugArea = debugArea;
	}

	public TransferableArea getDebugArea() {
		return _debugArea;
	}

	@Override
	public String toString() {
		return this.getClass().getSimpleName() + " [id=" + _id + ", debugArea=" + _debugArea + "]";
	}
}
