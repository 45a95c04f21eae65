package com.jcraft.oggdecoder;

import com.jcraft.jogg.Packet;
import com.jcraft.jogg.Page;
import com.jcraft.jogg.StreamState;
import com.jcraft.jogg.SyncState;
import com.jcraft.jorbis.Block;
import com.jcraft.jorbis.Comment;
import com.jcraft.jorbis.DspState;
import com.jcraft.jorbis.Info;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * Decodes a whole Ogg Vorbis stream with JOrbis into OggData: 16-bit signed PCM samples,
 * channels interleaved, in the machine's native byte order, in a direct buffer positioned at
 * zero with its limit at its capacity (as JavaSound and OpenAL take it). Only the first logical
 * stream of the file is read.
 */
public class OggDecoder {

  private static final int BUFFER_SIZE = 4096;

  /**
   * @param input the Ogg Vorbis stream; read to its end, not closed
   * @return the decoded data
   * @throws IOException when reading fails or the stream does not hold Vorbis headers
   */
  public OggData getData(InputStream input) throws IOException {
    final SyncState syncState = new SyncState();
    final StreamState streamState = new StreamState();
    final Page page = new Page();
    final Packet packet = new Packet();
    final Info info = new Info();
    final Comment comment = new Comment();
    final DspState dspState = new DspState();
    final Block block = new Block(dspState);
    syncState.init();
    info.init();
    comment.init();

    final boolean bigEndian = ByteOrder.nativeOrder().equals(ByteOrder.BIG_ENDIAN);
    final ByteArrayOutputStream pcmBytes = new ByteArrayOutputStream();
    final float[][][] pcmRef = new float[1][][];
    int[] pcmIndex = null;
    int headerPackets = 0;
    int serialNo = 0;
    boolean streamStarted = false;
    boolean endOfStream = false;
    boolean endOfInput = false;
    long lastGranulePosition = -1;

    while (!endOfStream && !endOfInput) {
      final int offset = syncState.buffer(BUFFER_SIZE);
      final int read = input.read(syncState.data, offset, BUFFER_SIZE);
      if (read <= 0) {
        endOfInput = true;
      } else {
        syncState.wrote(read);
      }

      // pageout gives 1 per complete page, 0 when it needs more bytes and -1 on a gap
      int pageResult;
      while (!endOfStream && (pageResult = syncState.pageout(page)) != 0) {
        if (pageResult < 0) {
          continue;
        }
        if (!streamStarted) {
          serialNo = page.serialno();
          streamState.init(serialNo);
          streamStarted = true;
        }
        if (page.serialno() != serialNo) {
          continue;
        }
        streamState.pagein(page);

        int packetResult;
        while ((packetResult = streamState.packetout(packet)) != 0) {
          if (packetResult < 0) {
            continue;
          }
          if (headerPackets < 3) {
            // identification, comment and setup headers come first
            if (info.synthesis_headerin(comment, packet) < 0) {
              throw new IOException("Not an Ogg Vorbis stream");
            }
            headerPackets++;
            if (headerPackets == 3) {
              dspState.synthesis_init(info);
              block.init(dspState);
              pcmIndex = new int[info.channels];
            }
          } else {
            if (block.synthesis(packet) == 0) {
              dspState.synthesis_blockin(block);
            }
            int samples;
            while ((samples = dspState.synthesis_pcmout(pcmRef, pcmIndex)) > 0) {
              writeSamples(pcmBytes, pcmRef[0], pcmIndex, info.channels, samples, bigEndian);
              dspState.synthesis_read(samples);
            }
          }
        }
        if (page.granulepos() >= 0) {
          lastGranulePosition = page.granulepos();
        }
        if (page.eos() != 0) {
          endOfStream = true;
        }
      }
    }

    if (headerPackets < 3) {
      throw new IOException("Incomplete or missing Ogg Vorbis headers");
    }

    byte[] bytes = pcmBytes.toByteArray();
    // the last page's granule position counts the real samples; the decoded tail beyond it is padding
    if (lastGranulePosition >= 0 && lastGranulePosition * info.channels * 2 < bytes.length) {
      bytes = Arrays.copyOf(bytes, (int) (lastGranulePosition * info.channels * 2));
    }
    final OggData oggData = new OggData();
    oggData.rate = info.rate;
    oggData.channels = info.channels;
    oggData.data = ByteBuffer.allocateDirect(bytes.length).order(ByteOrder.nativeOrder());
    oggData.data.put(bytes);
    oggData.data.rewind();
    return oggData;
  }

  /**
   * Writes float samples (-1..1) as clamped 16-bit values, channels interleaved.
   */
  private static void writeSamples(ByteArrayOutputStream out, float[][] pcm, int[] index, int channels, int samples, boolean bigEndian) {
    for (int i = 0; i < samples; i++) {
      for (int channel = 0; channel < channels; channel++) {
        int value = (int) (pcm[channel][index[channel] + i] * Short.MAX_VALUE);
        if (value > Short.MAX_VALUE) {
          value = Short.MAX_VALUE;
        } else if (value < Short.MIN_VALUE) {
          value = Short.MIN_VALUE;
        }
        if (bigEndian) {
          out.write(value >> 8);
          out.write(value);
        } else {
          out.write(value);
          out.write(value >> 8);
        }
      }
    }
  }
}
