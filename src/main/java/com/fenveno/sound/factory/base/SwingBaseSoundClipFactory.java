/*
 * Runs the process-wide sound engine for Swing and caches every clip it loads. initialize reads
 * the sound mode from FeatureManager and starts OpenAL, Java Sound or JavaFX, setting one shared
 * initialized flag; it must run before loadSoundClip or preloadSoundClips, which reject calls
 * otherwise. loadSoundClip picks a clip class from the file suffix and the stored mode and caches
 * the result. stopAll and setMasterVolume act on cached clips whose key matches a prefix. shutdown
 * unloads the clips and then stops whichever engine the stored mode names.
 */
package com.fenveno.sound.factory.base;

import com.fenveno.exception.CannotLoadSoundClipException;
import com.fenveno.exception.ConfigurationException;
import com.fenveno.exception.InitializationException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.feature.manager.settings.SoundClipSettings;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.sound.SoundClip;
import com.fenveno.sound.swing.SwingOggJavaFXSoundClip;
import com.fenveno.sound.swing.SwingOggJavaSoundClip;
import com.fenveno.sound.swing.SwingOggOpenALSoundClip;
import com.fenveno.sound.swing.SwingWavJavaFXSoundClip;
import com.fenveno.sound.swing.SwingWavJavaSoundClip;
import com.fenveno.sound.swing.SwingWavOpenALSoundClip;
import com.fenveno.sound.swing.base.SwingSoundClip;
import com.fenveno.utils.ArrayHelper;
import com.fenveno.utils.CacheHelper;
import com.fenveno.utils.StringHelper;
import com.fenveno.utils.factory.base.ResourceFactory;

import java.io.InputStream;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javafx.embed.swing.JFXPanel;

import org.lwjgl.openal.AL;

/**
 * All state is static, so one sound mode and one clip cache serve the whole process. The cache key
 * is packageName + "." + file name, for example "com.fenveno.resource.sound.effect.click.ogg".
 */
public abstract class SwingBaseSoundClipFactory extends ResourceFactory {

	private final static Logger logger = LoggerFactory.getLogger(SwingBaseSoundClipFactory.class.getSimpleName());

	/**
	 * Maps packageName + "." + file name to its loaded clip; loadSoundClip is the only code here
	 * that adds entries, and removeFromCache takes them out one at a time.
	 */
	private final static Map<String, SwingSoundClip> _cacheSoundClips = CacheHelper.createNonExpiringCache();

	/**
	 * Shared by all three engines: whichever initializer runs first sets it, so any later
	 * initializer throws IllegalStateException until a shutdown clears it. It stays false in the
	 * none mode, which makes loadSoundClip fail through checkInitialized.
	 */
	private static boolean _initialized = false;

	/**
	 * Subclasses can set these; unloadSoundClips unloads them even when they are not in the cache.
	 */
	protected static SoundClip _currentMusicSoundClip = null;
	protected static SoundClip _currentVoiceoverSoundClip = null;

	/**
	 * Holds the none mode until initialize copies the configured value; shutdown dispatches on it.
	 */
	private static String _soundMode = SoundClipSettings.SOUNDMODE_NONE;

	private synchronized static void initializeJavaSound() throws Exception {
		if (_initialized) {
			throw new IllegalStateException("Java Sound has been already initialized");
		}

		_initialized = true;
	}

	private synchronized static void initializeJavaFX() throws Exception {
		if (_initialized) {
			throw new IllegalStateException("Java FX has been already initialized");
		}

		// Creating a JFXPanel initializes the JavaFX platform
		new JFXPanel();

		_initialized = true;
	}

	private synchronized static void initializeOpenAL() throws Exception {
		if (_initialized) {
			throw new IllegalStateException("OpenAL has been already initialized");
		}

		AL.create();

		_initialized = true;
	}

	public static final synchronized void unloadSoundClips() {
		logger.debug("Unloading all sound clips");

		// Snapshot of the cached clips, taken before any unload runs.
		SoundClip[] soundClips = _cacheSoundClips.values().toArray(new SwingSoundClip[0]);
		// The current music and voiceover clips are added so they are unloaded even when absent
		// from the cache.
		if (_currentMusicSoundClip != null) {
			soundClips = ArrayHelper.mergeArraysNoDuplicates(soundClips, new SoundClip[] { _currentMusicSoundClip });
		}

		if (_currentVoiceoverSoundClip != null) {
			soundClips = ArrayHelper.mergeArraysNoDuplicates(soundClips,
					new SoundClip[] { _currentVoiceoverSoundClip });
		}
		soundClips = ArrayHelper.removeNulls(soundClips);

		for (SoundClip soundClip : soundClips) {
			soundClip.setFading(false);
			soundClip.unload();
		}

		// Busy-waits, holding the class lock, until the cache is empty; nothing in this method
		// removes entries, so the loop ends only once other code, such as removeFromCache, has
		// drained the map.
		while (!_cacheSoundClips.isEmpty()) {
		}

	}

