/*
 * Chooses and loads voice clips for a GameObject's move, attack, confirm, pain and death sounds
 * from PACKAGE_PATH. The voice is the intoxicated voice while the Intoxicated attribute is active,
 * and the object's own voice otherwise. Move clips are picked at random. The other actions keep
 * one counter per voice in static maps, so consecutive picks for a voice differ. When enabled, a
 * pitch offset derived from the object's name, or from its type and id, is applied so different
 * objects sound distinct.
 */
package com.fenveno.sound.swing.factory;

import com.fenveno.domain.GameObject;
import com.fenveno.domain.attribute.Intoxicated;
import com.fenveno.exception.CannotLoadSoundClipException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.sound.SoundClip;
import com.fenveno.sound.factory.base.SwingBaseSoundClipFactory;
import com.fenveno.sound.resources.GameObjectVoiceSoundResources;
import com.fenveno.utils.RandomHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.apache.commons.math3.util.FastMath;

public class SwingGameObjectVoiceSoundClipFactory extends SwingBaseSoundClipFactory implements GameObjectVoiceSoundResources
{
	private static final Logger logger = LoggerFactory.getLogger(SwingGameObjectVoiceSoundClipFactory.class.getSimpleName());
	private static final Random random = RandomHelper.createRandom();

	/**
	 * Master volume fraction derived from the effect-volume percentage, for example 50 gives 0.5.
	 * It is set on each clip this class loads.
	 */
	static float _defaultMasterVolume;
	
	// voice -> counter of the last played clip
	private static final Map<String, Integer> voicesConfirmCountersMap;
	/**
	 * Each map holds one counter per voice for its action. Counters only ever grow and are reduced
	 * modulo the clip count when used. The maps are plain HashMaps with no synchronization.
	 */
	private static final Map<String, Integer> voicesAttackCountersMap;
	private static final Map<String, Integer> voicesDeathCountersMap;
	private static final Map<String, Integer> voicesPainCountersMap;
	
	static
	{
		// Runs before the maps are created. setMasterVolumeFromParameter does not touch them, so
		// the order does not matter.
		setMasterVolumeFromParameter(FeatureManager.SOUNDEFFECT_VOLUME.getValue());
		voicesConfirmCountersMap = new HashMap<String, Integer>();
		voicesAttackCountersMap = new HashMap<String, Integer>();
		voicesDeathCountersMap = new HashMap<String, Integer>();
		voicesPainCountersMap = new HashMap<String, Integer>();
	}
	
	public static final int preloadSoundClips()
	{
		int loadedClips = preloadSoundClips(PACKAGE_PATH, "ogg");
		setMasterVolume(PACKAGE_PATH, _defaultMasterVolume);
		return loadedClips;
	}
	
