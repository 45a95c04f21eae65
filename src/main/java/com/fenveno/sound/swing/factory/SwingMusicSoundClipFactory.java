package com.fenveno.sound.swing.factory;

import com.fenveno.exception.CannotLoadSoundClipException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.sound.SoundClip;
import com.fenveno.sound.factory.base.SwingBaseSoundClipFactory;
import com.fenveno.sound.resources.MusicSoundResources;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays one background music clip at a time. Requests are queued and handled by a low-priority
 * daemon worker, so callers never block on loading or playing.
 */
public class SwingMusicSoundClipFactory extends SwingBaseSoundClipFactory
		implements MusicSoundResources {

	/** Class Logger */
	private static final Logger logger = LoggerFactory.getLogger(SwingMusicSoundClipFactory.class.getSimpleName());

	/**
	 * Stored as a fraction, for example a parameter of 75 gives 0.75f. It is set from the static
	 * block, so it holds a value before any clip is loaded.
	 */
	static float _defaultMusicVolume;

	// Background music worker
	private static final MusicWorker _musicWorker = new MusicWorker();

	static {
		// Initialize the default master volume
		SwingMusicSoundClipFactory.setMasterVolumeFromParameter(FeatureManager.SOUNDMUSIC_VOLUME.getValue());

		// The daemon flag must be set before start(), or Thread throws
		// IllegalThreadStateException. As a daemon, the worker does not keep the JVM alive at
		// exit.
		_musicWorker.setPriority(Thread.MIN_PRIORITY);
		_musicWorker.setDaemon(true);
		_musicWorker.start();
	}

	/**
	 * Polls the queue every 500 ms. Only the newest request counts, so quick successive switches
	 * end on the last one asked for.
	 */
	static class MusicWorker extends Thread {
		/**
		 * Shared between callers and the worker thread. Every access locks on this list.
		 */
		private final List<String> _musicSoundClipsQueue = new ArrayList<String>(5);

		public void switchMusicSoundClip(String soundClipFileName) {
			logger.debug("MusicWorker: switchMusicSoundClip [" + soundClipFileName + "]");
			synchronized (_musicSoundClipsQueue) {
				_musicSoundClipsQueue.add(soundClipFileName);
			}
		}

		/**
		 * Runs only on the worker thread. Asking for the clip already playing leaves it untouched,
		 * so the music does not restart.
		 */
		private void fadeNextMusicSoundClip(String soundClipFileName) {
			if (_currentMusicSoundClip != null) {
				if (_currentMusicSoundClip.getSoundClipFileName()
					.equals(soundClipFileName)) {
					return;
				}
				// Unregister and unload the current soundClip
				_currentMusicSoundClip.unload();
				_currentMusicSoundClip = null;
			}
			// A null or empty name still unloads the current clip first, so it works as a way to
			// stop the music.
			if (!isInitialized() || soundClipFileName == null || soundClipFileName.equals("")) {
				return;
			}

			try {
				// Is defined, so load new soundClip
				_currentMusicSoundClip = loadSoundClip(soundClipFileName);
				// The volume is applied before play, so the clip starts at the master level rather
				// than at a default level.
				_currentMusicSoundClip.setVolume(_defaultMusicVolume);
				_currentMusicSoundClip.setFading(true);

				logger.debug("MusicWorker: Play [" + soundClipFileName + "]");

				// Play new soundClip
				_currentMusicSoundClip.play(true);
			} catch (Exception e) {
				// On any load or play failure the current clip is cleared, so the next request
				// starts fresh and is not compared with a broken clip.
				_currentMusicSoundClip = null;
				logger.error("Could not play music sound [" + soundClipFileName + "]", e);
			}
		}

		@Override
		public void run() {
			// The loop exits for good once the base factory is no longer initialized. Requests
			// queued after that are never played.
			while (!isInterrupted() && isInitialized()) {
				String nextSoundClipFileName = null;
				boolean hasNextSoundClip = false;
				synchronized (_musicSoundClipsQueue) {
					if (!_musicSoundClipsQueue.isEmpty()) {
						synchronized (_musicSoundClipsQueue) {
							// Takes the last entry and drops the rest. Duplicates and earlier
							// requests are discarded on purpose.
							nextSoundClipFileName = _musicSoundClipsQueue.get(_musicSoundClipsQueue.size() - 1);
							_musicSoundClipsQueue.clear();
							hasNextSoundClip = true;
						}
					}
				}
				if (hasNextSoundClip) {
					fadeNextMusicSoundClip(nextSoundClipFileName);
				}
				// The sleep is outside the lock, so callers can queue requests while the worker
				// waits.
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
	public static synchronized void playMusicSoundClip(String soundClipFileName) {
		// Requests made before initialization are dropped and are not held for later.
		if (!isInitialized()) {
			return;
		}
		_musicWorker.switchMusicSoundClip(soundClipFileName);
	}

	/**
	 * Returns all the defined soundClipFileNames in the sound.music package<br>
	 */
	public static final String[] getSoundClipFileNames() {
		return getSoundClipFileNames(PACKAGE_PATH, "ogg");
	}

	/**
	 * preload the defined soundClipFileNames in the sound.music package<br>
	 * @return the number of loaded sound clips
	 */
	public static final int preloadSoundClips() {
		// Volume is applied after preloading, so newly loaded clips pick up the current master
		// level.
		int loadedClips = preloadSoundClips(PACKAGE_PATH, "ogg");
		setMasterVolume(PACKAGE_PATH, _defaultMusicVolume);
		return loadedClips;
	}

	/**
	 * Loads a sound clip from the sound.music package<br>
	 * @param soundClipFileName
	 * @throws CannotLoadSoundClipException
	 */
	protected static SoundClip loadSoundClip(String soundClipFileName) throws CannotLoadSoundClipException {
		SoundClip soundClip = loadSoundClip(soundClipFileName, PACKAGE_PATH, false);
		// Music clips never overlap with themselves.
		soundClip.setParallelPlay(false);
		return soundClip;
	}

	/**
	 * Validates a sound clip from the sound.music package<br>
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
	 * Stops all playing sound clips in the sound.music package<br>
	 */
	public static final void stopAll() {
		stopAll(PACKAGE_PATH);
	}

	/**
	 * Change the current master volume and update all the music sound clips<br>
	 */
	public static final void setMasterVolumeFromParameter(int soundMusicMasterVolume) {
		// The integer is divided by 100f to avoid integer division. For example, 50 gives 0.5f and
		// 0 gives silence.
		SwingMusicSoundClipFactory._defaultMusicVolume = soundMusicMasterVolume / 100f;
		// The current clip is updated separately because the package-wide setMasterVolume count
		// below is logged apart from it.
		SoundClip currentMusicSoundClip = _currentMusicSoundClip;
		if (currentMusicSoundClip != null) {
			currentMusicSoundClip.setVolume(_defaultMusicVolume);
		}
		int soundClipsNum = setMasterVolume(PACKAGE_PATH, _defaultMusicVolume);
		if (FeatureManager.DEBUGSOUNDINFO_ENABLED.getValue()) {
			logger.debug("Volume set to [" + soundMusicMasterVolume + "] on " + soundClipsNum
					+ " sound clips and main music clip");
		}
	}
}
