package com.fenveno.graphic.factory;

import com.fenveno.domain.file.TransferableFile;
import com.fenveno.exception.CannotLoadImageException;
import com.fenveno.graphic.factory.base.SwingImageFactory;
import com.fenveno.graphic.resources.TerrainImageResources;

import java.awt.image.BufferedImage;

/**
 * SwingTerrainImageFactory gives access to Terrain definition images
 */
public class SwingTerrainImageFactory extends SwingImageFactory implements TerrainImageResources {

	//
	// Image factory
	//
	
	/**
	 * Load, resize and optionaly save to cache provided imageFileName file
	 * 
	 * @param imageFileName terrain image file name
	 * @param width desired image width
	 * @param height desired image height
	 * @param saveToCache true to put it to cache
	 * @return the decoded terrain image
	 * @throws CannotLoadImageException
	 */
	public static final BufferedImage loadImage(
			final String imageFileName,
			final int    width,
			final int    height,
			final boolean saveToCache
	) throws CannotLoadImageException {
		// The last argument carries saveToCache, so with false the image is returned without being
		// stored. The greyscale slot is always false.
		return loadImage(imageFileName, "com.fenveno.resource.image.terrain", false, width, height, false, saveToCache);
	}

	/**
	 * Load and optionaly save to cache provided imageFileName file
	 * 
	 * @param imageFileName terrain image file name
	 * @param saveToCache true to put it to cache
	 * @return the decoded terrain image
	 * @throws CannotLoadImageException
	 */
	public static final BufferedImage loadImage(
			final String imageFileName,
			final boolean saveToCache
	) throws CannotLoadImageException {
		// Same rule without resizing: saveToCache is passed in the last slot, and greyscale stays
		// false.
		return loadImage(imageFileName, "com.fenveno.resource.image.terrain", false, false, saveToCache);
	}

	/**
	 * Validate the loading process of specified UI Terrain image.
	 * 
	 * @param imageFileName the resource file name to load
	 * @throws CannotLoadImageException when resource can't be loaded
	 */
	public static final void validateImage(
			final String imageFileName
	) throws CannotLoadImageException {
		SwingImageFactory.validateImage(imageFileName, "com.fenveno.resource.image.terrain");
	}
	
	/**
	 * Load provided Terrain image file as a TransferableFile
	 * 
	 * @param imageFileName Terrain image file name
	 * @return the Terrain image resource as a TransferableFile
	 * @throws CannotLoadImageException
	 */
	public static final TransferableFile loadImageAsTransferableFile(
			final String imageFileName
	) throws CannotLoadImageException {
		// Returns the resource itself as a TransferableFile rather than a decoded image.
		return getResourceAsTransferableFile(imageFileName, "com.fenveno.resource.image.terrain");
	}

}