	private synchronized static void shutdownOpenAL() {
		if (_initialized) {
			// Cleared first, so checkInitialized makes loadSoundClip reject new loads while clips
			// are being unloaded.
			_initialized = false;
			unloadSoundClips();
			// Runs only after the clips are unloaded, so they are released while the OpenAL
			// context still exists.
			AL.destroy();
			// Spins until LWJGL reports the context gone, and only then logs completion.
			while (AL.isCreated()) {
			}
			logger.debug("OpenAL shutdown");
		}
	}

	private synchronized static void shutdownJavaSound() {
		if (_initialized) {
			_initialized = false;
			unloadSoundClips();
			logger.debug("JavaSound shutdown");
		}
	}

	private synchronized static void shutdownJavaFX() {
		if (_initialized) {
			_initialized = false;
			unloadSoundClips();
			logger.debug("JavaFX shutdown");
		}
	}

	protected static String[] getSoundClipFileNames(String packageName, String soundClipFileExtension) {
		// getResources takes the extension first and the package second.
		return getResources(soundClipFileExtension, packageName);
	}

	protected static int preloadSoundClips(String packageName, String soundClipFileExtension) {
		String[] soundClipFileNames = getResources(soundClipFileExtension, packageName);
		// Counts successful loads; a clip that is already cached also counts, since loadSoundClip
		// returns it without error.
		int preloadedImagesNum = 0;
		for (String soundClipFileName : soundClipFileNames) {
			try {
				// Each name from getResources gets "." and the extension appended, so "click" with
				// "ogg" loads "click.ogg". Failures reported as CannotLoadSoundClipException are
				// logged and skipped; other exceptions propagate out of the loop.
				SwingBaseSoundClipFactory.loadSoundClip(soundClipFileName + "." + soundClipFileExtension, packageName,
						false);
				preloadedImagesNum++;
			} catch (CannotLoadSoundClipException e) {
				logger.error("Could not preload [" + soundClipFileName + "]", e);
			}
		}
		return preloadedImagesNum;
	}

	public final static boolean isInitialized() {
		return _initialized;
	}

	/**
	 * Called only by loadSoundClip, so the stop, volume and cache methods work even before
	 * initialize.
	 */
	private final static void checkInitialized() {
		if (!_initialized) {
			throw new InitializationException(SwingBaseSoundClipFactory.class.getSimpleName() + " not initialized");
		}
	}

	/**
	 * Matching is by key prefix, so a parent package such as "com.fenveno.resource.sound" also stops
	 * clips in its sub-packages.
	 */
	public final static void stopAll(String packageName) {
		for (SoundClip soundClip : findSoundClips(packageName)) {
			soundClip.stop();
		}
	}

	public final static int setMasterVolume(String packageName, float volume) {
		// Returns how many distinct cached clips matched; with nothing cached it returns 0 and
		// changes nothing.
		Set<SwingSoundClip> soundClips = findSoundClips(packageName);
		for (SoundClip soundClip : soundClips) {
			soundClip.setVolume(volume);
		}
		return soundClips.size();
	}

	private final static Set<SwingSoundClip> findSoundClips(String packageName) {
		Set<SwingSoundClip> soundClipsSet = new HashSet<SwingSoundClip>();
		// Keys are copied into an array first, so the loop does not walk the live key set.
		String[] soundClipFilePaths = _cacheSoundClips.keySet().toArray(StringHelper.STRINGS_EMPTYARRAY);

		for (String soundClipPath : soundClipFilePaths) {
			// Passing a full key selects just that clip, and an empty package name selects every
			// cached clip.
			if (soundClipPath.startsWith(packageName)) {
				SwingSoundClip soundClip = _cacheSoundClips.get(soundClipPath);
				soundClipsSet.add(soundClip);
			}
		}

		return soundClipsSet;
	}

	public final static boolean removeFromCache(String soundClipFileName, String packageName) {
		String key = packageName + "." + soundClipFileName;
		// True only when a clip was cached under this exact key; the clip leaves the map but is
		// not unloaded.
		return _cacheSoundClips.remove(key) != null;
	}

	public final static void validateSoundClip(String soundClipFileName, String packageName)
			throws CannotLoadSoundClipException {
		InputStream inputStream = null;
		try {

			// Only checks that the resource opens; the stream is never read.
			inputStream = getResourceAsStream(soundClipFileName, packageName);

			if (inputStream == null) {

				throw new Exception("null resource stream");
			}

		} catch (Exception e) {
			// Every failure, the null stream included, becomes this one message, and the original
			// cause is dropped.
			throw new CannotLoadSoundClipException(packageName + "." + soundClipFileName, "Could not find resource");
		} finally {
			try {
				// When the lookup failed, inputStream is still null and the resulting exception is
				// swallowed here.
				inputStream.close();
			} catch (Exception e) {
				// ignore
			}
		}
	}

