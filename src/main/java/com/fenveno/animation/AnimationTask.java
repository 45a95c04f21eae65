/*
 * Keeps the timing state of one animation: its base duration, a start time where -1 means not yet
 * started, and a repeat count. From a caller-supplied clock value it derives the finish time, the
 * progress within the current cycle and the index of the cycle. Finish time, progress and cycle
 * all use the duration scaled by the animation speed setting. The first constructor transforms its
 * rectangles once and wraps the fixed result. The second keeps the given ClipBounds provider and
 * asks it again on every getAnimationClipBounds call.
 */
package com.fenveno.animation;

import com.fenveno.awt.Rectangle;
import com.fenveno.controller.gui.clipbounds.ClipBounds;
import com.fenveno.controller.gui.clipbounds.ClipBoundsTransformer;
import com.fenveno.feature.manager.FeatureManager;

import org.apache.commons.math3.util.FastMath;

public class AnimationTask {
	
	private long _animationDuration;
	/**
	 * Stays -1 until a start time is set; isStarted only checks that this is zero or more.
	 */
	private long _animationStartTime = -1;
	private long _animationRepeats;
	
	private final AnimationRunnable _animationRunnable;
	private final ClipBounds _animationClipBounds;
	private final long[] _animatedGameObjectIds;
	
	public AnimationTask(AnimationRunnable animationRunnable, long animationDuration, Rectangle[] animationClipBounds, int animationClipBoundsTransformMode, long[] animatedGameObjectIds) {
		this._animationDuration = animationDuration;
		this._animationRunnable = animationRunnable;
		this._animatedGameObjectIds = animatedGameObjectIds;
		
		final Rectangle[] optimizedAnimationClipBounds;
		if(animationClipBounds == null) {
			optimizedAnimationClipBounds = null;
		} else {
			// The transform runs once here, so every later getAnimationClipBounds call returns
			// this same array.
			optimizedAnimationClipBounds = ClipBoundsTransformer.transformClipBounds(animationClipBounds, animationClipBoundsTransformMode);
		}
		// With null rectangles this provider returns null, which AnimationWorker.renderFrame takes
		// as a request to repaint everything.
		this._animationClipBounds = new ClipBounds() {
			private static final long serialVersionUID = 1L;

			@Override
			public Rectangle[] getClipBounds() {				
				return optimizedAnimationClipBounds;
			}
		};
	}
	
	public AnimationTask(AnimationRunnable animationRunnable, long animationDuration, ClipBounds animationClipBounds, long[] animatedGameObjectIds) {
		this._animationDuration = animationDuration;
		this._animationRunnable = animationRunnable;
		this._animationClipBounds = animationClipBounds;
		this._animatedGameObjectIds = animatedGameObjectIds;
	}

	public long getAnimationDuration() {
		return this._animationDuration;
	}
	
	/**
	 * Gets animation duration adjusted with animation speed (obtained from FeatureManager). 
	 * The normal (without slow-down or speed-up) speed is ANIMATION_SPEED == 10.
	 * @return animation duration
	 */
	public long getAdjustedAnimationDuration() {
		// Worked example: setting 10 gives 12/12 = 1, so the duration is unchanged. Setting 4
		// gives (6/12)^1.5 ≈ 0.354, so 1000 ms becomes 353 ms. A setting of -2 hits the zero
		// branch below.
		final double animationSpeed = FeatureManager.ANIMATION_SPEED.getValue().intValue() + 2.0;
		final double animationSpeedNormal = 12.0;
		if(animationSpeed == 0) {
			// Avoid division by zero
			return 0;
		} else {
			// Exponential scaling of the duration by the speed ratio
			return (long)(this._animationDuration * FastMath.pow(animationSpeed/animationSpeedNormal, 1.5));
		}
	}

	public void setAnimationDuration(long animationDuration) {
		this._animationDuration = animationDuration;
	}
	
	public AnimationRunnable getAnimationRunnable() {
		return this._animationRunnable;
	}
	
	public Rectangle[] getAnimationClipBounds() {
		return this._animationClipBounds.getClipBounds();
	}
	
	public long[] getAnimatedGameObjectIds() {
		return this._animatedGameObjectIds;
	}
	
	@Override
	public String toString(){
		return this._animationRunnable.toString() + ", original duration="+this._animationDuration+", start time = "+this._animationStartTime;
	}

	public long getAnimationStartTime() {
		return this._animationStartTime;
	}

	public void setAnimationStartTime(long animationStartTime) {
		this._animationStartTime = animationStartTime;
	}

	public long getAnimationRepeats() {
		return this._animationRepeats;
	}

	public void setAnimationRepeats(long animationRepeats) {
		this._animationRepeats = animationRepeats;
	}

	/**
	 * timeNow is ignored; only whether a start time has been set matters.
	 */
	public boolean isStarted(long timeNow) {
		return this._animationStartTime >= 0;
	}
	
	public long getAnimationFinishTime() {
		if(this._animationStartTime < 0) {
			return -1;
		}
		
		// Example: start 1000, 1 repeat, adjusted duration 500 gives finish 1500. isFinished tests
		// the endless Long.MAX_VALUE count before it calls this.
		return this._animationStartTime + this._animationRepeats * getAdjustedAnimationDuration();
	}
	
	public boolean isFinished(long timeNow) {
		// Long.MAX_VALUE repeats marks an endless background task, so it never finishes by time.
		if(this._animationRepeats == Long.MAX_VALUE) {
			return false;
		}
		
		if(!isStarted(timeNow)) {
			return false;
		}
		
		final long animationFinishTime = getAnimationFinishTime();
		return (animationFinishTime <= timeNow);
	}
	
	public double getAnimationProgress(long timeNow) {
		if(!isStarted(timeNow)) {
			return 0;
		}
		
		if(isFinished(timeNow)) {
			return 1;
		}

		// This checks the raw duration. A background task whose duration was set to 0 is not
		// finished because its repeats are endless, so this returns 1 before the division.
		if(this._animationDuration == 0) {
			return 1;
		}
		
		// Keep only the fractional part of the elapsed cycles
		double progress = (double)(timeNow - this._animationStartTime) / getAdjustedAnimationDuration();
		// Example: start 1000, now 3500, adjusted duration 1000 gives 2.5, and only 0.5 is kept.
		progress -= (int)progress;
		
		if(progress >= 1) {
			// Should never reach 1 or above because it is not the purpose =)
			progress = 0.99999999999;
		}
		// A timeNow earlier than the start time gives a negative fraction, which is clamped to 0.
		if(progress < 0) {
			progress = 0;
		}			
		return progress;
	}

	public long getAnimationCycle(long timeNow) {
		if(!isStarted(timeNow)) {
			return 0;
		}
		long time;
		if(isFinished(timeNow)) {
			time = getAnimationFinishTime();
		} else {
			time = timeNow;
		}
		
		// Example: start 1000, now 3500, adjusted duration 1000 gives cycle 2. A finished task is
		// measured up to its finish time, so a one-repeat task reports cycle 1.
		long cycle = (long)((double)(time - this._animationStartTime) / getAdjustedAnimationDuration());
		return cycle;
	}
}
