/*
 * Converts an Ogg Vorbis clip into an in-memory WAV image before the parent constructor sees it:
 * toWavBytes decodes with OggDecoder, then runs the raw PCM through the JavaSound WAV writer. A
 * failure in either stage becomes a CannotLoadSoundClipException, and each stage has its own
 * message, so the failing stage shows in the error.
 */
package com.fenveno.sound.swing;

import com.fenveno.exception.CannotLoadSoundClipException;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.jcraft.oggdecoder.OggData;
import com.jcraft.oggdecoder.OggDecoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteOrder;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

/**
 * JavaFX cannot play Ogg Vorbis, so the clip is decoded to 16-bit PCM up front, wrapped as WAV
 * data and played by the JavaFX WAV clip.
 */
public class SwingOggJavaFXSoundClip extends SwingWavJavaFXSoundClip {

    public SwingOggJavaFXSoundClip(String soundClipName, String packageName, byte[] bytes)
            throws CannotLoadSoundClipException {
        // toWavBytes must be static because it runs as an argument to super, before this object
        // exists.
        super(soundClipName, packageName, toWavBytes(soundClipName, bytes));
    }

    private static byte[] toWavBytes(String soundClipName, byte[] bytes) throws CannotLoadSoundClipException {
        final OggData oggData;
        try {
            // Any decoder exception, including its IOException for missing Vorbis headers, is
            // wrapped with the clip name.
            oggData = new OggDecoder().getData(new ByteArrayInputStream(bytes));
        } catch (Exception e) {
            throw new CannotLoadSoundClipException(soundClipName, "Cannot decode OGG file", e);
        }
        try {
            // The decoder returns a buffer positioned at zero with its limit at capacity, so
            // capacity is the PCM length and a single bulk get copies all of it.
            final byte[] pcm = new byte[oggData.data.capacity()];
            oggData.data.get(pcm);
            // Signed 16-bit samples in native byte order, as OggDecoder wrote them; the last
            // argument is true only on a big-endian machine.
            final AudioFormat audioFormat = new AudioFormat(oggData.rate, 16, oggData.channels, true,
                    ByteOrder.nativeOrder().equals(ByteOrder.BIG_ENDIAN));
            // Frame count is bytes divided by frame size: stereo 16-bit has 4-byte frames, so
            // 176400 bytes give 44100 frames.
            final AudioInputStream audioInputStream = new AudioInputStream(new ByteArrayInputStream(pcm), audioFormat,
                    pcm.length / audioFormat.getFrameSize());
            final ByteArrayOutputStream wav = new ByteArrayOutputStream();
            AudioSystem.write(audioInputStream, AudioFileFormat.Type.WAVE, wav);
            return wav.toByteArray();
        } catch (Exception e) {
            throw new CannotLoadSoundClipException(soundClipName, "Cannot load sound data", e);
        }
    }

    /**
     * getLogger hands this to the inherited code, so its messages carry this class's simple name.
     */
    private static final Logger logger = LoggerFactory.getLogger(SwingOggJavaFXSoundClip.class.getSimpleName());
    @Override
    protected Logger getLogger() {
        return logger;
    }
}
