package com.fenveno.font.resources;

/**
 * Interface that holds final references to the file names of fonts used in the game.
 * </br>
 * All fonts are in a TTF format.
 */
public interface FontResources {

//////////////////////////////////////////////////////////////////////////////////////////////
//////////////////////////////////////////////////////////////////////////////////////////////
// Fonts FileNames


	public final static String BRADLEY_FONT        = "bradley.ttf";
	/**
	 * Each value is a bare TTF file name with no directory part, so it must match the font file's
	 * name exactly, including letter case.
	 */
	public final static String TUFFY_FONT          = "tuffy.ttf";
	public final static String FIBEL_FONT          = "fibel.ttf";
	public final static String DEJAVUSANS_FONT     = "dejavu-sans.ttf";
	public final static String DESYREL_FONT        = "desyrel.ttf";
	public final static String AMARANTH_FONT       = "amaranth.ttf";
	public final static String JOSEFINSANS_FONT    = "josefinsans.ttf";


};
