/*
 * Plays a WAV clip through OpenAL. The constructor generates a buffer, fills it through
 * bindSoundData, generates a source and attaches the buffer to it; if a later step fails, it
 * deletes whatever was already generated. Each OpenAL call goes through repeatOpenALInstruction,
 * which retries on error and treats missing native libraries as success. Constructor failures
 * throw CannotLoadSoundClipException, while playback, volume, pitch and unload only log errors.
 * Subclasses replace bindSoundData to upload other formats into the same buffer.
 */
package com.fenveno.sound.swing;

import com.fenveno.exception.CannotLoadSoundClipException;
import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;
import com.fenveno.sound.swing.base.SwingSoundClip;

import java.nio.IntBuffer;

import org.lwjgl.BufferUtils;
import org.lwjgl.openal.AL10;
import org.lwjgl.util.WaveData;

public class SwingWavOpenALSoundClip extends SwingSoundClip {
    public SwingWavOpenALSoundClip(final String soundClipName, String packageName, byte[] bytes) throws CannotLoadSoundClipException {
        super(soundClipName, packageName);

        // One-element buffer that receives the generated buffer name; it is read again later when
        // the buffer is attached to the source.
        final IntBuffer soundDataBuffer = BufferUtils.createIntBuffer(1);
        int result = repeatOpenALInstruction(new Runnable() {
            @Override
            public void run() {
                AL10.alGenBuffers(soundDataBuffer);
            }
        });
        if(result != 0)
        {
            throw new CannotLoadSoundClipException(soundClipName, "Cannot generate sound data buffer. Error code = "+result);
        }

        _dataBufferId = soundDataBuffer.get(0);

        // The source does not exist yet, so only the buffer is deleted before the exception is
        // rethrown.
        try {
            bindSoundData(bytes);
        } catch(CannotLoadSoundClipException e) {
            deleteGenerated(0, false, _dataBufferId);
            throw e;
        }

        final IntBuffer soundSourceBuffer = BufferUtils.createIntBuffer(1);
        soundSourceBuffer.position(0).limit(1);
        result = repeatOpenALInstruction(new Runnable() {
            @Override
            public void run() {
                AL10.alGenSources(soundSourceBuffer);
            }
        });
        if(result != 0)
        {
            deleteGenerated(0, false, _dataBufferId);
            throw new CannotLoadSoundClipException(getSoundClipFileName(), "Cannot generate source buffer. Error code = "+result);
        }

        _sourceId = soundSourceBuffer.get(0);

        result = repeatOpenALInstruction(new Runnable() {
            @Override
            public void run() {
                // soundDataBuffer still holds the same name as _dataBufferId, so this attaches the
                // filled buffer to the new source.
                AL10.alSourcei(_sourceId, AL10.AL_BUFFER, soundDataBuffer.get(0));
            }
        });
        if(result != 0)
        {
            // Both objects exist now, so the source is deleted first and then the buffer.
            deleteGenerated(_sourceId, true, _dataBufferId);
            throw new CannotLoadSoundClipException(getSoundClipFileName(), "Cannot assign source buffer. Error code = "+result);
        }
        if(FeatureManager.DEBUGSOUNDINFO_ENABLED.getValue())
            getLogger().debug("Loaded ["+getSoundClipFileName()+"]");
    }

    /**
     * Runs in the constructor after _dataBufferId is set but before _sourceId is assigned, so
     * overrides may use only the buffer ID.
     */
    protected void bindSoundData(final byte[] bytes) throws CannotLoadSoundClipException {
        WaveData waveData = WaveData.create(bytes);
        if(waveData == null)
            throw new CannotLoadSoundClipException(getSoundClipFileName(), "Cannot create WaveData");
        int result = repeatOpenALInstruction(new Runnable() {
            @Override
            public void run() {
                AL10.alBufferData(_dataBufferId, waveData.format, waveData.data, waveData.samplerate);
            }
        });
        if(result != 0)
        {
            throw new CannotLoadSoundClipException(getSoundClipFileName(), "Cannot copy wave data to sound buffer. Error code = "+result);
        }
        // The decoded wave data is released after its samples have been copied into the OpenAL
        // buffer.
        waveData.dispose();
    }

    @Override
    public void playImmediately(final boolean continous) {
        // Looping is set before every play, so a clip played once after a looped play stops at its
        // end. Errors from both steps are only logged, and playing is still attempted.
        int result = repeatOpenALInstruction(new Runnable() {
            @Override
            public void run() {
                if(continous)
                    AL10.alSourcei(_sourceId, AL10.AL_LOOPING, AL10.AL_TRUE);
                else
                    AL10.alSourcei(_sourceId, AL10.AL_LOOPING, AL10.AL_FALSE);
            }
        });
        if(result != 0)
        {
            getLogger().error("Cannot set play mode ["+getSoundClipFileName()+"]. Error code = "+result);
        }
        result = repeatOpenALInstruction(new Runnable() {
            @Override
            public void run() {
                AL10.alSourcePlay(_sourceId);
            }
        });
        if(result != 0)
        {
            getLogger().error("Cannot play ["+getSoundClipFileName()+"]. Error code = "+result);
        }
    }