	public static final SoundClip loadSoundClip(final String soundClipFileName) throws CannotLoadSoundClipException
	{
		if (soundClipFileName == null)
			return null;
		
		if (!isInitialized())
			return null;
		
		final SoundClip soundClip = loadSoundClip(soundClipFileName, PACKAGE_PATH, false);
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
	
	/**
	 * Move clips use no counter: the number is uniformly 1 to 3, so the same clip can repeat. No
	 * pitch change is applied.
	 */
	public static final SoundClip getMoveSoundClip(final GameObject gameObject) throws CannotLoadSoundClipException
	{
		final String voice;
		if (gameObject.hasActiveAttribute(Intoxicated.TYPE)) {
			voice = Intoxicated.getIntoxicatedVoice(gameObject);
		} else {
			voice = gameObject.getVoice();
		}
		return loadSoundClip(voice + MOVETAG + "-" + (random.nextInt(3) + 1) + "." + "ogg");
	}
	
	public static final SoundClip getAttackSoundClip(final GameObject gameObject) throws CannotLoadSoundClipException
	{
		final String voice;
		if (gameObject.hasActiveAttribute(Intoxicated.TYPE)) {
			voice = Intoxicated.getIntoxicatedVoice(gameObject);
		} else {
			voice = gameObject.getVoice();
		}

		// The first pick for a voice starts from a random counter between 0 and 4.
		final Integer value = voicesAttackCountersMap.get(voice);
		int attackSoundClipCounter;
		if (value != null) {
            attackSoundClipCounter = value.intValue();
        } else {
            attackSoundClipCounter = random.nextInt(5);
        }
		// advance by a random step so the same clip is not picked twice in a row
		attackSoundClipCounter = FastMath.abs(attackSoundClipCounter + random.nextInt(4) + 1);
		voicesAttackCountersMap.put(voice, attackSoundClipCounter);
		
		// The step of 1 to 4 is never a multiple of 5, so the index always changes. For example,
		// counter 3 with step 2 gives 5, and 5 % 5 + 1 = 1, which loads voice + ATTACKTAG +
		// "-1.ogg".
		SoundClip soundClip = loadSoundClip(voice + ATTACKTAG + "-" + (attackSoundClipCounter % 5 + 1) + "." + "ogg");
		alterPitch(soundClip, gameObject);
		return soundClip;
	}
	
	public static final SoundClip getConfirmSoundClip(final GameObject gameObject) throws CannotLoadSoundClipException
	{
		final String voice;
		if (gameObject.hasActiveAttribute(Intoxicated.TYPE)) {
			voice = Intoxicated.getIntoxicatedVoice(gameObject);
		} else {
			voice = gameObject.getVoice();
		}

		// Same scheme as attack: five clips and a step of 1 to 4.
		final Integer value = voicesConfirmCountersMap.get(voice);
		int confirmSoundClipCounter;
		if (value != null) {
            confirmSoundClipCounter = value.intValue();
        } else {
            confirmSoundClipCounter = random.nextInt(5);
        }
		// advance by a random step so the same clip is not picked twice in a row
		confirmSoundClipCounter = FastMath.abs(confirmSoundClipCounter + random.nextInt(4) + 1);
		voicesConfirmCountersMap.put(voice, confirmSoundClipCounter);
		
		SoundClip soundClip = loadSoundClip(voice + CONFIRMTAG + "-" + (confirmSoundClipCounter % 5 + 1) + "." + "ogg");
		alterPitch(soundClip, gameObject);
		return soundClip;
	}
	
	public static final SoundClip getPainSoundClip(final GameObject gameObject) throws CannotLoadSoundClipException
	{
		final String voice;
		if (gameObject.hasActiveAttribute(Intoxicated.TYPE)) {
			voice = Intoxicated.getIntoxicatedVoice(gameObject);
		} else {
			voice = gameObject.getVoice();
		}

		// Same scheme as attack: five clips and a step of 1 to 4.
		final Integer value = voicesPainCountersMap.get(voice);
		int painSoundClipCounter;
		if (value != null) {
            painSoundClipCounter = value.intValue();
        } else {
            painSoundClipCounter = random.nextInt(5);
        }
		// advance by a random step so the same clip is not picked twice in a row
		painSoundClipCounter = FastMath.abs(painSoundClipCounter + random.nextInt(4) + 1);
		voicesPainCountersMap.put(voice, painSoundClipCounter);
		
		SoundClip soundClip = loadSoundClip(voice + PAINTAG + "-" + (painSoundClipCounter % 5 + 1) + "." + "ogg");
		alterPitch(soundClip, gameObject);
		return soundClip;
	}
	
	public static final SoundClip getDeathSoundClip(final GameObject gameObject) throws CannotLoadSoundClipException
	{
		final String voice;
		if (gameObject.hasActiveAttribute(Intoxicated.TYPE)) {
			voice = Intoxicated.getIntoxicatedVoice(gameObject);
		} else {
			voice = gameObject.getVoice();
		}

		// Death has only three clips, so the counter starts between 0 and 2 and advances by 1 or
		// 2.
		final Integer value = voicesDeathCountersMap.get(voice);
		int deathSoundClipCounter;
		if (value != null) {
            deathSoundClipCounter = value.intValue();
        } else {
            deathSoundClipCounter = random.nextInt(3);
        }
		// advance by a random step so the same clip is not picked twice in a row
		deathSoundClipCounter = FastMath.abs(deathSoundClipCounter + random.nextInt(2) + 1);
		voicesDeathCountersMap.put(voice, deathSoundClipCounter);
		
		// For example, counter 2 with step 2 gives 4, and 4 % 3 + 1 = 2, which loads clip "-2".
		SoundClip soundClip = loadSoundClip(voice + DEATHTAG + "-" + (deathSoundClipCounter % 3 + 1) + "." + "ogg");
		alterPitch(soundClip, gameObject);
		return soundClip;
	}

	/**
	 * Skips a null clip, which loadSoundClip returns when the factory is not initialized, and
	 * skips everything when the pitch feature is off.
	 */
	private static void alterPitch(final SoundClip soundClip, final GameObject gameObject) {
		if (soundClip == null) {
			return;
		}

		if (!FeatureManager.GAMEOBJECTVOICEPITCH_ENABLED.getValue()) {
			return;
		}
		
		float pitchChange;
		// Java's remainder keeps the sign of the hash, so the offset is between -0.07 and 0.07 and
		// the pitch between 0.93 and 1.07. For example, a hash of 21 gives 21 % 8 = 5 and pitch
		// 1.05. A custom name gives the same pitch to every object with that name. Otherwise the
		// id spreads objects of one type across pitches.
		if (gameObject.hasCustomName()) {
			pitchChange = ((float)(gameObject.getName().hashCode() % 8)) / 100f;
		} else {
			pitchChange = ((float)((gameObject.getType().hashCode() + gameObject.getId()) % 8)) / 100f;
		}
		soundClip.setPitch(1f + pitchChange);
	}
}
