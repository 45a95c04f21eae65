/*
 * Wraps a file's name, raw bytes, optional absolute path and optional error text in a serializable
 * object built by static factories. The factories fill these fields from a File or path string,
 * from an InputStream read fully into memory, or from a name and a byte array. Setters can change
 * any field afterwards. Null content marks the object as empty, and a non-null message marks an
 * error.
 */
package com.fenveno.domain.file;

import com.fenveno.utils.FileProcessor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;

/**
 * A data object class defining a file with it's name and content. The file itself can be loaded from a path when the
 * object is constructed or can be set later on.
 * 
 */
public class TransferableFile implements Serializable {

	private static final long serialVersionUID = 1042043220645230611L;

	protected String _fileName;
	protected byte[] _content;
	protected String _filePath;
	protected String _errorMessage;

	public boolean hasError() {
		return _errorMessage != null;
	}

	/**
	 * A zero-length array, such as one read from an empty stream, still counts as non-empty.
	 */
	public boolean isEmpty() {
		return _content == null;
	}

	public static TransferableFile createTransferableFile(String filePath) throws IOException {
		return createTransferableFile(new File(filePath));
	}

	/**
	 * Name and absolute path are set before reading; a read failure records a message naming that
	 * path and rethrows the same IOException.
	 */
	public static TransferableFile createTransferableFile(File file) throws IOException {
		TransferableFile transferableFile = new TransferableFile();
		transferableFile._fileName = file.getName();
		transferableFile._filePath = file.getAbsolutePath();
		try {
			transferableFile._content = FileProcessor.readFile(file);
			transferableFile._errorMessage = null;
		} catch (IOException e) {
			transferableFile._errorMessage = "File [" + file.getAbsolutePath() + "] could not be loaded: " + e.getMessage();
			throw e;
		}
		return transferableFile;
	}

	/**
	 * Reads the stream to its end in 256-byte chunks without closing it; no path is set.
	 */
	public static TransferableFile createTransferableFile(InputStream inputStream) throws IOException {
		TransferableFile transferableFile = new TransferableFile();
		transferableFile._fileName = "<INPUT STREAM>";
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			int BUF_SIZE = 256;
			byte[] buffer = new byte[256];
			int bytesRead = -1;
			// read returns -1 only at end of stream, so a zero-byte read just loops again.
			while ((bytesRead = inputStream.read(buffer)) > -1) {
				out.write(buffer, 0, bytesRead);
			}
			transferableFile._content = out.toByteArray();
			transferableFile._errorMessage = null;
		} catch (IOException e) {
			transferableFile._errorMessage = "Input stream could not be read: " + e.getMessage();
			throw e;
		}
		return transferableFile;
	}

	/**
	 * Keeps the given array reference itself; this body throws nothing.
	 */
	public static TransferableFile createTransferableFile(String fileName, byte[] bytes) throws IOException {
		TransferableFile transferableFile = new TransferableFile();
		transferableFile._fileName = fileName;
		transferableFile._content = bytes;
		transferableFile._errorMessage = null;
		return transferableFile;
	}

	public String getFileName() {
		return _fileName;
	}

	public void setFileName(String fileName) {
		_fileName = fileName;
	}

	public byte[] getContent() {
		return _content;
	}

	public void setContent(byte[] content) {
		_content = content;
	}

	public String getErrorMessage() {
		return _errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		_errorMessage = errorMessage;
	}

	@Override
	public String toString() {
		String contentString;
		if (_content == null) {
			contentString = "";
		} else {
			contentString = ", " + _content.length + " bytes";
		}
		// For path /d, name a.png and 3 bytes this yields File(/d\a.png, 3 bytes).
		return "File(" + (_filePath == null ? "" : _filePath + "\\") + _fileName + contentString + ")";
	}

	public void clearContent() {
		_content = null;
	}

	public String getFilePath() {
		return _filePath;
	}

	public void setFilePath(String filePath) {
		_filePath = filePath;
	}
}
