/*
 * Abstract sound clip that adds fading, a parallel-play rule and cache-aware unloading on top of
 * the immediate audio operations a subclass supplies. Fading runs on one background daemon thread,
 * held in _fadeWorker. That thread ramps the volume through setVolumeImmediately, and at the end
 * of a fade-out it stops or unloads the clip. play, stop and unload each cancel the current worker
 * before doing anything else, so an old fade can never act on the new state. _volume is the target
 * level, and a fade scales it rather than overwriting it.
 */
package com.fenveno.sound.swing.base;

import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.sound.SoundClip;
import com.fenveno.sound.factory.base.SwingBaseSoundClipFactory;

public abstract class SwingSoundClip implements SoundClip
{
	/**
	 * Together with _packageName, this identifies the clip in SwingBaseSoundClipFactory's cache
	 * when it is removed on unload.
	 */
	protected final String _soundClipFileName;
	
	protected final String _packageName;
	
	protected boolean _fading = false;
	protected boolean _parallelPlay = true;
	/**
	 * Target volume. Fade workers read it again on every step, so a change made mid-fade is picked
	 * up on the next step.
	 */
	protected float _volume = 1f;
	
	/**
	 * The fade thread currently tracked, or null when none has been started or the last one was
	 * cleared by interruptFadeWorker.
	 */
	protected transient Thread _fadeWorker = null;
	
	protected abstract void setVolumeImmediately(final float volume);
	protected abstract void playImmediately(boolean continous);
	protected abstract void stopImmediately();
	protected abstract void unloadImmediately();
	protected abstract Logger getLogger();
	
	@Override
	public abstract boolean isPlaying();

	@Override
	public void setVolume(final float volume)
	{
		_volume = volume;
		updateVolume();
	}

	@Override
	public float getVolume()
	{
		return _volume;
	}

	/**
	 * While a fade worker is alive the new volume is not applied here. The worker reads _volume on
	 * its next step and applies it scaled, so the fade curve is not broken.
	 */
	protected void updateVolume()
	{		
		if (_fadeWorker == null || !_fadeWorker.isAlive())
			setVolumeImmediately(_volume);
	}

	@Override
	public void play()
	{
		play(false);
	}

	@Override
	public void play(boolean continous)
	{
		// With parallel play off, a play request on a clip that is already playing is dropped
		// entirely, and a running fade is left untouched.
		if (!isParallelPlay() && isPlaying())
		{
			if (FeatureManager.DEBUGSOUNDINFO_ENABLED.getValue())
				getLogger().debug("Ignoring play [" + getSoundClipFileName() + "]. Cannot play in parallel");
			return;
		}
		
		if (FeatureManager.DEBUGSOUNDINFO_ENABLED.getValue())
			getLogger().debug("Play" + (continous ? "(continous)" : "") + " [" + getSoundClipFileName() + "]" + (isFading() ? " fade-in" : ""));
		
		// Cancel any fade first. Otherwise a fade-out still running from an earlier stop would
		// silence and stop the clip that is about to start.
		interruptFadeWorker();
		
		// A fade-in sets the volume to 0 before playImmediately, so the clip starts silent and
		// then ramps up.
		if (isFading())
			startFadeInWorker();
		else
			setVolumeImmediately(_volume);

		playImmediately(continous);
	}

	@Override
	public void stop()
	{
		interruptFadeWorker();
		
		// When fading, stop returns at once and the real stop happens in the worker about 1.65 s
		// later, and only if the clip is still playing then. The fade-out is started even when the
		// clip is not playing.
		if (isFading())
		{
			if (FeatureManager.DEBUGSOUNDINFO_ENABLED.getValue())
				getLogger().debug("Stop [" + getSoundClipFileName() + "]");
			startFadeOutWorker(false);
		}
		else if (isPlaying())
		{
			if (FeatureManager.DEBUGSOUNDINFO_ENABLED.getValue())
				getLogger().debug("Stop(Immediately) [" + getSoundClipFileName() + "]");
			stopImmediately();
		}
	}

	public SwingSoundClip(final String soundClipFileName, final String packageName)
	{
		_soundClipFileName = soundClipFileName;
		_packageName = packageName;
	}
	
	@Override
	public void setParallelPlay(final boolean parallelPlay)
	{
		_parallelPlay = parallelPlay;
	}
	
