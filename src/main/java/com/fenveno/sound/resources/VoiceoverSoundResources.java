/*
 * Holds only a dotted package path for voiceover sounds, with no list of file names.
 */
package com.fenveno.sound.resources;

public interface VoiceoverSoundResources {
	
	public static final String PACKAGE_PATH = "com.fenveno.resource.sound.voiceover";
	
}
