/*
 * Verifies the files of one folder against SHA-512 sidecar files named after them with the
 * .sha-512 suffix, each holding the expected digest as hex text. checkSHA512ChecksumsInFolder
 * lists the regular files and pairs each non-sidecar file with its sidecar through findSHA512File.
 * It then hashes the file with calculateSHA512 and compares the digest bytes.
 */
package com.fenveno.utils;

import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Locale;

public class ChecksumProcessor {
	private static final Logger logger = LoggerFactory.getLogger(ChecksumProcessor.class.getSimpleName());

	public static final String SHA512_TAG = ".sha-512";

	
    /**
     * Case-insensitive match of the file name plus the suffix, e.g. data.bin pairs with
     * DATA.BIN.SHA-512; returns null when there is no match.
     */
    private static File findSHA512File(final String fileName, final File[] files) {
        for(final File file: files) {
			if(file.getName().toLowerCase(Locale.US).equalsIgnoreCase(fileName.toLowerCase(Locale.US) + SHA512_TAG.toLowerCase(Locale.US))) {
                return file;
            }
        }
        return null;
    }
	
	public static boolean checkSHA512ChecksumsInFolder(final String path) {
		boolean checksumOk = true;
		File dir = new File(path);
		File []files = dir.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				return pathname.isFile();
			}
		});
		// listFiles returns null when the path is not a readable directory; nothing is then
		// checked, and the result stays true.
		if(files != null) {
			for(File file: files) {
				// Sidecar files themselves are skipped, and a file without a sidecar is only
				// logged and leaves the result unchanged.
				if(!file.getName().toLowerCase(Locale.US).endsWith(SHA512_TAG.toLowerCase(Locale.US))) {
					File sha512File = findSHA512File(file.getName(), files);
					if(sha512File != null) {
						try {
							byte []sha512SavedBytes = FileProcessor.readFile(sha512File);
							// The sidecar bytes are decoded with the platform default charset and
							// then parsed from hex into the expected digest.
							byte []sha512Saved =  DataEncoder.fromHex(new String(sha512SavedBytes));
							
							byte []sha512Calculated;
							FileInputStream fis = null;
							try {
								fis = new FileInputStream(file);
								sha512Calculated = ChecksumProcessor.calculateSHA512(fis);
							} finally {
								try { fis.close(); } catch(Exception e) {}
							}
							
							if(Arrays.equals(sha512Saved, sha512Calculated)) {
								logger.info("File [" + file.getName() + "] SHA-512 found and matched [" + DataEncoder.toHex(sha512Calculated) + "]");
							} else {
								logger.error("File [" + file.getName() + "] SHA-512 found, but does not match. Calculated: [" + DataEncoder.toHex(sha512Calculated) + "] Saved: [" + DataEncoder.toHex(sha512Saved) + "]");
								checksumOk = false;
							}
						} catch(Exception e) {
							logger.error("Cannot compare checksum for file [" + file.getName() + "] with its SHA512 file", e);
							// Any read, decode or hashing failure counts as a failed check.
							checksumOk = false;
						}
					} else {
						logger.debug("File [" + file.getName() + "] SHA-512 not found");
					}
				}
			}
		}
		return checksumOk;
	}

	/**
	 * Feeds the stream into the digest in chunks of up to 1024 bytes until end of stream and
	 * returns the 64-byte digest; closing the stream is left to the caller.
	 */
	public static byte[] calculateSHA512(final InputStream inputStream) throws IOException, NoSuchAlgorithmException {
		final MessageDigest messageDigest = MessageDigest.getInstance("SHA-512");
		final byte []bytes = new byte[1024];
		int nread = 0;
		while ((nread = inputStream.read(bytes)) != -1) {
			messageDigest.update(bytes, 0, nread);
		}
		return messageDigest.digest();
   }
}
