/*
 * Static entry point for effect sounds, bound to PACKAGE_PATH from EffectSoundResources, on top of
 * SwingBaseSoundClipFactory. It turns the effect-volume setting, read as a percentage, into a
 * master volume fraction. That fraction is pushed to clips already cached under the package and
 * set on each clip as it is loaded. Named helpers play fixed effect files, either on a new thread
 * or on the caller's thread.
 */
package com.fenveno.sound.swing.factory;

import com.fenveno.exception.CannotLoadSoundClipException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.sound.SoundClip;
import com.fenveno.sound.factory.base.SwingBaseSoundClipFactory;
import com.fenveno.sound.resources.EffectSoundResources;

public class SwingEffectSoundClipFactory extends SwingBaseSoundClipFactory implements EffectSoundResources
{
	private static final Logger logger = LoggerFactory.getLogger(SwingEffectSoundClipFactory.class.getSimpleName());

	/**
	 * Master volume as a fraction, for example a setting of 75 gives 0.75. The static initializer
	 * sets it when the class loads.
	 */
	static float _defaultMasterVolume;
	
	static
	{
		// Runs when the class loads. At that point setMasterVolume may find no cached clips, and
		// the count it returns is then 0.
		setMasterVolumeFromParameter(FeatureManager.SOUNDEFFECT_VOLUME.getValue());
	}
	
	public static int preloadSoundClips()
	{
		int loadedClips = preloadSoundClips(PACKAGE_PATH, "ogg");
		// Clips created by the preload did not exist when the volume was last set, so the master
		// volume is applied again.
		setMasterVolume(PACKAGE_PATH, _defaultMasterVolume);
		return loadedClips;
	}
	
	public static SoundClip loadSoundClip(final String soundClipFileName) throws CannotLoadSoundClipException
	{
		if (soundClipFileName == null)
			return null;
		
		// Returns null instead of throwing while the base factory is not initialized, so callers
		// must check the result.
		if (!isInitialized())
			return null;
		
		final SoundClip soundClip = loadSoundClip(soundClipFileName, PACKAGE_PATH, false);
		// Every load resets the returned clip to the master volume, replacing any volume set on it
		// earlier.
		soundClip.setVolume(_defaultMasterVolume);
		return soundClip;
	}
	
	public static void validateSoundClip(final String soundClipFileName) throws CannotLoadSoundClipException
	{
		loadSoundClip(soundClipFileName, PACKAGE_PATH, true);
	}

	public static void stopAll()
	{
		stopAll(PACKAGE_PATH);
	}
	
	public static void setMasterVolumeFromParameter(final int soundEffectMasterVolume)
	{
		_defaultMasterVolume = soundEffectMasterVolume / 100f;
		final int soundClipsNum = setMasterVolume(PACKAGE_PATH, _defaultMasterVolume);
		if (FeatureManager.DEBUGSOUNDINFO_ENABLED.getValue())
			logger.debug("Volume set to [" + soundEffectMasterVolume + "] on " + soundClipsNum + " sound clips");
	}
	
	public static final void playClick() {
		playSoundClipAsync(EFFECTSOUNDFILE_CLICK);
	}
	
	public static final void playMessage() {
		playSoundClipAsync(EFFECTSOUNDFILE_MESSAGE);
	}
	
	public static final void playDialogOpen() {
		playSoundClipAsync(EFFECTSOUNDFILE_DIALOGOPEN);
	}
	
	public static final void playMouseHover() {
		playSoundClipAsync(EFFECTSOUNDFILE_MOUSEHOVER);
	}
	
	/**
	 * Failures, including load errors, are logged and never thrown. With asynchronous play
	 * enabled, each call starts a new daemon thread at maximum priority. Otherwise the load and
	 * play run on the calling thread.
	 */
	public static final void playSoundClipAsync(final String soundClipFileName) {

        final Runnable playRunnable = new Runnable() {
			@Override
			public void run() {
				try {
					SoundClip soundClip = loadSoundClip(soundClipFileName);
					if (soundClip != null)
						soundClip.play();
				} catch (Exception e) {
					logger.error("Cannot play sound clip [" + soundClipFileName + "]", e);
				}
	        }
        };
        
        if (FeatureManager.SOUNDASYNCHRONOUSPLAY_ENABLED.getValue())
        {
	        final Thread playThread = new Thread(playRunnable);
	        playThread.setPriority(Thread.MAX_PRIORITY);
	        playThread.setDaemon(true);
	        playThread.start();
        }
        else
        {
        	playRunnable.run();
        }
	}
}
