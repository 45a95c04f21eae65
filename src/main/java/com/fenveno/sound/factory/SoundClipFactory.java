/*
 * Declares how sound clips are obtained. Three methods look clips up by file name, for effects,
 * voices and weapons. Seven methods look clips up by game object, for move, confirm, pain, defence
 * weapon, attack weapon, death and attack sounds. Every method can fail with
 * CannotLoadSoundClipException.
 */
package com.fenveno.sound.factory;

import com.fenveno.domain.GameObject;
import com.fenveno.exception.CannotLoadSoundClipException;
import com.fenveno.sound.SoundClip;

public interface SoundClipFactory {

	SoundClip getEffectSoundClip(String soundClipFileName) throws CannotLoadSoundClipException;

	SoundClip getGameObjectVoiceSoundClip(String soundClipFileName) throws CannotLoadSoundClipException;

	SoundClip getGameObjectWeaponSoundClip(String soundClipFileName) throws CannotLoadSoundClipException;

	SoundClip getMoveSoundClip(GameObject gameObject) throws CannotLoadSoundClipException;

	SoundClip getConfirmSoundClip(GameObject gameObject) throws CannotLoadSoundClipException;

	SoundClip getPainSoundClip(GameObject gameObject) throws CannotLoadSoundClipException;

	SoundClip getDefenceWeaponSoundClip(GameObject gameObject) throws CannotLoadSoundClipException;

	SoundClip getAttackWeaponSoundClip(GameObject gameObject) throws CannotLoadSoundClipException;

	SoundClip getDeathSoundClip(GameObject gameObject) throws CannotLoadSoundClipException;

	SoundClip getAttackSoundClip(GameObject gameObject) throws CannotLoadSoundClipException;

}
