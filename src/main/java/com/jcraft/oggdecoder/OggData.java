/*
 * Groups a rate, a channel count and a ByteBuffer into one mutable holder.
 */
package com.jcraft.oggdecoder;

import java.nio.ByteBuffer;

public class OggData {
  public int rate;
  public int channels;
  public ByteBuffer data;
}
