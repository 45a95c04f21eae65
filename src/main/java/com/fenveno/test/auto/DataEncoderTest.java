/*
 * Round-trip tests for DataEncoder. UTF-8 bytes go to hex and back to the same string. A string
 * array is encoded and decoded with a separator, including entries that contain the separator. A
 * string with a NUL character must be rejected with IllegalArgumentException.
 */
package com.fenveno.test.auto;

import com.fenveno.utils.DataEncoder;

import org.junit.Assert;
import org.junit.Test;

public class DataEncoderTest
{
  @Test
  public void testHex() throws Exception
  {
    String testData = "TEST DATA1234567890/?&*!+-=_";

    String hexData = DataEncoder.toHex(testData.getBytes("utf-8"));
    String resultData = new String(DataEncoder.fromHex(hexData));

    Assert.assertEquals(testData, resultData);
  }

  @Test
  public void testStringArray() throws Exception
  {
    char separator = ';';
    // Entries include the separator alone, doubled separators, a single space and the text "null".
    // They must come back unchanged and in order, so separators inside entries cannot be mistaken
    // for real ones.
    String[] testData = new String[] { "AAA", "BbB", "CcC", "; ;", "123", "null", "--", ";", ";", " ", ";;", "ddE" };

    String hexData = DataEncoder.encryptStringArray(testData, separator);
    String[] resultData = DataEncoder.decryptStringArray(hexData, separator);

    Assert.assertArrayEquals(testData, resultData);
  }

  @Test(expected = IllegalArgumentException.class)
  public void testStringArrayZeroCharacters() throws Exception
  {
    char separator = ';';
    // The NUL character at the end of the entry is what makes encoding throw.
    String[] testData = new String[] { "AAA\0" };

    DataEncoder.encryptStringArray(testData, separator);
  }

}
