/*
 * Holds eight lowercase file-extension strings, written without a leading dot, as shared public
 * constants; the class declares no other members.
 */
package com.fenveno.domain.file;

/**
 * A constant holder for file extensions.
 */
public class FileExtensions {
	public static final String FILEEXTENSION_PNG = "png";
	public static final String FILEEXTENSION_OGG = "ogg";
	public static final String FILEEXTENSION_WAV = "wav";
	public static final String FILEEXTENSION_BRD = "brd";
	public static final String FILEEXTENSION_CLASS = "class";
	public static final String FILEEXTENSION_TTF = "ttf";
	public static final String FILEEXTENSION_SAV = "sav";
	public static final String FILEEXTENSION_XML = "xml";
}
