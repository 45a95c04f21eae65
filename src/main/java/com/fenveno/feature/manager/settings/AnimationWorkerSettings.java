/*
 * Named integer constants for the animation speed choices, with OFF as zero.
 */
package com.fenveno.feature.manager.settings;

public class AnimationWorkerSettings {

	// Animation speeds
	public static final int ANIMATIONSPEED_SLOW		= 15;
	public static final int ANIMATIONSPEED_NORMAL	= 10;
	public static final int ANIMATIONSPEED_FAST		= 5;
	public static final int ANIMATIONSPEED_OFF		= 0;
}
