/*
 * Converts bytes to and from uppercase hex text, and packs a string array into one hex string:
 * elements are joined with a separator, UTF-8 encoded, compressed by ZipCompressor and hex
 * encoded, and decryptStringArray undoes these steps in reverse.
 */
package com.fenveno.utils;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.Locale;

public class DataEncoder {
	public static final String toHex(byte[] data) {
		if (data.length == 0) {
			return "";
		} else {
			// Signum 1 reads the bytes as an unsigned value, and a width of two digits per byte
			// keeps leading zero bytes, so {0x00, 0x1F} gives "001F" rather than "1F".
			BigInteger bi = new BigInteger(1, data);
			return String.format(Locale.US, "%0" + (data.length << 1) + "X", bi);
		}
	}

	public static final byte[] fromHex(String hexData) {
		// Surrounding whitespace is ignored, an empty result gives an empty array, and an odd
		// length is rejected.
		final String hexDataNormalized = hexData.trim();
		if (hexDataNormalized.length() == 0) {
			return new byte[0];
		} else if (hexDataNormalized.length() % 2 != 0) {
			throw new IllegalArgumentException(
					"The hex string is invalid. The number of characters [" + hexDataNormalized.length()
							+ "] is not odd");
		} else {
			try {
				int len = hexDataNormalized.length();
				byte[] data = new byte[len / 2];
				for (int i = 0; i < len; i += 2) {
					// Each pair of characters forms one byte, high digit first: "1f" gives (1 <<
					// 4) + 15 = 31.
					data[i / 2] = (byte) ((Character.digit(hexDataNormalized.charAt(i), 16) << 4)
							+ Character.digit(hexDataNormalized.charAt(i + 1), 16));
				}
				return data;
			} catch (final Exception e) {
				throw new IllegalArgumentException("The hex string is invalid", e);
			}
		}
	}

	public static final String[] decryptStringArray(String encryptedData, char separator) {
		// An empty input returns the shared empty array without hex decoding or decompressing.
		if (encryptedData.length() == 0) {
			return StringHelper.STRINGS_EMPTYARRAY;
		} else {
			byte[] encryptedDataBytes = DataEncoder.fromHex(encryptedData);
			encryptedDataBytes = ZipCompressor.decompressBytes(encryptedDataBytes);
			String decryptedDataString = new String(encryptedDataBytes);
			String[] decryptedData = decryptedDataString.split("" + separator);
			for (int i = 0; i < decryptedData.length; i++) {
				// Zero characters stand for separators that were inside elements, so they are
				// turned back into the separator here.
				decryptedData[i] = decryptedData[i].replace('\0', separator);
			}
			return decryptedData;
		}
	}

	public static final String encryptStringArray(String[] data, char separator) {
		final StringBuilder dataString = new StringBuilder();
		for (int i = 0; i < data.length; i++) {
			String dataTmp = data[i];
			// Zero characters are refused because they mark separators inside elements: with ','
			// the element "a,b" is stored as "a\0b".
			if (dataTmp.indexOf(0) >= 0) {
				throw new IllegalArgumentException("Array cannot contain string with zero-character");
			}
			dataTmp = dataTmp.replace(separator, '\0');
			dataString.append(dataTmp);
			if (i < data.length - 1) {
				dataString.append(separator);
			}
		}
		byte[] dataStringBytes;
		try {
			dataStringBytes = dataString.toString().getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			// should never happen
			throw new RuntimeException("UTF-8 not supported");
		}
		dataStringBytes = ZipCompressor.compressBytes(dataStringBytes, false);
		return DataEncoder.toHex(dataStringBytes);
	}

}
