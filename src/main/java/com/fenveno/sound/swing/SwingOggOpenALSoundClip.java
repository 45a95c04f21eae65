/*
 * Decodes an OGG clip in memory and uploads its PCM samples into the OpenAL buffer that the parent
 * WAV clip creates. The parent then attaches that buffer to a source and plays it just as it does
 * WAV data. A decode failure, a null decode result or an upload error stops loading with
 * CannotLoadSoundClipException.
 */
package com.fenveno.sound.swing;

import com.fenveno.exception.CannotLoadSoundClipException;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.jcraft.oggdecoder.OggData;
import com.jcraft.oggdecoder.OggDecoder;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.lwjgl.openal.AL10;

public class SwingOggOpenALSoundClip extends SwingWavOpenALSoundClip {
    public SwingOggOpenALSoundClip(String soundClipName, String packageName, byte[] bytes) throws CannotLoadSoundClipException {
        super(soundClipName, packageName, bytes);
    }

    /**
     * Runs inside the parent constructor after the buffer ID exists; if this throws, the parent
     * deletes that buffer.
     */
    @Override
    protected void bindSoundData(byte[] bytes) throws CannotLoadSoundClipException {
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

        final OggData oggDataFinal = oggData;
        final int result = repeatOpenALInstruction(new Runnable() {
            @Override
            public void run() {
                // Two or more channels map to 16-bit stereo and one channel to 16-bit mono; for
                // example, channels = 2 gives AL_FORMAT_STEREO16.
                AL10.alBufferData(_dataBufferId, oggDataFinal.channels>1 ? AL10.AL_FORMAT_STEREO16 : AL10.AL_FORMAT_MONO16, oggDataFinal.data, oggDataFinal.rate);
            }
        });
        if(result != 0)
        {
            throw new CannotLoadSoundClipException(getSoundClipFileName(), "Cannot copy wave data to sound buffer. Error code = "+result);
        }
    }

    private static final Logger logger = LoggerFactory.getLogger(SwingOggOpenALSoundClip.class.getSimpleName());
    @Override
    protected Logger getLogger() {
        return logger;
    }
}
