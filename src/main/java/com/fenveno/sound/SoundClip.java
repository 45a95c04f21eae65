/*
 * Describes a playable sound clip with volume, pitch, looping, parallel-play and fading settings,
 * plus stopping, unloading and name queries.
 */
package com.fenveno.sound;

public interface SoundClip {

	boolean isPlaying();

	void setVolume(float volume);

	float getVolume();

	void play();

	void play(boolean loop);

	void stop();

	void setParallelPlay(boolean parallelPlay);

	boolean isParallelPlay();

	void setFading(boolean fading);

	boolean isFading();

	String getSoundClipFileName();

	void interruptFadeWorker();

	void unload();

	String getPackageName();

	void setPitch(float pitch);

}
