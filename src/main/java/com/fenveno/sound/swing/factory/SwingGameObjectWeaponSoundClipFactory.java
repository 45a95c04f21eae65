/*
 * Static entry point for weapon sounds, bound to PACKAGE_PATH from GameObjectWeaponSoundResources,
 * on top of SwingBaseSoundClipFactory. It scales the effect-volume percentage into a master volume
 * fraction, applies it to cached and newly loaded clips, and builds each weapon clip name from the
 * object's weapon, an action tag and a random number from 1 to 3.
 */
package com.fenveno.sound.swing.factory;

import com.fenveno.domain.GameObject;
import com.fenveno.exception.CannotLoadSoundClipException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.sound.SoundClip;
import com.fenveno.sound.factory.base.SwingBaseSoundClipFactory;
import com.fenveno.sound.resources.GameObjectWeaponSoundResources;
import com.fenveno.utils.RandomHelper;

import java.util.Random;

public class SwingGameObjectWeaponSoundClipFactory extends SwingBaseSoundClipFactory implements GameObjectWeaponSoundResources
{
	private static final Logger logger = LoggerFactory.getLogger(SwingGameObjectWeaponSoundClipFactory.class.getSimpleName());
	private static final Random random = RandomHelper.createRandom();
	
	/**
	 * Master volume fraction, for example 80 gives 0.8. It is set when the class loads and again
	 * on each call to setMasterVolumeFromParameter.
	 */
	static float _defaultMasterVolume;
	
	static
	{
		setMasterVolumeFromParameter(FeatureManager.SOUNDEFFECT_VOLUME.getValue());
	}
	
	public static final int preloadSoundClips()
	{
		int loadedClips = preloadSoundClips(PACKAGE_PATH, "ogg");
		// Preloaded clips are new, so the master volume is applied to them after loading.
		setMasterVolume(PACKAGE_PATH, _defaultMasterVolume);
		return loadedClips;
	}
	
	public static final SoundClip loadSoundClip(final String soundClipFileName) throws CannotLoadSoundClipException
	{
		if (soundClipFileName == null)
			return null;
		
		// Returns null while the base factory is not initialized. The attack and defence getters
		// pass that null on to their callers.
		if (!isInitialized())
			return null;
		
		final SoundClip soundClip = loadSoundClip(soundClipFileName, PACKAGE_PATH, false);
		// Each load resets the returned clip to the master volume.
		soundClip.setVolume(_defaultMasterVolume);
		return soundClip;
	}
	
	public static final void validateSoundClip(final String soundClipFileName) throws CannotLoadSoundClipException
	{
		validateSoundClip(soundClipFileName, PACKAGE_PATH);
	}

	public static final void stopAll()
	{
		stopAll(PACKAGE_PATH);
	}
	
	public static final void setMasterVolumeFromParameter(final int soundEffectMasterVolume)
	{
		_defaultMasterVolume = soundEffectMasterVolume / 100f;
		final int soundClipsNum = setMasterVolume(PACKAGE_PATH, _defaultMasterVolume);
		if (FeatureManager.DEBUGSOUNDINFO_ENABLED.getValue())
			logger.debug("Volume set to [" + soundEffectMasterVolume + "] on " + soundClipsNum + " sound clips");
	}
	
	public static final SoundClip getAttackSoundClip(final GameObject gameObject) throws CannotLoadSoundClipException
	{
		// No memory of the last pick, so the same clip can play twice in a row. For example,
		// nextInt returning 2 loads weapon + ATTACKTAG + "-3.ogg".
		return loadSoundClip(gameObject.getWeapon() + ATTACKTAG + "-" + (random.nextInt(3) + 1) + "." + "ogg");
	}
	
	public static final SoundClip getDefenceSoundClip(final GameObject gameObject) throws CannotLoadSoundClipException
	{
		// Same naming as attack with DEFENCETAG, with the number drawn independently from 1 to 3.
		return loadSoundClip(gameObject.getWeapon() + DEFENCETAG + "-" + (random.nextInt(3) + 1) + "." + "ogg");
	}
}
