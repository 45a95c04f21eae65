/*
 * Plays a WAV clip through JavaFX by writing its bytes to a temporary file and loading that file
 * by URI. Clips over 1 MiB get a MediaPlayer that reads from the file, so the file is kept until
 * unload. Smaller clips get an AudioClip, and the file is deleted at once. Exactly one of the two
 * players is set, and each playback method checks both for null and acts on whichever exists.
 */
package com.fenveno.sound.swing;

import com.fenveno.exception.CannotLoadSoundClipException;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.sound.swing.base.SwingSoundClip;
import com.fenveno.utils.FileProcessor;

import java.io.File;
import java.io.IOException;

import javafx.scene.media.AudioClip;
import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;

public class SwingWavJavaFXSoundClip extends SwingSoundClip {

    final AudioClip _audioClip;
    final MediaPlayer _mediaPlayer;
    /**
     * Set only in the MediaPlayer case, so unload knows whether a file is still on disk to remove.
     */
    final File _temporaryWavFile;

    public SwingWavJavaFXSoundClip(String soundClipName, String packageName, byte[] bytes)
            throws CannotLoadSoundClipException {
        super(soundClipName, packageName);
        File temporaryWavFile = null;
        try {
            temporaryWavFile = File.createTempFile("aof-"+soundClipName+"-", ".wav");
            // Fallback in case an explicit delete below or in unload fails or never runs.
            temporaryWavFile.deleteOnExit();
            FileProcessor.saveFile(temporaryWavFile, bytes);
            final String fileName = temporaryWavFile.toURI().toASCIIString();
            // Size is logged in whole kilobytes by integer division; for example, 1,536,000 bytes
            // shows as 1500KB.
            getLogger().debug("Loading [" + fileName + "] Size " + bytes.length / 1024 + "KB");
            // Large clips play through a MediaPlayer that keeps the file, small ones are loaded into an AudioClip
            if (bytes.length > 1024 * 1024) {
                _mediaPlayer = new MediaPlayer(new Media(fileName));
                _temporaryWavFile = temporaryWavFile;
                _audioClip = null;
            } else {
                _mediaPlayer = null;
                _temporaryWavFile = null;
                _audioClip = new AudioClip(fileName);
                // The AudioClip is built from the file before the file is removed; a failed delete
                // is ignored and left to deleteOnExit.
                try {temporaryWavFile.delete();} catch (Exception e) {}
            }
        }
        catch(IOException e)
        {
            throw new CannotLoadSoundClipException(soundClipName, "Cannot load sound data", e);
        }
    }

    @Override
    protected void playImmediately(boolean continous) {
        if(_audioClip != null)
        {
            if(continous)
                _audioClip.setCycleCount(AudioClip.INDEFINITE);
            else
                _audioClip.setCycleCount(1);
            _audioClip.play();
        }
        if(_mediaPlayer != null)
        {
            if(continous)
                _mediaPlayer.setCycleCount(MediaPlayer.INDEFINITE);
            else
                _mediaPlayer.setCycleCount(1);
            _mediaPlayer.play();
        }
    }

    @Override
    protected void setVolumeImmediately(float volume) {
        if(_audioClip != null)
            _audioClip.setVolume(volume);
        if(_mediaPlayer != null)
            _mediaPlayer.setVolume(volume);
    }

    @Override
    protected void stopImmediately() {
        if(_audioClip != null)
            _audioClip.stop();
        if(_mediaPlayer != null)
            _mediaPlayer.stop();
    }

    @Override
    protected void unloadImmediately() {
        // Only the MediaPlayer is disposed, and its file is removed after it; the AudioClip path
        // has no file left by this point.
        if(_mediaPlayer != null)
            _mediaPlayer.dispose();
        if(_temporaryWavFile != null)
            try {_temporaryWavFile.delete();} catch (Exception e) {}
    }

    @Override
    public void setPitch(float value) {
        if(_audioClip != null)
            _audioClip.setRate(value);
        if(_mediaPlayer!=null)
            _mediaPlayer.setRate(value);
    }

    @Override
    public boolean isPlaying() {
        if(_audioClip!=null)
            return _audioClip.isPlaying();
        // A MediaPlayer counts as playing only in PLAYING status, so paused, stalled or
        // not-yet-ready players report false.
        if(_mediaPlayer!=null)
            return MediaPlayer.Status.PLAYING.equals(_mediaPlayer.getStatus());
        return false;
    }

    private static final Logger logger = LoggerFactory.getLogger(SwingWavJavaFXSoundClip.class.getSimpleName());
    @Override
    protected Logger getLogger() {
        return logger;
    }
}
