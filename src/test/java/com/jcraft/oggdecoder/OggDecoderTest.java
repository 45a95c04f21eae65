package com.jcraft.oggdecoder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.ByteOrder;

import org.junit.Assert;
import org.junit.Test;

public class OggDecoderTest {

	/**
	 * A 0.1 s mono 440 Hz tone at 8 kHz decodes to 800 native-order 16-bit samples in a direct
	 * buffer from position zero, as JavaSound and OpenAL take it.
	 */
	@Test
	public void testDecodeTone() throws Exception {
		OggData data = new OggDecoder().getData(getClass().getResourceAsStream("tone-440hz-8khz-mono.ogg"));

		Assert.assertEquals(8000, data.rate);
		Assert.assertEquals(1, data.channels);
		Assert.assertTrue(data.data.isDirect());
		Assert.assertEquals(0, data.data.position());
		Assert.assertEquals(1600, data.data.limit());
		int peak = 0;
		for (int i = 0; i < 1600; i += 2) {
			peak = Math.max(peak, Math.abs(data.data.order(ByteOrder.nativeOrder()).getShort(i)));
		}
		// the tone was encoded at amplitude 10000
		Assert.assertTrue("peak " + peak, peak > 8000 && peak < 12000);
	}

	/**
	 * Data that is no Ogg Vorbis stream is refused, so the sound clip reports it cannot load.
	 */
	@Test(expected = IOException.class)
	public void testNonOggDataFails() throws Exception {
		new OggDecoder().getData(new ByteArrayInputStream("RIFF....WAVEfmt not an ogg file".getBytes("US-ASCII")));
	}
}
