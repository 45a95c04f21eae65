/*
 * Plays one effect clip four times, 300 ms apart, after setting the master volume parameter to
 * 100, then waits ten seconds before main returns.
 */
package com.fenveno.test.manual;

import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.sound.SoundClip;
import com.fenveno.sound.factory.base.SwingBaseSoundClipFactory;
import com.fenveno.sound.swing.factory.SwingEffectSoundClipFactory;
import com.fenveno.system.SwingSystemServices;
import com.fenveno.system.factory.SystemServicesFactory;

/**
 * Effect sound factory test
 */
public class EffectSoundFactoryTest
{
	public static final void main(String[] args) throws Exception
	{
		if (!FeatureManager.isInitialized())
		{
			FeatureManager.initialize("test.properties");			
		}
		SystemServicesFactory.setSystemServicesClass(SwingSystemServices.class.getName());

		// The base sound factory is initialized before any clip is loaded.
		SwingBaseSoundClipFactory.initialize();
		SwingEffectSoundClipFactory.setMasterVolumeFromParameter(100);

		SoundClip soundClip = SwingEffectSoundClipFactory.loadSoundClip("mainmenu-south.ogg");
		soundClip.play();
		Thread.sleep(300);
		soundClip.play();
		Thread.sleep(300);
		soundClip.play();
		Thread.sleep(300);
		soundClip.play();
		
		// Keeps main running so the repeated plays can be heard before the program ends.
		Thread.sleep(10000);

	}
}
