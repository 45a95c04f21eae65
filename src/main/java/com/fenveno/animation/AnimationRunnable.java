/*
 * Abstract serializable base for animation callbacks: subclasses receive progress from 0.0 to 1.0,
 * and a caller-set cycle number is stored alongside.
 */
package com.fenveno.animation;

import java.io.Serializable;

public abstract class AnimationRunnable implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * Stays 0 until updateAnimationCycle is first called.
	 */
	private long _animationCycle = 0;

	/**
	 * Update the animation progress
	 * 
	 * @param progressPercent
	 *            0.0 - just started; 1.0 - just finished
	 */
	abstract public void updateAnimationProgress(double progressPercent);

	public long getAnimationCycle() {
		return _animationCycle;
	}

	public void updateAnimationCycle(long animationCycle) {
		this._animationCycle = animationCycle;
	}
}
