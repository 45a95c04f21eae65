package com.fenveno.graphic.factory;

import aof.swing.component.ninepatch.swing.SwingNinePatch;

import com.fenveno.exception.CannotLoadImageException;
import com.fenveno.graphic.factory.base.SwingImageFactory;
import com.fenveno.graphic.resources.NinePatchResources;

import java.awt.image.BufferedImage;

/**
 * SwingNinePatchFactory gives access to Nine Patch definition images
 */
public class SwingNinePatchFactory extends SwingImageFactory implements NinePatchResources {

	//
	// Image factory
	//
	
	/**
	 * Load provided Nine-Patch image file
	 * 
	 * @param imageFileName Nine-Patch image file name
	 * @return the decoded Nine-Patch image
	 * @throws CannotLoadImageException
	 */
	public static final SwingNinePatch loadImage(
			final String imageFileName
	) throws CannotLoadImageException {
		final BufferedImage image = loadImage(imageFileName, "com.fenveno.resource.image.ninepatch", true, true); 
		// Each call builds a new SwingNinePatch around the image returned by the base loader.
		return new SwingNinePatch(image);
	}

	/**
	 * Validate the loading process of specified Nine-Patch image.
	 * 
	 * @param imageFileName the resource file name to load
	 * @throws CannotLoadImageException when resource can't be loaded
	 */
	public static final void validateImage(
			final String imageFileName
	) throws CannotLoadImageException {
		// Validation does the full decode and wraps the image in SwingNinePatch. It fails for
		// anything loadImage fails for, and the result is discarded.
		loadImage(imageFileName);
	}
}
