package com.fenveno.event.animation.base;

import com.fenveno.event.base.GameEvent;
import com.fenveno.event.base.Sequenced;

/**
 * Animation events are sequenced and never returnable. They default to foreground, non-collapsible
 * playback, and subclasses override isBackgroundAnimation or isCollapsible to change that.
 */
public abstract class AnimationEvent extends GameEvent implements Sequenced {

	private static final long serialVersionUID = 1L;

	public AnimationEvent(String id) {
		super(id);
	}

	@Override
	public boolean isReturnable() {
		return false;
	}

	/**
	 * This should define if the animation event must be done at the background
	 */
	public boolean isBackgroundAnimation() {
		return false;
	}

	/**
	 * Defines if several instances of this animation processed at the same
	 * time are collapsed into a single animation.
	 */
	public boolean isCollapsible() {
		return false;
	}

	@Override
	public AnimationEvent deepClone() {
		/**
		 * NOTE: animation events are not deep cloned, the same object is
		 * returned
		 */
		return this;
	}
}