	@Override
	public boolean isParallelPlay()
	{
		return _parallelPlay;
	}

	@Override
	public void setFading(final boolean fading)
	{
		_fading = fading;
	}

	@Override
	public boolean isFading()
	{
		return _fading;
	}

	@Override
	public String getSoundClipFileName()
	{
		return _soundClipFileName;
	}
	
	@Override
	public void interruptFadeWorker()
	{
		// Interrupts the worker and waits at most 500 ms for it. Any exception from the wait is
		// swallowed, and the field is cleared whether or not the thread has ended.
		if (_fadeWorker != null)
		{
			try
			{
				_fadeWorker.interrupt();
				_fadeWorker.join(500);
				if (_fadeWorker.isAlive()) {
					getLogger().warn("Fade Worker did not die after 500ms");
				}
			}
			catch (Exception ignored)
			{
			}
			_fadeWorker = null;
		}
	}

	private void startFadeInWorker()
	{
		setVolumeImmediately(0);
		
		_fadeWorker = new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					// progress grows by 0.1f widened to double, a value just above 0.1. Ten
					// additions therefore pass 1, so the loop runs for about 0 to 0.9: ten steps,
					// 50 ms apart. The call after the loop sets the exact target.
					double progress = 0;
					while (progress <= 1)
					{
						// An interrupt, either seen here or thrown out of sleep, ends the worker
						// and leaves the volume at its partial level. The caller that interrupted
						// it sets the volume itself.
						if (isInterrupted())
							return;
						
						setVolumeImmediately((float)progress * _volume);
						progress += 0.1f;

						sleep(50);
					}
					setVolumeImmediately(_volume);
				}
				catch (InterruptedException ignored)
				{
				}
			}
		};
		_fadeWorker.setDaemon(true);
		_fadeWorker.start();
	}
	
	/**
	 * If unload is true, the worker stops and unloads the clip after the fade and removes it from
	 * the factory cache. If false, it only stops the clip, and only if it is still playing.
	 */
	private void startFadeOutWorker(final boolean unload)
	{
		_fadeWorker = new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					double progress = 0;
					while (progress <= 1)
					{
						if (isInterrupted())
							return;
						
						// progress grows by a double 0.1, and ten additions stay just below 1. The
						// loop therefore runs 11 times, 150 ms apart, about 1.65 s in total.
						// Volume falls from _volume to nearly 0.
						setVolumeImmediately((float)(1 - progress) * _volume);
						progress += 0.1;

						sleep(150);
					}
					
					if (unload)
					{
						if (FeatureManager.DEBUGSOUNDINFO_ENABLED.getValue())
							getLogger().debug("Unloading(immediately) [" + getSoundClipFileName() + "]");
						interruptFadeWorker();
						stopImmediately();
						unloadImmediately();
						SwingBaseSoundClipFactory.removeFromCache(_soundClipFileName, _packageName);
					}
					else
					{
						if (isPlaying())
						{
							if (FeatureManager.DEBUGSOUNDINFO_ENABLED.getValue())
								getLogger().debug("Stop(Immediately) [" + getSoundClipFileName() + "]");
							stopImmediately();
						}
					}
				}
				catch (InterruptedException ignored)
				{
				}
			}
		};
		_fadeWorker.setDaemon(true);
		_fadeWorker.start();
	}	

	@Override
	public void unload()
	{
		interruptFadeWorker();
		
		// A fade-out is used only when the clip is both fading and playing. In that case the cache
		// entry stays until the fade ends. Otherwise the clip is stopped, unloaded and removed
		// from the cache at once.
		if (isFading() && isPlaying())
		{
			if (FeatureManager.DEBUGSOUNDINFO_ENABLED.getValue())
				getLogger().debug("Unloading [" + getSoundClipFileName() + "]");
			startFadeOutWorker(true);
		}
		else
		{
			if (FeatureManager.DEBUGSOUNDINFO_ENABLED.getValue())
				getLogger().debug("Unloading(immediately) [" + getSoundClipFileName() + "]");
			stopImmediately();
			unloadImmediately();
			SwingBaseSoundClipFactory.removeFromCache(_soundClipFileName, _packageName);
		}
	}

	@Override
	public String getPackageName()
	{
		return _packageName;
	}
	
	@Override
	abstract public void setPitch(float pitch);
}