	protected static SoundClip loadSoundClip(final String soundClipFileName, String packageName, boolean dryRun)
			throws CannotLoadSoundClipException {
		checkInitialized();
		String key = packageName + "." + soundClipFileName;
		// A cache hit returns the stored clip at once, skipping the dryRun and file-type checks.
		SwingSoundClip soundClip = _cacheSoundClips.get(key);

		if (soundClip == null) {

			try {

				// Bytes are read before dryRun is tested, so a dry run still fails with
				// CannotLoadSoundClipException when the resource is missing.
				byte[] bytes = getResourceAsBytes(soundClipFileName, packageName);

				if (dryRun) {
					// A dry run returns null and caches nothing.
					return null;
				} else {
					// Type comes from the name's suffix, tested without the dot; for example
					// "bell.ogg" in OpenAL mode builds a SwingOggOpenALSoundClip.
					if (soundClipFileName.endsWith("wav")) {
						if (_soundMode.equals(SoundClipSettings.SOUNDMODE_OPENAL)) {
							soundClip = new SwingWavOpenALSoundClip(soundClipFileName, packageName, bytes);
							// Only this engine-and-type pair gets its volume set to 1 on creation.
							soundClip.setVolume(1);
						} else if (_soundMode.equals(SoundClipSettings.SOUNDMODE_JAVASOUND)) {
							soundClip = new SwingWavJavaSoundClip(soundClipFileName, packageName, bytes);
						} else if (_soundMode.equals(SoundClipSettings.SOUNDMODE_JAVAFX)) {
							soundClip = new SwingWavJavaFXSoundClip(soundClipFileName, packageName, bytes);
						} else {
							// Reached when the stored mode is none of the three engines; returns
							// null without caching.
							return null;
						}
					} else if (soundClipFileName.endsWith("ogg")) {

						if (_soundMode.equals(SoundClipSettings.SOUNDMODE_OPENAL)) {
							soundClip = new SwingOggOpenALSoundClip(soundClipFileName, packageName, bytes);
						} else if (_soundMode.equals(SoundClipSettings.SOUNDMODE_JAVASOUND)) {
							soundClip = new SwingOggJavaSoundClip(soundClipFileName, packageName, bytes);
						} else if (_soundMode.equals(SoundClipSettings.SOUNDMODE_JAVAFX)) {
							soundClip = new SwingOggJavaFXSoundClip(soundClipFileName, packageName, bytes);
						} else {
							return null;
						}

					} else {
						// Thrown inside the try, so the catch below wraps it in a second
						// CannotLoadSoundClipException.
						throw new CannotLoadSoundClipException(packageName + "." + soundClipFileName,
								"Unknown filetype");
					}
				}

				_cacheSoundClips.put(key, soundClip);
				return soundClip;

			} catch (Exception e) {
				throw new CannotLoadSoundClipException(packageName + "." + soundClipFileName, e);
			}
		} else {
			return soundClip;
		}
	}

	public static final void initialize() {
		// The mode is stored before the engine starts, so after a failed start, shutdown and
		// loadSoundClip still dispatch on the new value.
		_soundMode = FeatureManager.SOUND_MODE.getValue();

		try {
			if (_soundMode.equals(SoundClipSettings.SOUNDMODE_OPENAL)) {
				initializeOpenAL();
				logger.info("Enabled OpenAL");
			} else if (_soundMode.equals(SoundClipSettings.SOUNDMODE_JAVASOUND)) {
				initializeJavaSound();
				logger.info("Enabled Java Sound Engine");
			} else if (_soundMode.equals(SoundClipSettings.SOUNDMODE_JAVAFX)) {
				initializeJavaFX();
				logger.info("Enabled Java FX Engine");
			} else if (_soundMode.equals(SoundClipSettings.SOUNDMODE_NONE) || _soundMode.equals("")) {
				logger.info("Sound disabled");
			} else {
				// Caught below with everything else and rethrown as InitializationException, as is
				// the IllegalStateException raised when an engine is already initialized.
				throw new ConfigurationException("Unsupported sound mode [" + _soundMode + "]");
			}
		} catch (Throwable t) {
			String message = "Could not initalize sound. Error: " + t.getMessage();
			logger.error(message, t);
			throw new InitializationException(message, t);
		}
	}

	public static final void shutdown() {
		// In the none mode nothing happens, and each shutdown method returns at once when the
		// engine is not initialized.
		if (_soundMode.equals(SoundClipSettings.SOUNDMODE_OPENAL)) {
			shutdownOpenAL();
		} else if (_soundMode.equals(SoundClipSettings.SOUNDMODE_JAVASOUND)) {
			shutdownJavaSound();
		} else if (_soundMode.equals(SoundClipSettings.SOUNDMODE_JAVAFX)) {
			shutdownJavaFX();
		}
	}

}
