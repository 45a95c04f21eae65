/*
 * Loads a WAV clip from memory through the Java Sound API into a JavaSoundPlayer and forwards
 * play, volume, stop, unload and state queries to it; pitch changes are ignored. The player is
 * built once in the constructor through an overridable factory method. Subclasses replace that
 * method to decode other formats into the same kind of player.
 */
package com.fenveno.sound.swing;

import com.fenveno.exception.CannotLoadSoundClipException;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.sound.swing.base.SwingSoundClip;
import com.fenveno.sound.swing.helper.JavaSoundPlayer;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

public class SwingWavJavaSoundClip extends SwingSoundClip {
    public SwingWavJavaSoundClip(String soundClipName, String packageName, byte[] bytes)
            throws CannotLoadSoundClipException {
        super(soundClipName, packageName);
        _soundPlayer = createJavaSoundPlayer(soundClipName, bytes);
    }

    /**
     * Any failure while parsing the header or building the player, checked or not, is wrapped in
     * CannotLoadSoundClipException.
     */
    protected JavaSoundPlayer createJavaSoundPlayer(String soundClipName, byte[] bytes)
            throws CannotLoadSoundClipException {
        final InputStream inputStream = new ByteArrayInputStream(bytes);
        AudioInputStream audioInputStream = null;
        try
        {
            audioInputStream = AudioSystem.getAudioInputStream(inputStream);
            return new JavaSoundPlayer(audioInputStream);
        }
        catch(Exception e)
        {
            throw new CannotLoadSoundClipException(soundClipName, "Cannot load sound data", e);
        }
        finally {
            // This runs on success too, so the player must have read what it needs before the
            // close. If parsing failed, the stream is still null, and the resulting
            // NullPointerException is swallowed.
            try { audioInputStream.close(); } catch( Exception e) {}
        }
    }

    @Override
    protected void playImmediately(boolean continous) {
        _soundPlayer.play(continous);
    }

    @Override
    protected void setVolumeImmediately(float volume) {
        _soundPlayer.setVolume(volume);
    }

    @Override
    protected void stopImmediately() {
        _soundPlayer.stop();
    }

    @Override
    protected void unloadImmediately() {
        _soundPlayer.close();
    }

    @Override
    public void setPitch(float value) {
    }

    @Override
    public boolean isPlaying() {
        return _soundPlayer.isPlaying();
    }

    private static final Logger logger = LoggerFactory.getLogger(SwingWavJavaSoundClip.class.getSimpleName());
    @Override
    protected Logger getLogger() {
        return logger;
    }

    /**
     * Final and assigned once in the constructor, so it is never null once construction completes.
     */
    private final JavaSoundPlayer _soundPlayer;
}
