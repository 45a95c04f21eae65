package com.fenveno.sound.swing.factory;

import com.fenveno.exception.CannotLoadSoundClipException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.sound.SoundClip;
import com.fenveno.sound.factory.base.SwingBaseSoundClipFactory;
import com.fenveno.sound.resources.VoiceoverSoundResources;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays one voiceover clip at a time through a low-priority daemon worker. Unlike music, a
 * repeated request restarts the clip.
 */
public class SwingVoiceoverSoundClipFactory extends SwingBaseSoundClipFactory
		implements VoiceoverSoundResources {

	/** Class Logger */
	private static final Logger logger = LoggerFactory.getLogger(SwingVoiceoverSoundClipFactory.class.getSimpleName());

	/**
	 * Fraction of full volume, for example a parameter of 80 gives 0.8f. It is set in the static
	 * block before the worker starts.
	 */
	static float _defaultVoiceoverVolume;

	// Voiceover worker
	private static final VoiceoverWorker _voiceoverWorker = new VoiceoverWorker();

	static {
		// Initialize the master volume
		SwingVoiceoverSoundClipFactory.setMasterVolumeFromParameter(FeatureManager.SOUNDVOICEOVER_VOLUME.getValue());

		// The daemon flag must be set before start(), and it lets the JVM exit while the worker is
		// still polling.
		_voiceoverWorker.setPriority(Thread.MIN_PRIORITY);
		_voiceoverWorker.setDaemon(true);
		_voiceoverWorker.start();
	}

	/**
	 * Handles voiceover requests, using only the newest one each 500 ms poll.
	 */
	static class VoiceoverWorker extends Thread {
		/**
		 * Shared by callers and the worker thread. Every access locks on this list.
		 */
		private final List<String> _voiceoverSoundClipsQueue = new ArrayList<String>(5);

		public void switchVoiceoverSoundClip(String soundClipFileName) {
			logger.debug("MusicWorker: switchVoiceoverSoundClip [" + soundClipFileName + "]");
			synchronized (_voiceoverSoundClipsQueue) {
				_voiceoverSoundClipsQueue.add(soundClipFileName);
			}
		}

		/**
		 * Runs only on the worker thread. A voiceover played again restarts from the beginning
		 * instead of being ignored.
		 */
		private void fadeNextVoiceoverSoundClip(String soundClipFileName) {
			if (_currentVoiceoverSoundClip != null) {
				if (_currentVoiceoverSoundClip.getSoundClipFileName()
					.equals(soundClipFileName)) {
					// Same soundclip already loaded, so just restart it
					_currentVoiceoverSoundClip.setFading(false);
					// The clip is stopped before play(false) so that playback starts again from
					// the start.
					_currentVoiceoverSoundClip.stop();
					_currentVoiceoverSoundClip.play(false);
					return;
				}
				// Unregister and unload the current soundClip
				_currentVoiceoverSoundClip.unload();
				_currentVoiceoverSoundClip = null;
			}
			// A null or empty name unloads the current voiceover without loading a new one.
			if (!isInitialized() || soundClipFileName == null || soundClipFileName.equals("")) {
				return;
			}

			try {
				// Is defined, so load new soundClip
				_currentVoiceoverSoundClip = loadSoundClip(soundClipFileName);
				_currentVoiceoverSoundClip.setVolume(_defaultVoiceoverVolume);
				// Voiceovers play once without fading, unlike the looping, fading music clip.
				_currentVoiceoverSoundClip.setFading(false);

				logger.debug("MusicWorker: Play [" + soundClipFileName + "]");

				// Play new soundClip
				_currentVoiceoverSoundClip.play(false);
			} catch (Exception e) {
				// The current clip is cleared after a failure so the next request is not matched
				// against it.
				_currentVoiceoverSoundClip = null;
				logger.error("Could not play voiceover sound [" + soundClipFileName + "]", e);
			}
		}

		@Override
		public void run() {
			// The worker ends for good once the base factory is no longer initialized.
			while (!isInterrupted() && isInitialized()) {
				String nextSoundClipFileName = null;
				boolean hasNextSoundClip = false;
				synchronized (_voiceoverSoundClipsQueue) {
					if (!_voiceoverSoundClipsQueue.isEmpty()) {
						hasNextSoundClip = true;
						synchronized (_voiceoverSoundClipsQueue) {
							// Earlier queued requests are discarded, and only the last one plays.
							nextSoundClipFileName = _voiceoverSoundClipsQueue.get(_voiceoverSoundClipsQueue.size() - 1);
							_voiceoverSoundClipsQueue.clear();
						}
					}
				}
				// The clip is loaded and started without holding the queue lock.
				if (hasNextSoundClip) {
					fadeNextVoiceoverSoundClip(nextSoundClipFileName);
				}
				// The sleep runs without holding the queue lock.
				try {
					sleep(500);
				} catch (InterruptedException e) {
					// Interrupted
					break;
				}
			}
		}
	}

	/**
	 * synchronized call for multithreaded sound calls
	 * @param soundClipFileName
	 */
	public static synchronized void playVoiceoverSoundClip(String soundClipFileName) {
		// Requests made before initialization are ignored.
		if (!isInitialized()) {
			return;
		}
		_voiceoverWorker.switchVoiceoverSoundClip(soundClipFileName);
	}

	/**
	 * Returns all the defined soundClipfileNames in the sound.voiceover package<br>
	 */
	public static final String[] getSoundClipFileNames() {
		return getSoundClipFileNames(PACKAGE_PATH, "ogg");
	}

	/**
	 * preload the defined soundClipfileNames in the sound.voiceover package<br>
	 * @return the number of loaded sound clips
	 */
	public static final int preloadSoundClips() {
		// The volume is applied after loading so that preloaded clips match the master level.
		int loadedClips = preloadSoundClips(PACKAGE_PATH, "ogg");
		setMasterVolume(PACKAGE_PATH, _defaultVoiceoverVolume);
		return loadedClips;
	}

	/**
	 * Loads a sound clip from the sound.voiceover package<br>
	 * @param soundClipFileName
	 * @throws CannotLoadSoundClipException
	 */
	protected static SoundClip loadSoundClip(String soundClipFileName) throws CannotLoadSoundClipException {
		SoundClip soundClip = loadSoundClip(soundClipFileName, PACKAGE_PATH, false);
		// A voiceover clip never plays over itself.
		soundClip.setParallelPlay(false);
		return soundClip;
	}

	/**
	 * Validates a sound clip from the sound.voiceover package<br>
	 * @param soundClipFileName
	 * @throws CannotLoadSoundClipException
	 */
	public static final void validateSoundClip(String soundClipFileName) throws CannotLoadSoundClipException {
		validateSoundClip(soundClipFileName, PACKAGE_PATH);
	}

	/**
	 * Returns a Sound Resource as byte array<br>
	 * @param soundClipFileName
	 * @throws CannotLoadSoundClipException
	 */
	public static final byte[] getResourceAsBytes(String soundClipFileName) throws CannotLoadSoundClipException {
		return getResourceAsBytes(soundClipFileName, PACKAGE_PATH);
	}

	/**
	 * Stops all playing sound clips in the sound.voiceover package<br>
	 */
	public static final void stopAll() {
		stopAll(PACKAGE_PATH);
	}

	/**
	 * Change the current master volume and update all the voiceover sound clips<br>
	 */
	public static final void setMasterVolumeFromParameter(int soundMasterVolume) {
		// Divided by 100f as a float, for example 100 gives 1.0f.
		SwingVoiceoverSoundClipFactory._defaultVoiceoverVolume = soundMasterVolume / 100f;
		// The active voiceover is updated immediately, along with the package clips below.
		SoundClip currentSoundClip = _currentVoiceoverSoundClip;
		if (currentSoundClip != null) {
			currentSoundClip.setVolume(_defaultVoiceoverVolume);
		}
		int soundClipsNum = setMasterVolume(PACKAGE_PATH, _defaultVoiceoverVolume);
		if (FeatureManager.DEBUGSOUNDINFO_ENABLED.getValue()) {
			logger.debug("Volume set to [" + soundMasterVolume + "] on " + soundClipsNum
					+ " sound clips and main voiceover clip");
		}
	}
}
