package com.fenveno.sound.swing.factory;

import com.fenveno.domain.GameObject;
import com.fenveno.exception.CannotLoadSoundClipException;
import com.fenveno.sound.SoundClip;
import com.fenveno.sound.factory.SoundClipFactory;

/**
 * Swing implementation of SoundClipFactory. Each call only delegates to the static per-package
 * factory, so load errors come straight from those factories.
 */
public class SwingSoundClipFactory implements SoundClipFactory {
	
	/**
	 * Returns a SoundClip for the passed fileName from sound.effects-package<br>
	 * @param soundClipFileName Name of the wanted sound
	 * @return SoundClip that represents the sound
	 * @throws CannotLoadSoundClipException Thrown if the wanted SoundClip could not be instantiated
	 */
	@Override
	public SoundClip getEffectSoundClip(String soundClipFileName) throws CannotLoadSoundClipException {
		// Effects come from the effect factory and follow whatever parallel-play settings it
		// applies.
		return SwingEffectSoundClipFactory.loadSoundClip(soundClipFileName);
	}

	/**
	 * Returns a SoundClip for the passed fileName from sound.gameobjects.voice-package<br>
	 * @param soundClipFileName Name of the wanted sound
	 * @return SoundClip that represents the sound
	 * @throws CannotLoadSoundClipException Thrown if the wanted SoundClip could not be instantiated
	 */
	@Override
	public SoundClip getGameObjectVoiceSoundClip(String soundClipFileName) throws CannotLoadSoundClipException {
		// Named voice clips are loaded through the gameobjects voice factory.
		return SwingGameObjectVoiceSoundClipFactory.loadSoundClip(soundClipFileName);
	}

	/**
	 * Returns a SoundClip for the passed fileName from sound.gameobjects.weapon-package<br>
	 * @param soundClipFileName Name of the wanted sound
	 * @return SoundClip that represents the sound
	 * @throws CannotLoadSoundClipException Thrown if the wanted SoundClip could not be instantiated
	 */
	@Override
	public SoundClip getGameObjectWeaponSoundClip(String soundClipFileName) throws CannotLoadSoundClipException {
		// Named weapon clips are loaded through the gameobjects weapon factory.
		return SwingGameObjectWeaponSoundClipFactory.loadSoundClip(soundClipFileName);
	}

	/**
	 * Returns a move SoundClip for the given GameObject<br> 
	 * @param gameObject The GameObject that gets accessed
	 * @return SoundClip that represents the sound
	 * @throws CannotLoadSoundClipException Thrown if the wanted SoundClip could not be instantiated
	 */
	@Override
	public SoundClip getMoveSoundClip(GameObject gameObject) throws CannotLoadSoundClipException {
		// The clip chosen for the object is decided entirely by the voice factory.
		return SwingGameObjectVoiceSoundClipFactory.getMoveSoundClip(gameObject);
	}	
	
	/**
	 * Returns a confirm SoundClip for the given GameObject<br>
	 * @param gameObject The GameObject that gets accessed
	 * @return SoundClip that represents the sound
	 * @throws CannotLoadSoundClipException Thrown if the wanted SoundClip could not be instantiated
	 */
	@Override
	public SoundClip getConfirmSoundClip(GameObject gameObject) throws CannotLoadSoundClipException {
		return SwingGameObjectVoiceSoundClipFactory.getConfirmSoundClip(gameObject);
	}

	/**
	 * Returns an attack voice SoundClip for the given GameObject<br>
	 * @param gameObject The GameObject that gets accessed
	 * @return SoundClip that represents the sound
	 * @throws CannotLoadSoundClipException Thrown if the wanted SoundClip could not be instantiated
	 */
	@Override
	public SoundClip getAttackSoundClip(GameObject gameObject) throws CannotLoadSoundClipException {
		return SwingGameObjectVoiceSoundClipFactory.getAttackSoundClip(gameObject);
	}

	/**
	 * Returns a pain SoundClip for the given GameObject<br>
	 * @param gameObject The GameObject that gets accessed
	 * @return SoundClip that represents the sound
	 * @throws CannotLoadSoundClipException Thrown if the wanted SoundClip could not be instantiated
	 */
	@Override
	public SoundClip getPainSoundClip(GameObject gameObject) throws CannotLoadSoundClipException {
		return SwingGameObjectVoiceSoundClipFactory.getPainSoundClip(gameObject);
	}

	/**
	 * Returns a defence weapon SoundClip for the given GameObject<br>
	 * @param gameObject The GameObject that gets accessed
	 * @return SoundClip that represents the sound
	 * @throws CannotLoadSoundClipException Thrown if the wanted SoundClip could not be instantiated
	 */
	@Override
	public SoundClip getDefenceWeaponSoundClip(GameObject gameObject) throws CannotLoadSoundClipException {
		// Defence is a weapon sound, not a voice sound, so it goes through the weapon factory.
		return SwingGameObjectWeaponSoundClipFactory.getDefenceSoundClip(gameObject);
	}
	
	/**
	 * Returns an attack weapon SoundClip for the given GameObject<br>
	 * @param gameObject The GameObject that gets accessed
	 * @return SoundClip that represents the sound
	 * @throws CannotLoadSoundClipException Thrown if the wanted SoundClip could not be instantiated
	 */
	@Override
	public SoundClip getAttackWeaponSoundClip(GameObject gameObject) throws CannotLoadSoundClipException {
		// The weapon attack clip, as opposed to getAttackSoundClip, which returns the voice attack
		// clip.
		return SwingGameObjectWeaponSoundClipFactory.getAttackSoundClip(gameObject);
	}

	/**
	 * Returns a death SoundClip for the given GameObject<br>
	 * @param gameObject The GameObject that gets accessed
	 * @return SoundClip that represents the sound
	 * @throws CannotLoadSoundClipException Thrown if the wanted SoundClip could not be instantiated
	 */
	@Override
	public SoundClip getDeathSoundClip(GameObject gameObject) throws CannotLoadSoundClipException {
		// Death is handled as a voice sound.
		return SwingGameObjectVoiceSoundClipFactory.getDeathSoundClip(gameObject);
	}
}
