/*
 * Lists one map tile file name per skin, each following the pattern <skin>-tile.png, beside the
 * dotted package name for watermark images; all are implicit public static final constants.
 */
package com.fenveno.graphic.resources;

public interface WatermarkResources {
	 // Resource file pathnames
	String PACKAGE_PATH								= "com.fenveno.resource.image.watermark";

	// Map tile image file names
	String STANDARDSKIN_TILE_FILE				= "standard-tile.png";
	String HUMANSSKIN_TILE_FILE					= "humans-tile.png";
	String UNDEADSKIN_TILE_FILE					= "undead-tile.png";
	String GREENSKINSSKIN_TILE_FILE				= "greenskins-tile.png";
	String CHAOSSKIN_TILE_FILE					= "chaos-tile.png";
	String DWARVESSKIN_TILE_FILE				= "dwarves-tile.png";
	String FORESTSKIN_TILE_FILE					= "forest-tile.png";
	String SHINOBISKIN_TILE_FILE				= "shinobi-tile.png";
}