    @Override
    protected void stopImmediately() {
        int result = repeatOpenALInstruction(new Runnable() {
            @Override
            public void run() {
                AL10.alSourceStop(_sourceId);
            }
        });
        if(result != 0)
        {
            getLogger().error("Cannot stop ["+getSoundClipFileName()+"]. Error code = "+result);
        }
    }

    @Override
    protected void unloadImmediately() {
        // The source is deleted before the buffer, because OpenAL refuses to delete a buffer that
        // is still attached to a source.
        int result = repeatOpenALInstruction(new Runnable() {
            @Override
            public void run() {
                AL10.alDeleteSources(_sourceId);
            }
        });
        if(result != 0)
        {
            getLogger().error("Cannot delete sources ["+getSoundClipFileName()+"]. Error code = "+result);
        }
        result = repeatOpenALInstruction(new Runnable() {
            @Override
            public void run() {
                AL10.alDeleteBuffers(_dataBufferId);
            }
        });
        if(result != 0)
        {
            getLogger().error("Cannot delete buffers ["+getSoundClipFileName()+"]. Error code = "+result);
        }
    }

    @Override
    protected void setVolumeImmediately(final float volume) {
        int result = repeatOpenALInstruction(new Runnable() {
            @Override
            public void run() {
                AL10.alSourcef(_sourceId, AL10.AL_GAIN, volume);
            }
        });
        if(result != 0)
        {
            getLogger().error("Cannot set volume ["+getSoundClipFileName()+"]. Error code = "+result);
        }
    }

    @Override
    public void setPitch(final float value) {
        int result = repeatOpenALInstruction(new Runnable() {
            @Override
            public void run() {
                AL10.alSourcef(_sourceId, AL10.AL_PITCH, value);
            }
        });
        if(result != 0)
        {
            getLogger().error("Cannot set pitch ["+getSoundClipFileName()+"]. Error code = "+result);
        }
    }

    private static final Logger logger = LoggerFactory.getLogger(SwingWavOpenALSoundClip.class.getSimpleName());
    @Override
    protected Logger getLogger() {
        return logger;
    }

    /**
     * Best-effort cleanup for a failed constructor that ignores error codes; when a source was
     * generated, it goes first for the same reason as in unloadImmediately.
     */
    private static void deleteGenerated(final int sourceId, boolean sourceGenerated, final int bufferId) {
        if(sourceGenerated)
            repeatOpenALInstruction(new Runnable() {
                @Override
                public void run() {
                    AL10.alDeleteSources(sourceId);
                }
            });
        repeatOpenALInstruction(new Runnable() {
            @Override
            public void run() {
                AL10.alDeleteBuffers(bufferId);
            }
        });
    }

    /**
     * Both are assigned once in the constructor; each playback method reads _sourceId after
     * construction.
     */
    protected final int _sourceId, _dataBufferId;

    @Override
    public boolean isPlaying() {
        // No retry here; if the natives are missing the clip is reported as not playing.
        try {
            // Queries the source state directly; for example, a non-looping clip that has reached
            // its end reports AL_STOPPED and so returns false.
            return (AL10.alGetSourcei(_sourceId, AL10.AL_SOURCE_STATE) == AL10.AL_PLAYING);
        } catch(UnsatisfiedLinkError e) {
            return false;
        }
    }

    // Retries the instruction until OpenAL reports no error or the retry limit is reached; missing natives count as success
    protected static int repeatOpenALInstruction(Runnable runnable) {
        // When no attempt is made, for example with a retry limit of zero or below, this initial
        // AL_NO_ERROR is returned.
        int errorCode = AL10.AL_NO_ERROR;
        for(int i=0;i < FeatureManager.SOUNDOPENALRETRY_LIMIT.getValue();i++)
        {
            try {
                runnable.run();
                // alGetError also clears the error state, so the next attempt starts from a clean
                // state.
                errorCode = AL10.alGetError();
                if(errorCode == AL10.AL_NO_ERROR)
                {
                    return AL10.AL_NO_ERROR;
                }
                // Each failed attempt waits 25 ms before retrying. With a limit of 3 and constant
                // failures, the instruction runs three times and sleeps three times, and the last
                // error code is returned. If the thread is interrupted, the flag is set again, so
                // the remaining sleeps end at once.
                try {Thread.sleep(25);}catch( InterruptedException e){Thread.currentThread().interrupt();}
            }
            catch(UnsatisfiedLinkError e)
            {
                return AL10.AL_NO_ERROR;
            }
        }
        return errorCode;
    }
}
