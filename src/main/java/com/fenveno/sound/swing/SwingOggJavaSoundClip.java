/*
 * Decodes an OGG clip held in memory into raw 16-bit PCM and hands it to a JavaSoundPlayer.
 * Playback, volume, stop and unload work exactly as in the parent WAV clip; only the way the
 * player is built changes. A decoder exception and a null decode result both end in
 * CannotLoadSoundClipException.
 */
package com.fenveno.sound.swing;

import com.fenveno.exception.CannotLoadSoundClipException;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.sound.swing.helper.JavaSoundPlayer;
import com.jcraft.oggdecoder.OggData;
import com.jcraft.oggdecoder.OggDecoder;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.ByteOrder;

import javax.sound.sampled.AudioFormat;

public class SwingOggJavaSoundClip extends SwingWavJavaSoundClip {
    public SwingOggJavaSoundClip(String soundClipName, String packageName, byte[] bytes) throws CannotLoadSoundClipException {
        super(soundClipName, packageName, bytes);
    }

    /**
     * The parent constructor calls this to build its player, so it runs before this constructor's
     * body. The bytes must hold a whole OGG stream, because they are decoded in one pass from
     * memory.
     */
    @Override
    protected JavaSoundPlayer createJavaSoundPlayer(String soundClipName, byte[] bytes) throws CannotLoadSoundClipException {
        OggData oggData = null;
        try {
            OggDecoder oggDecoder = new OggDecoder();
            final InputStream inputStream = new ByteArrayInputStream(bytes);
            oggData = oggDecoder.getData(inputStream);
        } catch( Exception e ) {
            throw new CannotLoadSoundClipException(getSoundClipFileName(), "Cannot decode OGG file", e);
        }

        if(oggData == null)
            throw new CannotLoadSoundClipException(getSoundClipFileName(), "OGG-Data is null");

        // Describe the decoded PCM data for the player
        try {
            // Declares signed 16-bit samples at the decoded rate and channel count. The last
            // argument is true only on big-endian hosts, so the player reads samples in the
            // platform's native byte order.
            AudioFormat audioFormat = new AudioFormat(
                    oggData.rate, // Sample rate (frequency)
                    16, // Bits per sample
                    oggData.channels, // Number of channels
                    true, // Signed or Unsigned
                    ByteOrder.nativeOrder().equals(ByteOrder.BIG_ENDIAN) //  Endianness: native byte order
            );
            // Copies the decoded buffer into an array sized to the buffer's full capacity; the
            // relative get advances the buffer's position.
            final byte[] bytesData = new byte[oggData.data.capacity()];
            oggData.data.get(bytesData);

            return new JavaSoundPlayer(audioFormat, bytesData);
        }
        catch(Exception e) {
            throw new CannotLoadSoundClipException(soundClipName, "Cannot load sound data", e);
        }
    }

    private static final Logger logger = LoggerFactory.getLogger(SwingOggJavaSoundClip.class.getSimpleName());
    @Override
    protected Logger getLogger() {
        return logger;
    }
}
