package com.fenveno.utils;

import com.fenveno.logger.base.Logger;
import com.fenveno.logger.factory.LoggerFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Static helpers for reading, writing, naming and checking local files. Each path-string overload
 * wraps the string in a File and delegates to the File version.
 */
public class FileProcessor {

  private static final Logger logger = LoggerFactory.getLogger(FileProcessor.class.getSimpleName());

  /**
   * 512 KiB copy buffer. Each call allocates its own array, so concurrent calls share no buffer.
   */
  private static final int BUFFER_SIZE = 512 * 1024;

  /**
   * Pattern written and read back by testWriteFolderGetError. The read must return exactly these
   * 29 bytes.
   */
  private static final byte[] TEST_DATA = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'W', 'R', 'I', 'T', 'E',
      'T', 'E', 'S', 'T', '9', '8', '7', '6', '5', '4', '3', '2', '1', '0' };

  /**
   * A millisecond timestamp is appended on each use, so repeated checks get distinct names.
   */
  private static final String TEST_FILE = "0123456789WRITETEST9876543210.testfile";

  private static final String TEST_FOLDER = "0123456789WRITETEST9876543210.testfolder";

  /**
   * Read a file and return its contents as a byte array
   * 
   * @param filePath
   * @return
   * @throws IOException
   */
  public static final byte[] readFile(String filePath) throws IOException {
    File file = new File(filePath);
    return readFile(file);
  }

  /**
   * Read a file and return its contents as a byte array
   * 
   * @param file
   * @return
   * @throws IOException
   */
  public static final byte[] readFile(File file) throws IOException {

    // A byte array holds at most Integer.MAX_VALUE entries, so larger files are rejected before
    // any stream is opened.
    if (file.length() > Integer.MAX_VALUE) {
      throw new IOException("File too large. Maximum acceptable size is " + Integer.MAX_VALUE + " bytes.");
    }
    FileInputStream fis = new FileInputStream(file);
    // The initial size only avoids growth copies. The loop reads until end of stream, so the
    // result holds what was actually read.
    ByteArrayOutputStream baos = new ByteArrayOutputStream((int) file.length());
    try {

      byte[] buffer = new byte[BUFFER_SIZE];
      int bytesRead;
      while ((bytesRead = fis.read(buffer)) != -1) {
        baos.write(buffer, 0, bytesRead);
      }
    } finally {
      // Close failures are swallowed so they cannot replace an exception thrown by the read loop.
      try {
        fis.close();
      } catch (Exception e) {}

      try {
        baos.close();
      } catch (Exception e) {}
    }
    return baos.toByteArray();
  }

  /**
   * Get free space in bytes for the given file
   * 
   * @param filePath
   * @return
   * @throws IOException
   */
  static final long getFreeSpace(String filePath) throws IOException {
    File file = new File(filePath);
    return getFreeSpace(file);
  }

  /**
   * Get free space in bytes for the given file
   * 
   * @param file
   * @return
   * @throws IOException
   */
  static final long getFreeSpace(File file) throws IOException {
    // File.getFreeSpace returns 0 for a missing path, which would look like a full disk. Checking
    // existence first turns that case into an IOException.
    if (!exists(file)) {
      throw new IOException("file does not exist");
    }
    return file.getFreeSpace();
  }

  /**
   * Save a file with the given data. Overwrite an existing file.
   * 
   * @param filePath
   * @param data
   * @throws IOException
   */
  public static final void saveFile(String filePath, byte[] data) throws IOException {
    saveFile(filePath, data, false);
  }

  /**
   * Save a file with the given data. Allow for appending
   * 
   * @param filePath
   * @param data
   * @param append
   * @throws IOException
   */
  public static final void saveFile(String filePath, byte[] data, boolean append) throws IOException {
    File file = new File(filePath);
    saveFile(file, data, append);
  }

  /**
   * Write a file with the given data. Overwrite an existing file.
   * 
   * @param file
   * @param data
   * @throws IOException
   */
  public static final void saveFile(File file, byte[] data) throws IOException {
    saveFile(file, data, false);
  }

  /**
   * Write a file with the given data. Allow for appending.
   * 
   * @param file
   * @param data
   * @param append
   * @throws IOException
   */
  public static final void saveFile(File file, byte[] data, boolean append) throws IOException {
    // append false truncates an existing file; true writes after its current content.
    FileOutputStream fos = null;
    try {
      fos = new FileOutputStream(file, append);
      fos.write(data);
      fos.flush();
    } finally {
      try {
        fos.close();
      } catch (Exception e) {}
    }
  }

  /**
   * Get URL for given file
   * 
   * @param filePath
   * @return
   * @throws IOException
   */
  public static final URL getURL(String filePath) throws IOException {
    return getURL(new File(filePath));
  }

  /**
   * Get URL for given file
   * 
   * @param file
   * @return
   * @throws IOException
   */
  public static final URL getURL(File file) throws IOException {
    // Only existing files are converted to a URL.
    if (!file.exists()) {
      throw new IOException("File does not exist [" + file.getAbsolutePath() + "]");
    }
    return file.toURI().toURL();
  }

  /**
   * Return the given file extension
   * 
   * @param fileName
   * @return
   */
  public static final String getExtension(String fileName) {
    // Uses the last dot: "a.tar.gz" gives "gz", "a." gives "", and a name with no dot gives "".
    int index = fileName.lastIndexOf(".");
    if (index < 0) {
      return "";
    }
    return fileName.substring(index + 1);
  }

  /**
   * Return the given file name without the extension
   * 
   * @param fileName
   * @param fileExtension
   * @return
   */
  public static final String stripExtension(String fileName, String fileExtension) {
    // The match is the last occurrence of "." + extension and need not end the name. With "txt",
    // "a.txt.bak" gives "a". The match is case-sensitive.
    int index = fileName.lastIndexOf("." + fileExtension);
    if (index < 0) {
      return fileName;
    }
    return fileName.substring(0, index);
  }

  /**
   * Return the given file name without the extension
   * 
   * @param fileName
   * @return
   */
  public static final String stripExtension(String fileName) {
    // "archive.tar.gz" gives "archive.tar"; ".hidden" gives "".
    int index = fileName.lastIndexOf(".");
    if (index < 0) {
      return fileName;
    }
    return fileName.substring(0, index);
  }

  /**
   * Get path for the given file name
   * 
   * @param fileName
   * @param separator
   * @return
   */
  public static final String getPath(String fileName, char separator) {
    // "a/b/c.txt" with '/' gives "a/b"; "/c.txt" gives "" and so does a name with no separator.
    int index = fileName.lastIndexOf(separator);
    if (index < 0) {
      return "";
    }
    return fileName.substring(0, index);
  }

  /**
   * Get file name without path
   * 
   * @param fileName
   * @param separator
   * @return
   */
  public static final String stripPath(String fileName, char separator) {
    // "a/b/c.txt" with '/' gives "c.txt"; a name with no separator is returned unchanged.
    int index = fileName.lastIndexOf(separator);
    if (index < 0) {
      return fileName;
    }
    return fileName.substring(index + 1);
  }

  /**
   * Create the folder tree for the given path
   * 
   * @param folderTreePath path to create
   * @return returns true if the path was created and false otherwise.
   */
  public static final boolean createFolderTree(String folderTreePath) {
    logger.debug("Creating folder path [" + folderTreePath + "]");
    // mkdirs also returns false when the folder already exists, so false does not always mean
    // failure.
    return new File(folderTreePath).mkdirs();
  }

  /**
   * Sorts given files based on the last modified timestamp
   * 
   * @param files
   */
  public static final void sortByLastModified(File[] files) {
    // Sorts in place, oldest first. Missing files report lastModified 0 and sort to the front.
    Arrays.sort(files, new Comparator<File>() {

      @Override
      public int compare(File fileA, File fileB) {
        return Long.valueOf(fileA.lastModified()).compareTo(fileB.lastModified());
      }

    });
  }

  /**
   * Delete a file
   * 
   * @param file
   * @return
   */
  public static final boolean deleteFile(File file) {
    // File.delete removes a directory only when it is empty.
    return file.delete();
  }

  /**
   * Delete a file
   * 
   * @param filePath
   * @return
   */
  public static final boolean deleteFile(String filePath) {
    return deleteFile(new File(filePath));
  }

  /**
   * Delete file on exit
   * 
   * @param file
   */
  public static final void deleteFileOnExit(File file) {
    // Deletion happens at normal JVM termination and the registration cannot be withdrawn.
    file.deleteOnExit();
  }

  /**
   * Delete file on exit
   * 
   * @param filePath
   */
  public static final void deleteFileOnExit(String filePath) {
    deleteFileOnExit(new File(filePath));
  }

  /**
   * Get marker from given data with given length
   * 
   * @param data
   * @param length
   * @return
   */
  public static final byte[] getMarker(byte[] data, int length) {
    // copyOfRange pads with zero bytes when length exceeds data.length, so short data gives a
    // zero-padded result instead of an exception.
    return Arrays.copyOfRange(data, 0, length);
  }

  /**
   * Check if the data is marked with a given marker
   * 
   * @param data
   * @param marker
   * @return
   */
  public static final boolean isMarked(byte[] data, byte[] marker) {
    // An empty marker matches any data.
    return Arrays.equals(marker, FileProcessor.getMarker(data, marker.length));
  }

  /**
   * Strip marker from given data
   * 
   * @param data
   * @param marker
   * @return
   * @throws IOException
   */
  public static final byte[] stripMarker(byte[] data, byte[] marker) throws IOException {

    // The message decodes the marker with the platform default charset.
    if (!isMarked(data, marker)) {
      throw new IOException("Data is not marked with [" + new String(marker) + "]");
    }

    return Arrays.copyOfRange(data, marker.length, data.length);
  }

  /**
   * Add given marker to the given data
   * 
   * @param data
   * @param marker
   * @return
   * @throws IOException
   */
  public static final byte[] addMarker(byte[] data, byte[] marker) throws IOException {
    // The marker goes first: marker "AB" with data {1,2} gives {'A','B',1,2}.
    ByteArrayOutputStream bos = new ByteArrayOutputStream(data.length + marker.length);
    bos.write(marker);
    bos.write(data);
    return bos.toByteArray();
  }

  public static boolean isDirectory(String filePath) {
    return isDirectory(new File(filePath));
  }

  public static boolean isDirectory(File file) {
    return file.isDirectory();
  }

  public static final boolean exists(String filePath) {
    return exists(new File(filePath));
  }

  public static final boolean exists(File file) {
    return file.exists();
  }

  /**
   * Save given file from the given URL to the local file system
   * 
   * @param file
   * @param url
   * @throws IOException
   */
  public static final void saveFile(File file, URL url) throws IOException {
    InputStream inputStream = null;
    FileOutputStream fos = null;
    try {
      // The URL is opened before the file is created, so an unreachable URL leaves an existing
      // file untouched.
      inputStream = url.openStream();
      fos = new FileOutputStream(file, false);
      byte[] buffer = new byte[BUFFER_SIZE];
      int bytesRead = -1;
      while ((bytesRead = inputStream.read(buffer)) > -1) {
        fos.write(buffer, 0, bytesRead);
      }
      fos.flush();
    } finally {
      try {
        fos.close();
      } catch (Exception e) {}
      try {
        inputStream.close();
      } catch (Exception e) {}
    }
  }

  /**
   * Returns true when the folder already exists or is rejected by StringHelper.nonEmptyTrimmed.
   * Returns false only when creation fails.
   */
  public static final boolean checkAndCreateFolderTree(String folder) {
    if (StringHelper.nonEmptyTrimmed(folder) && !FileProcessor.exists(folder)) {
      if (!FileProcessor.createFolderTree(folder)) {
        logger.error("Could not create folder [" + folder + "]");
        return false;
      }

      logger.info("Created folder [" + folder + "]");
    }
    return true;
  }

  /**
   * Returns null when the folder passes every check, otherwise a message starting "Error: ". The
   * file check runs before the folder check.
   */
  public static final String testWriteFolderGetError(String folder) {
    if (folder == null) {
      return "Folder is null";
    }
    if (!folder.endsWith(File.separator)) {
      folder += File.separator;
    }
    final String testFilePath = folder + TEST_FILE + "-" + System.currentTimeMillis();
    try {
      // An empty file is created first because getFreeSpace throws for a missing path.
      FileProcessor.saveFile(testFilePath, new byte[0]);
      FileProcessor.deleteFileOnExit(testFilePath);
      if (!exists(testFilePath)) {
        throw new IOException("test file (empty) cannot be created");
      }

      final long freeSpace = getFreeSpace(testFilePath);
      // 50 * 1024 * 1024 = 52,428,800 bytes. The message shows freeSpace / 1024, so 10,485,760
      // free bytes reads "10240KB".
      if (freeSpace < 50 * 1024 * 1024) {
        throw new IOException("not enough free space (at least 50MB is required). available: " + (freeSpace / 1024)
            + "KB");
      }
      FileProcessor.saveFile(testFilePath, TEST_DATA);
      // Registered before the checks below, so a throw still leaves the file to be removed at JVM
      // exit.
      FileProcessor.deleteFileOnExit(testFilePath);
      if (!exists(testFilePath)) {
        throw new IOException("test file does not exist after write");
      }
      byte[] testData = readFile(testFilePath);
      if (!Arrays.equals(testData, TEST_DATA)) {
        throw new IOException("test data not same");
      }
      FileProcessor.deleteFile(testFilePath);
      if (exists(testFilePath)) {
        throw new IOException("test file exist after delete");
      }

    } catch (IOException e) {
      e.printStackTrace();
      return "Error: " + e.getMessage();
    }

    // Uses a separate timestamp read from the test file's.
    final String testFolderPath = folder + TEST_FOLDER + "-" + System.currentTimeMillis();
    try {
      FileProcessor.createFolderTree(testFolderPath);
      // Registered before the checks so a failed delete is retried at exit.
      FileProcessor.deleteFileOnExit(testFolderPath);
      if (!exists(testFolderPath)) {
        throw new IOException("test folder does not exist after create");
      }
      FileProcessor.deleteFile(testFolderPath);
      if (exists(testFolderPath)) {
        throw new IOException("test folder exist after delete");
      }
      return null;
    } catch (IOException e) {
      e.printStackTrace();
      return "Error: " + e.getMessage();
    }
  }

  public static final String replaceIllegalCharactersFromFileName(String saveGamePath, char replacementChar) {

    String path = getPath(saveGamePath, File.separatorChar);
    String fileName = stripPath(saveGamePath, File.separatorChar);

    // Only the last path segment is altered. With '/' and '_', "saves/my game" gives
    // "saves/my_game".
    fileName = fileName.replace('\'', replacementChar);
    fileName = fileName.replace('<', replacementChar);
    fileName = fileName.replace('>', replacementChar);
    fileName = fileName.replace(';', replacementChar);
    fileName = fileName.replace('|', replacementChar);
    fileName = fileName.replace('"', replacementChar);
    fileName = fileName.replace('*', replacementChar);
    fileName = fileName.replace(' ', replacementChar);

    if (saveGamePath.indexOf(File.separatorChar) >= 0 && !path.endsWith("" + File.separatorChar)) {
      path += File.separatorChar;
    }

    return path + fileName;
  }

  public static File[] listFiles(String folderPath, String fileExtension) {
    return listFiles(new File(folderPath), fileExtension);
  }

  public static File[] listFiles(File folder, String fileExtension) {

    // The filter is a case-sensitive suffix test, so "txt" also matches "mytxt". A null extension
    // accepts every entry, including directories. File.listFiles returns null when the folder is
    // not a directory or cannot be read.
    File[] files = folder.listFiles(new FilenameFilter() {

      @Override
      public boolean accept(File dir, String name) {
        if (fileExtension != null) {
          return name.endsWith(fileExtension);
        }
        return true;
      }
    });

    return files;
  }

  public static File createTempFolder() throws IOException {
    File tempFolder = Files.createTempDirectory("AOF").toFile();
    // deleteOnExit removes the folder only if it is empty at exit.
    tempFolder.deleteOnExit();
    return tempFolder;
  }
}
