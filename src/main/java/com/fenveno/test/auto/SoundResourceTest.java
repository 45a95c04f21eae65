/*
 * Verifies that sound resources can be validated. Every main-menu and world-map music name must
 * pass the music factory, effect clips must preload, and every effect name constant must validate.
 * Class setup initializes features and the base clip factory. Each test unloads clips first, so it
 * does not inherit clips loaded by another test. The voice and weapon tests have empty bodies and
 * always pass.
 */
package com.fenveno.test.auto;

import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.sound.factory.base.SwingBaseSoundClipFactory;
import com.fenveno.sound.resources.EffectSoundResources;
import com.fenveno.sound.resources.MusicSoundResources;
import com.fenveno.sound.swing.factory.SwingEffectSoundClipFactory;
import com.fenveno.sound.swing.factory.SwingMusicSoundClipFactory;

import java.lang.reflect.Field;

import static org.junit.Assert.assertTrue;
import org.junit.BeforeClass;
import org.junit.Test;

public class SoundResourceTest {

	@BeforeClass
	static final public void setUpBeforeClass() throws Exception {
		if (!FeatureManager.isInitialized()) {
			FeatureManager.initialize("test.properties");
		}
		SwingBaseSoundClipFactory.initialize();
	}

	@Test
	public void testMusicSoundFactory() throws Exception {
		// Clips are unloaded so that validation starts from an empty clip set.
		SwingBaseSoundClipFactory.unloadSoundClips();
		for (String musicFileName: MusicSoundResources.MAINMENU_BACKGROUNDMUSIC) {
			SwingMusicSoundClipFactory.validateSoundClip(musicFileName);
		}
		for (String musicFileName: MusicSoundResources.WORLDMAP_BACKGROUNDMUSIC) {
			SwingMusicSoundClipFactory.validateSoundClip(musicFileName);
		}
		// FIXME test playback
	}

	@Test
	public void testEffectSoundFactory() throws Exception {
		SwingBaseSoundClipFactory.unloadSoundClips();
		// preloadSoundClips returns a count, and a count of zero fails with the given message.
		assertTrue("No preloaded sounds", SwingEffectSoundClipFactory.preloadSoundClips() > 0);
		// Every public String constant of EffectSoundResources is treated as a clip name, except
		// values containing "com.fenveno.resource".
		for (Field field: EffectSoundResources.class.getFields()) {
			// get(null) works only for static fields; getFields returns public fields, including
			// inherited ones, and the instanceof check skips non-String values.
			Object value = field.get(null);
			if (value instanceof String
				&& ((String)value).indexOf("com.fenveno.resource") < 0) {
				SwingEffectSoundClipFactory.validateSoundClip((String)value);
			}
		}
	}

	@Test
	public void testVoiceSoundFactory() throws Exception {
		// FIXME - test all possible voice sounds
	}

	@Test
	public void testWeaponSoundFactory() throws Exception {
		// FIXME - test all possible weapon sounds
	}

}
