/*
 * Plays one audio clip held wholly in memory through a single Java Sound output line that is
 * opened at construction. Each constructor sizes the line buffer from the audio format, opens the
 * line and keeps the clip bytes; the stream constructor first reads the whole stream into memory.
 * play ends any running playback, starts the line and launches a daemon worker thread that writes
 * the clip in buffer-sized chunks, repeating it when continuous play is requested. stop interrupts
 * that worker, then halts and flushes the line; close does the same and then releases the line.
 */
package com.fenveno.sound.swing.helper;

import com.fenveno.feature.manager.FeatureManager;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

public class JavaSoundPlayer {
    private static final Logger logger = LoggerFactory.getLogger(JavaSoundPlayer.class.getSimpleName());
    private static final int LOAD_BUFFERSIZE = 8192;
    private static final int PLAY_MAXSAMPLESNUMBER = 524288;
    private final AudioFormat _audioFormat;
    private final byte[] _soundData;
    private final int _playBufferSize;
    private boolean _showVolumeControlWarning = true;
    private final SourceDataLine _line;
    private SoundWorker _soundWorker = null;

    public JavaSoundPlayer(AudioFormat audioFormat, byte[] soundData) throws LineUnavailableException {
        this._audioFormat = audioFormat;
        // The line buffer holds PLAY_MAXSAMPLESNUMBER frames, so 16-bit stereo with a 4-byte frame
        // gives 4 * 524288 = 2,097,152 bytes, and the worker writes chunks of this same size.
        this._playBufferSize = audioFormat.getFrameSize() * PLAY_MAXSAMPLESNUMBER;
        this._line = openSoundDataLine(this._audioFormat, this._playBufferSize);
        this._soundData = soundData;
    }

    public JavaSoundPlayer(AudioInputStream audioInputStream) throws IOException, LineUnavailableException {
        this._audioFormat = audioInputStream.getFormat();
        this._playBufferSize = this._audioFormat.getFrameSize() * PLAY_MAXSAMPLESNUMBER;
        this._line = openSoundDataLine(this._audioFormat, this._playBufferSize);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[LOAD_BUFFERSIZE];
        int bytesRead = -1;

        try {
            // The loop reads in 8192-byte pieces until end of stream, so the whole clip ends up in
            // memory before any playback.
            while((bytesRead = audioInputStream.read(buffer)) > -1) {
                out.write(buffer, 0, bytesRead);
            }
        } catch (IOException e) {
            // The line is already open at this point, so a read failure closes it before
            // rethrowing rather than leaving it held.
            this._line.close();
            throw e;
        }

        this._soundData = out.toByteArray();
    }

    private static final SourceDataLine openSoundDataLine(AudioFormat audioFormat, int playBufferSize) throws LineUnavailableException {
        DataLine.Info info = new DataLine.Info(SourceDataLine.class, audioFormat);
        SourceDataLine line = (SourceDataLine)AudioSystem.getLine(info);
        line.open(audioFormat, playBufferSize);
        return line;
    }

    /**
     * Interrupts the worker and waits up to 500 ms for it to end. The reference is cleared even if
     * the thread is still alive or the wait failed, so isPlaying then reports false.
     */
    private void interruptSoundWorker() {
        if (this._soundWorker != null) {
            try {
                this._soundWorker.interrupt();
                this._soundWorker.join(500L);
                if (this._soundWorker.isAlive()) {
                    logger.warn("Sound Worker did not die after 500ms");
                }
            } catch (Exception e) {
                logger.warn("Could not interrupt sound worker");
            }

            this._soundWorker = null;
        }

    }

    public void play() {
        this.play(false);
    }

    public void play(boolean continous) {
        // Ending any earlier worker first keeps a single worker writing to the shared line. The
        // line is started before the new worker writes so that its data is actually played.
        this.stop();
        this._line.start();
        this._soundWorker = new SoundWorker();
        this._soundWorker.setDaemon(true);
        this._soundWorker.setContinous(continous);
        // 10 is Thread.MAX_PRIORITY.
        this._soundWorker.setPriority(10);
        this._soundWorker.start();
    }

    public void stop() {
        this.interruptSoundWorker();
        // flush discards audio still queued in the line, so sound ends at once instead of
        // finishing the buffered chunk.
        this._line.stop();
        this._line.flush();
    }

    /**
     * The volume is passed unconverted to whichever control exists, preferring MASTER_GAIN (in
     * decibels) over VOLUME. FloatControl.setValue throws IllegalArgumentException for values
     * outside the control's range.
     */
    public void setVolume(float volume) {
        if (this._line.isControlSupported(FloatControl.Type.MASTER_GAIN)) {
            FloatControl volumeControl = (FloatControl)this._line.getControl(FloatControl.Type.MASTER_GAIN);
            volumeControl.setValue(volume);
            if (FeatureManager.DEBUGSOUNDINFO_ENABLED.getValue().booleanValue()) {
                logger.debug("Volume set to [" + volume + "] by MASTER_GAIN control");
            }
        } else if (this._line.isControlSupported(FloatControl.Type.VOLUME)) {
            FloatControl volumeControl = (FloatControl)this._line.getControl(FloatControl.Type.VOLUME);
            volumeControl.setValue(volume);
            if (FeatureManager.DEBUGSOUNDINFO_ENABLED.getValue().booleanValue()) {
                logger.debug("Volume set to [" + volume + "] by VOLUME control");
            }
        } else if (this._showVolumeControlWarning) {
            // Warn only once when neither gain nor volume control is available
            logger.warn("Could not adjust volue. MASTER_GAIN and VOLUME not supported");
            this._showVolumeControlWarning = false;
        }

    }

    public void close() {
        this.stop();
        this._line.close();
    }

    public boolean isPlaying() {
        // This is true only while the last started worker is alive, so a one-shot play reports
        // false once the clip has drained.
        return this._soundWorker != null ? this._soundWorker.isAlive() : false;
    }

    private class SoundWorker extends Thread {
        private boolean _continousPlay = false;

        public void setContinous(boolean continousPlay) {
            this._continousPlay = continousPlay;
        }

        @Override
        public void run() {
            try {
                do {
                    // A fresh stream over the shared clip bytes makes each pass restart from the
                    // first byte.
                    ByteArrayInputStream inputStream = new ByteArrayInputStream(JavaSoundPlayer.this._soundData);
                    byte[] buffer = new byte[JavaSoundPlayer.this._playBufferSize];
                    int bytesRead = -1;

                    while((bytesRead = inputStream.read(buffer)) > -1) {
                        // Interruption is checked only between chunks, so a stop may wait until
                        // the current blocking write returns.
                        if (this.isInterrupted()) {
                            return;
                        }

                        JavaSoundPlayer.this._line.write(buffer, 0, bytesRead);
                    }

                    // drain blocks until the queued data has played, so a one-shot worker, and
                    // with it isPlaying, stays alive until the sound ends.
                    JavaSoundPlayer.this._line.drain();
                } while(this._continousPlay);
            } catch (IOException e) {
                JavaSoundPlayer.logger.error("Could not write to sound line", e);
            }

        }
    }
}
