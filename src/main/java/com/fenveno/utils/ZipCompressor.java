/*
 * Compresses and decompresses byte arrays with Deflate, putting a fixed four-byte marker in front
 * of compressed output that decompression checks for and then skips. Both methods are synchronized
 * because they share static Deflater and Inflater instances, which they reset before each use.
 * When debug logging is on, each call logs the sizes and the compression ratio.
 */
package com.fenveno.utils;

import com.fenveno.exception.CompressionException;
import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Wrapper for ZIP compression/decompression
 * Instance of this class can be used to compress and decompress data
 */
public class ZipCompressor {

    private static final Logger logger = LoggerFactory.getLogger(ZipCompressor.class.getSimpleName());

    private static int BUFFER_SIZE = 1024;
    /**
     * Written in front of every deflate stream. isCompressed and decompressBytes depend on it, so
     * changing it makes earlier compressed data unreadable.
     */
    public static final byte[] COMPRESSION_MARKER = new byte[] { 90, 73, 80, 45 }; // "ZIP-"

    /**
     * These shared instances keep state between calls, so only the synchronized methods may touch
     * them.
     */
    private static Deflater deflaterSlow = new Deflater(Deflater.BEST_COMPRESSION);
    private static Deflater deflaterFast = new Deflater(Deflater.BEST_SPEED);
    private static Inflater inflater = new Inflater();

    private static DecimalFormat ratioFormatter = new DecimalFormat("0.00%");

    /**
     * Compress data
     * @param data Data to be compressed
     * @param fastCompression Use fast compression instead of best compression
     * @return Compressed data
     */
    public static synchronized byte[] compressBytes(byte[] data, boolean fastCompression) {
        long stime = System.currentTimeMillis();

        Deflater deflater;
        if (fastCompression) {
            deflater = deflaterFast;
        } else {
            deflater = deflaterSlow;
        }

        // Reset clears the finished state and input left from the previous call on this shared
        // instance; without it the loop below would end at once.
        deflater.reset();
        deflater.setInput(data);
        deflater.finish();

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        bos.write(COMPRESSION_MARKER, 0, COMPRESSION_MARKER.length);

        byte[] buffer = new byte[BUFFER_SIZE];
        // finish() above lets deflate flush everything, so this loop drains the output in
        // BUFFER_SIZE chunks until the stream ends.
        while (!deflater.finished()) {
            int bytesCompressed = deflater.deflate(buffer);
            bos.write(buffer, 0, bytesCompressed);
        }

        byte[] compressedData = bos.toByteArray();

        try {
            bos.close();
        } catch (IOException e) {
            final String errorMessage = "Could not compress data";
            logger.error(errorMessage, e);
            throw new CompressionException(errorMessage, e);
        }

        // The compressed length includes the four marker bytes, e.g. 1000 bytes in and 250 out
        // gives 1 - 0.25 = 0.75, logged as "75.00%".
        double compressionRatio = 1 - (double) compressedData.length / (double) data.length;
        long etime = System.currentTimeMillis();

        if (logger.isDebugEnabled()) {
            logger.debug("Compressed " +
                    (fastCompression ? "(fast) " : "(slow) ") +
                    data.length +
                    " bytes to " + compressedData.length +
                    " bytes in " + (etime - stime) +
                    "ms. Compression ratio = " + ZipCompressor.ratioFormatter.format(compressionRatio));
        }

        return compressedData;
    }

    public static boolean isCompressed(byte[] data) {
        return FileProcessor.isMarked(data, COMPRESSION_MARKER);
    }

    /**
     * Decompress data
     * @param data Compressed data
     * @return Decompressed data
     */
    public static synchronized byte[] decompressBytes(byte[] data) {
        // Reset comes first so that earlier input does not mix with this stream.
        inflater.reset();
        if (!isCompressed(data)) {
            final String errorMessage = "Data is not compressed. No compression marker found.";
            logger.error(errorMessage);
            throw new CompressionException(errorMessage);
        }
        // Starts after the marker and shortens the length by it, so the Inflater sees only the
        // deflate stream.
        inflater.setInput(data, COMPRESSION_MARKER.length, data.length - COMPRESSION_MARKER.length);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        byte[] buffer = new byte[BUFFER_SIZE];
        try {
            int bytesDecompressed;
            // The loop also stops when inflate returns 0, which happens when it needs more input.
            // Truncated data then returns what was decoded so far and does not throw.
            while ((!inflater.finished()) && (bytesDecompressed = inflater.inflate(buffer)) > 0) {
                bos.write(buffer, 0, bytesDecompressed);
            }
        } catch (DataFormatException e) {
            final String errorMessage = "Could not decompress data: " + e;
            logger.error(errorMessage, e);
            throw new CompressionException(errorMessage, e);
        }

        byte[] decompressedData = bos.toByteArray();

        try {
            bos.close();
        } catch (IOException e) {
            final String errorMessage = "Data compression error";
            logger.error(errorMessage, e);
            throw new CompressionException(errorMessage, e);
        }

        // Mirrors the compress ratio: 250 marked bytes inflating to 1000 gives 75.00%.
        double compressionRatio = 1 - (double) data.length / (double) decompressedData.length;
        if (logger.isDebugEnabled()) {
            logger.debug("Decompressed " +
                    decompressedData.length +
                    " bytes from " + data.length +
                    " bytes. Compression ratio = " + ZipCompressor.ratioFormatter.format(compressionRatio));
        }

        return decompressedData;
    }

}
