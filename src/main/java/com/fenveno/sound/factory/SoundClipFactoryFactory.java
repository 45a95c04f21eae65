/*
 * Resolves one process-wide SoundClipFactory by reflection: setSoundClipFactoryClass stores a
 * class name, and the first getInstance call builds that class through its public no-argument
 * constructor and keeps the result.
 */
package com.fenveno.sound.factory;

import com.fenveno.exception.CannotCreateSoundClipFactoryException;

public class SoundClipFactoryFactory {

	private static String soundClipFactoryClassName;
	private static SoundClipFactory soundClipFactory;

	public static final void setSoundClipFactoryClass(String soundClipFactoryClassName) {
		SoundClipFactoryFactory.soundClipFactoryClassName = soundClipFactoryClassName;
	}

	private static final SoundClipFactory getSoundClipFactoryInstance(String soundClipFactoryClassName) {
		try {
			return (SoundClipFactory) Class.forName(soundClipFactoryClassName).getConstructor().newInstance();
		} catch (Exception e) {
			throw new CannotCreateSoundClipFactoryException(soundClipFactoryClassName, e);
		}

	}

	public static final SoundClipFactory getInstance() {
		// Once an instance exists, later setSoundClipFactoryClass calls no longer change what is
		// returned; any reflection failure, including a null name, comes out as
		// CannotCreateSoundClipFactoryException.
		if (soundClipFactory == null) {
			soundClipFactory = getSoundClipFactoryInstance(soundClipFactoryClassName);
		}
		return soundClipFactory;
	}

}
