/*
 * String constants naming the sound mode choices, one of which is "None".
 */
package com.fenveno.feature.manager.settings;

public class SoundClipSettings {

	// Sound modes
	public static final String SOUNDMODE_OPENAL		= "OpenAL";
	public static final String SOUNDMODE_JAVASOUND	= "JavaSound";
	public static final String SOUNDMODE_JAVAFX		= "JavaFX";
	public static final String SOUNDMODE_NONE			= "None";
}
