package com.fenveno.graphic.resources;

/**
 * Terrain image definitions: a board's terrain image is named after the board.
 */
public interface TerrainImageResources {

	/**
	 * Dotted package form of the terrain image folder.
	 */
	String PACKAGE_PATH="com.fenveno.resource.image.terrain";
}
